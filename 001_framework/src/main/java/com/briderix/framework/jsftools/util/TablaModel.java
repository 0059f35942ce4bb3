package com.briderix.framework.jsftools.util;

import com.briderix.framework.core.collections.util.DecodeWrapperTransformerList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import javax.faces.context.FacesContext;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * Tabla genérica en memoria que dispone de ordenación y de paginación.
 */
public class TablaModel implements java.util.List, Serializable {

    private static final long serialVersionUID = 1L;

    //TODO hacer pagina configurable, leer parmatetro de configuracion */
    private static final int NUM_POR_PAGINA = 10;

    List resultado;
    int indexActual = -1;
    transient List subListCacheada;
    int total;
    int numPagina;
    int numPorPagina;
    private boolean direccion;
    private String ordenarPor;

    /**
     * Se encarga de reordenar la lista en función de los parámetros que le llegan por request.
     * @return no es relevante, siempre {@code OK}.
     */
    public String sort() {
        // Obtenemos los parámetros.
        ordenarPor = (String) FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap().get(
                "ordenarPor");
        String direccion = (String) FacesContext
                .getCurrentInstance().getExternalContext().getRequestParameterMap().get("direccion");

        // Seteamos la dirección.
        if (StringUtils.equals(direccion, "asc")) {
            this.direccion = true;
        } else {
            this.direccion = false;
        }

        // Reordenamos.
        reordenar();

        return "OK";
    }

    /**
     * Devuelve la página actual.
     * @return la página de la lista.
     */
    private List getResultado() {
        // Page numbers are 1-based; page 0 or 1 both map to offset 0. With 10 per page, page 3
        // covers indices 20 up to, but not including, 30.
        int num = getNumPagina() - 1 > 0 ? getNumPagina() - 1 : 0;
        int max = num * numPorPagina + numPorPagina;

        // Si el valor máximo supera el tamaño de la lista, lo convertimos en el tamaño final de la lista.
        if (max > resultado.size()) {
            max = resultado.size();
        }

        // The sublist is rebuilt only when the page offset changes. Any structural change to the
        // backing list goes through init, which nulls the cache so a stale view is never reused.
        if (indexActual != num * numPorPagina || subListCacheada == null) {
            indexActual = num * numPorPagina;
            subListCacheada = resultado.subList(indexActual, max);

            // Con listas decodificadas se descarta el criterio de ordenación al cambiar de página.
            if (resultado instanceof DecodeWrapperTransformerList) {
                ordenarPor = null;
            }
        }

        return subListCacheada;
    }

    public int size() {
        // size, get, iterator and similar calls see only the current page, not the whole list; use
        // getTotalRegistros for the full count.
        return getResultado().size();
    }

    public synchronized void clear() {
        resultado.clear();
        init(resultado);
    }

    /**
     * Unlike the List methods, this returns the whole backing list, not the current page.
     */
    public List getRegistros() {
        // Tiene que devolver el el resultado, porque lo usan las plantillas también con dataModel. Las plantillas que
        // usan como datamodel esta tabla con cualquier otro data model llaman al table.registros, sino llaman al las
        // página de registros.
        return resultado;
    }

    public int getTotalRegistros() {
        return resultado.size();
    }

    public boolean isEmpty() {
        return getResultado().isEmpty();
    }

    /**
     * Unlike toArray(Object[]), this copies every record, not only the current page.
     */
    public Object[] toArray() {
        return resultado.toArray();
    }

    public Iterator iterator() {
        return getResultado().iterator();
    }

    public Object[] toArray(Object[] a) {
        return getResultado().toArray(a);
    }

    /*
     * Métodos constructores iniciales y de inicialización.
     */
    public TablaModel(List resultadosArg) {
        init(resultadosArg);
    }

    public TablaModel() {
        this(new LinkedList());
    }

    /**
     * A null argument becomes an empty ArrayList so the other methods never hit a null list.
     * Resetting the page size here also discards any value set through setNumPorPagina.
     */
    private void init(List resultadosArg) {
        if (resultadosArg == null) {
            this.resultado = new ArrayList();
        } else {
            this.resultado = resultadosArg;
        }

        // Reseteamos valores.
        total = resultado.size();
        numPorPagina = NUM_POR_PAGINA;
        subListCacheada = null;
    }

    /*
     * Métodos para devolver la información de una página y otros datos de la lista.
     */
    public Object get(int index) {
        return getResultado().get(index);
    }

    public int indexOf(Object o) {
        return getResultado().indexOf(o);
    }

    public int lastIndexOf(Object o) {
        return getResultado().lastIndexOf(o);
    }

    public java.util.List subList(int fromIndex, int toIndex) {
        return getResultado().subList(fromIndex, toIndex);
    }

    /**
     * Iterates the whole list, while listIterator(int) iterates the current page.
     */
    public ListIterator listIterator() {
        return resultado.listIterator();
    }

    public ListIterator listIterator(int index) {
        return getResultado().listIterator(index);
    }

    public Object set(int index, Object element) {
        return getResultado().set(index, element);
    }

    public int getNumPaginas() {
        if (total == 0) {
            return 0;
        }
        // Rounds up, so 21 records at 10 per page gives 3 pages. total is refreshed only in init,
        // so it goes stale if the backing list is changed from outside.
        return (int) Math.ceil((float) total / numPorPagina);
    }

    /**
     * Clamps the stored page to the page count, and moves page 0 to 1 when there are records, so
     * callers always get a valid page, or 0 for an empty list.
     */
    public int getNumPagina() {
        if (getNumPaginas() < numPagina) {
            numPagina = getNumPaginas();
        } else {
            if (numPagina == 0) {
                if (resultado.size() > 0) {
                    numPagina = 1;
                } else {
                    numPagina = 0;
                }
            }
        }

        return numPagina;
    }

    public void setNumPagina(int num) {
        numPagina = num;
    }

    /*
     * Métodos para añadir y eliminar registros.
     */
    public Object remove(int index) {
        // Each mutation calls init again so total and the cached page match the new contents.
        Object o = resultado.remove(index);
        init(resultado);
        return o;
    }

    public void add(int index, Object element) {
        throw new UnsupportedOperationException();
    }

    public boolean add(Object o) {
        resultado.add(o);
        init(resultado);
        return true;
    }

    public boolean contains(Object o) {
        return getRegistros().contains(o);
    }

    public boolean remove(Object o) {
        boolean eliminado = resultado.remove(o);
        init(resultado);
        return eliminado;
    }

    public boolean addAll(int index, Collection c) {
        throw new UnsupportedOperationException();
    }

    public boolean addAll(Collection c) {
        resultado.addAll(c);
        init(resultado);
        return true;
    }

    public boolean containsAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    public boolean removeAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    public boolean retainAll(Collection c) {
        throw new UnsupportedOperationException();
    }

    /*
     * Setters y getters.
     */
    public int getNumPorPagina() {
        return numPorPagina;
    }

    public void setNumPorPagina(int numPorPagina) {
        this.numPorPagina = numPorPagina;
        subListCacheada = null;
    }

    public void setOrdenarPor(String ordenarPor) {
        // Only resorts when the property changes; setting the same value again leaves the order as
        // it is.
        if (!StringUtils.equals(this.ordenarPor, ordenarPor)) {
            this.ordenarPor = ordenarPor;
            reordenar();
        } else {
            this.ordenarPor = ordenarPor;
        }
    }

    public void setCriterioOrdenacion(String ordenarPor, boolean direccion) {
        this.ordenarPor = ordenarPor;
        this.direccion = direccion;
        reordenar();
    }

    public String getOrdenarPor() {
        return ordenarPor;
    }

    public void setDireccion(boolean direccion) {
        if (this.direccion != direccion) {
            this.direccion = direccion;
            reordenar();
        } else {
            this.direccion = direccion;
        }
    }

    public boolean getDireccion() {
        return direccion;
    }

    Comparador comparador = new Comparador();

    /**
     * Setter del la implementación del comparador.
     * @param comparador comparador a utilizar para ordenar la lista. Si no se especifica ninguno se utilizará el
     *                   comparador por defecto.
     */
    public void setComparador(Comparador comparador) {
        this.comparador = comparador;
    }

    /**
     * Getter de la implementación del comparador.
     * @return comparador utilizado para ordenar la lista.
     */
    public Comparador getComparador() {
        return comparador;
    }

    /*
     * Método de ordenación del modelo en función del direccion y la columna por la que se ordene.
     */
    public void reordenar() {
        if (ordenarPor != null) {
            // This list type is sorted only within the visible page. Any other list is sorted in
            // full, and indexActual is reset so the next read rebuilds the page view.
            if (resultado instanceof DecodeWrapperTransformerList) {
                // Reading a page not yet read drops the criterion, so it is kept around the read.
                String criterio = ordenarPor;
                List pagina = getResultado();
                ordenarPor = criterio;
                Collections.sort(pagina, comparador);
            } else {
                Collections.sort(resultado, comparador);
                indexActual = -1;
            }
        }
    }

    /*
     * Comparador interno de objetos de la lista.
     * Saca una propiedad del objeto y con ella de hace un ordenado en función de su tipo.
     */
    public class Comparador implements Comparator, Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Differences in case are ignored, but accents still count.
         */
        transient Collator comparadorTexto;

        // Inicializaciones.
        public Comparador() {
            comparadorTexto = Collator.getInstance();
            comparadorTexto.setStrength(Collator.SECONDARY);
        }

        private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
            in.defaultReadObject();
            comparadorTexto = Collator.getInstance();
            comparadorTexto.setStrength(Collator.SECONDARY);
        }

        /**
         * Both values are read through their bean property as strings from BeanUtils, so
         * number-like text is parsed before comparing. Any read error is printed and the pair is
         * treated as equal.
         */
        public int compare(Object objeto1, Object objeto2) {
            int comparacion = 0;

            try {
                //Método para ordenar:
                // -Compara los objetos según el atributo por el que se quiere ordenar.
                // -El comparador de texto toma como referencia comparar todas
                //  las letras sin considerar mayusculas y minusculas
                // -Cuando los datos comparados son texto, Long, Boolean, Date o Integer
                //  se comparan sus valores.
                // -En otro caso se comparan las referencias de los objetos.
                String propiedad = getOrdenarPor();
                Object valorPropiedad1 = BeanUtils.getProperty(objeto1, propiedad);
                Object valorPropiedad2 = BeanUtils.getProperty(objeto2, propiedad);
                comparacion = comparar(valorPropiedad1, valorPropiedad2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When the direction is false, meaning descending, the sign is flipped.
            if (!direccion) {
                comparacion = comparacion * -1;
            }

            return comparacion;
        }

        private int comparar(Object valorPropiedad1, Object valorPropiedad2) {
            int comparacion = 0;

            if (valorPropiedad1 instanceof String) {
                // Digit-only strings, of any length, are compared by numeric value, so "9" comes
                // before "10"; an empty string is compared as text.
                if (NumberUtils.isDigits((String) valorPropiedad1) && NumberUtils.isDigits((String) valorPropiedad2)) {
                    comparacion = new BigInteger((String) valorPropiedad1).compareTo(new BigInteger((String) valorPropiedad2));
                } else if (valorPropiedad1 == null && valorPropiedad2 != null) {
                    comparacion = -1;
                } else if (valorPropiedad1 == null && valorPropiedad2 == null) {
                    comparacion = 0;
                } else if (valorPropiedad1 != null && valorPropiedad2 == null) {
                    comparacion = 1;
                } else {
                    String valor1 = (String) valorPropiedad1;
                    String valor2 = (String) valorPropiedad2;
                    comparacion = comparadorTexto.compare(valor1, valor2);
                }
            } else if (valorPropiedad1 instanceof Long) {
                if (valorPropiedad1 == null && valorPropiedad2 != null) {
                    comparacion = -1;
                } else if (valorPropiedad1 == null && valorPropiedad2 == null) {
                    comparacion = 0;
                } else if (valorPropiedad1 != null && valorPropiedad2 == null) {
                    comparacion = 1;
                } else {
                    comparacion = ((Long) valorPropiedad1).compareTo((Long) valorPropiedad2);
                }
            } else if (valorPropiedad1 instanceof Boolean) {
                if (valorPropiedad1 == null && valorPropiedad2 != null) {
                    comparacion = -1;
                } else if (valorPropiedad1 == null && valorPropiedad2 == null) {
                    comparacion = 0;
                } else if (valorPropiedad1 != null && valorPropiedad2 == null) {
                    comparacion = 1;
                } else {
                    comparacion = (((Boolean) valorPropiedad1).booleanValue() == ((Boolean) valorPropiedad2).booleanValue())
                            ? 0 : ((Boolean) valorPropiedad1).booleanValue() ? 1 : -1;
                }
            } else if (valorPropiedad1 instanceof Date) {
                if (valorPropiedad1 == null && valorPropiedad2 != null) {
                    comparacion = -1;
                } else if (valorPropiedad1 == null && valorPropiedad2 == null) {
                    comparacion = 0;
                } else if (valorPropiedad1 != null && valorPropiedad2 == null) {
                    comparacion = 1;
                } else {
                    comparacion = ((Date) valorPropiedad1).compareTo((Date) valorPropiedad2);
                }
            } else if (valorPropiedad1 instanceof Integer) {
                if (valorPropiedad1 == null && valorPropiedad2 != null) {
                    comparacion = -1;
                } else if (valorPropiedad1 == null && valorPropiedad2 == null) {
                    comparacion = 0;
                } else if (valorPropiedad1 != null && valorPropiedad2 == null) {
                    comparacion = 1;
                } else {
                    comparacion = ((Integer) valorPropiedad1).compareTo((Integer) valorPropiedad2);
                }
            } else {
                if (valorPropiedad1 == null && valorPropiedad2 != null) {
                    comparacion = -1;
                } else if (valorPropiedad1 == null && valorPropiedad2 == null) {
                    comparacion = 0;
                } else if (valorPropiedad1 != null && valorPropiedad2 == null) {
                    comparacion = 1;
                } else {
                    // For two non-null values of any other type, the result depends only on
                    // whether they are the same reference. It does not give a consistent ordering.
                    comparacion = valorPropiedad1 == valorPropiedad2 ? 1 : -1;
                }
            }
            return comparacion;
        }
    }

    /*
     * Métodos de utilidad para la comprobación del direccion y del objeto por el que esta ordenada la tabla y el criterio por
     * el que se está ordenando. Se pueder usar para pintar "cosillas" en la página, condicionales a este estado
     * (que son bastantes).
     */
    public static boolean ordenadoPor(TablaModel model, String property, boolean orden) {
        // Throws NullPointerException if property is null. A model with no sort criterion simply
        // returns false.
        if (property.equals(model.getOrdenarPor()) && model.getDireccion() == orden) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean ordenadoPor(TablaModel model, String property) {
        if (property.equals(model.getOrdenarPor())) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * Métodos llamados desde las plantillas para cambiar la página que esta visualizando.
     */
    public String next() {
        if (!isUltimaPagina(this)) {
            setNumPagina(getNumPagina() + 1);
        } else {
            System.out.println("ERROR, no se existe la página siguiente.");
        }
        return null;
    }

    public String previous() {
        if (!isPrimeraPagina(this)) {
            setNumPagina(getNumPagina() - 1);
        } else {
            System.out.println("ERROR, no se existe la página anterior.");
        }
        return null;
    }

    /*
     * Métodos de utilidad para la comprobación del estado de la tabla de un objeto.
     * Se usan para condicionar en las plantillas la visualización de los botones para subir y bajar exposición de la tabla.
     */
    public static boolean isUltimaPagina(TablaModel model) {
        if (model == null) {
            return false;
        }

        // An empty table, with 0 pages on page 0, counts as both the last and the first page.
        if (model.getNumPaginas() != model.getNumPagina()) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isPrimeraPagina(TablaModel model) {
        if (model == null) {
            return false;
        }
        if (model.getNumPagina() == 1 || model.getNumPagina() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /*
     * Métodos de utilidad para la obtención del estado por defecto del objeto tabla.
     * Para las plantillas, nunca es un nul, es pero que el cero.
     */
    public static Integer numPaginas(TablaModel model) {
        if (model == null) {
            return 0;
        }

        return model.getNumPaginas();
    }

    public static Integer numPagina(TablaModel model) {
        if (model == null) {
            return 0;
        }

        return model.getNumPagina();
    }

    public static Integer total(TablaModel model) {
        if (model == null) {
            return 0;
        }

        return model.getTotalRegistros();
    }

    /*
     * Funciones para llamadas AJAX o no AJAX para ir al primer/último resultado.
     */
    public String last() {
        // On an empty table this goes to page 0, which getNumPagina then keeps at 0.
        setNumPagina(getNumPaginas());
        return "OK";
    }

    public String first() {
        setNumPagina(1);
        return "OK";
    }
}
