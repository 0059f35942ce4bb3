/*
 * Builds requests for a remote stamping web service that adds visual stamps to a document's bytes,
 * and returns the stamped reply as a new temporary PDF file. One shared instance holds the service
 * endpoint URL. One of the init methods creates it, and getCurrentInstance looks it up; calling
 * getCurrentInstance before any init throws. Each generar method turns its arguments into one or
 * two named decorators, each with an ordered array of name/value parameters, and sends them with
 * the document content through a fresh SellarWSProxy. It then writes the reply to a temp file that
 * passes to the caller. generarDocumentoGenerico takes decorator names and parameters from a
 * nested map instead of fixed names, and a static main sends one fixed two-decorator request on
 * its own.
 */
package com.briderix.framework.juntaandalucia.sello;

import com.briderix.framework.core.entidades.FicheroVO;
import com.briderix.framework.core.util.FechaUtilities;

import es.pelvovio.sello.cliente.SellarWSProxy;
import es.pelvovio.sello.domain.DecoradorDTO;
import es.pelvovio.sello.domain.DocumentoDTO;
import es.pelvovio.sello.domain.ParametroDecoradorDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * An instance keeps only the endpoint URL between calls. Every generar method builds its own DTOs,
 * arrays and proxy as locals, so one request leaves nothing behind for the next.
 */
public class ClienteSello {

    /**
     * Each constant carries the index sent as the text value of the posicionSello parameter.
     * SUPERIOR_DCHA is 3, which is the default every overload without a position passes, and
     * generarCompulsaCICE always sends it.
     */
    public enum Posicion {

        /**
         * The constants are declared in index order, so ordinal() + 1 equals indexPosition for
         * each one, but only indexPosition is ever sent. Reordering the constants would therefore
         * not change what reaches the service.
         */
        SUPERIOR_IZDA(1),
        SUPERIOR_CENTRO(2),
        SUPERIOR_DCHA(3),
        INFERIOR_IZDA(4),
        INFERIOR_CENTRO(5),
        INFERIOR_DCHA(6);
        /**
         * Set once by the constructor and read through getIndexPosition when the posicionSello
         * text is built; for example INFERIOR_IZDA yields "4".
         */
        int indexPosition;

        Posicion(int indexPosition){
            this.indexPosition = indexPosition;
        }

        public int getIndexPosition(){
            return indexPosition;
        }
    }

    /**
     * In the shown code only init(Properties) writes to this logger. The generar methods report
     * failures through printStackTrace and standard output instead.
     */
    protected static transient Log log = LogFactory.getLog(ClienteSello.class);
    /**
     * Passed to each new SellarWSProxy through setEndpoint on every call. It may be null when
     * init(Properties) finds no URL_API_SELLO key, and isSelloActivo then reports FALSE.
     */
    private String urlApiSello;

    /**
     * Instancia única y obligatoria de la clase ClienteSello.
     */
    private static ClienteSello instance;

    /**
     * Returns the instance built by the latest init call and never creates one lazily. Before any
     * init it throws IllegalAccessError, which is an Error, not an Exception, so a caller's catch
     * (Exception) block will not intercept it.
     */
    public static ClienteSello getCurrentInstance() {
        if (instance == null) {
            throw new IllegalAccessError();
        }
        return instance;
    }

    /**
     * Both constructors are private, so instances are made only inside this class, which in the
     * shown code means through the two init methods.
     */
    private ClienteSello() {
    }

    /**
     * Stores the URL exactly as given, with no check for null, blanks or format. A bad URL only
     * shows up later, when a generar method hands it to the proxy and calls the service.
     */
    private ClienteSello(String urlApiSello) {
        this.urlApiSello = urlApiSello;
    }

    /**
     * Each call replaces the shared instance. Later getCurrentInstance calls see the newest URL,
     * while references fetched earlier keep pointing at the previous instance and its URL.
     */
    public static void init(String urlApiSello) throws Exception {
        instance = new ClienteSello(urlApiSello);
        if (instance == null) {
            throw new Exception("API Sell@ no inicializada");
        }
    }

    /**
     * Reads the endpoint from the URL_API_SELLO key. A missing key does not fail: it still creates
     * an instance, with a null URL. A null properties argument throws NullPointerException inside
     * the try; it is logged at warn level with its toString text and rethrown unchanged.
     */
    public static void init(Properties properties) throws Exception {
        try {
            String urlApiSello = properties.getProperty("URL_API_SELLO");
            instance = new ClienteSello(urlApiSello);
            if (instance == null) {
                throw new Exception("API Sell@ no inicializada");
            }
        } catch (Exception e) {
            log.warn("No se ha podido recuperar el urlApiSello: " + e.toString());
            throw e;
        }
    }

    /**
     * Checks only that an instance exists and that the URL is non-null; it never contacts the
     * service, so an unreachable or mistyped URL still reads as active. Example: init(new
     * Properties()) leaves the URL null, so this returns FALSE.
     */
    public Boolean isSelloActivo() {
        if (instance == null || urlApiSello == null) {
            return Boolean.FALSE;
        } else {
            return Boolean.TRUE;
        }
    }

    /**
     * Sends a single decorator named "compulsa" whose five parameters go in the fixed order
     * departamento, lugar, firmante, puesto, posicionSello. Any exception on the way has its stack
     * trace printed and is then rethrown to the caller. That includes a null ficheroFirmado, which
     * fails at getBytes, and any error raised by the service call.
     */
    public File generarCompulsaCICE(FicheroVO ficheroFirmado, String departamento, String lugar, String firmante, String puesto) throws Exception {

        try {
            DocumentoDTO documentoDto = new DocumentoDTO();
            // The whole file is held in memory as one byte array and sent as the document content;
            // the stamped result also comes back as one byte array.
            documentoDto.setContenido(ficheroFirmado.getBytes());

            DecoradorDTO decorador = new DecoradorDTO();
            ArrayList listaParametros = new ArrayList();
            ArrayList listaDecoradores = new ArrayList();
            ParametroDecoradorDTO parametro = new ParametroDecoradorDTO();
            ParametroDecoradorDTO[] parametros = null;
            Iterator it = null;
            int cont = 0;

            //Primer decorador
            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            // The decorator name is sent verbatim and identifies which stamp the parameters below
            // belong to, so it must be kept exactly as written.
            decorador.setNombre("compulsa");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("departamento");
            // Argument values are stored as given, with no null or empty check in this method.
            // What a missing value produces depends entirely on the service.
            parametro.setValorParametro(departamento);
            listaParametros.add(parametro);

            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("lugar");
            parametro.setValorParametro(lugar);
            listaParametros.add(parametro);

            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("firmante");
            parametro.setValorParametro(firmante);
            listaParametros.add(parametro);

            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("puesto");
            parametro.setValorParametro(puesto);
            listaParametros.add(parametro);

            //Quinto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("posicionSello");
            // Concatenating the int with an empty string turns it into its decimal text.
            // posicionSello is therefore always sent as digits, never as the constant's name.
            parametro.setValorParametro(Posicion.SUPERIOR_DCHA.getIndexPosition() + "");
            listaParametros.add(parametro);

            // Copies the raw list into a typed array of the same size, in insertion order. With
            // five parameters, cont runs through indexes 0 to 4 and finishes at 5, the array
            // length, so no slot stays null.
            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                // The cast is needed because the lists are raw ArrayLists; anything other than a
                // ParametroDecoradorDTO in the list would throw ClassCastException here.
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            //Rellenamos la coleccion de decoradores
            DecoradorDTO decoradores[] = new DecoradorDTO[listaDecoradores.size()];

            // Only one decorator was added, so this array has length 1 and holds "compulsa" at
            // index 0.
            it = listaDecoradores.iterator();
            cont = 0;
            while (it.hasNext()) {
                decoradores[cont++] = (DecoradorDTO) it.next();
            }

            try {
                // A new proxy is made for every call and pointed at this instance's URL, so
                // simultaneous calls share no proxy object; a null URL is handed to setEndpoint as
                // is.
                SellarWSProxy ws = new SellarWSProxy();
                ws.setEndpoint(this.urlApiSello);

                // The service is called first, so a failed call leaves no temp file behind.
                byte[] documentoSellado = ws.getDocumentoSellado(documentoDto, decoradores);

                //Generamos un documento temporal
                File out = File.createTempFile("documentoCompulsado", ".pdf");
                FileUtils.writeByteArrayToFile(out, documentoSellado);

                // The caller owns the returned file. Nothing in this class deletes it or registers
                // it for deletion, so callers must remove it when finished.
                return out;

            } catch (FileNotFoundException e) {
                // Only FileNotFoundException is caught here. It prints this line and rethrows, and
                // the outer catch then prints its stack trace as well; other I/O and service
                // exceptions skip this block and go straight to the outer catch.
                System.out.println("No se pudo encontrar el fichero de salida");
                throw e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Rethrowing the caught Exception keeps its original type and stack trace, and the
            // method's throws Exception clause lets any checked type pass to the caller.
            throw ex;
        }
    }

    /**
     * Sends a single "compulsaOrganismo" decorator with six parameters, consejeria first and
     * posicionSello last, using the position the caller chose. A null posicion throws
     * NullPointerException when its index is read, after the other five parameters are built. That
     * exception is printed and rethrown like any other.
     */
    public File generarCompulsaOrganismo(FicheroVO ficheroFirmado, String consejeria, String departamento, String lugar, String firmante, String puesto, Posicion posicion) throws Exception {

        try {
            DocumentoDTO documentoDto = new DocumentoDTO();
            documentoDto.setContenido(ficheroFirmado.getBytes());

            DecoradorDTO decorador = new DecoradorDTO();
            ArrayList listaParametros = new ArrayList();
            ArrayList listaDecoradores = new ArrayList();
            ParametroDecoradorDTO parametro = new ParametroDecoradorDTO();
            ParametroDecoradorDTO[] parametros = null;
            Iterator it = null;
            int cont = 0;

            //Primer decorador
            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            decorador.setNombre("compulsaOrganismo");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("consejeria");
            parametro.setValorParametro(consejeria);
            listaParametros.add(parametro);

            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("departamento");
            parametro.setValorParametro(departamento);
            listaParametros.add(parametro);

            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("lugar");
            parametro.setValorParametro(lugar);
            listaParametros.add(parametro);

            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("firmante");
            parametro.setValorParametro(firmante);
            listaParametros.add(parametro);

            //Quinto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("puesto");
            parametro.setValorParametro(puesto);
            listaParametros.add(parametro);

            //Sexto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("posicionSello");
            // The caller's choice ends up as digit text, for example INFERIOR_CENTRO becomes "5".
            parametro.setValorParametro(posicion.getIndexPosition() + "");
            listaParametros.add(parametro);

            // Six parameters give an array of length 6, filled at indexes 0 to 5 in the order they
            // were added above.
            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            //Rellenamos la coleccion de decoradores
            DecoradorDTO decoradores[] = new DecoradorDTO[listaDecoradores.size()];

            // One decorator again, so the array has a single element at index 0.
            it = listaDecoradores.iterator();
            cont = 0;
            while (it.hasNext()) {
                decoradores[cont++] = (DecoradorDTO) it.next();
            }

            try {
                SellarWSProxy ws = new SellarWSProxy();
                // Each call uses the URL of the instance it runs on, so results follow whichever
                // init created that instance.
                ws.setEndpoint(this.urlApiSello);

                //Generamos un documento temporal
                File out = File.createTempFile("documentoCompulsado", ".pdf");

                // The service call runs as the second argument of the write, after the temp file
                // already exists, and the reply bytes go straight to disk without being kept in a
                // local variable.
                FileUtils.writeByteArrayToFile(out, ws.getDocumentoSellado(documentoDto, decoradores));

                // The file name starts with documentoCompulsado and ends in .pdf, inside the
                // default temporary directory; the caller is responsible for it.
                return out;

            } catch (FileNotFoundException e) {
                System.out.println("No se pudo encontrar el fichero de salida");
                throw e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Takes the same arguments as the full version minus the trailing position, so a caller can
     * move to an explicit position by appending one argument.
     */
    public File generarCompulsaOrganismo(FicheroVO ficheroFirmado, String consejeria, String departamento, String lugar, String firmante, String puesto) throws Exception {
        return generarCompulsaOrganismo(ficheroFirmado, consejeria, departamento, lugar, firmante, puesto, Posicion.SUPERIOR_DCHA);
    }

    /**
     * Sends two decorators in this order. The first is "registroAriesRecepcion" with consejeria,
     * numAries, fechaAries, horaAries, registroGeneral and posicionSello; the second is
     * "pieFirmaReducido" with idTransaccion, nombreFirmante, fechaFirma and actoAdministrativo.
     * Argument and parameter names differ: numRegistro goes to numAries, nombreRegistro to
     * registroGeneral, idFirma to idTransaccion and tramite to actoAdministrativo.
     */
    public File generarDocumentoRegistroEntradaPieFirmaJA(FicheroVO ficheroFirmado, String tramite, String consejeria, String nombreRegistro, String idFirma, String firmante, Date fechaFirma, String numRegistro, Date fechaRegistro, Posicion posicion) throws Exception {

        try {
            DocumentoDTO documentoDto = new DocumentoDTO();
            documentoDto.setContenido(ficheroFirmado.getBytes());

            DecoradorDTO decorador = new DecoradorDTO();
            ArrayList listaParametros = new ArrayList();
            ArrayList listaDecoradores = new ArrayList();
            ParametroDecoradorDTO parametro = new ParametroDecoradorDTO();
            ParametroDecoradorDTO[] parametros = null;
            Iterator it = null;
            int cont = 0;

            //Primer decorador
            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            decorador.setNombre("registroAriesRecepcion");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("consejeria");
            parametro.setValorParametro(consejeria);
            listaParametros.add(parametro);

            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("numAries");
            // The registration number is sent as given, as text, with no parsing or format check
            // here.
            parametro.setValorParametro(numRegistro);
            listaParametros.add(parametro);

            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("fechaAries");
            // The registration date is split over two parameters from the same Date: getFecha
            // output here and getHoraMinuto output in horaAries. A null fechaRegistro is passed to
            // these helpers unchecked.
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getFecha(fechaRegistro));
            listaParametros.add(parametro);

            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("horaAries");
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getHoraMinuto(fechaRegistro));
            listaParametros.add(parametro);

            //Quinto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("registroGeneral");
            parametro.setValorParametro(nombreRegistro);
            listaParametros.add(parametro);

            //Sexto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("posicionSello");
            // Only the registration decorator carries a position; the signature footer added below
            // has no posicionSello parameter at all.
            parametro.setValorParametro(posicion.getIndexPosition() + "");
            listaParametros.add(parametro);

            // Six registration parameters give an array of length 6 that is fixed before the list
            // variable is reused.
            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            // The first decorator is finished and added before the variables are reused, so
            // listaDecoradores holds the registration stamp first and the signature footer second.
            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            // A fresh list is required here. Reusing the old one would append the four footer
            // parameters after the six registration ones, and the footer would then be sent with
            // ten parameters.
            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            decorador.setNombre("pieFirmaReducido");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("idTransaccion");
            parametro.setValorParametro(idFirma);
            listaParametros.add(parametro);
            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("nombreFirmante");
            parametro.setValorParametro(firmante);
            listaParametros.add(parametro);
            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("fechaFirma");
            // fechaFirma is a single combined text: the getFecha part, one space, then the
            // getHoraMinuto part, both from the same Date. Unlike the registration date, it is not
            // split into two parameters.
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getFecha(fechaFirma) + " " + FechaUtilities.getCurrentInstance().getHoraMinuto(fechaFirma));
            listaParametros.add(parametro);
            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("actoAdministrativo");
            parametro.setValorParametro(tramite);
            listaParametros.add(parametro);

            // Four footer parameters give an array of length 4, filled at indexes 0 to 3.
            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            //Rellenamos la coleccion de decoradores
            DecoradorDTO decoradores[] = new DecoradorDTO[listaDecoradores.size()];

            // Two decorators give an array of length 2, with the registration stamp at index 0 and
            // the footer at index 1, the order in which they were added.
            it = listaDecoradores.iterator();
            cont = 0;
            while (it.hasNext()) {
                decoradores[cont++] = (DecoradorDTO) it.next();
            }

            try {
                SellarWSProxy ws = new SellarWSProxy();
                ws.setEndpoint(this.urlApiSello);

                //Generamos un documento temporal
                File out = File.createTempFile("documentoSellado", ".pdf");

                // The temp file uses the documentoSellado prefix, and it is created before the
                // service call runs inside this write.
                FileUtils.writeByteArrayToFile(out, ws.getDocumentoSellado(documentoDto, decoradores));

                return out;

            } catch (FileNotFoundException e) {
                System.out.println("No se pudo encontrar el fichero de salida");
                throw e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Same arguments as the full version without the trailing Posicion; every other value is
     * forwarded unchanged.
     */
    public File generarDocumentoRegistroEntradaPieFirmaJA(FicheroVO ficheroFirmado, String tramite, String consejeria, String nombreRegistro, String idFirma, String firmante, Date fechaFirma, String numRegistro, Date fechaRegistro) throws Exception {
        return generarDocumentoRegistroEntradaPieFirmaJA(ficheroFirmado, tramite, consejeria, nombreRegistro, idFirma, firmante, fechaFirma, numRegistro, fechaRegistro, Posicion.SUPERIOR_DCHA);
    }

    /**
     * Same two-decorator layout as generarDocumentoRegistroEntradaPieFirmaJA, but the first
     * decorator is "genericRegistroAriesRecepcion" and the single consejeria value is replaced by
     * the pair organismoPrincipal and subOrganismo. That gives seven registration parameters ahead
     * of the four-parameter "pieFirmaReducido" footer.
     */
    public File generarDocumentoRegistroEntradaPieFirmaGenerico(FicheroVO ficheroFirmado, String tramite, String organismoPrincipal, String subOrganismo, String nombreRegistro, String idFirma, String firmante, Date fechaFirma, String numRegistro, Date fechaRegistro, Posicion posicion) throws Exception {

        try {
            DocumentoDTO documentoDto = new DocumentoDTO();
            documentoDto.setContenido(ficheroFirmado.getBytes());

            DecoradorDTO decorador = new DecoradorDTO();
            ArrayList listaParametros = new ArrayList();
            ArrayList listaDecoradores = new ArrayList();
            ParametroDecoradorDTO parametro = new ParametroDecoradorDTO();
            ParametroDecoradorDTO[] parametros = null;
            Iterator it = null;
            int cont = 0;

            //Primer decorador
            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            decorador.setNombre("genericRegistroAriesRecepcion");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("organismoPrincipal");
            // organismoPrincipal and subOrganismo go first and second, ahead of the registration
            // data, in the order the array will keep.
            parametro.setValorParametro(organismoPrincipal);
            listaParametros.add(parametro);

            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("subOrganismo");
            parametro.setValorParametro(subOrganismo);
            listaParametros.add(parametro);

            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("numAries");
            parametro.setValorParametro(numRegistro);
            listaParametros.add(parametro);

            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("fechaAries");
            // As in the JA version, the date and the hour-minute parts of fechaRegistro go in two
            // separate parameters computed from the same Date.
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getFecha(fechaRegistro));
            listaParametros.add(parametro);

            //Quinto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("horaAries");
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getHoraMinuto(fechaRegistro));
            listaParametros.add(parametro);

            //Sexto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("registroGeneral");
            parametro.setValorParametro(nombreRegistro);
            listaParametros.add(parametro);

            //Septimo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("posicionSello");
            parametro.setValorParametro(posicion.getIndexPosition() + "");
            listaParametros.add(parametro);

            // Seven parameters fill indexes 0 to 6 of an array of length 7.
            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            // A new list again keeps the footer's four parameters apart from the seven already
            // copied for the first decorator.
            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            decorador.setNombre("pieFirmaReducido");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("idTransaccion");
            parametro.setValorParametro(idFirma);
            listaParametros.add(parametro);
            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("nombreFirmante");
            parametro.setValorParametro(firmante);
            listaParametros.add(parametro);
            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("fechaFirma");
            // Date and time of the signature travel as one space-separated text, built the same
            // way as in the JA version.
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getFecha(fechaFirma) + " " + FechaUtilities.getCurrentInstance().getHoraMinuto(fechaFirma));
            listaParametros.add(parametro);
            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("actoAdministrativo");
            parametro.setValorParametro(tramite);
            listaParametros.add(parametro);

            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            //Rellenamos la coleccion de decoradores
            DecoradorDTO decoradores[] = new DecoradorDTO[listaDecoradores.size()];

            // Two decorators, registration first at index 0 and footer second at index 1.
            it = listaDecoradores.iterator();
            cont = 0;
            while (it.hasNext()) {
                decoradores[cont++] = (DecoradorDTO) it.next();
            }

            try {
                SellarWSProxy ws = new SellarWSProxy();
                ws.setEndpoint(this.urlApiSello);

                //Generamos un documento temporal
                File out = File.createTempFile("documentoSellado", ".pdf");

                // The reply is written to a new documentoSellado temp file, which the caller
                // receives and must remove.
                FileUtils.writeByteArrayToFile(out, ws.getDocumentoSellado(documentoDto, decoradores));

                return out;

            } catch (FileNotFoundException e) {
                System.out.println("No se pudo encontrar el fichero de salida");
                throw e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Forwards all ten arguments in the same order and supplies the position as the last one.
     */
    public File generarDocumentoRegistroEntradaPieFirmaGenerico(FicheroVO ficheroFirmado, String tramite, String organismoPrincipal, String subOrganismo, String nombreRegistro, String idFirma, String firmante, Date fechaFirma, String numRegistro, Date fechaRegistro) throws Exception {
        return generarDocumentoRegistroEntradaPieFirmaGenerico(ficheroFirmado, tramite, organismoPrincipal, subOrganismo, nombreRegistro, idFirma, firmante, fechaFirma, numRegistro, fechaRegistro, Posicion.SUPERIOR_DCHA);
    }

    /**
     * Sends only a signature footer: one "pieFirmaReducidoModificado" decorator with
     * idTransaccion, nombreFirmante and fechaFirma, in that order. No posicionSello or
     * actoAdministrativo parameter is sent, and there is no overload that takes a Posicion.
     */
    public File generarPieFirmaGenerico(FicheroVO ficheroFirmado, String idFirma, String firmante, Date fechaFirma) throws Exception {

        try {
            DocumentoDTO documentoDto = new DocumentoDTO();
            documentoDto.setContenido(ficheroFirmado.getBytes());

            DecoradorDTO decorador = new DecoradorDTO();
            ArrayList listaParametros = new ArrayList();
            ArrayList listaDecoradores = new ArrayList();
            ParametroDecoradorDTO parametro = new ParametroDecoradorDTO();
            ParametroDecoradorDTO[] parametros = null;
            Iterator it = null;
            int cont = 0;

            //Primer decorador
            listaParametros = new ArrayList();
            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            decorador.setNombre("pieFirmaReducidoModificado");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("idTransaccion");
            parametro.setValorParametro(idFirma);
            listaParametros.add(parametro);
            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("nombreFirmante");
            parametro.setValorParametro(firmante);
            listaParametros.add(parametro);
            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("fechaFirma");
            // The combined date-space-time text matches the fechaFirma built by the two-decorator
            // methods, so the same Date gives the same value in both.
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getFecha(fechaFirma) + " " + FechaUtilities.getCurrentInstance().getHoraMinuto(fechaFirma));
            listaParametros.add(parametro);

            // Three parameters give an array of length 3, filled at indexes 0 to 2.
            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            //Rellenamos la coleccion de decoradores
            DecoradorDTO decoradores[] = new DecoradorDTO[listaDecoradores.size()];

            // A single decorator, so the decorator array has length 1.
            it = listaDecoradores.iterator();
            cont = 0;
            while (it.hasNext()) {
                decoradores[cont++] = (DecoradorDTO) it.next();
            }

            try {
                SellarWSProxy ws = new SellarWSProxy();
                ws.setEndpoint(this.urlApiSello);

                //Generamos un documento temporal
                File out = File.createTempFile("documentoSellado", ".pdf");

                // The stamped result goes to a documentoSellado temp file owned by the caller.
                FileUtils.writeByteArrayToFile(out, ws.getDocumentoSellado(documentoDto, decoradores));

                return out;

            } catch (FileNotFoundException e) {
                System.out.println("No se pudo encontrar el fichero de salida");
                throw e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Matches generarDocumentoRegistroEntradaPieFirmaGenerico in the first decorator and in all
     * footer parameters. The only difference is the footer decorator name,
     * "pieFirmaReducidoModificado" instead of "pieFirmaReducido". A change to the registration
     * parameters in either method has to be copied to the other to keep them alike.
     */
    public File generarDocumentoRegistroEntradaPieFirmaGenericoModificado(FicheroVO ficheroFirmado, String tramite, String organismoPrincipal, String subOrganismo, String nombreRegistro, String idFirma, String firmante, Date fechaFirma, String numRegistro, Date fechaRegistro, Posicion posicion) throws Exception {

        try {
            DocumentoDTO documentoDto = new DocumentoDTO();
            documentoDto.setContenido(ficheroFirmado.getBytes());

            DecoradorDTO decorador = new DecoradorDTO();
            ArrayList listaParametros = new ArrayList();
            ArrayList listaDecoradores = new ArrayList();
            ParametroDecoradorDTO parametro = new ParametroDecoradorDTO();
            ParametroDecoradorDTO[] parametros = null;
            Iterator it = null;
            int cont = 0;

            //Primer decorador
            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            decorador.setNombre("genericRegistroAriesRecepcion");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("organismoPrincipal");
            parametro.setValorParametro(organismoPrincipal);
            listaParametros.add(parametro);

            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("subOrganismo");
            parametro.setValorParametro(subOrganismo);
            listaParametros.add(parametro);

            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("numAries");
            parametro.setValorParametro(numRegistro);
            listaParametros.add(parametro);

            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("fechaAries");
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getFecha(fechaRegistro));
            listaParametros.add(parametro);

            //Quinto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("horaAries");
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getHoraMinuto(fechaRegistro));
            listaParametros.add(parametro);

            //Sexto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("registroGeneral");
            parametro.setValorParametro(nombreRegistro);
            listaParametros.add(parametro);

            //Parametro posicionSello
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("posicionSello");
            // The position goes last among the seven registration parameters, as in the unmodified
            // generic version.
            parametro.setValorParametro(posicion.getIndexPosition() + "");
            listaParametros.add(parametro);

            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            // This footer name is the only difference from the unmodified generic method; its four
            // parameters are the same.
            decorador.setNombre("pieFirmaReducidoModificado");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("idTransaccion");
            parametro.setValorParametro(idFirma);
            listaParametros.add(parametro);
            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("nombreFirmante");
            parametro.setValorParametro(firmante);
            listaParametros.add(parametro);
            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("fechaFirma");
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getFecha(fechaFirma) + " " + FechaUtilities.getCurrentInstance().getHoraMinuto(fechaFirma));
            listaParametros.add(parametro);
            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            // The modified footer here keeps actoAdministrativo as a fourth parameter, whereas
            // generarPieFirmaGenerico sends the same decorator name with only three.
            parametro.setNombreParametro("actoAdministrativo");
            parametro.setValorParametro(tramite);
            listaParametros.add(parametro);

            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            //Rellenamos la coleccion de decoradores
            DecoradorDTO decoradores[] = new DecoradorDTO[listaDecoradores.size()];

            // Two decorators, so the array has length 2 in registration-then-footer order.
            it = listaDecoradores.iterator();
            cont = 0;
            while (it.hasNext()) {
                decoradores[cont++] = (DecoradorDTO) it.next();
            }

            try {
                SellarWSProxy ws = new SellarWSProxy();
                ws.setEndpoint(this.urlApiSello);

                //Generamos un documento temporal
                File out = File.createTempFile("documentoSellado", ".pdf");

                // The temp file is created first and the service reply is written into it; the
                // caller receives and owns it.
                FileUtils.writeByteArrayToFile(out, ws.getDocumentoSellado(documentoDto, decoradores));

                return out;

            } catch (FileNotFoundException e) {
                System.out.println("No se pudo encontrar el fichero de salida");
                throw e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Forwards the ten arguments unchanged, adding the position last.
     */
    public File generarDocumentoRegistroEntradaPieFirmaGenericoModificado(FicheroVO ficheroFirmado, String tramite, String organismoPrincipal, String subOrganismo, String nombreRegistro, String idFirma, String firmante, Date fechaFirma, String numRegistro, Date fechaRegistro) throws Exception {
        return generarDocumentoRegistroEntradaPieFirmaGenericoModificado(ficheroFirmado, tramite, organismoPrincipal, subOrganismo, nombreRegistro, idFirma, firmante, fechaFirma, numRegistro, fechaRegistro, Posicion.SUPERIOR_DCHA);
    }

    /**
     * Sends only the "genericRegistroAriesRecepcion" decorator with its seven parameters and no
     * signature footer; the result goes to a temp file with the documentoRegistrado prefix.
     */
    public File generarDocumentoRegistroEntradaGenerico(FicheroVO ficheroFirmado, String tramite, String organismoPrincipal, String subOrganismo, String nombreRegistro, String numRegistro, Date fechaRegistro, Posicion posicion) throws Exception {

        try {
            DocumentoDTO documentoDto = new DocumentoDTO();
            documentoDto.setContenido(ficheroFirmado.getBytes());

            DecoradorDTO decorador = new DecoradorDTO();
            ArrayList listaParametros = new ArrayList();
            ArrayList listaDecoradores = new ArrayList();
            ParametroDecoradorDTO parametro = new ParametroDecoradorDTO();
            ParametroDecoradorDTO[] parametros = null;
            Iterator it = null;
            int cont = 0;

            //Primer decorador
            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            decorador.setNombre("genericRegistroAriesRecepcion");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("organismoPrincipal");
            parametro.setValorParametro(organismoPrincipal);
            listaParametros.add(parametro);

            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("subOrganismo");
            parametro.setValorParametro(subOrganismo);
            listaParametros.add(parametro);

            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("numAries");
            parametro.setValorParametro(numRegistro);
            listaParametros.add(parametro);

            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("fechaAries");
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getFecha(fechaRegistro));
            listaParametros.add(parametro);

            //Quinto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("horaAries");
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getHoraMinuto(fechaRegistro));
            listaParametros.add(parametro);

            //Sexto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("registroGeneral");
            parametro.setValorParametro(nombreRegistro);
            listaParametros.add(parametro);

            //Septimo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("posicionSello");
            parametro.setValorParametro(posicion.getIndexPosition() + "");
            listaParametros.add(parametro);

            // Seven parameters, array length 7, with posicionSello at index 6.
            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            //Rellenamos la coleccion de decoradores
            DecoradorDTO decoradores[] = new DecoradorDTO[listaDecoradores.size()];

            // One decorator, so a one-element array.
            it = listaDecoradores.iterator();
            cont = 0;
            while (it.hasNext()) {
                decoradores[cont++] = (DecoradorDTO) it.next();
            }

            try {
                SellarWSProxy ws = new SellarWSProxy();
                ws.setEndpoint(this.urlApiSello);

                //Generamos un documento temporal
                File out = File.createTempFile("documentoRegistrado", ".pdf");

                // The reply bytes are written straight into the documentoRegistrado temp file
                // returned below.
                FileUtils.writeByteArrayToFile(out, ws.getDocumentoSellado(documentoDto, decoradores));

                return out;

            } catch (FileNotFoundException e) {
                System.out.println("No se pudo encontrar el fichero de salida");
                throw e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Same seven arguments as the full version minus the trailing Posicion.
     */
    public File generarDocumentoRegistroEntradaGenerico(FicheroVO ficheroFirmado, String tramite, String organismoPrincipal, String subOrganismo, String nombreRegistro, String numRegistro, Date fechaRegistro) throws Exception {
        return generarDocumentoRegistroEntradaGenerico(ficheroFirmado, tramite, organismoPrincipal, subOrganismo, nombreRegistro, numRegistro, fechaRegistro, Posicion.SUPERIOR_DCHA);
    }

    /**
     * Sends a single "genericRegistroAriesSalida" decorator. Unlike the incoming generic version
     * it has no horaAries, so there are six parameters and only the date part of fechaRegistro is
     * sent.
     */
    public File generarDocumentoRegistroSalidaGenerico(FicheroVO ficheroFirmado, String tramite, String organismoPrincipal, String subOrganismo, String nombreRegistro, String numRegistro, Date fechaRegistro, Posicion posicion) throws Exception {

        try {
            DocumentoDTO documentoDto = new DocumentoDTO();
            documentoDto.setContenido(ficheroFirmado.getBytes());

            DecoradorDTO decorador = new DecoradorDTO();
            ArrayList listaParametros = new ArrayList();
            ArrayList listaDecoradores = new ArrayList();
            ParametroDecoradorDTO parametro = new ParametroDecoradorDTO();
            ParametroDecoradorDTO[] parametros = null;
            Iterator it = null;
            int cont = 0;

            //Primer decorador
            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            decorador.setNombre("genericRegistroAriesSalida");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("organismoPrincipal");
            parametro.setValorParametro(organismoPrincipal);
            listaParametros.add(parametro);

            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("subOrganismo");
            parametro.setValorParametro(subOrganismo);
            listaParametros.add(parametro);

            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("numAries");
            parametro.setValorParametro(numRegistro);
            listaParametros.add(parametro);

            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("fechaAries");
            // Only getFecha is applied here; the time of day held in fechaRegistro is not sent for
            // this decorator.
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getFecha(fechaRegistro));
            listaParametros.add(parametro);

            //Quinto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("registroGeneral");
            parametro.setValorParametro(nombreRegistro);
            listaParametros.add(parametro);

            //Sexto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("posicionSello");
            parametro.setValorParametro(posicion.getIndexPosition() + "");
            listaParametros.add(parametro);

            // Six parameters fill indexes 0 to 5, with posicionSello last.
            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            //Rellenamos la coleccion de decoradores
            DecoradorDTO decoradores[] = new DecoradorDTO[listaDecoradores.size()];

            // One decorator, array length 1.
            it = listaDecoradores.iterator();
            cont = 0;
            while (it.hasNext()) {
                decoradores[cont++] = (DecoradorDTO) it.next();
            }

            try {
                SellarWSProxy ws = new SellarWSProxy();
                ws.setEndpoint(this.urlApiSello);

                //Generamos un documento temporal
                File out = File.createTempFile("documentoRegistrado", ".pdf");

                // The temp file prefix is documentoRegistrado, the same one the incoming generic
                // method uses, so the two kinds of output cannot be told apart by name.
                FileUtils.writeByteArrayToFile(out, ws.getDocumentoSellado(documentoDto, decoradores));

                return out;

            } catch (FileNotFoundException e) {
                System.out.println("No se pudo encontrar el fichero de salida");
                throw e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Not to be confused with the seven-argument overload further down that ends with a Posicion.
     * This one takes tramite as its second argument and forwards to the eight-argument version.
     */
    public File generarDocumentoRegistroSalidaGenerico(FicheroVO ficheroFirmado, String tramite, String organismoPrincipal, String subOrganismo, String nombreRegistro, String numRegistro, Date fechaRegistro) throws Exception {
        return generarDocumentoRegistroSalidaGenerico(ficheroFirmado, tramite, organismoPrincipal, subOrganismo, nombreRegistro, numRegistro, fechaRegistro, Posicion.SUPERIOR_DCHA);
    }

    /**
     * Sends only "registroAriesRecepcion" with the same six parameters that
     * generarDocumentoRegistroEntradaPieFirmaJA puts in its first decorator, without a signature
     * footer.
     */
    public File generarDocumentoRegistroEntradaJA(FicheroVO ficheroFirmado, String consejeria, String nombreRegistro, String numRegistro, Date fechaRegistro, Posicion posicion) throws Exception {

        try {
            DocumentoDTO documentoDto = new DocumentoDTO();
            documentoDto.setContenido(ficheroFirmado.getBytes());

            DecoradorDTO decorador = new DecoradorDTO();
            ArrayList listaParametros = new ArrayList();
            ArrayList listaDecoradores = new ArrayList();
            ParametroDecoradorDTO parametro = new ParametroDecoradorDTO();
            ParametroDecoradorDTO[] parametros = null;
            Iterator it = null;
            int cont = 0;

            //Primer decorador
            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            decorador.setNombre("registroAriesRecepcion");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("consejeria");
            parametro.setValorParametro(consejeria);
            listaParametros.add(parametro);

            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("numAries");
            parametro.setValorParametro(numRegistro);
            listaParametros.add(parametro);

            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("fechaAries");
            // Date and hour-minute of the registration again go in two separate parameters from
            // the same Date.
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getFecha(fechaRegistro));
            listaParametros.add(parametro);

            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("horaAries");
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getHoraMinuto(fechaRegistro));
            listaParametros.add(parametro);

            //Quinto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("registroGeneral");
            parametro.setValorParametro(nombreRegistro);
            listaParametros.add(parametro);

            //Sexto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("posicionSello");
            parametro.setValorParametro(posicion.getIndexPosition() + "");
            listaParametros.add(parametro);

            // Six parameters give an array of length 6.
            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            //Rellenamos la coleccion de decoradores
            DecoradorDTO decoradores[] = new DecoradorDTO[listaDecoradores.size()];

            // One decorator, one element.
            it = listaDecoradores.iterator();
            cont = 0;
            while (it.hasNext()) {
                decoradores[cont++] = (DecoradorDTO) it.next();
            }

            try {
                SellarWSProxy ws = new SellarWSProxy();
                ws.setEndpoint(this.urlApiSello);

                //Generamos un documento temporal
                File out = File.createTempFile("documentoRegistrado", ".pdf");

                // The stamped reply goes into a documentoRegistrado temp file owned by the caller.
                FileUtils.writeByteArrayToFile(out, ws.getDocumentoSellado(documentoDto, decoradores));

                return out;

            } catch (FileNotFoundException e) {
                System.out.println("No se pudo encontrar el fichero de salida");
                throw e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Forwards the five arguments and adds the position last.
     */
    public File generarDocumentoRegistroEntradaJA(FicheroVO ficheroFirmado, String consejeria, String nombreRegistro, String numRegistro, Date fechaRegistro) throws Exception {
        return generarDocumentoRegistroEntradaJA(ficheroFirmado, consejeria, nombreRegistro, numRegistro, fechaRegistro, Posicion.SUPERIOR_DCHA);
    }

    /**
     * Sends one "conformidad" decorator with puesto, nombreFirmante and posicionSello, in that
     * order. The result is written to a temp file with the documentoConformado prefix.
     */
    public File generarDocumentoConformidad(FicheroVO ficheroFirmado, String puesto, String nombreFirmante, Posicion posicion) throws Exception {

        try {
            DocumentoDTO documentoDto = new DocumentoDTO();
            documentoDto.setContenido(ficheroFirmado.getBytes());

            DecoradorDTO decorador = new DecoradorDTO();
            ArrayList listaParametros = new ArrayList();
            ArrayList listaDecoradores = new ArrayList();
            ParametroDecoradorDTO parametro = new ParametroDecoradorDTO();
            ParametroDecoradorDTO[] parametros = null;
            Iterator it = null;
            int cont = 0;

            //Primer decorador
            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            decorador.setNombre("conformidad");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("puesto");
            parametro.setValorParametro(puesto);
            listaParametros.add(parametro);
            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("nombreFirmante");
            parametro.setValorParametro(nombreFirmante);
            listaParametros.add(parametro);

            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("posicionSello");
            // The position is the third and last parameter here.
            parametro.setValorParametro(posicion.getIndexPosition() + "");
            listaParametros.add(parametro);

            // Three parameters give an array of length 3.
            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            //Rellenamos la coleccion de decoradores
            DecoradorDTO decoradores[] = new DecoradorDTO[listaDecoradores.size()];

            // One decorator, one element.
            it = listaDecoradores.iterator();
            cont = 0;
            while (it.hasNext()) {
                decoradores[cont++] = (DecoradorDTO) it.next();
            }

            try {
                SellarWSProxy ws = new SellarWSProxy();
                ws.setEndpoint(this.urlApiSello);

                //Generamos un documento temporal
                File out = File.createTempFile("documentoConformado", ".pdf");

                // The reply is written into the documentoConformado temp file, which the caller
                // owns.
                FileUtils.writeByteArrayToFile(out, ws.getDocumentoSellado(documentoDto, decoradores));

                return out;

            } catch (FileNotFoundException e) {
                System.out.println("No se pudo encontrar el fichero de salida");
                throw e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Same three arguments as the full version, with the position added last.
     */
    public File generarDocumentoConformidad(FicheroVO ficheroFirmado, String puesto, String nombreFirmante) throws Exception {
        return generarDocumentoConformidad(ficheroFirmado, puesto, nombreFirmante, Posicion.SUPERIOR_DCHA);
    }

    /**
     * Sends only "registroAriesSalida" with five parameters: consejeria, numAries, fechaAries,
     * registroGeneral and posicionSello. Like the outgoing generic version it sends no horaAries.
     */
    public File generarDocumentoRegistroSalidaJA(FicheroVO ficheroFirmado, String consejeria, String nombreRegistro, String numRegistro, Date fechaRegistro, Posicion posicion) throws Exception {

        try {
            DocumentoDTO documentoDto = new DocumentoDTO();
            documentoDto.setContenido(ficheroFirmado.getBytes());

            DecoradorDTO decorador = new DecoradorDTO();
            ArrayList listaParametros = new ArrayList();
            ArrayList listaDecoradores = new ArrayList();
            ParametroDecoradorDTO parametro = new ParametroDecoradorDTO();
            ParametroDecoradorDTO[] parametros = null;
            Iterator it = null;
            int cont = 0;

            //Primer decorador
            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            decorador.setNombre("registroAriesSalida");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("consejeria");
            parametro.setValorParametro(consejeria);
            listaParametros.add(parametro);

            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("numAries");
            parametro.setValorParametro(numRegistro);
            listaParametros.add(parametro);

            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("fechaAries");
            // Only the date part of fechaRegistro is sent; no hour-minute parameter follows.
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getFecha(fechaRegistro));
            listaParametros.add(parametro);

            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("registroGeneral");
            parametro.setValorParametro(nombreRegistro);
            listaParametros.add(parametro);

            //Quinto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("posicionSello");
            parametro.setValorParametro(posicion.getIndexPosition() + "");
            listaParametros.add(parametro);

            // Five parameters: cont runs through indexes 0 to 4 and ends at 5, the array length.
            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            //Rellenamos la coleccion de decoradores
            DecoradorDTO decoradores[] = new DecoradorDTO[listaDecoradores.size()];

            // One decorator, array length 1.
            it = listaDecoradores.iterator();
            cont = 0;
            while (it.hasNext()) {
                decoradores[cont++] = (DecoradorDTO) it.next();
            }

            try {
                SellarWSProxy ws = new SellarWSProxy();
                ws.setEndpoint(this.urlApiSello);

                //Generamos un documento temporal
                File out = File.createTempFile("documentoRegistradoSalida", ".pdf");

                // Output goes to a temp file with the documentoRegistradoSalida prefix.
                FileUtils.writeByteArrayToFile(out, ws.getDocumentoSellado(documentoDto, decoradores));

                return out;

            } catch (FileNotFoundException e) {
                System.out.println("No se pudo encontrar el fichero de salida");
                throw e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Forwards the five arguments and adds the position last.
     */
    public File generarDocumentoRegistroSalidaJA(FicheroVO ficheroFirmado, String consejeria, String nombreRegistro, String numRegistro, Date fechaRegistro) throws Exception {
        return generarDocumentoRegistroSalidaJA(ficheroFirmado, consejeria, nombreRegistro, numRegistro, fechaRegistro, Posicion.SUPERIOR_DCHA);
    }

    /**
     * Builds the same six-parameter "genericRegistroAriesSalida" request as the overload that also
     * takes tramite. It differs only in the temp file prefix, documentoRegistradoSalida instead of
     * documentoRegistrado. Both overloads have seven arguments; the argument types decide which
     * one runs, and this one is chosen when the last argument is a Posicion.
     */
    public File generarDocumentoRegistroSalidaGenerico(FicheroVO ficheroFirmado, String organismoPrincipal, String subOrganismo, String nombreRegistro, String numRegistro, Date fechaRegistro, Posicion posicion) throws Exception {

        try {
            DocumentoDTO documentoDto = new DocumentoDTO();
            documentoDto.setContenido(ficheroFirmado.getBytes());

            DecoradorDTO decorador = new DecoradorDTO();
            ArrayList listaParametros = new ArrayList();
            ArrayList listaDecoradores = new ArrayList();
            ParametroDecoradorDTO parametro = new ParametroDecoradorDTO();
            ParametroDecoradorDTO[] parametros = null;
            Iterator it = null;
            int cont = 0;

            //Primer decorador
            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            decorador.setNombre("genericRegistroAriesSalida");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("organismoPrincipal");
            parametro.setValorParametro(organismoPrincipal);
            listaParametros.add(parametro);

            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("subOrganismo");
            parametro.setValorParametro(subOrganismo);
            listaParametros.add(parametro);

            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("numAries");
            parametro.setValorParametro(numRegistro);
            listaParametros.add(parametro);

            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("fechaAries");
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getFecha(fechaRegistro));
            listaParametros.add(parametro);

            //Quinto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("registroGeneral");
            parametro.setValorParametro(nombreRegistro);
            listaParametros.add(parametro);

            //Sexto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("posicionSello");
            parametro.setValorParametro(posicion.getIndexPosition() + "");
            listaParametros.add(parametro);

            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            //Rellenamos la coleccion de decoradores
            DecoradorDTO decoradores[] = new DecoradorDTO[listaDecoradores.size()];

            it = listaDecoradores.iterator();
            cont = 0;
            while (it.hasNext()) {
                decoradores[cont++] = (DecoradorDTO) it.next();
            }

            try {
                SellarWSProxy ws = new SellarWSProxy();
                ws.setEndpoint(this.urlApiSello);

                //Generamos un documento temporal
                File out = File.createTempFile("documentoRegistradoSalida", ".pdf");

                // The reply goes into a documentoRegistradoSalida temp file, which the caller
                // owns.
                FileUtils.writeByteArrayToFile(out, ws.getDocumentoSellado(documentoDto, decoradores));

                return out;

            } catch (FileNotFoundException e) {
                System.out.println("No se pudo encontrar el fichero de salida");
                throw e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Six arguments with no tramite, forwarded to the Posicion overload above together with a
     * position value.
     */
    public File generarDocumentoRegistroSalidaGenerico(FicheroVO ficheroFirmado, String organismoPrincipal, String subOrganismo, String nombreRegistro, String numRegistro, Date fechaRegistro) throws Exception {
        return generarDocumentoRegistroSalidaGenerico(ficheroFirmado, organismoPrincipal, subOrganismo, nombreRegistro, numRegistro, fechaRegistro, Posicion.SUPERIOR_DCHA);
    }

    /**
     * Runs on its own outside the shared instance. It reads a PDF from a fixed local path and
     * builds the same two-decorator layout as generarDocumentoRegistroEntradaPieFirmaJA, using
     * fixed sample values. It sends the request to a fixed endpoint and writes the reply to a
     * fixed local file. init is never called, and every exception is printed rather than rethrown.
     */
    public static void main(String[] args) {
        System.out.println("*** CLIENTE DE WEBSERVICE SELLO ***");

        try {
            DocumentoDTO documentoDto = new DocumentoDTO();
            // When getContendidoPDF fails it returns null, and calling getContenido on that throws
            // NullPointerException. The outer catch prints it, and nothing is sent.
            documentoDto.setContenido(getContendidoPDF().getContenido());

            DecoradorDTO decorador = new DecoradorDTO();
            ArrayList listaParametros = new ArrayList();
            ArrayList listaDecoradores = new ArrayList();
            ParametroDecoradorDTO parametro = new ParametroDecoradorDTO();
            ParametroDecoradorDTO[] parametros = null;
            Iterator it = null;
            int cont = 0;

            //Primer decorador
            listaParametros = new ArrayList();
            // A single Date feeds both fechaAries and horaAries, so the date and time parts always
            // describe the same instant.
            Date ahora = new Date();
            decorador = new DecoradorDTO();
            decorador.setNombre("registroAriesRecepcion");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("consejeria");
            parametro.setValorParametro("CONSEJERIA DE MEDIO AMBIENTE");
            listaParametros.add(parametro);

            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("numAries");
            parametro.setValorParametro("105489/22");
            listaParametros.add(parametro);

            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("fechaAries");
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getFecha(ahora));
            listaParametros.add(parametro);

            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("horaAries");
            parametro.setValorParametro(FechaUtilities.getCurrentInstance().getHoraMinuto(ahora));
            listaParametros.add(parametro);

            //Quinto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("registroGeneral");
            parametro.setValorParametro("REG.TELEMATICO CMA");
            listaParametros.add(parametro);

            //Sexto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("posicionSello");
            // Written as literal text; it equals the index carried by SUPERIOR_DCHA.
            parametro.setValorParametro("3");
            listaParametros.add(parametro);

            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            listaParametros = new ArrayList();
            decorador = new DecoradorDTO();
            decorador.setNombre("pieFirmaReducido");

            //Primer parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("idTransaccion");
            parametro.setValorParametro("tSWGkXqtwg=");
            listaParametros.add(parametro);
            //Segundo parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("nombreFirmante");
            parametro.setValorParametro("Firmante De Pruebas");
            listaParametros.add(parametro);
            //Tercero parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("fechaFirma");
            parametro.setValorParametro("12/01/2007 18:26:31");
            listaParametros.add(parametro);
            //Cuarto parametro
            parametro = new ParametroDecoradorDTO();
            parametro.setNombreParametro("actoAdministrativo");
            parametro.setValorParametro("Firma");
            listaParametros.add(parametro);

            parametros = new ParametroDecoradorDTO[listaParametros.size()];
            it = listaParametros.iterator();
            cont = 0;
            while (it.hasNext()) {
                parametros[cont++] = (ParametroDecoradorDTO) it.next();
            }

            decorador.setParametros(parametros);
            listaDecoradores.add(decorador);

            //Rellenamos la coleccion de decoradores
            DecoradorDTO decoradores[] = new DecoradorDTO[listaDecoradores.size()];

            it = listaDecoradores.iterator();
            cont = 0;
            while (it.hasNext()) {
                decoradores[cont++] = (DecoradorDTO) it.next();
            }

            // Declared before the try so the finally block can reach it; it stays null if opening
            // the output file fails.
            FileOutputStream salida = null;

            try {
                // Opening the stream creates or truncates the output file before the service is
                // called, so an earlier file at that path is emptied even if the call then fails.
                salida = new FileOutputStream("c:/denuncia_sellado.pdf");

                SellarWSProxy ws = new SellarWSProxy();
                ws.setEndpoint("http://sello.example/sello/services/SellarWS");

                byte[] contenido = ws.getDocumentoSellado(documentoDto, decoradores);
                // Writes the whole reply in one call. A null reply would throw
                // NullPointerException at contenido.length, and the outer catch would print it.
                salida.write(contenido, 0, contenido.length);

            } catch (FileNotFoundException e) {
                // Unlike the instance methods, this catch does not rethrow. After the message, the
                // finally block closes the stream and main returns normally.
                System.out.println("No se pudo encontrar el fichero de salida");
            } finally {
                // closeQuietly accepts a null stream and hides any error raised while closing, so
                // this line adds no exception of its own.
                IOUtils.closeQuietly(salida);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the fixed input path fully into a new DocumentoDTO built from the file's bytes. On any
     * exception, including a missing file, it prints the stack trace and returns null.
     */
    private static DocumentoDTO getContendidoPDF() {
        DocumentoDTO result = null;
        String fichero = "c:/denuncia.pdf";
        if ((fichero != null) && (fichero.trim().length() > 0)) {
            String auxFile = fichero.trim();
            int pos = auxFile.indexOf("/");
            if ((pos > 0) && (pos < auxFile.length() + 1)) {
                auxFile = auxFile.substring(pos + 1);
            }

            try {
                FileInputStream fis = new FileInputStream(fichero);
                // The buffer is sized from available() and filled by a single read call; the
                // resulting array goes directly to the DocumentoDTO constructor that takes content
                // bytes.
                int n = fis.available();
                byte PDFDocument[] = new byte[n];
                fis.read(PDFDocument);
                result = new DocumentoDTO(PDFDocument);

                fis.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Builds decorators from a nested map: each outer key becomes a decorator name, and its inner
     * map supplies that decorator's parameter names and values. The arrays follow the maps'
     * iteration order, so callers that need a fixed order should pass ordered maps such as
     * LinkedHashMap. No posicionSello is added here. Example: {"conformidad": {"puesto": "A",
     * "nombreFirmante": "B"}} gives one decorator with a two-element parameter array.
     */
    public File generarDocumentoGenerico(byte[] fichero, Map<String, Map<String, String>> mapaDecoradores) throws Exception {

        try {
            DocumentoDTO documentoDto = new DocumentoDTO();
            // The byte array is used directly as the document content, with no FicheroVO wrapper
            // as in the fixed methods.
            documentoDto.setContenido(fichero);

            DecoradorDTO decorador = null;
            ParametroDecoradorDTO parametro = null;
            ParametroDecoradorDTO[] parametros = null;
            Map.Entry entryDecorador;
            Map.Entry entryParametro;
            Map<String, String> mapaParametros = null;

            //Rellenamos la coleccion de decoradores
            DecoradorDTO decoradores[] = new DecoradorDTO[mapaDecoradores.size()];

            // The decorator array was sized from the outer map before this loop, one slot per
            // entry; an empty map sends a zero-length decorator array.
            Iterator iteratorDecoradores = mapaDecoradores.entrySet().iterator();
            Iterator iteratorParametros;
            int contadorDecoradores = 0;
            while (iteratorDecoradores.hasNext()) {
                entryDecorador = (Map.Entry) iteratorDecoradores.next();
                // cont restarts for every decorator, so each parameter array is filled from index
                // 0.
                int cont = 0;
                decorador = new DecoradorDTO();
                decorador.setNombre((String) entryDecorador.getKey());
                // A null inner map throws NullPointerException at the size() call below. The outer
                // catch prints and rethrows it before any service call is made.
                mapaParametros = (Map<String, String>) entryDecorador.getValue();
                // Sized from the inner map, so an empty inner map gives a decorator with a
                // zero-length parameter array.
                parametros = new ParametroDecoradorDTO[mapaParametros.size()];
                iteratorParametros = mapaParametros.entrySet().iterator();
                
                cont = 0;
                while (iteratorParametros.hasNext()) {
                	entryParametro = (Map.Entry) iteratorParametros.next();
                	parametro = new ParametroDecoradorDTO();
                	parametro.setNombreParametro((String) entryParametro.getKey());
                	// Names and values are copied as given, null included, and no name is checked
                	// against those the fixed methods send.
                	parametro.setValorParametro((String) entryParametro.getValue());
	                parametros[cont++] = parametro;
                }

                decorador.setParametros(parametros);
                // contadorDecoradores ends equal to mapaDecoradores.size(), so every slot of the
                // decorator array is filled.
                decoradores[contadorDecoradores++] = decorador;
            }
        	
            try {
                SellarWSProxy ws = new SellarWSProxy();
                // The proxy gets this instance's URL, as in the fixed methods, so the generic path
                // reaches the same service.
                ws.setEndpoint(this.urlApiSello);

                //Generamos un documento temporal
                File out = File.createTempFile("documentoSellado", ".pdf");
                
                // The temp file is created first, and the reply is then written into it; its
                // documentoSellado prefix matches several of the fixed methods.
                FileUtils.writeByteArrayToFile(out, ws.getDocumentoSellado(documentoDto, decoradores));

                return out;

            } catch (FileNotFoundException e) {
                System.out.println("No se pudo encontrar el fichero de salida");
                throw e;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }
}
