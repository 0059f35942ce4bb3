/*
 * Stand-in for JBoss Seam 2.0's org.jboss.seam.transaction.Transaction (Seam is not served by any
 * registry reached here). instance() gives the current thread's resource-local transaction, which
 * tracks begin, commit and rollback and ends the enlisted entity managers' transactions with it.
 */
package org.jboss.seam.transaction;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityTransaction;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.SystemException;

public class Transaction {

	private static final ThreadLocal<UserTransaction> current = new ThreadLocal<UserTransaction>() {
		@Override
		protected UserTransaction initialValue() {
			return new LocalTransaction();
		}
	};

	public static UserTransaction instance() {
		return current.get();
	}

	private static class LocalTransaction implements UserTransaction {
		private int status = Status.STATUS_NO_TRANSACTION;
		private final List<EntityManager> enlisted = new ArrayList<EntityManager>();

		public void begin() throws NotSupportedException {
			if (status != Status.STATUS_NO_TRANSACTION) {
				throw new NotSupportedException("transaction already active");
			}
			status = Status.STATUS_ACTIVE;
		}

		public void enlist(EntityManager entityManager) {
			if (!isActive()) {
				throw new IllegalStateException("no active transaction");
			}
			if (!enlisted.contains(entityManager)) {
				if (!entityManager.getTransaction().isActive()) {
					entityManager.getTransaction().begin();
				}
				enlisted.add(entityManager);
			}
		}

		public void commit() throws RollbackException {
			if (status == Status.STATUS_MARKED_ROLLBACK) {
				rollback();
				throw new RollbackException("transaction was marked for rollback");
			}
			if (status != Status.STATUS_ACTIVE) {
				throw new IllegalStateException("no active transaction");
			}
			try {
				// Each entity manager commits on its own, with no two-phase commit as JTA gives
				// over XA resources: if a later one fails, those already committed stay committed
				// and only the rest roll back.
				for (EntityManager em : enlisted) {
					EntityTransaction tx = em.getTransaction();
					if (tx.getRollbackOnly()) {
						throw new javax.persistence.RollbackException("entity transaction marked for rollback");
					}
					if (tx.isActive()) {
						tx.commit();
					}
				}
			} catch (RuntimeException e) {
				rollback();
				RollbackException rollbackException = new RollbackException(e.getMessage());
				rollbackException.initCause(e);
				throw rollbackException;
			}
			end();
		}

		public void rollback() {
			if (status == Status.STATUS_NO_TRANSACTION) {
				throw new IllegalStateException("no active transaction");
			}
			for (EntityManager em : enlisted) {
				if (em.getTransaction().isActive()) {
					em.getTransaction().rollback();
				}
			}
			end();
		}

		private void end() {
			enlisted.clear();
			status = Status.STATUS_NO_TRANSACTION;
		}

		public void setRollbackOnly() {
			if (status == Status.STATUS_NO_TRANSACTION) {
				throw new IllegalStateException("no active transaction");
			}
			status = Status.STATUS_MARKED_ROLLBACK;
		}

		public int getStatus() {
			return status;
		}

		public boolean isActive() {
			return status == Status.STATUS_ACTIVE;
		}

		/**
		 * The timeout is ignored here, whereas JTA's setTransactionTimeout sets it for
		 * transactions begun afterwards.
		 */
		public void setTransactionTimeout(int seconds) throws SystemException {
		}
	}
}
