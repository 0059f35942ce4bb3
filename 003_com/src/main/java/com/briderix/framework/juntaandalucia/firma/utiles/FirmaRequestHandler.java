/*
 * Decrypts and parses a certificate-validation response that arrives as a Base64 string, and
 * returns an FNMTCertificadoVO with the holder's data or throws with a reason. manejarFirmaRequest
 * first makes sure the Triple DES key text is present, either from setTripledes or from JNDI. It
 * turns that text into 24 key bytes, decrypts the payload and splits it into a leading error code,
 * field tokens and a trailing session token. The key text stays in the tripledes field after the
 * first lookup, and codError keeps the code of the most recent call for getCodError.
 */
package com.briderix.framework.juntaandalucia.firma.utiles;

import com.sun.crypto.provider.SunJCE;
import com.briderix.framework.juntaandalucia.firma.excepciones.ManejoFirmaErrorException;
import com.briderix.framework.juntaandalucia.firma.excepciones.ManejoFirmaRequestException;
import com.briderix.framework.juntaandalucia.firma.excepciones.NoTripleDesException;
import com.briderix.framework.juntaandalucia.firma.modelo.FNMTCertificadoVO;

import java.security.Security;
import java.util.Date;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FirmaRequestHandler {

	// Variables de logging de la clase
	private final Log log = LogFactory.getFactory().getInstance(getClass().getName());

	/**
	 * Reset to 0 at the start of every call, then set from the decrypted payload, forced to 9 by
	 * entrado, or set to 8 on a session mismatch; it keeps its value after an exception so callers
	 * can read it.
	 */
	private int codError;
	
	/**
	 * Comma-separated hex key text; when it is null or empty, the first call fills it from JNDI
	 * and later calls reuse it.
	 */
	String tripledes = "";
	
	
	public void setTripledes(String tripledes) {
		this.tripledes = tripledes;
	}


	/**
	 * Returns the populated certificate only when the decrypted code is 0, entrado is null and the
	 * trailing session token equals sessionID; every other outcome ends in an exception.
	 */
	public FNMTCertificadoVO manejarFirmaRequest(String datos,
												 String entrado,
												 String sessionID) throws NoTripleDesException,
														ManejoFirmaRequestException,
														ManejoFirmaErrorException 
	{
	
		log.debug("Nos llega datos: " + datos +
				 ", entrado: " + entrado +
				 ", sessionID: " + sessionID);


		String datosDesencriptados = "";
		
		FNMTCertificadoVO certificadovo = new FNMTCertificadoVO();
		
		// Clears the code left by a previous call so getCodError never reports a stale value.
		this.codError = 0;
		
		String motivo = "OK";
		
		//Clave de desencriptacion Triple DES (24 bytes)
		byte[] ARRTRIPLEDES = new byte[24];
		
		//Si no se ha establecido la clave, se obtiene del contexto JNDI
		if(this.tripledes == null || "".equals(this.tripledes)){
			
			// Reads the key from the environment entry java:comp/env/TRIPLEDES; any naming or cast
			// failure becomes NoTripleDesException, thrown before the main try so it is not
			// wrapped.
			try{
				
				//Look up the Context for 'java:comp/env'
				InitialContext initCtx = new InitialContext();
				Context contextInit = (Context) initCtx.lookup("java:comp/env");
	
				//Look up the TRIPLEDES key
				this.tripledes = (String) contextInit.lookup("TRIPLEDES");
			}catch (Exception e) {
				e.printStackTrace();
				log.warn("Error al recuperar la clave TRIPLEDES: " + e.toString());
				throw new NoTripleDesException(e.toString());
			}
		}

		try{
			
			// Registers the SunJCE provider; adding a provider that is already installed has no
			// effect.
			Security.addProvider(new SunJCE());

			Base64 decoder = new Base64();
			
			log.debug("TRIPLEDESKEY cargada");
			
			// 1. La clave viene como lista de bytes hexadecimales separados por comas (p. ej. 0x1A,0x2B,...)
			StringTokenizer st = new StringTokenizer(this.tripledes, ",");
			// Each token loses its first two characters and the rest is read as base 16, so "0x1A"
			// gives 26. Fewer than 24 tokens leave the remaining bytes at zero; more than 24
			// overflow the array and end as ManejoFirmaErrorException.
			int j=0;
			while (st.hasMoreTokens()) {
				String hex=st.nextToken().substring(2);
			 	ARRTRIPLEDES[j]=(byte)Integer.parseInt(hex,16);
			 	j++;
			}
		
			DESedeKeySpec deskeySpec = new DESedeKeySpec(ARRTRIPLEDES); //especificacion de clave
			SecretKeyFactory kf = SecretKeyFactory.getInstance("DESede");
			SecretKey k = kf.generateSecret( deskeySpec ) ; //generamos la clave
			// Uses the provider's default mode and padding for DESede, so the sender must encrypt
			// with the same transformation.
			Cipher cd = Cipher.getInstance("DESede");//desciframos el dato
			cd.init(Cipher.DECRYPT_MODE, k);
			
			//// 2. Decodificamos de Base64 y desencriptamos
			byte[] dLimpios=cd.doFinal(decoder.decode(datos.getBytes()));

			//// 3. Formato: codError;CAMPO:valor;...;sesion
			datosDesencriptados = new String(dLimpios);
			// For example, "0;NOMBRE:A;NIF:B;s1" gives the code 0, two field tokens and the
			// session token s1.
			StringTokenizer partes = new StringTokenizer(datosDesencriptados, ";");

			// Counted before any token is consumed, so the loop below can stop one token before
			// the last and leave the session token for the check after it.
			int n = partes.countTokens();

			// A non-numeric first token throws NumberFormatException, which is reported as
			// ManejoFirmaErrorException.
			this.codError = Integer.parseInt(partes.nextToken());

			// Any non-null entrado overrides the decrypted code with 9, which rejects the request
			// whatever the payload says.
			if (entrado != null)
				this.codError = 9;

			switch (this.codError) {
				case 1:
					motivo = "Error de conexión RMI contra @firma.";
					break;
				case 2:
					motivo = "No se ha conseguido el certificado de usuario.";
					break;
				case 3:
					motivo = "Problema desconocido";
					break;
				case 4:
					motivo = "Problema desconocido";
					break;
				case 5:
					motivo = "El certificado presentado no corresponde a ninguna CA admitida.";
					break;
				case 6:
					motivo = "Error al obtener el Identificador o el NIF.";
					break;
				case 7:
					motivo = "No existe NIF para este certificado.";
					break;
				case 8:
					motivo = "Sesiones distintas en la página de entrada del usuario y la de la página a la que redirecciona el servidor.";
					break;
				case 9:
					motivo = "Por motivos de seguridad, sólo se permite una entrada por sesión de navegador.";
					break;
				case 10:
					motivo = "Problema desconocido";
					break;
				case 11:
					motivo = "Algoritmo de firma en certificado de cliente invalido.";
					break;
				case 12:
					motivo = "Clave en certificado cliente no valida.";
					break;
				case 13:
					motivo = "Proveedor de certificado cliente no encontrado.";
					break;
				case 14:
					motivo = "Error al comprobar la firma del certificado de cliente.";
					break;
				case 15:
					motivo = "Error al obtener los campos obligatorios del certificado.";
					break;
				case 16:
					motivo = "No se ha encontrado el certificado de la CA de este certificado.";
					break;
				case 17:
					motivo = "No se ha construido el objeto de forma correcta.";
					break;
				case 18:
					motivo = "Certificado expirado.";
					break;
				case 19:
					motivo = "No se ha encontrado la CRL.";
					break;
				case 20:
					motivo = "Error al descargar la CRL.";
					break;
				case 21:
					motivo = "Error al verificar la CRL con el certificado de su CA.";
					break;
				case 22:
					motivo = "No se ha encontrado el certificado de la CA de esta CRL.";
					break;
				case 33:
					motivo = "Este certificado no tiene puntos de distribución de CRLS.";
					break;
				case 34:
					motivo = "Imposible validar el certificado con sus DP.";
					certificadovo.setEstaValidadoConCRL(Boolean.FALSE);
					break;
			}
			
			// Applied after the switch, so codes 24 to 32, which have no case, all get the revoked
			// message.
			if (this.codError >= 24 && this.codError <= 32)
				motivo = "Certificado Revocado";
			
			// Exceptions thrown here are caught below and rethrown with the same message.
			if (this.codError != 0) {
				throw new ManejoFirmaRequestException(motivo);
			}

			String nombreCampo = "";
			String valor = "";
			StringTokenizer st2 = null;
			String Ca = "";
			int tipoAfirma = 0;

			// Datos del certificado
			String NOMBRE = "";
			String APELLIDO1 = "";
			String APELLIDO2 = "";
			String NIF = "";
			String ANAGRAMA = "";
			String EMAIL = "";
			String TIPOCERTIFICADO = "";
			String NOMBREENTIDAD = "";
			String CIFENTIDAD = "";
			String PAIS = "";

			// Runs from the second token to the one before last, reading each as NAME:value. In
			// the example above, i takes the values 1 and 2 and reads NOMBRE and NIF. If a field
			// appears twice, the later token wins.
			for (int i = 1; i < n - 1; i++) {

				st2 = new StringTokenizer(partes.nextToken(), ":");
				nombreCampo = st2.nextToken();
				try {
					// A token such as "EMAIL:" has no second part, so the value becomes empty; a
					// value that itself contains ':' keeps only the text up to the next colon.
					valor = st2.nextToken();
				} catch (Exception e) {
					valor = "";
				}

				if (nombreCampo.equals("CA"))
					Ca = valor;
				else if (nombreCampo.equals("TIPOAFIRMA")) {
					try {
						// If parsing fails, tipoAfirma stays 0.
						tipoAfirma = Integer.parseInt(valor);
					} catch (Exception e) {
						valor = "ErrorParseo";
					}
				} else if (nombreCampo.equals("NOMBRE"))
					NOMBRE = valor;

				else if (nombreCampo.equals("APELLIDO1"))
					APELLIDO1 = valor;

				else if (nombreCampo.equals("APELLIDO2"))
					APELLIDO2 = valor;

				else if (nombreCampo.equals("NIF"))
					NIF = valor;

				else if (nombreCampo.equals("ANAGRAMA"))
					ANAGRAMA = valor;

				else if (nombreCampo.equals("EMAIL"))
					EMAIL = valor;

				else if (nombreCampo.equals("TIPOCERTIFICADO"))
					TIPOCERTIFICADO = valor;

				else if (nombreCampo.equals("NOMBREENTIDAD"))
					NOMBREENTIDAD = valor;

				else if (nombreCampo.equals("CIFENTIDAD"))
					CIFENTIDAD = valor;

				else if (nombreCampo.equals("NOMBREYAPELLIDOSREPRESENTADO"))
					continue;

				else if (nombreCampo.equals("NIFREPRESENTADO"))
					continue;

				else if (nombreCampo.equals("PAIS"))
					PAIS = valor;

				else if (nombreCampo.equals("PROVINCIA")
					|| (nombreCampo.equals("POBLACION"))
					|| (nombreCampo.equals("CADUCIDAD"))) {
					continue;
				}
				else if (nombreCampo.equals("FECHACADUCIDAD")) {
					try {
						Date FechaCaducidad = new Date(Long.parseLong(valor));

						valor = FechaCaducidad.toString();

					} catch (Exception e) {
						valor = "ErrorParseo";
					}

				} else if (nombreCampo.equals("FECHACREACION")) {
					try {
						Date FechaCreacion = new Date(Long.parseLong(valor));
						valor = FechaCreacion.toString();
					} catch (Exception e) {
						valor = "ErrorParseo";
					}

				} else if (nombreCampo.indexOf("rfc822name") >= 0 ) {
					// Matched as a substring, so any field name that contains this text sets the
					// email.
					EMAIL = valor;
				} else if (nombreCampo.indexOf("RFC 822 Name") >= 0 ) {
					EMAIL = valor;
				} else if (nombreCampo.equals("1.3.6.1.4.1.5734.1.4"))
					NIF = valor;

				else if (nombreCampo.equals("1.3.6.1.4.1.5734.1.3"))
					APELLIDO2 = valor;

				else if (nombreCampo.equals("1.3.6.1.4.1.5734.1.2"))
					APELLIDO1 = valor;

				else if (nombreCampo.equals("1.3.6.1.4.1.5734.1.1"))
					NOMBRE = valor;
			}

			// If the payload has fewer than two tokens, this call throws NoSuchElementException,
			// which ends as ManejoFirmaErrorException.
			String sesion = partes.nextToken();
			if (!sesion.equals(sessionID)) {
				this.codError = 8;
				motivo = "Sesiones distintas en la página de entrada del usuario y la de la página a la que redirecciona el servidor";
				throw new ManejoFirmaRequestException(motivo);
			}
			
			//Cargamos los datos del certificadovo
			certificadovo.setNif(NIF);
			certificadovo.setNombre(NOMBRE);
			certificadovo.setApellido1(APELLIDO1);
			certificadovo.setApellido2(APELLIDO2);
			certificadovo.setEmail(EMAIL);
			certificadovo.setAnagrama(ANAGRAMA);
			certificadovo.setCa(Ca);
			certificadovo.setTipoAfirma(tipoAfirma);
			certificadovo.setTipoCertificado(TIPOCERTIFICADO);
			certificadovo.setPais(PAIS);
			
			//En el caso de los certificados de representante se cargan estos dos datos
			if(CIFENTIDAD != null && CIFENTIDAD.length() > 0)
				certificadovo.setCifEntidad(CIFENTIDAD);
			
			if(NOMBREENTIDAD != null && NOMBREENTIDAD.length() > 0)
				certificadovo.setNombreEntidad(NOMBREENTIDAD);

			// The comparison ignores case; an empty CA marks the certificate as not FNMT.
			if (Ca.toUpperCase().startsWith("FNM")) {
				certificadovo.setFnmtCert(Boolean.TRUE);
			} else {
				certificadovo.setFnmtCert(Boolean.FALSE);
			}
			
			return certificadovo;

		}catch(ManejoFirmaRequestException e){
			// Rethrown as a new exception with the same message, so the caller sees only the
			// reason text.
			log.warn("Error al parsear los datos devueltos por @firma y generar el objeto con los datos del certificado desencriptados. Mensaje: " + e.getMessage());
			throw new ManejoFirmaRequestException(e.getMessage());
		}catch(Exception e){
			// Any other failure (decoding, decryption, parsing, key size) is wrapped in
			// ManejoFirmaErrorException, which lets callers tell a processing fault from a
			// rejected certificate.
			log.warn("Error al parsear los datos devueltos por @firma y generar el objeto con los datos del certificado desencriptados. Mensaje: " + e.getMessage());
			e.printStackTrace();
			throw new ManejoFirmaErrorException(e.getMessage());
		}

	}


	/**
	 * Meaningful only after manejarFirmaRequest has run; it holds the code from the last call.
	 */
	public int getCodError() {
		return codError;
	}
}
