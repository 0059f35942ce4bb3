/*
 * Exercises the export servlet against the task table that /tareas.jsf leaves in the session: as
 * xls and csv downloads with their headers and first rows, then through a decorator class, then
 * with missing or bad parameters that must give 4xx statuses.
 */
package com.briderix.ejemplo.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The export servlet sends the session's TablaModel as xls or csv, and refuses missing or
 * unsupported parameters.
 */
public class ExportarIT {

	private static final String LISTA = "/exportar?tablaModel=listado.tabla&toExportProperty=id,nombre,prioridad&toExportLabel=Id,Nombre,Prioridad";

	@Test
	public void exportarXlsYCsv() throws Exception {
		Navegador n = new Navegador();
		// The export reads listado.tabla from the session, so the tasks page has to be visited
		// first; an unknown table such as nadie.tabla gives 400.
		n.get("/tareas.jsf");

		n.get(LISTA + "&tipo=xls&nombreFichero=tareas&tituloHoja=Tareas");
		assertEquals(200, n.estado);
		String hoy = new SimpleDateFormat("yyyy_MM_dd").format(new Date());
		assertEquals("attachment; filename=tareas_" + hoy + ".xls;", n.disposicion);
		assertEquals((byte) 0xD0, n.bytes[0]);
		assertEquals((byte) 0xCF, n.bytes[1]);

		n.get(LISTA + "&tipo=csv");
		String[] lineas = n.pagina.split("\r\n");
		// The 36 lines are the label header plus 35 task rows, because split drops the empty
		// string after the final line break.
		assertEquals(36, lineas.length);
		assertEquals("Id;Nombre;Prioridad", lineas[0]);
		assertEquals("1;Preparar informe 1;2", lineas[1]);

		n.get("/exportar?tablaModel=listado.tabla&toExportProperty=nombre,prioridad&toExportLabel=Nombre,Prioridad&tipo=csv"
				+ "&decorator=com.briderix.ejemplo.web.DecoradorPrioridad");
		assertTrue(n.pagina.startsWith("Nombre;Prioridad\r\nPreparar informe 1;alta\r\nLlamar al banco 2;media\r\n"));
	}

	@Test
	public void parametrosQueFaltanONoSoportados() throws Exception {
		Navegador n = new Navegador();
		n.get("/tareas.jsf");
		n.get("/exportar?tablaModel=listado.tabla&toExportLabel=Id&tipo=csv");
		assertEquals(415, n.estado);
		n.get(LISTA + "&tipo=pdf");
		assertEquals(400, n.estado);
		n.get("/exportar?tablaModel=nadie.tabla&toExportProperty=id&toExportLabel=Id&tipo=csv");
		assertEquals(400, n.estado);
		n.get(LISTA + "&tipo=csv&decorator=java.lang.String");
		assertEquals(400, n.estado);
	}
}
