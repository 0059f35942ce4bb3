// Stand-in for the @firma platform (versions 4, 5 and 5.2), in process: it keeps the documents,
// transactions, signatures and login tickets the clients send it, and reads the holder's fields
// from the X.509 certificate it is given, keeping the certificate to check the holder's @firma 4
// signatures. The client stand-ins in com.belraro.* and the pages of PlataformaServlet all work
// on this one instance.
package stubs.afirma;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.Normalizer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.security.auth.x500.X500Principal;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;

public class Plataforma {

	private static final Plataforma INSTANCIA = new Plataforma();

	/** Keywords for the subject attributes that the certificate's holder fields come from. */
	private static final Map<String, String> ATRIBUTOS = new HashMap<String, String>();
	static {
		ATRIBUTOS.put("2.5.4.42", "GIVENNAME");
		ATRIBUTOS.put("2.5.4.4", "SURNAME");
		ATRIBUTOS.put("2.5.4.5", "SERIALNUMBER");
		ATRIBUTOS.put("1.2.840.113549.1.9.1", "EMAILADDRESS");
	}

	/** A stored document, a signing transaction, or both. */
	private static class Registro {
		String aplicacion;
		String nombre;
		byte[] contenido;
		List<String> documentos;
		byte[] firmado;
		String hash;
		byte[] firma;
		String certificado;
		String anagrama;
	}

	/** A login ticket: who asked for it and, once the holder showed a certificate, its fields. */
	private static class Ticket {
		String aplicacion;
		String sesion;
		Map<String, String> campos;
	}

	private final AtomicLong contador = new AtomicLong(1000);
	private final Map<String, Registro> registros = new ConcurrentHashMap<String, Registro>();
	private final Map<String, Ticket> tickets = new ConcurrentHashMap<String, Ticket>();
	/** The certificate of each holder the platform has seen, by anagram. */
	private final Map<String, String> certificados = new ConcurrentHashMap<String, String>();

	public static Plataforma getInstance() {
		return INSTANCIA;
	}

	/** Stores a document for the application and returns its id. */
	public long almacenar(String aplicacion, String nombre, String tipo, byte[] contenido) {
		Registro registro = new Registro();
		registro.aplicacion = aplicacion;
		registro.nombre = nombre;
		registro.contenido = contenido;
		registro.hash = hash(contenido);
		return guardar(registro);
	}

	/**
	 * Signs in two phases: the transaction keeps the signature, the certificate and the content,
	 * whose signature (SHA1withRSA) must verify with the certificate when it is sent.
	 */
	public String firmar2Fases(String aplicacion, String firma, String certificado, byte[] contenido, String nombre) {
		if (contenido != null) {
			verificar(certificado, contenido, firma);
		} else {
			x509(certificado);
		}
		Registro registro = new Registro();
		registro.aplicacion = aplicacion;
		registro.nombre = nombre;
		registro.contenido = contenido;
		registro.firma = decodificar(firma);
		registro.certificado = certificado;
		return String.valueOf(guardar(registro));
	}

	/** Opens a batch over stored documents; the hash to sign covers the hashes of all of them. */
	public String[] lote(String aplicacion, String[] documentos) {
		StringBuilder hashes = new StringBuilder();
		for (String documento : documentos) {
			hashes.append(registro(documento).hash);
		}
		Registro registro = new Registro();
		registro.aplicacion = aplicacion;
		registro.documentos = java.util.Arrays.asList(documentos);
		registro.firmado = hashes.toString().getBytes();
		registro.hash = hash(registro.firmado);
		return new String[] { String.valueOf(guardar(registro)), registro.hash };
	}

	/**
	 * Keeps the client's signature (Base64) for a transaction and, for a batch, for each of its
	 * documents; a batch's signature must verify with the certificate over the hashes it covers.
	 * Sent an anagram and no certificate (@firma 4), the signature must verify with the certificate
	 * of that holder over the data to sign, the document's hash.
	 */
	public void firmar(String id, String firma, String certificado, String anagrama) {
		Registro registro = registro(id);
		if (certificado == null) {
			certificado = certificados.get(String.valueOf(anagrama));
			if (certificado == null) {
				throw new IllegalArgumentException("Anagrama desconocido: " + anagrama);
			}
			verificar(certificado, registro.hash.getBytes(), firma);
		} else if (registro.firmado != null) {
			verificar(certificado, registro.firmado, firma);
		}
		byte[] bytes = decodificar(firma);
		registro.firma = bytes;
		registro.certificado = certificado;
		registro.anagrama = anagrama;
		if (registro.documentos != null) {
			for (String documento : registro.documentos) {
				registro(documento).firma = bytes;
			}
		}
	}

	public byte[] firma(String id) {
		Registro registro = registro(id);
		if (registro.firma == null) {
			throw new IllegalArgumentException("La transacci\u00f3n " + id + " no est\u00e1 firmada");
		}
		return registro.firma;
	}

	public byte[] documento(String id) {
		Registro registro = registro(id);
		if (registro.contenido == null) {
			throw new IllegalArgumentException("La transacci\u00f3n " + id + " no custodia documento");
		}
		return registro.contenido;
	}

	/** Base64 of the SHA-1 digest. */
	public String hash(byte[] datos) {
		try {
			return Base64.encodeBase64String(MessageDigest.getInstance("SHA-1").digest(datos));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public String nuevoTicket(String aplicacion, String sesion) {
		Ticket ticket = new Ticket();
		ticket.aplicacion = aplicacion;
		ticket.sesion = sesion;
		String id = "T" + contador.incrementAndGet();
		tickets.put(id, ticket);
		return id;
	}

	/** Records the fields of the certificate the holder showed for the ticket. */
	public void validarTicket(String id, String certificado) {
		Ticket ticket = tickets.get(id);
		if (ticket == null) {
			throw new IllegalArgumentException("Ticket desconocido: " + id);
		}
		ticket.campos = campos(certificado);
	}

	/**
	 * The validation fields of a ticket issued to that application and session and validated; the
	 * ticket is used up. Null for anything else.
	 */
	public Map<String, String> infoTicket(String id, String aplicacion, String sesion) {
		Ticket ticket = id == null ? null : tickets.remove(id);
		if (ticket == null || ticket.campos == null || !ticket.aplicacion.equals(aplicacion)
				|| (ticket.sesion != null && !ticket.sesion.equals(sesion))) {
			return null;
		}
		return ticket.campos;
	}

	/**
	 * The holder's fields of a Base64 X.509 certificate, under the names of @firma 5's validation
	 * answer; the certificate is kept under the holder's anagram.
	 * 
	 * @throws IllegalArgumentException if it does not parse or is out of its validity period
	 */
	public Map<String, String> campos(String certificado) {
		X509Certificate x509 = x509(certificado);
		Map<String, String> sujeto = new HashMap<String, String>();
		try {
			for (Rdn rdn : new LdapName(x509.getSubjectX500Principal().getName(X500Principal.RFC2253, ATRIBUTOS)).getRdns()) {
				sujeto.put(rdn.getType().toUpperCase(), rdn.getValue().toString());
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Certificado no v\u00e1lido: " + e.getMessage());
		}
		String apellidos = valor(sujeto, "SURNAME");
		String apellido1 = apellidos.contains(" ") ? apellidos.substring(0, apellidos.indexOf(' ')) : apellidos;
		String apellido2 = apellidos.substring(apellido1.length()).trim();
		Map<String, String> campos = new LinkedHashMap<String, String>();
		campos.put("nombreResponsable", valor(sujeto, "GIVENNAME"));
		campos.put("primerApellidoResponsable", apellido1);
		campos.put("segundoApellidoResponsable", apellido2);
		campos.put("ApellidosResponsable", apellidos);
		campos.put("NIFResponsable", valor(sujeto, "SERIALNUMBER"));
		campos.put("email", valor(sujeto, "EMAILADDRESS"));
		campos.put("RFC 822 Name", valor(sujeto, "EMAILADDRESS"));
		campos.put("ANAGRAMA", Normalizer.normalize((valor(sujeto, "SERIALNUMBER") + apellidos + valor(sujeto, "GIVENNAME"))
				.toUpperCase(), Normalizer.Form.NFD).replaceAll("[^A-Z0-9]", ""));
		campos.put("idEmisor", x509.getIssuerX500Principal().getName());
		campos.put("subject", x509.getSubjectX500Principal().getName());
		campos.put("numeroSerie", x509.getSerialNumber().toString());
		certificados.put(campos.get("ANAGRAMA"), certificado);
		return campos;
	}

	/** The validation information of a certificate, or of a refusal when there are no fields. */
	public String infoValidacion(Map<String, String> campos) {
		if (campos == null) {
			return "<codigoResultado>1</codigoResultado><resultado>1</resultado><descripcion>Ticket desconocido</descripcion>";
		}
		StringBuilder info = new StringBuilder(
				"<codigoResultado>0</codigoResultado><resultado>0</resultado><descripcion>Certificado v\u00e1lido</descripcion>");
		for (Map.Entry<String, String> campo : campos.entrySet()) {
			info.append("<Campo><idCampo>").append(StringEscapeUtils.escapeXml(campo.getKey())).append("</idCampo><valorCampo>")
					.append(StringEscapeUtils.escapeXml(campo.getValue())).append("</valorCampo></Campo>");
		}
		return info.toString();
	}

	/** The Base64 X.509 certificate, parsed and within its validity period. */
	private static X509Certificate x509(String certificado) {
		try {
			X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
					new ByteArrayInputStream(Base64.decodeBase64(certificado.trim())));
			x509.checkValidity();
			return x509;
		} catch (Exception e) {
			throw new IllegalArgumentException("Certificado no v\u00e1lido: " + e.getMessage());
		}
	}

	/** Checks the Base64 SHA1withRSA signature of the data with the certificate's key. */
	private static void verificar(String certificado, byte[] datos, String firma) {
		boolean valida;
		try {
			Signature verificador = Signature.getInstance("SHA1withRSA");
			verificador.initVerify(x509(certificado));
			verificador.update(datos);
			valida = verificador.verify(decodificar(firma));
		} catch (GeneralSecurityException e) {
			valida = false;
		}
		if (!valida) {
			throw new IllegalArgumentException("La firma no corresponde a los datos y al certificado");
		}
	}

	private static String valor(Map<String, String> sujeto, String clave) {
		return sujeto.containsKey(clave) ? sujeto.get(clave) : "";
	}

	private long guardar(Registro registro) {
		long id = contador.incrementAndGet();
		registros.put(String.valueOf(id), registro);
		return id;
	}

	private Registro registro(String id) {
		Registro registro = id == null ? null : registros.get(id.trim());
		if (registro == null) {
			throw new IllegalArgumentException("Transacci\u00f3n desconocida: " + id);
		}
		return registro;
	}

	private static byte[] decodificar(String base64) {
		if (base64 == null || !Base64.isBase64(base64.trim()) || base64.trim().length() == 0) {
			throw new IllegalArgumentException("La firma no est\u00e1 en Base64");
		}
		return Base64.decodeBase64(base64.trim());
	}
}
