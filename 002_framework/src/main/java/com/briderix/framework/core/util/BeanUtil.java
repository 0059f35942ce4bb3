package com.briderix.framework.core.util;

import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Bean property helpers over commons-beanutils.
 */
public class BeanUtil {

	private static final BeanUtil instance = new BeanUtil();

	public static BeanUtil getCurrentInstance() {
		return instance;
	}

	/**
	 * The bean's readable properties whose value is not null and of a java.lang type (String,
	 * numbers, Boolean...), by property name.
	 */
	public Map<String, Object> beanToMapNotNullValuesOnlyLang(Object bean)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// LinkedHashMap keeps the order in which describe lists the properties.
		Map<String, Object> resultado = new LinkedHashMap<String, Object>();
		Map<String, Object> propiedades = PropertyUtils.describe(bean);
		for (Map.Entry<String, Object> propiedad : propiedades.entrySet()) {
			Object valor = propiedad.getValue();
			if (valor != null && !"class".equals(propiedad.getKey())
					&& valor.getClass().getName().startsWith("java.lang.")) {
				resultado.put(propiedad.getKey(), valor);
			}
		}
		return resultado;
	}

	/**
	 * The (nested) property of the bean, or null when it cannot be read.
	 */
	public Object getProperty(Object bean, String property) {
		try {
			// A path such as "a.b" reads getA().getB().
			return PropertyUtils.getNestedProperty(bean, property);
		} catch (Exception e) {
			// Any failure, including a null along the path, gives null, just as a null value does.
			return null;
		}
	}
}
