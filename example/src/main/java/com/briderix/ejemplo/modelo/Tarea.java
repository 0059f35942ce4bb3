/*
 * JPA entity whose id the database generates on insert, so a new Tarea keeps a null id until it is
 * persisted. TareaBridge.save relies on that null to choose create over update.
 */
package com.briderix.ejemplo.modelo;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import com.briderix.framework.core.entidades.VO;

/**
 * The example's entity: a task, optionally under a parent task. The table name carries the
 * ${ejemplo} prefix key of META-INF/persistence-mapping.properties.
 */
@Entity
@Table(name = "${ejemplo}TAREA")
public class Tarea implements VO {
	private static final long serialVersionUID = 1L;

	/**
	 * IDENTITY means the id is known only after the insert has run.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;
	private String nombre;
	private Integer prioridad;
	/**
	 * A Boolean, so "not set" (null) is kept apart from false.
	 */
	private Boolean terminada;
	/**
	 * Only the day is stored, so any time of day is dropped.
	 */
	@Temporal(TemporalType.DATE)
	private Date fecha;
	/**
	 * Points to another Tarea row; a null value means the task has no parent.
	 */
	@ManyToOne
	private Tarea padre;

	public Tarea() {
	}

	/**
	 * Leaves terminada, fecha and padre null; DatosIniciales fills in the first two.
	 */
	public Tarea(String nombre, Integer prioridad) {
		this.nombre = nombre;
		this.prioridad = prioridad;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public Integer getPrioridad() {
		return prioridad;
	}

	public void setPrioridad(Integer prioridad) {
		this.prioridad = prioridad;
	}

	public Boolean getTerminada() {
		return terminada;
	}

	public void setTerminada(Boolean terminada) {
		this.terminada = terminada;
	}

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public Tarea getPadre() {
		return padre;
	}

	public void setPadre(Tarea padre) {
		this.padre = padre;
	}
}
