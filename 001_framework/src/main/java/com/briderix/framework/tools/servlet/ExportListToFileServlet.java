/*
 * Exports the records of a TablaModel, found in a Seam stateful context, as an xls or csv
 * download. doGet reads the column properties, the labels, the table model expression and the
 * sheet title from request parameters, falling back to session attributes. It can also create a
 * Decorator from a class named by a parameter. It then checks the inputs and passes the list to
 * the Excel or CSV export utility. Each request runs between SeamUtil.beginRequest and
 * SeamUtil.endRequest, and the export utilities come from overridable getters.
 */
package com.briderix.framework.tools.servlet;

import com.briderix.framework.core.collections.util.Decorator;
import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.util.BeanUtil;
import com.briderix.framework.core.util.FechaUtilities;
import com.briderix.framework.jsftools.util.SeamUtil;
import com.briderix.framework.jsftools.util.TablaModel;
import com.briderix.framework.tools.export.CSVExportUtil;
import com.briderix.framework.tools.export.ExcelExportUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.jboss.seam.contexts.Contexts;

public class ExportListToFileServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void init() throws ServletException {
		super.init();
		System.out.println("Activado el Servlet de exportacion.");
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		try {
			SeamUtil.beginRequest(request);
			String toExportProperty = request.getParameter("toExportProperty");
			String toExportLabel = request.getParameter("toExportLabel");
			String tablaModel = request.getParameter("tablaModel");
			String tituloHoja = request.getParameter("tituloHoja");
			String nombreFichero = request.getParameter("nombreFichero");

			// An empty or missing parameter falls back to the session attribute of the same name;
			// nombreFichero and decorator have no session fallback.
			if (StringUtils.isEmpty(toExportProperty)) {
				toExportProperty = (String) (request.getSession().getAttribute("toExportProperty"));
			}

			if (StringUtils.isEmpty(toExportLabel)) {
				toExportLabel = (String) (request.getSession().getAttribute("toExportLabel"));
			}

			if (StringUtils.isEmpty(tablaModel)) {
				tablaModel = (String) (request.getSession().getAttribute("tablaModel"));
			}

			if (StringUtils.isEmpty(tituloHoja)) {
				tituloHoja = (String) (request.getSession().getAttribute("tituloHoja"));
			}

			String nombreClaseDecorator = request.getParameter("decorator");
			Decorator decorator = null;
			if (StringUtils.isNotEmpty(nombreClaseDecorator)) {
				try {
					// The class is loaded without being initialized and is checked against
					// Decorator before newInstance, so a class that is not a Decorator is
					// rejected. Any failure, such as a class without a no-arg constructor, ends in
					// an error response.
					Class claseDecorator = Class.forName(nombreClaseDecorator, false, ExportListToFileServlet.class.getClassLoader());
					if (!Decorator.class.isAssignableFrom(claseDecorator)) {
						throw new ClassCastException(nombreClaseDecorator);
					}
					decorator = (Decorator) claseDecorator.newInstance();
				} catch (Exception e) {
					response.sendError(CodigoError.ERROR_PARAMETRO_INCORRECTO.getCodigo(), "El decorator "
							+ nombreClaseDecorator + " no es correcto");
					return;
				}
			}

			if (nombreFichero == null) {
				nombreFichero = "export";
			}

			String tipo = request.getParameter("tipo");

			// The download headers are set before any validation runs. The file name joins
			// nombreFichero, an underscore, the current date and the tipo as the extension.
			response.setContentType("application/x-download");
			response.addHeader(
					"Content-Disposition",
					"attachment; filename=" + nombreFichero + "_"
							+ FechaUtilities.getCurrentInstance().getFechaTipoAAAA_MM_DD(new Date()) + "." + tipo
							+ ";");
			response.addHeader("Content-Transfer-Encoding", "binary");
			response.setHeader("Cache-Control", "cache");

			// Only null is checked here, so an empty string taken from the session passes and is
			// later split into a single empty column.
			if (toExportProperty == null) {
				response.sendError(CodigoError.SIP_UNSOPPORTED_MEDIA.getCodigo());
				log("toExportProperty no puede ser Null");
				return;
			}
			if (toExportLabel == null) {
				response.sendError(CodigoError.SIP_UNSOPPORTED_MEDIA.getCodigo());
				log("toExportLabel no puede ser Null");
				return;
			}
			if (tipo == null) {
				response.sendError(CodigoError.ERROR_PARAMETRO_INCORRECTO.getCodigo(),
						"El parametro tipo no es correcto");
				log("tipo no puede ser Null");
				return;
			}

			if (!(tipo.equals("xls") || tipo.equals("csv"))) {
				response.sendError(CodigoError.ERROR_PARAMETRO_INCORRECTO.getCodigo(), "El tipo de exportación " + tipo
						+ ", no es soportado");
				log("xls csv  tipos soportados");
				return;
			}

			// Without tablaModel no lookup is done, and the request fails with the same error as
			// an unresolved or wrongly typed object.
			Object temp = tablaModel == null ? null : getObjectByEl(request, tablaModel);
			if (temp == null || !(temp instanceof TablaModel)) {
				response.sendError(CodigoError.ERROR_PARAMETRO_INCORRECTO.getCodigo(),
						"El tabla Model debe ser una instancia de TablaModel");
				return;
			}

			List listToExport = ((TablaModel) temp).getRegistros();
			// Both lists are split on commas and passed on as they are; their lengths are not
			// compared here.
			List campos = Arrays.asList(toExportProperty.split(","));
			List labels = Arrays.asList(toExportLabel.split(","));

			try {

				log("Exportando a " + tipo + " " + listToExport.size() + " registros.");
				long tiempoInicio = System.currentTimeMillis();
				if (tipo.equals("xls")) {
					ServletOutputStream out = response.getOutputStream();
					getExportExcel().exportExcel(listToExport, campos, labels, out, tituloHoja, decorator, request);
				} else if (tipo.equals("csv")) {
					getExportCSV().export(listToExport, campos, labels, response.getWriter(), decorator, request);
				}
				log("Tiempo empleado en la exportación: " + (System.currentTimeMillis() - tiempoInicio) + " ms");
			} catch (Exception e) {
				// Any export failure is rethrown as a ServletException, and endRequest still runs
				// in the outer finally block.
				throw new ServletException(e);
			}
			response.flushBuffer();
		} finally {
			SeamUtil.endRequest(request);
		}

	}

	protected CSVExportUtil getExportCSV() {
		return CSVExportUtil.getInstance();
	}

	protected ExcelExportUtil getExportExcel() {
		return ExcelExportUtil.getInstance();
	}

	/**
	 * Resolves either a bare context name or one name.property step. For example, "bean.tabla"
	 * looks up bean and reads its tabla property; anything after a second dot is ignored.
	 */
	private Object getObjectByEl(HttpServletRequest request, String el) {
		if (el.contains(".")) {
			String objeto = el.split("\\.")[0];
			String atributo = el.split("\\.")[1];
			Object obj = Contexts.lookupInStatefulContexts(objeto);
			return BeanUtil.getCurrentInstance().getProperty(obj, atributo);
		}
		return Contexts.lookupInStatefulContexts(el);
	}

}
