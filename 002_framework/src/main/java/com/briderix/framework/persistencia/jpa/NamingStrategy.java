/*
 * Hibernate naming strategy that replaces a ${key} placeholder in a table name with the prefix
 * ConfigPersistencia holds for that key, or with nothing.
 */
package com.briderix.framework.persistencia.jpa;

import org.apache.commons.lang.StringUtils;
import org.hibernate.cfg.DefaultComponentSafeNamingStrategy;

public class NamingStrategy extends DefaultComponentSafeNamingStrategy {

	private static final long serialVersionUID = 4815162342L;

	@Override
	public String tableName(final String tableName) {
		String name = super.tableName(tableName);
		if (name.contains("$")) {

			String idPrefijo = StringUtils.substringBetween(name, "${", "}");
			String prefijo = ConfigPersistencia.getInstance().getPrefix(idPrefijo);

			// The regex is greedy, so it runs to the last "}". For example, "${app}USER" with
			// prefix "APP_" becomes "APP_USER".
			name = name.replaceFirst("\\$\\{.*\\}", prefijo);

		}
		return name;
	}

}
