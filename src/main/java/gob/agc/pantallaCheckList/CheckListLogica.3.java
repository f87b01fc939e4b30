package gob.agc.pantallaCheckList;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.Categoria;
import gob.agc.clases.CategoriaRespuesta;
import gob.agc.clases.CheckList;
import gob.agc.clases.Constantes;
import gob.agc.clases.Criterio;
import gob.agc.clases.CustomToast;
import gob.agc.clases.CustomTokenizer;
import gob.agc.clases.Dataset;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Opcion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.Respuesta;
import gob.agc.clases.StringManager;
import gob.agc.clases.TipoRespuesta;
import gob.agc.excepciones.TipoRespuestaInvalidoException;
import gob.agc.sql.CategoriaDAO;
import gob.agc.sql.DatasetDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.sql.PreguntaDAO;
import gob.agc.sql.RespuestaDAO;
import gob.agc.threads.TextSaverThread;
import java.util.ArrayList;
import java.util.List;

/**
 * Logic of the checklist screen. It reads answers from views found by question id, validates them,
 * keeps them in memory per category and in the database, and moves between questions and
 * categories.
 */
public class CheckListLogica extends PantallaLogica  {

    /**
     * Position state is static and shared by every instance. -1 means no question has been shown
     * or selected yet.
     */
    public static int ultimaPreguntaMostrada = -1;

    public static int preguntaSeleccionada = -1;//posicion de la pregunta seleccionada
    public static int preguntaAnterior = -1;//posicion de la pregunta anterior

    /**
     * Reset to false before actualizarCondicionMostrado and read right after it. When true, the
     * whole adapter is refreshed and the single list-item update is skipped.
     */
    public static boolean notifyLlamado = false;

    private List<Categoria> listaCategoriasTreeView = new ArrayList<>();
    public static Pregunta preguntaEnPantalla;
    private Inspeccion inspeccion;
    private List<CategoriaRespuesta> listaCategoriaRespuesta = new ArrayList<>();
    private PreguntaAdapter preguntaAdapter;
    private Categoria categoriaenPantalla;
    private View viewValidacion = null;
    private static CheckListManager pantallaManager;
    private static Activity context;
    private TextSaverThread threadGuardarEdit;
    private RespuestaDAO respuestaDAO;
    private CategoriaDAO categoriaDAO;
    private PreguntaDAO preguntaDAO;
    private InspeccionDAO inspeccionDAO;
    private DatasetDAO datasetDAO;


    /**
     * Obtener lista de las opciones de respuesta
     */
    public List<Opcion> getListaRespuestas(Pregunta preguntaActual){
        List<Opcion> listaOpcionesRespuestas = preguntaActual.getTipoRespuesta().getListaOpciones();

        //agregar True-False
        if(esBooleano(preguntaActual)){
            // These ids are matched against the checked radio button id, and getRespuesta reads
            // 2222 as "False" and any other checked id as "True".
            listaOpcionesRespuestas.add(new Opcion(1111, "Si"));
            listaOpcionesRespuestas.add(new Opcion(2222, "No"));
        }

        if (esSpinner(preguntaActual)) { //se recorre la lista y se busca la seleccionada
            Spinner spinner = (Spinner) context.findViewById(preguntaActual.getIdPregunta());
            Opcion opSeleccionada = (Opcion) spinner.getSelectedItem();
            // The selected item is read before reiniciarListaOpciones runs. It is then matched by
            // option id, so only the option with the same id gets marked.
            reiniciarListaOpciones(preguntaActual);
            for (int i = 0; i < listaOpcionesRespuestas.size(); i++) {
                if (listaOpcionesRespuestas.get(i).getId() == opSeleccionada.getId()) {
                    listaOpcionesRespuestas.get(i).setRespuesta(true);
                }
            }
        }else if(esCheckbox(preguntaActual)){//para las checkboxs son varias opciones las seleccionadas
            for(int i=0;i<listaOpcionesRespuestas.size();i++){
                int idFactor = listaOpcionesRespuestas.get(i).getId();
                // Each checkbox view uses its option id as its view id.
                CheckBox checkBox=(CheckBox)context.findViewById(idFactor);
                if(checkBox.isChecked()){
                    listaOpcionesRespuestas.get(i).setRespuesta(true);
                }else{
                    listaOpcionesRespuestas.get(i).setRespuesta(false);
                }
            }
        } else if(esRadioButton(preguntaActual) || esBooleano(preguntaActual)){
            int id=preguntaActual.getIdPregunta();
            RadioGroup radioGroup=(RadioGroup) context.findViewById(id);
            if(radioGroup!=null) {
                int idSeleccionado = radioGroup.getCheckedRadioButtonId();
                // RadioGroup returns -1 when nothing is checked. In that case, and when the group
                // is not found, the option flags are left as they were.
                if (idSeleccionado != -1) {
                    for (int i = 0; i < listaOpcionesRespuestas.size(); i++) {
                        Opcion opAux = listaOpcionesRespuestas.get(i);
                        if (opAux.getId() == idSeleccionado) {
                            opAux.setRespuesta(true);
                        } else {
                            opAux.setRespuesta(false);
                        }
                    }
                }
            }
        } else if(esDataset(preguntaActual)){
            AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) context.findViewById(preguntaActual.getIdPregunta());
            DatasetAdapter datasetAdapter = (DatasetAdapter)autoCompleteTextView.getAdapter();
            Dataset dataSeleccionado = getDataset(datasetAdapter.getList() ,autoCompleteTextView.getText().toString());
            // The typed text must match a dataset in the adapter's list. Otherwise only a warning
            // is shown and no option is added.
            if(dataSeleccionado == null){
                pantallaManager.crearToast(context.getString(R.string.datasetInvalido),CustomToast.TipoMensaje.WARN);
            }else {
                listaOpcionesRespuestas.add(new Opcion(dataSeleccionado.getIdDataset(),true));
            }
        } else if(esDatasetMultiple(preguntaActual)){
            MultiAutoCompleteTextView multiAutoCompleteTextView =(MultiAutoCompleteTextView) context.findViewById(preguntaActual.getIdPregunta());
            // String.split takes a regular expression and drops trailing empty pieces. Leading or
            // middle empty pieces are skipped below.
            String[] nombreDatasetIngresados = multiAutoCompleteTextView.getText().toString().split(CustomTokenizer.token);
            DatasetAdapter datasetAdapter = (DatasetAdapter) multiAutoCompleteTextView.getAdapter();

            for(int i = 0; i < nombreDatasetIngresados.length; i++){
                if(!nombreDatasetIngresados[i].isEmpty()){
                    Dataset dataseSeleccionado = getDataset(datasetAdapter.getList(), nombreDatasetIngresados[i]);
                    if (dataseSeleccionado == null){
                        // Each unknown name gets its own warning, and the valid names are still
                        // added.
                        pantallaManager.crearToast(nombreDatasetIngresados[i] + " " +
                                context.getString(R.string.noEsUnDatasetValido),CustomToast.TipoMensaje.WARN);
                    }else {
                        listaOpcionesRespuestas.add(new Opcion(dataseSeleccionado.getIdDataset(), true));
                    }
                }
            }

        }
        return listaOpcionesRespuestas;
    }

    private boolean esBooleano(Pregunta pregunta){
        // The type name is compared without regard to case.
        return pregunta.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("Booleano");
    }


    /**
     * Obtener las respuestas ingresadas por el usuario
     */
    public Respuesta getRespuesta(Pregunta preguntaActual) throws TipoRespuestaInvalidoException {
        Respuesta respuesta = new Respuesta();
        // Date and time answers are read as text from the view with the question id, the same as
        // text answers.
        if(esEdit(preguntaActual) || esFecha(preguntaActual) || esHora(preguntaActual)){
            String desc = getTextEdit(preguntaActual.getIdPregunta());
            respuesta.setDescripcion(desc);
        } else if(esBooleano(preguntaActual)){
            RadioGroup grupo = (RadioGroup)context.findViewById(preguntaActual.getIdPregunta());
            if(grupo != null) {
                int idSeleccionado = grupo.getCheckedRadioButtonId();
                if (idSeleccionado != -1) {
                    // With nothing checked, or no group found, the description stays unset.
                    if (idSeleccionado == 2222)
                        respuesta.setDescripcion("False");
                    else
                        respuesta.setDescripcion("True");
                }
            }
        } else if(esFotografia(preguntaActual)){
            // For photos the description holds the type name itself, not image data.
            respuesta.setDescripcion(preguntaActual.getTipoRespuesta().getTipoRespuesta());
        }else if(esCodigoQr(preguntaActual)){
            // The QR text is read from the view with id 28, not from the question id.
            respuesta.setDescripcion(((TextView)context.findViewById(28)).getText().toString());
        } else {
            respuesta.setIdRespuesta(preguntaActual.getIdPregunta());
        }
        // Options are collected for every type, after the description has been set.
        List<Opcion> listaOpciones = getListaRespuestas(preguntaActual);
        respuesta.setIdPregunta(preguntaActual.getIdPregunta());
        respuesta.setOpcionesRespuesta(listaOpciones);

        return respuesta;
    }

    private String getFecha(int id){
        DatePicker datePicker = (DatePicker)context.findViewById(id);
        return StringManager.getFecha(datePicker);
    }

    private String getTextEdit(int viewID){
        EditText editText = (EditText)context.findViewById(viewID);
        return editText.getText().toString();
    }

    /**
     * saber si el tipo de respuesta de la pregunta es un edit text
     */
    public boolean esEdit(Pregunta preguntaActual){
        // Unlike esCheckbox, esSpinner and esRadioButton, the type is looked up through
        // preguntaDAO for this inspection. A null type counts as not editable.
        TipoRespuesta tipoRespuesta = preguntaDAO.getTipoRespuesta(preguntaActual, inspeccion);
        if(tipoRespuesta != null) {
            String tipoRespuestaEdit = tipoRespuesta.getTipoRespuesta();
            if (tipoRespuestaEdit.equalsIgnoreCase("Texto") ||
                    tipoRespuestaEdit.equalsIgnoreCase("Numero") ||
                    tipoRespuestaEdit.equalsIgnoreCase("Parrafo") ||
                    tipoRespuestaEdit.equalsIgnoreCase("Decimal")
                    ) {
                return true;
            }
        }
        return false;
    }

    /**
     * savber si el tipo de respuesta de la pregunta es ubicacion geografica
     */
    public boolean esUbicacion(Pregunta preguntaActual){
        TipoRespuesta tipoRespuesta = preguntaDAO.getTipoRespuesta(preguntaActual, inspeccion);
        if(tipoRespuesta != null) {
            String tipoRespuestaUbicacion = tipoRespuesta.getTipoRespuesta();
            if (tipoRespuestaUbicacion.equalsIgnoreCase("UbicacionGeografica")) {
                return true;
            }
        }
        return false;
    }

    public boolean esCheckbox(Pregunta pregunta){
        TipoRespuesta tr = pregunta.getTipoRespuesta();
        return tr.getTipoRespuesta().equalsIgnoreCase("Multiple");
    }

    public boolean esSpinner(Pregunta pregunta) {
        TipoRespuesta tr = pregunta.getTipoRespuesta();
        return tr.getTipoRespuesta().equalsIgnoreCase("Selector");
    }

    public boolean esRadioButton(Pregunta pregunta) {
        TipoRespuesta tr = pregunta.getTipoRespuesta();
        return tr.getTipoRespuesta().equalsIgnoreCase("Radio");
    }

    private void validarTexto(Pregunta preguntaAux,String texto) throws ValidationException {
        // Every criterion must hold. The first one that fails throws with its own error message.
        for(Criterio criterio : preguntaAux.getValidacion().getListaCriteriosEvaluacion()){
            String criterioAux = reemplazarValorValidacionEdit(criterio,texto);
            if(!evaluarCondicion(criterioAux)) {
                throw new ValidationException(criterio.getMsjError());
            }
        }
    }

    /**
     * Reemplaza el valor entre '#' con el texto ingresado por el usuario;
     * ademas reemplaza RTA por 'texto'; sin las comillas.
     */
    private String reemplazarValorValidacionEdit(Criterio criterio, String texto){
        String criterioAux = criterio.getCriterio();
        // Line breaks are removed so the typed text cannot split the expression that gets
        // evaluated.
        texto = texto.replace("\n","");//Evitar saltos de linea
        List<String> patron = StringManager.buscarPatronDataset(criterio.getCriterio());

        // In dataset criteria, each pattern's number is a key order. It is used to look up the
        // key, its dataset id for the current category sequence, and its wildcard.
        if(patron.size() != 0){
            String clave = null;
            String wildcard = null;
            String valor = null;
            int ordenClave = 0;
            int idClaveDataset = 0;
            for(String p : patron){
                ordenClave = StringManager.getNumerosInteger(p);
                clave = respuestaDAO.getClaveDataset(ordenClave, inspeccion);
                idClaveDataset = respuestaDAO.getIdClaveDataset(ordenClave, inspeccion, categoriaenPantalla.getOrdenMultiplicidad());
                wildcard = datasetDAO.getWildCard(idClaveDataset, clave);
                // The match is case-sensitive on lowercase "desde" and "hasta". Any other pattern
                // is replaced by an empty string.
                if(p.contains("desde")) {
                    valor = StringManager.getValorWildCard(wildcard, "Desde");
                }else if(p.contains("hasta")) {
                    valor = StringManager.getValorWildCard(wildcard, "Hasta");
                }else {
                    valor = "";
                }
                criterioAux = criterioAux.replace(p,valor);
            }
            // The code replaces lowercase "rta", and the text goes in without quotes.
            criterioAux = criterioAux.replace("rta",texto);
            criterioAux = StringManager.replaceTextoEntreCorchetes(criterioAux,texto);

        } else {
            patron = StringManager.buscarPatronNumeral2(criterio.getCriterio());
            for(String p : patron){
                // Here the text is wrapped in single quotes, so the input 12 becomes '12'.
                criterioAux = criterioAux.replace(p, "'" + texto + "'");
            }
        }

        return criterioAux;
    }

    /**
     * All three thread methods do nothing when the thread is null.
     */
    public void matarThreadGuardadoEdit(){
        if(threadGuardarEdit != null){
            threadGuardarEdit.cancelar(true);
        }
    }

    public void pararThreadEdit(){
        if(threadGuardarEdit != null){
            threadGuardarEdit.stopear();
        }
    }

    public void iniciarThreadGuardadoEdit(){
        if(threadGuardarEdit != null){
            threadGuardarEdit.execute();
        }
    }

    /**
     * Saves only the text of the question on screen: the description is updated if a row exists,
     * otherwise a new row is inserted. Errors are printed and swallowed so background saving never
     * throws.
     */
    public void guardarInformacionThread(){
        try{
            String texto = getTextEdit(preguntaEnPantalla.getIdPregunta());
            Respuesta respuesta = new Respuesta(preguntaEnPantalla.getIdPregunta(),texto);

            //Se guarda en la tabla Respuestas
            if(respuestaDAO.existeRespuesta(preguntaEnPantalla,categoriaenPantalla,inspeccion)){
                respuestaDAO.actualizarDescipcion(respuesta,categoriaenPantalla,inspeccion);
            }else {
                respuestaDAO.guardarRespuesta(respuesta, categoriaenPantalla, inspeccion);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Obtener las respuestas del usuario y guardarlas en la arrayList
     */
    public void guardarInformacion(Pregunta preguntaActual) throws TipoRespuestaInvalidoException {
        Respuesta respuesta = getRespuesta(preguntaActual);
        guardarInformacion(preguntaActual,respuesta);
    }

    public void guardarInformacion(Pregunta preguntaActual, Respuesta respuesta) throws TipoRespuestaInvalidoException {
        try {
            // Validation runs before any write. A ValidationException is caught at the end of this
            // method and only printed, so on failure nothing is stored and the caller is not told.
            validarPregunta(preguntaActual);//Valida la pregunta antes de guardarla
            String secuencialCategoria = categoriaenPantalla.getOrdenMultiplicidad();
            int idCategoria = categoriaenPantalla.getIdCategoria();
            // Falls back to index 0 when the category is not found. An empty
            // listaCategoriaRespuesta makes get throw IndexOutOfBoundsException.
            int categoriaSeleccionada = getIndexCategoriaEnPantalla(idCategoria,secuencialCategoria);
            List<Respuesta> listaRespuestas = listaCategoriaRespuesta.get(categoriaSeleccionada).getListaRespuestas();
            boolean respuestaEncontrada = false;
            // Only the first in-memory answer for this question is overwritten.
            for (int i = 0; i < listaRespuestas.size(); i++) {
                if (listaRespuestas.get(i).getIdPregunta() == preguntaActual.getIdPregunta()) {
                    listaRespuestas.get(i).setDescripcion(respuesta.getDescripcion());
                    listaRespuestas.get(i).setOpcionesRespuesta(respuesta.getOpcionesRespuestas());
                    listaRespuestas.get(i).setIdRespuesta(respuesta.getIdRespuesta());
                    respuestaEncontrada = true;
                    break;
                }
            }
            if (!respuestaEncontrada) {//Si la respuesta no fue encontrada en la lista se la agrega directamente
                listaCategoriaRespuesta.get(categoriaSeleccionada).agregarRespuesta(respuesta);
            }

            //Se guarda en la tabla Respuestas
            if(respuestaDAO.existeRespuesta(preguntaActual,categoriaenPantalla,inspeccion)){

                // Dataset answers are deleted and inserted again because the number of selected
                // options can change. Other types are updated in place.
                if (esDataset(preguntaActual) || esDatasetMultiple(preguntaActual)) {
                    //Se deben borrar las respuestas anteriores y guardar las nuevas selecciones
                    respuestaDAO.borrarRespuesta(preguntaActual,categoriaenPantalla,inspeccion);
                    respuestaDAO.guardarRespuesta(respuesta,categoriaenPantalla,inspeccion);
                } else {
                    respuestaDAO.actualizarRespuesta(respuesta, categoriaenPantalla, inspeccion);
                }
            }else {
                respuestaDAO.guardarRespuesta(respuesta,categoriaenPantalla,inspeccion);
            }

            //Guardar la ultima pregunta contestada
            preguntaDAO.guardarUltimaPregunta(respuesta.getIdPregunta(), inspeccion);

            // Marks the question at position preguntaSeleccionada as answered.
            setPreguntaContestada(true, preguntaSeleccionada, preguntaActual);
        } catch (ValidationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Obtiene el index donde esta la categoria mostrada; si no existe debuelve 0
     */
    private int getIndexCategoriaEnPantalla(int idCategoria, String secuencialCategoria){
        int categoriaSeleccionada = 0;
        for(int i = 0;i < listaCategoriaRespuesta.size();i++){
            // A category matches only when both its id and its sequence match. The sequence is
            // compared without regard to case.
            if(listaCategoriaRespuesta.get(i).getIdCategoria() == idCategoria
                    && listaCategoriaRespuesta.get(i).getIdSecuencial().equalsIgnoreCase(secuencialCategoria)){
                categoriaSeleccionada = i;
                break;
            }
        }
        return categoriaSeleccionada;
    }

    /**
     * Mostrar el teclado en el textbox ingresado
     */
    public void mostrarTeclado(Pregunta pregunta, EditText editText){


        // The keyboard is shown only for types accepted by esEditTeclado and only when an EditText
        // is given.
        if(esEditTeclado(pregunta)) {
            //Mostrar el teclado en el editText
            if (editText != null) {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    /**
     * Termina el checklist o vuelve a la categoria padre
     */
    public void seleccionarSiguienteCategoria(){
        CheckList checkList = inspeccion.getCheckList();
        boolean esPrimera = checkList.esPrimeraCategoria(categoriaenPantalla,listaCategoriasTreeView, categoriaDAO, inspeccion);
        // If the category on screen is the first one, the checklist is finished. Otherwise the
        // screen returns to the parent.
        if(esPrimera){
            ocultarTeclado(context);
            finChecklist();
        }else{
            Categoria padre = CheckList.getCategoriaPadre(categoriaenPantalla,listaCategoriasTreeView);
            preguntaSeleccionada = padre.getUltimaPreguntaContestada();

            int returnToCategory = 0;
            // If the parent's last answered question is 0 or equals its last answered subcategory,
            // the parent resumes at that subcategory with returnToCategory 1. For example,
            // question 0 and category 15 give preguntaSeleccionada 15. When both are 0, it stays 0
            // with flag 0.
            if(preguntaSeleccionada == 0 || preguntaSeleccionada==padre.getUltimaCategoriaContestada()) {
                if (padre.getUltimaCategoriaContestada()!=0) {
                    preguntaSeleccionada = padre.getUltimaCategoriaContestada();
                    returnToCategory = 1;
                }
            }
            seleccionCategoria(padre,preguntaSeleccionada,
                    padre.getUltimaCategoriaContestadaSecuencial(),true,false,false,returnToCategory);
        }
    }

    public void clickSiguiente(final boolean validarPrimeraVez) {
        // Runs on the UI thread because it reads and changes views. Activity.runOnUiThread runs at
        // once when already on that thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Integral view validates and saves every visible question. One failure does not
                // stop the others, and the screen only advances when none failed.
                if (categoriaenPantalla.isVisualizacionIntegral()) {
                    boolean validationError=false;
                    for(Pregunta pregunta:categoriaenPantalla.getListaPreguntas()){
                        try {
                            if(pregunta.mostrar()) {
                                validarPregunta(pregunta);
                                guardarInformacion(pregunta);
                                evaluarFalta(pregunta);
                            }
                        } catch (ValidationException ex) {
                            errorValidacion(ex, viewValidacion);
                            // A validation failure marks the inspection as not finished, both in
                            // the database and in memory.
                            Constantes.idTicketTerminado = inspeccion.getId();
                            inspeccionDAO.setTerminada(inspeccion, false);
                            inspeccion.setTerminada(false);
                            validationError=true;
                        }catch (TipoRespuestaInvalidoException ex) {
                            ex.printStackTrace();
                        }
                    }
                    if(validationError){
                        pantallaManager.crearToast(context.getString(R.string.errorValidacion), CustomToast.TipoMensaje.WARN);
                    }else{
                        seleccionarSiguienteCategoria();
                    }
                }
                else {
                    try {
                        final Pregunta preguntaAux;
                        // A false value comes from skipping a hidden question. Such a question is
                        // neither validated nor saved, and the photo check below is bypassed.
                        if (validarPrimeraVez) {
                            validarPregunta(preguntaEnPantalla);
                            agregarPreguntaContestada(preguntaEnPantalla);
                            guardarInformacion(preguntaEnPantalla);
                            evaluarFalta(preguntaEnPantalla);
                        }

                        // The last answered question is recorded even when the photo check below
                        // fails.
                        categoriaDAO.setUltimaPreguntaContestada(categoriaenPantalla, preguntaEnPantalla, inspeccion);
                        categoriaenPantalla.setUltimaPreguntaContestada(preguntaEnPantalla.getIdPregunta());

                        if (validarFoto(preguntaEnPantalla, categoriaenPantalla) || !validarPrimeraVez) {
                            // With nothing selected yet, the first position is used.
                            if (preguntaSeleccionada == -1) {
                                preguntaSeleccionada = 0;
                            }

                            //La pregunta seleccionada es la última contestada/mostrada
                            if (validarPrimeraVez) {
                                ultimaPreguntaMostrada = preguntaSeleccionada;
                            }
                            notifyLlamado = false;
                            actualizarCondicionMostrado(preguntaEnPantalla, false, 0);
                            if (notifyLlamado) {
                                preguntaAdapter.notifyDataSetChanged();
                            }

                            //La pregunta seleccionada es la siguiente pregunta
                            if (esUltimaPregunta(preguntaEnPantalla)) {
                                seleccionarSiguienteCategoria();
                            } else {
                                preguntaSeleccionada++;
                                Pregunta item = preguntaAdapter.getItem(preguntaSeleccionada);
                                // An entry with getIdOriginal 0 is a subcategory, and its
                                // getIdPregunta is the category id. It is stored as the last
                                // category with the last question reset to 0 before it opens.
                                if (item.getIdOriginal() == 0) {
                                    categoriaenPantalla.setUltimaPreguntaContestada(0);
                                    categoriaenPantalla.setUltimaCategoriaContestada(item.getIdPregunta());
                                    categoriaDAO.setUltimaCategoriaContestada(categoriaenPantalla, item.getIdPregunta(), item.getIdCategoriaSecuencial(), inspeccion);
                                    categoriaDAO.setUltimaPreguntaContestada(categoriaenPantalla, new Pregunta(0), inspeccion);
                                    seleccionCategoria(item.getIdPregunta(), item.getIdCategoriaSecuencial(), true, false, false, validarPrimeraVez, -1);
                                } else {
                                    if (esEdit(preguntaEnPantalla) && !esEdit(item)) {
                                    }
                                    setUltimaContestacion(categoriaenPantalla, 0, "0", item.getIdPregunta());
                                    // The previous question is kept before the swap so
                                    // setearTeclado can compare the old and the new one.
                                    preguntaAux = preguntaEnPantalla;
                                    preguntaEnPantalla = item;
                                    preguntaAnterior = ultimaPreguntaMostrada;
                                    cargarPreguntaEnFlipper(preguntaEnPantalla, categoriaenPantalla, inspeccion);
                                    pantallaManager.setPregunta(0, true);

                                    //Saltar la pregunta si no debe mostrarse
                                    if(!preguntaEnPantalla.mostrar()){
                                        clickSiguiente(false);
                                    }

                                    setearTeclado(preguntaAux, preguntaEnPantalla);
                                    if(esDataset(preguntaEnPantalla) || esDatasetMultiple(preguntaEnPantalla)){
                                        context.findViewById(preguntaEnPantalla.getIdPregunta()).requestFocus();
                                    }
                                }
                                if (!notifyLlamado) {
                                    actualizarListViewPregunta(ultimaPreguntaMostrada, preguntaSeleccionada, 1, false);
                                }
                            }
                            iniciarThreadGuardado();
                        } else {
                            // On a failed photo check the selection does not move.
                            dismissProgress();
                            errorValidacionFoto();
                        }
                    } catch (ValidationException ex) {
                        errorValidacion(ex, viewValidacion);
                        Constantes.idTicketTerminado = inspeccion.getId();
                        inspeccionDAO.setTerminada(inspeccion, false);
                        inspeccion.setTerminada(false);
                    }catch (TipoRespuestaInvalidoException ex) {
                        pantallaManager.crearToast(ex.getMessage(),CustomToast.TipoMensaje.ERROR);
                    }
                }
                // Cleared on every path so the next click starts with the flag unset.
                notifyLlamado = false;
            }
        });
}

}
