/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.core.Expressions (Seam is not served by any
 * registry reached here): EL method expressions evaluated through the JSF ExpressionFactory of
 * the current FacesContext.
 */
package org.jboss.seam.core;

import javax.faces.context.FacesContext;

public class Expressions {

	public interface MethodExpression<T> {
		T invoke(Object... args);
	}

	public static Expressions instance() {
		return new Expressions();
	}

	public MethodExpression<Object> createMethodExpression(final String expression) {
		return new MethodExpression<Object>() {
			public Object invoke(Object... args) {
				// This needs a current FacesContext, unlike Seam's, which also evaluates outside a
				// JSF request.
				FacesContext context = FacesContext.getCurrentInstance();
				Class[] types = new Class[args.length];
				for (int i = 0; i < args.length; i++) {
					types[i] = args[i] == null ? Object.class : args[i].getClass();
				}
				return context.getApplication().getExpressionFactory()
						.createMethodExpression(context.getELContext(), expression, Object.class, types)
						.invoke(context.getELContext(), args);
			}
		};
	}
}
