/*
 * Reads typed values from the MensajesResources bundle held in one static field. The bundle is
 * loaded once when the class initialises, and again each time refresh is called. Single-argument
 * getters throw when the key is missing, while the overloads with a default return that default
 * instead.
 */
package com.briderix.framework.juntaandalucia.firma.utiles;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.ResourceBundle;

/**
 * Esta clase permite recuperar valores almacenados en el fichero de recursos de mensajes
 */
public class MensajesFileProperties {

	private static ResourceBundle bundle;
	static{
		// If loading fails, the error is only printed and bundle stays null, so every getter then
		// throws NullPointerException.
		loadProperties();
	}

	public static boolean getBooleanValue(String key){
		// Any text other than "true", in any letter case, gives false.
		return Boolean.parseBoolean(bundle.getString(key));
	}

	public static boolean getBooleanValue(String key, boolean defaultValue){
		// Checks containsKey first, because getString throws MissingResourceException for an
		// absent key.
		String value = bundle.containsKey(key) ? bundle.getString(key) : null;
		if(value == null){
			return defaultValue;
		}
		return Boolean.parseBoolean(value);
	}

	public static Date getDateValue(String key) throws ParseException{
		// Parses with the default-locale date format, so the stored text must match that locale.
		return DateFormat.getDateInstance().parse(bundle.getString(key));
	}

	public static Date getDateValue(String key, Date defaultValue) throws ParseException{
		String value = bundle.containsKey(key) ? bundle.getString(key) : null;
		if(value == null){
			return defaultValue;
		}
		return DateFormat.getDateInstance().parse(value);
	}

	public static int getIntValue(String key) {
		return Integer.parseInt(bundle.getString(key));
	}

	public static int getIntValue(String key, int defaultValue) {
		String value = bundle.containsKey(key) ? bundle.getString(key) : null;
		if(value == null){
			return defaultValue;
		}
		return Integer.parseInt(value);
	}

	public static String getValue(String key){
		return bundle.getString(key);
	}

	public static String getValue(String key, String defaultValue){
		String value = bundle.containsKey(key) ? bundle.getString(key) : null;
		if(value == null){
			return defaultValue;
		}
		return value;
	}

	private static void loadProperties(){
		try {
			bundle = ResourceBundle.getBundle("com.briderix.juntaandalucia.firma.MensajesResources");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void refresh(){
		// Clears the cache so getBundle rereads the resource instead of returning the old copy.
		ResourceBundle.clearCache();
		loadProperties();
	}
}
