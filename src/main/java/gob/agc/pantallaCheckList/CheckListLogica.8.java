package gob.agc.pantallaCheckList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.zxing.client.android.CaptureActivity;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.Categoria;
import gob.agc.clases.Constantes;
import gob.agc.clases.Criterio;
import gob.agc.clases.CustomProgressDialog;
import gob.agc.clases.CustomToast;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Generales;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.Respuesta;
import gob.agc.clases.StringManager;
import gob.agc.excepciones.TipoRespuestaInvalidoException;
import gob.agc.faltas.FaltaLogica;
import gob.agc.pestaniasInspeccion.PestaniaInspeccionLogica;
import gob.agc.sql.CategoriaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.sql.PreguntaDAO;
import gob.agc.sql.RespuestaDAO;
import gob.agc.threads.CargandoChecklistThread;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen logic for the checklist. preguntaSeleccionada, preguntaEnPantalla, pantallaManager and
 * context are static, so every instance shares them and the most recent assignment wins.
 */
public class CheckListLogica extends PantallaLogica
{

    private CargandoChecklistThread cargandoChecklistThread;
    private Inspeccion inspeccion;
    /**
     * Starts at -1. seleccionCategoria overwrites it with 0 when advancing automatically, or with
     * a question id or the last answered category id otherwise.
     */
    public static int preguntaSeleccionada = -1;
    private boolean esFachada;
    public static Pregunta preguntaEnPantalla;
    private Pregunta preguntaListener;

    private PreguntaAdapter preguntaAdapter;
    public CustomProgressDialog progress;
    private TimePicker timePicker;
    private DatePicker datePicker;
    private int idPreguntaAttach;

    private Categoria categoriaenPantalla;
    private Categoria categoriaAuxiliar;
    private List<Categoria> listaCategoriasTreeView = new ArrayList<Categoria>();

    private static CheckListManager pantallaManager;
    private static Activity context;
    private RespuestaDAO respuestaDAO;
    private CategoriaDAO categoriaDAO;
    private PreguntaDAO preguntaDAO;
    private InspeccionDAO inspeccionDAO;
    private FotoDAO fotoDAO;


    /**
     * Método que se encarga de devolver la próxima categoría para mostrar.
     *
     * 1- Si la categoría no tiene contestada ninguna categoría => primer categoría
     * 2- Si la categoría tiene contestada una categoría => siguiente categoría
     */
    private Categoria getSiguienteCategoriaHija(Categoria categoria, List<Categoria> listaFiltrada)
    {
        int idUltimaCategoriaContestada = categoria.getUltimaCategoriaContestada();
        int i;

        // The first child is returned only when both the in-memory and the stored last answered
        // category are 0. On this path listaFiltrada must not be empty, or get(0) throws.
        if(idUltimaCategoriaContestada == 0 && categoriaDAO.getUltimaCategoriaContestada(categoria) == 0)
            return listaFiltrada.get(0);
        else
        {
            for (i = 0; i < listaFiltrada.size(); i++) {
                Categoria tmpCategoria = listaFiltrada.get(i);

                if (tmpCategoria.getIdCategoria() == idUltimaCategoriaContestada) {

                    // A match needs the same id and the same sequential order, compared ignoring
                    // case. Entries with the same id but another order are skipped and the loop
                    // goes on.
                    if (categoria.getUltimaCategoriaContestadaSecuencial().equalsIgnoreCase(tmpCategoria.getOrdenMultiplicidad())) {
                        if (i < listaFiltrada.size() - 1) {
                            categoria = listaFiltrada.get(i + 1);
                            return categoria;
                        } else break;
                    }


                }
            }
        }
        // Reached when there is no match, or when the match is the last entry of listaFiltrada.
        return null;
    }

    /**
     * @param idPreguntaSeleccionada pregunta a seleccionar, -1 = la última pregunta contestada de la categoría
     */
    public void seleccionCategoria(int idCategoria, String ordenMultiplicidad,
                                   boolean avanzarAutomaticamente, boolean esAnterior,
                                   boolean esSiguiente, boolean superarRespuestasSecuanciales,
                                   int idPreguntaSeleccionada
    )
    {
        Categoria next = null;
        for (Categoria categoria : this.listaCategoriasTreeView)
        {
            // The category is found by id plus multiplicity order, ignoring case, and the first
            // match wins. If nothing matches, the method does nothing and preguntaSeleccionada
            // keeps its old value.
            if(categoria.getIdCategoria() == idCategoria
                    && categoria.getOrdenMultiplicidad().equalsIgnoreCase(ordenMultiplicidad)
                    )
            {
                // A category with no questions is always treated as a backward move.
                if(categoria.getListaPreguntas() == null || categoria.getListaPreguntas().isEmpty())
                    esAnterior = true;
                next = categoria;
                break;
            }
        }

        if(next != null)
        {
            // 0 = ninguna, 1 = ultima categoria contestada
            int tipoSeleccion;
            if(avanzarAutomaticamente)
            {
                preguntaSeleccionada = 0;
                tipoSeleccion = 0;
            }
            else
            {
                // -1 means use the category's last answered question.
                if(idPreguntaSeleccionada != -1)
                    preguntaSeleccionada = idPreguntaSeleccionada;
                else
                    preguntaSeleccionada = next.getUltimaPreguntaContestada();
                // When the question is 0, or equals the last answered category id, selection jumps
                // to that category (tipoSeleccion 1) if one exists.
                if(preguntaSeleccionada == 0 //primer vez q baja
                        || preguntaSeleccionada == next.getUltimaCategoriaContestada()
                        )
                {

                    if(next.getUltimaCategoriaContestada() != 0 ) //si existe una categoria que contesto anterior
                    {
                        preguntaSeleccionada = next.getUltimaCategoriaContestada();
                        tipoSeleccion = 1;

                    }
                    else {
                        tipoSeleccion = 0; //si no contesto nada, q se vaya al primer elemento
                    }
                }
                else {
                    tipoSeleccion = 0;
                }

            }
            // The sequential order passed on comes from the category's last answered sequential,
            // not from the ordenMultiplicidad argument.
            seleccionCategoria(next, preguntaSeleccionada,
                    next.getUltimaCategoriaContestadaSecuencial(), esAnterior,
                    esSiguiente, superarRespuestasSecuanciales, tipoSeleccion);
        }
    }

    public void llamarNotify()
    {
        preguntaAdapter.notifyDataSetChanged();
    }

    public void iniciarFaltas()
    {
        boolean ticketTerminado = false;
        // 0 means complete, 1 means mandatory answers are missing, 2 means photos are missing. Any
        // other value leaves checklistValido untouched and counts as not finished.
        int resultCode = validarChecklist();
        switch(resultCode)
        {
            case 0:
                FaltaLogica.checklistValido = true;
                pantallaManager.getPestaniasInspeccionActivity().getTabHost().setCurrentTab(PestaniaInspeccionLogica.pestaniaFaltas);
                ticketTerminado = true;
                break;
            case 1:
                FaltaLogica.checklistValido = false;
                buscarPreguntaValidacion();
                pantallaManager.crearToast(context.getString(R.string.errorObligatorias), CustomToast.TipoMensaje.WARN);
                break;
            case 2:
                FaltaLogica.checklistValido = false;
                buscarPreguntaValidacionFoto();
                pantallaManager.crearToast(context.getString(R.string.errorFotos), CustomToast.TipoMensaje.WARN);
                break;
        }
        // On failure the inspection is marked unfinished in both the database and memory, and the
        // current category is shown again with sequential "0".
        if(!ticketTerminado)
        {
            Constantes.idTicketTerminado = inspeccion.getId();
            inspeccionDAO.setTerminada(inspeccion, false);
            inspeccion.setTerminada(false);
            seleccionCategoria(categoriaenPantalla, 0, "0", false, false, false, 0);
        }
    }

    /**
     * Se adjunta un archivo a la pregunta en pantalla.
     * @param esFachada Sólo utilizado para cuando se adjunta una foto de fachada del establecimiento.
     */
    public void adjuntarArchivo(boolean esFachada) {
       adjuntarArchivo(esFachada, preguntaEnPantalla);
    }
    
    /**
     * The order matters. The mandatory criterion is added before validarPregunta, so an empty
     * answer is rejected. The answer is saved and idPreguntaAttach recorded before
     * super.adjuntarArchivo starts the picker.
     */
    public void adjuntarArchivo(boolean esFachada, Pregunta pregunta) {
    	
    	this.esFachada = esFachada;
        try
        {
            /* Hack para que las imagenes siempre sean obligatorias */
            if(!pregunta.esObligatoria())
            {
                pregunta.getValidacion().getListaCriteriosEvaluacion().add(new Criterio(context.getString(R.string.validacionObligatoria),
                        context.getString(R.string.completarObligatoria) ));
            }

            validarPregunta(pregunta);
            guardarInformacion(pregunta);
            idPreguntaAttach = pregunta.getIdPregunta();

            super.adjuntarArchivo(context, esFachada);
        }
        catch (ValidationException e)
        {
        	pantallaManager.crearToast(e.getMessage(), CustomToast.TipoMensaje.WARN);
        } catch (TipoRespuestaInvalidoException e) {
			e.printStackTrace();
		}
    }

    public void clickSiguienteThread()
    {
    	// Each entry point creates a new CargandoChecklistThread with its own mode (0 next, 1
    	// previous, 2 and 5 category selection, 3 question, 4 integral element). The field keeps
    	// only the latest one.
    	cargandoChecklistThread = new CargandoChecklistThread(this, 0);
    	cargandoChecklistThread.execute();
    }

    public void clickAnteriorThread()
    {
    	cargandoChecklistThread = new CargandoChecklistThread(this, 1);
    	cargandoChecklistThread.execute();
    }

    public void iniciarProgress(final boolean fondoNegro)
    {
        

        // A dialog is only created when none is showing. Creation is posted to the UI thread, so
        // this may be called from a background thread.
        if(progress == null || !progress.isShowing()) {
            context.runOnUiThread(new Runnable(){
                public void run() {
                    progress = CustomProgressDialog.crearProgressDialog(
                            context, context.getString(R.string.espere), context.getString(R.string.cargandoDatos), fondoNegro, 0);
                }
            });
        }
    }

    public void seleccionCategoriaThread(Categoria categoria, int idPregunta,
            String ordenCategoriaSecuencial, boolean avanzarPregunta
    )
    {
    	cargandoChecklistThread = new CargandoChecklistThread(this, 2, categoria, idPregunta, 
    			ordenCategoriaSecuencial, avanzarPregunta);
    	cargandoChecklistThread.execute();
    }
    
    public void seleccionCategoriaThread(int idCategoria,
		String ordenMultiplicidad,
		boolean avanzarAutomaticamente, boolean esAnterior, boolean esSiguiente, boolean superarRespuestasSecuanciales, int tipoSeleccion
    )
    {
    	cargandoChecklistThread = new CargandoChecklistThread(this, 5, idCategoria, 
    			ordenMultiplicidad, avanzarAutomaticamente, esAnterior, esSiguiente, superarRespuestasSecuanciales, tipoSeleccion);
    	cargandoChecklistThread.execute();
    }

    public void seleccionPreguntaThread(int idCategoriaSecuencial, Pregunta pregunta)
    {
        cargandoChecklistThread = new CargandoChecklistThread(this, 3, idCategoriaSecuencial, "0", pregunta, 0);
        cargandoChecklistThread.execute();
    }

    public void vibrarPantalla(int milisegundos)
    {
    	Generales.vibrarPantalla(context, milisegundos);
    }

    public void dismissProgress()
    {
        pantallaManager.dismissProgressBar(context, progress);
    }
    
    public void guardarPreguntaEnPantalla()
    {
        if (preguntaEnPantalla != null)
        {
        	// Integral categories are saved per element in elementChanged, so nothing is saved
        	// here for them.
        	if(!categoriaenPantalla.isVisualizacionIntegral())
        	{	
	            try
	            {
	                // idOriginal 0 marks a default question. The fallback is the first question of
	                // the current category, then the first question of the first tree category.
	                if (preguntaEnPantalla.getIdOriginal() == 0)    //default
	                {
	                    List<Pregunta> listaPreguntas = categoriaenPantalla.getListaPreguntas();
	                    if(listaPreguntas != null && !listaPreguntas.isEmpty())
	                        preguntaEnPantalla = (Pregunta) listaPreguntas.get(0);
	                    if (preguntaEnPantalla.getIdOriginal() == 0)
	                        preguntaEnPantalla = listaCategoriasTreeView.get(0).getListaPreguntas().get(0);
	                }
	
	                guardarInformacion(preguntaEnPantalla);
	                evaluarFalta(preguntaEnPantalla);
	            } catch (TipoRespuestaInvalidoException e) {
	                e.printStackTrace();
	            }
	            catch (Exception e) {
	                e.printStackTrace();
	            }
        	}
        }
    }

    public void sacarFotoButton(Button boton)
    {
    	preguntaListener = (Pregunta) boton.getTag();
        String tipoRespuesta = preguntaListener.getTipoRespuesta().getTipoRespuesta();
        // The stored answer value is the answer type string. It is written before the photo dialog
        // opens.
        Respuesta respuesta = new Respuesta(preguntaListener.getIdPregunta(), tipoRespuesta);

        // Answers are keyed by question, category and inspection. The existing row is updated, or
        // else a new one is inserted.
        if(respuestaDAO.existeRespuesta(preguntaListener, categoriaenPantalla, inspeccion))
            respuestaDAO.actualizarRespuesta(respuesta, categoriaenPantalla, inspeccion);
        else
            respuestaDAO.guardarRespuesta(respuesta, categoriaenPantalla, inspeccion);
        crearEleccionFotoAdjuntar(preguntaListener, fotoDAO, true, R.string.atencion);
    }

    public void cargarUbicacionGeografica(Button boton)
    {
    	preguntaListener = (Pregunta) boton.getTag();
    	String ubicacion = obtenerUbicacionGeografica();
    	// Stored even when the location is empty, which happens when no fix was available.
    	Respuesta respuesta = new Respuesta(preguntaListener.getIdPregunta(), ubicacion);
    	if(respuestaDAO.existeRespuesta(preguntaListener, categoriaenPantalla, inspeccion))
            respuestaDAO.actualizarRespuesta(respuesta, categoriaenPantalla, inspeccion);
        else
            respuestaDAO.guardarRespuesta(respuesta, categoriaenPantalla, inspeccion);
    }

    private void iniciarThreadGuardado(){
    }

    private String obtenerUbicacionGeografica()
    {
        double latitud = getLatitud();
        double longitud = getLongitud();
        String ubicacion;
        
        // Zero in either coordinate counts as "no fix", so a point lying exactly on the equator or
        // the prime meridian is rejected. For example, 10.5 and -20.25 give "10.5,-20.25".
        if(latitud != 0 && longitud != 0)
        {
        	ubicacion = latitud + "," + longitud;
        }
        else
        {
        	// An empty location is returned and the no-connection dialog is shown.
        	ubicacion = "";
        	crearDialogoSinConexion();
        }
        
        return ubicacion;
    }
    
    public void iniciarInternet()
    {
    	Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		// Request code 3, handled in procesarRequest.
		context.startActivityForResult(intent, 3);
    }
    
    public void iniciarGPS()
    {
    	Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );
		// Request code 4. On return, procesarRequest also processes the pending file.
		context.startActivityForResult(intent, 4);
    }

    public void continuarThreadGuardadoEdit() {

    }

    public void borrarCalle() {

    }

    public void iniciarEscaneo() {
        Intent in = new Intent(context.getApplicationContext(), CaptureActivity.class);
        in.setAction("com.google.zxing.client.android.SCAN");
        // The ZXing extras keep the scan out of the scanner history and restrict it to QR codes.
        in.putExtra("SAVE_HISTORY", false);
        in.putExtra("SCAN_MODE", "QR_CODE_MODE");
        // Request code 5, routed to procesarQr.
        context.startActivityForResult(in, 5);
    }
    
    public void procesarRequest(int requestCode, int resultCode, Intent data)
    {
    	switch(requestCode)
    	{
    		case 2:
    			procesarArchivo(requestCode, resultCode, data);
    			break;
    		case 3: //ajustes conexion
    			iniciarUbicacionListener();
    			break;
    		// The missing break is what makes code 4 fall through into procesarArchivo. Adding one
    		// would drop the file after returning from the GPS settings.
    		case 4: //ajustes gps, continúa procesando el archivo
    			iniciarUbicacionListener();
    		case 1:
    			procesarArchivo(requestCode, resultCode, data);
    			break;
    		case 5: //qr code
    			procesarQr(data);
    	}
    }
    
    public void procesarQr(Intent intent)
    {
    	// A null intent leaves the answer unchanged.
    	if (intent != null) {
    		String contents = intent.getStringExtra("SCAN_RESULT");
    		// Stored against preguntaEnPantalla, not preguntaListener.
    		Respuesta respuesta = new Respuesta(preguntaEnPantalla.getIdPregunta(), contents);

            if(respuestaDAO.existeRespuesta(preguntaEnPantalla, categoriaenPantalla, inspeccion))
                respuestaDAO.actualizarRespuesta(respuesta, categoriaenPantalla, inspeccion);
            else
                respuestaDAO.guardarRespuesta(respuesta, categoriaenPantalla, inspeccion);

    		TextView texto = (TextView) context.findViewById(28);
    		texto.setText(contents);
    		CustomToast.TipoMensaje tipoMensaje = CustomToast.TipoMensaje.OK;
    		pantallaManager.crearToast(context.getString(R.string.respuestaGuardada), tipoMensaje);
    	}
    }


    public int validarChecklist()
    {
        int resultCode = 0;
        // A null inspection counts as valid (0). Completeness is checked before photos, so missing
        // answers are reported ahead of missing photos.
        if(inspeccion != null)
        {
            if (!inspeccionDAO.esChecklistCompleto(inspeccion))
                resultCode = 1;
            else if (!inspeccionDAO.validarFotos(inspeccion))
                resultCode = 2;
        }
        return resultCode;
    }
    
    public void validarInspeccionTerminada(){
    	int resultCode = validarChecklist();
    	// Same marking as the failure branch of iniciarFaltas, without moving to another category.
    	if(resultCode != 0){
    		Constantes.idTicketTerminado = inspeccion.getId();
    		inspeccionDAO.setTerminada(inspeccion, false);
    		inspeccion.setTerminada(false);
    	}
    }

    public void seleccionArchivo(ImageView iconoSaltarPregunta)
    {
        seleccionArchivo(iconoSaltarPregunta, context);
    }

    public void aceptarFecha()
    {
    	String fecha = StringManager.getFecha(datePicker);
        // The field's view id is the question id. preguntaListener must already have been set by a
        // button handler.
        EditText campoTexto = (EditText) context.findViewById(preguntaListener.getIdPregunta());
        campoTexto.setText(fecha);
    }

    public void aceptarHora() {
        String hora = getHora(timePicker);
        EditText campoTexto = (EditText) context.findViewById(preguntaListener.getIdPregunta());
        campoTexto.setText(hora);
    }

    public void tokenDatasetQuitado(Object token)
    {
    }

    public void tokenDatasetAgregado(Object token)
    {
    }

    public void sinChecklist() {
        pantallaManager.crearToast(context.getString(R.string.sinChecklist), CustomToast.TipoMensaje.WARN);
    }

    public void buscarPreguntaValidacion() {
        // Skipped for integral categories. The DAO must return a question here, or the call below
        // throws.
        if (!categoriaenPantalla.isVisualizacionIntegral()) {
            Pregunta pregunta = preguntaDAO.getPrimeraPreguntaSinContestar(inspeccion);
            // The question's sequential category id is passed as the multiplicity order, and the
            // question itself is selected instead of -1.
            seleccionCategoria(pregunta.getIdCategoria(), pregunta.getIdCategoriaSecuencial(), false, false, false, false, pregunta.getIdPregunta());
        }
    }

    public void buscarPreguntaValidacionFoto() {
        Pregunta pregunta = preguntaDAO.getPrimeraPreguntaSinFotos(inspeccion);
        seleccionCategoria(pregunta.getIdCategoria(), pregunta.getIdCategoriaSecuencial(), false, false, false, false, pregunta.getIdPregunta());
    }

    public void setLogicaEnPestanias() {
        pantallaManager.getPestaniasInspeccionActivity().getLogica().setChecklistLogica(this);
    }

    public void setCategoriaAuxiliar() {
        categoriaAuxiliar = categoriaenPantalla;
    }

    public void evaluarDialogoFachada()
    {
    	if(!fotoDAO.tieneFotoFachada(inspeccion))
    	{
    		// The current dialog is closed first so that only one dialog is on screen. The facade
    		// dialog is shown again until a facade photo exists.
    		if(dialog != null && dialog.isShowing())
    			dialog.dismiss();
    		crearDialogoFachada(false);
    	}
    }

    public void crearDialogoFachada(boolean cancelable) {
        if(inspeccion != null)
        {
            try {
                crearDialogoAddFile(inspeccion, context, fotoDAO, cancelable, true, R.string.agregarFachada);
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }

    public void setManager()
    {
        setPantallaManager(CheckListLogica.pantallaManager);
    }
    
    public void evaluarCategoriaIntegralThread(View view)
    {
    	cargandoChecklistThread = new CargandoChecklistThread(this, 4);
    	cargandoChecklistThread.setElement(view);
        cargandoChecklistThread.execute();
    }
    
	public void elementChanged(final View view) {

		// Posted to the UI thread because it touches views and the flipper.
		context.runOnUiThread(new Runnable() {
			
			public void run() {
				if(categoriaenPantalla.isVisualizacionIntegral())
		        {
		            try
		            {
		                Pregunta pregunta = (Pregunta) view.getTag();
		                Respuesta respuesta = getRespuesta(pregunta);
		                if(respuesta != null)
		                {
		                	guardarInformacion(pregunta, respuesta);
		                	// The whole integral category is reloaded only when a display
		                	// condition changed.
		                	if(actualizarCondicionMostrado(pregunta, false, 0))
		                		cargarCategoriaIntegralEnFlipper(categoriaenPantalla, inspeccion);
		                }
		            }
		            catch (TipoRespuestaInvalidoException e)
		            {
		                e.printStackTrace();
		            }
		            catch (Exception e) {
		                e.printStackTrace();
		            }   
		        }
			}
		});
	}

    public void crearDialogoAdjuntar(Pregunta pregunta)
    {
        try
        {
        	crearDialogoAddFile(pregunta, fotoDAO, true, R.string.elijaUnaAccion);
        }
        catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public void crearDialogoAddFile(final Pregunta pregunta, FotoDAO fotoDAO, boolean cancelable, int agregarFotoTitulo) throws WindowManager.BadTokenException
    {
        // Recorded before the dialog, since any button may start the attach flow.
        inspeccionAdjuntado = inspeccion.getId();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(agregarFotoTitulo));
        View carrusel = cargarCarrusel(pregunta, categoriaenPantalla, inspeccion, context);
        builder.setView(carrusel);
        DialogoListener listenerSacarFoto = new DialogoListener(60, this);
        DialogoListener listenerAdjuntar  = new DialogoListener(61, this);
        DialogoListener listenerCancelar  = new DialogoListener(3, this);
        listenerAdjuntar.setPregunta(pregunta);
        listenerSacarFoto.setPregunta(pregunta);
        // cancelable controls both the Cancel button and dismissal with the back key.
        if(cancelable)
            builder.setNegativeButton(context.getString(R.string.cancelar), listenerCancelar);
        // The attach button only appears when the question allows attachments. The photo button is
        // always present.
        if(pregunta.isPermiteAdjuntar())
            builder.setNeutralButton(context.getString(R.string.adjuntarArchivo), listenerAdjuntar);
        builder.setPositiveButton(context.getString(R.string.sacarFoto), listenerSacarFoto);
        builder.setCancelable(cancelable);
        // Replaces the field that evaluarDialogoFachada checks and dismisses.
        dialog = builder.create();
        dialog.show();
    }

    public void crearEleccionFotoAdjuntar(final Pregunta pregunta, FotoDAO fotoDAO,
            boolean cancelable, int agregarFotoTitulo
    )
        throws WindowManager.BadTokenException
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(agregarFotoTitulo));
        builder.setMessage(context.getString(R.string.elijaUnaAccion));

        DialogoListener listenerSacarFoto = new DialogoListener(62, this);
        DialogoListener listenerAdjuntar  = new DialogoListener(63, this);
        DialogoListener listenerCancelar  = new DialogoListener(3, this);
        listenerAdjuntar.setPregunta(pregunta);
        listenerSacarFoto.setPregunta(pregunta);
        if(cancelable)
            builder.setNegativeButton(context.getString(R.string.cancelar), listenerCancelar);
        if(pregunta.isPermiteAdjuntar())
            builder.setNeutralButton(context.getString(R.string.adjuntarArchivo), listenerAdjuntar);
        builder.setPositiveButton(context.getString(R.string.sacarFoto), listenerSacarFoto);
        builder.setCancelable(cancelable);
        dialog = builder.create();
        dialog.show();
    }

    public void sacarFotoRespuesta(boolean b, Pregunta pregunta) {
        sacarfoto(b, pregunta);
    }

    public void adjuntarArchivoRespuesta(boolean b, Pregunta pregunta) {
        adjuntarArchivo(b, pregunta);
    }

    // Faltas con identificadores reservados
    private boolean esFaltaReservada(int idFalta) {
        return idFalta == 497 || idFalta == 539;
    }

    private enum TreeType implements Serializable {
        SIMPLE, FANCY;
    }

}
