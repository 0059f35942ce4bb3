package com.briderix.framework.juntaandalucia.firma.jsftools.renderer;

import com.briderix.framework.core.entidades.FicheroVO;
import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.juntaandalucia.firma.jsftools.component.FirmaFicheroAfirma4TagComponent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.faces.application.ViewHandler;
import javax.faces.component.UIComponent;
import javax.faces.component.html.HtmlCommandLink;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.myfaces.renderkit.html.ext.HtmlLinkRenderer;
import org.apache.myfaces.shared_tomahawk.renderkit.ViewSequenceUtils;
import org.jboss.seam.ui.component.UIAction;
import org.jboss.seam.ui.component.UIConversationId;
import org.jboss.seam.ui.util.ViewUrlBuilder;

/**
 * Clase que genera el HTML donde se encuentra el componente que se encarga de
 * firmar el fichero enviado en el árbol DOM
 */

public class FirmaFicherosAfirma4TagRender extends HtmlLinkRenderer {

	/**
	 * Decodificación que no realiza nada.
	 */
	public void decode(FacesContext context, UIComponent component) {

	}

	/**
	 * Renderizado que muestra el link para realizar el acto de firma. Para
	 * iniciar este proceso se obtiene el idfirma, así como, el resto de
	 * parametros necesarios.
	 */
	public void encodeBegin(FacesContext context, UIComponent component) throws IOException {

		FirmaFicheroAfirma4TagComponent firmaComponent = (FirmaFicheroAfirma4TagComponent) component;
		FicheroVO fichero = firmaComponent.getFirmaVO();
		String anagrama = firmaComponent.getAnagrama();


		ResponseWriter out = context.getResponseWriter();
		
		ViewHandler handler = context.getApplication().getViewHandler();
		
		
		/*
		 * Si aún no se han detectado los componentes se muestra la espera y el
		 * script de detección; si no, se inicia la firma y se renderiza el
		 * código JS necesario para realizar el acto de firma.
		 */
		if(necesitaDeteccionComponentes()){
			
			out.startElement("img", null);
			String urlImg = handler.getResourceURL(context,"weblet://firmaFichero/deteccionComponentes/img/espere_porfavor.gif");
			out.writeAttribute("src", urlImg, null);
			out.writeAttribute("width", "150", null);
			out.writeAttribute("height","89", null);
			out.endElement("img");
			
			
			out.write("<p>Espere mientras se detectan los componentes necesarios para iniciar la firma.</p>");
			
			
		
			out.write("<!-- Detección de componentes -->");
			
			String deteccionComponentes = handler.getResourceURL(context,"weblet://firmaFichero/deteccionComponentes/Detector.js");
			
			
			out.startElement("script", null);
			out.writeAttribute("type", "text/javascript", null);
			out.writeAttribute("src", deteccionComponentes, null);
			out.writeAttribute("charset", "utf-8", null);
			out.endElement("script");
		}else{
		
		
			
			StringBuffer datosFirma = new StringBuffer();
			

			try {
				
				// The anagram is checked before iniciarFirma, so a missing user never starts a
				// signing operation.
				if (anagrama == null){
					throw new ExcepcionServicio(CodigoError.ERROR_PARAMETRO_INCORRECTO,"No se ha indicado un Anagrama.");
				}
				
			
				// Se inicia la firma: se obtiene el idfirma y se rellenan
				// los datos a firmar.
				String idfirma = firmaComponent.iniciarFirma(fichero, context,datosFirma);
				

				
				if (idfirma == null) {
					throw new ExcepcionServicio(CodigoError.ERROR_PARAMETRO_INCORRECTO,"El idfirma no ha podido ser generado.");
				}

				
				// Añadimos el javascript que contiene las funciones necesarias
				// para iniciar el
				// proceso de firma en el cliente.
				
				
				String deteccionComponentes = handler.getResourceURL(context, "weblet://firmaFichero/scriptfirma.js");
				
				// Se añade el JavaScript de firma
				out.startElement("script", null);
				out.writeAttribute("type", "text/javascript", null);
				out.writeAttribute("src", deteccionComponentes, null);
				out.writeAttribute("charset", "utf-8", null);
				out.endElement("script");
				

				// Se obtienen el idfirma, los datos a firmar y la URL de envío
				
				String datos = datosFirma.toString();
				// The form posts to the component's action with the Seam conversation id, so the
				// submitted signature returns to the same conversation.
				String url = encodeUrl(context, component);
							

				// Se añade el formulario de datos de firma (firma, idfirma y anagrama)
				out.write("<form name=\"datosFirma\" method=\"post\" action=\"" + escaparHtml(url) + "\" >\n");
				out.write("<input type=\"hidden\" name=\"firma\"/>\n");
				out.write("<input type=\"hidden\" name=\"idfirma\" value=\"" + escaparHtml(idfirma) + "\"/>\n");
				out.write("<input type=\"hidden\" name=\"anagrama\" value=\"" + escaparHtml(anagrama) + "\"/>\n");
				out.write("</form>");
				
				// CAJA FIRMA:
				
				out.write("<!-- Fichero a firmar:" + escaparHtml(fichero.getNombreoriginal()) + " -->");
				
				String elFichero = firmaComponent.getELFicheroFirmar();
				// The download resource name carries the EL expression of the file in Base64, for
				// example "#{f}" becomes "I3tmfQ==". elFichero is null when the tag has no fichero
				// binding, which throws here.
				String urlFichero = handler.getResourceURL(context, "weblet://firmaFichero/autogenerated_"+ new String(Base64.encodeBase64(elFichero.getBytes())));
				String css = handler.getResourceURL(context, "weblet://firmaFichero5/estiloFirma.css");

				
				out.startElement("style", null);
				out.writeAttribute("type", "text/css", null);
				out.writeAttribute("media", "screen", null);
				out.writeAttribute("charset", "utf-8", null);
				out.write("@import url("+css+");");
				out.endElement("style");
				
				
				
				out.write("<div id=\"cajitaArcanaFirma\">\n");
				out.write("<div class=\"textoCajitaArcanaFirma\">\n");
				out.write("<p class=\"titulo\"><strong>Firma de fichero</strong></p>\n");
				out.write("<p>Usted está a punto de firmar digitalmente un documento. Este proceso requiere tener instalada la <a target=\"_blank\" href=\"http://java.com/java/download/index.jsp?cid=jdp113526\" title=\"Página de instalación de la Máquina Virtual de Java\">Máquina Virtual de Java</a>, (JVM), un Certificado Digital válido, y permisos para que se instale correctamente el componente de firma.</p>\n");
				out.write("<div class=\"faqCajitaArcanaFirma\">\n");
				out.write("<p>Si tiene algunda duda, le recomendamos que revise la página de <a target=\"_blank\" href=\"https://ayuda.example/consultaFaq.do?action=1\" title=\"Preguntas frecuentes sobre la firma electrónica\">preguntas frecuentes sobre firma electrónica</a></p>\n");
				out.write("</div>\n");
				out.write("</div>\n");
				out.write("<div class=\"enlaceCajitaArcanaFirma\">\n");
				out.write("<p>Si desea revisar el fichero antes de firmarlo, <a href=\"" + urlFichero + "\" target=\"_blank\" title=\"Fichero a firmar\">puede descargarlo desde aquí</a></p>\n");
				out.write("</div>\n");
				out.write("</div>\n");
				out.write("<p>\n");
				// The hash is placed unescaped inside a JavaScript string; Base64 output contains
				// no quotes, so this relies on datos staying Base64.
				out.write("<button name=\"boton\"  class=\"botonFirmar espere\" onclick=\"Firmar('"+ datos + "')\" >Firmar y enviar</button>\n");
				out.write("</p>\n");
				
			
										
				out.write("<!-- Fichero a firmar:" + escaparHtml(fichero.getNombreoriginal()) + " -->");

				}
			catch (ExcepcionServicio e) {
				e.printStackTrace();
				// Service errors are shown to the user inside the page instead of aborting
				// rendering, with the message escaped.
				out.write("<p>Hay errores internos en el servidor, intentelo mas tarde. "+ escaparHtml(e.getMessage())+ "</p>");
				}
			}
		}



	/**
	 * Codifica un texto para incluirlo en el HTML generado.
	 */
	private static String escaparHtml(String texto) {
		// String.valueOf turns null into the text "null", so callers never get an exception here.
		String valor = String.valueOf(texto);
		StringBuilder sb = new StringBuilder(valor.length());
		for (int i = 0; i < valor.length(); i++) {
			char c = valor.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Metodo que debe de comprobar si ya se ha realizado las comprobaciones necesarias para detectar si la máquina virtual esta operativa
	 * Tambien grabará una cookie asegurandose de que ya ha accedido
	 * @return true si aún hay que detectar los componentes
	 */
	protected boolean necesitaDeteccionComponentes(){
		FacesContext contexto = FacesContext.getCurrentInstance();
		ExternalContext exContext = contexto.getExternalContext();
		HttpServletRequest request = (HttpServletRequest) exContext.getRequest();
		
		//se ha hecho una comprovacion anteriormente?
		if(request.getParameter("deteccionOK")!=null){
			
			Cookie cookie = new Cookie("deteccion_Afirma_briderix","ok");
			// The cookie lasts five years: 86400 seconds per day times 365 times 5, which is
			// 157,680,000 seconds and fits in an int.
			cookie.setMaxAge(86400 * 365 * 5);
			
			((HttpServletResponse)exContext.getResponse()).addCookie(cookie);
			return false;
		}else{
				
			Cookie[] cookies = request.getCookies();
			
			// getCookies returns null when the request has no cookies, which counts the same as
			// not having the detection cookie.
			if (cookies!=null){
				for(int i=0;i<cookies.length;i++){
					Cookie cookie = cookies[i];
					if(cookie.getName().equals("deteccion_Afirma_briderix")){
						return false;
					}
				}
				return true;
			}
			
			return true;
		}
	}
	
	
	
	
	/**
	 * Codifica la URL de la acción y la conversación con el ViewUrlBuilder de
	 * Seam.
	 * 
	 * @param context
	 * @param component
	 * @return la URL codificada
	 */
	private String encodeUrl(FacesContext context, UIComponent component) {
		
		// Obtenemos el view id y la accion.
		String viewId = context.getViewRoot().getViewId();		
		// The component is cast to HtmlCommandLink and must have an action expression, or this
		// throws.
		String expresion = ((HtmlCommandLink) component).getActionExpression().getExpressionString();

		ViewUrlBuilder url = new ViewUrlBuilder(viewId, null);
		
		UIAction uiAction = new UIAction();
		uiAction.setAction(expresion);
		// An encoding failure is only printed, and the URL is still built without that parameter.
		try {
			url.addParameter(uiAction);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		UIConversationId uiConversationId = UIConversationId.newInstance();
		uiConversationId.setViewId(viewId);
		try {
			url.addParameter(uiConversationId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return url.getEncodedUrl();
	}

	/**
	 * Genera el atributo href del enlace.
	 * 
	 * @param facesContext
	 * @param writer
	 * @param component
	 */
	protected void renderHref(FacesContext facesContext, ResponseWriter writer, UIComponent component) throws IOException {
		
		
        String clientId = component.getClientId(facesContext);
        ViewHandler viewHandler = facesContext.getApplication().getViewHandler();
        String viewId = facesContext.getViewRoot().getViewId();
        String path = viewHandler.getActionURL(facesContext, viewId);

        StringBuffer hrefBuf = new StringBuffer(path);
        // The component parameter is added with '?' or '&' depending on whether the action URL
        // already has a query string.
        if (path.indexOf('?') == -1) {
            hrefBuf.append('?');
        } else {
            hrefBuf.append('&');
        }

        //  append parameter and clientId of this component
        final String hiddenFieldName = component.getClientId(facesContext);
        hrefBuf.append(hiddenFieldName);
        hrefBuf.append('=');
        hrefBuf.append(clientId);

        //  append jsf_sequence with value of current sequence for current view id
        hrefBuf.append("&jsf_sequence=");
        // jsf_sequence ties the link to the current view sequence so the request can be matched to
        // its saved view state.
        hrefBuf.append(ViewSequenceUtils.getViewSequence(facesContext));
        
        String href = facesContext.getExternalContext().encodeActionURL(hrefBuf.toString());
        // The URL goes through encodeActionURL twice, once when built and again when written.
        writer.writeURIAttribute("href", facesContext.getExternalContext().encodeActionURL(href), null);
    }
    


	/**
	 * Renderizado del cierre del link
	 */
	public void encodeEnd(FacesContext context, UIComponent component) throws IOException {

	}

}
