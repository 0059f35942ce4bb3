package com.briderix.framework.jsftools.renderer;

import com.briderix.framework.jsftools.component.PaginadorComponentUI;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.el.ValueExpression;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import org.apache.commons.lang.StringUtils;
import org.apache.myfaces.renderkit.html.ext.HtmlLinkRenderer;
import org.jboss.seam.ui.component.UIAction;
import org.jboss.seam.ui.component.UIConversationId;
import org.jboss.seam.ui.util.ViewUrlBuilder;

public class PaginadorRenderer extends HtmlLinkRenderer {

    public final static String ficheroMensajes = "com.briderix.framework.jsftools.mensajes";
    private static final Object CID = "cid";

    /**
     * Resolves messages with the view root's locale.
     */
    protected String getMensaje(String key, String[] parametros, FacesContext context) {
        return getMensaje(key, parametros, context.getViewRoot().getLocale());
    }

    public String getMensaje(String key, String[] parametros, Locale locale) {
        try {
            ResourceBundle resource = ResourceBundle.getBundle(ficheroMensajes, locale);
            String mensaje = resource.getString(key);

            // A missing key throws MissingResourceException, caught below; both paths give the
            // "Falta? key? " marker instead of failing the render.
            if (StringUtils.isEmpty(mensaje)) {
                mensaje = "Falta? " + key + "? ";
            } else if (parametros != null) {
                // Parameters are formatted with the locale, e.g. "{0}-{1} de {2}" with 11, 20, 95
                // gives "11-20 de 95".
                MessageFormat mf = new MessageFormat(mensaje, locale);

                mensaje = mf.format(parametros, new StringBuffer(), null).toString();
            }
            return mensaje;
        } catch (Exception e) {
            return "Falta? " + key + "? ";
        }
    }

    /**
     * En este método en particular se genera la llamada al controlador de eventos que se ocupa de gestionar los cambios de página sobre un listado.
     * 
     * @param facesContext
     * @param writer
     * @param component
     *            el propio componente, utilizado para sacar el controlador de eventos, su propiedad y generar el código de JSF
     * @param i
     *            page number to render
     * @throws IOException
     */
    protected void renderHref(FacesContext facesContext, ResponseWriter writer, PaginadorComponentUI component, int i) throws IOException {

        // Builds a GET link to the same view that runs the page-change action and keeps the
        // current Seam conversation.
        String viewId = facesContext.getViewRoot().getViewId();

        // puede ser que trabaje con un controlador o delegado con la propiedad al lado
        ValueExpression elLinkController = component.getValueExpression("nameLinkController");

        // se asigna a la propiedad 'numPagina' la expresión "controlador.propiedad.setNumPagina(4)"
        // el controlador de eventos ('controlador') ha de gestionar el evento
        String expresion;

        // si no hay nombre de controlador, se supone que se trabaja contra 'tablaModel' y no hay que construir la expresión
        if (elLinkController != null) {

            // With a controller, e.g. controller "lista", property "tabla", page 4 gives
            // "#{lista.tabla.setNumPagina(4)}".
            expresion = "#{" + elLinkController.getValue(facesContext.getELContext()) + "."
                    + component.getValueExpression("nameLinkProperty").getValue(facesContext.getELContext()) + ".setNumPagina(" + i + ")}";

        } else {

            // Without a controller, "tablaModel" must be bound; "#{bean.modelo}" becomes
            // "#{bean.modelo.setNumPagina(4)}". An unbound attribute causes a
            // NullPointerException.
            expresion = component.getValueExpression("tablaModel").getExpressionString();
            expresion = StringUtils.substringBeforeLast(expresion, "}") + ".setNumPagina(" + i + ")}";

        }

        ViewUrlBuilder url = new ViewUrlBuilder(viewId, null);
        UIAction uiAction = new UIAction();
        uiAction.setAction(expresion);
        url.addParameter(uiAction);

        UIConversationId uiConversationId = UIConversationId.newInstance();
        uiConversationId.setViewId(viewId);
        url.addParameter(uiConversationId);

        writer.writeURIAttribute("href", url.getEncodedUrl(), null);
    }

	/**
	 * Empty on purpose: all markup is written in encodeBegin, so the link renderer's closing
	 * output must not be emitted.
	 */
	@Override
	    public void encodeEnd(FacesContext context, UIComponent component) throws IOException {
	}

	@Override
    public void encodeBegin(FacesContext ctx, UIComponent component) throws IOException {

        assertValidInput(ctx, component);

        PaginadorComponentUI paginador = (PaginadorComponentUI) component;
        ResponseWriter writer = ctx.getResponseWriter();

        int numPaginas = paginador.getNumPaginas();
        int actual = paginador.getNumPagina();

        // si no hay paginación no se muestra
        if (numPaginas > 1) {

            // The window half-width comes from the page size, not a separate setting: 10 rows per
            // page shows up to 5 pages on each side.
            int num = paginador.getNumPorPagina() / 2;

            // Current page 3 with num 5 gives a start of 1, since start never goes below 1.
            int inicio = (paginador.getNumPagina() - num > 1) ? paginador.getNumPagina() - num : 1;

            int fin = paginador.getNumPagina() + num;

            if (fin > numPaginas) {
                fin = numPaginas;
            }
            // si el inicio no es menor que el fin, no se pinta
            if (inicio < fin) {

                // DIV: Panel 1
                writer.startElement("div", component);
                writer.writeAttribute("class", "pager", null);

                /**
                 * Mostramos un mensaje que indique el intervalo
                 * 
                 */
                writer.startElement("p", component);
                writer.writeAttribute("class", "paginacionRegistros", null);
                writer.write(getMensaje("resultados", new String[] { paginador.getNumPrimerRegistroPagina() + "", paginador.getNumUltimoRegistroPagina() + "", paginador.getTotalRegistros() + "" }, ctx));
                writer.endElement("p");

                // UL: Indica paginación
                writer.startElement("ul", component);
                writer.writeAttribute("class", "paginacion", null);

                // LI: Link primera página
                if (actual > 1) {
                    writer.startElement("li", component);
                    writer.writeAttribute("class", "primero", null);

                    writer.startElement("a", component);
                    writer.writeAttribute("title", getMensaje("primeraPagina", null, ctx), null);

                    renderHref(ctx, writer, paginador, 1);

                    writer.write(getMensaje("primera", null, ctx));
                    writer.endElement("a");

                    writer.endElement("li");

                }

                // LI: Link anterior
                if (actual > 1) {
                    writer.startElement("li", component);
                    writer.writeAttribute("class", "anterior", null);

                    writer.startElement("a", component);
                    writer.writeAttribute("title", getMensaje("paginaAnterior", null, ctx), null);

                    renderHref(ctx, writer, paginador, actual - 1);

                    writer.write(getMensaje("anterior", null, ctx));
                    writer.endElement("a");

                    writer.endElement("li");

                }

                // Numeración de páginas
                for (int i = inicio; i <= fin; i++) {
                    writer.startElement("li", component);

                    writer.startElement("a", component);

                    writer.writeAttribute("title", getMensaje("pagina", new String[] { i + "" }, ctx), null);

                    // The current page gets no href, so it renders as a non-navigable anchor.
                    if (actual == i) {
                        writer.writeAttribute("class", "actual", null);
                    } else {

                        renderHref(ctx, writer, paginador, i);
                    }
                    writer.write(i + "");
                    writer.endElement("a");

                    writer.endElement("li");

                }

                // LI: Enlace siguiente
                if (actual < paginador.getNumPaginas()) {
                    writer.startElement("li", component);
                    writer.writeAttribute("class", "siguiente", null);

                    writer.startElement("a", component);
                    writer.writeAttribute("title", getMensaje("paginaSiguiente", null, ctx), null);

                    renderHref(ctx, writer, paginador, actual + 1);

                    writer.write(getMensaje("siguiente", null, ctx));
                    writer.endElement("a");

                    writer.endElement("li");

                }

                // LI: Enlace último
                if (actual < paginador.getNumPaginas()) {
                    writer.startElement("li", component);
                    writer.writeAttribute("class", "ultimo", null);

                    writer.startElement("a", component);
                    writer.writeAttribute("title", getMensaje("ultimaPagina", null, ctx), null);

                    renderHref(ctx, writer, paginador, paginador.getNumPaginas());

                    writer.write(getMensaje("ultima", null, ctx));
                    writer.endElement("a");

                    writer.endElement("li");

                }
                writer.endElement("ul");
                // fin UL

                writer.endElement("div");

                writer.flush();
            }// fin del IF desde 1 hasta la última página
        }
    }

    /**
     * validation
     * 
     * @throws NullPointerException
     *             if context or component is null
     */
    private void assertValidInput(FacesContext context, UIComponent component) {
        // Both arguments are required; null fails fast with NullPointerException before any
        // output.
        if (context == null) {
            throw new NullPointerException("context should not be null");
        }

        if (component == null) {
            throw new NullPointerException("component should not be null");
        }
    }
}
