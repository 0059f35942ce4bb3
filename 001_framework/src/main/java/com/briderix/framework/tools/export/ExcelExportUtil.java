/*
 * Builds an HSSF workbook in memory with one sheet and writes it to the caller's stream once all
 * rows are in. Row 0 holds the labels, and each bean then takes the next row, with one cell per
 * entry of campos in the same column order. Cell values come from valor, which CSVExportUtil uses
 * as well, so both formats read, decorate and format properties the same way. labels and campos
 * are sized independently, so header and data columns line up only when the caller passes them in
 * the same order.
 */
package com.briderix.framework.tools.export;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import com.briderix.framework.core.collections.util.Decorator;
import com.briderix.framework.core.util.BeanUtil;
import com.briderix.framework.core.util.FechaUtilities;

/**
 * Writes a list of beans as an .xls workbook: a header row with the labels, then one row per
 * bean with the properties named in campos.
 */
public class ExcelExportUtil {

	/**
	 * The exporter holds no state, so one shared instance serves every caller.
	 */
	private static final ExcelExportUtil instance = new ExcelExportUtil();

	public static ExcelExportUtil getInstance() {
		return instance;
	}

	public void exportExcel(List<?> lista, List<String> campos, List<String> labels, OutputStream out, String tituloHoja,
			Decorator decorator) throws IOException {
		HSSFWorkbook libro = new HSSFWorkbook();
		// With no title, POI picks its own default sheet name.
		Sheet hoja = tituloHoja == null ? libro.createSheet() : libro.createSheet(tituloHoja);
		Row cabecera = hoja.createRow(0);
		for (int i = 0; i < labels.size(); i++) {
			cabecera.createCell(i).setCellValue(labels.get(i));
		}
		// Data starts under the header: with 3 beans, rows 1, 2 and 3 are filled.
		int numFila = 1;
		for (Object bean : lista) {
			Row fila = hoja.createRow(numFila++);
			for (int i = 0; i < campos.size(); i++) {
				Object valor = valor(bean, campos.get(i), decorator);
				// Numbers become numeric cells via doubleValue, so a long above 2^53 can lose its
				// last digits.
				if (valor instanceof Number) {
					fila.createCell(i).setCellValue(((Number) valor).doubleValue());
				} else if (valor != null) {
					fila.createCell(i).setCellValue(valor.toString());
				}
			}
		}
		libro.write(out);
		// The stream is flushed but not closed; the caller still owns it.
		out.flush();
	}

	public void exportExcel(List lista, List campos, List labels, OutputStream out, String tituloHoja,
			Decorator decorator, HttpServletRequest request) throws IOException {
		exportExcel(lista, campos, labels, out, tituloHoja, decorator);
	}

	/**
	 * The bean's property as exported: through the decorator when there is one, and dates as
	 * dd/MM/yyyy.
	 */
	static Object valor(Object bean, String campo, Decorator decorator) {
		Object valor = BeanUtil.getCurrentInstance().getProperty(bean, campo);
		if (decorator != null) {
			valor = decorator.decorate(bean, campo, valor);
		}
		if (valor instanceof Date) {
			// This runs after the decorator, so a Date the decorator returns is also turned into
			// dd/MM/yyyy text rather than a date cell.
			valor = FechaUtilities.getCurrentInstance().getFecha(valor);
		}
		return valor;
	}
}
