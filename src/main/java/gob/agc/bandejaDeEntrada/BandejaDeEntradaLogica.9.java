package gob.agc.bandejaDeEntrada;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.AccountUtils;
import gob.agc.clases.ActividadComercial;
import gob.agc.clases.CustomProgressDialog;
import gob.agc.clases.CustomToast;
import gob.agc.clases.DataSender;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Domicilio;
import gob.agc.clases.Encabezado;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Token;
import gob.agc.connections.HttpConnection;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.AdjuntoTicketDAO;
import gob.agc.sql.AntecedenteDAO;
import gob.agc.sql.ArchivosSinDescargarDAO;
import gob.agc.sql.CategoriaDAO;
import gob.agc.sql.CondicionMostradoDAO;
import gob.agc.sql.DatasetDAO;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.sql.PreguntaDAO;
import gob.agc.sql.RespuestaDAO;
import gob.agc.threads.CargaChecklistBackgroundThread;
import gob.agc.threads.CrearTicketThread;
import gob.agc.threads.EliminarInspeccionThread;
import gob.agc.threads.IniciarServicioThread;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;

public class BandejaDeEntradaLogica extends PantallaLogica{
	private Activity activity;
	private SQLiteDatabase db;
	private InspeccionDAO inspeccionDAO;
	private PreguntaDAO preguntaDAO;
	private CategoriaDAO categoriaDAO;
	private CondicionMostradoDAO condicionMostradoDAO;
	private DatasetDAO datasetDAO;
	private AntecedenteDAO antecedenteDAO;
	private RespuestaDAO respuestaDAO;
	private FaltaDAO faltaDAO;
	private BandejaDeEntradaLogica logica;
	private AlertDialog dialogListadoZonales;
	private BandejaDeEntradaGridViewListener listener;
	private GridInspeccionAdapter adapter;
	private AdjuntoTicketDAO adjuntoTicketDAO;
	private static BandejaDeEntradaManager manager;
	private FotoDAO fotoDAO;
	private ArchivosSinDescargarDAO archivosSinDescargarDao;
	private CustomProgressDialog progressZonal;
	private IniciarServicioThread threadServicios;
	private GridView grid;
	public static CargaChecklistBackgroundThread cargaChecklistBackgroundThread;
	private List<CheckBox> listaCheckboxs;
	
	
	
	public void borrarFoto(View v){
		Foto foto = (Foto)v.getTag();
		// Removes the whole row that holds the delete button, not only the button.
		foto.getLayoutContenedor().removeView((View)v.getParent());
		fotoDAO.eliminarFoto(foto);
		List<Foto> lista = fotoDAO.getListaFotos(new Inspeccion(foto.getIdInspeccion()),false);
		// Closes the photo dialog once the inspection has no photos left.
		if(lista.isEmpty()){
			dialog.dismiss();
		}
		manager.crearToast(activity.getString(R.string.fotoEliminada), CustomToast.TipoMensaje.OK);
	}

	public void seleccionArchivo(ImageView imageview){
		seleccionArchivo(imageview,activity);
	}




	public void liberarGridView(){
		adapter.clear();
	}

	public void destroy(){
		// DAOs that expose destroy are closed. The rest are only dropped.
		if(adjuntoTicketDAO != null) {adjuntoTicketDAO.destroy(); adjuntoTicketDAO = null;}
		if(antecedenteDAO != null) {antecedenteDAO.destroy(); antecedenteDAO = null;}
		if(categoriaDAO != null) {categoriaDAO.destroy(); categoriaDAO = null;}
		if(condicionMostradoDAO != null) {condicionMostradoDAO.destroy(); condicionMostradoDAO = null;}
		if(inspeccionDAO != null) {inspeccionDAO.destroy(); inspeccionDAO = null;}
		if(preguntaDAO != null) {preguntaDAO.destroy(); preguntaDAO = null;}
		if(respuestaDAO != null) {respuestaDAO.destroy(); respuestaDAO = null;}
		archivosSinDescargarDao = null;
		datasetDAO = null;
		faltaDAO = null;
		fotoDAO = null;
		logica = null;
		db = null;
		grid.destroyDrawingCache(); grid = null;
		activity = null;
		adapter.destroy(); adapter = null;
		// manager is static, so this clears it for every instance of the class.
		manager.destroy(); manager = null;
		listener.destroy(); listener = null;
	}

	/**
	 * Metodo que crea el ticket en el propio dispositivo.
	 * @param idInspeccion id de la inspeccion original
	 */
	public void crearTicketEnBase(int idInspeccion){
		// Encabezado, antecedentes and adjuntos are loaded before the clone so that the ticket
		// carries them. The ticket gets a fresh id, points back to idInspeccion as its parent, and
		// starts unsent and non-zonal.
		Inspeccion inspeccion = inspeccionDAO.getInspeccion(new Inspeccion(idInspeccion));
		inspeccion.setEncabezado(inspeccionDAO.getEncabezado(inspeccion));
		inspeccion.setListaAntecedentes(antecedenteDAO.getListaAntecedentes(inspeccion));
		inspeccion.setListaAdjuntos(adjuntoTicketDAO.getListaArchivosAdjuntos(inspeccion));
		Inspeccion ticket = inspeccion.clone(); // Clono la inspeccion
		ticket.setDuplicada(true);
		// For a vehicle the patente text fills patente, direccion and domicilio alike.
		if(ticket.getTipoEntidad() != null && ticket.getTipoEntidad().equalsIgnoreCase("vehiculo")){
			ticket.setPatente(editPatente.getText().toString());
			ticket.setDireccion(editPatente.getText().toString());
			Domicilio domicilio = new Domicilio(editPatente.getText().toString());
			ticket.setDomicilio(domicilio);
		}else{
			ticket.setDireccion(editCalle.getText().toString()+", "+editAltura.getText().toString());
			// parseInt relies on crearTicket having rejected an empty or zero altura. The stored
			// direccion joins the two fields, for example "Calle X, 1200".
			Domicilio domicilio = new Domicilio(editCalle.getText().toString(), Integer.parseInt(editAltura.getText().toString()));
			ticket.setDomicilio(domicilio);
		}
		ticket.setEnviada(false);
		ticket.setId(inspeccionDAO.generarIdInspeccion());
		ticket.setIdInspeccionPadre(idInspeccion);
		ticket.setZonal(false);
		// Exceptions inside the transaction are only logged. setTransactionSuccessful is then
		// skipped, so endTransaction rolls back, and the method still goes on to the checklist
		// evaluation and the success toast.
		try{
			db.beginTransaction();
			guardarDatosTicket(ticket);
			db.setTransactionSuccessful();
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}	 
		// Evaluo que preguntas del checklist de la inspeccion original se muestran en el ticket
		evaluarMostradoDePreguntas(inspeccion.getCheckList().getListaCategorias(), ticket);
		manager.crearToast(activity.getString(R.string.ticketCreado), CustomToast.TipoMensaje.OK);
		
		seleccionItemGrilla(ticket);
	}
	
	/**
	 * Valida los datos ingresados y lanza la creacion del ticket en segundo plano.
	 * @param idInspeccion id de la inspeccion original
	 */
	public void crearTicket(int idInspeccion){
		// Street mode needs a street present in the "Calle" dataset and a non-empty, non-zero
		// altura. Plate mode needs at least 3 characters. The ticket thread starts only when every
		// check passes.
		boolean crear = true;
		if(editCalle != null){
			if(datasetDAO.getDataSet("Calle", editCalle.getText().toString()) == null){
				manager.crearToast(activity.getString(R.string.direccionInexistente), CustomToast.TipoMensaje.WARN);
				crear = false;
			}else{
				if(editAltura.getText().toString().isEmpty()||Integer.parseInt(editAltura.getText().toString()) == 0){
					manager.crearToast(activity.getString(R.string.alturaInvalida), CustomToast.TipoMensaje.WARN);
					crear = false;
				}
			}
		}else{            //validacion patente
			if(editPatente.getText().toString().length() < 3){
				manager.crearToast(activity.getString(R.string.patenteInvalida), CustomToast.TipoMensaje.WARN);
				crear = false;
			}
		}
		if(crear){
			new CrearTicketThread(idInspeccion, this).execute();
		}
	}

	private Encabezado getDatosEncabezadoFromModal(Inspeccion inspeccion){
		Encabezado enc = inspeccion.getEncabezado();
		if(enc == null){
			enc = new Encabezado();
		}
		// The put below stores the rebuilt list under the same key, replacing any earlier value.
		borrarActividadesComerciales(enc);
		// Builds a JSON-like id list from the checked boxes, for example "[3,7,12]". With none
		// checked the result is "[]". Checked activities are also appended to the inspection's
		// list.
		String valor_actividades = "[";
		for(CheckBox check : listaCheckboxs){
			if(check.isChecked()){
				ActividadComercial actComercial = (ActividadComercial)check.getTag();
				valor_actividades +=actComercial.getIdActividadComercial()+",";
				inspeccion.getListaActividadesComerciales().add(actComercial);
			}
		}
		//Si el separador es una coma borro la ultima coma
		String separador = ",";
		if(valor_actividades.endsWith(separador)){
			valor_actividades = valor_actividades.substring(0, valor_actividades.lastIndexOf(separador));
		}
		valor_actividades += "]";
		enc.getDatosEncabezado().put("ActividadesComercialesIds", valor_actividades);
		return enc;
	}

	private void borrarActividadesComerciales(Encabezado enc){
		if(enc != null){
			HashMap<String, String> listado = enc.getDatosEncabezado();
			Iterator<Map.Entry<String, String>> iterador = listado.entrySet().iterator();
			while(iterador.hasNext()){
				Map.Entry<String, String> entrada = iterador.next();
				if(entrada.getKey().equalsIgnoreCase("ActividadesComercialesIds")){
					listado.remove(entrada);
				}
			}
		}

	}

	/**
	 * Muestra u oculta los controles de zonal segun el estado de la inspeccion.
	 * @param inspeccion inspeccion de la grilla
	 * @param envoltorio vistas del item de la grilla
	 */
	public void setZonal(Inspeccion inspeccion,GridInspeccionAdapter.Envoltorio envoltorio){
		// The flag passed on is true for a non-zonal or a finished inspection, despite its name.
		boolean esZonal = false;
		if(!inspeccion.esZonal()||inspeccion.isTerminada()){
			esZonal = true;
		}
		manager.ocultarZonal(envoltorio,esZonal);
		manager.ocultarBotonesZonal(envoltorio);	
	}

	public void crearDialogoCargarDatosTicket(int idInspeccion,String esZonal){
		DialogoListener listener = new DialogoListener(34, this);
		String titulo = activity.getString(R.string.crearTicket);
		editCalle = super.crearDialogoCargarDatosTicket(idInspeccion,activity,datasetDAO,titulo, listener,esZonal);
		// Only the field created by the dialog, street or plate, gets the item-click listener.
		if(editCalle != null)
			manager.setOnItemClickListener(editCalle);
		if(editPatente != null)
			manager.setOnItemClickListener(editPatente);
	}

	private View cargarActividadesComerciales(View view,int idInspeccion){
		// Each call replaces the previous checkbox list, so only the last dialog's boxes are read.
		listaCheckboxs = new ArrayList<CheckBox>();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		List<ActividadComercial> lista = inspeccionDAO.getActividadesComerciales(new Inspeccion(idInspeccion));
		LinearLayout layoutChecks = new LinearLayout(activity);
		layoutChecks.setOrientation(LinearLayout.VERTICAL);
		for(int i=0;i<lista.size();i++){
			ActividadComercial actividadComercial = lista.get(i);
			CheckBox check = new CheckBox(activity);
			check.setText(actividadComercial.getNombre());
			// Checkbox ids are the list positions 0..n-1. The tag carries the ActividadComercial
			// that getDatosEncabezadoFromModal reads back.
			check.setId(i);
			check.setTextSize(13);
			check.setLayoutParams(params);
			check.setTag(actividadComercial);
			listaCheckboxs.add(check);
			layoutChecks.addView(check);
		}
		LinearLayout layoutBase = (LinearLayout)view.findViewById(R.id.layoutBase);
		layoutBase.addView(layoutChecks);
		return view;
	}

	public void setearEnviada(Inspeccion inspeccion,ListviewInspeccionesAdapter.EnvoltorioInspecciones envoltorio){
		manager.setearEnviada(inspeccion, envoltorio);
	}

	public void crearDialogoFinalizarZonal(Inspeccion inspeccion){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.atencion));
		builder.setMessage(activity.getString(R.string.deseaFinalizarZonal));
		// Cancel uses code 3 and finish uses code 35. Only the finish listener carries the
		// inspection.
		DialogoListener listener2 = new DialogoListener(3, this);
		DialogoListener listener = new DialogoListener(35, this);
		builder.setNegativeButton(activity.getString(R.string.cancelar),listener2);
		builder.setPositiveButton(activity.getString(R.string.finalizarZonal),listener);
		listener.setInspeccion(inspeccion);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Finaliza la inspeccion zonal. Debo chequear si todas las inspecciones
	 * hijas fueron terminadas, de no ser asi, debo avisar al usuario que debe
	 * terminar las inspecciones hijas antes de marcar como terminada la
	 * inspeccion padre.
	 * @param inspeccion Inspeccion zonal
	 */
	public void finalizarZonal(Inspeccion inspeccion){
		// Both the stored state and the in-memory object are updated, so the grid reflects the
		// change after notifyDataSetChanged.
		boolean todasLasInspeccionesSonTerminadas = finalizoHijos(inspeccion);
		if(todasLasInspeccionesSonTerminadas){
			inspeccion.setTerminada(true);
			inspeccionDAO.setTerminada(inspeccion, true);
			adapter.notifyDataSetChanged();
		}else{
			manager.crearToast(activity.getString(R.string.debeContestarTodosLosTickets), CustomToast.TipoMensaje.WARN);
		}
	}

	/**
	 * Metodo privado que evalua que todos lo hijos estan terminados
	 * @param inspeccion Inspeccion padre
	 * @return True si todos los hijos estan terminados, false en caso contrario
	 */
	private boolean finalizoHijos(Inspeccion inspeccion){
		// An inspection with no children counts as finished. The loop stops at the first
		// unfinished child.
		boolean todasLasInspeccionesSonTerminadas = true;
		List<Inspeccion> listaHijos = inspeccionDAO.getListaInspecciones(inspeccion);
		for(Inspeccion hijo : listaHijos){
			if(!hijo.isTerminada()){
				todasLasInspeccionesSonTerminadas = false;
				break;
			}
		}
		return todasLasInspeccionesSonTerminadas;
	}

	public void crearDialogoMasInfo(Inspeccion inspeccion){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.comentarioUbicacion));
		String comentarioDireccion = inspeccion.getDomicilio().getDescripcion();
		// A description stored as the text "null" is treated as missing.
		if(comentarioDireccion == null||comentarioDireccion.isEmpty()||comentarioDireccion.equalsIgnoreCase("null")){
			comentarioDireccion = activity.getString(R.string.sinDescripcion);
		}
		builder.setMessage(comentarioDireccion);
		builder.setPositiveButton(activity.getString(R.string.aceptar), null);
		builder.create().show();
	}

	public void borrarInspeccionZonal(Inspeccion inspeccion){
		new EliminarInspeccionThread(inspeccion,this).execute();
	}

	public void crearToastExitoZonal(){
		manager.crearToast(activity.getString(R.string.ticketEliminado), CustomToast.TipoMensaje.OK);
	}


	public void iniciarProgressZonal(){
		// The zonal list dialog closes first. The progress bar is created on the UI thread because
		// this may be called from a worker thread.
		dialogListadoZonales.dismiss();
		activity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				progressZonal = manager.iniciarProgressBar(activity, activity.getString(R.string.eliminandoInspeccion), null, false, true);
			}
		});
	}

	public void iniciarProgressCrearZonal(){
		activity.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				progressZonal = manager.iniciarProgressBar(activity, activity.getString(R.string.creandoInspeccion), null, false, true);
			}
		});
	}

	public void dismissProgressZonal(boolean exito){
		manager.dismissProgressBar(activity, progressZonal);
		if(exito){
			crearToastExitoZonal();
		}
	}

	public void crearDialogoBorradoTicket(Inspeccion ticket){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.atencion));   
		DialogoListener listener3 = new DialogoListener(45,this);
		listener3.setInspeccion(ticket);
		builder.setMessage(activity.getString(R.string.confirmacionEliminacion));
		builder.setNegativeButton(activity.getString(R.string.cancelar),null);
		builder.setPositiveButton(activity.getString(R.string.aceptar),listener3);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void setBotonInspeccionar(Inspeccion inspeccion,GridInspeccionAdapter.Envoltorio envoltorio){
		if(inspeccion.esZonal()){
			envoltorio.getBotonEntrarInspeccion().setCompoundDrawablesWithIntrinsicBounds(R.drawable.listado_zonal, 0, 0, 0);
			envoltorio.getBotonEntrarInspeccion().setText(activity.getString(R.string.listado));
		}
	}

	public void continuarZonal(Inspeccion inspeccion){
		// Reopens the zonal inspection, both stored and in memory, and shows its child list again.
		inspeccionDAO.setTerminada(inspeccion, false);
		inspeccion.setTerminada(false);
		crearDialogoInspeccionesZonales(inspeccion);
		adapter.notifyDataSetChanged();
	}


	
	private void iniciarCargaDeChecklist(Inspeccion inspeccion) {
		cargaChecklistBackgroundThread = new CargaChecklistBackgroundThread(inspeccionDAO,inspeccion);
		// THREAD_POOL_EXECUTOR lets the load run in parallel instead of queueing behind other
		// AsyncTasks on the default serial executor.
		cargaChecklistBackgroundThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The task is held in a static field so it can be cancelled from here. Clearing the loaded
	 * inspection keeps a partial load from being treated as loaded.
	 */
	public void cancelarCargaChecklist(){
		if(cargaChecklistBackgroundThread != null)
			cargaChecklistBackgroundThread.cancel(true);
		CargaChecklistBackgroundThread.setInspeccionCargada(null);
	}

	public AutoCompleteTextView getEditCalle(){
		return editCalle;
	}

	public AutoCompleteTextView getPatente(){
		return editPatente;
	}


	public void crearDialogoAdjuntar(Inspeccion inspeccion){
		try{
			crearDialogoAddFile(inspeccion,activity, fotoDAO, true,false,R.string.elijaUnaAccion);
		}catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
		}
	}
	public void setearAlturaPermitida(String altura){
		super.setearAlturaPermitida(altura,datasetDAO);
	}
	
	public TextView setCustomDialogText(View v,int idLayout,String mensaje){
		TextView textView = (TextView)v.findViewById(idLayout);
		textView.setText(mensaje);
		return textView;
	}
	
	public void crearDialogoOmitirArchivos(Inspeccion inspeccion,List<Foto> fotos){
		LayoutInflater inflater = LayoutInflater.from(activity);	 
		View view = getFotoListView(inspeccion,fotos,inflater);
		DialogoListener listenerCancelar = new DialogoListener(3,this);
		DialogoListener listenerOmitir = new DialogoListener(54,this);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		listenerOmitir.setInspeccion(inspeccion);
		listenerOmitir.setListaFotos(fotos);
		builder.setNegativeButton(activity.getString(R.string.cancelar),listenerCancelar);
		builder.setPositiveButton(activity.getString(R.string.omitir),listenerOmitir);
		View title = inflater.inflate(R.layout.dialog_title, null);
		setCustomDialogText(title, R.id.titulo_dialogo, activity.getString(R.string.confirmarOmitir));
		builder.setCustomTitle(title);
		setCustomDialogText(view, R.id.textViewMensaje, generateStringFotoDialog(inspeccion));
		AlertDialog alert = builder.create();
		alert.show();
		// AlertDialog buttons exist only after show(), so they are styled afterwards.
		Button cancelar = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
		Button aceptar = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		setCustomDialogButton(cancelar);
		setCustomDialogButton(aceptar);
		
	}

	
	private String generateStringFotoDialog(Inspeccion inspeccion){
		String begin = activity.getString(R.string.textoOmitirFotoComienzo);
		String middle = activity.getString(R.string.textoOmitirFotoIntermedio);
		String end = activity.getString(R.string.textoOmitirFotoFinalizacion);
		// Joins the three resource texts with the alias and address, separated by single spaces.
		begin += " "+inspeccion.getAlias()+" "+middle+" "+inspeccion.getDireccion()+" "+end;
		return begin;
	}
	
	private void setearPrimerIngresoDataset(){
		SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("primerIngresoDataset", false);
		// commit writes synchronously, so the flag is persisted before returning.
		editor.commit();
		
	}
	
	private boolean primerIngresoDataset(){
		SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
		// Defaults to true until setearPrimerIngresoDataset stores false. The preference file
		// belongs to this activity only.
		return sharedPref.getBoolean("primerIngresoDataset", true);
	}
	
	public void reintentarDescargaImagenes(boolean incluidoFinalizar,boolean esZonal,Inspeccion inspeccion,JSONArray array){
		threadServicios = new IniciarServicioThread(this,9);
		threadServicios.setInspeccion(inspeccion);
		threadServicios.setEsZonal(esZonal);
		threadServicios.setJsonSalida(array);
		threadServicios.setTransmitirInspecciones(true);
		threadServicios.execute();
	}
	
	public void omitirArchivos(Inspeccion inspeccion,List<Foto> fotos,boolean esZonal,JSONArray jsonSalida){
		threadServicios = new IniciarServicioThread(this,12);
		threadServicios.setInspeccion(inspeccion);
		threadServicios.setJsonSalida(jsonSalida);
		threadServicios.setListFotosSinEnviar(fotos);
		threadServicios.setEsZonal(esZonal);
		threadServicios.execute();
	}
	
	/**
	 * Queries the server per photo and posts its UI work through runOnUiThread, so it is meant to
	 * run off the main thread.
	 */
	public void validarImagenes(final boolean incluidoFinalizar, final boolean esZonal, final Inspeccion inspeccion,final JSONArray jsonSalida){
		boolean reintentar = false;
		Token token = AccountUtils.getToken(activity);
		final List<Foto> listaFotosSinEnviar = fotoDAO.getFotosSinEnviar(inspeccion);
		// Zonal tickets have their server ids resolved first, so the lookups below use them.
		if(esZonal){
			evaluarIdTicketServidor(listaFotosSinEnviar);
		}
		for(Foto foto: listaFotosSinEnviar){
			DataSender dataSender = new DataSender(token, activity);
			try {
				// A photo with a server inspection id is looked up under that id. Once it is found
				// on the server, its local id is restored before it is marked as sent.
				if(foto.getIdInspeccionServer() != 0){
					foto.setIdInspeccion(foto.getIdInspeccionServer());
				}
				if(dataSender.existeFoto(foto)){
					foto.setIdInspeccion(inspeccion.getId());
					fotoDAO.setEnviada(foto, true);
				}else{
					// La primera foto que no esta en el servidor corta la validacion
					break;
				}
			}catch (UnknownHostException | SocketException e) {
				reintentar = true;
				break;
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		final boolean finalReintentar = reintentar;
		if(finalReintentar){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgressBar(14,activity);
					crearDialogoReintentarAccion(56,0,0,esZonal,listaFotosSinEnviar,incluidoFinalizar,inspeccion,false,jsonSalida);
				}
			});
		}else{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgressBar(14,activity);
					mostrarImagesSinTransmitir(inspeccion, null);
				}
			});
		}
	}
	
	public void evaluarTicketsEnServer(){
		// The ticket refresh (code 13) starts only with a connection; otherwise a warning is
		// shown.
		if(HttpConnection.estaConectado(activity)){
			threadServicios = new IniciarServicioThread(this,13);
			threadServicios.setActualizarTickets(true);
			threadServicios.execute();
		}else{
			manager.crearToast(activity.getString(R.string.sinConexion), CustomToast.TipoMensaje.WARN);
		}
	}
	
	

}
