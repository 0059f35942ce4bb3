package com.briderix.framework.tools.export;

import java.io.IOException;
import java.io.Writer;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import com.briderix.framework.core.collections.util.Decorator;

/**
 * Writes a list of beans as CSV separated by ';': a header line with the labels, then one line
 * per bean with the properties named in campos, as ExcelExportUtil reads them.
 */
public class CSVExportUtil {

	/**
	 * Stateless, so one shared instance serves every export.
	 */
	private static final CSVExportUtil instance = new CSVExportUtil();

	public static CSVExportUtil getInstance() {
		return instance;
	}

	public void export(List lista, List campos, List labels, Writer out, Decorator decorator, HttpServletRequest request)
			throws IOException {
		linea(out, labels);
		for (Object bean : lista) {
			// One value per campo. The header has one cell per label, so both lists should have
			// the same size.
			Object[] valores = new Object[campos.size()];
			for (int i = 0; i < valores.length; i++) {
				valores[i] = ExcelExportUtil.valor(bean, (String) campos.get(i), decorator);
			}
			linea(out, java.util.Arrays.asList(valores));
		}
		out.flush();
	}

	/**
	 * A value holding ';', '"' or a line break is quoted, with its quotes doubled.
	 */
	private void linea(Writer out, List valores) throws IOException {
		for (int i = 0; i < valores.size(); i++) {
			// A null is written as an empty field.
			String valor = valores.get(i) == null ? "" : valores.get(i).toString();
			// (?s) lets '.' cross line breaks, so a break anywhere in the value is caught. For
			// example, a"b becomes "a""b".
			if (valor.matches("(?s).*[;\"\r\n].*")) {
				valor = '"' + valor.replace("\"", "\"\"") + '"';
			}
			out.write((i == 0 ? "" : ";") + valor);
		}
		// CRLF line ends, as CSV readers expect.
		out.write("\r\n");
	}
}
