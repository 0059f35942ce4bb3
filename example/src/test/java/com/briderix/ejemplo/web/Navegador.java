/*
 * Acts as a small HTTP client for the integration tests: get and post send plain requests, enviar
 * rebuilds a JSF form post from the last page, and all three go through pedir. pedir sends the
 * stored cookies and this instance's Accept-Language, follows 301 and 302 itself, and leaves the
 * status, content type, Content-Disposition, body bytes and body text in the public fields that
 * buscar and filas read. Each request overwrites what the previous one left, so a read has to come
 * right after the request it belongs to.
 */
package com.briderix.ejemplo.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A browser session against the running example web app: keeps its cookies, follows redirects,
 * and posts JSF forms with the view state of the last page.
 */
public class Navegador {
	/**
	 * The system property ejemplo.url overrides this value; post and enviar always append their
	 * path to it.
	 */
	public static final String BASE = System.getProperty("ejemplo.url", "http://localhost:18080");

	private final CookieManager cookies = new CookieManager();
	private final String idioma;
	public String pagina;
	public int estado;
	public String tipo;
	public String disposicion;
	public byte[] bytes;

	public Navegador() {
		this("es");
	}

	public Navegador(String idioma) {
		this.idioma = idioma;
	}

	public String get(String ruta) throws IOException {
		// A route starting with http is used as it is; any other route is appended to BASE.
		return pedir(ruta.startsWith("http") ? ruta : BASE + ruta, null);
	}

	/**
	 * Submits form formId of the last page, as its button or command link idBoton would.
	 */
	public String enviar(String formId, String idBoton, String... campos) throws IOException {
		Map<String, String> datos = new LinkedHashMap<String, String>();
		// The formId_SUBMIT marker and the view state of the last page go first, so enviar has to
		// follow a request whose page holds that form.
		datos.put(formId + "_SUBMIT", "1");
		datos.put("javax.faces.ViewState", buscar("name=\"javax.faces.ViewState\"[^>]*value=\"([^\"]*)\""));
		// A rendered submit input is sent under its own name; anything else is posted as
		// formId:_idcl, as a command link would post it.
		if (pagina.contains("id=\"" + idBoton + "\" name=\"" + idBoton + "\" type=\"submit\"")) {
			datos.put(idBoton, "x");
		} else {
			datos.put(formId + ":_idcl", idBoton);
		}
		// Fields come in name, value pairs, and an odd count throws
		// ArrayIndexOutOfBoundsException. A name that is already a key replaces that value in
		// place, because the map keeps its insertion order.
		for (int i = 0; i < campos.length; i += 2) {
			datos.put(campos[i], campos[i + 1]);
		}
		StringBuilder cuerpo = new StringBuilder();
		for (Map.Entry<String, String> dato : datos.entrySet()) {
			cuerpo.append(cuerpo.length() == 0 ? "" : "&").append(URLEncoder.encode(dato.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(dato.getValue(), "UTF-8"));
		}
		String accion = buscar("<form id=\"" + formId + "\"[^>]*action=\"([^\"]*)\"").replace("&amp;", "&");
		return pedir(BASE + accion, cuerpo.toString());
	}

	/**
	 * Posts the fields (name, value, ...) to the path, as a plain HTML form does.
	 */
	public String post(String ruta, String... campos) throws IOException {
		StringBuilder cuerpo = new StringBuilder();
		for (int i = 0; i < campos.length; i += 2) {
			cuerpo.append(i == 0 ? "" : "&").append(URLEncoder.encode(campos[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(campos[i + 1], "UTF-8"));
		}
		return pedir(BASE + ruta, cuerpo.toString());
	}

	/**
	 * The first group of the pattern in the last page, or null.
	 */
	public String buscar(String patron) {
		Matcher m = Pattern.compile(patron, Pattern.DOTALL).matcher(pagina);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * Id and name of each row of the task table on the last page, in order.
	 */
	public List<String[]> filas() {
		List<String[]> filas = new java.util.ArrayList<String[]>();
		Matcher m = Pattern.compile("<tr><td><input[^>]*/></td><td>(\\d+)</td><td>([^<]*)</td>").matcher(pagina);
		while (m.find()) {
			filas.add(new String[] { m.group(1), m.group(2) });
		}
		return filas;
	}

	private String pedir(String url, String cuerpo) throws IOException {
		HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
		// Redirects are followed below, so the cookies set on the 30x answer are stored before the
		// next request is made.
		conexion.setInstanceFollowRedirects(false);
		conexion.setRequestProperty("Accept-Language", idioma);
		URI uri = URI.create(url);
		for (Map.Entry<String, List<String>> cabecera : cookies.get(uri, new LinkedHashMap<String, List<String>>()).entrySet()) {
			for (String valor : cabecera.getValue()) {
				conexion.addRequestProperty(cabecera.getKey(), valor);
			}
		}
		if (cuerpo != null) {
			conexion.setDoOutput(true);
			conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream salida = conexion.getOutputStream();
			salida.write(cuerpo.getBytes("UTF-8"));
			salida.close();
		}
		estado = conexion.getResponseCode();
		cookies.put(uri, conexion.getHeaderFields());
		if (estado == 302 || estado == 301) {
			return pedir(new URL(new URL(url), conexion.getHeaderField("Location")).toString(), null);
		}
		tipo = conexion.getContentType();
		disposicion = conexion.getHeaderField("Content-Disposition");
		// Error statuses put the body on the error stream, which can be null; in that case the
		// page is left empty.
		InputStream entrada = estado >= 400 ? conexion.getErrorStream() : conexion.getInputStream();
		ByteArrayOutputStream leidos = new ByteArrayOutputStream();
		if (entrada != null) {
			byte[] bloque = new byte[8192];
			for (int n; (n = entrada.read(bloque)) > 0;) {
				leidos.write(bloque, 0, n);
			}
			entrada.close();
		}
		bytes = leidos.toByteArray();
		pagina = new String(bytes, "UTF-8");
		return pagina;
	}
}
