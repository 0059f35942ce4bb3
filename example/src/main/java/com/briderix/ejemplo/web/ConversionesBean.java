/*
 * Gives converters both filled and empty values: fecha, activo, marcado, numero and texto start
 * set, while importe, cantidad and entero start null until a form sets them.
 */
package com.briderix.ejemplo.web;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Session bean with one value for each of the framework's converters.
 */
public class ConversionesBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Taken when the bean is created, not when a page shows it.
	 */
	private Date fecha = new Date();
	private Boolean activo = Boolean.TRUE;
	private Long marcado = 1L;
	/**
	 * Has digits above a thousand and a fractional part, so both show when it is formatted.
	 */
	private Double numero = 1234.5;
	private BigDecimal importe;
	private Integer cantidad;
	private Long entero;
	/**
	 * The markup and length let converters that escape and truncate show a visible effect.
	 */
	private String texto = "Texto de ejemplo con <b>marcas</b> HTML que es bastante largo para que los convertidores "
			+ "de truncado lo corten a veinticinco, cincuenta, cien o ciento cincuenta caracteres cuando se muestra.";

	public Date getFecha() {
		return fecha;
	}

	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}

	public Boolean getActivo() {
		return activo;
	}

	public void setActivo(Boolean activo) {
		this.activo = activo;
	}

	public Long getMarcado() {
		return marcado;
	}

	public void setMarcado(Long marcado) {
		this.marcado = marcado;
	}

	public Double getNumero() {
		return numero;
	}

	public void setNumero(Double numero) {
		this.numero = numero;
	}

	public BigDecimal getImporte() {
		return importe;
	}

	public void setImporte(BigDecimal importe) {
		this.importe = importe;
	}

	public Integer getCantidad() {
		return cantidad;
	}

	public void setCantidad(Integer cantidad) {
		this.cantidad = cantidad;
	}

	public Long getEntero() {
		return entero;
	}

	public void setEntero(Long entero) {
		this.entero = entero;
	}

	public String getTexto() {
		return texto;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}
}
