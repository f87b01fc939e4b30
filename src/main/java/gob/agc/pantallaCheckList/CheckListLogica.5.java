package gob.agc.pantallaCheckList;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.Categoria;
import gob.agc.clases.CheckList;
import gob.agc.clases.Constantes;
import gob.agc.clases.Criterio;
import gob.agc.clases.CustomToast;
import gob.agc.clases.CustomTokenizer;
import gob.agc.clases.Envoltorio;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Opcion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.StringManager;
import gob.agc.excepciones.TipoRespuestaInvalidoException;
import gob.agc.sql.CategoriaDAO;
import gob.agc.sql.DatasetDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.sql.PreguntaDAO;
import gob.agc.sql.RespuestaDAO;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;

public class CheckListLogica extends PantallaLogica {

    /**
     * Shared by all instances: -1 means no question selected, 0 is the first question of the
     * category on screen.
     */
    public static int preguntaSeleccionada = -1;
    public static int preguntaAnterior = -1;
    private static CheckListManager pantallaManager;
    public static Pregunta preguntaEnPantalla;
    public static boolean notifyLlamado;
    private static int indexSeleccionadoStatic;
    private static Activity context;
    private int cantidadObligatoriasRespondidas = 0;
    private PreguntaAdapter preguntaAdapter;
    private RespuestaDAO respuestaDAO;
    private InspeccionDAO inspeccionDAO;
    private PreguntaDAO preguntaDAO;
    private CategoriaDAO categoriaDAO;
    private DatasetDAO datasetDAO;
    private FotoDAO fotoDAO;
    private Inspeccion inspeccion;
    private View viewValidacion = null;
    /**
     * TreeView variables
     */
    private ListView preguntaListView;
    private TreeViewList treeView;
    private boolean collapsible;
    private TreeViewAdapter simpleAdapter;
    private Categoria categoriaenPantalla;
    /**
     * Ids of selected tree nodes, passed to the tree adapter.
     */
    private final Set<Long> selected = new HashSet<Long>();
    private List<Integer> listaIntegersTreeView = new ArrayList<Integer>();
    private List<Categoria> listaCategoriasTreeView = new ArrayList<Categoria>();
    private boolean cargarListViewCategoria;
    private TreeStateManager<Categoria> manager = null;

    /**
     * Validates the answer of one question against its criteria and throws ValidationException
     * with the criterion message on the first failure. viewValidacion is set to the view that
     * should show the error.
     */
    private void validarPregunta(Pregunta pregunta) throws ValidationException {
        if (esEdit(pregunta) || esFecha(pregunta)) {
            EditText editText = (EditText) context.findViewById(pregunta.getIdPregunta());
            // Single quotes become spaces because the answer text is substituted verbatim into the
            // criterion condition string before it is evaluated.
            String text = editText.getText().toString().replace("'", " ");
            viewValidacion = editText;
            validarTexto(pregunta, text);
        } else if (esHora(pregunta)) {
            String hora = getHora(pregunta.getIdPregunta());
            validarTexto(pregunta, hora);
        } else if (esFotografia(pregunta)) {
            // nothing to validate for photographs here
        } else if (esCodigoQr(pregunta)) {
            TextView textView = (TextView) context.findViewById(28);
            validarTexto(pregunta, textView.getText().toString());
        } else {
            List<Opcion> listaOpciones = pregunta.getTipoRespuesta().getListaOpciones();
            // Choice answers are encoded as a bracketed list of ids. Checked boxes 5 and 7 give
            // "[5,7,]", a radio or spinner gives "[id]", and a radio group with nothing checked
            // gives "[]".
            String texto = "[";
            if (esCheckbox(pregunta)) {
                for (int i = 0; i < listaOpciones.size(); i++) {
                    Opcion opcion = listaOpciones.get(i);
                    int idOpcion = opcion.getId();
                    CheckBox checkBox = (CheckBox) context.findViewById(idOpcion);
                    // After the loop this holds the last checkbox of the question, so the error
                    // mark always goes on that box.
                    viewValidacion = checkBox;
                    if (checkBox.isChecked()) {
                        texto += checkBox.getId();
                        if (i != listaOpciones.size()) {
                            texto += ",";
                        }
                    }
                }
            } else if (esRadioButton(pregunta) || esBooleano(pregunta)) {
                RadioGroup rg = (RadioGroup) context.findViewById(pregunta.getIdPregunta());
                if (rg != null) {
                    int cantRadios = rg.getChildCount();
                    int id = rg.getCheckedRadioButtonId();
                    if (id != -1) {
                        texto += id;
                    }
                    // The error mark goes on the last radio button of the group.
                    viewValidacion = rg.getChildAt(cantRadios - 1);
                }
            } else if (esSpinner(pregunta)) {
                Spinner spinnerAltaTipoRegistro = (Spinner) context.findViewById(pregunta.getIdPregunta());
                Opcion opcion = (Opcion) spinnerAltaTipoRegistro.getSelectedItem();
                texto += opcion.getId();
            }
            texto += "]";
            validarView(pregunta, texto);
        }
    }

    private boolean esFotografia(Pregunta pregunta) {
        return pregunta.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("Fotografia");
    }

    private void validarDatasetMultiple(Pregunta pregunta) throws ValidationException {
        MultiAutoCompleteTextView textView = (MultiAutoCompleteTextView) context.findViewById(pregunta.getIdPregunta());
        String textoDataset = textView.getText().toString();
        String[] datasets = textoDataset.split(CustomTokenizer.token);
        for (int i = 0; i < datasets.length; i++) {
            if (!datasets[i].isEmpty()) {
                String claveDataset = pregunta.getTipoRespuesta().getClaveDataset();
                String dataset = datasets[i];
                boolean validacion = datasetDAO.validarDataset(claveDataset, dataset);
                if (!validacion) {
                    String msgError = "\"" + dataset + "\" " + context.getResources().getString(R.string.noEsUnDatasetValido);
                    throw new ValidationException(msgError);
                }
            }
        }
    }

    private void agregarPreguntaContestada(Pregunta preguntaEnPantalla) {
        if (preguntaEnPantalla.esObligatoria()) {
            if (!preguntaEnPantalla.getContestada()) {
                respuestaDAO.
                        guardarCantidadObligatoriasRespondidas(cantidadObligatoriasRespondidas += 1, inspeccion);
                pantallaManager.setProgress(cantidadObligatoriasRespondidas);
            }
        }
    }

    public boolean esFecha(Pregunta pregunta) {
        return pregunta.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("Fecha");
    }

    public boolean esHora(Pregunta pregunta) {
        return pregunta.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("Hora");
    }

    private void validarView(Pregunta pregunta, String text) throws ValidationException {
        // Every criterion must pass. The first failing one throws its own message, and a question
        // with no criteria always passes.
        for (Criterio criterio : pregunta.getValidacion().getListaCriteriosEvaluacion()) {
            String condicion = reemplazarValue(criterio, text);
            boolean validacionContestada = evaluarCondicion(condicion);
            if (!validacionContestada) {
                throw new ValidationException(criterio.getMsjError());
            }
        }
    }

    /**
     * Each match that StringManager.buscarPatronNumeral2 finds in the criterion is replaced by the
     * answer text, giving the condition that evaluarCondicion checks.
     */
    private String reemplazarValue(Criterio criterio, String text) {
        List<String> palabrasEncontradas = StringManager.buscarPatronNumeral2(criterio.getCriterio());
        String condicion = criterio.getCriterio();
        for (String palabra : palabrasEncontradas) {
            condicion = condicion.replace(palabra, text);
        }
        return condicion;
    }

    public void setPantallaManager(CheckListManager pantallaManager) {
        // Both this class's static manager and the base class's manager are set, so both must be
        // updated together.
        CheckListLogica.pantallaManager = pantallaManager;
        PantallaLogica.setPantallaManager(pantallaManager);
    }

    /**
     * Goes back to the parent of the category on screen. It reopens the parent's last answered
     * question, unless that is 0 or equals the last answered subcategory while a subcategory was
     * answered. In that case it reopens the subcategory with visualization flag 1.
     */
    private void seleccionarAnteriorCategoria(Categoria categoriaAnt) {
        if (categoriaAnt != null) {
            Categoria categoriaPadre = CheckList.getCategoriaPadre(categoriaenPantalla, this.listaCategoriasTreeView);
            boolean visualizarPregunta = false;
            preguntaSeleccionada = categoriaPadre.getUltimaPreguntaContestada();
            if ((preguntaSeleccionada == 0 || preguntaSeleccionada == categoriaPadre.getUltimaCategoriaContestada()) && categoriaPadre.getUltimaCategoriaContestada() != 0) {
                preguntaSeleccionada = categoriaPadre.getUltimaCategoriaContestada();
                visualizarPregunta = true;
            }
            String idUltimaSubcategoriaContestadaSecuencial = categoriaPadre.getUltimaCategoriaContestadaSecuencial();
            seleccionCategoria(categoriaPadre, preguntaSeleccionada, idUltimaSubcategoriaContestadaSecuencial, false, true, false, visualizarPregunta ? 1 : 0);
        }
    }

    /**
     * Steps back one question on the UI thread. esClick is false for automatic recursive steps
     * over hidden questions; those steps do not save or check photos.
     */
    public void clickAnterior(final boolean esClick) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Categoria prevCategoria = CheckList.getCategoriaPadre(categoriaenPantalla, listaCategoriasTreeView);
                    // In integral view every visible question of the category is validated and
                    // saved. The loop continues after a failure so each invalid field gets its
                    // error mark, and any failure marks the inspection as not finished.
                    if (categoriaenPantalla.isVisualizacionIntegral()) {
                        boolean error = false;
                        for (Pregunta pregunta : categoriaenPantalla.getListaPreguntas()) {
                            try {
                                if (pregunta.mostrar()) {
                                    validarPregunta(pregunta);
                                    guardarInformacion(pregunta);
                                    evaluarFalta(pregunta);
                                }
                            } catch (ValidationException e) {
                                error = true;
                                errorValidacion(e, viewValidacion);
                                Constantes.idTicketTerminado = inspeccion.getId();
                                inspeccionDAO.setTerminada(inspeccion, false);
                                inspeccion.setTerminada(false);
                            } catch (TipoRespuestaInvalidoException e) {
                                e.printStackTrace();
                            }
                        }
                        // The category is left only when every question validated.
                        if (error) {
                            pantallaManager.crearToast(context.getString(R.string.errorValidacion), CustomToast.TipoMensaje.WARN);
                        } else {
                            seleccionarAnteriorCategoria(prevCategoria);
                        }
                    } else {
                        if (esClick) {
                            guardarInformacion(preguntaEnPantalla);
                            evaluarFalta(preguntaEnPantalla);
                        }
                        // A missing required photo blocks only a user click, not an automatic
                        // step.
                        if (!validarFoto(preguntaEnPantalla, categoriaenPantalla) && esClick) {
                            dismissProgress();
                            errorValidacionFoto();
                        } else {
                            actualizarCondicionMostrado(preguntaEnPantalla, false, 0);
                            if (notifyLlamado) {
                                preguntaAdapter.notifyDataSetChanged();
                            }
                            // Index 0 is the first question of the category, so going back from it
                            // leaves to the parent category, if there is one.
                            boolean ultimaPregunta = preguntaSeleccionada == 0;

                            if (ultimaPregunta) {
                                categoriaDAO.setUltimaPreguntaContestada(categoriaenPantalla, preguntaEnPantalla, inspeccion);
                                categoriaenPantalla.setUltimaPreguntaContestada(preguntaEnPantalla.getIdPregunta());
                                if (preguntaSeleccionada == -1) {
                                    preguntaSeleccionada = 0;
                                }
                                if (preguntaSeleccionada == 0 && prevCategoria != null) {
                                    seleccionarAnteriorCategoria(prevCategoria);
                                }
                            } else {
                                if (esClick) {
                                    // preguntaAnterior changes only on a user click, so the row
                                    // highlighted before a chain of hidden-question skips is the
                                    // one cleared.
                                    preguntaAnterior = preguntaSeleccionada;
                                }
                                preguntaSeleccionada--;
                                Pregunta nvaPreguntaEnPantalla = preguntaAdapter.getItem(preguntaSeleccionada);
                                Pregunta ult = preguntaEnPantalla;
                                preguntaEnPantalla = nvaPreguntaEnPantalla;

                                // A question whose getIdOriginal() is 0 is opened through category
                                // selection instead of the flipper.
                                boolean esOptimizado = nvaPreguntaEnPantalla.getIdOriginal() == 0;
                                if (esOptimizado) {
                                    String idCategoriaSecuencial = nvaPreguntaEnPantalla.getIdCategoriaSecuencial();
                                    setUltimaContestacion(categoriaenPantalla, nvaPreguntaEnPantalla.getIdPregunta(), idCategoriaSecuencial, 0);
                                    seleccionCategoria(nvaPreguntaEnPantalla.getIdPregunta(),
                                            idCategoriaSecuencial, false, false, false, esClick, -1);
                                } else if (!preguntaEnPantalla.mostrar()) {
                                    clickAnterior(false);
                                } else {
                                    actualizarListViewPregunta(preguntaAnterior, preguntaSeleccionada, 0, true);

                                    cargarPreguntaEnFlipper(preguntaEnPantalla, categoriaenPantalla, inspeccion);
                                    pantallaManager.setPregunta(0, false);
                                    setearTeclado(ult, preguntaEnPantalla);
                                    iniciarThreadGuardado();
                                }
                            }
                        }
                    }
                } catch (TipoRespuestaInvalidoException e) {
                    pantallaManager.crearToast(e.getMessage(), CustomToast.TipoMensaje.ERROR);
                }
            }
        });
    }

    /**
     * Only EditText, CheckBox and RadioButton receive an inline error; any other view, including
     * null, gets only the toast.
     */
    public void errorValidacion(ValidationException e, View view) {
        if (view instanceof EditText) {
            EditText editText = (EditText) view;
            editText.setError(e.getMessage());
        } else if (view instanceof CheckBox) {
            CheckBox checkbox = (CheckBox) view;
            checkbox.setError(e.getMessage());
        } else if (view instanceof RadioButton) {
            RadioButton radioButton = (RadioButton) view;
            radioButton.setError(e.getMessage());
        }
        pantallaManager.crearToast(e.getMessage(), CustomToast.TipoMensaje.WARN);
    }

    public void finChecklist() {
        iniciarFaltas();
    }

    /**
     * Moves to the tapped question. The current answer is counted, saved and evaluated, and the
     * visibility conditions and last answered question are updated, all before the new question is
     * shown.
     */
    public void seleccionPregunta(final int indexSeleccionado, final Pregunta pregunta) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tapping the question already on screen only dismisses the progress indicator.
                if (preguntaEnPantalla == pregunta) {
                    dismissProgress();
                } else {
                    try {
                        indexSeleccionadoStatic = indexSeleccionado;
                        // -1 means no question selected yet, and it is treated as the first one.
                        if (preguntaSeleccionada == -1) {
                            preguntaSeleccionada = 0;
                        }
                        int headersSaltados = getCantidadDeHeadersSaltados(indexSeleccionadoStatic);
                        boolean fotoValida = validarFoto(preguntaEnPantalla, categoriaenPantalla);
                        // Leaving a question that requires a photo and has none is refused with a
                        // warning.
                        if (fotoValida) {
                            agregarPreguntaContestada(preguntaEnPantalla);
                            guardarInformacion(preguntaEnPantalla);
                            evaluarFalta(preguntaEnPantalla);
                            actualizarCondicionMostrado(preguntaEnPantalla, true, headersSaltados);

                            categoriaDAO.setUltimaPreguntaContestada(categoriaenPantalla, preguntaEnPantalla, inspeccion);
                            categoriaenPantalla.setUltimaPreguntaContestada(preguntaEnPantalla.getIdPregunta());

                            if (notifyLlamado) {
                                preguntaAdapter.notifyDataSetChanged();
                            }

                            preguntaAnterior = preguntaSeleccionada;
                            preguntaSeleccionada = indexSeleccionadoStatic;

                            actualizarListViewPregunta(preguntaAnterior, preguntaSeleccionada, -1, false);

                            Pregunta ult = preguntaEnPantalla;
                            preguntaEnPantalla = pregunta;
                            cargarPreguntaEnFlipper(preguntaEnPantalla, categoriaenPantalla, inspeccion);
                            pantallaManager.setPregunta(0, true);
                            setearTeclado(ult, preguntaEnPantalla);
                            // If the newly selected question is hidden, it advances automatically
                            // without a user click.
                            if (!preguntaEnPantalla.mostrar()) {
                                clickSiguiente(false);
                            }
                            iniciarThreadGuardado();
                        } else {
                            errorValidacionFoto();
                        }
                    } catch (TipoRespuestaInvalidoException e) {
                        pantallaManager.crearToast(e.getMessage(), CustomToast.TipoMensaje.ERROR);
                    }
                }
            }
        });
    }

    /**
     * The keyboard is hidden whenever a previous question existed. It is reopened and focused only
     * for text or dataset inputs.
     */
    private void setearTeclado(Pregunta ult, Pregunta preguntaEnPantalla) {
        if (ult != null) {
            ocultarTeclado(context);
        }
        if (preguntaEnPantalla != null && esEditTeclado(preguntaEnPantalla)) {
            EditText editText = pantallaManager.getEditText(preguntaEnPantalla.getIdPregunta());
            mostrarTeclado(preguntaEnPantalla, editText);
            pantallaManager.requestFocus(editText);
        }
    }

    private boolean esEditTeclado(Pregunta preguntaEnPantalla) {
        return esEdit(preguntaEnPantalla) || esDataset(preguntaEnPantalla) || esDatasetMultiple(preguntaEnPantalla);
    }

    /**
     * Fails only when a photo is required and none is stored for this question, category and
     * inspection.
     */
    private boolean validarFoto(Pregunta preguntaEnPantalla, Categoria categoria) {
        if (preguntaEnPantalla.isRequiereFoto() && fotoDAO
                .getCantidadFotos(preguntaEnPantalla, categoria, inspeccion) == 0) {
            return false;
        }
        return true;
    }

    private void errorValidacionFoto() {
        pantallaManager.crearToast(context.getString(R.string.errorValidacionFoto), CustomToast.TipoMensaje.WARN);
    }

    private void setPreguntaContestada(boolean contestada, int cantidadHueseco, Pregunta pregunta) {
        pregunta.setContestada(contestada);
        // The list index minus the headers skipped up to it gives the question's position within
        // the category list.
        int posicion = cantidadHueseco - getCantidadDeHeadersSaltados(cantidadHueseco, preguntaSeleccionada);
        try {
            categoriaenPantalla.getListaPreguntas().get(posicion).setContestada(contestada);
        } catch (Exception e) {
            e.printStackTrace();
        }
        preguntaDAO.setContestada(pregunta, inspeccion);

        View vistaAModificar = preguntaListView.getChildAt(posicion);

        if (vistaAModificar != null) {
            Envoltorio envoltorio = (Envoltorio) vistaAModificar.getTag();
            // Rows with item type 1 have their check state left unchanged.
            if (envoltorio != null && envoltorio.getTipoItem() != 1) {
                setCheckboxChecked(vistaAModificar, contestada);
            }
        }
    }

    public static void setCheckboxChecked(View vistaAModificar, boolean contestada) {
        CheckBox checkBoxContestada = (CheckBox) vistaAModificar.findViewById(R.id.checkBoxRespondida);
        // The checkbox changes only when its state differs from the answered flag.
        if (contestada && !checkBoxContestada.isChecked()) {
            checkBoxContestada.setChecked(contestada);
        } else if (!contestada && checkBoxContestada.isChecked()) {
            checkBoxContestada.setChecked(contestada);
        }
    }

    public static void setCheckboxChecked(Envoltorio envoltorio, boolean contestada) {
        envoltorio.getCheckBoxContestada().setChecked(contestada);
    }

    public void setListViewPreguntas() {
        // The question list always starts from the first category of the checklist.
        Categoria categoria = inspeccion.getCheckList().getListaCategorias().get(0);
        setearListaPreguntas(categoria);
    }

    protected final void setTreeAdapter(final TreeViewAdapter adapter) {
        treeView.setAdapter(adapter);
    }

    protected final void setCollapsible(final boolean collapsible) {
        this.collapsible = collapsible;
        treeView.setCollapsible(collapsible);
    }

    public void cargarListViewCategoria(final boolean setearCategoria) {
        // The levels come back index-aligned with listaCategoriasTreeView, which this call
        // rebuilds. It must run before the loop that feeds TreeBuilder.
        final int[] levels = crearArrayDeCategorias(inspeccion.getCheckList().getListaCategorias(), setearCategoria);
        manager = new InMemoryTreeStateManager<Categoria>();
        final TreeBuilder<Categoria> treeBuilder = new TreeBuilder<Categoria>(manager);
        for (int i = 0; i < listaCategoriasTreeView.size(); i++) {
            treeBuilder.sequentiallyAddNextNode(listaCategoriasTreeView.get(i), levels[i]);
        }

        final TreeType treeType = TreeType.SIMPLE;

        treeView = (TreeViewList) context.findViewById(R.id.listViewCategorias2);

        simpleAdapter = new TreeViewAdapter(context,
                selected, manager, 4, this);

        setTreeAdapter(simpleAdapter);

        setCollapsible(true);

        context.registerForContextMenu(treeView);
        // The progress bar starts only when a category is to be set.
        if (setearCategoria) {
            iniciarProgressBar();
        }
    }

    /**
     * Flattens the categories into tree order with one depth level per entry. Each listed category
     * is level 0, and subcategories are added only under categories whose isMostrar() is true. The
     * list must not be empty, because entry 0 is renamed to the root label.
     */
    private int[] crearArrayDeCategorias(List<Categoria> listaCategorias, boolean setearCategoria) {
        String raiz = context.getString(R.string.raiz);
        int i = 0;
        int numeroRecorrido = 0;
        // A new list is created here, so references to the previous list still hold the old tree.
        listaCategoriasTreeView = new ArrayList<Categoria>();
        listaIntegersTreeView.clear();
        listaCategorias.get(i).setDescripcion(raiz);
        for (Categoria categoria : listaCategorias) {
            numeroRecorrido = 0;
            listaIntegersTreeView.add(numeroRecorrido);
            listaCategoriasTreeView.add(categoria);
            List<Categoria> listaCatAgregar = categoria.getListaCategorias();
            if (categoria.isMostrar()) {
                evaluarSubcategoria(numeroRecorrido, listaCatAgregar, setearCategoria);
            }
        }
        // Copied to a primitive array because the tree builder takes one int level per node.
        int[] nivelesCategorias = new int[listaIntegersTreeView.size()];
        for (i = 0; i < listaIntegersTreeView.size(); i++) {
            nivelesCategorias[i] = listaIntegersTreeView.get(i);
        }
        return nivelesCategorias;
    }

    private enum TreeType implements Serializable {
        SIMPLE, FANCY;
    }

}
