/*
 * Runs the example's DAO and bridge against the database of the example's persistence unit, with
 * one EntityManager per test. abrir deletes every task first, so each test starts from an empty
 * table and the counts it asserts come only from the rows it creates. The tests fix the DAO's
 * contract: which calls throw ExcepcionDatosNoEncontrados when nothing matches and which return 0,
 * how templates and field searches match text, and which CodigoError each failure carries. The
 * last tests cover BigResultSet, the mapped table prefix and commit or rollback through the
 * bridge.
 */
package com.briderix.ejemplo.persistencia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.jboss.seam.transaction.Transaction;
import org.jboss.seam.transaction.UserTransaction;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.briderix.ejemplo.modelo.Tarea;
import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionDatosNoEncontrados;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionNoBorrado;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionNoCreado;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionResultadoNoUnico;
import com.briderix.framework.persistencia.jpa.BigResultSet;
import com.briderix.framework.persistencia.jpa.NamingStrategy;

/**
 * The generic JPA DAO, BigResultSet, the table prefixes and the bridge's transactions, through the
 * example's entity on H2.
 */
public class TareaDaoTest {
	private EntityManager em;
	private TareaDao dao;

	@Before
	public void abrir() throws Exception {
		em = Persistencia.crearEntityManager();
		dao = new TareaDao(em);
		// Tasks with a parent are deleted first, so that the unconditional delete after them isn't
		// blocked by the foreign key (borrarUnaTareaReferenciadaEsViolacionDeFk shows that block).
		dao.deleteByWhere("padre is not null");
		dao.deleteByWhere("1=1");
	}

	@After
	public void cerrar() {
		em.close();
	}

	@Test
	public void crearBuscarActualizarYBorrar() throws Exception {
		Tarea a = dao.create(new Tarea("Comprar pan", 2));
		dao.create(new Tarea("Pagar recibos", 1));
		dao.create(new Tarea("Comprar leche", 3));
		// Detaching keeps the id, so creating the same task again collides with the stored row and
		// fails with ERROR_NO_DEFINIDO.
		em.detach(a);
		try {
			dao.create(a);
			fail();
		} catch (ExcepcionNoCreado e) {
			assertEquals(CodigoError.ERROR_NO_DEFINIDO, e.getCodigoError());
		}
		a.setPrioridad(5);
		dao.update(a);
		// Clearing the persistence context makes the next lookup read the stored priority instead
		// of the cached entity.
		em.clear();

		assertEquals(Integer.valueOf(5), dao.findByPrimaryKey(a.getId()).getPrioridad());
		assertEquals(3, dao.findAll().size());
		assertEquals(3, dao.countAll());
		// With priorities 5, 1 and 3, false sorts in descending order, so the task with priority 5
		// comes first.
		assertEquals("Comprar pan", dao.findAllOrderedBy("prioridad", false).get(0).getNombre());
		// The sentence is used as written: priority 1 comes first, and nombre breaks ties.
		assertEquals("Pagar recibos", dao.findAllOrderedBySentence("prioridad asc, nombre").get(0).getNombre());
		assertEquals(2, dao.findAllLimited(2).size());
		assertEquals(3, dao.findAllLimited().size());
		// With three rows, this call returns two.
		assertEquals(1, dao.findAllOrderedByLimit("nombre", true, 1, 5).size() - 1);
		// Priorities 5 and 3 are above 1, which gives 2.
		assertEquals(2, dao.findByWhere("prioridad > 1").size());
		assertEquals(2, dao.countByWhere("prioridad > 1"));
		// Field search matches part of the text regardless of case: "comprar" finds both tasks
		// that start with "Comprar".
		assertEquals(2, dao.findByField("nombre", "comprar").size());
		assertEquals("Pagar recibos", dao.findUniqueByField("nombre", "pagar").getNombre());
		assertEquals(1, dao.findExactByField("prioridad", 3).size());

		// Each row is a map from column position to value, so key 0 is nombre and key 1 is
		// prioridad.
		List<Map<Integer, Object>> filas = dao.getResultListByQuery("select e.nombre, e.prioridad from Tarea e order by e.prioridad");
		assertEquals("Pagar recibos", filas.get(0).get(0));
		assertEquals(Integer.valueOf(1), filas.get(0).get(1));

		// Returns the number of rows updated; extra arguments add more set clauses, as on the next
		// line.
		assertEquals(2, dao.updateWhereSet("nombre like 'Comprar%'", "terminada = true"));
		assertEquals(2, dao.updateWhereSet("terminada = true", "prioridad = 9", "nombre = 'Hecha'"));
		assertEquals(2, dao.countByWhere("terminada = true"));
		assertEquals(2, dao.deleteByWhere("terminada = true"));
		dao.deleteByPrimaryKey(dao.findUniqueByField("nombre", "pagar").getId());
		assertEquals(0, dao.countAll());
	}

	/**
	 * On an empty table, the lookup by key, findAll and a unique search all throw instead of
	 * returning null or an empty list. The unique search throws the plain exception, not the
	 * subclass for several matches.
	 */
	@Test
	public void sinDatosLanzaExcepcionDatosNoEncontrados() throws Exception {
		try {
			dao.findByPrimaryKey(999L);
			fail();
		} catch (ExcepcionDatosNoEncontrados e) {
			assertEquals(CodigoError.ERROR_DATOS_NO_ENCONTRADOS, e.getCodigoError());
		}
		try {
			dao.findAll();
			fail();
		} catch (ExcepcionDatosNoEncontrados e) {
		}
		try {
			dao.findUniqueByField("nombre", "nada");
			fail();
		} catch (ExcepcionDatosNoEncontrados e) {
			assertFalse(e instanceof ExcepcionResultadoNoUnico);
		}
	}

	/**
	 * A template ignores its null fields and matches text like findByField does, so "revisar"
	 * matches both tasks and the unique finder refuses them.
	 */
	@Test
	public void busquedaUnicaConDosCoincidenciasNoEsUnica() throws Exception {
		dao.create(new Tarea("Revisar informe", 1));
		dao.create(new Tarea("Revisar correo", 1));
		try {
			dao.findUniqueUsingTemplate(new Tarea("revisar", null));
			fail();
		} catch (ExcepcionResultadoNoUnico e) {
		}
	}

	@Test
	public void plantillaLikeSobreTextoYExacta() throws Exception {
		dao.create(new Tarea("Llamar al banco", 1));
		dao.create(new Tarea("Llamar", 2));
		dao.create(new Tarea("Escribir", 1));

		// The plain template matches part of the text regardless of case: "LLAMAR" finds "Llamar
		// al banco" and "Llamar". Adding priority 1 leaves only the first of them.
		assertEquals(2, dao.findUsingTemplate(new Tarea("LLAMAR", null)).size());
		assertEquals(1, dao.findUsingTemplate(new Tarea("llamar", 1)).size());
		// A null name matches any name, so this counts the two tasks with priority 1.
		assertEquals(2, dao.countUsingTemplate(new Tarea(null, 1)));

		// The exact template compares whole values with case: "Llamar" matches one task and
		// "llamar" matches none.
		assertEquals(1, dao.findUsingExactTemplate(new Tarea("Llamar", null)).size());
		assertEquals(0, dao.countUsingExactTemplate(new Tarea("llamar", null)));
		assertEquals(Integer.valueOf(2), dao.findUniqueUsingExactTemplate(new Tarea("Llamar", null)).getPrioridad());
	}

	@Test
	public void borrarUnaTareaReferenciadaEsViolacionDeFk() throws Exception {
		try {
			// A missing key and a key still referenced by a child both give ExcepcionNoBorrado,
			// told apart by the code: ERROR_NO_EXISTE or ERROR_FK_VIOLATE.
			dao.deleteByPrimaryKey(999L);
			fail();
		} catch (ExcepcionNoBorrado e) {
			assertEquals(CodigoError.ERROR_NO_EXISTE, e.getCodigoError());
		}
		Tarea padre = dao.create(new Tarea("padre", 1));
		Tarea hija = new Tarea("hija", 2);
		hija.setPadre(padre);
		dao.create(hija);
		try {
			dao.deleteByPrimaryKey(padre.getId());
			fail();
		} catch (ExcepcionNoBorrado e) {
			assertEquals(CodigoError.ERROR_FK_VIOLATE, e.getCodigoError());
		}
	}

	@Test
	public void actualizacionesYBorradosSinCoincidenciasOSinWhere() throws Exception {
		dao.create(new Tarea("Una", 1));
		try {
			// An update that matches no row throws with ERROR_DATOS_NO_ENCONTRADOS, while a delete
			// that matches no row returns 0 (last line). A null where throws ERROR_CONSULTA_VACIA
			// in both cases.
			dao.updateWhereSet("prioridad = 7", "nombre = 'Otra'");
			fail();
		} catch (ExcepcionNoCreado e) {
			assertEquals(CodigoError.ERROR_DATOS_NO_ENCONTRADOS, e.getCodigoError());
		}
		try {
			dao.updateWhereSet(null, "nombre = 'Otra'");
			fail();
		} catch (ExcepcionNoCreado e) {
			assertEquals(CodigoError.ERROR_CONSULTA_VACIA, e.getCodigoError());
		}
		try {
			dao.deleteByWhere(null);
			fail();
		} catch (ExcepcionNoBorrado e) {
			assertEquals(CodigoError.ERROR_CONSULTA_VACIA, e.getCodigoError());
		}
		assertEquals(0, dao.deleteByWhere("prioridad = 7"));
	}

	@Test
	public void bigResultSetSeLeePorBloques() throws Exception {
		UserTransaction transaccion = Transaction.instance();
		transaccion.begin();
		transaccion.enlist(em);
		// Task i gets priority i, so when ordered by priority the position of each row equals the
		// number in its name.
		for (int i = 0; i < 1500; i++) {
			dao.create(new Tarea("t" + i, i));
		}
		// The 1500 inserts share one transaction and one commit.
		dao.commit(transaccion);

		BigResultSet resultado = dao.findBigResultSetByWhere("prioridad >= 0 ORDER BY prioridad");
		assertEquals(1500, resultado.size());
		// Reads a far index before a near one, so access doesn't have to go forward through the
		// blocks.
		assertEquals("t1200", ((Tarea) resultado.get(1200)).getNombre());
		assertEquals("t5", ((Tarea) resultado.get(5)).getNombre());
		int leidas = 0;
		for (Iterator it = resultado.iterator(); it.hasNext(); leidas++) {
			assertEquals("t" + leidas, ((Tarea) it.next()).getNombre());
		}
		assertEquals(1500, leidas);
		List filas = resultado.subList(100, 1300);
		assertEquals(1200, filas.size());
		// The sublist starts at 100, so its index 1199 is row 1299 of the full result.
		assertEquals("t1299", ((Tarea) filas.get(1199)).getNombre());
		assertEquals(1500, dao.getBigResultSetListByQuery("select e.nombre from Tarea e ORDER BY e.prioridad").size());
	}

	@Test
	public void prefijoDeTablaDesdeElMapping() throws Exception {
		dao.create(new Tarea("Con prefijo", 1));
		// The native query names the prefixed table, which shows that the mapping's prefix was
		// applied to the real table name.
		Number filas = (Number) em.createNativeQuery("select count(*) from EJ_TAREA").getSingleResult();
		assertEquals(1, filas.intValue());
		// The ${sin_clave} part is removed, leaving only OTRA.
		assertEquals("OTRA", new NamingStrategy().tableName("${sin_clave}OTRA"));
	}

	@Test
	public void commitYRollbackPorElBridge() throws Exception {
		TareaBridge bridge = new TareaBridge(dao);
		UserTransaction transaccion = Transaction.instance();

		transaccion.begin();
		transaccion.enlist(em);
		bridge.save(new Tarea("Descartada", 1));
		bridge.rollback();
		// After a rollback through the bridge, the transaction is no longer active and the saved
		// task is gone.
		assertFalse(transaccion.isActive());
		assertEquals(0, bridge.countAll());

		transaccion.begin();
		transaccion.enlist(em);
		bridge.save(new Tarea("Guardada", 1));
		bridge.commit();
		// A second EntityManager sees the committed row, which shows the commit reached the
		// database and not just this context.
		EntityManager otro = Persistencia.crearEntityManager();
		try {
			assertEquals(1, new TareaDao(otro).findByField("nombre", "Guardada").size());
		} finally {
			otro.close();
		}
		assertTrue(bridge.existsByPrimaryKey(bridge.findAll().get(0).getId()));
	}
}
