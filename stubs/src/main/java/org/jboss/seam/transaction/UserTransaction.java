/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.transaction.UserTransaction (Seam is not served by
 * any registry reached here). Only the members that this project calls.
 */
package org.jboss.seam.transaction;

import javax.persistence.EntityManager;
import javax.transaction.SystemException;

public interface UserTransaction extends javax.transaction.UserTransaction {

	boolean isActive() throws SystemException;

	/**
	 * Joins the entity manager's own transaction to this one, as Seam's managed persistence
	 * context does: it begins with it if it is not active and ends with its commit or rollback.
	 */
	void enlist(EntityManager entityManager) throws SystemException;
}
