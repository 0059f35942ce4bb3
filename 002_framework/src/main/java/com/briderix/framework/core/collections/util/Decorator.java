package com.briderix.framework.core.collections.util;

/**
 * Hook that formats the values of each row while a list is exported. Implementations need a
 * public no-argument constructor: the export servlet creates them by class name.
 */
public interface Decorator {

	/**
	 * The value to export for the property of the bean, given the value read from it.
	 */
	Object decorate(Object bean, String propiedad, Object valor);
}
