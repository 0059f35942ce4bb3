/*
 * Part of the JBoss Seam 2.0 stand-in (Seam is not served by any registry reached here): a
 * context over a map (request, session or application attributes, or a conversation's own map).
 */
package org.jboss.seam.contexts;

import java.util.Map;

public class BasicContext implements Context {

	private final Map<String, Object> map;

	public BasicContext(Map<String, Object> map) {
		this.map = map;
	}

	public Object get(String name) {
		return map.get(name);
	}

	public boolean isSet(String name) {
		return map.containsKey(name);
	}

	public void set(String name, Object value) {
		map.put(name, value);
	}
}
