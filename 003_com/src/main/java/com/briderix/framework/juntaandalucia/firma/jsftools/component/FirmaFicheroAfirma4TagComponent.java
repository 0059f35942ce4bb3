/*
 * Extends the MyFaces command link with the server side of a file-signing flow, and reads its
 * inputs and outputs through the "fichero", "idfirma" and "usuario" value bindings. iniciarFirma
 * sets up the signing connection once per servlet context, registers the given file, and returns
 * its id while appending the data to sign to a caller buffer. firmar later sends the signature for
 * that id and writes the id back through the "idfirma" binding. The component keeps no fields of
 * its own beyond the logger, so its data lives in the bound bean properties.
 */
package com.briderix.framework.juntaandalucia.firma.jsftools.component;

import com.belraro.firmaweb.FirmaWebMCA;
import com.belraro.utilidades.ConexionFirma;
import com.briderix.framework.core.entidades.FicheroVO;
import com.briderix.framework.core.entidades.UsuarioGenerico;
import com.briderix.framework.core.excepciones.CodigoError;
import com.briderix.framework.core.persistencia.servicios.excepciones.ExcepcionServicio;

import java.rmi.RemoteException;

import javax.faces.context.FacesContext;
import javax.faces.el.ValueBinding;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.myfaces.component.html.ext.HtmlCommandLink;

/**
 *
 * Componente para lanzar el applet de Afirma
 *
 *
 */
public class FirmaFicheroAfirma4TagComponent extends HtmlCommandLink {

    /**
     * JSF chooses the renderer by this pair of family and renderer type, so a renderer must be
     * registered under exactly these strings for the link to render.
     */
    private static final String VI_AVANSI_FIRMA = "BRIDERIX_FIRMA_FICHEROS_AFIRMA";
    private static final String VI_AVANSI = "BRIDERIX";

    /** Campo estático que determina si la configuración de firma ha sido inicializado. */
    private static final String FIRMA_FICHEROS_INICIALIZADO = "FIRMA_FICHEROS_INICIALIZADO";

    public String getFamily() {
        return VI_AVANSI;
    }

    public String getRendererType() {
        return VI_AVANSI_FIRMA;
    }

    /**
     * Obtenemos la instancia FicheroVO a firmar
     *
     * @return la instancia FicheroVO a firmar
     */
    public FicheroVO getFirmaVO() {
        // The "fichero" attribute is read as a value binding, so it must be an EL expression; a
        // missing binding, a null value and a value that is not a FicheroVO all log an error and
        // return null.
        ValueBinding value = getValueBinding("fichero");

        if (value == null) {
            log.error("Falta el parametro fichero en el tag.");
            return null;
        }

        Object temp = value.getValue(getFacesContext());

        if (temp instanceof FicheroVO) {
            return (FicheroVO) temp;
        } else {
            log.error("El elemento no es una instancia de FicheroVO o es null. value:" + temp);
        }

        return null;
    }

    /**
     * getELFicheroFirmar
     *
     * @return <value>String</value>
     */
    public String getELFicheroFirmar() {
        // Returns the expression text, such as "#{bean.fichero}", rather than its value, so a
        // renderer can refer to the bound property itself.
        ValueBinding value = getValueBinding("fichero");

        if (value == null) {
            log.error("Falta el parametro del tag que indica el fichero a firmar.");
            return null;
        }

        return value.getExpressionString();
    }

    /**
     *
     * @return <value>String</value>
     */
    public String getIdFirma() {
        ValueBinding value = getValueBinding("idfirma");

        if (value == null) {
            log.error("Falta el parametro idFirma.");
            return null;
        }

        Object temp = value.getValue(getFacesContext());

        // A null value is returned as null without logging; only a value of another type is logged
        // as an error.
        if (temp instanceof String || temp == null) {
            return (String) temp;
        } else {
            log.error("El elemento no es una instancia de String o es null. value:" + temp);
        }

        return null;
    }

    /**
     * Indicamos el idFirma
     *
     * @param idFirma
     *
     */
    public void setIdFirma(String idFirma) {
        ValueBinding value = getValueBinding("idfirma");

        // The "idfirma" attribute must be bound to a writable property, since the binding is used
        // here without a null check.
        value.setValue(getFacesContext(), idFirma);
    }

    public Object saveState(FacesContext context) {
        // Only the superclass state is saved, in a one-element array, because the component's own
        // data lives in the value bindings.
        Object values[] = new Object[1];
        values[0] = super.saveState(context);

        return values;
    }

    public void restoreState(FacesContext context, Object state) {
        // Expects the shape written by saveState, with the superclass state at index 0.
        Object values[] = (Object[]) state;
        super.restoreState(context, values[0]);
    }

    /**
     * Devuelve los datos necesarios para lanzar el applet de firma de afirma.
     *
     * @param fichero
     *            el fichero a firmar
     * @param context
     *            el entorno de ejecución
     * @param datosFirma
     *            los datos necesarios para lanzar el applet de
     *            firma
     * @return el identificador asignado al documento registrado
     * @throws ExcepcionServicio
     */
    public String iniciarFirma(FicheroVO fichero, FacesContext context, StringBuffer datosFirma) throws ExcepcionServicio {

        // The application id and the connection settings come from servlet context attributes, so
        // they are shared by every session of the application.
        ServletContext servletcontext = ((HttpServletRequest) context.getExternalContext().getRequest()).getSession().getServletContext();

        // Obtenemos el idAplicacion de las variables globales.
        String idaplicacion = (String) servletcontext.getAttribute("NOMBRE_APLICACION_AFIRMA");

        // A missing application id fails at once with ERROR_PARAMETRO_INCORRECTO, before any
        // connection setup.
        if (idaplicacion == null) {
            throw new ExcepcionServicio(CodigoError.ERROR_PARAMETRO_INCORRECTO, "El idaplicación no ha sido configurado.");
        }

        // One-time setup per servlet context: the marker attribute is set only after a well-formed
        // configuration, so a missing or malformed CONF_FIRMA_FICHEROS_RMI is logged again on
        // every call until it is corrected.
        if (servletcontext.getAttribute(FIRMA_FICHEROS_INICIALIZADO) == null) {
            //seteamos globalmente el pathAuthconf de autenticación.
            String pathAuthConf = getClass().getResource("/com/briderix/framework/juntaandalucia/firma/filtro/auth.conf").toString();
            // Uses the same auth.conf classpath resource as the servlet filter in the filtro
            // package.
            ConexionFirma.setFicheroAuth(pathAuthConf);

            String confRmi = (String) servletcontext.getAttribute("CONF_FIRMA_FICHEROS_RMI");
            if (confRmi == null) {
                log.fatal("ERROR!! Falta la configuración de RMI-IIOP para firma de Ficheros, " + "configure la variable: CONF_FIRMA_FICHEROS_RMI, en el contexto de aplicación");
            } else {
                // Expects exactly three comma-separated parts, ip, usuario and password; "a,b,c"
                // passes, while "a,b,c,d" gives four parts and is rejected.
                if (confRmi.split(",").length != 3) {
                    log.fatal("ERROR!! En la configuración de RMI-IIOP para firma de Ficheros, " + "configure correctamente la variable: CONF_FIRMA_FICHEROS_RMI ( ip, usuario, password )");
                } else {
                    String ip = confRmi.split(",")[0];
                    String usuario = confRmi.split(",")[1];
                    String password = confRmi.split(",")[2];

                    ConexionFirma.setParametrosConexion(ip, usuario, password);

                    log.info("Tag de firma de ficheros inicializado. Configuración utilizada [ip=" + ip + ",usuario=" + usuario + ",aplicacionAfirma=" + idaplicacion + "]");

                    // Seteamos la inicialización de la configuración.
                    servletcontext.setAttribute(FIRMA_FICHEROS_INICIALIZADO, "OK");
                }
            }
        }

        try {
            // The remote signing interface comes from the shared connection whose parameters were
            // set by the block above or by the servlet filter.
            FirmaWebMCA fw = ConexionFirma.getInstance().getFirmaFicheros();

            // Obtenemos los datos del fichero
            byte[] datosfichero = fichero.getBytes();

            // These checks throw ExcepcionServicio inside the try block, and the first catch
            // rethrows it unchanged, so the caller sees ERROR_PARAMETRO_INCORRECTO rather than a
            // wrapped error.
            if (datosfichero == null) {
                throw new ExcepcionServicio(CodigoError.ERROR_PARAMETRO_INCORRECTO, "No hay datos que firmar.");
            }

            if (fichero.getNombreoriginal() == null) {
                throw new ExcepcionServicio(CodigoError.ERROR_PARAMETRO_INCORRECTO, "Indique un nombre de fichero.");
            }

            //Sacamos el tipo de documento
            String tipodocumento = null;
            int pos = fichero.getNombreoriginal().lastIndexOf(".");

            // The document type is the text after the last dot: "informe.v2.pdf" gives "pdf",
            // "LEEME" gives "txt", and a trailing dot as in "a." gives an empty type.
            if (pos != -1) {
                tipodocumento = fichero.getNombreoriginal().substring(pos + 1);
            } else { //La extensión por defecto es txt.
                tipodocumento = "txt";
            }

            // Registramos el documento y obtenemos su id
            double id = fw.registrarDocumento(idaplicacion, datosfichero, fichero.getNombreoriginal(), tipodocumento);

            //Obtenemos los datos del DOM para generar la firma
            String datos = fw.generarDatosAFirmar(id);
            // The data to sign goes back through the caller's buffer, and the return value carries
            // the registered id as text; an id of 123.0 is returned as "123.0".
            datosFirma.append(datos);

            return "" + id;
        } catch (ExcepcionServicio e) {
            throw e;
        } catch (RemoteException e) {
            // Remote and other failures are printed and rethrown as ERROR_NO_DEFINIDO carrying
            // only the original message.
            e.printStackTrace();
            throw new ExcepcionServicio(CodigoError.ERROR_NO_DEFINIDO, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            throw new ExcepcionServicio(CodigoError.ERROR_NO_DEFINIDO, e.getMessage());
        }
    }

    /**
     * firmar
     *
     * @param idTransicion
     * @param firma
     * @param anagrama
     * @throws ExcepcionServicio
     */
    public void firmar(String idTransicion, String firma, String anagrama) throws ExcepcionServicio {
        // idTransicion is expected to be the text returned by iniciarFirma, parsed back into the
        // double id; a non-numeric value throws NumberFormatException, which the generic catch
        // wraps.
        try {
            FirmaWebMCA fw = ConexionFirma.getInstance().getFirmaFicheros();

            // The id is stored through the "idfirma" binding only after generarFirma returns, so a
            // failed signature leaves the bound property unchanged.
            fw.generarFirma(Double.parseDouble(idTransicion), firma, anagrama);

            //Guardamos el identificador de la firma
            setIdFirma(idTransicion);
        } catch (RemoteException e) {
            throw new ExcepcionServicio(CodigoError.ERROR_NO_DEFINIDO, "Por problemas en @firma no se ha podido realizar la firma del " + "fichero ", e);
        } catch (Exception e) {
            throw new ExcepcionServicio(CodigoError.ERROR_NO_DEFINIDO, "Por problemas en @firma no se ha podido realizar la firma del " + "fichero ", e);
        }
    }

    /**
     * getAnagrama
     *
     * @return <value>String</value>
     */
    public String getAnagrama() {
        // Returns the anagrama of the UsuarioGenerico bound to "usuario", or null; unlike the
        // other getters, it reports problems on standard output rather than through the log.
        ValueBinding value = getValueBinding("usuario");

        if (value == null) {
            System.out.println("ERROR:\n Falta el parametro usuario.");
            return null;
        }

        Object temp = value.getValue(getFacesContext());

        if (temp instanceof UsuarioGenerico) {
            return ((UsuarioGenerico) temp).getAnagrama();
        } else {
            System.out.println("ERROR:\n No se ha indicado un UsuarioGenerico válido. value:" + temp);
        }

        return null;
    }

    /**
     * The logger is per instance and transient, so it is never part of serialized state;
     * getFirmaVO, getELFicheroFirmar, getIdFirma and iniciarFirma write through it.
     */
    protected transient Log log = LogFactory.getLog(this.getClass());
}
