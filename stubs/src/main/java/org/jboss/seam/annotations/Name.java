/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.annotations.Name (Seam is not served by any
 * registry reached here): the component name of a class, kept at run time.
 */
package org.jboss.seam.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Name {
	String value();
}
