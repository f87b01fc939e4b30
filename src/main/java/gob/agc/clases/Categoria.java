/*
 * Models a checklist category as a tree node holding its questions, child categories, related
 * questions and display state, plus flags for duplicated instances and resume markers. Two
 * instances are equal when both id and ordenMultiplicidad match ignoring case, so copies of a
 * duplicable category are told apart by ordenMultiplicidad. The parent is kept as a key pair
 * (idCategoriaPadre, idCategoriaPadreSecuencial) rather than a reference, and
 * CheckList.getCategoriaPadre resolves it against a list. The counting and navigation methods read
 * listaPreguntas, which some constructors leave null until setListaPreguntas is called.
 */
package gob.agc.clases;

import gob.agc.pantallaCheckList.PreguntaRelacionada;

import java.util.ArrayList;
import java.util.List;

public class Categoria implements Cloneable {

    private String descripcion;
    private List<Pregunta> listaPreguntas;
    private int idCategoria;
    private boolean duplicable;
    private boolean esDuplicada;
    private int idOriginal;
    private List<Categoria> listaCategorias;
    /**
     * Defaults to the empty string; together with idCategoria it forms the identity used by
     * equals, so two copies of the same category differ only here.
     */
    private String ordenMultiplicidad = "";
    private int ordenPosicion;
    private List<PreguntaRelacionada> listaPreguntasRelacionadas;
    private boolean visualizacionIntegral;

    /**
     * Resume markers for where answering stopped; this class only stores them.
     */
    private int ultimaPreguntaContestada;
    private int ultimaCategoriaContestada;

    /**
     * The parent is the category whose idCategoria equals idCategoriaPadre and whose
     * ordenMultiplicidad equals idCategoriaPadreSecuencial ignoring case.
     */
    private int idCategoriaPadre;
    private String ultimaCategoriaContestadaSecuencial;
    private String idCategoriaPadreSecuencial;

    public boolean isVisualizacionIntegral() {
        return visualizacionIntegral;
    }

    public void setVisualizacionIntegral(boolean visualizacionIntegral) {
        this.visualizacionIntegral = visualizacionIntegral;
    }

    /**
     * True by default in every constructor; hidden categories are skipped by tieneHijosVisibles,
     * getListCategoriaHijaVisible and the CheckList navigation methods.
     */
    private boolean mostrar;
    private CondicionMostrado condicionMostrado;


    /**
     * Leaves listaPreguntas null, so setListaPreguntas must come before agregarPregunta or any
     * counting or navigation method.
     */
    public Categoria(int id, String ordenMultiplicidad) {
        listaCategorias = new ArrayList<Categoria>();
        esDuplicada = false;
        mostrar = true;
        condicionMostrado = null;
        listaPreguntasRelacionadas = new ArrayList<PreguntaRelacionada>();
        this.idCategoria = id;
        this.ordenMultiplicidad = ordenMultiplicidad;
    }


    /**
     * esDuplicada is reset and then taken from the clone argument; listaPreguntas stays null here
     * too.
     */
    public Categoria(int idCategoria, String ordenMultiplicidad, String descripcion, boolean duplicable, boolean clone, int ultimaPreguntaContestada) {
        this.listaCategorias = new ArrayList<Categoria>();
        this.esDuplicada = false;
        this.condicionMostrado = null;
        this.mostrar = true;
        this.listaPreguntasRelacionadas = new ArrayList<PreguntaRelacionada>();
        this.idCategoria = idCategoria;
        this.ordenMultiplicidad = ordenMultiplicidad;
        this.descripcion = descripcion;
        this.duplicable = duplicable;
        this.esDuplicada = clone;
        this.ultimaPreguntaContestada = ultimaPreguntaContestada;
        if (duplicable) {
            if (ordenMultiplicidad.isEmpty()) ;
        }
    }

    /**
     * Same as the six-argument constructor, except mostrar comes from the argument and overrides
     * the default true.
     */
    public Categoria(int idCategoria, String ordenMultiplicidad, String descripcion, boolean duplicable, boolean clone, boolean mostrar, int ultimaPreguntaContestada) {
        this.listaCategorias = new ArrayList<Categoria>();
        this.esDuplicada = false;
        this.condicionMostrado = null;
        this.mostrar = true;
        this.listaPreguntasRelacionadas = new ArrayList<PreguntaRelacionada>();
        this.idCategoria = idCategoria;
        this.ordenMultiplicidad = ordenMultiplicidad;
        this.descripcion = descripcion;
        this.duplicable = duplicable;
        this.esDuplicada = clone;
        this.mostrar = mostrar;
        this.ultimaPreguntaContestada = ultimaPreguntaContestada;
        if (duplicable) {
            if (ordenMultiplicidad.isEmpty()) ;
        }
    }

    /**
     * Only this constructor and the (descripcion, id) one create an empty question list;
     * idCategoria stays 0 here.
     */
    public Categoria() {
        this.listaCategorias = new ArrayList<Categoria>();
        this.esDuplicada = false;
        this.condicionMostrado = null;
        this.mostrar = true;
        this.listaPreguntasRelacionadas = new ArrayList<PreguntaRelacionada>();
        this.listaPreguntas = new ArrayList<Pregunta>();

    }


    public Categoria(String descripcion, int idCategoria) {
        this.listaCategorias = new ArrayList<Categoria>();
        this.esDuplicada = false;
        this.condicionMostrado = null;
        this.mostrar = true;
        this.listaPreguntasRelacionadas = new ArrayList<PreguntaRelacionada>();
        this.descripcion = descripcion;
        this.listaPreguntas = new ArrayList<Pregunta>();
        this.idCategoria = idCategoria;
    }

    /**
     * Keeps the caller's list itself, so questions added through agregarPregunta also appear in
     * the caller's list; idCategoria stays 0.
     */
    public Categoria(String descripcion, List<Pregunta> listaPreguntas) {
        this.listaCategorias = new ArrayList<Categoria>();
        this.esDuplicada = false;
        this.condicionMostrado = null;
        this.mostrar = true;
        this.listaPreguntasRelacionadas = new ArrayList<PreguntaRelacionada>();
        this.descripcion = descripcion;
        this.listaPreguntas = listaPreguntas;
    }


    public boolean isMostrar() {
        return mostrar;
    }

    public void setMostrar(boolean mostrar) {
        this.mostrar = mostrar;
    }

    public String getOrdenMultiplicidad() {
        return ordenMultiplicidad;
    }

    public void setOrdenMultiplicidad(String ordenMultiplicidad) {
        this.ordenMultiplicidad = ordenMultiplicidad;
    }

    public boolean isEsDuplicada() {
        return esDuplicada;
    }

    public int getIdOriginal() {
        return idOriginal;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getUltimaCategoriaContestadaSecuencial() {
        return ultimaCategoriaContestadaSecuencial;
    }

    public void setUltimaCategoriaContestadaSecuencial(String ultimaCategoriaContestadaSecuencial) {
        this.ultimaCategoriaContestadaSecuencial = ultimaCategoriaContestadaSecuencial;
    }

    @Override
    public Categoria clone() {
        Categoria o = null;
        try {
            o = (Categoria) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }


    public int getIdCategoria() {
        return idCategoria;
    }

    public void agregarCategoria(Categoria cat) {
        this.listaCategorias.add(cat);
    }


    @Override
    public boolean equals(Object o) {
        Categoria otra = (Categoria) o;
        if (otra != null) {
            if (otra.getIdCategoria() == this.getIdCategoria() && this.ordenMultiplicidad.equalsIgnoreCase(otra.getOrdenMultiplicidad()))
                return true;
        }
        return false;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public List<Pregunta> getListaPreguntas() {
        return listaPreguntas;
    }

    public void setListaPreguntas(List<Pregunta> listaPreguntas) {
        this.listaPreguntas = listaPreguntas;
    }


    public void agregarPregunta(Pregunta p) {
        this.listaPreguntas.add(p);
    }


    /**
     * Questions are matched by id. Calling this with the first question returns null.
     * It returns null when the question is not in the list.
     */
    public Pregunta getPreguntaAnterior(Pregunta pregunta) {
        for (int i = 0; i < listaPreguntas.size(); i++) {
            if (listaPreguntas.get(i).getIdPregunta() == pregunta.getIdPregunta()) {
                return i > 0 ? listaPreguntas.get(i - 1) : null;

            }

        }
        return null;
    }


    /**
     * Counts questions that are both required and shown; for example three required questions with
     * one hidden give 2.
     */
    public int getCantidadObligatorias() {
        List<Pregunta> listaPreguntas = this.getListaPreguntas();

        int cantidadObligatorias = 0;
        for (int i = 0; i < listaPreguntas.size(); i++) {
            Pregunta p = listaPreguntas.get(i);
            if (p.esObligatoria() && p.mostrar()) {
                cantidadObligatorias++;
            }
        }
        return cantidadObligatorias;
    }

    /**
     * Adds the condition that the question is answered; the result matches
     * getCantidadObligatoriasContestadas.
     */
    public int getCantidadObligatoriasRespondidas() {
        List<Pregunta> listaPreguntas = this.getListaPreguntas();

        int cantidadObligatorias = 0;
        for (int i = 0; i < listaPreguntas.size(); i++) {
            Pregunta p = listaPreguntas.get(i);
            if (p.getContestada() && p.esObligatoria() && p.mostrar()) {
                cantidadObligatorias++;
            }
        }
        return cantidadObligatorias;
    }

    public int getCantidadPreguntas() {
        return this.getListaPreguntas().size();
    }

    /**
     * Matches by id and returns the question right after it; null when pAux is the last one or not
     * in the list.
     */
    public Pregunta getSiguientePregunta(Pregunta pAux) {
        for (int i = 0; i < listaPreguntas.size(); i++) {
            if (listaPreguntas.get(i).getIdPregunta() == pAux.getIdPregunta()) {
                int aux = i + 1;
                if (aux < listaPreguntas.size()) {
                    return listaPreguntas.get(aux);
                }
            }

        }
        return null;
    }

    /**
     * Same count as getCantidadObligatoriasRespondidas, with the conditions checked in a different
     * order.
     */
    public int getCantidadObligatoriasContestadas() {
        int cantidad = 0;
        for (Pregunta p : listaPreguntas) {
            if (p.mostrar() && p.getContestada() && p.esObligatoria()) {
                cantidad++;
            }
        }
        return cantidad;
    }

    public boolean isDuplicable() {
        return this.duplicable;
    }

    public void setDuplicable(boolean clon) {
        this.duplicable = clon;
    }

    public boolean esDuplicada() {
        return this.esDuplicada;
    }

    public void setEsDuplicada(boolean esDuplicada) {
        this.esDuplicada = esDuplicada;
    }

    /**
     * Returns the live child list, so changes by the caller change this category's children.
     */
    public List<Categoria> getListaCategorias() {
        return listaCategorias;
    }

    public void setListaCategorias(List<Categoria> listaCategorias) {
        this.listaCategorias = listaCategorias;
    }

    public List<PreguntaRelacionada> getListaPreguntasRelacionadas() {
        return listaPreguntasRelacionadas;
    }

    public void setListaPreguntasRelacionadas(List<PreguntaRelacionada> listaPreguntasRelacionadas) {
        this.listaPreguntasRelacionadas = listaPreguntasRelacionadas;
    }

    public CondicionMostrado getCondicionMostrado() {
        return condicionMostrado;
    }

    public void setCondicionMostrado(CondicionMostrado condicionMostrado) {
        this.condicionMostrado = condicionMostrado;
    }

    public int getOrdenPosicion() {
        return ordenPosicion;
    }

    public void setOrdenPosicion(int ordenPosicion) {
        this.ordenPosicion = ordenPosicion;
    }

    public void setIdOriginal(int idOriginal) {
        this.idOriginal = idOriginal;
    }

    public int getUltimaPreguntaContestada() {
        return ultimaPreguntaContestada;
    }

    public void setUltimaPreguntaContestada(int ultimaPreguntaContestada) {
        this.ultimaPreguntaContestada = ultimaPreguntaContestada;
    }

    /**
     * Checks only direct children, not deeper descendants; false for a category with no children.
     */
    public boolean tieneHijosVisibles() {
        for (Categoria categoria : listaCategorias) {
            if (categoria.isMostrar())
                return true;
        }
        return false;
    }

    /**
     * Builds a new list of the visible direct children in their original order; changing it leaves
     * listaCategorias untouched.
     */
    public List<Categoria> getListCategoriaHijaVisible() {
        List<Categoria> list = new ArrayList<Categoria>();
        for (Categoria categoria : listaCategorias) {
            if (categoria.isMostrar())
                list.add(categoria);
        }
        return list;
    }

    public int getUltimaCategoriaContestada() {
        return ultimaCategoriaContestada;
    }

    public void setUltimaCategoriaContestada(int ultimaCategoriaContestada) {
        this.ultimaCategoriaContestada = ultimaCategoriaContestada;
    }

    public int getIdCategoriaPadre() {
        return idCategoriaPadre;
    }

    public void setIdCategoriaPadre(int idCategoriaPadre) {
        this.idCategoriaPadre = idCategoriaPadre;
    }

    public String getIdCategoriaPadreSecuencial() {
        return idCategoriaPadreSecuencial;
    }

    public void setIdCategoriaPadreSecuencial(String idCategoriaPadreSecuencial) {
        this.idCategoriaPadreSecuencial = idCategoriaPadreSecuencial;
    }

}
