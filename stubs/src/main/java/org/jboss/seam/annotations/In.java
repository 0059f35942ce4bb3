/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.annotations.In (Seam is not served by any registry
 * reached here). Nothing injects here: a field marked with it keeps its default value.
 */
package org.jboss.seam.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface In {
	// Seam's In also has value, create and scope; here only required is declared.
	boolean required() default true;
}
