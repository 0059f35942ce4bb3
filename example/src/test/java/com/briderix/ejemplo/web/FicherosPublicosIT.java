/*
 * Requests files through the view and download paths and checks their content, content type and
 * attachment header. It then checks that another prefix, a prefix that only starts like public,
 * and an encoded backslash leading to the parent folder each give 403, while a missing file gives
 * 404.
 */
package com.briderix.ejemplo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * ViewPublicServlet and DownloadPublicServlet serve the repository's files under the allowed
 * prefixes.
 */
public class FicherosPublicosIT {

	@Test
	public void verYDescargar() throws Exception {
		Navegador n = new Navegador();
		assertEquals("Ficheros públicos del ejemplo.\n", n.get("/ver/public/leeme.txt"));
		n.get("/ver/public/noticias.xml");
		assertTrue(n.tipo.startsWith("application/xhtml+xml"));
		assertTrue(n.pagina.contains("<noticia>"));

		n.get("/descargar/public/leeme.txt");
		assertEquals(200, n.estado);
		assertEquals("attachment; filename=leeme.txt;", n.disposicion);
	}

	@Test
	public void prefijoDirectorioPadreYFicheroQueFalta() throws Exception {
		Navegador n = new Navegador();
		n.get("/ver/privado/clave.txt");
		assertEquals(403, n.estado);
		n.get("/ver/publicos/leeme.txt");
		assertEquals(403, n.estado);
		n.get("/ver/public/..%5Cprivado%5Cclave.txt");
		assertEquals(403, n.estado);
		n.get("/descargar/public/no-existe.txt");
		assertEquals(404, n.estado);
	}
}
