/*
 * Holds the data of one record tied to an inspection and a question: ids, a number and series,
 * text fields, a list of related question ids, a list of Falta_Regla entries and a
 * string-to-string map whose filled values are counted. The constructors fill different subsets of
 * fields, and any field not passed keeps its default: 0, false, null, or the empty collections and
 * "" set at declaration. Android UI objects (a View and an ArrayAdapter of TipoActa) are carried
 * next to the data. Collections are handed out and replaced by reference, so callers share and
 * mutate the same instances.
 */
package gob.agc.clases;

import android.view.View;
import android.widget.ArrayAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Falta implements Cloneable {

    /**
     * Constructors that take no id parameter leave this at 0.
     */
    private int id=0;
    /**
     * Each defaults to 0 when a constructor does not set it; numeroInfraccion is never set by a
     * constructor, only by its setter.
     */
    private int idInspeccion, accion, idPregunta, numeroInfraccion;
    /**
     * cargar defaults to false; esAgregadaManual is set only by the eleven-argument constructor
     * that takes it, or by its setter.
     */
    private boolean esAgregadaManual = false, esAgrupada = false, cargar;

    private int numero = 0, serie = 0;
    /**
     * Starts as "" while descripcion, observacion and claveInterna start as null, so
     * getDescripcionDeLaFalta returns "" rather than null until a setter stores something else.
     */
    private String descripciondelafalta = "";
    /**
     * Each instance gets its own empty list; setListaPreguntasRelacionadas swaps in the caller's
     * list object rather than copying its elements.
     */
    private List<Integer> listaPreguntasRelacionadas = new ArrayList<>();

    private TipoActa tipoActa;
    private String descripcion, observacion, claveInterna;

    private View viewContenedora;
    private ArrayAdapter<TipoActa> adapterSpinner;

    private String actaHtmlString;
    private boolean esCopiada = false;
    private boolean digital = false;
    /**
     * Keys map to string values; only entries whose value is non-null and non-empty count in
     * getCantidadDigitalesRespondidas.
     */
    private HashMap<String, String> listaClavesDigitales = new HashMap<>();

    public Falta() {
    }

    public Falta(int id) {
        this.id = id;
    }

    /**
     * Stores idPregunta through its setter; since the setter only assigns, the result matches the
     * direct assignments used by the other constructors.
     */
    public Falta(int id, int idInspeccion, int accion, int idPregunta) {
        this.id = id;
        this.idInspeccion = idInspeccion;
        this.accion = accion;
        this.setIdPregunta(idPregunta);
    }

    public Falta(int id, int idInspeccion, int accion, int idPregunta, TipoActa tipoActa) {
        this.id = id;
        this.idInspeccion = idInspeccion;
        this.accion = accion;
        this.idPregunta = idPregunta;
        this.tipoActa = tipoActa;
    }

    public Falta(int id, int idInspeccion, int accion, int idPregunta, TipoActa tipoActa, String descripcion) {
        this.id = id;
        this.idInspeccion = idInspeccion;
        this.accion = accion;
        this.idPregunta = idPregunta;
        this.tipoActa = tipoActa;
        this.descripcion = descripcion;
    }

    /**
     * The only constructor that stores viewContenedora; esAgregadaManual stays false here.
     */
    public Falta(int id, int idInspeccion, int accion, int idPregunta, TipoActa tipoActa, String descripcion, int numero, int serie, String observacion, boolean cargar, View viewContenedora) {
        this.id = id;
        this.idInspeccion = idInspeccion;
        this.accion = accion;
        this.idPregunta = idPregunta;
        this.tipoActa = tipoActa;
        this.descripcion = descripcion;
        this.numero = numero;
        this.serie = serie;
        this.observacion = observacion;
        this.cargar = cargar;
        this.viewContenedora = viewContenedora;
    }

    /**
     * Sets esAgregadaManual but leaves viewContenedora null, unlike the constructor above.
     */
    public Falta(int id, int idInspeccion, int accion, int idPregunta, TipoActa tipoActa, String descripcion, boolean esAgregadaManual, int numero, int serie, String observacion, boolean cargar) {
        this.id = id;
        this.idInspeccion = idInspeccion;
        this.accion = accion;
        this.idPregunta = idPregunta;
        this.tipoActa = tipoActa;
        this.descripcion = descripcion;
        this.esAgregadaManual = esAgregadaManual;
        this.numero = numero;
        this.serie = serie;
        this.observacion = observacion;
        this.cargar = cargar;
    }

    /**
     * Same as the four-int constructor minus the id, so id keeps its default of 0.
     */
    public Falta(int idInspeccion, int accion, int idPregunta, TipoActa tipoActa) {
        this.idInspeccion = idInspeccion;
        this.accion = accion;
        this.idPregunta = idPregunta;
        this.tipoActa = tipoActa;
    }

    public Falta(int id, int idInspeccion, TipoActa tipoActa) {
        this.id = id;
        this.idInspeccion = idInspeccion;
        this.tipoActa = tipoActa;
    }

    public Falta(int idInspeccion, TipoActa tipoActa) {
        this.idInspeccion = idInspeccion;
        this.tipoActa = tipoActa;
    }

    /**
     * super.clone() makes a shallow copy: the clone shares the same lists, map, View and adapter
     * objects with the original, so changing a collection through one shows up in the other. Being
     * protected, it can be called only from this package or from subclasses.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdInspeccion() {
        return idInspeccion;
    }

    public void setIdInspeccion(int idInspeccion) {
        this.idInspeccion = idInspeccion;
    }

    public int getAccion() {
        return accion;
    }

    public void setAccion(int accion) {
        this.accion = accion;
    }

    public int getIdPregunta() {
        return idPregunta;
    }

    public void setIdPregunta(int idPregunta) {
        this.idPregunta = idPregunta;
    }

    public TipoActa getTipoActa() {
        return tipoActa;
    }

    public void setTipoActa(TipoActa tipoActa) {
        this.tipoActa = tipoActa;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public View getViewContenedora() {
        return viewContenedora;
    }

    public void setViewContenedora(View viewContenedora) {
        this.viewContenedora = viewContenedora;
    }

    public int getNumero() {
        return numero;
    }

    public void setNumero(int numero) {
        this.numero = numero;
    }

    public int getSerie() {
        return serie;
    }

    public void setSerie(int serie) {
        this.serie = serie;
    }

    public String getObservacion() {
        return observacion;
    }

    public String getActaHtmlString() {
        return actaHtmlString;
    }

    public void setActaHtmlString(String actaHtmlString) {
        this.actaHtmlString = actaHtmlString;
    }

    public void setObservacion(String observacion) {
        this.observacion = observacion;
    }

    public boolean isCargar() {
        return cargar;
    }

    public void setCargar(boolean cargar) {
        this.cargar = cargar;
    }

    public ArrayAdapter<TipoActa> getAdapterSpinner() {
        return adapterSpinner;
    }

    public void setAdapterSpinner(ArrayAdapter<TipoActa> adapterSpinner) {
        this.adapterSpinner = adapterSpinner;
    }

    public int getNumeroInfraccion() {
        return numeroInfraccion;
    }

    public void setNumeroInfraccion(int numeroInfraccion) {
        this.numeroInfraccion = numeroInfraccion;
    }

    public boolean isAgregadaManual() {
        return esAgregadaManual;
    }

    public void setEsAgrupada(boolean esAgrupada){
        this.esAgrupada = esAgrupada;
    }

    public boolean isAgrupada(){
        return esAgrupada;
    }

    public void setEsAgregadaManual(boolean esAgregadaManual) {
        this.esAgregadaManual = esAgregadaManual;
    }

    public String getDescripcionDeLaFalta() {
        return descripciondelafalta;
    }

    public void setDescripcionDeLaFalta(String descripcion) {
        this.descripciondelafalta = descripcion;
    }

    /**
     * Returns the live list, so elements a caller adds or removes change this object's state.
     */
    public List<Integer> getListaPreguntasRelacionadas() {
        return listaPreguntasRelacionadas;
    }

    public void setListaPreguntasRelacionadas(List<Integer> listaPreguntasRelacionadas) {
        this.listaPreguntasRelacionadas = listaPreguntasRelacionadas;
    }

    /**
     * Declared below the methods but still initialised to an empty list when the object is
     * constructed, since field initialisers run before every constructor body.
     */
    private List<Falta_Regla> listaFaltaRegla=new ArrayList<>();

    public List<Falta_Regla> getListaFaltaRegla() {
        return listaFaltaRegla;
    }

    public void setListaFaltaRegla(List<Falta_Regla> listaFaltaRegla) {
        this.listaFaltaRegla = listaFaltaRegla;
    }

    public boolean esCopiada() {
        return esCopiada;
    }

    public String getClaveInterna() {
        return claveInterna;
    }

    public void setClaveInterna(String claveInterna) {
        this.claveInterna = claveInterna;
    }

    /**
     * Returns the live map; entries put into it are the ones counted by
     * getCantidadDigitalesRespondidas.
     */
    public HashMap<String, String> getListaClavesDigitales() {
        return listaClavesDigitales;
    }

    public void setListaClavesDigitales(HashMap<String, String> listaClavesDigitales) {
        this.listaClavesDigitales = listaClavesDigitales;
    }

    public void setEsCopiada(boolean esCopiada) {
        this.esCopiada = esCopiada;
    }

    public boolean isDigital() {
        return digital;
    }

    public void setDigital(boolean digital) {
        this.digital = digital;
    }

    /**
     * Static helper that does not touch any Falta state; File.delete returns false instead of
     * throwing when the path does not exist or cannot be removed.
     */
    public static boolean borrarArchivo(String ruta){
        File fichero = new File(ruta);
        return fichero.delete();
    }

    /**
     * Counts values, not keys: for {"a"="x", "b"="", "c"=null} the result is 1, because only "x"
     * is non-null and non-empty.
     */
    public int getCantidadDigitalesRespondidas(){
        int cantidad = 0;

        for (Map.Entry<String, String> entry : getListaClavesDigitales().entrySet()) {
            // The null check runs first so that isEmpty is never called on a null value.
            if(entry.getValue() != null && !entry.getValue().isEmpty())
                cantidad++;
        }

        return cantidad;
    }
}
