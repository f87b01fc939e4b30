/*
 * Models one checklist question and the state the form screen keeps for it: identity, text, answer
 * type, whether it is answered, shown or mandatory, validation, rules and related questions. Being
 * mandatory drives the drawable used to flag it, kept in step by setearDrawableObligatoria
 * whenever obligatoria is set through the two longest constructors or setObligatoria. The static
 * setMostrar walks a tree of Categoria objects to find the stored copy of a question and change
 * its visibility, matching on category id, the category's sequential number and the question id.
 * Copies are made either shallowly through clone or through the copy constructor, which clears the
 * answer options.
 */
package gob.agc.clases;

import android.widget.LinearLayout;

import gob.agc.pantallaCheckList.PreguntaRelacionada;
import gob.agc.pantallaCheckList.R;

import java.util.ArrayList;
import java.util.List;

public class Pregunta implements Cloneable{
	private int ordenPosicion; // Posicion de orden de la pregunta
	private String descripcion;
	private int idPregunta;
	private int idOriginal; //Id original
	private TipoRespuesta tipoRespuesta;
	/**
	 * Public and mutable; holds the view built for this question's options and is not set by any
	 * constructor.
	 */
	public LinearLayout layoutContenidoOpciones;
	private boolean estaContestada = false;
	/**
	 * Questions start visible; setMostrar and the constructors that take mostrar are how one is
	 * hidden.
	 */
	private boolean mostrar = true;
	private CondicionMostrado condicionMostrado = null;
	private boolean obligatoria;
	private Validacion validacion;
	private boolean requiereFoto;
	private boolean permiteAdjuntar;
    // variable que se usa para el layout de la imagen obligatoria.
	private int drawableObligatoria;

    //Lista reglas
    private List<Regla> listaReglas;

	/**
	 * Starts as an empty list, but the long constructors and the setter replace it with whatever
	 * list is passed, null included.
	 */
	private List<PreguntaRelacionada> listaPreguntasRelacionadas = new ArrayList<>();
    private String valorPorDefault; // Valor por defecto de la pregunta

    // id categoria y nro secuencial de la categoria
    private int idCategoria;
    /**
     * Defaults to "" so the equalsIgnoreCase test in the static setMostrar can run even when no
     * sequential id was given; it then matches only categories whose ordenMultiplicidad equals ""
     * ignoring case.
     */
    private String idCategoriaSecuencial = ""; //id secuencial de Categoria

    public int getDrawableObligatoria() {
        return drawableObligatoria;
    }

    public void setDrawableObligatoria(int drawableObligatoria) {
        this.drawableObligatoria = drawableObligatoria;
    }


    /**
     * Keeps drawableObligatoria in step with obligatoria: the red star resource when mandatory, 0
     * when not. Constructors that do not call it leave both at their defaults, false and 0.
     */
    private void setearDrawableObligatoria()
    {
        if(obligatoria)
            drawableObligatoria = R.drawable.estrella_roja;
        else
            drawableObligatoria = 0;
    }

    /**
     * Shallow copy: lists, tipoRespuesta, validacion, condicionMostrado and the layout are the
     * same objects in both questions. Since the class implements Cloneable, super.clone does not
     * throw here, and the null fallback is not reached.
     */
    @Override
        protected Object clone() {
        Object obj = null;
            try {
                obj = super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        return obj;
    }

    public Validacion getValidacion() {
        return validacion;
    }

    public void setValidacion(Validacion validacion) {
        this.validacion = validacion;
    }

    public Pregunta() {
    }

    public boolean getContestada() {
        return estaContestada;
    }

    public void setContestada(boolean contestada) {
        this.estaContestada = contestada;
    }

    public int getIdPregunta() {
        return idPregunta;
    }

    public void setIdPregunta(int idPregunta) {
        this.idPregunta = idPregunta;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public TipoRespuesta getTipoRespuesta() {
        return tipoRespuesta;
    }

    public void setTipoRespuesta(TipoRespuesta tipoRespuesta) {
        this.tipoRespuesta = tipoRespuesta;
    }


    public CondicionMostrado getCondicionMostrado() {
        return condicionMostrado;
    }

    public void setCondicionMostrado(CondicionMostrado cm) {
        condicionMostrado = cm;
    }

    public boolean tieneCondicionMostrado() {
        return condicionMostrado != null;
    }

    public boolean mostrar() {
        return mostrar;
    }

    public void setMostrar(boolean mostrar) {
        this.mostrar = mostrar;
    }

    public List<PreguntaRelacionada> getListaPreguntasRelacionadas() {
        return listaPreguntasRelacionadas;
    }

    public void setListaPreguntasRelacionadas(List<PreguntaRelacionada> listaPreguntasRelacionadas) {
        this.listaPreguntasRelacionadas = listaPreguntasRelacionadas;
    }

    public Pregunta(String descripcion) {
        this.descripcion = descripcion;
        mostrar = true;
    }

    public Pregunta(int idPregunta) {
        this.idPregunta = idPregunta;
    }

    /**
     * Copies only id, text, display condition and answer type and marks the copy unanswered; every
     * other field keeps its default, so mostrar is true, obligatoria false and the
     * related-questions list empty. The source must have a non-null tipoRespuesta with a list of
     * options.
     */
    public Pregunta(Pregunta pregunta) {
        estaContestada = false;
        descripcion = pregunta.descripcion;
        idPregunta = pregunta.getIdPregunta();
        condicionMostrado = pregunta.getCondicionMostrado();
        tipoRespuesta = pregunta.getTipoRespuesta();
        // tipoRespuesta is the same object as the source's, so clearing each option's answer here
        // clears it for the source question too.
        for (Opcion o : getTipoRespuesta().getListaOpciones())
            o.setRespuesta(false);
    }

    public Pregunta(int idPregunta, String descripcion) {
        this.idPregunta = idPregunta;
        this.descripcion = descripcion;
    }

    public Pregunta(int idPregunta, String descripcion, String idCategoriaSecuencial) {
        this.idPregunta = idPregunta;
        this.descripcion = descripcion;
        this.idCategoriaSecuencial = idCategoriaSecuencial;
    }

    public Pregunta(int idPregunta, String descripcion, TipoRespuesta tipoRespuesta, int idOriginal) {
        this.idPregunta = idPregunta;
        this.descripcion = descripcion;
        this.tipoRespuesta = tipoRespuesta;
        this.idOriginal = idOriginal;
    }

    public Pregunta(int idPregunta, String descripcion, TipoRespuesta tipoRespuesta, int idOriginal, int nroPosicion) {
        this.idPregunta = idPregunta;
        this.descripcion = descripcion;
        this.tipoRespuesta = tipoRespuesta;
        this.idOriginal = idOriginal;
        ordenPosicion = nroPosicion;
    }

    public Pregunta(int idPregunta, String descripcion, boolean estaContestada, boolean mostrar) {
        this.idPregunta = idPregunta;
        this.descripcion = descripcion;
        this.estaContestada = estaContestada;
        this.mostrar = mostrar;
    }

    /**
     * The last step sets drawableObligatoria from the obligatoria just assigned; calling
     * setearDrawableObligatoria before that assignment would leave a stale value.
     */
    public Pregunta(int idPregunta, String descripcion, TipoRespuesta tipoRespuesta, boolean estaContestada, boolean mostrar, CondicionMostrado cm, Validacion validacion, boolean obligatoria, List<PreguntaRelacionada> listaPreguntasRelacionadas) {
        this.idPregunta = idPregunta;
        this.descripcion = descripcion;
        this.tipoRespuesta = tipoRespuesta;
        this.estaContestada = estaContestada;
        this.mostrar = mostrar;
        this.condicionMostrado = cm;
        this.validacion = validacion;
        this.obligatoria = obligatoria;
        this.listaPreguntasRelacionadas = listaPreguntasRelacionadas;
        setearDrawableObligatoria();
    }

    public Pregunta(int idPregunta, String descripcion, TipoRespuesta tipoRespuesta, boolean estaContestada, boolean mostrar, CondicionMostrado cm, Validacion validacion, boolean obligatoria, List<PreguntaRelacionada> listaPreguntasRelacionadas, int idOriginal, List<Regla> listaReglas) {
        this.idPregunta = idPregunta;
        this.descripcion = descripcion;
        this.tipoRespuesta = tipoRespuesta;
        this.estaContestada = estaContestada;
        this.mostrar = mostrar;
        this.condicionMostrado = cm;
        this.validacion = validacion;
        this.obligatoria = obligatoria;
        this.listaPreguntasRelacionadas = listaPreguntasRelacionadas;
        this.idOriginal = idOriginal;
        this.listaReglas = listaReglas;
        setearDrawableObligatoria();
    }

    public boolean esObligatoria() {
        return obligatoria;
    }

    /**
     * Goes through setearDrawableObligatoria so the drawable never lags behind the flag.
     */
    public void setObligatoria(boolean obligatoria) {
        this.obligatoria = obligatoria;
        setearDrawableObligatoria();
    }

    public int getIdOriginal() {
        return idOriginal;
    }

    public void setIdOriginal(int idOriginal) {
        this.idOriginal = idOriginal;
    }

    public List<Regla> getListaReglas() {
        return listaReglas;
    }

    public void setListaReglas(List<Regla> listaReglas) {
        this.listaReglas = listaReglas;
    }

    public void setRequiereFoto(boolean requiereFoto) {
        this.requiereFoto = requiereFoto;
    }

    public boolean isRequiereFoto() {
        return requiereFoto;
    }

    public int getOrdenPosicion() {
        return ordenPosicion;
    }

    public void setOrdenPosicion(int ordenPosicion) {
        this.ordenPosicion = ordenPosicion;
    }

    public String getValorPorDefault() {
        return valorPorDefault;
    }

    public void setValorPorDefault(String valorPorDefault) {
        this.valorPorDefault = valorPorDefault;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public String getIdCategoriaSecuencial() {
        return idCategoriaSecuencial;
    }

    public void setIdCategoriaSecuencial(String idCategoriaSecuencial) {
        this.idCategoriaSecuencial = idCategoriaSecuencial;
    }

    /**
     * Searches the category tree for the question's own copy. A category matches when its id
     * equals the question's idCategoria and its ordenMultiplicidad equals idCategoriaSecuencial
     * ignoring case. For a question with category 5 and sequential "2", category 5 with order "1"
     * does not match, so its subcategories are searched instead. All categories at each level are
     * visited, so every matching category is updated, not just the first one found.
     */
    public static void setMostrar(List<Categoria> lc, Pregunta pregunta, boolean esVisible) {
        for (Categoria categoria : lc) {
            if (categoria.getIdCategoria() == pregunta.getIdCategoria() && categoria.getOrdenMultiplicidad().equalsIgnoreCase(pregunta.getIdCategoriaSecuencial())){
                    // Inside a matching category only its direct questions are checked; its
                    // subcategories are not searched.
                    for (Pregunta unaPregunta : categoria.getListaPreguntas()) {
                        if (unaPregunta.getIdPregunta() == pregunta.getIdPregunta()) {
                            unaPregunta.setMostrar(esVisible);
                            // Stops at the first question with the same id, so a duplicate id
                            // later in the same category is left unchanged.
                            break;
                        }
                    }
            } else {
                // Recurses on the subcategory list of every category that does not match.
                setMostrar(categoria.getListaCategorias(), pregunta, esVisible);
            }
        }
    }

    public boolean isPermiteAdjuntar() {
        return permiteAdjuntar;
    }

    public void setPermiteAdjuntar(boolean permiteAdjuntar) {
        this.permiteAdjuntar = permiteAdjuntar;
    }
}
