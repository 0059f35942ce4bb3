/*
 * Stand-in for the part of RichFaces 3's org.ajax4jsf.Filter that this project relies on
 * (RichFaces is not served by any registry reached here): it holds back an HTML response and
 * writes the scripts and styles that AjaxPhaseListener collected before its </head>.
 */
package org.ajax4jsf;

import java.io.ByteArrayOutputStream;
import java.io.CharArrayWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Set;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

import org.ajax4jsf.event.AjaxPhaseListener;

public class Filter implements javax.servlet.Filter {

	/**
	 * Ignores every init parameter, unlike RichFaces 3's Filter, which reads settings such as
	 * forceparser from its filter configuration.
	 */
	public void init(FilterConfig config) {
	}

	public void destroy() {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		Respuesta respuesta = new Respuesta((HttpServletResponse) response);
		chain.doFilter(request, respuesta);
		if (respuesta.bytes.size() > 0) {
			response.getOutputStream().write(respuesta.bytes.toByteArray());
			return;
		}
		String html = respuesta.texto.toString();
		Set<String> scripts = (Set<String>) request.getAttribute(AjaxPhaseListener.SCRIPTS);
		Set<String> styles = (Set<String>) request.getAttribute(AjaxPhaseListener.STYLES);
		int head = html.indexOf("</head>");
		if (head >= 0 && (scripts != null || styles != null)) {
			StringBuilder recursos = new StringBuilder();
			for (String style : styles) {
				recursos.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(style).append("\" />\n");
			}
			for (String script : scripts) {
				recursos.append("<script type=\"text/javascript\" src=\"").append(script).append("\"></script>\n");
			}
			html = html.substring(0, head) + recursos + html.substring(head);
		}
		response.getWriter().write(html);
	}

	/**
	 * Holds the whole response body back until the chain is done.
	 */
	private static class Respuesta extends HttpServletResponseWrapper {
		final CharArrayWriter texto = new CharArrayWriter();
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		private final PrintWriter writer = new PrintWriter(texto);
		private final ServletOutputStream stream = new ServletOutputStream() {
			@Override
			public void write(int b) {
				bytes.write(b);
			}
		};

		Respuesta(HttpServletResponse response) {
			super(response);
		}

		@Override
		public PrintWriter getWriter() {
			return writer;
		}

		@Override
		public ServletOutputStream getOutputStream() {
			return stream;
		}

		@Override
		public void flushBuffer() {
			writer.flush();
		}

		@Override
		public void setContentLength(int len) {
		}
	}
}
