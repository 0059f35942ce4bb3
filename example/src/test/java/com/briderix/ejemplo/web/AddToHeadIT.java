package com.briderix.ejemplo.web;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The scripts and styles given with addToHead end up in the page's head, from Facelets and
 * from JSP.
 */
public class AddToHeadIT {

	@Test
	public void scriptYEstiloEnLaCabecera() throws Exception {
		Navegador n = new Navegador();
		// The page is cut at </head> so matching markup in the body does not count. A page without
		// </head> throws here.
		String cabecera = n.get("/tareas.jsf").substring(0, n.pagina.indexOf("</head>"));
		assertTrue(cabecera.contains("<script type=\"text/javascript\" src=\"/js/ejemplo.js\"></script>"));
		assertTrue(cabecera.contains("<link rel=\"stylesheet\" type=\"text/css\" href=\"/css/ejemplo.css\" />"));

		// Repeats the same checks for the JSP page served under /faces.
		cabecera = n.get("/faces/tareas.jsp").substring(0, n.pagina.indexOf("</head>"));
		assertTrue(cabecera.contains("<script type=\"text/javascript\" src=\"/js/ejemplo.js\"></script>"));
		assertTrue(cabecera.contains("<link rel=\"stylesheet\" type=\"text/css\" href=\"/css/ejemplo.css\" />"));
	}
}
