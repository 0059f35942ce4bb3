package com.briderix.framework.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Spanish date formats: dates as dd/MM/yyyy, dates with time as dd/MM/yyyy HH:mm.
 */
public class FechaUtilities {

	private static final String FORMATO_FECHA = "dd/MM/yyyy";
	private static final String FORMATO_FECHA_HORA = "dd/MM/yyyy HH:mm";
	private static final String FORMATO_AAAA_MM_DD = "yyyy_MM_dd";
	private static final FechaUtilities instance = new FechaUtilities();

	public static FechaUtilities getCurrentInstance() {
		return instance;
	}

	/**
	 * The Date written as dd/MM/yyyy at the start of the text.
	 */
	public Object parseFecha(String fecha) throws ParseException {
		// A new formatter per call, since SimpleDateFormat is not thread-safe and the instance is
		// shared.
		SimpleDateFormat formato = new SimpleDateFormat(FORMATO_FECHA);
		// Rejects a day or month out of range instead of rolling it into the next month.
		formato.setLenient(false);
		// Reads from the start and ignores trailing text, so a time after the date is dropped.
		// Throws on empty text.
		return formato.parse(fecha);
	}

	public Date convertXmlGregorianCalendartoDate(XMLGregorianCalendar calendario) {
		// The same instant; it is shown in the JVM's default time zone.
		return calendario.toGregorianCalendar().getTime();
	}

	public String getFecha(Object fecha) {
		// DateFormat takes a Date or a Number of milliseconds and throws IllegalArgumentException
		// for anything else.
		return new SimpleDateFormat(FORMATO_FECHA).format(fecha);
	}

	public String getFechaHora(Date fecha) {
		return new SimpleDateFormat(FORMATO_FECHA_HORA).format(fecha);
	}

	/**
	 * The date as yyyy_MM_dd, for file names.
	 */
	public String getFechaTipoAAAA_MM_DD(Date fecha) {
		// Names with this prefix sort in date order.
		return new SimpleDateFormat(FORMATO_AAAA_MM_DD).format(fecha);
	}
}
