/*
 * firmar reads the transaction id from the post, then the signature and the custodied document for
 * that id, and keeps them for the page's getters and download. A failure clears the id and keeps
 * the message.
 */
package com.briderix.ejemplo.web;

import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

import com.belraro.afirma.wsclient.utils.UtilsSignature;
import com.briderix.framework.core.entidades.FicheroVO;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.jsftools.controller.ControllerJsfGenerico;
import com.briderix.framework.juntaandalucia.firma.utiles.AfirmaClientUtil;

/**
 * Two-phase signing with @firma 5 of the example's file that the page names (parameter fichero):
 * the signing tag's post goes to firmar, which reads the signature and the custodied document back.
 */
public class Firma5Bean extends ControllerJsfGenerico {
	private static final long serialVersionUID = 1L;

	private String idTransaccion;
	private byte[] firma;
	private byte[] documento;
	private String nombre;
	private String error;

	public FicheroVO getFichero() {
		// Same lookup as the signing filter, so a bad name gives null.
		return FicherosFirmables.fichero(getSession().getServletContext(), getRequest().getParameter("fichero"));
	}

	public String firmar() {
		try {
			AfirmaClientUtil afirma = AfirmaClientUtil.getCurrentInstance();
			idTransaccion = afirma.procesarResultadoFirma(getRequest());
			firma = afirma.getFirma(idTransaccion);
			documento = afirma.getDocumentoCustodiado(idTransaccion);
			// Expects the session to hold the signed file under this key; if it does not, a
			// NullPointerException escapes the catch.
			nombre = ((FicheroVO) getSession().getAttribute("FICHERO_A_FIRMAR_SESSION")).getNombreoriginal();
			error = null;
		} catch (ExcepcionServicio e) {
			// firma and documento are not cleared, so they keep any earlier successful values.
			idTransaccion = null;
			error = e.getMessage();
		}
		// A null outcome makes JSF stay on the same page.
		return null;
	}

	public void descargarFirma() throws IOException {
		download(firma, getNombreFirma());
	}

	public String getNombreFirma() {
		// With format CMS; the test shows that cms gives the original name plus .p7s.
		return UtilsSignature.getServerSignatureFileName(nombre, "CMS");
	}

	public String getIdTransaccion() {
		return idTransaccion;
	}

	public String getFirmaBase64() {
		return Base64.encodeBase64String(firma);
	}

	public String getDocumentoTexto() throws IOException {
		return new String(documento, "UTF-8");
	}

	public String getError() {
		return error;
	}
}
