/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.contexts.Context (Seam is not served by any
 * registry reached here): a named scope.
 */
package org.jboss.seam.contexts;

public interface Context {

	Object get(String name);

	boolean isSet(String name);

	void set(String name, Object value);
}
