/*
 * Runs the inbox screen: it downloads tickets, datasets and per-ticket records, stores them
 * through the DAOs in SQLite, shows them in a grid and sends finished, returned or draft tickets
 * back. Work runs on IniciarServicioThread or Downloader instances keyed by numeric request codes.
 * actualizarDatosProgressBar receives the results and chains steps: code 3 starts 1 and code 1
 * starts 16, while the descargar*JSON methods start 17, 8 and 2 in turn. Worker methods post most
 * UI work through runOnUiThread. listaInspecciones backs the grid adapter, and the flags
 * cerroSesion and resultadoTransmision stop and gate the transmission loops.
 */
package gob.agc.bandejaDeEntrada;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.AccountUtils;
import gob.agc.clases.Categoria;
import gob.agc.clases.CondicionMostrado;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomProgressDialog;
import gob.agc.clases.CustomToast.TipoMensaje;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Downloader;
import gob.agc.clases.FileManager;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.JsonParser;
import gob.agc.clases.JsonRespuesta;
import gob.agc.clases.Link;
import gob.agc.clases.Opcion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.Respuesta;
import gob.agc.clases.StringManager;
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
import gob.agc.threads.IniciarServicioThread;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.ScriptableObject;
import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;
import gob.agc.clases.CustomToast;
import gob.agc.clases.Dataset;
import gob.agc.clases.ImagenDireccion;
import gob.agc.pestaniasInspeccion.PestaniaInspeccionActivity;
import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;
import gob.agc.clases.Antecedente;
import android.util.Log;
import gob.agc.clases.DataSender;
import gob.agc.clases.Generales;
import gob.agc.pantallaLogin.LoginActivity;
import gob.agc.clases.ActividadComercial;
import gob.agc.clases.CategoriaRespuesta;
import gob.agc.clases.Falta;
import java.io.IOException;
import android.widget.ImageView;
import gob.agc.clases.TipoRespuesta;
import android.app.AlertDialog.Builder;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.ImageButton;
import gob.agc.bandejaDeEntrada.GridInspeccionAdapter.Envoltorio;
import gob.agc.bandejaDeEntrada.ListviewInspeccionesAdapter.EnvoltorioInspecciones;
import gob.agc.camara.CameraUtil;
import gob.agc.clases.Accion;
import gob.agc.clases.GeneradorTipoRespuesta;
import android.net.Uri;
import gob.agc.clases.TipoActa;
import java.io.InputStream;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import gob.agc.clases.Domicilio;
import gob.agc.clases.Encabezado;
import gob.agc.threads.CrearTicketThread;
import gob.agc.threads.EliminarInspeccionThread;
import gob.agc.clases.TicketLog;
import java.io.FileOutputStream;

/**
 * The fields editCalle, editPatente, dialog and inspeccionAdjuntado are not declared here, so they
 * are inherited from PantallaLogica. The same holds for helpers such as
 * crearDialogoCargarDatosTicket, crearDialogoAddFile and adjuntarArchivo. Display conditions of
 * checklist questions are rewritten into JavaScript and evaluated with Rhino.
 */
public class BandejaDeEntradaLogica extends PantallaLogica {

	/**
	 * Static, so every instance sees the same manager. The constructor passes the current value to
	 * super before setPantallaManager runs, so super may receive null until setPantallaManager
	 * stores the manager and forwards it through PantallaLogica.setPantallaManager. destroy()
	 * destroys and clears it again.
	 */
	private static BandejaDeEntradaManager manager;
	/**
	 * Backs the grid. GridInspeccionAdapter is built over this same list object, so additions and
	 * removals appear after notifyDataSetChanged. Assigning a new list, as iniciarGrilla does from
	 * the DAO, needs a new adapter, and iniciarGrilla builds one.
	 */
	private List<Inspeccion> listaInspecciones = new ArrayList<Inspeccion>();
	/**
	 * Links of files to download. They are static, so they outlive a recreated screen. They are
	 * emptied before each ticket parse in actualizarDatosProgressBar and recorded as pending files
	 * by descargarAntecedentes.
	 */
	public static List<Link> listaLinksDescarga = new ArrayList<Link>();
	/**
	 * Mandatory links. descargarAntecedentes passes them to the Downloader, reintentarDescarga
	 * replaces them with the files the DAO still lists as pending, and crearDialogoReintentar uses
	 * their count as the total.
	 */
	public static List<Link> listaLinksDescargaObligatoria = new ArrayList<Link>();
	/**
	 * Preloads a checklist while the inspection screen opens. It is static, so
	 * cancelarCargaChecklist can stop the task whichever instance started it.
	 */
	public static CargaChecklistBackgroundThread cargaChecklistBackgroundThread;

	private GridInspeccionAdapter adapter;
	private GridView grid;
	private Inspeccion inspeccion;
	/**
	 * Spinner of the current request. checkearProgressBar replaces it, and dismissProgressBar
	 * closes it together with progressArchivos.
	 */
	private CustomProgressDialog progress;
	/**
	 * Counted bar for file downloads. actualizarDatosProgressBar advances it while
	 * conexionTerminada is false.
	 */
	private CustomProgressDialog progressArchivos;
	/**
	 * Separate spinner for creating or deleting zonal inspections, so opening it does not replace
	 * progress.
	 */
	private CustomProgressDialog progressZonal;
	/**
	 * Set when a 401 arrives during a transmission. The transmission loops test it before each
	 * inspection and stop.
	 */
	private boolean cerroSesion;
	private boolean borrarTickets = false;
	private View viewGrilla;
	private AlertDialog dialogLogs;
	private AlertDialog dialogListadoZonales;
	private EditText editTextJustificacion;
	private BandejaDeEntradaGridViewListener listener;
	private Menu menu;
	private int progresoDescargaAntecedentes;
	private boolean respuestaDevolver;
	private ArrayList<Inspeccion> inspeccionesAborrar;
	private File archivofoto;
	private Foto fotoSacada;
	/**
	 * Written by getJsonArrayInspeccion as a side effect: it is false when no visible photo
	 * remains for the inspection being exported.
	 */
	private boolean tieneFoto = true;
	private IniciarServicioThread threadServicios;
	public static BroadcastReceiver receiver;
	/**
	 * Counts retries of the mandatory file download. crearDialogoReintentar adds a cancel button
	 * once the count reaches cantidadReintentosMaxima, that is, after the third reintentarDescarga
	 * call.
	 */
	private int cantidadReintentos = 0;
	private int cantidadReintentosMaxima = 3;
	/**
	 * Becomes true when evaluarSincronizacion actually starts a ticket download, so
	 * transmitirInspecciones does not start a second pass at its end.
	 */
	private boolean sincronizacionInProgress = false;
	/**
	 * Last status of the zonal pass, where 200 means go on. transmitirInspecciones also needs it
	 * to be 200 before it runs the final synchronization.
	 */
	private int resultadoTransmisionImagenesZonales = HttpURLConnection.HTTP_OK;
	/**
	 * Status of the most recent ticket or zonal send. evaluarSincronizacion downloads new tickets
	 * only when it is 200.
	 */
	private int resultadoTransmision = HttpURLConnection.HTTP_OK;
	boolean mostrarCartelImagenesSinTransmitir = true;
	private Activity activity;
	private CategoriaDAO categoriaDAO;
	private SQLiteDatabase db;
	private PreguntaDAO preguntaDAO;
	private InspeccionDAO inspeccionDAO;
	private CondicionMostradoDAO condicionMostradoDAO;
	private DatasetDAO datasetDAO;
	private AntecedenteDAO antecedenteDAO;
	private RespuestaDAO respuestaDAO;
	private FaltaDAO faltaDAO;
	private FotoDAO fotoDAO;
	private AdjuntoTicketDAO adjuntoTicketDAO;
	private ArchivosSinDescargarDAO archivosSinDescargarDao;
	/**
	 * Self reference used by anonymous Runnables and by the threads started from them. destroy()
	 * clears it.
	 */
	private BandejaDeEntradaLogica logica;
	private List<CheckBox> listaCheckboxs;
	AlertDialog dialogErrorDgai;
	/**
	 * Placeholder, so isChecked() can be read before crearDialogoSincronizacion creates the
	 * visible checkbox. A new CheckBox starts unchecked.
	 */
	private CheckBox checkBoxDescargarTickets;

	/**
	 * Builds one DAO per table family and keeps db for explicit transactions. The manager passed
	 * to super is whatever setPantallaManager stored last.
	 */
	public BandejaDeEntradaLogica(BandejaDeEntradaActivity activity) {
		super(manager, activity, Constantes.tipoPantallaBandejaDeEntrada);
		this.activity = activity;
		categoriaDAO = new CategoriaDAO(this.activity);
		// datasetDAO, fotoDAO and archivosSinDescargarDao receive this same handle, so the
		// transactions that guardarDatos, guardarDataset and crearTicketEnBase open on db cover
		// their writes.
		db = categoriaDAO.getDb();

		preguntaDAO = new PreguntaDAO(this.activity);
		inspeccionDAO = new InspeccionDAO(this.activity);
		condicionMostradoDAO = new CondicionMostradoDAO(this.activity);
		datasetDAO = new DatasetDAO(db);
		antecedenteDAO = new AntecedenteDAO(this.activity);
		respuestaDAO = new RespuestaDAO(this.activity);
		faltaDAO = new FaltaDAO(this.activity);
		// FotoDAO takes faltaDAO as an argument, so faltaDAO has to be built before it.
		fotoDAO = new FotoDAO(db, faltaDAO);
		adjuntoTicketDAO = new AdjuntoTicketDAO(this.activity);
		archivosSinDescargarDao = new ArchivosSinDescargarDAO(db);

		logica = this;
		checkBoxDescargarTickets = new CheckBox(activity);
	}

	/**
	 * Saving means a full synchronization: datasets first, then tickets.
	 */
	public void guardarInspecciones() {
		iniciarSincronizacion();

	}

	/**
	 * Asks before subscribing. The accept listener carries code 55, the same code that the network
	 * retry dialogs of iniciarDescargaNotificaciones use.
	 */
	public void iniciarRecibirNotificaciones() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(activity.getString(R.string.atencion));
		builder.setMessage(activity.getString(R.string.deseaRecibirNotificaciones));

		DialogoListener listener = (new DialogoListener(
				55, this));

		builder.setPositiveButton(activity.getString(R.string.aceptar), listener);
		DialogoListener listener2 = (new DialogoListener(0,
				activity.getString(R.string.cancelar)));
		builder.setNegativeButton(activity.getString(R.string.cancelar), listener2);

        final AlertDialog alert = builder.create();
        alert.show();

	}

	/**
	 * Runs IniciarServicioThread with code 13 when a connection exists. evaluarTicketsEnServer
	 * uses the same code together with setActualizarTickets(true).
	 */
	public void iniciarNotificaciones() {

		if (HttpConnection.estaConectado(activity)) {
			threadServicios = new IniciarServicioThread(this,
					13);
			threadServicios.execute();
		} else {
			BandejaDeEntradaLogica.manager.crearToast(
					activity.getString(R.string.sinConexion), TipoMensaje.WARN);
		}
	}

	/**
	 * Compares the server's assigned tickets with listaInspecciones by id and returns a map with
	 * one entry. The key holds tickets that are on the server but not local, and the value holds
	 * local tickets the server no longer lists. For example, local ids {1,2} and server ids {2,3}
	 * give key [3] and value [1]. A JSON error leaves the map empty. Each lookup is a linear scan,
	 * so the cost grows with the product of both sizes.
	 */
	private HashMap<List<Inspeccion>, List<Inspeccion>> getListasNotificaciones(
			final JsonRespuesta respuesta) {

		HashMap<List<Inspeccion>, List<Inspeccion>> listas = new HashMap<List<Inspeccion>, List<Inspeccion>>();

		try {
			List<Inspeccion> listaNueva = JsonParser
					.parsearInspeccionesNotificacion(new JSONArray(respuesta
							.getRespuesta()));
			List<Inspeccion> listinspeccionesnuevas = new ArrayList<Inspeccion>();
			List<Inspeccion> listinspeccionesviejas = new ArrayList<Inspeccion>();

			// Inspecciones de la lista nueva que no estan en la lista actual
			for (final Inspeccion inspeccion : listaNueva) {
				Inspeccion inspeccionEncontrada = getInspeccion(
						inspeccion.getId(), listaInspecciones);
				if (inspeccionEncontrada == null) {
					listinspeccionesnuevas.add(inspeccion);

				}

			}

			// Saco las inspecciones que no se encontraron en la lista nueva

			for (final Inspeccion inspeccion : listaInspecciones) {
				Inspeccion inspeccionEncontrada = getInspeccion(
						inspeccion.getId(), listaNueva);
				if (inspeccionEncontrada == null) {
					listinspeccionesviejas.add(inspeccion);

				}
			}

			// Both lists become the key and value of the single entry. Neither is changed
			// afterwards, so the key's hash stays stable.
			listas.put(listinspeccionesnuevas, listinspeccionesviejas);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listas;
	}

	/**
	 * setup() is required before addTab when the TabHost is not hosted by a TabActivity. Each tab
	 * shows a view that already exists in the inflated layout.
	 */
	public void setearTabs(View view) {
		activity.getResources();
		TabHost tabs = (TabHost) view.findViewById(android.R.id.tabhost);
		tabs.setup();

		TabHost.TabSpec spec = tabs.newTabSpec(activity.getString(R.string.inspeccionesNuevas));
		spec.setIndicator(activity.getString(R.string.inspeccionesNuevas));
		spec.setContent(R.id.tabInspeccionesNuevas);
		tabs.addTab(spec);

		spec = tabs.newTabSpec(activity.getString(R.string.inspeccionesDesasignadas));
		spec.setIndicator(activity.getString(R.string.inspeccionesDesasignadas));
		spec.setContent(R.id.tabInspeccionesViejas);
		tabs.addTab(spec);

		tabs.setCurrentTab(0);

	}

	/**
	 * Shows the "none" label of each tab whose list is empty; both labels can show at once.
	 */
	private void setMensajeSinNotificaciones(View view,
			List<Inspeccion> listaNueva, List<Inspeccion> listaVieja) {
		if (listaNueva.isEmpty()) {
			TextView text = (TextView) view
					.findViewById(R.id.textViewSinNuevas);
			text.setVisibility(View.VISIBLE);
		}

		if (listaVieja.isEmpty()) {
			TextView text = (TextView) view
					.findViewById(R.id.textViewSinViejas);
			text.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Stamps the user id into the first object and hands the array to FileManager.guardarArray. An
	 * empty or null array throws before anything is saved; the exception is only printed, so
	 * nothing is written.
	 */
	public void guardarJson(JSONArray array) {
		try {
			String idusuario=AccountUtils.getToken(activity).getIdusuario();
			array.getJSONObject(0).put("UsuarioID", idusuario);
			FileManager.guardarArray(array);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the two-tab dialog over the lists from getListasNotificaciones. Both adapters receive
	 * this logic object for their callbacks.
	 */
	private void crearDialogoNotificaciones(List<Inspeccion> listaNueva,
			List<Inspeccion> listaVieja) {


        final View view = LayoutInflater.from(activity).inflate(
                R.layout.dialogo_notificaciones, null);

		setearTabs(view);
		setMensajeSinNotificaciones(view, listaNueva, listaVieja);
		ListView listviewNuevas = (ListView) view
				.findViewById(R.id.listviewInspeccionesNuevas);
		ListView listviewViejas = (ListView) view
				.findViewById(R.id.listviewInspeccionesViejas);

		final ListviewNotificacionInspeccionesAdapter adapterNuevas = new ListviewNotificacionInspeccionesAdapter(
				activity, listaNueva, this);
		final ListviewNotificacionInspeccionesAdapter adapterViejas = new ListviewNotificacionInspeccionesAdapter(
				activity, listaVieja, this);

		manager.setAdapter(listviewNuevas, adapterNuevas);
		manager.setAdapter(listviewViejas, adapterViejas);

		adapterNuevas.notifyDataSetChanged();
		adapterViejas.notifyDataSetChanged();

		final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(
				activity);
		builder.setView(view);

		DialogoListener listener = (new DialogoListener(0,
				activity.getString(R.string.aceptar)));
		builder.setPositiveButton(activity.getString(R.string.aceptar), listener);

		builder.show();

	}

	/**
	 * Runs on a worker thread: the request is made inline and the UI effects are posted with
	 * runOnUiThread. A 200 opens the new/removed ticket dialog, 500 and 403 show the server text,
	 * 401 logs out, 405 reports a missing method, and other codes do nothing.
	 */
	public void iniciarDescargaNotificaciones() {
		final Token token = AccountUtils.getToken(activity);

		try {

			final JsonRespuesta respuestaObject = new Downloader(logica, token,
					activity, 13, null,
					null, null).getNotificaciones();

			final int statusCode = respuestaObject.getStatusCode();

			switch (statusCode) {
			// A 500 shows the server's own text as an error.
			case HttpURLConnection.HTTP_INTERNAL_ERROR: {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						manager.crearToast(respuestaObject.getRespuesta(),
								TipoMensaje.ERROR);
					}
				});
				break;
			}
			case HttpURLConnection.HTTP_OK: {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The map holds at most one entry, so reading the first one is enough. An
						// empty map after a parse error shows nothing.
						Iterator<Map.Entry<List<Inspeccion>,List<Inspeccion>>> iterator=getListasNotificaciones(respuestaObject).entrySet().iterator();
						if (iterator.hasNext()) {
							Map.Entry<List<Inspeccion>,List<Inspeccion>> next = iterator.next();
							crearDialogoNotificaciones(next.getKey(), next.getValue());
						}
						
					}
				});
				break;
			}
			case HttpURLConnection.HTTP_FORBIDDEN: {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						manager.crearToast(respuestaObject.getRespuesta(),
								TipoMensaje.WARN);

					}
				});
				break;
			}
			case HttpURLConnection.HTTP_UNAUTHORIZED: {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// An empty body is replaced by the ticket-request error text, so that text
						// is shown instead of the generic denial before logout.
						if (respuestaObject.getRespuesta().isEmpty()) {
							String hardcodeado = activity
									.getString(R.string.errorSolicitandoTickets);
							accesoDenegado(hardcodeado);
						} else {
							accesoDenegado(respuestaObject.getRespuesta());
						}
					}
				});
				break;
			}

			case HttpURLConnection.HTTP_BAD_METHOD: {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						manager.crearToast(
								activity.getString(R.string.metodoSinImplementar),
								TipoMensaje.WARN);

					}
				});
				break;
			}

			default:
				break;
			}

		} catch (UnknownHostException e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					crearDialogoReintentarAccion(
							55, 0, 0,
							false, null, false, null,false,null);
				}
			});
		} catch (TimeoutException e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();

					crearDialogoReintentarAccion(
							55, 0, 0,
							false, null, false, null,false,null);
				}
			});
		} catch (SocketException e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();

					crearDialogoReintentarAccion(
							55, 0, 0,
							false, null, false, null,false,null);
				}
			});
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					crearDialogoReintentarAccion(
							55, 0, 0,
							false, null, false, null,false,null);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.crearToast(activity.getString(R.string.errorSolicitandoTickets)
									, TipoMensaje.ERROR);
				}
			});
		}

	}

	/**
	 * Walks the category tree depth first. For each question that has a display condition, it
	 * makes the question visible when the condition evaluates to true. A false or unevaluable
	 * condition leaves the stored flag as it is, because this method only ever writes true. The
	 * lists must be non-null at every level, since the loops dereference them.
	 */
	public void evaluarMostradoDePreguntas(List<Categoria> listaCategorias,
			Inspeccion inspeccion) {
		for (Categoria categoria : listaCategorias) {

			for (Pregunta pregunta : categoria.getListaPreguntas()) {
				CondicionMostrado condicionMostrado = pregunta
						.getCondicionMostrado();

				if (condicionMostrado != null) {
					String condicion = condicionMostrado.getCondicion();
					// The condition is filled with this inspection's values before it is
					// evaluated. The DAO write happens only when the question is currently hidden,
					// which avoids rewriting questions that are already visible.
					if (evaluarCondicion(reemplazarValoresCondicion(condicion,
							categoria, inspeccion))) {
						if (!pregunta.mostrar()) {
							preguntaDAO.setMostrar(pregunta, inspeccion, true);
						}
					}
				}

			}
			// Subcategories are evaluated after the questions of their parent, with the same
			// inspection passed down.
			evaluarMostradoDePreguntas(categoria.getListaCategorias(),
					inspeccion);
		}
	}

	/**
	 * Turns the stored syntax into JavaScript before Rhino runs it. split(/) and split(:) get
	 * quoted separators, and True/TRUE and False/FALSE become the strings 'true' and 'false'. For
	 * example, x.split(/)[0] == True becomes x.split('/')[0] == 'true'. Only a Boolean result
	 * counts; any other result type throws ClassCastException and lands in the catch.
	 */
	private boolean evaluarCondicion(String condicion) {
		try {

			if (condicion.contains("split(/)")) {
				condicion = condicion.replace("split(/)", "split('/')");
			}
			if (condicion.contains("False") | condicion.contains("FALSE")) {
				condicion = condicion.replace("False", "'false'").replace("FALSE", "'false'");
			}
			if (condicion.contains("True") | condicion.contains("TRUE")) {
				condicion = condicion.replace("True", "'true'").replace("TRUE", "'true'");
			}

			if (condicion.contains("split(:)")) {
				condicion = condicion.replace("split(:)", "split(':')");
			}

			// Context.enter binds a Rhino context to the current thread, and exit releases it.
			final org.mozilla.javascript.Context context = org.mozilla.javascript.Context.enter();
			ScriptableObject scope = context.initStandardObjects();
			// Level -1 makes Rhino interpret the script instead of compiling it to JVM bytecode,
			// which Android cannot load.
			context.setOptimizationLevel(-1);
			// Each call gets a fresh set of standard objects, so no variables carry over between
			// conditions.
			Object result = context.evaluateString(scope, condicion, "<cmd>",
					1, null);

			org.mozilla.javascript.Context.exit();
			return (Boolean) result;

		} catch (Exception exception) {
			// Una condicion que no se puede evaluar se toma como falsa
			}
		return false;

	}

	private String reemplazarValoresCondicion(String condicion,
			Categoria categoria, Inspeccion inspeccion) {
		// Every "== 2" is rewritten to "== 0" before any value is inserted, so the stored
		// comparison with 2 is evaluated as a comparison with 0.
		condicion = condicion.replace("== 2", "== 0");

		// MotivoId and AreaId are read from the inspection header and inserted as raw text.
		// String.replace throws NullPointerException on a null value, and that exception
		// propagates to the caller.
		String motivoId = inspeccionDAO.getDatoEncabezado(inspeccion.getId(),
				"MotivoId");
		String areaId = inspeccionDAO.getDatoEncabezado(inspeccion.getId(),
				"AreaId");

		condicion = condicion.replace("MotivoId", motivoId);
		condicion = condicion.replaceAll("AreaId", areaId);

		// Each pattern refers either to a header field, when it contains "Variable" and the name
		// is taken from the brackets, or to a question answer. For an answer, the digits left
		// after dropping ".Respuesta" are the original question id. Integer.parseInt throws when
		// no digits remain.
		List<String> patrones = StringManager.buscarPatronPreguntaConstante(condicion);
		String valorReemplazo = "";
		for (String patron : patrones) {
			patron = StringManager.eliminarNumerales(patron);
			int index = patron.indexOf("Variable");

			if (index != -1) {
				valorReemplazo = getValueReemplazo(
						StringManager.getIdPreguntaDeCorchetes(patron),
						inspeccion);
			} else {
				String numeros = StringManager.getNumeros(patron.replace(
						".Respuesta", ""));
				int id = Integer.parseInt(numeros);
				valorReemplazo = getValueReemplazo(id, categoria, inspeccion);
			}
			// The normalized pattern is replaced with its value, and the whole condition is then
			// normalized with the same call. Later patterns are therefore matched against
			// normalized text.
			condicion = condicion.replace(patron, valorReemplazo);
			condicion = StringManager.eliminarNumerales(condicion);

		}

		return condicion;
	}

	/**
	 * Returns the header value as it is, without the quoting or escaping that answer values get in
	 * the other overload.
	 */
	private String getValueReemplazo(String nombreCampo, Inspeccion inspeccion) {
		String valor = inspeccionDAO.getDatoEncabezado(inspeccion.getId(),
				nombreCampo);

		return valor;
	}

	/**
	 * Free-text types. getValueReemplazo quotes and escapes their answers as string literals.
	 * Comparisons ignore case, and a null type name throws.
	 */
	public boolean esEdit(Pregunta pregunta) {
		String tipoRespuesta = pregunta.getTipoRespuesta().getTipoRespuesta();
		return tipoRespuesta.equalsIgnoreCase("Texto")
				|| tipoRespuesta
						.equalsIgnoreCase("Numero")
				|| tipoRespuesta
						.equalsIgnoreCase("Parrafo");
	}

	/**
	 * For multiple selection, the chosen options become a JavaScript array of option ids.
	 */
	public boolean esCheckbox(Pregunta pregunta) {
		String tipoRespuesta = pregunta.getTipoRespuesta().getTipoRespuesta();
		return tipoRespuesta
				.equalsIgnoreCase("Multiple");
	}

	/**
	 * Selector and Radio answers also take the option-array path of getValueReemplazo.
	 */
	public boolean esSpinner(Pregunta pregunta) {
		String tipoRespuesta = pregunta.getTipoRespuesta().getTipoRespuesta();
		return tipoRespuesta
				.equalsIgnoreCase("Selector");
	}

	public boolean esRadioButton(Pregunta pregunta) {
		String tipoRespuesta = pregunta.getTipoRespuesta().getTipoRespuesta();
		return tipoRespuesta.equalsIgnoreCase("Radio");
	}

	/**
	 * Booleano answers are inserted without quotes, as the stored description.
	 */
	private boolean esBooleano(Pregunta pregunta) {
		String tipoRespuesta = pregunta.getTipoRespuesta().getTipoRespuesta();
		return tipoRespuesta.equalsIgnoreCase("Booleano");
	}

	/**
	 * Builds the JavaScript value for one question's answer. A hidden or unknown question gives
	 * [0]. Text types give the escaped answer in quotes, or an empty string when unanswered.
	 * Booleano gives the raw description, or '' when unanswered. Dataset gives the quoted answer
	 * id, or '' when the id is 0. All other types give the chosen option ids, such as [4,9], or
	 * [0] when there is no answer.
	 */
	private String getValueReemplazo(int id, Categoria categoria,
			Inspeccion inspeccion) {

		Pregunta pregunta = preguntaDAO.getPreguntaByIdOriginal(id, inspeccion);

		if (pregunta != null && pregunta.mostrar()) {
			Respuesta respuesta = respuestaDAO.getRespuesta(pregunta,
					categoria, inspeccion);

			if (esEdit(pregunta)) {
				return respuesta != null ? "'"
						+ escaparLiteral(respuesta.getDescripcion()) + "'" : "";
			}
			if (esBooleano(pregunta)) {
				Respuesta respuesta2 = respuestaDAO.getRespuesta(pregunta,
						categoria, inspeccion);

				return respuesta2 != null ? respuesta2.getDescripcion() : "''";

			}
			if (esDataset(pregunta)) {
				return (respuesta != null && respuesta.getIdRespuesta() != 0) ? "'"
						+ respuesta.getIdRespuesta() + "'"
						: "''";

			}

			if (respuesta != null) {
				return getValorReemplazoOpciones(respuesta
						.getOpcionesRespuestas());
			} else {
				return "[0]";
			}
		} else {
			return "[0]";
		}
	}

	/**
	 * Dataset answers are compared by the id of the selected row, not by text.
	 */
	private boolean esDataset(Pregunta pregunta) {
		String tipoRespuesta = pregunta.getTipoRespuesta().getTipoRespuesta();
		return tipoRespuesta.equalsIgnoreCase("Dataset");
	}

	/**
	 * Escapes every UTF-16 unit as a JavaScript unicode escape (backslash, u and four hex digits),
	 * so quotes or backslashes inside an answer cannot end the string literal. For example, "Ab"
	 * becomes the escapes for 0041 and 0062. A null value becomes the text null. Surrogate pairs
	 * are escaped unit by unit, and JavaScript puts them back together.
	 */
	private String escaparLiteral(String valor) {
		String texto = String.valueOf(valor);
		// Each escape is six characters long, which sets the initial capacity.
		StringBuilder builder = new StringBuilder(texto.length() * 6);
		for (int i = 0; i < texto.length(); i++) {
			builder.append(String.format("\\u%04x", (int) texto.charAt(i)));
		}
		return builder.toString();
	}

	/**
	 * Joins the ids of the chosen options into a JavaScript array literal. Options 4 and 9 chosen
	 * give [4,9]. With none chosen the result is [], because the last character is then '[' and no
	 * comma is trimmed.
	 */
	private String getValorReemplazoOpciones(List<Opcion> opciones) {
		String valor = "[";

		for (Opcion opcion : opciones) {
			if (opcion.isRespuesta()) {
				valor += opcion.getId() + ",";
			}
		}
		char last = valor.charAt(valor.length() - 1);

		if (last == ',') {
			valor = valor.substring(0, valor.length() - 1);
		}
		valor += "]";

		return valor;
	}

	/**
	 * Parses the ticket download and merges it into listaInspecciones. Every single quote is
	 * removed from the raw text first, including those inside values. Tickets missing from the
	 * response are deleted locally, stored tickets only get their antecedent count updated, and
	 * new tickets are added and saved. A blank response changes nothing, but an empty array []
	 * deletes every local inspection through limpiarInspecciones.
	 */
	public void parsearJson(String json) {
		try {
			json = json.replace("'", "");
			if (!json.isEmpty()) {
				JSONArray array = new JSONArray(json);
				List<Inspeccion> listaNueva = new ArrayList<Inspeccion>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jsonObject = array.getJSONObject(i);
					Inspeccion inspeccion = JsonParser.parsearCheckList(
							jsonObject, this, activity, antecedenteDAO);
					listaNueva.add(inspeccion);

				}

				// Runs before the merge, so inspections the server no longer returns are removed
				// from the list, the database and the disk.
				limpiarInspecciones(listaInspecciones, listaNueva);
				for (Inspeccion inspeccion : listaNueva) {
					// This existence check reads the database, not listaInspecciones.
					boolean existeEnLaLista = inspeccionDAO
							.existeInspeccion(inspeccion);
					boolean agregar = true;

					// Las zonales que ya existen en el server o que no son
					// zonal padre no se agregan
					if (!existeEnLaLista) {
						// A new zonal is added only when it is a zonal parent not yet registered
						// on the server. Any added inspection that is not a zonal parent gets its
						// zonal flag cleared, so each zonal added here is a parent.
						if (inspeccion.esZonal()
								&& (inspeccionDAO.existeInspeccionServer(inspeccion) || !inspeccion
										.isZonalPadre())) {
							agregar = false;
						}
					} else {
						// Stored tickets keep their local data. Only a positive antecedent count
						// from the server is copied, so a count of zero never overwrites the
						// stored one.
						int nuevaCantidadTotal = inspeccion
								.getCantidadTotalAntecedentes();
						if (nuevaCantidadTotal > 0) {
							inspeccionDAO
									.actualizarCantidadAntecedentes(inspeccion);

						}
						agregar = false;
					}
					
					if (agregar) {
						if (!inspeccion.isZonalPadre()) {
							inspeccion.setZonal(false);
						}
						listaInspecciones.add(inspeccion);
					}

				}

				// guardarDatos saves only inspections that are not yet in the database, so answers
				// already recorded for existing tickets are not reset.
				guardarDatos();
				for (Inspeccion inspeccion : listaInspecciones) {
					// Inspections read back from the database may have no checklist or categories
					// loaded; those are skipped.
					if (inspeccion.getCheckList() != null) {
						if (inspeccion.getCheckList().getListaCategorias() != null) {

							evaluarMostradoDePreguntas(inspeccion
									.getCheckList().getListaCategorias(),
									inspeccion);
						}
					}
				}

			}
		} catch (JSONException e) {

			jsonMalformado();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes from listaOriginal every inspection whose id is absent from listaNueva, deleting its
	 * rows and files as well. The loop runs over a copy, so removing from the original does not
	 * throw ConcurrentModificationException. File deletion errors are only printed.
	 */
	private void limpiarInspecciones(List<Inspeccion> listaOriginal,
			List<Inspeccion> listaNueva) {
		List<Inspeccion> listaClonada = new ArrayList<Inspeccion>(listaOriginal);

		for (Inspeccion original : listaClonada) {
			boolean encontrada = false;
			for (Inspeccion nueva : listaNueva) {
				if (nueva.getId() == original.getId()) {
					encontrada = true;
					break;
				}
			}

			if (!encontrada) {
				listaOriginal.remove(original);
				inspeccionDAO.borrarInspeccion(original);

				try {
					FileManager.borrarInspeccion(original.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A grid refresh is posted for each removed inspection so the grid drops it.
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.notifyDataSetChanged();

					}
				});
			}
		}

	}
	
	/**
	 * Starts with request code 3. The case 3 branch of actualizarDatosProgressBar saves the
	 * datasets and then starts code 1 for the tickets.
	 */
	public void iniciarSincronizacion()
	{
		if(HttpConnection.estaConectado(activity))
		{
			threadServicios = new IniciarServicioThread(this, 3);
			threadServicios.execute();
		}
		else
			manager.crearToast(activity.getString(R.string.sinConexion),
					CustomToast.TipoMensaje.WARN);
	}
	
	/**
	 * Worker-thread body for request code 1. It shows the ticket spinner and downloads through a
	 * Downloader built with code 1, which matches the case 1 branch of actualizarDatosProgressBar.
	 * Any exception closes the spinner and offers a retry with code 11.
	 */
	public void iniciarServicio()
	{
		activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				try {checkearProgressBar(1, false);} 
				catch (Exception e) {e.printStackTrace();}
			}
		});				
		Token tokenCompleto = AccountUtils.getToken(activity);
		
		try
		{
			Downloader downloader =
					new Downloader(this, tokenCompleto, activity, 
								1,
								null, null, null);
			downloader.descargarDatos();
		}
		catch (Exception e)
		{
			activity.runOnUiThread(new Runnable(){
				
				@Override
				public void run()
				{
					manager.dismissProgressBar(activity, progress); 
					crearDialogoReintentarAccion(11, 0, 0, false,
							null, false, null, false, null);
				}
			});
		}
	}
	
	/**
	 * Worker-thread body for request code 3. It asks only for dataset rows newer than the stored
	 * download date. On the very first run, tracked in SharedPreferences, every dataset is deleted
	 * and the full range from 2000-01-01 is requested. An empty stored date also means the full
	 * range; the 500 branch of actualizarDatosProgressBar stores an empty date for this reason.
	 */
	public void iniciarServicioDescargaDateset()
	{
		activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				try {checkearProgressBar(3, false);} 
				catch (Exception e) {e.printStackTrace();}
			}
		});				
		Token tokenCompleto = AccountUtils.getToken(activity);
		
		String fechaUltimaDescarga = datasetDAO.getFechaUltimaDescargaDataset();
		
		if(primerIngresoDataset())
		{
			datasetDAO.borrarTodo();
			// The flag is cleared before the download starts, so a failed first download does not
			// wipe the datasets again on the next attempt.
			setearPrimerIngresoDataset();
			fechaUltimaDescarga = "2000-01-01";
		}
		
		if(fechaUltimaDescarga.isEmpty())
			fechaUltimaDescarga = "2000-01-01";
		
		try
		{
			Downloader downloader =
					new Downloader(this, tokenCompleto, activity, 
								3,
								null, null, fechaUltimaDescarga);
			downloader.descargarDatos();
		}
		catch (Exception e)
		{
			activity.runOnUiThread(new Runnable(){
				
				@Override
				public void run()
				{
					manager.dismissProgressBar(activity, progress); 
					crearDialogoReintentarAccion(11, 0, 0, false,
							null, false, null, false, null);
				}
			});
		}
	}
	
	/**
	 * Records every link as a pending file before downloading, so an interrupted download can
	 * resume from the database. The Downloader receives only the mandatory list together with the
	 * inspections. Unknown host and connect timeout offer retry code 37; other errors offer code
	 * 11.
	 */
	public void descargarAntecedentes()
	{
		insertarArchivosDescarga(listaLinksDescarga);
		insertarArchivosDescarga(listaLinksDescargaObligatoria);
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try {checkearProgressBar(2, false);} 
				catch (Exception e) {e.printStackTrace();}
			}
		});				
		
		try
		{
			Downloader downloader =
					new Downloader(this, null, activity,
								2,
								listaLinksDescargaObligatoria, listaInspecciones, null);
			downloader.descargarDatos();
			
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					adapter.notifyDataSetChanged();
				}
			});
		}
		catch(UnknownHostException e)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(37, 0, 0, false, null, false, null, false, null);
				}
			});
		}
		catch(ConnectTimeoutException e)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					manager.dismissProgressBar(activity, progress); 
					crearDialogoReintentarAccion(37, 0, 0, false, null, false, null, false, null);
				}
			});
		}
		catch(Exception e)
		{
			activity.runOnUiThread(new Runnable(){
				
				@Override
				public void run()
				{
					manager.dismissProgressBar(activity, progress); 
					crearDialogoReintentarAccion(11, 0, 0, false,
							null, false, null, false, null);
				}
			});
		}
	}
	
	/**
	 * Inserts one pending-file row per link; the list itself is not cleared.
	 */
	private void insertarArchivosDescarga(List<Link> linksDescarga)
	{
		for (Link link : linksDescarga)
		{
			archivosSinDescargarDao.insertarArchivoSinDescargar(link);
		}
	}

	private void borrarTodo()
	{
		activity.runOnUiThread(new Runnable(){
	
			@Override
			public void run()
			{
				FileManager.limpiarInspecciones(inspeccionDAO);
				inspeccionDAO.borrarTodo();
				listaInspecciones.clear();
				listaLinksDescarga.clear();
				listaLinksDescargaObligatoria.clear();
			}
		});
	}
	
	private byte[] getByteArrayInspecciones(List<Inspeccion> listaInspecciones)
	{
		List<Inspeccion> listaIds = getIdsListaInspecciones(listaInspecciones);
		byte[] byteArray = null;
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(listaIds);
			byteArray = bos.toByteArray();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return byteArray;
	}
	
	private List<Inspeccion> getIdsListaInspecciones(List<Inspeccion> listaInspecciones)
	{
		List<Inspeccion> listaIds = new ArrayList<Inspeccion>();
		for (Inspeccion inspeccion : listaInspecciones)
		{
			listaIds.add(new Inspeccion(inspeccion.getId()));
		}
		return listaIds;
	}
	
	private byte[] getByteArrayLista(List<Link> listaLinks)
	{
		byte[] byteArray = null;
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(listaLinks);
			byteArray = bos.toByteArray();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return byteArray;
	}

	/**
	 * Delegates to the category-aware setMostrar, which also receives the category, unlike the
	 * call in evaluarMostradoDePreguntas.
	 */
	public void setMostar(Pregunta preguntaPadre, Categoria cat, Inspeccion inspeccion, boolean mostrar)
	{
		preguntaDAO.setMostrar(preguntaPadre, cat, inspeccion, mostrar);
	}
	
	/**
	 * Shown when the parser cannot read the received JSON.
	 */
	private void jsonMalformado()
	{
		manager.crearToast(activity.getString(R.string.errorJsonRecibido), CustomToast.TipoMensaje.ERROR);
	}
	
	/**
	 * Saves, inside one transaction on db, every inspection of listaInspecciones that is not yet
	 * in the database, creating an empty log file for each one first. If anything throws,
	 * setTransactionSuccessful is skipped and endTransaction rolls back the writes made through
	 * db.
	 */
	private void guardarDatos()
	{
		try{
			db.beginTransaction();
			for (Inspeccion inspeccion : listaInspecciones)
			{
				if(!inspeccionDAO.existeInspeccion(inspeccion))
				{
					FileManager.crearLog(activity, "", String.valueOf(inspeccion.getId()));
					guardarDatosTicket(inspeccion);
				}
			}
			db.setTransactionSuccessful();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			db.endTransaction();
		}
	}

	/**
	 * Antecedents are deleted before they are inserted, so saving an inspection twice does not
	 * duplicate them. Attachments and categories follow.
	 */
	private void guardarDatosTicket(Inspeccion inspeccion)
	{	
		inspeccionDAO.guardarInspeccion(inspeccion);
		
		antecedenteDAO.borrarAntecedentes(inspeccion);
		antecedenteDAO.guardarAntecedentes(inspeccion);
		adjuntoTicketDAO.guardarAdjuntosTicket(inspeccion);
		guardarDatosCategorias(inspeccion);
	}

	/**
	 * For each top-level category, this inspection's rows are deleted and written again in this
	 * order: category, questions, question conditions, category condition.
	 */
	private void guardarDatosCategorias(Inspeccion inspeccion)
	{
		int idInspeccion = inspeccion.getId();
		
		for (int j = 0; j < inspeccion.getCheckList().getListaCategorias().size();
				j++)
		{
			Categoria cat = inspeccion.getCheckList().getListaCategorias().get(j);
			categoriaDAO.borrarCategoria(cat, idInspeccion);
			categoriaDAO.guardarCategoria(cat, idInspeccion, 0, "");
			preguntaDAO.borrarPreguntasByCategoria(cat, inspeccion);
			preguntaDAO.guardarListaPreguntas(cat.getListaPreguntas(), cat, inspeccion);
			condicionMostradoDAO.guardarCondicionPreguntas(cat, inspeccion);
			condicionMostradoDAO.guardarCondicionMostradoCategoria(cat, inspeccion.getId());
		}
	}

	/**
	 * Reloads the list from the database when asked to, or when the list is null or empty, then
	 * builds a new adapter and listener. The adapter has to be rebuilt because it holds the list
	 * object, which may just have been replaced.
	 */
	public void iniciarGrilla(boolean reCargarListaInspecciones)
	{
		if(reCargarListaInspecciones || listaInspecciones == null ||
				listaInspecciones.isEmpty())
			listaInspecciones = inspeccionDAO.getListaInspecciones();
			
		adapter = new GridInspeccionAdapter(activity, listaInspecciones, this);
		listener = new BandejaDeEntradaGridViewListener(this);
		grid = (GridView) activity.findViewById(R.id.gridViewInspecciones);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(listener);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Replaces the Calle, ActaDigitalHtml, Falta and ActaDigitalVariable datasets with the
	 * downloaded rows in one transaction, stamping them with the current date. A failure rolls
	 * back and keeps the old rows. An empty body changes nothing, and malformed JSON shows a
	 * toast.
	 */
	private void guardarDataset(String jsonDataset)
	{
		try
		{
			if(!jsonDataset.isEmpty())
			{
				JSONArray jArr = new JSONArray(jsonDataset);
				List<Dataset> dataset =	JsonParser.parsearDataset(jArr);
				// The stamp comes from the device clock at the moment of saving.
				GregorianCalendar ahora = new GregorianCalendar();
				String fecha = StringManager.getStringFromFecha(ahora, '-', true);
				try
				{
					db.beginTransaction();
					
					datasetDAO.borrarDataset("Calle");
					datasetDAO.borrarDataset("ActaDigitalHtml");
					datasetDAO.borrarDataset("Falta");
					datasetDAO.borrarDataset("ActaDigitalVariable");
					
					datasetDAO.insertarListaDataset(dataset, fecha);
					
					db.setTransactionSuccessful();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					db.endTransaction();
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			jsonMalformado();
		}
	}
	
	private List<Inspeccion> iniciarGrillaDefault(List<Inspeccion> listaInspecciones)
	{
		List<Inspeccion> lista = new ArrayList<Inspeccion>();
		
		for (Inspeccion inspeccion : listaInspecciones)
		{
			lista.add(inspeccion);
		}

		int i = listaInspecciones.size();
		
		// Completa la grilla con inspecciones vacias hasta 6 elementos
		if(i < 6)
		{
			for (int j = i; j < 6; j++)
			{
				lista.add(new Inspeccion());	
			}
		}
		
		return lista;
	}
	
	/**
	 * Stores the manager in the static field and in PantallaLogica, so this class and its
	 * superclass use the same one.
	 */
	public void setPantallaManager(BandejaDeEntradaManager managerBandejaDeEntrada)
	{
		manager = managerBandejaDeEntrada;
		PantallaLogica.setPantallaManager(manager);
	}

	/**
	 * Reloads the clicked inspection from the database. A zonal opens its child list, or a
	 * continue dialog when it is finished. A returned ticket asks whether to resume. Any other
	 * inspection with a non-zero id opens the inspection screen, and id 0 does nothing. Checklist
	 * loading starts before the activity launches so both run at once, and only the id travels in
	 * the intent.
	 */
	public void seleccionItemGrilla(Inspeccion inspeccion)
	{
		Inspeccion inspeccionCompleta = inspeccionDAO.getInspeccionSinListas(inspeccion);
		
		if(inspeccionCompleta.esZonal())
		{
			if(inspeccionCompleta.isTerminada())
				crearDialogoZonalFinalizado(inspeccionCompleta);
			else
				crearDialogoInspeccionesZonales(inspeccionCompleta);
		}
		else if(inspeccionCompleta.isDevuelta())
			crearDialogoDevuelta(inspeccionCompleta.getId());
		else
		{
			if(inspeccionCompleta.getId() != 0)
			{
				// A child opened from the zonal list closes that list dialog first.
				if(dialogListadoZonales != null)
					dialogListadoZonales.dismiss();
				
				iniciarCargaDeChecklist(inspeccionCompleta);
				
				Intent intent = new Intent();
				intent.setClass(activity, PestaniaInspeccionActivity.class);
				intent.putExtra("inspeccion", inspeccionCompleta.getId());
				activity.startActivity(intent);
			}
		}
	}
	
	/**
	 * Accepting uses code 46, with the finished zonal attached to the listener.
	 */
	private void crearDialogoZonalFinalizado(Inspeccion inspeccion)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.atencion));
		DialogoListener listener = new DialogoListener(46, this);
		listener.setInspeccion(inspeccion);
		builder.setMessage(activity.getString(R.string.continuarZonal));
		builder.setNegativeButton(activity.getString(R.string.cancelar), null);
		builder.setPositiveButton(activity.getString(R.string.aceptar), listener);
		builder.create().show();
	}
	
	/**
	 * Shows the children of a zonal parent. The local listaInspecciones here is that child list
	 * and hides the field of the same name. When there are no children, a warning is shown
	 * instead.
	 */
	private void crearDialogoInspeccionesZonales(Inspeccion inspPadre)
	{
		LayoutInflater inflaterDialogo = LayoutInflater.from(activity);
		
		List<Inspeccion> listaInspecciones = inspeccionDAO.getListaInspecciones(inspPadre);
		
		if(listaInspecciones.isEmpty())
			manager.crearToast(activity.getString(R.string.noPoseeZonales),
					CustomToast.TipoMensaje.WARN);
		else
		{
			View viewDialogo = inflaterDialogo.inflate(R.layout.listview_muestra_zonales, null);
			ListView listviewInspeccionesZonales = 
					(ListView) viewDialogo.findViewById(R.id.listviewInspeccionesZonales);
			
			ListviewInspeccionesAdapter listadoAdapter = 
					new ListviewInspeccionesAdapter(activity, listaInspecciones, this);
			
			manager.setAdapter(listviewInspeccionesZonales, listadoAdapter);
			listadoAdapter.notifyDataSetChanged();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setView(viewDialogo);
			DialogoListener listener = new DialogoListener(3, this);
			builder.setNegativeButton(activity.getString(R.string.cancelar), listener );
			
			View customTitle = inflaterDialogo.inflate(R.layout.dialog_title, null);
			TextView textTitle = (TextView)customTitle.findViewById(R.id.titulo_dialogo);
			textTitle.setText(activity.getString(R.string.tickets));
			builder.setCustomTitle(customTitle);
			
			// Kept in a field so that seleccionItemGrilla, iniciarProgressZonal and
			// cerrarDialogoZonales can close it.
			dialogListadoZonales = builder.create();
			dialogListadoZonales.show();
			
			// Buttons exist only after show(), so they are styled here; the null check covers a
			// missing button.
			Button botonNeutro = dialogListadoZonales.getButton(DialogInterface.BUTTON_NEGATIVE);
			
			if(botonNeutro != null)
			{
				botonNeutro.setBackgroundResource(R.drawable.boton_dialogo);
				botonNeutro.setTextSize(20);
				botonNeutro.setTypeface(null, Typeface.BOLD);
			}
		}
	}
	
	/**
	 * Builds a full-size page for the image flipper. PDFs get a generic icon, and other files are
	 * decoded as bitmaps. A file that cannot be decoded throws, so setearFlipper skips it.
	 */
	public LinearLayout crearLayout(String ruta) throws Exception
	{
		LinearLayout prin = new LinearLayout(activity);
		prin.setOrientation(LinearLayout.VERTICAL);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, 
					ActionBar.LayoutParams.MATCH_PARENT
				);
		params.gravity = Gravity.CENTER;
		prin.setLayoutParams(params);
		prin.setGravity(Gravity.CENTER);
		prin.setId(123456);
		
		if(ruta.endsWith(".pdf"))
			prin.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.pdf));
		else
		{
			// decodeFile returns null for unreadable or non-image files instead of throwing.
			Bitmap imagen = BitmapFactory.decodeFile(ruta);
			
			if(imagen == null)
				throw new Exception();
			
			prin.setBackgroundDrawable(new BitmapDrawable(imagen));
		}
		
		return prin;
	}
	
	/**
	 * Fills the flipper: a zonal marker first, then one page per readable address image, skipping
	 * images that fail to decode. If nothing usable was added, a "photo not available" page is
	 * shown. For example, a non-zonal with two unreadable images gets only the fallback page,
	 * while a zonal without images keeps only its marker.
	 */
	public void setearFlipper(ViewFlipper flipper, Inspeccion inspeccion)
	{
		flipper.removeAllViews();
		boolean esValida = false;
		
		if(inspeccion.esZonal())
		{
			LinearLayout prin = crearLayout(R.drawable.imagen_zonal);
			flipper.addView(prin);
			manager.setOnTouchListener(prin);
			esValida = true;
		}
		
		for (ImagenDireccion imagen : inspeccion.getDomicilio()
				.getListaImagenesDireccion())
		{
			try
			{
				LinearLayout prin = crearLayout(imagen.getRuta());
				manager.setOnTouchListener(prin);
				flipper.addView(prin);
				esValida = true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if((inspeccion.getDomicilio().getListaImagenesDireccion()
				.isEmpty() && flipper.getChildCount() == 0) || (!esValida))
		{
			LinearLayout prin = crearLayout(R.drawable.fotonodisponible);
			flipper.addView(prin);
		}

	}
	
	/**
	 * Same layout as the String overload, but from a drawable resource; it never throws.
	 */
	private LinearLayout crearLayout(int res)
	{
		LinearLayout prin = new LinearLayout(activity);
		prin.setOrientation(LinearLayout.VERTICAL);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, 
					ActionBar.LayoutParams.MATCH_PARENT
				);
		params.gravity = Gravity.CENTER;
		prin.setLayoutParams(params);
		prin.setGravity(Gravity.CENTER);
		prin.setBackgroundResource(res);
		prin.setId(123456);
		
		return prin;
	}
	
	public void avanzarFlipper(View flipper)
	{
		manager.avanzarFlipper(flipper);
	}
	
	public Activity getActivity()
	{
		return activity;
	}




    /**
     * Single callback for finished requests, selected by peticion. Code 1 merges tickets and
     * starts 16, and code 3 saves datasets and starts 1. Codes 16, 17 and 8 store director,
     * installation and antecedent data into the given inspection. Codes 5 and 18 only close the
     * spinner, and any other code ends the file download step. While conexionTerminada is false,
     * the call only advances the file progress bar.
     */
    public void actualizarDatosProgressBar(int progreso, boolean conexionTerminada,
                            final JsonRespuesta jsonRespuesta, final int peticion, final Inspeccion inspeccion) {

        if (conexionTerminada) {

            switch (peticion) {

                case 1://Primera request que va al server
                    // A status the account rules reject logs the user out, showing the server text
                    // when there is one.
                    if (!AccountUtils.validarStatusCode(jsonRespuesta))
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accesoDenegado(jsonRespuesta.getRespuesta());
                            }
                        });
                    }else {
                        if (jsonRespuesta.getStatusCode() == 500)
                        {
                            dismissProgressBar(activity);
                            // A 500 whose body mentions timeout is shown as a busy-system warning
                            // instead of a download error.
                            if(jsonRespuesta.getRespuesta() != null && jsonRespuesta.getRespuesta().contains("timeout"))

                                manager.crearToast(activity.getString(R.string.errorSistemaOcupado),
                                        CustomToast.TipoMensaje.WARN_CLARO);
                            else
                            manager.crearToast(activity.getString(R.string.errorDescargandoDatos), CustomToast.TipoMensaje.ERROR);
                        }else {
                            // The static link lists are emptied before the new ticket data is
                            // parsed.
                            listaLinksDescarga.clear();
                            listaLinksDescargaObligatoria.clear();

                            parsearJson(jsonRespuesta.getRespuesta());

                            dismissProgressBar(activity);


                            // Starts code 16, the first of the per-ticket downloads.
                            acccionDescargaDirectorDeObraThread();


                        }
                    }
                    break;

                case 3:
                    if (!AccountUtils.validarStatusCode(jsonRespuesta))
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accesoDenegado();
                            }
                        });
                    }else {
                        if (jsonRespuesta.getStatusCode() == 500)
                        {
                            manager.crearToast(activity.getString(R.string.errorDescargandoDatos), CustomToast.TipoMensaje.ERROR);
                            // An empty date makes the next dataset download request the full
                            // range.
                            datasetDAO.insertarFechaDeDescarga("");
                        }else {
                            guardarDataset(jsonRespuesta.getRespuesta());
                            // Tickets are requested only after the datasets are stored.
                            threadServicios = new IniciarServicioThread(logica, 1);
                            threadServicios.execute();
                        }
                    }
                    // Runs for every code 3 outcome, including the logout branch.
                    manager.dismissProgressBar(activity, progress);
                    break;

                case 16:
                    if (!AccountUtils.validarStatusCode(jsonRespuesta))
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accesoDenegado();
                            }
                        });
                    }else {


                        // In this branch, a 200 leaves the spinner open and starts nothing more.
                        if(jsonRespuesta.getStatusCode() == 500){
                            manager.crearToast(activity.getString(R.string.errorDescargandoDatosDirectorObra), CustomToast.TipoMensaje.ERROR);
                            dismissProgressBar(activity);
                        }
                        else
                        if(jsonRespuesta.getStatusCode() == 405){
                            dismissProgressBar(activity);
                            manager.crearToast(activity.getString(R.string.metodoSinImplementar), CustomToast.TipoMensaje.ERROR);
                        }
                        else
                        if(jsonRespuesta.getStatusCode() == 404){
                            dismissProgressBar(activity);
                            manager.crearToast(activity.getString(R.string.metodoSinImplementar), CustomToast.TipoMensaje.ERROR);
                        }
                        else if(jsonRespuesta.getStatusCode() == 200){
                            parsearJsonDirectorObra(jsonRespuesta.getRespuesta(), inspeccion);

                        }

                    }

                    break;

                case 17:
                    if (!AccountUtils.validarStatusCode(jsonRespuesta))
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                accesoDenegado();
                            }
                        });
                    }else {


                        if(jsonRespuesta.getStatusCode() == 500){
                            manager.crearToast(activity.getString(R.string.errorDescargandoDatosInstalaciones), CustomToast.TipoMensaje.ERROR);
                            dismissProgressBar(activity);
                        }
                        else
                            if(jsonRespuesta.getStatusCode() == 405){
                                dismissProgressBar(activity);
                                manager.crearToast(activity.getString(R.string.metodoSinImplementar), CustomToast.TipoMensaje.ERROR);
                            }
                            else
                            if(jsonRespuesta.getStatusCode() == 404){
                                dismissProgressBar(activity);
                                manager.crearToast(activity.getString(R.string.metodoSinImplementar), CustomToast.TipoMensaje.ERROR);
                            }
                            else if(jsonRespuesta.getStatusCode() == 200){
                                parsearJsonInstalaciones(jsonRespuesta.getRespuesta(), inspeccion);

                            }

                    }

                    break;

                case 8:
                    if (!AccountUtils.validarStatusCode(jsonRespuesta))
                    {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                              accesoDenegado();
                            }
                        });
                    }else {


                        if(jsonRespuesta.getStatusCode() == 500){
                            manager.crearToast(activity.getString(R.string.errorDescargandoAntecedentes), CustomToast.TipoMensaje.ERROR);
                            dismissProgressBar(activity);
                        }
                        else
                        if(jsonRespuesta.getStatusCode() == 405){
                            dismissProgressBar(activity);
                            manager.crearToast(activity.getString(R.string.metodoSinImplementar), CustomToast.TipoMensaje.ERROR);
                        }
                        else
                        if(jsonRespuesta.getStatusCode() == 404){
                            dismissProgressBar(activity);
                            manager.crearToast(activity.getString(R.string.metodoSinImplementar), CustomToast.TipoMensaje.ERROR);
                        }
                        else if(jsonRespuesta.getStatusCode() == 200){
                            parsearJsonAntecedentes(jsonRespuesta.getRespuesta(), inspeccion);

                        }

                    }

                    break;

                case 5:
                    manager.dismissProgressBar(activity, progress);
                    break;

                case 18:
                    manager.dismissProgressBar(activity, progress);
                    break;

                // Reached for request code 2, the file download, and for any other unlisted code.
                // If mandatory files are still pending, the retry dialog opens; otherwise the
                // server ticket check starts and the grid is rebuilt from the current list.
                default:
                    ajustarMenuItemDescarga();
                    dismissProgressBar(activity);
                    int cantidadArchivos = archivosSinDescargarDao.getCantidadArchivosObligatoriosSinDescargar();
                    if (cantidadArchivos > 0)
                        crearDialogoReintentar(cantidadArchivos);
                    else
                    {
                        evaluarTicketsEnServer();
                        iniciarGrilla(false);
                    }

                    break;
            }
        } else {
            // progressArchivos is null until a counted download starts, so progress updates before
            // that are dropped.
            if (progressArchivos != null) manager.setProgreso( progressArchivos, progreso);
        }}




    /**
     * Stores installation data in the inspection and in the database. Single quotes are stripped
     * first, and an empty body or the text null means there is no data. Parse errors are only
     * printed.
     */
    private void parsearJsonInstalaciones(String json, Inspeccion inspeccion) {

        try {

            json = json.replace("'", "");//Quita las comillas simples de la respuesta

            if (!json.isEmpty() && !json.equalsIgnoreCase("null")) {


                JSONObject jsonObject = new JSONObject(json);

                inspeccion.setInstalacion(JsonParser.parsearInstalacion(jsonObject));

                inspeccionDAO.guardarInstalacion(inspeccion);//Guarda la instalación cuando se descargan los datasets.


            }

        } catch (JSONException e) {

            e.printStackTrace();

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Same as the installation parser, but for the director of works and without the null-text
     * check: a body of null throws JSONException, which is only printed.
     */
    private void parsearJsonDirectorObra(String json, Inspeccion inspeccion) {

        try {

            json = json.replace("'", "");//Quita las comillas simples de la respuesta

            if (!json.isEmpty() ) {


                JSONObject jsonObject = new JSONObject(json);

                inspeccion.setDirectorObra(JsonParser.parsearDirectorObra(jsonObject));

                inspeccionDAO.guardarDirectorObra(inspeccion);//Guarda al director de la obra cuando se descargan los datasets.

            }



        } catch (JSONException e) {

            e.printStackTrace();

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    /**
     * Each of these three methods starts a fresh IniciarServicioThread and overwrites
     * threadServicios, so cerrarSesion cancels only the most recent thread.
     */
    public void acccionDescargaDirectorDeObraThread()
    {
        threadServicios = new IniciarServicioThread(logica, 16);
        threadServicios.execute();
    }

    public void accionDescargaInstalacionesThread()
    {
        threadServicios = new IniciarServicioThread(logica, 17);
        threadServicios.execute();

    }

    public void accionDescargaAntecedentesThread()
    {
        threadServicios = new IniciarServicioThread(logica, 8);
        threadServicios.execute();
    }

    private void evaluarEliminacionAntecedentes() {

        for (Inspeccion inspeccion : listaInspecciones)
        {
            List<Antecedente> listaAntecedentesViejos = antecedenteDAO.getListaAntecedentes(inspeccion);
            for (Antecedente antecedente : listaAntecedentesViejos)
            {
                if ((antecedente.getPathInforme() == null || antecedente.getPathInforme().equalsIgnoreCase("null") || antecedente.getPathInforme().isEmpty()) && !antecedenteDAO.tieneArchivos(antecedente))
                    antecedenteDAO.borrarAntecedente(antecedente);

            }
        }


    }

    /**
     * Replaces the inspection's antecedents with the downloaded list, deleting and then inserting,
     * and marks its download complete only after parsing and saving succeed. A JSON error shows
     * the malformed-data toast.
     */
    private void parsearJsonAntecedentes(String json, Inspeccion inspeccion) {
        try {

            json = json.replace("'", "");//Quita las comillas simples de la respuesta

            JSONArray jsonAntecedentes = new JSONArray(json);

            inspeccion.setListaAntecedentes(JsonParser.parsearAntecedentes(inspeccion.getId(), jsonAntecedentes, activity, antecedenteDAO, false));

            antecedenteDAO.borrarAntecedentes(inspeccion);

            antecedenteDAO.guardarAntecedentes(inspeccion);//Guarda los antecedentes cuando se descargan los datasets.


            inspeccionDAO.setDescargaCompleta(true, inspeccion);

        } catch (JSONException e) {

            jsonMalformado();

            e.printStackTrace();

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Reports the mandatory files still missing and offers a retry with code 8. completados is the
     * list size minus faltantes, floored at 0. For example, 10 links with 3 missing show 7 of 10.
     * After reintentarDescarga reloads the list with those 3, one still missing shows 2 of 3. The
     * dialog cannot be dismissed with back.
     */
    private void crearDialogoReintentar(int faltantes) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(activity.getString(R.string.atencion));

        int completados = listaLinksDescargaObligatoria.size() - faltantes;

        if(completados<0) completados = 0;

        alertDialog.setMessage(activity.getString(R.string.seDescargaron) +
                " " + completados + " " + activity.getString(R.string.de) + " " + listaLinksDescargaObligatoria.size() + " " + activity.getString(R.string.archivos));

        // Cancel, with code 43, appears only after cantidadReintentosMaxima retries; until then
        // the only way out is to retry.
        if (cantidadReintentos >= cantidadReintentosMaxima) {

            DialogoListener cancelar = new DialogoListener(43, this);
            alertDialog.setNegativeButton(activity.getString(R.string.cancelar), cancelar);
        }

        DialogoListener reintentar = new DialogoListener(8, this);
        alertDialog.setPositiveButton(activity.getString(R.string.reintentar), reintentar);

        AlertDialog dialog = alertDialog.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Refuses when the parent already has as many children as it allows. Otherwise it asks for
     * confirmation and passes the id and the entity type, empty when unknown, with code 33.
     */
    public void crearDialogoCrearTicket(int idInspeccion){

        int cantidadActualTickets = inspeccionDAO.getCantidadHijas(idInspeccion);//Cantidad de hijas actuales.
        int cantidadTicketsPermitidos = inspeccionDAO.getCantidadTicketsPermitidas(idInspeccion);//Cantidad de tickets permitidos por padre.
        String tipoEntidad = inspeccionDAO.getTipoInspeccion(idInspeccion);

        if(cantidadActualTickets >= cantidadTicketsPermitidos)manager.crearToast(activity.getString(R.string.ticketsMaximosAlcanzados), CustomToast.TipoMensaje.WARN);
        else {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setTitle(activity.getString(R.string.atencion));
            alertDialog.setMessage(activity.getString(R.string.duplicarTicket));

            DialogoListener cancelar = new DialogoListener(3, this);
            DialogoListener aceptar = new DialogoListener(33, this);
            aceptar.setIdTicket(idInspeccion);
            aceptar.setTipoEntidad(tipoEntidad != null ? tipoEntidad : "");

            alertDialog.setNegativeButton(activity.getString(R.string.cancelar), cancelar);
            alertDialog.setPositiveButton(activity.getString(R.string.aceptar), aceptar);

            alertDialog.create().show();

        }

    }

    /**
     * Used by many callers, each with its own action code; the message shown is the no-connection
     * text in every case.
     */
    private void crearDialogoReintentarAccion(int tipoDialogoAReintentar, int cantidadLineas, int maxPorLinea, boolean esZonal, List<Foto> listaFotos, boolean esTecnologico, Inspeccion inspeccion, boolean forzarEjecucion, JSONArray jsonSalida) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setTitle(activity.getString(R.string.atencion));
        alertDialog.setMessage(activity.getString(R.string.sinConexion));

        DialogoListener cancelar = new DialogoListener(3, this);
        // The retry button reuses the caller's dialog type and carries the inspection, JSON and
        // force flag, so the same action can run again. Code 12 passes its ticket id as
        // cantidadLineas and code 18 its tipo de ticket as maxPorLinea.
        DialogoListener reintentar = new DialogoListener(tipoDialogoAReintentar, this);
        reintentar.setIdTicket(cantidadLineas);
        reintentar.setSolicitar(maxPorLinea);
        reintentar.setEsZonal(esZonal);
        reintentar.setInspeccion(inspeccion);
        reintentar.setJsonSalida(jsonSalida);
        reintentar.setForzarDescarga(forzarEjecucion);

        alertDialog.setNegativeButton(activity.getString(R.string.cancelar), cancelar);
        alertDialog.setPositiveButton(activity.getString(R.string.reintentar), reintentar);

        alertDialog.create().show();
    }

    /**
     * Counts the retry, reloads the mandatory list with only the files still pending, opens a
     * counted bar of that size and runs code 2 again.
     */
    public void reintentarDescarga() {
        cantidadReintentos++;
        listaLinksDescargaObligatoria = archivosSinDescargarDao.getArchivosObligatoriosSinDescargar();
        progressArchivos = manager.iniciarProgressBar(activity, listaLinksDescargaObligatoria.size(), progresoDescargaAntecedentes, activity.getString(R.string.descargando), false);
        threadServicios = new IniciarServicioThread(logica, 2);
        threadServicios.execute();
    }

    /**
     * Warns the user and logs out: cancels the running thread, clears the account and returns to
     * the login screen.
     */
    private void accesoDenegado() {
        manager.crearToast(activity.getString(R.string.permisoDenegado), CustomToast.TipoMensaje.WARN);
        cerrarSesion();
    }

    /**
     * Uses the server message when there is one; a null or empty message falls back to the generic
     * denial.
     */
    private void accesoDenegado(String _mensaje){
        if(_mensaje != null && !_mensaje.isEmpty()){
            manager.crearToast(_mensaje, CustomToast.TipoMensaje.WARN);
            cerrarSesion();
        }else
        accesoDenegado();
    }

    /**
     * Closes any open progress dialog and opens the one for caso. From a worker thread, both
     * runnables are queued to the main thread in order, so the old dialog is dismissed before the
     * new one is stored in progress. On the main thread they run immediately in the same order.
     * Case 2 is not posted and opens a counted bar only when mandatory files are pending. Unlisted
     * cases such as 11 and 15 only close dialogs.
     */
    public void checkearProgressBar(final int caso, final boolean descargaTickets) throws Exception {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressBar(activity);
            }
        });

        switch (caso) {
            case 1:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.descargandoJson),
                                null, false, true, caso);
                    }
                });
                break;
            case 2:
                int archivosSinDescargar = archivosSinDescargarDao
                        .getCantidadArchivosObligatoriosSinDescargar();
                if (archivosSinDescargar > 0) {
                    dismissProgressBar(activity);
                    progressArchivos = manager
                            .iniciarProgressBar(activity,
                                    archivosSinDescargar,
                                    progresoDescargaAntecedentes,
                                    activity.getString(R.string.descargandoAntecedentes),
                                    false
                            );
                }
                break;
            case 3:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.descargandoDatasets), null, false, true, caso);
                    }
                });
                break;
            case 4:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.enviandoTickets), null, false, true, caso);
                    }
                });
                break;
            case 5:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.solicitandoTickets), null, false, true, caso);
                    }
                });
                break;
            case 6:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.devolviendoTicket), null, false, true, caso);
                    }
                });
                break;
            case 7:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.guardandoBorrador), null, false, true, caso);
                    }
                });
                break;
            case 8:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.descargandoAntecedentesJSON),
                                null, false, true, caso);
                    }
                });
                break;
            case 9:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.enviandoTickets), null, false, true, caso);
                    }
                });
                break;
            case 10:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.guardandoBorrador), null, false, true, caso);
                    }
                });
                break;
            case 12:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.finalizandoInspeccion), null, false, true, caso);
                    }
                });
                break;
            case 13:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Code 13 serves both the notification check and the synchronization;
                        // descargaTickets picks the message.
                        String msg;
                        if (descargaTickets)
                            msg = activity.getString(R.string.sincronizandoInformacion);
                        else
                            msg = activity.getString(R.string.recibiendoNotificaciones);
                        progress = manager.iniciarProgressBar(activity, msg, null, false, true, caso);
                    }
                });
                break;
            case 14:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.validandoInformacion), null, false, true, caso);
                    }
                });
                break;
            case 16:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.descargandoDirector), null, false, true, caso);
                    }
                });
                break;
            case 17:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.descargandoInstalaciones), null, false, true, caso);
                    }
                });
                break;
            case 18:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.cerrandoSesion), null, false, true, caso);
                    }
                });
                break;
            case 19:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress = manager.iniciarProgressBar(activity, activity.getString(R.string.enviandoInformacion), null, false, true, caso);
                    }
                });
                break;
        }
    }

    /**
     * Cancels the current worker, interrupting it, removes the account, opens the login screen and
     * finishes this activity.
     */
    public void cerrarSesion() {
        if (threadServicios != null)
            threadServicios.cancel(true);
        AccountUtils.desloguearCuenta(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public void setOnTouchListener(View v) {
        manager.setOnTouchListener(v);
    }

    /**
     * Sends finished, unsent zonal inspections one at a time. Photos go first: a 500 shows the
     * pending-photo dialog and stops, and a 502 stops because its dialog has already been shown.
     * Then the ticket JSON is sent. An inspection without a server id first tries to adopt a free
     * sibling id from the server; when none is found, it is created through postZonal. When every
     * step returns 200, finished zonal parents are closed on the server and removed locally.
     */
    public void transmitirZonales() {
        // Both results start at 200, so an empty list counts as success.
        resultadoTransmision = 200;
        Token token = AccountUtils.getToken(this.activity);
        List<Inspeccion> listaAborrar = new ArrayList<>();
        inspeccionesAborrar = new ArrayList<>();
        List<Inspeccion> listaSQL = inspeccionDAO.getListaInspeccionesZonales();
        // The loop runs over a copy, while listaSQL itself serves lookups and sibling matching.
        List<Inspeccion> lista = new ArrayList<>(listaSQL);
        JSONArray jsonBorrar = null;
        resultadoTransmisionImagenesZonales = 200;
        try {
            for (Inspeccion inspeccionDeLista : lista) {
                // Stops before the next inspection after a logout, or after any non-200 result
                // from the previous one.
                if (cerroSesion || resultadoTransmisionImagenesZonales != 200) {
                    dismissProgressBar(activity);
                    break;
                }
                boolean enviarZonal = false;
                // The inspection is looked up in listaSQL, so server ids set on it are visible to
                // later sibling matching in evaluarCrearInspeccion.
                final Inspeccion inspeccion = getInspeccion(inspeccionDeLista.getId(), listaSQL);
                if (inspeccion.isTerminada()) {
                    if (!inspeccion.esEnviada()) {
                        resultadoTransmisionImagenesZonales = transmitirImagenes(inspeccion);
                        if (resultadoTransmisionImagenesZonales == 500) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mostrarImagesSinTransmitir(inspeccion, null);
                                }
                            });
                            break;
                        } else if (resultadoTransmisionImagenesZonales == 502) {
                            break;
                        }
                        DataSender sender = new DataSender(token, activity);
                        if (inspeccion.getIdInspeccionServer() == 0) {
                            int idServer = evaluarCrearInspeccion(listaSQL, inspeccion);
                            if (idServer == 0) {
                                // Sin id en el servidor: se envía como zonal
                                enviarZonal = true;
                            } else {
                                inspeccion.setIdInspeccionServer(idServer);
                                inspeccionDAO.setIdInspeccionServer(inspeccion);
                            }
                        }
                        boolean conImagen;
                        JsonRespuesta jsonRespuesta;
                        if (enviarZonal) {
                            // The zonal creation sends address data and the export flag; the
                            // regular post sends neither.
                            jsonBorrar = getJsonArrayInspeccion(inspeccion, true, true);
                            jsonRespuesta = sender.enviarJson(jsonBorrar, Constantes.ambiente + "/api/ticket/postZonal");
                            conImagen = false;
                        } else {
                            conImagen = true;
                            jsonBorrar = getJsonArrayInspeccion(inspeccion, false, false);
                            jsonRespuesta = sender.enviarJson(jsonBorrar, Constantes.ambiente + "/api/ticket/post");
                        }
                        resultadoTransmisionImagenesZonales = evaluarResultadoTransmisionZonal(inspeccion,
                                jsonRespuesta.getStatusCode(),
                                jsonRespuesta,
                                conImagen, jsonBorrar
                        );
                        resultadoTransmision = resultadoTransmisionImagenesZonales;
                    }
                }
            }
            // jsonBorrar holds the array of the last inspection sent, or null when nothing was
            // sent. evaluarBorradoInspeccionesZonales archives it for each deleted child, and
            // guardarJson catches a null array without saving anything.
            if (!cerroSesion && resultadoTransmisionImagenesZonales == 200) {
                evaluarBorradoInspeccionesZonales(token,jsonBorrar);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        } catch (UnknownHostException e) {
            resultadoTransmision = 500;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    crearDialogoReintentarAccion(57,
                            0, 0, false, null, false, null, true, null
                    );
                }
            });
        } catch (SocketException e) {
            resultadoTransmision = 500;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    crearDialogoReintentarAccion(57,
                            0, 0, false, null, false, null, true, null
                    );
                }
            });
        } catch (Exception e) {
            resultadoTransmision = 500;
            e.printStackTrace();
        }
    }

    /**
     * Applies the server status to one zonal and returns it unchanged, so any code other than 200
     * stops the caller's loop. A 401 logs out. A 200 stores the ticket id from the body if it was
     * missing, sends the regular ticket when the zonal was created without images, and marks the
     * zonal sent. A 405 shows a toast. A 409 marks the zonal sent and deletes its photos, yet
     * still ends the loop.
     */
    private int evaluarResultadoTransmisionZonal(Inspeccion inspeccion, int statusCode, JsonRespuesta jsonRespuesta,
                                                 boolean conImagen, JSONArray jsonBorrar) {
        switch (statusCode) {
            case 401:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accesoDenegado();
                    }
                });
                cerroSesion = true;
                break;
            case 200:
                int idInspeccionServer = inspeccion.getIdInspeccionServer();
                // A newly created ticket's id comes in the 200 body; a parse error leaves it at 0.
                if (idInspeccionServer == 0) {
                    try {
                        idInspeccionServer = JsonParser.parsearTicketId(jsonRespuesta.getRespuesta());
                        inspeccion.setIdInspeccionServer(idInspeccionServer);
                        inspeccionDAO.setIdInspeccionServer(inspeccion);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // After postZonal, the ticket content still goes through the regular post.
                if (!conImagen) {
                    transmitirZonalSinImagen(inspeccion);
                }
                inspeccionDAO.setEnviada(inspeccion.getId(), true);
                inspeccion.setEnviada(true);
                break;
            case 405:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manager.crearToast(activity.getString(R.string.metodoSinImplementar),
                                CustomToast.TipoMensaje.ERROR);
                    }
                });
                break;
            case 409:
                inspeccionDAO.setEnviada(inspeccion.getId(), true);
                fotoDAO.borrarFotos(inspeccion);
        }
        return statusCode;
    }

    private List<Inspeccion> getListaInspeccionesZonalesPadres() {
        List<Inspeccion> lista = new ArrayList<>();
        for (Inspeccion ins : listaInspecciones) {
            if (ins.esZonal())
                lista.add(ins);
        }
        return lista;
    }

    /**
     * Sends the ticket JSON, with address data, to the regular post endpoint after a zonal
     * creation. An empty array sends nothing and returns 0. A rejected status logs out, and a 500
     * is logged and shown. Returns the status, or 0 when an exception is caught.
     */
    public int transmitirZonalSinImagen(Inspeccion inspeccionZonal) {
        int codigo = 0;
        Token token = AccountUtils.getToken(activity);
        try {
            JSONArray jsonBorrar = getJsonArrayInspeccion(inspeccionZonal, true, false);
            if (jsonBorrar.length() == 0) {
                return 0;
            }
            DataSender sender = new DataSender(token, activity);
            JsonRespuesta jsonRespuesta = sender.enviarJson(jsonBorrar, Constantes.ambiente + "/api/ticket/post");
            codigo = jsonRespuesta.getStatusCode();
            if (!AccountUtils.validarStatusCode(codigo)) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accesoDenegado();
                    }
                });
                cerroSesion = true;
            }
            if (codigo == 500) {
                Log.e("errorJson", jsonRespuesta.getRespuesta());
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manager.crearToast(activity.getString(R.string.errorProcesando),
                                CustomToast.TipoMensaje.ERROR);
                    }
                });
            }
        } catch (Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.crearToast(activity.getString(R.string.errorProcesando),
                            CustomToast.TipoMensaje.ERROR);
                }
            });
            e.printStackTrace();
        }
        return codigo;
    }

    /**
     * Looks for a server ticket id this inspection can reuse. Its siblings are the inspections in
     * lista with the same parent, in list order. The server returns ids for that parent, and at
     * each position i where the sibling holds a different id, that server id is a candidate if no
     * local inspection already uses it. The last candidate wins, and 0 means none. For example,
     * siblings with ids 101 and 0 and a server list [101,102] return 102. Extra server ids throw,
     * which is caught.
     */
    private int evaluarCrearInspeccion(List<Inspeccion> lista, Inspeccion inspeccion) {
        int idInspeccionServer = 0;
        List<Inspeccion> listaHermanas = new ArrayList<>();
        for (Inspeccion ins : lista) {
            if (ins.getIdInspeccionPadre() == inspeccion.getIdInspeccionPadre()) {
                listaHermanas.add(ins);
            }
        }
        Token token = AccountUtils.getToken(activity);
        Downloader downloader = new Downloader(this, token, activity, -1,
                null, null, null);
        try {
            JsonRespuesta jsonRespuesta = downloader.getIdsByPadre(inspeccion.getIdInspeccionPadre());
            int[] idsArray = Generales.getArrayIdsFromRespuesta(jsonRespuesta.getRespuesta());

            for (int i = 0; i < idsArray.length; i++) {
                Inspeccion insEncontrada = listaHermanas.get(i);
                if (insEncontrada.getIdInspeccionServer() != idsArray[i]) {
                    if (!existeIdInspeccion(lista, idsArray[i])) {
                        idInspeccionServer = idsArray[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idInspeccionServer;
    }

    /**
     * Linear search over the local server ids.
     */
    private boolean existeIdInspeccion(List<Inspeccion> lista, int idServer) {
        for (Inspeccion ins : lista) {
            if (ins.getIdInspeccionServer() == idServer)
                return true;
        }
        return false;
    }

    /**
     * For each finished zonal parent whose children are all finished, asks the server to finalize
     * it. On a 200 it marks the parent sent, archives the JSON array once per child, and deletes
     * each child and then the parent. eliminarInspeccion keeps an inspection whose digital act
     * PDFs are unsent, but borrarInspeccion still drops it from the in-memory list.
     */
    private void evaluarBorradoInspeccionesZonales(Token token, JSONArray jsonBorrar) {
        List<Inspeccion> listaPadres = inspeccionDAO.getListaZonalesPadres();
        for (Inspeccion inspeccionPadre : listaPadres) {
            if (inspeccionPadre.isTerminada()) {
                Inspeccion padre = new Inspeccion(inspeccionPadre.getId());
                List<Inspeccion> listaZn = inspeccionDAO.getListaInspeccionesZonalesByPadre(padre);
                if (estanTodosTerminados(listaZn)) {
                    DataSender sender = new DataSender(token, activity);
                    String urlFinalizar = Constantes.ambiente + "/api/ticket/finalizarZonal/";
                    // The finalize endpoint receives the parent's local id.
                    JsonRespuesta jsonRespuesta = sender.finalizarZonal(inspeccionPadre.getId(), urlFinalizar);
                    if (jsonRespuesta.getStatusCode() == 200) {
                        inspeccionDAO.setEnviada(inspeccionPadre.getId(), true);
                        for (Inspeccion inspeccionZonal : listaZn) {
                            guardarJson(jsonBorrar);
                            eliminarInspeccion(inspeccionZonal);
                            borrarInspeccion(inspeccionZonal);
                        }
                        eliminarInspeccion(padre);
                        borrarInspeccion(padre);
                    }
                }
            }
        }
    }

    /**
     * Returns true for an empty list, so a parent without children counts as finished.
     */
    private boolean estanTodosTerminados(List<Inspeccion> listaZn) {
        boolean terminado = true;
        for (Inspeccion ins : listaZn) {
            if (!ins.isTerminada())
                terminado = false;
        }
        return terminado;
    }

    /**
     * Builds a one-element array with the export JSON of an inspection. The ticket id is the
     * server id when set, otherwise the local id. Address fields (street dataset, door number and
     * parent id) are added only when direccionModificada or the inspection's own flag is set, and
     * an unknown street becomes a Dataset with id 0. The plate is sent only for vehiculo entities.
     * Sets tieneFoto as a side effect.
     */
    private JSONArray getJsonArrayInspeccion(Inspeccion inspeccion, boolean direccionModificada, boolean flagExportacion) throws Exception {

        JSONArray jsonArray = new JSONArray();

        Dataset village = null;
        String numeroPuerta = null, patente;

        List<Foto> fotos = fotoDAO.getFotos(inspeccion);
        fotos = validarFotos(fotos);

        tieneFoto = true;
        if (fotos.isEmpty()) {
            tieneFoto = false;
        }

        List<CategoriaRespuesta> categoriaRespuestas = respuestaDAO.getListaCategoriaRespuesta(inspeccion);
        List<Falta> listaFaltas = faltaDAO.getListaFaltasTransmision(inspeccion, false);
        List<Falta> listaFaltasPropias = faltaDAO.getListaFaltasTransmision(inspeccion, true);
        List<ActividadComercial> actividadesComerciales = inspeccionDAO.getActividadesComerciales(inspeccion);

        int idTicket = inspeccion.getId();

        if (inspeccion.getIdInspeccionServer() != 0)
            idTicket = inspeccion.getIdInspeccionServer();

        int idPadre = 0;
        if (direccionModificada || inspeccion.esDireccionModificada()) {
            idPadre = inspeccion.getIdInspeccionPadre();
            String localidad = inspeccion.getDomicilio().getNombreCalle();

            Dataset dataset = datasetDAO.getDataSet("Calle", localidad);

            if (dataset != null) {
                village = dataset;
            } else {
                village = new Dataset(0, "Calle", localidad);
            }
            numeroPuerta = String.valueOf(inspeccion.getDomicilio().getNumeroPuerta());
        }

        if (inspeccion.getTipoEntidad().equalsIgnoreCase("vehiculo")) {
            patente = inspeccion.getPatente();
        } else {
            patente = null;
        }

        int resultadoInspeccion = inspeccionDAO.getResultadoInspeccion(inspeccion);

        // validarActas runs only when the checklist is complete, because && short-circuits; both
        // must hold for the completeness flag.
        boolean esChecklistCompleto = inspeccionDAO.esChecklistCompleto(inspeccion);
        jsonArray.put(JsonParser.exportarJson(categoriaRespuestas, idTicket, idPadre, listaFaltas, listaFaltasPropias,
                tieneFoto, flagExportacion, esChecklistCompleto && faltaDAO.validarActas(inspeccion, datasetDAO, activity),
                fotos, fotoDAO, village, numeroPuerta, actividadesComerciales, direccionModificada, patente,
                resultadoInspeccion, inspeccion.getNumActaDGAI(), activity));

        return jsonArray;
    }

    /**
     * Main send pass, run on a worker thread, after old files are cleaned. When finished tickets
     * exist, each inspection in a snapshot of the list is handled: returned non-zonal tickets are
     * returned on the server, and finished non-zonal ones send their photos and then their JSON.
     * Without finished tickets, it goes straight to evaluarSincronizacion. At the end, if there
     * was no logout and every result is 200, evaluarSincronizacion runs unless a download has
     * already started.
     */
    public void transmitirInspecciones() {
        eliminarInspeccionesViejas();
        inspeccionesAborrar = new ArrayList<Inspeccion>();
        List<Inspeccion> inspeccionesDevueltas = new ArrayList<>();
        borrarTickets = false;
        sincronizacionInProgress = false;
        int codigoResultadoImagenes = 200;
        Token token = AccountUtils.getToken(activity);
        JsonRespuesta respuesta;
        // A snapshot is needed because successful sends remove inspections from listaInspecciones
        // during the loop.
        List<Inspeccion> listaInspeccion = new ArrayList<>(listaInspecciones);

        try {
            cerroSesion = false;
            if (tieneTicketsTerminados(false)) {
                for (Inspeccion i : listaInspeccion) {
                    if (cerroSesion || codigoResultadoImagenes != 200) {
                        dismissProgressBar(activity);
                        break;
                    }
                    // Looked up in the live list to get the current object.
                    final Inspeccion inspeccion = getInspeccion(i.getId());

                    // Returned tickets are sent back to the server; the ones the server accepts
                    // are collected.
                    if (inspeccion.isDevuelta() && !inspeccion.esZonal()) {
                        boolean borradoEnWs = devolverTicketWS(inspeccion.getId());
                        if (borradoEnWs) {
                            inspeccionesDevueltas.add(inspeccion);
                        }

                    } else if (inspeccionDAO.esTerminada(inspeccion) && !inspeccion.isDevuelta() && !inspeccion.esZonal()) {
                        // Photos are uploaded before the JSON. A 500 shows the pending-photo
                        // dialog, writes a log and stops the loop.
                        codigoResultadoImagenes = transmitirImagenes(inspeccion);

                        if (codigoResultadoImagenes == 500) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mostrarImagesSinTransmitir(inspeccion, null);
                                    try {
                                        FileManager.crearLog(activity, "Error transmitiendo imagenes del ticket: " + "internal server error" + " \n", String.valueOf(inspeccion.getId()));
                                    } catch (IOException e) {
                                        manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                                    } catch (Exception e) {
                                        manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                                    }
                                }
                            });
                            break;
                        }

                        // transmitirImagenes already reported the 502 with a dialog, so only the
                        // log is written before stopping.
                        if (codigoResultadoImagenes == 502) {
                            try {
                                FileManager.crearLog(activity, "Error transmitiendo imagenes del ticket: " + "bad gateway" + " \n", String.valueOf(inspeccion.getId()));
                            } catch (IOException e) {
                                manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                            }
                            break;
                        }

                        // The two-argument builder sends the local id and no export flag, unlike
                        // the zonal path.
                        JSONArray jsonInspeccion = getJsonArrayInspeccion(inspeccion, false);

                        try {
                            String jsonLog = jsonInspeccion.toString() + "\n";
                            FileManager.crearLog(activity, "Transmitiendo ticket... " + "\nJson enviado: " + " \n" + jsonLog, String.valueOf(inspeccion.getId()));
                        } catch (IOException e) {
                            manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                        }

                        // Nothing is posted after a logout or for an empty array.
                        if (!cerroSesion && jsonInspeccion.length() != 0) {
                            DataSender ds = new DataSender(token, activity);
                            respuesta = ds.enviarJson(jsonInspeccion, Constantes.ambiente + "/api/ticket/post");
                            respuesta.getStatusCode();
                            // The mapped result also feeds the final synchronization check; every
                            // code other than 200 becomes 500 or 502.
                            resultadoTransmision = evaluarResultadoTransmision(inspeccion, respuesta, jsonInspeccion);
                        }
                    }
                }

            } else {
                // Without finished tickets, zonals and the optional download proceed directly.
                evaluarSincronizacion();
            }

            if (!cerroSesion) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });

                // resultadoTransmision is not reset at the start of this method, so a value left
                // by an earlier pass also counts here until a send in this pass replaces it.
                if (!sincronizacionInProgress && codigoResultadoImagenes == 200 && resultadoTransmisionImagenesZonales == 200 && resultadoTransmision == 200  ) {
                    evaluarSincronizacion();
                }
            }
        } catch (UnknownHostException ex) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    crearDialogoReintentarAccion(57, 0, 0, false, null, false, null, true, null);
                }
            });
        } catch (SocketException ex) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    crearDialogoReintentarAccion(57, 0, 0, false, null, false, null, true, null);
                }
            });
        } catch (JSONException c) {
            c.printStackTrace();

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.crearToast(activity.getString(R.string.errorProcesandoDatos), CustomToast.TipoMensaje.ERROR);
                    dismissProgressBar(activity);
                }
            });
        } catch (Exception e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.crearToast(activity.getString(R.string.sinConexion), CustomToast.TipoMensaje.WARN);
                    dismissProgressBar(activity);
                }
            });
        }
    }

    /**
     * Maps the post status for one ticket. A 200 archives the JSON, writes a log, deletes the
     * ticket locally and returns 200. A 401 logs out. A 409, meaning the ticket belongs to another
     * user, deletes its photos, archives it, deletes it and then runs evaluarSincronizacion. A 500
     * logs the server text, and a 502 shows a retry dialog with the server message. Every code
     * other than 200 and 502 returns 500.
     */
    private int evaluarResultadoTransmision(final Inspeccion inspeccion, final JsonRespuesta respuesta, JSONArray jsonInspeccion) {
        switch (respuesta.getStatusCode()) {
            case 200:
                guardarJson(jsonInspeccion);
                try {
                    FileManager.crearLog(activity, "Ticket enviado" + "\n", String.valueOf(inspeccion.getId()));
                } catch (IOException e) {
                    manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                } catch (Exception e) {
                    manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                }
                eliminarInspeccion(inspeccion);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                    }
                });
                return 200;
            case 401:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        accesoDenegado();
                    }
                });

                cerroSesion = true;
                return 500;
            case 409:
                fotoDAO.borrarFotos(inspeccion);
                guardarJson(jsonInspeccion);
                eliminarInspeccion(inspeccion);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyDataSetChanged();
                        try {
                            FileManager.crearLog(activity, "El ticket no pertenece al usuario" + "\n", String.valueOf(inspeccion.getId()));
                        } catch (IOException e) {
                            manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                        } catch (Exception e) {
                            manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                        }
                    }
                });
                evaluarSincronizacion();
                return 500;
            case 500:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        manager.crearToast(activity.getString(R.string.errorProcesando), CustomToast.TipoMensaje.ERROR);
                        try {
                            String respuestaMensaje = respuesta.getRespuesta() + "\n";
                            FileManager.crearLog(activity, "Error transmitiendo ticket: " + "internal server error" + "\n" + respuestaMensaje, String.valueOf(inspeccion.getId()));
                        } catch (IOException e) {
                            manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                        } catch (Exception e) {
                            manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                        }

                    }
                });
                return 500;
            case 502:
                // The server text is preferred for the dialog; a null or empty body falls back to
                // the generic processing error.
                final String mensajeError = (respuesta.getRespuesta() != null && !respuesta.getRespuesta().isEmpty()) ? respuesta.getRespuesta() : activity.getString(R.string.errorProcesando);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String respuestaMensaje = respuesta.getRespuesta() + "\n";
                            FileManager.crearLog(activity, "Error transmitiendo ticket: " + "bad gateway" + "\n" + respuestaMensaje, String.valueOf(inspeccion.getId()));
                        } catch (IOException e) {
                            manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                        } catch (Exception e) {
                            manager.crearToast(activity.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
                        }

                        dismissProgressBar(activity);
                        crearDialogoErrorDgai(mensajeError, inspeccion.getId(), inspeccion);
                    }
                });
                return 502;
        }
        return 500;
    }

    /**
     * Runs only when no inspection is left unsent. Zonals are sent first, then a ticket download
     * starts if the user asked for one and the zonal pass ended with 200. The grid is refreshed in
     * either case.
     */
    private void evaluarSincronizacion() {
        if (inspeccionDAO.getCantidadInspeccionesSinEnviar() == 0) {
            try {
                transmitirZonales();
                // transmitirZonales resets resultadoTransmision to 200 when it starts, so this
                // check reads the result of the zonal pass.
                if (checkBoxDescargarTickets.isChecked() && resultadoTransmision == 200) {
                    sincronizacionInProgress = true;
                    iniciarSincronizacion();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Deletes an inspection from the database, the list, its faltas and the disk. If it still
     * holds an unsent digital act PDF, it only shows an error and keeps everything.
     */
    public void eliminarInspeccion(Inspeccion inspeccion) {
        boolean fotosSinEnviar = poseeFotoActaDigital(fotoDAO.getFotosSinEnviar(inspeccion));

        if (fotosSinEnviar) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    manager.crearToast(activity.getString(R.string.conActasDigitales), CustomToast.TipoMensaje.ERROR);
                }
            });
        } else {
            inspeccionDAO.borrarInspeccion(inspeccion);
            borrarInspeccion(inspeccion);
            faltaDAO.borrarFalta(inspeccion);
            try {
                FileManager.borrarInspeccion(inspeccion.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Two-argument form. Its content matches the three-argument builder, except that it always
     * sends the local id and sets the export flag to false.
     */
    private JSONArray getJsonArrayInspeccion(Inspeccion inspeccion, boolean direccionModificada) throws Exception {

        JSONArray jsonArray = new JSONArray();

        Dataset village = null;
        String numeroPuerta = null, patente;

        List<Foto> fotos = fotoDAO.getFotos(inspeccion);
        fotos = validarFotos(fotos);

        tieneFoto = true;
        if (fotos.isEmpty()) {
            tieneFoto = false;
        }

        List<CategoriaRespuesta> categoriaRespuestas = respuestaDAO.getListaCategoriaRespuesta(inspeccion);
        List<Falta> listaFaltas = faltaDAO.getListaFaltasTransmision(inspeccion, false);
        List<Falta> listaFaltasPropias = faltaDAO.getListaFaltasTransmision(inspeccion, true);
        List<ActividadComercial> actividadesComerciales = inspeccionDAO.getActividadesComerciales(inspeccion);

        int idPadre = 0;
        if (direccionModificada || inspeccion.esDireccionModificada()) {
            idPadre = inspeccion.getIdInspeccionPadre();
            String localidad = inspeccion.getDomicilio().getNombreCalle();

            Dataset dataset = datasetDAO.getDataSet("Calle", localidad);

            if (dataset != null) {
                village = dataset;
            } else {
                village = new Dataset(0, "Calle", localidad);
            }
            numeroPuerta = String.valueOf(inspeccion.getDomicilio().getNumeroPuerta());
        }

        if (inspeccion.getTipoEntidad().equalsIgnoreCase("vehiculo")) {
            patente = inspeccion.getPatente();
        } else {
            patente = null;
        }

        int resultadoInspeccion = inspeccionDAO.getResultadoInspeccion(inspeccion);

        boolean esChecklistCompleto = inspeccionDAO.esChecklistCompleto(inspeccion);
        jsonArray.put(JsonParser.exportarJson(categoriaRespuestas, inspeccion.getId(), idPadre, listaFaltas, listaFaltasPropias,
                tieneFoto, false, esChecklistCompleto && faltaDAO.validarActas(inspeccion, datasetDAO, activity),
                fotos, fotoDAO, village, numeroPuerta, actividadesComerciales, direccionModificada, patente,
                resultadoInspeccion, inspeccion.getNumActaDGAI(), activity));

        return jsonArray;
    }

    private void eliminarInspeccionesViejas() {
        FileManager.limpiarInspecciones(inspeccionDAO);
    }

    /**
     * Uploads, one by one, the unsent photos whose questions are still visible. A 200 with a
     * non-empty array stores IdArchivo and marks the photo sent; an empty array leaves it pending.
     * Other codes end the method. A 401 logs out but returns 200. A 403 or an unknown code returns
     * 500 silently. A 500 shows a toast, and a 502 shows the pending-photo dialog with the server
     * message and returns 502. Any exception returns 500, and no photos returns 200.
     */
    public int transmitirImagenes(Inspeccion inspeccion) {

        List<Foto> fotos = fotoDAO.getFotosSinEnviar(inspeccion.getId());
        fotos = validarFotos(fotos);
        Token token = AccountUtils.getToken(activity);

        try {
            for (int i = 0; i < fotos.size(); i++) {
                Foto foto = fotos.get(i);
                DataSender ds = new DataSender(token, activity);
                final JsonRespuesta respuesta = ds.subirArchivoFoto(foto, activity);

                final int codigo = respuesta.getStatusCode();

                switch (codigo) {
                    case 200:

                        JSONArray jsonArray = new JSONArray(respuesta.getRespuesta());
                        if (jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            int idArchivo = jsonObject.getInt("IdArchivo");
                            foto.setIdArchivo(idArchivo);
                            fotoDAO.setEnviada(foto, true);
                        }
                        break;
                    case 401:
                        cerroSesion = true;
                        cerrarSesion();
                        // el corte de la transmisión queda a cargo de cerroSesion
                        return 200;
                    case 403:
                        return 500;
                    case 500:
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                manager.crearToast(activity.getString(R.string.errorFilseServer), CustomToast.TipoMensaje.ERROR);
                            }
                        });
                        return 500;
                    case 502:
                        mostrarCartelImagenesSinTransmitir = false;
                        Log.e("ErrorEvaluandoResultado", respuesta.getRespuesta());
                        final String mensajeError = (respuesta.getRespuesta() != null && !respuesta.getRespuesta().isEmpty()) ? respuesta.getRespuesta() : activity.getString(R.string.errorProcesando);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgressBar(activity);
                                mostrarImagesSinTransmitir(inspeccion, mensajeError);
                            }
                        });
                        return 502;
                    default:
                        return 500;
                }
            }
        } catch (Exception e) {
            return 500;
        }
        return 200;
    }
	
	 /**
	  * Shows a retry dialog for a 502, with the server text as the heading and a fixed retry hint.
	  * Any earlier instance is dismissed first, so only one stays open. Retry uses code 57 with
	  * the inspection and its id.
	  */
	 private void crearDialogoErrorDgai(String respuesta, int id, Inspeccion inspeccion) {
	    	if (dialogErrorDgai != null) {
	    		dialogErrorDgai.dismiss();
	    	}	    	
	    	LayoutInflater factory = LayoutInflater.from(activity);
	    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        LinearLayout layoutExterno = new LinearLayout(activity);
	        layoutExterno.setOrientation(LinearLayout.HORIZONTAL);
	        layoutExterno.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	        layoutExterno.setVerticalGravity(Gravity.CENTER);
	        LinearLayout layoutTextos = new LinearLayout(activity);
	        layoutTextos.setOrientation(LinearLayout.VERTICAL);
	        layoutTextos.setGravity(Gravity.LEFT);
	        layoutTextos.setVerticalGravity(Gravity.CENTER);
	        TextView textViewTitulo = new TextView(activity);
	        textViewTitulo.setText(respuesta);
	        textViewTitulo.setTextSize(20);
	        textViewTitulo.setPadding(0, 10, 0, 0);
	        textViewTitulo.setGravity(Gravity.LEFT);
	        layoutTextos.addView(textViewTitulo);
	        TextView textViewMensaje = new TextView(activity);
	        textViewMensaje.setText(R.string.reintenteSincronizacion);
	        textViewMensaje.setTextSize(19);
	        textViewMensaje.setGravity(Gravity.LEFT);
	        textViewMensaje.setPadding(0, 13, 0, 6);
	        layoutTextos.addView(textViewMensaje);        
	    	builder.setView(layoutExterno);    	
	    	ImageView advertencia = new ImageView(activity);
	    	advertencia.setPadding(7, 0, 7, 0);
	    	ActionBar.LayoutParams imagenParams = new ActionBar.LayoutParams(70, 70);
	    	advertencia.setLayoutParams(imagenParams);
	    	imagenParams.gravity = Gravity.LEFT;
	        // Context.getDrawable(int) is available from API level 21.
	        advertencia.setImageDrawable(activity.getDrawable(R.drawable.atention));
	        layoutExterno.addView(advertencia);
	        layoutExterno.addView(layoutTextos);
	        DialogoListener negativo = new DialogoListener(3,this);
	        DialogoListener positivo = new DialogoListener(57,this);
	        positivo.setInspeccion(inspeccion);
	        positivo.setIdTicket(id);
	        builder.setNegativeButton(activity.getString(R.string.cancelar), negativo);
	        builder.setPositiveButton(activity.getString(R.string.reintentar), positivo);
	        View customTitle = factory.inflate(R.layout.dialog_title, null);  
	        setCustomDialogText(customTitle , R.id.titulo_dialogo, inspeccion.getAlias());
	        builder.setCustomTitle(customTitle);
	        dialogErrorDgai = builder.create();
	        // Buttons are styled after show(), once getButton returns them.
	        dialogErrorDgai.show();
	        Button botonNegativo = dialogErrorDgai.getButton(AlertDialog.BUTTON_NEGATIVE);
	        Button botonPositivo = dialogErrorDgai.getButton(AlertDialog.BUTTON_POSITIVE);
	        setCustomDialogButton(botonNegativo);
	        setCustomDialogButton(botonPositivo);
	    }
	 
	/**
	 * Builds the photo list view used by the pending and skip dialogs. The local adapter hides the
	 * grid adapter field.
	 */
	private View getFotoListView (Inspeccion inspeccion, List<Foto> listaFotos, LayoutInflater factory) {
		View vista = factory.inflate(R.layout.listview_foto_sin_enviar, null);
		ListView listView = (ListView) vista.findViewById(R.id.listviewFotosSinEnviar);
		ListViewFotoAdapter adapter = new ListViewFotoAdapter(activity, listaFotos, this, inspeccion);
		manager.setAdapter(listView, adapter);
		adapter.notifyDataSetChanged();
		
		return vista;
		
	}
		
	/**
	 * Shows the pending-photo dialog while visible unsent photos remain. With none left, it
	 * restarts the send thread with code 4 and setEvaluarProgress(false).
	 */
	public void mostrarImagesSinTransmitir (Inspeccion inspeccion, String mensaje) {
		List<Foto> listaFotos = fotoDAO.getFotosSinEnviar(inspeccion);
		List<Foto> fotosValidadas = validarFotos(listaFotos);

		if (!fotosValidadas.isEmpty()) {
			crearDialogoImagenesSinTransmitir(inspeccion, fotosValidadas, mensaje);

		}else{
			threadServicios = new IniciarServicioThread(this, 4);
			threadServicios.setEvaluarProgress(false);
			threadServicios.execute();
		}
	}
	
	/**
	 * Offers cancel, retry with code 57, and skip with code 53 plus the photo list. Skip is
	 * disabled, and an error line shown, when mandatory photos are unsent or a digital act PDF is
	 * among them.
	 */
	private void crearDialogoImagenesSinTransmitir(Inspeccion inspeccion, List<Foto> listaFotos, String mensaje) {
		LayoutInflater factory = LayoutInflater.from(activity);
		View vista = getFotoListView(inspeccion, listaFotos, factory);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		if (mensaje != null) {
			builder.setMessage(mensaje);
		}
		builder.setView(vista);        
		DialogoListener negativo = new DialogoListener(3,this);
		DialogoListener positivo = new DialogoListener(57,this);
		positivo.setInspeccion(inspeccion);
		DialogoListener neutral = new DialogoListener(53,this);
		neutral.setInspeccion(inspeccion);
		neutral.setListaFotos(listaFotos);
		builder.setNegativeButton(activity.getString(R.string.cancelar), negativo);
		builder.setPositiveButton(activity.getString(R.string.reintentar), positivo);				
		builder.setNeutralButton(activity.getString(R.string.omitir), neutral);
		View customTitle = factory.inflate(R.layout.dialog_title, null);  
		setCustomDialogText(customTitle , R.id.titulo_dialogo, inspeccion.getAlias());
		builder.setCustomTitle(customTitle);
		AlertDialog dialog = builder.create();
		dialog.show();
		Button botonNegativo = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		Button botonPositivo = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		Button botonNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		if (fotoDAO.poseeObligatoriasSinTransmitir(inspeccion) || poseeFotoActaDigital(listaFotos)) {
			botonNeutral.setEnabled(false);
			vista.findViewById(R.id.textViewMensajeError).setVisibility(View.VISIBLE);
		}

		setCustomDialogButton(botonNegativo);
		setCustomDialogButton(botonPositivo);
		setCustomDialogButton(botonNeutral);
	}
	
	/**
	 * True when any photo belongs to a digital falta and its path ends in .pdf; the extension
	 * check is case sensitive.
	 */
	private boolean poseeFotoActaDigital(List<Foto> listaFotos){
		for (Foto foto : listaFotos) {
			if (foto.getFalta() !=null) {
				if (foto.getFalta().isDigital() && foto.getPath().endsWith(".pdf")) {
					return true;
				}
			}		
		}
		return false;
	}
	
	private void setCustomDialogButton (Button button) {
		button.setBackgroundResource(R.drawable.boton_dialogo);
		button.setTextSize(20);
		button.setTypeface(null, Typeface.BOLD);
	}
	
    /**
     * Copies each photo's parent server id from the database, so uploads for duplicated or zonal
     * tickets can use it.
     */
    private void evaluarIdTicketServidor(List<Foto> fotos){
		for (Foto foto : fotos) {
			foto.setIdInspeccionServer(inspeccionDAO.getIdInspeccionServer(foto.getIdInspeccion()));
		}
	}
	private void evaluarBorradoInspeccionesZonales(int idTicket , JSONArray array) {
		int idLocal = inspeccionDAO.getIdInspeccion(idTicket);
		inspeccionDAO.setEnviada(idLocal,true);
		int idInspeccionPadre = inspeccionDAO.getIdInspeccionPadre(idLocal);
		
	    int cantidadHijas = inspeccionDAO.getCantidadHijas(idInspeccionPadre);		
		int hijasEnviadas = inspeccionDAO.getCandidadHijasEnviadas(idInspeccionPadre);		
		// Once every child inspection has been sent, the parent and its zonal inspections are removed
		if (cantidadHijas == hijasEnviadas) {
			Inspeccion inspeccionPadre = new Inspeccion(idInspeccionPadre);
			eliminarInspeccion(inspeccionPadre);
			borrarInspeccion(inspeccionPadre);
			List<Inspeccion> listaZonales = inspeccionDAO.getListaInspecciones(new Inspeccion(idInspeccionPadre));
			for (Inspeccion zonal : listaZonales) {
				guardarJson(array);
				eliminarInspeccion(zonal);
				
			}
		}
	}
	
	/**
	 * Removes in place the photos attached to questions that are no longer shown, and returns the
	 * same list, so the caller's list changes too. Photos attached to anything other than a
	 * question are kept. Removal happens after the scan to avoid ConcurrentModificationException.
	 */
	private List <Foto> validarFotos (List<Foto> listaFotos) {

		List<Foto> fotosBorrados = new ArrayList<Foto>();

		for (Foto foto: listaFotos) {
			if (foto.getAsociadaA().equalsIgnoreCase("Pregunta")) {				
				boolean mostrar = validarFoto(foto);
				if (!mostrar) {
					fotosBorrados.add(foto);
				}
				continue;				
			}
		}

		for (Foto fotoBorrada : fotosBorrados) {
			listaFotos.remove(fotoBorrada);
		}
		
		return listaFotos;
	}
	
	/**
	 * Decides whether a question photo still applies. A missing question or category keeps the
	 * photo, and a hidden question or category drops it. Ancestors are then checked upward while
	 * the current ancestor's parent id is not 0. For example, with a question in C3, whose parent
	 * is C2, whose parent is C1 with parent 0, C3 and C2 are checked and the walk ends at C1.
	 */
	private boolean validarFoto(Foto foto) {
		Pregunta pregunta = preguntaDAO.getPregunta(foto.getIdPregunta(), foto.getIdPreguntaSecuencial(), foto.getIdInspeccion());		
		if (pregunta != null) {			
			boolean estaMostrada = pregunta.mostrar();
			if (!estaMostrada) {
				return false;
			} else {
				Categoria categoriaPregunta = categoriaDAO.getCategoria(pregunta.getIdCategoria(),pregunta.getIdCategoriaSecuencial(),  foto.getIdInspeccion());
				if (categoriaPregunta != null) {
					estaMostrada = categoriaPregunta.isMostrar();
					if (estaMostrada) {
						 Categoria categoriaPadre = categoriaDAO.getCategoria(categoriaPregunta.getIdCategoriaPadre(), categoriaPregunta.getIdCategoriaPadreSecuencial() , foto.getIdInspeccion());
						 while (categoriaPadre != null && categoriaPadre.getIdCategoriaPadre() != 0) {
							 estaMostrada = categoriaPadre.isMostrar();
							 if (estaMostrada) {
								 categoriaPadre = categoriaDAO.getCategoria(categoriaPadre.getIdCategoriaPadre(), categoriaPadre.getIdCategoriaPadreSecuencial(), foto.getIdInspeccion());
							 } else {
								 return false;
							 }
						 }			
					} else {
						return false;
					}
				}				
			}
		}
		return true;
	}
	
	 private boolean transmitirImagenSinGUID(Foto foto, boolean evaluarExito, Token token, boolean borrarFoto, Inspeccion inspeccion, JSONArray jSONArray, boolean enviarInspeccion) throws Exception {
	    	DataSender dataSender = new DataSender(token ,activity);
	    	final JsonRespuesta	respuesta = dataSender.enviarImagen(foto,evaluarExito,activity,borrarFoto,false);
	    	final int statusCode = respuesta.getStatusCode();
			switch (statusCode) {
			case 200:
				if (!borrarFoto) {
					fotoDAO.setEnviada(foto, true);
					if (evaluarExito) {
						if (enviarInspeccion) {							
							inspeccionDAO.setEnviada(inspeccion.getId(), true);
							inspeccion.setEnviada(true);
						} else {
							inspeccionDAO.borrarInspeccion(inspeccion);
							listaInspecciones.remove(inspeccion);
							faltaDAO.borrarFalta(inspeccion);
							try {
								guardarJson(jSONArray);
								FileManager.borrarInspeccion(inspeccion.getId());
							} catch (Exception e) {
								e.printStackTrace();
							}
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									adapter.notifyDataSetChanged();
									
								}
							});		
							return false;
						}
					}
				}
				return false;
			case 404:
				resultadoTransmision = 500;
				return true;
			case 502:
				resultadoTransmision = 502;
				mostrarCartelImagenesSinTransmitir = false;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissProgressBar(activity);
						crearDialogoErrorDgai(respuesta.getRespuesta(), inspeccion.getId(),inspeccion);  						
					}
				});	    								
				return true;
			}		
			return false;		 		
	    }
    
	/**
	 * Replaces the placeholder with a visible checkbox, checked by default, whose state later
	 * decides whether tickets are downloaded after sending. Accept uses code 42.
	 */
	public void crearDialogoSincronizacion(){
		  	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        	builder.setTitle(activity.getString(R.string.atencion));
        	builder.setMessage(activity.getString(R.string.deseaSincronizar));
        	checkBoxDescargarTickets = new CheckBox(activity);
        	checkBoxDescargarTickets.setText(R.string.descargarInspecciones);
        	checkBoxDescargarTickets.setChecked(true);
        	checkBoxDescargarTickets.setPadding(35, 15 , 35, 15);
        	builder.setView(checkBoxDescargarTickets);
        	DialogoListener dialogo = new DialogoListener(42,this);
        	builder.setNegativeButton(activity.getString(R.string.cancelar), null);
        	builder.setPositiveButton(activity.getString(R.string.aceptar), dialogo);
        	AlertDialog dialog = builder.create();
        	dialog.show();    
	}
	/**
	 * With a connection, it sends first (code 4) when the list is non-empty and finished tickets
	 * exist; otherwise it downloads when the box is checked or reConexion is set. Offline, it
	 * shows the code 57 retry with the force flag.
	 */
	public void iniciarThreadSincronizacion(boolean reConexion){
		if (HttpConnection.estaConectado(activity)) {
			if (!listaInspecciones.isEmpty() && tieneTicketsTerminados(true)) {
				threadServicios  = new IniciarServicioThread(this,4);
				threadServicios.execute();
			} else  if (checkBoxDescargarTickets.isChecked() || reConexion) {
				iniciarSincronizacion();
			}	
		} else {
			crearDialogoReintentarAccion(57, 0, 0, false, null, false, null, true,null);			
		} 
	}
	
	/**
	 * The boolean goes to the DAO count query; any count above 0 gives true.
	 */
	private boolean tieneTicketsTerminados(boolean soloTicketsTerminados) {
		int cantidadTicketsTerminados = inspeccionDAO.getCantidadTicketsTerminados(soloTicketsTerminados);
		if (cantidadTicketsTerminados > 0) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * Downloads tickets with code 1, without refreshing the datasets.
	 */
	public void iniciarThreadSolicitud() {  
		if (HttpConnection.estaConectado(activity)) {
    		threadServicios  = new IniciarServicioThread(this,1);
    		threadServicios.execute();
    	} else {
    		manager.crearToast(activity.getString(R.string.sinConexion),CustomToast.TipoMensaje.WARN);    		
    	}
    }
    
    /**
     * Passes the default answer through Generales.evaluarCondicion for types outside Numero,
     * Selector, Radio, Multiple, Booleano, Parrafo, Texto and Decimal. Any exception, including a
     * null type, returns the input unchanged.
     */
    public String getValorPorDefault(String respuesta, TipoRespuesta tipoRespuestaObjeto) {
    	String tipoDeRespuesta= null;
		try {
			tipoDeRespuesta = tipoRespuestaObjeto.getTipoRespuesta();
			if (!tipoDeRespuesta.equalsIgnoreCase("Numero") &&
	        		!tipoDeRespuesta.equalsIgnoreCase("Selector") &&
	        		!tipoDeRespuesta.equalsIgnoreCase("Radio") && 
	        		!tipoDeRespuesta.equalsIgnoreCase("Multiple") &&
	        		!tipoDeRespuesta.equalsIgnoreCase("Booleano") &&
	        		!tipoDeRespuesta.equalsIgnoreCase("Parrafo") &&
	        		!tipoDeRespuesta.equalsIgnoreCase("Texto") &&
	        		!tipoDeRespuesta.equalsIgnoreCase("Decimal")) {
				respuesta = Generales.evaluarCondicion(respuesta);

			}
		} catch (Exception e) {
			
		}
		return respuesta;
    }
    
   /**
    * Logs out on the server from a worker thread. A 200 or a 401 ends the local session. A 403
    * shows the server text and starts a synchronization as if reconnecting, and a 500 shows the
    * text. Network and other errors show a toast. In every path, the spinner is closed at the end
    * through code 18.
    */
   public void cerrarSesionWS () {
	   activity.runOnUiThread(new Runnable() {
			public void run() {
		    	try {
					checkearProgressBar(18, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	  

		final Token tokenServidor = AccountUtils.getToken(activity);
		try {
			DataSender dataSender = new DataSender (tokenServidor, activity);
			final JsonRespuesta respuesta = dataSender.cerrarSesion(); 
			int statusCode	=	respuesta.getStatusCode();
			switch (statusCode) {
			case 200:
				cerrarSesion();
				break;
			case 401 :
				cerrarSesion();
				break;
			case 403 :
				activity.runOnUiThread(new Runnable() {
					public void run() {
						manager.crearToast(respuesta.getRespuesta(),CustomToast.TipoMensaje.WARN);
						iniciarThreadSincronizacion(true);
					}
				});	 
				break;
			case 500:
				activity.runOnUiThread(new Runnable() {
					public void run() {
						manager.crearToast(respuesta.getRespuesta(),CustomToast.TipoMensaje.WARN);
					}
				});	
				break;	
			}	
		} catch (UnknownHostException e) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					manager.crearToast(activity.getString(R.string.sinConexion),CustomToast.TipoMensaje.WARN);
				}
			});
		} catch (ConnectTimeoutException e) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					manager.crearToast(activity.getString(R.string.sinConexion),CustomToast.TipoMensaje.WARN);
				}
			});
		} catch (TimeoutException e) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					manager.crearToast(activity.getString(R.string.sinConexion),CustomToast.TipoMensaje.WARN);
				}
			});
		} catch (SocketException e) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					manager.crearToast(activity.getString(R.string.sinConexion),CustomToast.TipoMensaje.WARN);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					manager.crearToast(activity.getString(R.string.noSePudoCerrarSesion),CustomToast.TipoMensaje.ERROR);
				}
			});
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				actualizarDatosProgressBar(0, true, null, 18,null);
			}
		});	    	
  }
   
    /**
     * Asks the server for new tickets of the given type on a worker thread, after unchecking the
     * download box. A message parsed from the body is used in the toasts. A 200 or 403 starts a
     * synchronization, a 401 logs out, and a 500 shows the message. Network errors offer retry
     * code 18 with the type. With type -1 nothing is requested and the spinner-closing call is not
     * posted.
     */
    public void iniciarSolicitud (final int tipoDeTicket){	    	
    	activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					checkearProgressBar(5, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	    		
    	final Token tokenServidor = AccountUtils.getToken(activity);
    	checkBoxDescargarTickets.setChecked(false);
    	if (tipoDeTicket != -1) {
    		try {
    			Downloader downloader = new Downloader(logica,tokenServidor,activity,5,null,null,null);
    			final JsonRespuesta respuesta = downloader.solicitarTickets(tipoDeTicket);
    			String parsedResponse = "";
    			// An empty body skips parsing and leaves the message empty; a 401 then uses the
    			// ticket-request error text.
    			if (!respuesta.getRespuesta().isEmpty()) {
    				parsedResponse = JsonParser.parsearJsonRespuesta(new JSONObject(respuesta.getRespuesta()));
    			}
    			final String response = parsedResponse;	    				
    			final int statusCode = respuesta.getStatusCode();
    			switch (statusCode) {
    			case 200:
    				iniciarThreadSincronizacion(true);
    				activity.runOnUiThread(new Runnable() {
    					public void run() {
    						manager.crearToast(response,CustomToast.TipoMensaje.OK);
    					}
    				});	   
    				break;
    			case 403:	
    				activity.runOnUiThread(new Runnable() {
    					public void run() {	
    						manager.crearToast(response,CustomToast.TipoMensaje.WARN);
    						iniciarThreadSincronizacion(true);
    					}
    				});	   			
    				break;
    			case 401:	
    				activity.runOnUiThread(new Runnable() {
    					public void run() {	
    						if (response.isEmpty()) {
    							String mensajeError = activity.getString(R.string.errorSolicitandoTickets);
    							accesoDenegado(mensajeError);
    						} else {
    							accesoDenegado(response);
    						}
    					}
    				});	   	
    				break;
    			case 500:
    				activity.runOnUiThread(new Runnable() {
    					public void run() {
    						manager.crearToast(response,CustomToast.TipoMensaje.ERROR);
    					}
    				});	   				
    				break;
    			}
    		} catch (UnknownHostException e) {
    			e.printStackTrace();
    			activity.runOnUiThread(new Runnable() {
					public void run() {	
    			crearDialogoReintentarAccion(18, 0, tipoDeTicket, false, null, false,null,false,null);
					}
    			});	   				
    		} catch (TimeoutException e) {
    			e.printStackTrace();
    			activity.runOnUiThread(new Runnable() {
					public void run() {	
    			crearDialogoReintentarAccion(18, 0, tipoDeTicket, false, null, false,null,false,null);
					}
    			});	   		
    		} catch (SocketException e) {
    			e.printStackTrace();
    			activity.runOnUiThread(new Runnable() {
					public void run() {
    			crearDialogoReintentarAccion(18, 0, tipoDeTicket, false, null, false,null,false,null);
					}
    			});	   		
    		} catch (ConnectTimeoutException e) {
    			e.printStackTrace();
    			activity.runOnUiThread(new Runnable() {
					public void run() {	
    			crearDialogoReintentarAccion(18, 0, tipoDeTicket, false, null, false,null,false,null);
					}
    			});	   				
    		} catch (Exception e) {
    			e.printStackTrace();
    			activity.runOnUiThread(new Runnable() {
					public void run() {	
                manager.crearToast(activity.getString(R.string.errorSolicitandoTickets),CustomToast.TipoMensaje.ERROR);
					}
    			});	   		
    		}
    		activity.runOnUiThread(new Runnable() {
    			public void run() {
        	    	actualizarDatosProgressBar(0, true, null, 5,null);
    			}
    		});	    	    		
    	}
    }
		
	/**
	 * Runs code 5 carrying the requested ticket type.
	 */
	public void iniciarSolicitarTickets (int tipoDeTickets) {
		threadServicios  = new IniciarServicioThread(this,5,tipoDeTickets);
		threadServicios.execute();
	}
	
	/**
	 * Starts the server logout on a worker with code 18, only when connected.
	 */
	public void cerrarSesionService() {
		if (HttpConnection.estaConectado(activity)) {
			threadServicios = new IniciarServicioThread(this, 18);
			threadServicios.execute();
		} else {
			manager.crearToast(activity.getString(R.string.sinConexion), CustomToast.TipoMensaje.WARN);
		}
	}

	public void iniciarEnvioImagenes() {
		threadServicios  = new IniciarServicioThread(this,9);
		threadServicios.execute();
	}

	
	/**
	 * Remembers the ticket that receives the picture, creates the Foto record and its file path,
	 * and asks the camera to write there. procesarArchivo handles requestCode 1 when the camera
	 * returns.
	 */
	public void sacarfoto(int inspeccionAdjuntado) {
		try
		{
			this.inspeccionAdjuntado = inspeccionAdjuntado;
			final String PATHFOTODIAGRAMA = "0";
			int numeroPrimeraFaltaFoto = 0;
			int tipo = 3;

			fotoSacada = CameraUtil.crearImagen(inspeccionAdjuntado, numeroPrimeraFaltaFoto, tipo, PATHFOTODIAGRAMA, "Ticket");
			archivofoto = new File(fotoSacada.getPath());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileManager.getUri(archivofoto, activity));

			activity.startActivityForResult(intent, 1);
		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}



	/**
	 * Unlocks the orientation and closes both progress dialogs, passing the given API level to the
	 * manager.
	 */
	public void dismissProgressBar(int currentapiVersion, Activity screen) {
		if (screen != null)
		{
			screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		manager.dismissProgressBar(activity, progress, currentapiVersion);
		manager.dismissProgressBar(activity, progressArchivos, currentapiVersion);

	}

	/**
	 * Same as the other overload, without an API level. When screen is null, the orientation is
	 * left as it is.
	 */
	public void dismissProgressBar(Activity screen) {
		if (screen != null)
		{
			screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		manager.dismissProgressBar(screen, progress);
		manager.dismissProgressBar(screen, progressArchivos);

	}

	/**
	 * Shows the retry-download item only while mandatory files are pending, and the archive item
	 * only on Android 11 (API 30) or later. Does nothing until setMenu has stored the menu.
	 */
	public void ajustarMenuItemDescarga()
	{
		int cantidadDescargas = 0;
		if(archivosSinDescargarDao != null)
		{
			cantidadDescargas = archivosSinDescargarDao.getCantidadArchivosObligatoriosSinDescargar();
			if(menu != null)
			{
				MenuItem menuDescarga = menu.findItem(R.id.action_reintentar_descarga);
				MenuItem menuDownArchivoksgc = menu.findItem(R.id.archivoKsgcba);
				if (menuDescarga != null)
				{
					if (cantidadDescargas > 0)
						menuDescarga.setVisible(true);
					else
						menuDescarga.setVisible(false);
				}
				if (menuDownArchivoksgc != null)
				{
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
						menuDownArchivoksgc.setVisible(true);
					else
						menuDownArchivoksgc.setVisible(false);
				}	
			}
		}

	}

	

	public void setMenu(Menu menu) {
		this.menu = menu;
	}
	
	
	/**
	 * Requires a non-blank justification; a blank one warns and reopens the dialog. Otherwise the
	 * ticket is marked returned, with its justification, in the database and in the grid. The
	 * server call happens later, in transmitirInspecciones.
	 */
	public void devolverTicket(int idTicket)
	{   
	   
	   // editTextJustificacion is created by crearDialogoJustificacion, which must have run first.
	   String s = editTextJustificacion.getText().toString();
	   if(s.trim().isEmpty())
	   {
		manager.crearToast(activity.getString(R.string.colocarJustificacion), TipoMensaje.WARN);
		crearDialogoJustificacion(idTicket,viewGrilla);
	   }
	   else
	   {
		   
		   inspeccionDAO.setDevuelta( new Inspeccion(idTicket), true);
		   inspeccionDAO.setJustificacion(idTicket, s);
		   Inspeccion inspeccionCompleta = getInspeccion(idTicket);
		   if(inspeccionCompleta != null)
		   {
			   inspeccionCompleta.setDevuelta(true);
			   adapter.notifyDataSetChanged();
		   }
		   
	   } 
	}
	 
	 private Inspeccion getInspeccion(int idTicket)
	 {
		 return getInspeccion(idTicket, listaInspecciones);
	 }
	 
	 
	 /**
	  * Linear search by id; returns null when the id is absent.
	  */
	 private Inspeccion getInspeccion(int idTicket, List<Inspeccion> lista )
	 {
		 Inspeccion inspeccionCompleta = null;
		   for (Inspeccion insp : lista) {
				if(insp.getId() == idTicket )
				{
					inspeccionCompleta = insp;
					break;
				}
			}
		 return inspeccionCompleta;  
	 }
	
	
	/**
	 * Remembers the parent of the given view so the dialog can be reopened. The typed text is
	 * handled through code 9 together with the ticket id.
	 */
	public void crearDialogoJustificacion(int idTicket, View vistaGrilla)
	{
	  viewGrilla = (View) vistaGrilla.getParent();
	
	  Builder dialogo= new AlertDialog.Builder(activity);
	  dialogo.setTitle(activity.getString(R.string.atencion));
	  dialogo.setMessage(activity.getString(R.string.justificacionDevolucion));
	  
	  editTextJustificacion= GeneradorTipoRespuesta.getEditText(activity);
	  dialogo.setView(this.editTextJustificacion );
	
	  DialogoListener listenerCancel = new DialogoListener(3,this);
	  DialogoListener listenerAceptar = new DialogoListener(9, this);
      
      dialogo.setNegativeButton(activity.getString(R.string.cancelar), listenerCancel);
  	  dialogo.setPositiveButton(activity.getString(R.string.devolver), listenerAceptar);
  	  listenerAceptar.setIdTicket(idTicket);

  	  AlertDialog  alerta =dialogo.create();
	  alerta.show();
	}
	
	
	/**
	 * Hides the return button when the inspection has actions and none of them is DEVOLVER. A null
	 * action list leaves the button alone and returns true.
	 */
	public boolean actualizarMostradoDevolver(Inspeccion insp,ImageButton btn)
	{
			boolean devolver = true;
			List<Accion> listaAcciones = insp.getListaAcciones();
			if(listaAcciones != null && !tieneAccionDevolver(listaAcciones) )
			{
			  btn.setVisibility(View.INVISIBLE);
			  devolver = false;

			}

			return devolver ;
			
	}
	
	/**
	 * The action match ignores case.
	 */
	private boolean tieneAccionDevolver(List<Accion> listaAcciones )
	{
		boolean accionDevolver = false;
			for (Accion accion : listaAcciones) 
			{
				if(accion.getDescripcion().equalsIgnoreCase("DEVOLVER"))
				{
					accionDevolver = true;
				}
			}
			return accionDevolver;
	}
	
	
	/**
	 * Removes the inspection only from the in-memory list. An absent id passes null to remove,
	 * which changes nothing.
	 */
	public void borrarInspeccion(Inspeccion i)
	{
		Inspeccion inspRemover = null;
		for (Inspeccion insp : listaInspecciones) {
			if(i.getId() == insp.getId())
			{
				inspRemover = insp;
				break;
			}
		}
		listaInspecciones.remove(inspRemover);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();

			}
		});
	}
	
	
	/**
	 * Sends the return with its stored justification and reports whether the server accepted it.
	 * The body is parsed only for a message, and a body that is not JSON leaves the message empty.
	 * A 403 undoes the returned flag in memory and in the database and shows the server text. A
	 * 401 logs out, and a 405 or 500 shows an error. Only a 200 returns true.
	 */
	public boolean devolverTicketWS(final int idTicket)
	{
		respuestaDevolver = false;
	    Token token = AccountUtils.getToken(activity);
	    DataSender envio = new DataSender(token,activity);
	    
	    String justificacion = inspeccionDAO.getJustificacion(idTicket);
	    JsonRespuesta respuesta = envio.devolverTicket(idTicket,justificacion);
	   
	    int statusCode = respuesta.getStatusCode();
	    
    	String mensajeDevuelto ="";
    	try
    	{
    		JSONObject jsonRespuesta = new JSONObject(respuesta.getRespuesta());
        
        	mensajeDevuelto  = JsonParser.parsearJsonRespuesta(jsonRespuesta);

	    }catch(Exception e){e.printStackTrace();}
    	
	    switch (statusCode)
	    {
	     case 200:   
	    	 respuestaDevolver = true;
			 break;
			 
		 case 403:
			 Inspeccion inspeccionCompleta = getInspeccion(idTicket);
			 inspeccionCompleta.setDevuelta(false);
			 inspeccionDAO.setDevuelta(inspeccionCompleta, false);
			 final String respuesta1 = mensajeDevuelto;
			 activity.runOnUiThread(new Runnable() 
				{    
			        @Override
			        public void run()
			        {
			        	manager.crearToast(respuesta1 , TipoMensaje.WARN);
			        	adapter.notifyDataSetChanged();
			        }
				});
			 
			 break; 
			 
		 case 401:
			 cerroSesion = true;
			 activity.runOnUiThread(new Runnable() 
				{    
			        @Override
			        public void run()
			        {
			        	accesoDenegado();
			        }
				});
			 
			 break;
			 
		 case 405:
			 activity.runOnUiThread(new Runnable() 
			{
		        @Override
		        public void run()
		        {
			        manager.crearToast("Funci\ufffdn no implementada",TipoMensaje.ERROR);
		        }
			});
			 break;
		 case 500:
			 activity.runOnUiThread(new Runnable() 
				{
			        @Override
			        public void run() 
			        {
			        	manager.crearToast(activity.getString(R.string.errorDevolver) , TipoMensaje.ERROR);
			        }
				});
			 
			 break;
	    }
	    return respuestaDevolver;
	}
	
	public void accionApretar(View vistaAccionApretar) 
	{
		manager.accionApretar(vistaAccionApretar);
	}
	
	public void accionSoltar(View vistaAccionSoltar)
	{
	  manager.accionSoltar(vistaAccionSoltar);
	}



	
	/**
	 * Rows of the zonal list show only the finished state.
	 */
	public void setEstadoZonal(Inspeccion i, EnvoltorioInspecciones env) {
		manager.setTerminada(env,i.isTerminada());
	}
	/**
	 * Draft and returned controls apply only to non-zonal items. The finished mark is set unless
	 * the item was returned.
	 */
	public void setEstado(Inspeccion i, Envoltorio env)
	{    boolean esZonal = i.esZonal();
	   	 if(!esZonal)
	   	 {
		   manager.ocultarGuardarborrador(env, i.isDevuelta());
		   manager.setDevuelta(env,i.isDevuelta());
	   	 }
	   	 if(!i.isDevuelta())
	   	 {
	    	manager.setTerminada(env, i.isTerminada(), esZonal);
	     }
	}
	
	
	/**
	 * Continue uses code 10 with the ticket id.
	 */
	private void crearDialogoDevuelta(int idTicket)
	{
	  Builder builder = new AlertDialog.Builder(activity);
	  builder.setTitle(activity.getString(R.string.atencion));
	  builder.setMessage(activity.getString(R.string.inspeccionDevuelta));

	  DialogoListener listenerCancel = new DialogoListener(3,this);
      DialogoListener listenerAceptar = new DialogoListener(10,this );
  	  listenerAceptar.setIdTicket(idTicket);    

  	  
  	  
  	  builder.setNegativeButton(activity.getString(R.string.cancelar), listenerCancel);
  	  builder.setPositiveButton(activity.getString(R.string.continuar), listenerAceptar);
  
  	  
  	  AlertDialog alert11 = builder.create();
	  alert11.show();
	  
	}

	/**
	 * Clears the returned flag in the database and the list, then opens the ticket the way a
	 * normal click would.
	 */
	public void setDevuelta(int idTicket)
	{

		Inspeccion i = new Inspeccion(idTicket);
	    inspeccionDAO.setDevuelta(i, false);
	    
	    Inspeccion inspeccionCompleta = getInspeccion(idTicket);
	    if(inspeccionCompleta != null)
	    {
	     inspeccionCompleta.setDevuelta(false);
	     adapter.notifyDataSetChanged();
	    }
	     
	    seleccionItemGrilla(i);
	}
	
	
	/**
	 * Rebuilds the grid from the database.
	 */
	public void actualizarTerminado()
	{
		iniciarGrilla(true);
	}
	
	
	/**
	 * Reads the Sincronizar extra. A missing key gives false, and a missing extras bundle throws
	 * NullPointerException.
	 */
	public boolean getSincronizar()
	{
		Intent intent = activity.getIntent();
		Bundle extras = intent.getExtras();
		return extras.getBoolean("Sincronizar");

	}




	/**
	 * Accept uses code 12 with the ticket id.
	 */
	public void crearDialogoGuargarBorrador(int idTicket,View v)
	{
	  Builder builder = new AlertDialog.Builder(activity);
	  builder.setTitle(activity.getString(R.string.atencion));
	  builder.setMessage(activity.getString(R.string.guardarBorrador));

	  DialogoListener listenerCancel = new DialogoListener(3,this);
      DialogoListener listenerAceptar = new DialogoListener(12,this );
  	  listenerAceptar.setIdTicket(idTicket);    

  	  
  	  
  	  builder.setNegativeButton(activity.getString(R.string.cancelar), listenerCancel);
  	  builder.setPositiveButton(activity.getString(R.string.aceptar), listenerAceptar);
  
  	  
  	  AlertDialog alert11 = builder.create();
	  alert11.show();
	}
	
	/**
	 * Runs the draft save on a worker: code 7 for regular tickets and code 10 for zonal children,
	 * with a stub inspection that holds only the id.
	 */
	public void guardarBorrador(int idTicket)
	{
		final int GUARDARBORRADOR = 7;
		final int GUARDARBORRADOR_ZONAL = 10;
		int servicio = GUARDARBORRADOR;
		boolean esZonal= false;

		esZonal = inspeccionDAO.esZonalHijo(idTicket);
		if(esZonal)
			servicio = GUARDARBORRADOR_ZONAL;

		threadServicios = new IniciarServicioThread(this.logica, servicio);

		threadServicios.setEsZonal(esZonal);
		threadServicios.setInspeccion(new Inspeccion(idTicket));
		threadServicios.execute(new Void[0]);

	}
	

	
	private boolean poseeFotoActaDigital(Inspeccion insp)
	{
	    List<Foto> listaFotos = fotoDAO.getFotosSinEnviar(insp);
		return poseeFotoActaDigital(listaFotos);
	}


	/**
	 * Saves a draft on the server from a worker thread. Tickets with a digital act and returned
	 * tickets are not sent. Otherwise the visible unsent photos are uploaded first: a 500 logs and
	 * shows the pending-photo dialog, and a 502 only logs because its dialog was already shown.
	 * After that the JSON is logged and posted: a 409 archives and deletes the ticket, a 500
	 * reports an error, and a 200 confirms. Network errors offer retry code 12.
	 */
	public void guardarBorradorWs(int idTicket , boolean esDuplicada)
	{
		boolean hayConexion = HttpConnection.estaConectado(activity);
		if(hayConexion )
		{
			Inspeccion insp= inspeccionDAO.getInspeccionSinListas(new Inspeccion(idTicket));
			try {

				// Faltas are loaded so that poseeActaDigital can detect digital acts.
				insp.setListaFaltas(faltaDAO.getListaFaltasTransmision(insp, false));
				if(!insp.poseeActaDigital())
				{
					if(!inspeccionDAO.esDevuelta(insp))
					{

						List<Foto> listaFotos = fotoDAO.getFotosSinEnviar(insp);
						List<Foto> listaFotosAEnviar = validarFotos(listaFotos);

						Token token  = AccountUtils.getToken(activity);

						final Inspeccion inspeccion = insp;
						// Photos go first, and their result decides whether the JSON is posted.
						int resultadoEnvio = transmitirImagenesBorrador(inspeccion, listaFotosAEnviar);

						if(resultadoEnvio == 500)
						{
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										String s = "Error guardando imagenes en borrador: internal server error \n";
										FileManager.crearLog(activity, s, String.valueOf(inspeccion.getId()));
									}
									catch(IOException e) {
										manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
									}
									catch(Exception e) {
										manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
									}
									mostrarImagesSinTransmitir(inspeccion, null);
								}
							});
						}
						else if(resultadoEnvio == 502 )
						{
							try {
								String s = "Error guardando imagenes en borrador: Bad gateway \n";
								FileManager.crearLog(activity, s, String.valueOf(inspeccion.getId()));
							}
							catch(IOException e) {
								manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
							}
						}
						else
						{

							// Duplicated tickets send address data, and the export flag is set.
							final JSONArray jsonInspeccion = this.getJsonArrayInspeccion(inspeccion, inspeccion.esDuplicada(), true);

							try {
								String json = jsonInspeccion.toString() + '\n';
								String s = "Guardando borrador... \n" + "Json enviado:  \n" + json;
								FileManager.crearLog(activity, s, String.valueOf(inspeccion.getId()));
							}
							catch(IOException e) {
								manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
							}

							DataSender envio = new DataSender(token, activity);
							final JsonRespuesta respuesta= envio.enviarJson(jsonInspeccion, Constantes.ambiente+"/api/ticket/post");
							int statusCode = respuesta.getStatusCode();
							// A rejected status logs out instead of going through the codes below.
							if(AccountUtils.validarStatusCode(statusCode))
							{

								switch (statusCode)
								{
									// the ticket belongs to another user: keep its json and drop it locally
									case 409:
										guardarJson(jsonInspeccion);
										eliminarInspeccion(inspeccion);
										activity.runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												adapter.notifyDataSetChanged();
												String respuestaWS = activity.getString(R.string.ticketNoPertenece);

												try {
													String s = "Error guardando borrador, el ticket no pertenece al usuario \n";
													FileManager.crearLog(activity, s, String.valueOf(inspeccion.getId()));
												}
												catch(IOException e) {
													manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
												}
												catch(Exception e) {
													manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
												}

												if(!respuesta.getRespuesta().isEmpty())
													respuestaWS = respuesta.getRespuesta();

												// For duplicated tickets, the zonal list dialog is
												// closed as well.
												if(inspeccion.esDuplicada())
													cerrarDialogoZonales();
												manager.crearToast(respuestaWS, TipoMensaje.WARN);
											}
										});
										break;

									case 500:
										activity.runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{

												manager.crearToast(activity.getString(R.string.errorProcesandoDatos), TipoMensaje.ERROR);
												try {
													String s = "Error guardando borrador internal server error \n";
													FileManager.crearLog(activity, s, String.valueOf(inspeccion.getId()));
												}
												catch(IOException e) {
													manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
												}
												catch(Exception e) {
													manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
												}
											}
										});
										break;

									case 200:
										activity.runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												manager.crearToast(activity.getString(R.string.guardadoBorradorExitoso), TipoMensaje.OK);
												
												if (inspeccion.esDuplicada()) {
													cerrarDialogoZonales();
												}
												try {
													String s = "Guardado borrador exitoso \n";
													FileManager.crearLog(activity, s, String.valueOf(inspeccion.getId()));
												}
												catch(IOException e) {
													manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
												}
												catch(Exception e) {
													manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
												}
											}
										});

										break;
								}

							}
							else
							{
								activity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										accesoDenegado();
									}
								});
							}
						}
					}
					else
					{
						activity.runOnUiThread(new Runnable() 
						{
							@Override
							public void run()
							{
								manager.crearToast(activity.getString(R.string.inspeccionDevuelta), TipoMensaje.INFO);
								
							}
						});
						
					}
				}
				else
				{
					activity.runOnUiThread(new Runnable() 
					{
					        @Override
					        public void run()
					        {
					        	manager.crearToast(activity.getString(R.string.ticketConActaDigital), TipoMensaje.WARN);
					        }
					});
				}
			} 
			// network failures offer to retry the save-draft action (code 12)
			catch (UnknownHostException e)
			{
				activity.runOnUiThread(new Runnable() 
				{
				        @Override
				        public void run()
				        {
				        	crearDialogoReintentarAccion(12, idTicket, 0, false,null, false, null, false, null);
				        }
				});
			}
			catch (TimeoutException e) 
			{
				activity.runOnUiThread(new Runnable() 
				{
				        @Override
				        public void run()
				        {
				        	crearDialogoReintentarAccion(12, idTicket, 0, false,null, false, null, false, null);
				        }
				});
			}
			catch (SocketException e)
			{
				e.printStackTrace();
				activity.runOnUiThread(new Runnable() 
				{
				        @Override
				        public void run()
				        {
				        	crearDialogoReintentarAccion(12, idTicket, 0, false,null, false, null, false, null);
				        }
				});
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				activity.runOnUiThread(new Runnable() 
				{
					  @Override
			          public void run()
			          {
					   crearDialogoReintentarAccion(12, idTicket, 0, false,null, false, null, false, null);
			          }
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
				activity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run()
					{
						manager.crearToast(activity.getString(R.string.errorProcesandoDatos), TipoMensaje.ERROR);
					}
				});
			}
		}
		else
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
		        public void run()
		        {
					manager.crearToast(activity.getString(R.string.sinConexion), TipoMensaje.WARN); 
			    }
			});
		
		}
		
	}

	private void cerrarDialogoZonales() {
		if (dialogListadoZonales != null)
			dialogListadoZonales.dismiss();
	}

	/**
	 * Tells the server to skip the pending files, using the server id when one is set. On a 200, a
	 * ticket with a server id is marked sent; otherwise its JSON is archived and it is deleted.
	 * Synchronization then resumes. A 500 shows an error and stops. Network and other errors show
	 * a message and reopen the skip dialog.
	 */
	public void omitirArchivosInspeccionWs(final Inspeccion inspeccion,
			final List<Foto> listaFotosSinEnviar, JSONArray tickets) {
		final StringBuilder mensaje = new StringBuilder("");
		boolean hayError = false;
		try {
			Token token = AccountUtils.getToken(activity);
			DataSender sender = new DataSender(token, activity);
			int idTicket = inspeccion.getId();
			final JsonRespuesta respuesta = sender.omitirArchivos(inspeccion.getIdInspeccionServer() != 0 ? inspeccion
					.getIdInspeccionServer() : idTicket);
			int statusCode = respuesta.getStatusCode();
			if (statusCode == HttpURLConnection.HTTP_OK) {
				if (inspeccion.getIdInspeccionServer() != 0) {
					inspeccionDAO.setEnviada(inspeccion.getId(), true);
					inspeccion.setEnviada(true);
				} else {
					guardarJson(tickets);
					eliminarInspeccion(inspeccion);
				}
				// With reConexion false, a download follows only if the box is checked.
				iniciarThreadSincronizacion(false);
			} else if (statusCode == 500) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Log.e("errorOmitiendo", respuesta.getRespuesta());
						manager.crearToast(
								activity.getString(R.string.errorProcesando),
								TipoMensaje.ERROR);
					}
				});
				return;
			}
		} catch (UnknownHostException e) {
			mensaje.append(this.activity.getString(R.string.sinConexionReintente));
			hayError = true;
		} catch (Exception e) {
			mensaje.append(this.activity.getString(R.string.errorOmitir));
			hayError = true;
		}
		if (hayError) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					dismissProgressBar(activity);
					manager.crearToast(mensaje.toString(), TipoMensaje.WARN);
					crearDialogoOmitirArchivos(inspeccion, listaFotosSinEnviar);
				}
			});
		}
	}

	/**
	 * Saves the draft of a zonal child. If it has neither a server id nor a reusable sibling id,
	 * it is first created through postZonal and the returned id is stored. After that, the regular
	 * draft save runs for every non-returned ticket. Exceptions are only printed.
	 */
	public void guardarBorradorZonalWs(int idTicket) {
		Inspeccion inspeccion = new Inspeccion(idTicket);
		inspeccion = inspeccionDAO.getInspeccionSinListas(inspeccion);
		try {
			if (!inspeccionDAO.esDevuelta(inspeccion)) {
				List<Inspeccion> listaCompletaZonales = inspeccionDAO
						.getListaInspeccionesZonales();
				getJsonArrayInspeccion(inspeccion, true, true);
				List<Foto> listaFotosSinEnviar = fotoDAO
						.getFotosSinEnviar(inspeccion);
				validarFotos(listaFotosSinEnviar);
				Token token = AccountUtils.getToken(activity);
				JsonRespuesta respuesta = null;
				int statusCode;
				DataSender sender = new DataSender(token, activity);
				boolean debeEjecutarse = evaluarCrearZonalEnServer(
						listaCompletaZonales, inspeccion);
				if (debeEjecutarse) {
					respuesta = sender.enviarJson(
							getJsonArrayInspeccion(inspeccion, true, true),
							Constantes.ambiente + "/api/ticket/postZonal");
					statusCode = respuesta.getStatusCode();
					if (!AccountUtils.validarStatusCode(statusCode)) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								accesoDenegado();
							}
						});
						cerroSesion = true;
					} else if (statusCode == HttpURLConnection.HTTP_OK
							&& inspeccion.getIdInspeccionServer() == 0) {
						try {
							inspeccion
									.setIdInspeccionServer(JsonParser
											.parsearTicketId(respuesta
													.getRespuesta()));
							inspeccionDAO.setIdInspeccionServer(inspeccion);
						} catch (JSONException e) {
							e.printStackTrace();
							resultadoTransmision = 500;
						}
					}
				}
				guardarBorradorWs(inspeccion.getId(), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns true only when the inspection has no server id and no sibling id can be reused; when
	 * one can, that id is stored instead.
	 */
	private boolean evaluarCrearZonalEnServer(List<Inspeccion> listaCompleta,
			Inspeccion inspeccion) {
		boolean resultado = false;
		if (inspeccion.getIdInspeccionServer() == 0) {
			int idTicketServidor = evaluarCrearInspeccion(listaCompleta,
					inspeccion);
			if (idTicketServidor == 0)
				resultado = true;
			else {
				inspeccion.setIdInspeccionServer(idTicketServidor);
				inspeccionDAO.setIdInspeccionServer(inspeccion);
			}
		}
		return resultado;
	}

	/**
	 * Shows the package version name; a lookup failure is only logged.
	 */
	public void cargarVersion() {
		try {
			String area = "versión "
					+ activity.getPackageManager().getPackageInfo(
							activity.getPackageName(), 0).versionName;
			manager.setVersion(area);
		} catch (Exception e) {
			Log.e("liza",
					"Error al obtener la version de liza en Bandeja de Entrada.");
		}
	}

	/**
	 * Draft variant of the photo upload. Photos of duplicated tickets first get their parent
	 * server id, and a missing GUID is read from the database. A known server id replaces the
	 * photo's inspection id before the upload. A 200 stores IdArchivo. A 401 or 404 ends the loop,
	 * and the method still returns 200. A 500 returns 500 with a toast, and a 502 shows the
	 * pending dialog and returns 502. Other codes move on to the next photo.
	 */
	private int transmitirImagenesBorrador(final Inspeccion inspeccion,
			List<Foto> listaFotosSinEnviar) {
		Token token = AccountUtils.getToken(activity);
		int resultado;
		if (inspeccion.esDuplicada()) {
			evaluarIdTicketServidor(listaFotosSinEnviar);
		}
		try {
			for (int i = 0; i < listaFotosSinEnviar.size(); i++) {
				Foto foto = listaFotosSinEnviar.get(i);
				if (foto.getGUID() == null || foto.getGUID().isEmpty())
					foto.setGUID(fotoDAO.getGUID(foto));
				DataSender sender = new DataSender(token, activity);
				if (foto.getIdInspeccionServer() != 0) {
					foto.setIdInspeccion(foto.getIdInspeccionServer());
				}
				JsonRespuesta respuesta = sender.subirArchivoFoto(foto,
						this.activity);
				int statusCode = respuesta.getStatusCode();
				if (statusCode == HttpURLConnection.HTTP_OK) {
					JSONArray json = new JSONArray(respuesta.getRespuesta());
					if (json.length() > 0) {
						JSONObject objJson = json.getJSONObject(0);
						foto.setIdArchivo(objJson.getInt("IdArchivo"));
						fotoDAO.setEnviada(foto, true);
					}
				} else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
					this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							cerroSesion = true;
							accesoDenegado();
						}
					});
					// stops the upload; the remaining images are left pending
					break;
				} else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
					break;
				} else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							manager.crearToast(activity.getString(R.string.errorProcesandoDatos),
									TipoMensaje.ERROR);
						}
					});
					return 500;
				} else if (statusCode == HttpURLConnection.HTTP_BAD_GATEWAY) {
					mostrarCartelImagenesSinTransmitir = false;
					Log.e("ErrorEvaluandoResultado", respuesta.getRespuesta());
					final String mensajeError = (respuesta.getRespuesta() != null
							&& !respuesta.getRespuesta().isEmpty() ? respuesta
							.getRespuesta() : activity
							.getString(R.string.errorProcesando));
					this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressBar(activity);
							mostrarImagesSinTransmitir(inspeccion,
									mensajeError);
						}
					});
					return 502;
				}
			}
			resultado = 200;

		} catch (Exception e) {
			resultado = 500;
		}

		return resultado;
	}

	/**
	 * Downloads installation data (code 17) for each inspection whose download is not finished and
	 * that has an installations URL. Losing the connection shows retry code 66 and ends the loop.
	 * Code 8 is posted after the loop in either case. An empty list shows the no-tickets dialog.
	 */
	public void descargarInstalacionesJSON() {
		Token token = AccountUtils.getToken(activity);
		try {
			if (!this.listaInspecciones.isEmpty()) {
				for (Inspeccion inspeccion : this.listaInspecciones) {
					if (inspeccionDAO.descargaFinalizada(inspeccion)
							|| inspeccion.getUrlInstalaciones() == null
							|| inspeccion.getUrlInstalaciones().isEmpty())
						continue;
					else {
						// The connection is tested before each download.
						if (!HttpConnection.estaConectado(activity)) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									adapter.notifyDataSetChanged();
									manager.dismissProgressBar(activity,
											progress);
									crearDialogoReintentarAccion(
											66,
											0, 0, false, null, false, null,
											false, null);
								}
							});
							break;
						}
						Downloader d = new Downloader(this, token, activity,
								17, null, null,
								null);
						d.setInspeccion(inspeccion);
						d.descargarDatos();
					}
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						threadServicios = new IniciarServicioThread(logica,
								8);
						threadServicios.execute();
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						crearDialogoSinTickets();
					}
				});

			}
		} catch (UnknownHostException e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							66, 0,
							0, false, null, false, null, false, null);
				}
			});
		} catch (ConnectTimeoutException e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							66, 0,
							0, false, null, false, null, false, null);
				}
			});
		} catch (Exception e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							66, 0,
							0, false, null, false, null, false, null);
				}
			});
		}
	}

	/**
	 * Same flow for director-of-works data, with code 16 and retry code 65, ending by starting
	 * code 17. The skip test reads getUrlInstalaciones, the same as in the installations download.
	 */
	public void descargarDirectorObraJSON() {
		Token token = AccountUtils.getToken(activity);
		try {
			if (!this.listaInspecciones.isEmpty()) {
				for (Inspeccion inspeccion : this.listaInspecciones) {
					if (inspeccionDAO.descargaFinalizada(inspeccion)
							|| inspeccion.getUrlInstalaciones() == null
							|| inspeccion.getUrlInstalaciones().isEmpty())
						continue;
					else {
						if (!HttpConnection.estaConectado(activity)) {
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									adapter.notifyDataSetChanged();
									manager.dismissProgressBar(activity,
											progress);
									crearDialogoReintentarAccion(
											65,
											0, 0, false, null, false, null,
											false, null);
								}
							});
							break;
						}
						Downloader d = new Downloader(this, token, activity,
								16, null, null,
								null);
						d.setInspeccion(inspeccion);
						d.descargarDatos();
					}
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						threadServicios = new IniciarServicioThread(logica,
								17);
						threadServicios.execute();
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						crearDialogoSinTickets();
					}
				});

			}
		} catch (UnknownHostException e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							65, 0,
							0, false, null, false, null, false, null);
				}
			});
		} catch (ConnectTimeoutException e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							65, 0,
							0, false, null, false, null, false, null);
				}
			});
		} catch (Exception e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							65, 0,
							0, false, null, false, null, false, null);
				}
			});
		}
	}

	/**
	 * Downloads antecedents (code 8) for each inspection whose download is not finished, with no
	 * per-item connection check, then starts code 2 for the files. Failures offer retry code 36.
	 */
	public void descargarAntecedentesJSON() {
		Token token = AccountUtils.getToken(activity);
		try {
			if (listaInspecciones.isEmpty()) {
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						crearDialogoSinTickets();
					}
				});
			} else {
				for (Inspeccion inspeccion : listaInspecciones) {
					if (inspeccionDAO.descargaFinalizada(inspeccion))
						continue;
					else {
						Downloader d = new Downloader(this, token, activity,
								8, null, null,
								null);
						d.setInspeccion(inspeccion);
						d.descargarDatos();
					}
				}
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						threadServicios = new IniciarServicioThread(logica,
								2);
						threadServicios.execute();
					}
				});
			}
		} catch (UnknownHostException e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							36, 0,
							0, false, null, false, null, false, null);
				}
			});
		} catch (ConnectTimeoutException e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							36, 0,
							0, false, null, false, null, false, null);
				}
			});
		} catch (Exception e) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					adapter.notifyDataSetChanged();
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(
							36, 0,
							0, false, null, false, null, false, null);
				}
			});
		}

	}

	private void crearDialogoSinTickets() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.atencion));
		builder.setMessage(activity.getString(R.string.ustedNoPoseeTickets));
		DialogoListener dl = new DialogoListener(
				0, activity.getString(R.string.aceptar));
		builder.setPositiveButton(activity.getString(R.string.aceptar), dl);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The title becomes the activity title followed by the user name in brackets.
	 */
	public void setUsuario() {
		String area = activity.getTitle().toString() + ", ["
				+ AccountUtils.getUserName(activity) + "]";
		manager.setTitulo(area);
	}

	/**
	 * Cancels pending photo sends in the database and closes the progress dialogs.
	 */
	public void cancelarEnvioTickets() {
		fotoDAO.cancelarEnvioImagenes();
		dismissProgressBar(activity);
	}

	/**
	 * Picks the text size from the screen diagonal: 14 up to a diagonal of 8, otherwise 18. For
	 * example, 7.0 gives 14f and 10.1 gives 18f.
	 */
	public float getTamanioLetraDescripcion() {
		double diagonal = new Generales().tabletSize(activity);
		float tamanio = 18f;
		if (diagonal <= 8)
			tamanio = 14f;
		return tamanio;
	}

	/**
	 * Opens the superclass file picker for a ticket attachment rather than for evidence.
	 */
	public void adjuntarArchivo() {
		boolean esEvidencia = false;
		adjuntarArchivo(activity, esEvidencia);
	}
	
	public void procesarRequest(int requestCode, int resultCode, Intent data){
		procesarArchivo(requestCode, resultCode, data);
	}

	/**
	 * Handles returns from the camera (requestCode 1) and from the file picker (requestCode 2);
	 * other codes and cancelled results do nothing. Both attach the file to inspeccionAdjuntado
	 * with an empty falta of TipoActa 0. Exceptions are only printed.
	 */
	public void procesarArchivo(int requestCode, int resultCode, Intent data) {
		Falta falta = new Falta();
		falta.setTipoActa(new TipoActa(0));
		if (resultCode == Activity.RESULT_OK
				&& requestCode == 1) {
			// The camera wrote to archivofoto. Its bytes are read back through a content URI and
			// stored as the full image and as a thumbnail.
			byte[] _byteArray = new byte[(int) archivofoto.length()];
			InputStream inputStream;
			try {
				Uri uri = FileManager.getUri(archivofoto, this.activity);
				inputStream = this.activity.getContentResolver()
						.openInputStream(uri);
				inputStream.read(_byteArray);
				inputStream.close();
				CameraUtil.storeByteImage(_byteArray, CameraUtil.CALIDAD_FOTO, archivofoto);
				CameraUtil.storeByteImageThumb(_byteArray, CameraUtil.CALIDAD_FOTO,
						archivofoto);
				fotoSacada.setFalta(falta);
				fotoDAO.guardarFoto(fotoSacada);
				manager.crearToast(activity.getString(R.string.exitoFotografia),
						TipoMensaje.OK);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if (resultCode == Activity.RESULT_OK
				&& requestCode == 2) {
			try {
				Uri uri = data.getData();
				String nombre = FileManager.getPathFromURI(uri, this.activity);
				// A URI that cannot be resolved to a path, or an extension outside the allowed
				// list, only shows a warning.
				if (nombre == null || nombre.isEmpty()) {
					manager.crearToast(
							activity.getString(R.string.elArchivoNoSePuedeAdjuntar),
							TipoMensaje.WARN);
				} else {
					String extension = StringManager.getExtension(nombre)
							.replace(".", "").toLowerCase();
					if (!Constantes.validarTipoDeDato(extension))
						manager.crearToast(
								activity.getString(R.string.tipoDeDatoInvalido),
								TipoMensaje.WARN);
					else {
						File file = new File(
								FileManager.getPathFromURI(uri, this.activity));
						byte[] bytes = new byte[(int) file.length()];
						Uri archivo = FileManager.getUri(file, this.activity);
						InputStream inputStream = this.activity
								.getContentResolver().openInputStream(archivo);
						inputStream.read(bytes);
						inputStream.close();
						Foto image = CameraUtil.crearImagen(inspeccionAdjuntado,
								0, 3, "0", "Ticket");
						image.setFalta(falta);
						// The picked file is moved into the image folder, and only images get a
						// thumbnail.
						File destino = FileManager.moverImagen(file.getName(),
								this.activity, file,
								CameraUtil.getDirectorioImagenes(), false);
						if (FileManager.esImagen(destino))
							CameraUtil.storeByteImageThumb(bytes, CameraUtil.CALIDAD_FOTO, destino);
						image.setAsociadaA("Ticket");
						image.setPath(CameraUtil.getDirectorioImagenes() + "/"
								+ destino.getName());
						fotoDAO.guardarFoto(image);
						manager.crearToast(activity.getString(R.string.exitoAdjuntandoArchivo),
								TipoMensaje.OK);

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * The view's tag holds its Foto, and the row removed is the view's parent. When the inspection
	 * has no photos left, the inherited dialog is closed.
	 */
	public void borrarFoto(View v){
		Foto foto = (Foto)v.getTag();
		foto.getLayoutContenedor().removeView((View)v.getParent());
		fotoDAO.eliminarFoto(foto);
		List<Foto> lista = fotoDAO.getListaFotos(new Inspeccion(foto.getIdInspeccion()),false);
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

	/**
	 * Releases DAOs and views. iniciarGrilla must have run before this, because grid, adapter and
	 * listener are used without null checks. The static manager is destroyed and cleared too,
	 * which affects every instance.
	 */
	public void destroy(){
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
		manager.destroy(); manager = null;
		listener.destroy(); listener = null;
	}

	/**
	 * Metodo que crea el ticket en el propio dispositivo.
	 * @param idInspeccion id de la inspeccion original
	 */
	public void crearTicketEnBase(int idInspeccion){
		// Loads the original together with its header, antecedents and attachments, so the clone
		// carries them.
		Inspeccion inspeccion = inspeccionDAO.getInspeccion(new Inspeccion(idInspeccion));
		inspeccion.setEncabezado(inspeccionDAO.getEncabezado(inspeccion));
		inspeccion.setListaAntecedentes(antecedenteDAO.getListaAntecedentes(inspeccion));
		inspeccion.setListaAdjuntos(adjuntoTicketDAO.getListaArchivosAdjuntos(inspeccion));
		Inspeccion ticket = inspeccion.clone(); // Clono la inspeccion
		ticket.setDuplicada(true);
		// For vehicles, the plate doubles as address and domicile. Otherwise the street and height
		// come from the dialog, and the height is parsed by Integer.parseInt after crearTicket has
		// checked it.
		if(ticket.getTipoEntidad() != null && ticket.getTipoEntidad().equalsIgnoreCase("vehiculo")){
			ticket.setPatente(editPatente.getText().toString());
			ticket.setDireccion(editPatente.getText().toString());
			Domicilio domicilio = new Domicilio(editPatente.getText().toString());
			ticket.setDomicilio(domicilio);
		}else{
			ticket.setDireccion(editCalle.getText().toString()+", "+editAltura.getText().toString());
			Domicilio domicilio = new Domicilio(editCalle.getText().toString(), Integer.parseInt(editAltura.getText().toString()));
			ticket.setDomicilio(domicilio);
		}
		ticket.setEnviada(false);
		// A new local id from the DAO, the original as parent, and the duplicated flag mark the
		// copy as a child ticket. guardarBorradorWs later sends address data because of that flag.
		ticket.setId(inspeccionDAO.generarIdInspeccion());
		ticket.setIdInspeccionPadre(idInspeccion);
		ticket.setZonal(false);
		try{
			// Saved in one transaction on db. A failure rolls back the writes made through db, and
			// execution still continues to the toast.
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
		// In street mode (editCalle present), the street must be known and the height non-empty
		// and non-zero. In plate mode, the plate needs at least 3 characters. A non-numeric height
		// throws NumberFormatException. Creation runs on CrearTicketThread.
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
		borrarActividadesComerciales(enc);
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
		// The value passed on is true for non-zonal or finished inspections, and false only for an
		// unfinished zonal.
		boolean esZonal = false;
		if(!inspeccion.esZonal()||inspeccion.isTerminada()){
			esZonal = true;
		}
		manager.ocultarZonal(envoltorio,esZonal);
		manager.ocultarBotonesZonal(envoltorio);	
	}

	/**
	 * The superclass builds the dialog with code 34 and returns the street field. Item click
	 * listeners are attached to whichever autocomplete fields exist.
	 */
	public void crearDialogoCargarDatosTicket(int idInspeccion,String esZonal){
		DialogoListener listener = new DialogoListener(34, this);
		String titulo = activity.getString(R.string.crearTicket);
		editCalle = super.crearDialogoCargarDatosTicket(idInspeccion,activity,datasetDAO,titulo, listener,esZonal);
		if(editCalle != null)
			manager.setOnItemClickListener(editCalle);
		if(editPatente != null)
			manager.setOnItemClickListener(editPatente);
	}

	private View cargarActividadesComerciales(View view,int idInspeccion){
		listaCheckboxs = new ArrayList<CheckBox>();
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		List<ActividadComercial> lista = inspeccionDAO.getActividadesComerciales(new Inspeccion(idInspeccion));
		LinearLayout layoutChecks = new LinearLayout(activity);
		layoutChecks.setOrientation(LinearLayout.VERTICAL);
		for(int i=0;i<lista.size();i++){
			ActividadComercial actividadComercial = lista.get(i);
			CheckBox check = new CheckBox(activity);
			check.setText(actividadComercial.getNombre());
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

	/**
	 * Finishing uses code 35 with the zonal.
	 */
	public void crearDialogoFinalizarZonal(Inspeccion inspeccion){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.atencion));
		builder.setMessage(activity.getString(R.string.deseaFinalizarZonal));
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
		// Only the local flag changes; the server finalization happens later, in
		// evaluarBorradoInspeccionesZonales.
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
		// An empty child list counts as all finished.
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
		// A null, empty or literal null comment shows the no-description text.
		String comentarioDireccion = inspeccion.getDomicilio().getDescripcion();
		if(comentarioDireccion == null||comentarioDireccion.isEmpty()||comentarioDireccion.equalsIgnoreCase("null")){
			comentarioDireccion = activity.getString(R.string.sinDescripcion);
		}
		builder.setMessage(comentarioDireccion);
		builder.setPositiveButton(activity.getString(R.string.aceptar), null);
		builder.create().show();
	}

	/**
	 * Deletion runs on EliminarInspeccionThread.
	 */
	public void borrarInspeccionZonal(Inspeccion inspeccion){
		new EliminarInspeccionThread(inspeccion,this).execute();
	}

	public void crearToastExitoZonal(){
		manager.crearToast(activity.getString(R.string.ticketEliminado), CustomToast.TipoMensaje.OK);
	}


	public void iniciarProgressZonal(){
		// dialogListadoZonales is dismissed directly, so this must run on the main thread after
		// the zonal list dialog exists.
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

	/**
	 * Closes the zonal spinner, and shows the deleted toast when the operation succeeded.
	 */
	public void dismissProgressZonal(boolean exito){
		manager.dismissProgressBar(activity, progressZonal);
		if(exito){
			crearToastExitoZonal();
		}
	}

	public void crearDialogoBorradoTicket(Inspeccion ticket){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.atencion));   
		// Confirm uses code 45 with the ticket; cancel just closes the dialog.
		DialogoListener listener3 = new DialogoListener(45,this);
		listener3.setInspeccion(ticket);
		builder.setMessage(activity.getString(R.string.confirmacionEliminacion));
		builder.setNegativeButton(activity.getString(R.string.cancelar),null);
		builder.setPositiveButton(activity.getString(R.string.aceptar),listener3);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void setBotonInspeccionar(Inspeccion inspeccion,GridInspeccionAdapter.Envoltorio envoltorio){
		// Only zonals change the button; other items keep whatever the view already shows.
		if(inspeccion.esZonal()){
			envoltorio.getBotonEntrarInspeccion().setCompoundDrawablesWithIntrinsicBounds(R.drawable.listado_zonal, 0, 0, 0);
			envoltorio.getBotonEntrarInspeccion().setText(activity.getString(R.string.listado));
		}
	}

	/**
	 * Reopens a finished zonal: clears its finished flag and shows its children.
	 */
	public void continuarZonal(Inspeccion inspeccion){
		inspeccionDAO.setTerminada(inspeccion, false);
		inspeccion.setTerminada(false);
		crearDialogoInspeccionesZonales(inspeccion);
		adapter.notifyDataSetChanged();
	}


	
	/**
	 * THREAD_POOL_EXECUTOR lets the load run in parallel with other AsyncTasks, which run one at a
	 * time on the default executor.
	 */
	private void iniciarCargaDeChecklist(Inspeccion inspeccion) {
		cargaChecklistBackgroundThread = new CargaChecklistBackgroundThread(inspeccionDAO,inspeccion);
		cargaChecklistBackgroundThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Also clears the static loaded inspection, so a stale checklist is not reused.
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


	/**
	 * BadTokenException, thrown when the activity window is gone, is only printed.
	 */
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
	
	/**
	 * Confirms skipping the listed photos; accept uses code 54 with the inspection and the photos.
	 */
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
		Button cancelar = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
		Button aceptar = alert.getButton(DialogInterface.BUTTON_POSITIVE);
		setCustomDialogButton(cancelar);
		setCustomDialogButton(aceptar);
		
	}

	
	/**
	 * The message is the start text, alias, middle text, address and end text, separated by
	 * spaces.
	 */
	private String generateStringFotoDialog(Inspeccion inspeccion){
		String begin = activity.getString(R.string.textoOmitirFotoComienzo);
		String middle = activity.getString(R.string.textoOmitirFotoIntermedio);
		String end = activity.getString(R.string.textoOmitirFotoFinalizacion);
		begin += " "+inspeccion.getAlias()+" "+middle+" "+inspeccion.getDireccion()+" "+end;
		return begin;
	}
	
	/**
	 * Activity-private preference. Once it is false, the dataset wipe in
	 * iniciarServicioDescargaDateset does not run again.
	 */
	private void setearPrimerIngresoDataset(){
		SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("primerIngresoDataset", false);
		editor.commit();
		
	}
	
	/**
	 * Defaults to true when the key has never been written.
	 */
	private boolean primerIngresoDataset(){
		SharedPreferences sharedPref = activity.getPreferences(Context.MODE_PRIVATE);
		return sharedPref.getBoolean("primerIngresoDataset", true);
	}
	
	/**
	 * Runs code 9 with the inspection, the zonal flag and the output JSON, and asks the thread to
	 * transmit inspections afterwards.
	 */
	public void reintentarDescargaImagenes(boolean incluidoFinalizar,boolean esZonal,Inspeccion inspeccion,JSONArray array){
		threadServicios = new IniciarServicioThread(this,9);
		threadServicios.setInspeccion(inspeccion);
		threadServicios.setEsZonal(esZonal);
		threadServicios.setJsonSalida(array);
		threadServicios.setTransmitirInspecciones(true);
		threadServicios.execute();
	}
	
	/**
	 * Runs code 12 with the photos to skip.
	 */
	public void omitirArchivos(Inspeccion inspeccion,List<Foto> fotos,boolean esZonal,JSONArray jsonSalida){
		threadServicios = new IniciarServicioThread(this,12);
		threadServicios.setInspeccion(inspeccion);
		threadServicios.setJsonSalida(jsonSalida);
		threadServicios.setListFotosSinEnviar(fotos);
		threadServicios.setEsZonal(esZonal);
		threadServicios.execute();
	}
	
	/**
	 * Checks each unsent photo against the server, in order. A photo already on the server is
	 * marked sent, with its local inspection id restored after the server id was used for the
	 * query. Unknown-host or socket errors stop the check and offer retry code 56 with the full
	 * context; otherwise the pending-photo dialog follows. Other exceptions are printed, and the
	 * next photo is checked.
	 */
	public void validarImagenes(final boolean incluidoFinalizar, final boolean esZonal, final Inspeccion inspeccion,final JSONArray jsonSalida){
		boolean reintentar = false;
		Token token = AccountUtils.getToken(activity);
		final List<Foto> listaFotosSinEnviar = fotoDAO.getFotosSinEnviar(inspeccion);
		if(esZonal){
			evaluarIdTicketServidor(listaFotosSinEnviar);
		}
		for(Foto foto: listaFotosSinEnviar){
			DataSender dataSender = new DataSender(token, activity);
			try {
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
	
	/**
	 * Runs code 13 with setActualizarTickets(true), only when connected.
	 */
	public void evaluarTicketsEnServer(){
		if(HttpConnection.estaConectado(activity)){
			threadServicios = new IniciarServicioThread(this,13);
			threadServicios.setActualizarTickets(true);
			threadServicios.execute();
		}else{
			manager.crearToast(activity.getString(R.string.sinConexion), CustomToast.TipoMensaje.WARN);
		}
	}
	
	/**
	 * Consulta las notificaciones y elimina las inspecciones cuyos tickets deben borrarse
	 */
	public void evaluarBorradoTickets()
	{
		// Worker-thread check. On a 200, local tickets the server no longer lists are deleted; on
		// a 401 the session ends; on a 405 a toast is shown. Other statuses do nothing, and errors
		// only refresh the grid.
		Token token = AccountUtils.getToken(activity);
		try
		{
			final JsonRespuesta respuesta = new Downloader(logica, token, activity, 13,null, null, null).getNotificaciones();
			switch(respuesta.getStatusCode())
			{
				case HttpURLConnection.HTTP_OK:
					activity.runOnUiThread(new Runnable(){
						
						@Override
						public void run() {
							// Only the first map entry is used: the loop breaks after deleting
							// every inspection in that entry's value list (local tickets the
							// server no longer assigns). Deletion runs on the UI thread.
							Iterator it = getListasNotificaciones(respuesta).entrySet().iterator();
							while(it.hasNext())
							{
								// Raw types: the value is cast to List<Inspeccion> without a check,
								// so a different value type fails here with ClassCastException.
								Map.Entry entrada = (Map.Entry)it.next();
								List<Inspeccion> listaInspeccion = (List<Inspeccion>) entrada.getValue();
								
								for(Inspeccion item:listaInspeccion)
									eliminarInspeccion(item);
								break;
							}							
						}
					});					
					break;
					
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					activity.runOnUiThread(new Runnable(){
						
						@Override
						public void run() {
							// An empty body shows the ticket-request error text instead.
							if(respuesta.getRespuesta().isEmpty())
							{
								String mensaje = activity.getString(R.string.errorSolicitandoTickets);
								accesoDenegado(mensaje);
							}								
							else
								accesoDenegado(respuesta.getRespuesta());
						}
					});					
					break;
					
				case HttpURLConnection.HTTP_BAD_METHOD:
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							
							manager.crearToast(activity.getString(R.string.metodoSinImplementar), TipoMensaje.WARN);							
						}								
					});					
					break;				
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					adapter.notifyDataSetChanged();					
				}
			});			
		}
	}
	
	public void cancelarReintentoDescarga()
	{
		
	}
		
	/**
	 * Despliega un dialog con los logs de tickets en un listview
	 */
	public void abrirReportarErroresDialog()
	{
		// Lists the ticket logs, and a tap on one goes through the manager's listener. Without
		// logs, a warning is shown.
		List<TicketLog> listaTicketLog = inspeccionDAO.getListaTicketLog();
		
		if(listaTicketLog.size() > 0)
		{
			LayoutInflater inflaterLogs = LayoutInflater.from(activity);
			View listLogsView = inflaterLogs.inflate(R.layout.listview_logs, null);
			ListView listViewLogs = (ListView)listLogsView.findViewById(R.id.listviewLogs);
			
			ListViewLogsAdapter logsAdapter = new ListViewLogsAdapter(activity, listaTicketLog, this);
			
			manager.setAdapter(listViewLogs, logsAdapter);
			listViewLogs.setOnItemClickListener(manager.getListener());
			logsAdapter.notifyDataSetChanged();
			
			AlertDialog.Builder logsdialogBuilder = new AlertDialog.Builder(activity);
			logsdialogBuilder.setView(listLogsView);
			DialogoListener dialogListener = new DialogoListener(3, this);
			logsdialogBuilder.setNegativeButton(activity.getString(R.string.cancelar), dialogListener);
			
			View titulo = inflaterLogs.inflate(R.layout.dialog_title, null);
			TextView tvTitulo = (TextView) titulo.findViewById(R.id.titulo_dialogo);
			tvTitulo.setText(activity.getString(R.string.tickets));
			logsdialogBuilder.setCustomTitle(titulo);
			
			dialogLogs = logsdialogBuilder.create();
			dialogLogs.show();		
		}
		else
			manager.crearToast(activity.getString(R.string.noPoseeLogs), TipoMensaje.WARN);
	}
	
	/**
	 * Posee la lógica de lo que ocurre cuando se selecciona un ticket
	 * en el listview de logs.
	 * 
	 * @param log ticket seleccionado
	 */
	public void logClicked(TicketLog log)
	{
		// The log list dialog is closed before sending, and the upload runs as code 19 carrying
		// the log.
		if(dialogLogs != null)
			dialogLogs.dismiss();
		
		if(HttpConnection.estaConectado(activity))
		{
			threadServicios = new IniciarServicioThread(logica, 19);
			threadServicios.setTicketLog(log);
			threadServicios.execute();
		}
		else
			manager.crearToast(activity.getString(R.string.sinConexion), TipoMensaje.WARN);
	}
	
	/**
	 * Transmite el archivo del log al servidor.
	 */
	public void transmitirArchivoLog(TicketLog log)
	{
		// Writes the ticket log to MAIN_DIR as alias.txt, replacing any earlier file, then uploads
		// it. A 200 with a non-empty array stores IdArchivo and registers the log. A 502 shows the
		// server text or a default, a 401 logs out, and a 500 shows an error. Socket errors and
		// other exceptions are dropped without a message; only other IOExceptions show a toast.
		String contenidoLog = "";
		File archivo;
		Token token = AccountUtils.getToken(activity);
		try
		{
			contenidoLog = FileManager.getLog(activity, String.valueOf(log.getIdTicket()));
			
			File archivoLog = new File(Constantes.MAIN_DIR,(log.getAlias())+".txt");
			FileOutputStream fOut = new FileOutputStream(archivoLog.getAbsolutePath());
			// getBytes uses the platform default charset.
			fOut.write(contenidoLog.getBytes());
			fOut.close();
			
			archivo = new File(Constantes.MAIN_DIR,(log.getAlias())+".txt");
			
			DataSender sender = new DataSender(token, activity);
			final JsonRespuesta respuesta = sender.subirArchivo(archivo, activity);
			
			switch(respuesta.getStatusCode())
			{	
				case HttpURLConnection.HTTP_OK:
					JSONArray jsonRespuesta = new JSONArray(respuesta.getRespuesta());
					if(jsonRespuesta.length() > 0)
					{
						JSONObject objetoJson = jsonRespuesta.getJSONObject(0);
						log.setIdArchivo(objetoJson.getInt("IdArchivo"));
						// The log is registered only after the upload has returned a file id.
						asociarLog(log, archivo);
					}					
					break;
										
				case 502:
					final String mensajeError;
					if(respuesta.getRespuesta() != null && !respuesta.getRespuesta().isEmpty())
						mensajeError = respuesta.getRespuesta();							
					else
						mensajeError = activity.getString(R.string.errorEnviandoArchivo);
					
					activity.runOnUiThread(new Runnable(){
						
						@Override
						public void run() {
							dismissProgressBar(activity);
							manager.crearToast(mensajeError, TipoMensaje.ERROR);							
						}
					});
					break;
					
				case HttpURLConnection.HTTP_UNAUTHORIZED:					
					cerroSesion = true;
					cerrarSesion();
					break;					
				case HttpURLConnection.HTTP_INTERNAL_ERROR:
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							manager.crearToast(activity.getString(R.string.errorFilseServer), TipoMensaje.ERROR);							
						}
					});
					break;
			}							
		}
		catch (final SocketException e2) 
		{			
		}
		catch(IOException ioe)
		{
			manager.crearToast(activity.getString(R.string.errorAbriendoLog), TipoMensaje.ERROR);			
		}
		catch (final Exception e3) 
		{			
		}		
	}
	
	/**
	 * Registra en el servidor el log cuyo archivo ya fue subido
	 * 
	 * @param log ticket con el id del archivo subido
	 * @param archivo archivo del log
	 */
	private void asociarLog(final TicketLog log, File archivo)
	{
		try 
		{
			// Registers the uploaded log, mapping each status to a toast; a 401 logs out. Network
			// failures show a send error, and JSON errors and any other exception show a toast and
			// close the progress dialogs.
			Token token = AccountUtils.getToken(activity);
			DataSender sender = new DataSender(token, activity);
			final JsonRespuesta respuesta = sender.registrarLog(log);
			switch(respuesta.getStatusCode())
			{
				case HttpURLConnection.HTTP_OK:
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							manager.crearToast(activity.getString(R.string.logEnviado), TipoMensaje.OK);							
						}						
					});									
					break;
					
				case HttpURLConnection.HTTP_BAD_METHOD:
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							manager.crearToast(activity.getString(R.string.metodoSinImplementar), TipoMensaje.WARN);							
						}											
					});
					break;
					
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					activity.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							accesoDenegado(respuesta.getRespuesta());							
						}
					});
					break;
					
				case HttpURLConnection.HTTP_FORBIDDEN:
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							manager.crearToast(respuesta.getRespuesta(), TipoMensaje.WARN);								
						}							
					});
					break;
					
				case HttpURLConnection.HTTP_INTERNAL_ERROR:
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							manager.crearToast(respuesta.getRespuesta(), TipoMensaje.ERROR);							
						}							
					});
					break;
			}
		} 
		catch (final UnknownHostException e) 
		{
			activity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					manager.crearToast(activity.getString(R.string.errorEnviandoArchivo), TipoMensaje.WARN);						
				}					
			});
		} 
		catch (final SocketException ec) 
		{
			activity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					manager.crearToast(activity.getString(R.string.errorEnviandoArchivo), TipoMensaje.WARN);						
				}					
			});
		} 
		catch (JSONException e1) 
		{
			e1.printStackTrace();
			activity.runOnUiThread(new Runnable() {
								
				@Override
				public void run() {
					manager.crearToast(activity.getString(R.string.errorProcesandoDatos), TipoMensaje.ERROR);
					dismissProgressBar(activity);							
				}
			});
		} 
 		catch(final Exception e)
		{
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					manager.crearToast(activity.getString(R.string.sinConexion),TipoMensaje.WARN);
					dismissProgressBar(activity);
				}
			});
		}
	}
	
	public void ajustarMenuCrearItem(){}
	
	public void iniciarCantidadAntecedentes(){}

}
