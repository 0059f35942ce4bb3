/*
 * Writes an HTML page with the transaction id, the base64 signature and the custodied document
 * read back through the facade. Any service failure, including a facade that was never
 * initialised, becomes an error page instead of an HTTP error status.
 */
package com.briderix.ejemplo.web;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;

import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.juntaandalucia.firma.utiles.AfirmaClientUtil;

/**
 * A @firma 4 signed transaction read back through the facade: the one the signing filter's post
 * signed (its id), or the one a post of firma, idfirma and anagrama signs.
 */
public class FicheroFirmadoServlet extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType("text/html; charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.println("<html><head><title>Fichero firmado</title></head><body>");
		try {
			AfirmaClientUtil afirma = AfirmaClientUtil.getCurrentInstance();
			// Without idfirma the id comes straight from the id parameter. Otherwise the facade
			// reads the signing post and returns the id.
			String id = request.getParameter("idfirma") == null ? request.getParameter("id") : afirma.procesarResultadoFirma(request);
			String firma = Base64.encodeBase64String(afirma.getFirma(id));
			// The custodied bytes are decoded as UTF-8 and escaped before output.
			String documento = new String(afirma.getDocumentoCustodiado(id), "UTF-8");
			out.println("<h1>Fichero firmado</h1><p>Transacci\u00f3n: <span id=\"transaccion\">" + id + "</span></p>");
			out.println("<p>Firma: <span id=\"firma\">" + firma + "</span></p>");
			out.println("<pre id=\"documento\">" + StringEscapeUtils.escapeHtml(documento) + "</pre>");
		} catch (ExcepcionServicio e) {
			// Only ExcepcionServicio is caught; other failures leave the page unfinished.
			out.println("<h1>Error de firma</h1><p id=\"motivo\">" + StringEscapeUtils.escapeHtml(e.getMessage()) + "</p>");
		}
		out.println("</body></html>");
	}
}
