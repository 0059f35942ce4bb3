/*
 * Part of the JBoss Seam 2.0 stand-in (Seam is not served by any registry reached here): a Map
 * over the attributes of a servlet request, session or context.
 */
package org.jboss.seam.servlet;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public abstract class AttributeMap extends AbstractMap<String, Object> {

	protected abstract Object getAttribute(String name);

	protected abstract void setAttribute(String name, Object value);

	protected abstract void removeAttribute(String name);

	protected abstract Enumeration getAttributeNames();

	@Override
	public Object get(Object name) {
		return getAttribute((String) name);
	}

	@Override
	public boolean containsKey(Object name) {
		return getAttribute((String) name) != null;
	}

	@Override
	public Object put(String name, Object value) {
		Object anterior = getAttribute(name);
		setAttribute(name, value);
		return anterior;
	}

	@Override
	public Object remove(Object name) {
		Object anterior = getAttribute((String) name);
		removeAttribute((String) name);
		return anterior;
	}

	@Override
	public Set<Map.Entry<String, Object>> entrySet() {
		Map<String, Object> copia = new HashMap<String, Object>();
		for (Enumeration nombres = getAttributeNames(); nombres.hasMoreElements();) {
			String nombre = (String) nombres.nextElement();
			copia.put(nombre, getAttribute(nombre));
		}
		// An unmodifiable snapshot, unlike the backed view the Map contract asks for: later
		// attribute changes are not seen, and clear() throws.
		return Collections.unmodifiableSet(copia.entrySet());
	}
}
