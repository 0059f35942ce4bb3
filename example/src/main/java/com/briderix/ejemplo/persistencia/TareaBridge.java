/*
 * The table name prefix used below is resolved by the framework. Text search works on the nombre
 * field only, and save picks create or update from the entity's id. Paged text search slices the
 * full DAO result in memory instead of asking the DAO for a page.
 */
package com.briderix.ejemplo.persistencia;

import java.util.List;
import java.util.Map;

import com.briderix.ejemplo.modelo.Tarea;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionDatosNoEncontrados;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionNoBorrado;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionNoCreado;
import com.briderix.framework.persistencia.jpa.GenericBridge;
import com.briderix.framework.persistencia.jpa.SeamDAO;

/**
 * The example's service over TareaDao: plain delegation to the DAO.
 */
public class TareaBridge extends GenericBridge<Tarea> {

	/**
	 * Fixed at construction, and also returned by getDao for the generic base class.
	 */
	private final TareaDao dao;

	public TareaBridge(TareaDao dao) {
		this.dao = dao;
	}

	@Override
	protected SeamDAO getDao() {
		return dao;
	}

	@Override
	public Tarea findByPrimaryKey(Long id) throws ExcepcionDatosNoEncontrados {
		return dao.findByPrimaryKey(id);
	}

	@Override
	public boolean existsByPrimaryKey(Long id) {
		return dao.existsByPrimaryKey(id);
	}

	@Override
	public void deleteByPrimaryKey(Long id) throws ExcepcionNoBorrado {
		dao.deleteByPrimaryKey(id);
	}

	@Override
	public int updateWhereSet(String where, String... sets) throws ExcepcionNoCreado {
		// Returns the DAO's count of updated rows.
		return dao.updateWhereSet(where, sets);
	}

	@Override
	public long deleteByWhere(String where) throws ExcepcionNoBorrado {
		// Returns the DAO's count of deleted rows.
		return dao.deleteByWhere(where);
	}

	@Override
	public List<Tarea> findAll() throws ExcepcionDatosNoEncontrados {
		return dao.findAll();
	}

	@Override
	public List<Tarea> findAllLimited(int limit) throws ExcepcionDatosNoEncontrados {
		return dao.findAllLimited(limit);
	}

	@Override
	public List<Tarea> findAllLimited() throws ExcepcionDatosNoEncontrados {
		return dao.findAllLimited();
	}

	@Override
	public long countAll() {
		return dao.countAll();
	}

	@Override
	public List<Tarea> findAllOrderedBy(String orden) throws ExcepcionDatosNoEncontrados {
		return dao.findAllOrderedBy(orden);
	}

	@Override
	public List<Tarea> findAllOrderedBy(String orden, boolean ascendente) throws ExcepcionDatosNoEncontrados {
		return dao.findAllOrderedBy(orden, ascendente);
	}

	@Override
	public List<Tarea> findAllOrderedByLimit(String orden, boolean ascendente, int inicio, int cantidad)
			throws ExcepcionDatosNoEncontrados {
		return dao.findAllOrderedByLimit(orden, ascendente, inicio, cantidad);
	}

	@Override
	public List<Tarea> findAllOrderedByLimit(String orden, boolean ascendente) throws ExcepcionDatosNoEncontrados {
		return dao.findAllOrderedByLimit(orden, ascendente);
	}

	@Override
	public List<Tarea> findAllOrderedBySentence(String sentencia) throws ExcepcionDatosNoEncontrados {
		return dao.findAllOrderedBySentence(sentencia);
	}

	@Override
	public List<Tarea> findByWhere(String where) throws ExcepcionDatosNoEncontrados {
		return dao.findByWhere(where);
	}

	@Override
	public long countByWhere(String where) {
		return dao.countByWhere(where);
	}

	@Override
	public List<Tarea> findByWhereLimit(String where, int init, int all) throws ExcepcionDatosNoEncontrados {
		return dao.findByWhereLimit(where, init, all);
	}

	@Override
	public List<Tarea> findByWhereLimit(String where) throws ExcepcionDatosNoEncontrados {
		return dao.findByWhereLimit(where);
	}

	@Override
	public List<Tarea> searchByText(String texto) throws ExcepcionDatosNoEncontrados {
		// Searches by the nombre field alone, with the text as given to the DAO.
		return dao.findByField("nombre", texto);
	}

	@Override
	public List<Tarea> searchByTextLimit(String texto) throws ExcepcionDatosNoEncontrados {
		// The page start and size come from the DAO's own first-result and max-results settings.
		return searchByTextLimit(texto, dao.getFirstResult(), dao.getMaxResults());
	}

	@Override
	public List<Tarea> searchByTextLimit(String texto, int init, int all) throws ExcepcionDatosNoEncontrados {
		// Loads every match before slicing, so the cost grows with the total number of matches,
		// not with the page size.
		List<Tarea> lista = dao.findByField("nombre", texto);
		// A start at or past the end throws instead of returning an empty page. With 35 matches, a
		// start of 35 throws, while a start of 30 with size 10 gives subList(30, 35), which is 5
		// tasks.
		if (init >= lista.size()) {
			throw new ExcepcionDatosNoEncontrados();
		}
		// The returned subList is a view backed by the DAO's list.
		return lista.subList(init, Math.min(lista.size(), init + all));
	}

	@Override
	public Tarea save(Tarea entidad) throws ExcepcionNoCreado {
		// A null id means the task was never inserted, because the database assigns ids on insert.
		if (entidad.getId() == null) {
			// The create path returns whatever the DAO gives back, while the update path below
			// returns the argument itself.
			return dao.create(entidad);
		}
		dao.update(entidad);
		return entidad;
	}

	@Override
	public List<Tarea> findUsingTemplate(Tarea plantilla) throws ExcepcionDatosNoEncontrados {
		return dao.findUsingTemplate(plantilla);
	}

	@Override
	public long countUsingTemplate(Tarea plantilla) {
		return dao.countUsingTemplate(plantilla);
	}

	@Override
	public Tarea findUniqueUsingTemplate(Tarea plantilla) throws ExcepcionDatosNoEncontrados {
		return dao.findUniqueUsingTemplate(plantilla);
	}

	@Override
	public List<Tarea> findUsingExactTemplate(Tarea plantilla) throws ExcepcionDatosNoEncontrados {
		return dao.findUsingExactTemplate(plantilla);
	}

	@Override
	public long countUsingExactTemplate(Tarea plantilla) {
		return dao.countUsingExactTemplate(plantilla);
	}

	@Override
	public Tarea findUniqueUsingExactTemplate(Tarea plantilla) throws ExcepcionDatosNoEncontrados {
		return dao.findUniqueUsingExactTemplate(plantilla);
	}

	@Override
	public List<Map<Integer, Object>> getResultListByQuery(String query) throws ExcepcionDatosNoEncontrados {
		return dao.getResultListByQuery(query);
	}

	@Override
	public List<Map<Integer, Object>> getResultListByQueryLimit(String query, int offsetStart, int offsetEnd)
			throws ExcepcionDatosNoEncontrados {
		return dao.getResultListByQueryLimit(query, offsetStart, offsetEnd);
	}

	@Override
	public List<Map<Integer, Object>> getResultListByQueryLimit(String query) throws ExcepcionDatosNoEncontrados {
		return dao.getResultListByQueryLimit(query);
	}
}
