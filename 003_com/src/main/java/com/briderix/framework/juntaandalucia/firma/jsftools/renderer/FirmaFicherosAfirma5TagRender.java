/*
 * Renders a JSF link component as a complete HTML block: a signing form when the component
 * supplies a file, or a certificate-login form when it does not. encodeBegin stores the file and a
 * send flag in the session and, for a file, starts a two-phase signature that fills a hash buffer.
 * It then writes script and style references resolved by the view handler, and a form whose post
 * target comes from encodeUrl. decode and encodeEnd do nothing, so all output comes from
 * encodeBegin. necesitaDeteccionComponentes keeps a detection mark in a cookie, and renderHref
 * builds a link URL from the client id and the view sequence.
 */
package com.briderix.framework.juntaandalucia.firma.jsftools.renderer;

import com.briderix.framework.core.entidades.FicheroVO;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;
import com.briderix.framework.juntaandalucia.firma.jsftools.component.FirmaFicheroAfirma5TagComponent;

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
 * Extends the Tomahawk link renderer but overrides decode, encodeBegin and encodeEnd, so the
 * inherited link encoding and decoding never run for this component.
 */
public class FirmaFicherosAfirma5TagRender extends HtmlLinkRenderer {

    /**
     * Empty body: nothing from the request, including the posted hidden fields, is applied to the
     * component by this renderer.
     */
    @Override
    public void decode(FacesContext context, UIComponent component) {
    }

    /**
     * Writes the whole widget in one pass. The session entries go in first, before any output, so
     * later requests in the same session can read both of them. A ServiceException from the
     * signing setup replaces the widget with an error paragraph.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void encodeBegin(FacesContext context, UIComponent component) throws IOException {
        // The cast throws ClassCastException if this renderer is bound to any other component
        // type.
        FirmaFicheroAfirma5TagComponent firmaComponent = (FirmaFicheroAfirma5TagComponent) component;

        // A null file selects the authentication branch below instead of the signing branch.
        FicheroVO fichero = firmaComponent.getFirmaVO();

        // a la session metemos el fichero a firmar
        context.getExternalContext().getSessionMap().put(FirmaFicheroAfirma5TagComponent.FICHERO_A_FIRMAR_SESSION, fichero);

        context.getExternalContext().getSessionMap()
                .put(FirmaFicheroAfirma5TagComponent.FICHERO_SEND_AFIRMA_SESSION, firmaComponent.getSendToContentToAfirma());

        firmaComponent.getAnagrama();

        ResponseWriter out = context.getResponseWriter();
        ViewHandler handler = context.getApplication().getViewHandler();
        // Output parameter filled by iniciarFirma2Fases and later put into the button's onclick.
        // It stays empty when no file is given, but then that button is not written.
        StringBuffer hashDatosAfirmar = new StringBuffer();

        // iniciarFirma2Fases is the first statement here, so if it throws, nothing from this block
        // has been written yet. IOException from the writer is not caught and propagates to the
        // caller.
        try {
            if (fichero != null) {
                firmaComponent.iniciarFirma2Fases(fichero, context, hashDatosAfirmar);
            }

            out.write("<!-- Inicio Afirma 5 client 3 (Firmatec)-->");
            String scripts = handler.getResourceURL(context, "weblet://firmaFichero5/common-js/time.js");
            out.startElement("script", null);
            out.writeAttribute("type", "text/javascript", null);
            out.writeAttribute("src", scripts, null);
            out.writeAttribute("charset", "utf-8", null);
            out.endElement("script");

            scripts = handler.getResourceURL(context, "weblet://firmaFichero5/common-js/instalador.js");
            out.startElement("script", null);
            out.writeAttribute("type", "text/javascript", null);
            out.writeAttribute("src", scripts, null);
            out.writeAttribute("charset", "utf-8", null);
            out.endElement("script");

            scripts = handler.getResourceURL(context, "weblet://firmaFichero5/common-js/deployJava.js");
            out.startElement("script", null);
            out.writeAttribute("type", "text/javascript", null);
            out.writeAttribute("src", scripts, null);
            out.writeAttribute("charset", "utf-8", null);
            out.endElement("script");

            scripts = handler.getResourceURL(context, "weblet://firmaFichero5/common-js/firma.js");
            out.startElement("script", null);
            out.writeAttribute("type", "text/javascript", null);
            out.writeAttribute("src", scripts, null);
            out.writeAttribute("charset", "utf-8", null);
            out.endElement("script");

            scripts = handler.getResourceURL(context, "weblet://firmaFichero5/common-js/htmlEscape.js");
            out.startElement("script", null);
            out.writeAttribute("type", "text/javascript", null);
            out.writeAttribute("src", scripts, null);
            out.writeAttribute("charset", "utf-8", null);
            out.endElement("script");

            scripts = handler.getResourceURL(context, "weblet://firmaFichero5/common-js/utils.js");
            out.startElement("script", null);
            out.writeAttribute("type", "text/javascript", null);
            out.writeAttribute("src", scripts, null);
            out.writeAttribute("charset", "utf-8", null);
            out.endElement("script");

            scripts = handler.getResourceURL(context, "weblet://firmaFichero5/common-js/styles.js");
            out.startElement("script", null);
            out.writeAttribute("type", "text/javascript", null);
            out.writeAttribute("src", scripts, null);
            out.writeAttribute("charset", "utf-8", null);
            out.endElement("script");

            scripts = handler.getResourceURL(context, "weblet://firmaFichero5/common-js/firmaWeb.js");
            out.startElement("script", null);
            out.writeAttribute("type", "text/javascript", null);
            out.writeAttribute("src", scripts, null);
            out.writeAttribute("charset", "utf-8", null);
            out.endElement("script");

            scripts = handler.getResourceURL(context, "weblet://firmaFichero5/constantes.js");
            out.startElement("script", null);
            out.writeAttribute("type", "text/javascript", null);
            out.writeAttribute("src", scripts, null);
            out.writeAttribute("charset", "utf-8", null);
            out.endElement("script");

            // The stylesheet is pulled in through an @import rule inside a style element, not a
            // link element.
            String css = handler.getResourceURL(context, "weblet://firmaFichero5/estiloFirma.css");
            out.startElement("style", null);
            out.writeAttribute("type", "text/css", null);
            out.writeAttribute("media", "screen", null);
            out.writeAttribute("charset", "utf-8", null);
            out.write("@import url(" + css + ");");
            out.endElement("style");

            // Loaded last, after all the common scripts and the constants file.
            String firma = handler.getResourceURL(context, "weblet://firmaFichero5/scriptfirmaBriderix.js");
            out.startElement("script", null);
            out.writeAttribute("type", "text/javascript", null);
            out.writeAttribute("src", firma, null);
            out.writeAttribute("charset", "utf-8", null);
            out.endElement("script");

            // Computed on every render. Without an action expression, the result depends on what
            // the session holds at that moment.
            String url = encodeUrl(context, component);

            out.write("<form id=\"formDatosFirmaAfirma5\" name=\"formDatosFirmaAfirma5\" method=\"post\" action=\"" + url
                    + "\" >\n");
            // Both hidden inputs are written empty. They carry ids, so page scripts can fill them
            // before the form is posted.
            out.write("<input type=\"hidden\" id=\"hiddenSignatureValue\" name=\"hiddenSignatureValue\"/>\n");
            out.write("<input type=\"hidden\" id=\"hiddenSignCertificateValue\" name=\"hiddenSignCertificateValue\"/>\n");
            if (fichero != null) {
                out.write("<div id=\"cajitaArcanaFirma\">\n");
                out.write("<div class=\"textoCajitaArcanaFirma\">\n");
                out.write("<p class=\"titulo\"><strong>Firma de fichero</strong></p>\n");
                out.write("<p>Usted está a punto de firmar digitalmente un documento. Este proceso requiere tener instalada la <a href=\"http://java.com/java/download/index.jsp?cid=jdp113526\" title=\"Página de instalación de la Máquina Virtual de Java\">Máquina Virtual de Java</a>, (JVM), un Certificado Digital válido, y permisos para que se instale correctamente el componente de firma.</p>\n");
                out.write("<div class=\"faqCajitaArcanaFirma\">\n");
                out.write("<p>Si tiene algunda duda, le recomendamos que revise la página de <a href=\"#\" title=\"Preguntas frecuentes sobre la firma electrónica\">preguntas frecuentes sobre firma electrónica</a></p>\n");
                out.write("</div>\n");
                out.write("</div>\n");
                out.write("<div class=\"enlaceCajitaArcanaFirma\">\n");
                // Must not be null, because getBytes is called on it directly. Only
                // ExcepcionServicio is caught below, so a NullPointerException would propagate.
                String elFichero = firmaComponent.getELFicheroFirmar();
                handler.getResourceURL(context, "weblet://firmaFichero5/autogenerated_"
                        + new String(Base64.encodeBase64(elFichero.getBytes())));
                // The hash is placed inside a single-quoted JavaScript argument. A buffer holding
                // "ab12" yields onclick="firmarHash('ab12')".
                out.write("<button name=\"btnFirmar\" id=\"botonFirmar\" class=\"boton\" type=\"button\"  onclick=\"firmarHash('"
                        + hashDatosAfirmar + "')\" >Firmar y enviar</button>\n");
                out.write("</div>\n");
                out.write("</div>\n");
                // The original file name is passed through escaparComentario before it lands
                // inside the HTML comment, so a name containing "-->" cannot end the comment
                // early.
                out.write("<!-- Fichero a firmar:" + escaparComentario(fichero.getNombreoriginal()) + " -->");
            } else {
                // Authentication branch: no signing state was created, and the button passes the
                // consent text element to autenticar.
                out.write("<div id=\"cajitaArcanaFirma\">\n");
                out.write("<div class=\"textoCajitaArcanaFirma\">\n");
                out.write("<p class=\"titulo\"><strong>Autenticación con Certificado Digital.</strong></p>\n");
                out.write("<p>Usted está a punto de acceder a una aplicación segura utilizando su Certificado Digital. Este proceso requiere tener instalada la <a href=\"http://java.com/java/download/index.jsp?cid=jdp113526\" title=\"Página de instalación de la Máquina Virtual de Java\">Máquina Virtual de Java</a>, (JVM), un Certificado Digital válido, y permisos para que se instale correctamente el componente de firma.</p>\n");
                out.write("<div class=\"faqCajitaArcanaFirma\">\n");
                out.write("<p>Si tiene algunda duda, le recomendamos que revise la página de <a href=\"#\" title=\"https://consultas.example/consultaFaq.do?action=1\">preguntas frecuentes sobre firma electrónica</a></p>\n");
                out.write("</div>\n");
                out.write("</div>\n");
                out.write("<div class=\"enlaceCajitaArcanaFirma\">\n");
                out.write("<div id=\"textoAcceso\"><strong>Estoy de acuerdo con ceder temporalmente los datos personales de mi certificado.'</strong></div>");
                out.write("<button name=\"btnFirmar\" id=\"botonFirmar\" class=\"boton\" type=\"button\" onclick=\"autenticar(document.getElementById('textoAcceso'))\" >Acceder con Certificado Digital</button>\n");
                // Sent only from this branch, so a posted X509=true distinguishes a login post
                // from a signing post.
                out.write("<input type=\"hidden\" id=\"X509\" name=\"X509\" value=\"true\"/>\n");
                out.write("</div>\n");
                out.write("</div>\n");
                out.write("<!-- FIN: Autenticación -->");
            }
            out.write("</form>");
            out.write("<!-- Fin Afirma 5 client 3 (Firmatec)-->");

        } catch (ExcepcionServicio e) {
            e.printStackTrace();
            // The message goes through writeText, so markup characters in it are escaped.
            // String.valueOf turns a null message into the text "null".
            out.write("<p>Hay errores internos en el servidor, intentelo mas tarde. ");
            out.writeText(String.valueOf(e.getMessage()), null);
            out.write("</p>");
        }

    }

    /**
     * Escapes &, < and > so the text cannot close the comment early: "a-->b" becomes "a--&gt;b". A
     * null input yields the text "null" through String.valueOf; every other character is copied
     * unchanged.
     */
    private static String escaparComentario(String texto) {
        String valor = String.valueOf(texto);
        // Initial capacity equals the input length. Each escaped character adds up to four more,
        // and the builder grows as needed.
        StringBuilder sb = new StringBuilder(valor.length());
        for (int i = 0; i < valor.length(); i++) {
            char c = valor.charAt(i);
            if (c == '&') {
                sb.append("&amp;");
            } else if (c == '<') {
                sb.append("&lt;");
            } else if (c == '>') {
                sb.append("&gt;");
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns false when the browser has already passed the component check, either through a
     * deteccionOK parameter on this request or through the earlier cookie. It returns true
     * otherwise.
     */
    protected boolean necesitaDeteccionComponentes() {

        FacesContext contexto = FacesContext.getCurrentInstance();
        ExternalContext exContext = contexto.getExternalContext();
        HttpServletRequest request = (HttpServletRequest) exContext.getRequest();

        // Any value counts, even an empty one, because only the presence of the parameter is
        // tested. Setting the cookie here lets later requests skip the check even without the
        // parameter.
        if (request.getParameter("deteccionOK") != null) {
            // Creamos una cookie de 5 años con la marca de que ya se ha
            // realizado el test de componentes.
            Cookie cookie = new Cookie("deteccion_Afirma_briderix", "ok");
            // 5*365*24*60*60 = 157,680,000 seconds, which fits easily in an int. Leap days are not
            // counted.
            cookie.setMaxAge(5 * 365 * 24 * 60 * 60);
            ((HttpServletResponse) exContext.getResponse()).addCookie(cookie);
            return false;
        }

        // The servlet API returns null, not an empty array, when the request carries no cookies,
        // hence the check below.
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (int i = 0; i < cookies.length; i++) {
                Cookie cookie = cookies[i];

                // Only the name is compared, so any value of that cookie counts as detection done.
                if (cookie.getName().equals("deteccion_Afirma_briderix")) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds the form's post target. With an action expression, the current view URL carries the
     * action and the conversation id as parameters; without one, the URL stored in the session
     * under SESSION_URL_REDIRECCION_FORWARD_AFIRMA (relative to the context) is used, after the
     * context path.
     */
    private String encodeUrl(FacesContext context, UIComponent component) {

        // The current view id is the base URL and is also the view the conversation id is bound
        // to.
        String viewId = context.getViewRoot().getViewId();
        // Requires the component to be an HtmlCommandLink. A component with an action expression
        // posts back to the current view so that the expression runs there.
        if (((HtmlCommandLink) component).getActionExpression() != null) {
            String expresion = ((HtmlCommandLink) component).getActionExpression().getExpressionString();
            ViewUrlBuilder url = new ViewUrlBuilder(viewId, null);
            // Used only as a parameter carrier: ViewUrlBuilder appends its name and value to the
            // URL. For the action this is the expression string.
            UIAction uiAction = new UIAction();
            uiAction.setAction(expresion);
            // If encoding fails, the stack trace is printed and the URL is returned without the
            // action parameter.
            try {
                url.addParameter(uiAction);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Adding the conversation id keeps the post inside the current Seam conversation
            // instead of starting a new one.
            UIConversationId uiConversationId = UIConversationId.newInstance();
            uiConversationId.setViewId(viewId);
            try {
                url.addParameter(uiConversationId);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return url.getEncodedUrl();
        } else {
            // If the session has no entry under this key, the concatenation below produces the
            // context path followed by the text "null".
            String urlDestino = (String) context.getExternalContext().getSessionMap()
                    .get("SESSION_URL_REDIRECCION_FORWARD_AFIRMA");
            return context.getExternalContext().getRequestContextPath() + urlDestino;
        }
    }

    /**
     * Builds a link back to the current view that names this component as the trigger. For
     * example, path "/app/p.jsf", client id "f:l" and sequence 3 give
     * "/app/p.jsf?f:l=f:l&jsf_sequence=3".
     */
    protected void renderHref(FacesContext facesContext, ResponseWriter writer, UIComponent component)
            throws IOException {
        String clientId = component.getClientId(facesContext);

        ViewHandler viewHandler = facesContext.getApplication().getViewHandler();
        String viewId = facesContext.getViewRoot().getViewId();
        String path = viewHandler.getActionURL(facesContext, viewId);

        // Compute the URL to render
        StringBuffer hrefBuf = new StringBuffer(path);
        // Picks "?" or "&" according to whether the action URL already has a query string, so the
        // parameters below always join it correctly.
        if (path.indexOf('?') == -1) { // No parameters yet

            hrefBuf.append('?');
        } else { // Some more parms
            hrefBuf.append('&');
        }

        // The name of the hidden field is the clientId.
        String hiddenFieldName = component.getClientId(facesContext);

        // add the name

        hrefBuf.append(hiddenFieldName);

        // add the =
        hrefBuf.append('=');

        // The parameter value is the same client id as its name. The presence of that pair in the
        // request is what marks this link as the source.
        hrefBuf.append(clientId);

        // Add the JSF sequence number
        hrefBuf.append("&jsf_sequence=");
        // The view sequence number comes from the Tomahawk view state utilities.
        hrefBuf.append(ViewSequenceUtils.getViewSequence(facesContext));

        // Encode the URL and set it as the href attribute.
        String href = facesContext.getExternalContext().encodeActionURL(hrefBuf.toString());

        writer.writeURIAttribute("href", facesContext.getExternalContext().encodeActionURL(href), null);
    }

    /**
     * Empty body: the closing form tag and comments are already written by encodeBegin, so no
     * inherited end markup is added here.
     */
    @Override
    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
    }
}
