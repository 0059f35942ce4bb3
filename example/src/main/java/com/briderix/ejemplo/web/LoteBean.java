/*
 * Signs a batch in two requests. preparar passes every signable file of the servlet context to the
 * @firma 5 client and keeps the transaction id and hash it returns. firmar later sends that same
 * transaction id together with the signature and certificate that the page posted back. mensaje
 * holds either the result or the service's error message. Both actions return null, so JSF stays
 * on the same page.
 */
package com.briderix.ejemplo.web;

import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;

import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.juntaandalucia.firma.utiles.Afirma5ClientUtil;
import com.briderix.framework.juntaandalucia.firma.utiles.AfirmaClientUtil;

/**
 * Batch signing with @firma 5 of all the example's files: preparar stores them and gives the hash
 * to sign; firmar sends the posted signature and certificate for the batch's transaction.
 */
public class LoteBean {

	private String transaccion;
	private String hash;
	private String certificado;
	private String firma;
	private String mensaje;

	public String preparar() {
		ServletContext contexto = (ServletContext) FacesContext.getCurrentInstance().getExternalContext().getContext();
		try {
			// Element 0 of the returned array is the transaction id and element 1 is the hash to
			// sign. firmar reads transaccion, so it depends on preparar having run first on this
			// instance.
			String[] lote = afirma().prepararFirmaEnLote(FicherosFirmables.todos(contexto));
			transaccion = lote[0];
			hash = lote[1];
			// Clears any error from an earlier attempt once preparation succeeds.
			mensaje = null;
		} catch (ExcepcionServicio e) {
			mensaje = e.getMessage();
		}
		return null;
	}

	public String firmar() {
		try {
			afirma().procesasFirmaEnBloqueF3(transaccion, firma, certificado);
			mensaje = "Lote firmado";
		} catch (ExcepcionServicio e) {
			mensaje = e.getMessage();
		}
		return null;
	}

	private static Afirma5ClientUtil afirma() throws ExcepcionServicio {
		// The current client is cast because the batch methods called here are declared on
		// Afirma5ClientUtil.
		return (Afirma5ClientUtil) AfirmaClientUtil.getCurrentInstance();
	}

	public String getTransaccion() {
		return transaccion;
	}

	public String getHash() {
		return hash;
	}

	public String getCertificado() {
		return certificado;
	}

	public void setCertificado(String certificado) {
		this.certificado = certificado;
	}

	public String getFirma() {
		return firma;
	}

	public void setFirma(String firma) {
		this.firma = firma;
	}

	public String getMensaje() {
		return mensaje;
	}
}
