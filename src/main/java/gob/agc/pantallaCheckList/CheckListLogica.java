package gob.agc.pantallaCheckList;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.Categoria;
import gob.agc.clases.CategoriaRespuesta;
import gob.agc.clases.CondicionMostrado;
import gob.agc.clases.CustomProgressDialog;
import gob.agc.clases.CustomToast;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Facultad;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Opcion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.Respuesta;
import gob.agc.clases.StringManager;
import gob.agc.clases.UbicacionListener;
import gob.agc.sql.CategoriaDAO;
import gob.agc.sql.CondicionMostradoDAO;
import gob.agc.sql.DatasetDAO;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.sql.PreguntaDAO;
import gob.agc.sql.RespuestaDAO;
import gob.agc.threads.CargaChecklistBackgroundThread;
import gob.agc.threads.CargandoChecklistThread;
import gob.agc.threads.EsperaCargaChecklist;
import gob.agc.threads.TextSaverThread;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.mozilla.javascript.ScriptableObject;
import pl.polidea.treeview.TreeStateManager;
import pl.polidea.treeview.TreeViewList;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import gob.agc.clases.CarruselManager;
import gob.agc.clases.CustomTokenizer;
import gob.agc.clases.Dataset;
import gob.agc.clases.Foto;
import gob.agc.clases.GeneradorTipoRespuesta;
import gob.agc.clases.TipoRespuesta;
import gob.agc.excepciones.TipoRespuestaInvalidoException;
import java.util.GregorianCalendar;
import android.view.inputmethod.InputMethodManager;
import gob.agc.clases.CheckList;
import gob.agc.clases.Constantes;
import gob.agc.clases.Criterio;
import android.graphics.Color;
import android.graphics.Typeface;
import gob.agc.clases.Envoltorio;
import gob.agc.clases.Falta;
import gob.agc.clases.Falta_Regla;
import gob.agc.clases.Regla;
import gob.agc.clases.TipoActa;
import java.util.Iterator;
import java.util.TreeSet;
import java.io.Serializable;
import pl.polidea.treeview.InMemoryTreeStateManager;
import pl.polidea.treeview.TreeBuilder;
import android.content.DialogInterface;
import android.net.Uri;
import gob.agc.camara.CameraUtil;
import gob.agc.clases.FileManager;
import java.io.File;
import java.io.InputStream;
import android.view.ViewParent;
import android.view.WindowManager;
import com.google.zxing.client.android.CaptureActivity;
import gob.agc.clases.Generales;
import gob.agc.faltas.FaltaLogica;
import gob.agc.pestaniasInspeccion.PestaniaInspeccionLogica;

/**
 * Builds the checklist screen, either one question at a time or a whole category as a list,
 * restores saved answers and wires input views to pantallaManager.
 *
 * Logic of the checklist screen. It reads answers from views found by question id, validates them,
 * keeps them in memory per category and in the database, and moves between questions and
 * categories.
 *
 * Screen logic for the checklist. preguntaSeleccionada, preguntaEnPantalla, pantallaManager and
 * context are static, so every instance shares them and the most recent assignment wins.
 */
public class CheckListLogica extends PantallaLogica {

	private static final int ALTURA_DELETE = 80;
	private static final int ANCHO_DELETE = 80;
	public static final float RADIOBUTTON_TEXTSIZE = 30;
	public static final float CHECKBOX_TEXTSIZE = 27;
	public static final float EDITTEXT_TEXTSIZE = 25;
	public static final int ID_NO = 20;
	public static final int ID_SI = 21;
	public static final int TIEMPO_PERSISTENCIA = 10;

	/**
	 * Question currently drawn in the single-question view. seleccionCategoria, clickSiguiente,
	 * clickAnterior and seleccionPregunta reassign it, and guardarInformacionThread, sacarfoto,
	 * procesarQr and iniciarThreadGuardado act on whatever it holds at that moment.
	 */
	public static Pregunta preguntaEnPantalla = null;
	/**
	 * Starts at -1, before any row has been selected.
	 * Shared by all instances: -1 means no question selected, 0 is the first question of the
	 * category on screen.
	 * Starts at -1. seleccionCategoria overwrites it with 0 when advancing automatically, or with
	 * a question id or the last answered category id otherwise.
	 */
	public static int preguntaSeleccionada = -1;//posicion de la pregunta seleccionada
	/**
	 * Adapter position whose row highlight is cleared on the next call to
	 * actualizarListViewPregunta; the question-list branch of seleccionCategoria resets it to 0
	 * before drawing.
	 */
	public static int preguntaAnterior = -1;//posicion de la pregunta anterior
	/**
	 * Adapter position tapped in seleccionPregunta. evaluarCondicionMostradoCategorias lowers it
	 * by one when a category header disappears while headers were skipped, and only then is it
	 * copied into preguntaSeleccionada.
	 */
	private static int indexSeleccionadoStatic;

	/**
	 * Position state is static and shared by every instance. -1 means no question has been shown
	 * or selected yet.
	 * These static indexes are shared by every instance and start at -1 until a question is
	 * selected.
	 */
	public static int ultimaPreguntaMostrada = -1;

	/**
	 * Screen manager that owns the view flipper, the question list view, toasts and the progress
	 * bar. setPantallaManager writes it and also hands it to PantallaLogica.
	 */
	private static CheckListManager pantallaManager = null;

	/**
	 * Static, so these are shared by every instance and hold the last values set.
	 * Static fields are shared by every instance of this class and outlive any one screen.
	 * preguntaSeleccionada stays -1 while no question is selected.
	 */
	private static Activity context;
	/**
	 * Adapter over the current category's questions plus inserted category header rows; a header
	 * row has item view type 1. preguntaSeleccionada, preguntaAnterior and the section-header set
	 * all hold positions into this adapter.
	 */
	private PreguntaAdapter preguntaAdapter;

	/**
	 * Inspection being filled. It stays null until the checklist load finishes, which is how
	 * iniciarCheckList tells whether it has to wait.
	 */
	private Inspeccion inspeccion;
	/**
	 * Pickers of the last date and hour dialogs; aceptarFecha and aceptarHora read them and write
	 * the result into the field of preguntaListener.
	 */
	private DatePicker datePicker;
	private TimePicker timePicker;

	// cantidad de preguntas obligatorias en la inspeccion
	private int cantidadObligatorias;

	// Datos para el progress bar
	private int cantidadObligatoriasRespondidas = 0;
	/**
	 * Background saver for text questions. iniciarThreadGuardado cancels it and builds a new one
	 * on every question change, and leaves it null when the question on screen is not a text type.
	 */
	private TextSaverThread threadGuardarEdit;
	/**
	 * True while the pending photo or attachment is the façade picture, which procesarArchivo
	 * files under the ticket with question id 0 instead of under a question; procesarArchivo sets
	 * it back to false when done.
	 */
	private boolean esFachada;

	/**
	 * Snapshot of categoriaenPantalla taken by setCategoriaAuxiliar.
	 */
	private Categoria categoriaAuxiliar;

	/**
	 * Input view that validarPregunta last examined, set for text, date, checkbox and radio
	 * inputs; errorValidacion attaches the message to it.
	 */
	private View viewValidacion = null;

	/**
	 * Location updates are requested by iniciarUbicacionListener and removed by
	 * detenerUbicacionListener or by the next start.
	 */
	private LocationManager locationManager;
	private LocationListener miLocationListener;

	/**
	 * Last loading task started by one of the *Thread methods; each call replaces it with a new
	 * CargandoChecklistThread built from a different integer and argument set.
	 */
	private CargandoChecklistThread cargandoChecklistThread;
	/**
	 * Question whose photo, location, date or hour control was last used; the date and hour
	 * dialogs write back into the field whose id is this question's id.
	 */
	private Pregunta preguntaListener;

	/**
	 * Waiter started by iniciarCheckList when the background load has not finished;
	 * finalizacionCargaChecklist tells it to stop.
	 */
	private EsperaCargaChecklist esperaCargaChecklist;
	/**
	 * Question id stored by adjuntarArchivo and read when the picked file comes back in
	 * procesarArchivo, since the result arrives in a later callback.
	 */
	private int idPreguntaAttach;

	// Ultima categoria que se ha cargado en la pantalla
	private Categoria categoriaenPantalla;

	/**
	 * Answers kept in memory per category, matched by category id and secuencial through
	 * getIndexCategoriaEnPantalla. iniciarCheckList seeds it with the first category it shows.
	 */
	private List<CategoriaRespuesta> listaCategoriaRespuesta = new ArrayList<>();
	/**
	 * Raised during condition evaluation when a category or question changes visibility, so
	 * actualizarCondicionMostrado rebuilds the category tree once at the end instead of once per
	 * change.
	 */
	private boolean cargarListViewCategoria;

	/**
	 * Loading dialog created on the UI thread by iniciarProgress and closed by dismissProgress
	 * through the screen manager.
	 */
	public CustomProgressDialog progress;

	// --------------------------------------------------------------------------------------------------
	// ARBOL
	// --------------------------------------------------------------------------------------------------
	private final Set<Long> selected = new HashSet<Long>();
	private boolean collapsible;
	private static final int LEVEL_NUMBER = 4;
	/**
	 * Parallel lists: the category at index i is drawn at tree depth listaIntegersTreeView[i].
	 * crearArrayDeCategorias rebuilds both in depth-first order, and CheckList.getCategoriaPadre
	 * searches listaCategoriasTreeView, so parent lookups only see categories present in the last
	 * rebuild.
	 */
	private List<Integer> listaIntegersTreeView = new ArrayList<>();
	private List<Categoria> listaCategoriasTreeView = new ArrayList<>();
	private TreeViewAdapter simpleAdapter;
	private TreeStateManager<Categoria> manager = null;
	private ListView preguntaListView;
	private TreeViewList treeView;

	private RespuestaDAO respuestaDAO;
	private CategoriaDAO categoriaDAO;
	private PreguntaDAO preguntaDAO;
	private InspeccionDAO inspeccionDAO;
	private DatasetDAO datasetDAO;
	private FaltaDAO faltaDAO;
	private FotoDAO fotoDAO;
	private String tituloActivity;
	/**
	 * Database shared with CategoriaDAO, DatasetDAO and FotoDAO; duplicarCategoria wraps its
	 * inserts in one transaction on it.
	 */
	private SQLiteDatabase db;
	private CondicionMostradoDAO condicionMostradoDAO;
	/**
	 * Reset to false before actualizarCondicionMostrado and read right after it. When true, the
	 * whole adapter is refreshed and the single list-item update is skipped.
	 * These are static, so they are shared by every instance of this screen.
	 */
	public static boolean notifyLlamado;

	/**
	 * The superclass receives the static pantallaManager as it is when this constructor runs;
	 * setPantallaManager later updates both copies. DatasetDAO, FotoDAO and db reuse
	 * CategoriaDAO's database, and tituloActivity keeps the base title that
	 * setNombreCategoriaEnMenu extends.
	 */
	public CheckListLogica(Activity context) {
		super(pantallaManager, context, 0);
		CheckListLogica.context = context;

		respuestaDAO = new RespuestaDAO(context);
		categoriaDAO = new CategoriaDAO(context);
		preguntaDAO = new PreguntaDAO(context);

		inspeccionDAO = new InspeccionDAO(context);
		datasetDAO = new DatasetDAO(categoriaDAO.getDb());
		faltaDAO = new FaltaDAO(context);
		fotoDAO = new FotoDAO(categoriaDAO.getDb(), faltaDAO);
		tituloActivity = context.getTitle().toString();
		db = categoriaDAO.getDb();
		condicionMostradoDAO = new CondicionMostradoDAO(context);
	}

	/**
	 * Reads the activity-private preference flag; it defaults to true while the key has never been
	 * written.
	 */
	private boolean esPrimerIngresoChecklist() {
		boolean primerIngreso = true;
		SharedPreferences preferences = context.getPreferences(Context.MODE_PRIVATE);
		primerIngreso = preferences.getBoolean("primerIngresoChecklist", true);

		return primerIngreso;
	}

	/**
	 * Writes false under the key whatever b holds, and commit() stores it synchronously, so later
	 * entries skip the re-evaluation in iniciarCheckList.
	 */
	private void setearPrimerIngresoChecklist(boolean b) {
		SharedPreferences preferences = context.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("primerIngresoChecklist", false);
		editor.commit();
	}

	/**
	 * Returns true when it stops early (no categories, the load error that closes the activity, or
	 * waiting for the background load) and false once a category has been selected. With no
	 * inspection yet, it either adopts the one loaded in the background and calls itself again, or
	 * registers for a callback and waits.
	 */
	public boolean iniciarCheckList() {
		if (inspeccion != null) {
			// Si el checklist aun no se inicio, se evalua el mostrado por
			// primera vez.
			if (!inspeccionDAO.esChecklistIniciado(inspeccion)) {
				evaluarMostradoDePreguntas(inspeccion.getCheckList().getListaCategorias());
				inspeccionDAO.setChecklistIniciado(inspeccion, true);
			} else {
				// Solo se vuelve a evaluar en el primer ingreso al checklist
				if (esPrimerIngresoChecklist()) {
					evaluarMostradoDePreguntas(inspeccion.getCheckList().getListaCategorias());
					setearPrimerIngresoChecklist(true);
				}
			}
			// cargamos si existe la ultima vista de la pregunta guardada
			Categoria categoria = null;
			Categoria categoriaPadre;
			// Parent category of the last question that was saved; when it exists, its index comes
			// from getIndexCategoriaEnPantalla, which returns 0 if no entry of
			// listaCategoriaRespuesta matches.
			Categoria categoriaPadreUltimaPregunta = preguntaDAO.getUltimaPregunta(inspeccion);
			if (inspeccion.getCheckList() != null && inspeccion.getCheckList().getListaCategorias() != null
					&& !inspeccion.getCheckList().getListaCategorias().isEmpty()) {
				if (categoriaPadreUltimaPregunta != null) {
					int indexCategoriaPadre = getIndexCategoriaEnPantalla(categoriaPadreUltimaPregunta.getIdCategoria(),
							categoriaPadreUltimaPregunta.getOrdenMultiplicidad());
					categoriaPadre = inspeccion.getCheckList().getListaCategorias().get(indexCategoriaPadre);
					categoria = categoriaPadre;
				} else {
					categoriaPadre = inspeccion.getCheckList().getListaCategorias().get(0);
					categoria = categoriaPadre;
				}
				// The stored last question is reset to 0 right after it has been read.
				preguntaDAO.insertarUltimaPregunta(0 /* idPregunta */, inspeccion);

				// cargamos las respuestas ya guardadas de la categoria, si las hay

				CategoriaRespuesta categoriaRespuesta = respuestaDAO.getRespuestasByCategoria(categoria,
						inspeccion);
				if (categoriaRespuesta != null) {
					listaCategoriaRespuesta.add(categoriaRespuesta);
				} else {
					CategoriaRespuesta categoriaRespuestaNueva = new CategoriaRespuesta(categoria.getIdCategoria(),
							categoria.getOrdenMultiplicidad());
					listaCategoriaRespuesta.add(categoriaRespuestaNueva);
				}
				List<Pregunta> listaPreguntasCategoria = categoria.getListaPreguntas();
				categoriaenPantalla = categoria;
				if (listaPreguntasCategoria != null && !listaPreguntasCategoria.isEmpty()) {
					// The first question is shown and, for a text question, the background saver
					// starts.
					seleccionCategoria(categoria, 0, 0 + "", false, false, false, 0);
					iniciarThreadGuardado();
				} else {
					// A category without questions of its own falls through to its first visible
					// child; with neither, the user gets an error toast and the activity closes.
					if (categoria.tieneHijosVisibles()) {
						seleccionCategoria(categoria.getListCategoriaHijaVisible().get(0), 0, 0 + "", false, false,
								false, 0);
					} else {
						pantallaManager.crearToast(context.getString(R.string.errorCargaChecklist),
								CustomToast.TipoMensaje.ERROR);
						context.finish();
						return true;
					}

				}
			} else {
				return true;
			}

		} else {
			// Verificar si ya se cargo en segundo plano
			Inspeccion inspeccionCargada = CargaChecklistBackgroundThread.getInspeccionCargada();
			if (inspeccionCargada == null) {
				// El checklist aun no esta cargado, se espera a que finalice
				// la carga en segundo plano.
				CargaChecklistBackgroundThread.setChecklistLogica(this);
				esperaCargaChecklist = new EsperaCargaChecklist(this);
				esperaCargaChecklist.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				return true;
			} else {
				inspeccion = inspeccionCargada;
				iniciarCheckList();
			}

		}
		return false;
	}

	/**
	 * Callback of the background load, where null means the load failed. On success the waiter is
	 * stopped and iniciarCheckList runs again, now through the branch that has an inspection.
	 */
	public void finalizacionCargaChecklist(Inspeccion inspeccionCargada) {
		if (inspeccionCargada == null) {
			pantallaManager.crearToast(context.getString(R.string.errorCargaChecklist),
					CustomToast.TipoMensaje.ERROR);
			dismissProgress();
		} else {
			inspeccion = inspeccionCargada;
			esperaCargaChecklist.setContinuar(false);
			iniciarCheckList();
		}
	}

	/**
	 * Offers cancel, network settings or GPS settings when no coordinates are available. The
	 * settings screens are opened by iniciarInternet and iniciarGPS with request codes 3 and 4,
	 * which procesarRequest answers by restarting location updates.
	 */
	private void crearDialogoSinConexion() {

		final AlertDialog.Builder alertBuild = new AlertDialog.Builder(context);
		alertBuild.setTitle(context.getString(R.string.sinProveedor));
		alertBuild.setMessage(context.getString(R.string.deseaPrenderUbicacion));

		DialogoListener dialogoListener = new DialogoListener(3, this);
		DialogoListener dialogoInternet = new DialogoListener(25, this);
		DialogoListener dialogoGPS = new DialogoListener(24, this);

		alertBuild.setNegativeButton(context.getString(R.string.cancelar), dialogoListener);
		alertBuild.setPositiveButton(context.getString(R.string.internet), dialogoInternet);
		alertBuild.setNeutralButton(context.getString(R.string.gps), dialogoGPS);

		alertBuild.create().show();
	}

	/**
	 * Inicia el locationListener apenas se entra al checklist
	 * Siempre que se entre al checklist la ubicacion se renueva y desechamos la anterior
	 */
	public void iniciarUbicacionListener() {
		// The previous listener is removed first so only one listener receives updates after a
		// restart.
		if (locationManager != null) {
			locationManager.removeUpdates(miLocationListener);
		}

		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// Obtenemos el mejor proveedor disponible.
		String proveedor = UbicacionListener.getBestProvider(context);

		miLocationListener = new UbicacionListener(context, this);

		if (proveedor != null) {
			// Las actualizaciones se piden siempre por red
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, miLocationListener);

		}

	}

	/**
	 * Desactiva el locationListener!
	 */
	public void detenerUbicacionListener() {
		if (locationManager != null) {
			locationManager.removeUpdates(miLocationListener);
		}

		// Coordinates go back to 0, which obtenerUbicacionGeografica treats as having no fix.
		super.setLatitud(0);
		super.setLongitud(0);

	}

	/**
	 * Criteria asking for fine accuracy at high power, with cost allowed and no altitude, bearing
	 * or speed.
	 */
	public static Criteria createFineCriteria() {
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		return criteria;
	}

	public PreguntaAdapter getPreguntaAdapter() {
		return preguntaAdapter;
	}

	public void setPreguntaAdapter(PreguntaAdapter preguntaAdapter) {
		this.preguntaAdapter = preguntaAdapter;

	}

	/**
	 * Walks the categories depth first and only ever turns questions on: a question whose
	 * condition evaluates true is shown and persisted, a false result leaves it as it is, and
	 * questions without a condition are not touched. For a shown category, each mandatory answered
	 * question whose condition is true adds one to the answered counter, whether or not it was
	 * already visible.
	 */
	public void evaluarMostradoDePreguntas(List<Categoria> listaCategorias) {
		for (Categoria categoria : listaCategorias) {
			for (Pregunta pregunta : categoria.getListaPreguntas()) {
				CondicionMostrado condicionMostrado = pregunta.getCondicionMostrado();
				if (condicionMostrado != null) {
					// Obtengo y reemplazo los respuestasValor en la condicion
					// que pueden ser datos maestros o preguntas de checklist
					String condicion = reemplazarValoresCondicion(condicionMostrado.getCondicion(), categoria);
					if (evaluarCondicion(condicion)) {
						if (categoria.isMostrar() && pregunta.getContestada()) {
							if (pregunta.esObligatoria()) {
								cantidadObligatoriasRespondidas = cantidadObligatoriasRespondidas + 1;
							}
						}
						if (!pregunta.mostrar()) {
							pregunta.setMostrar(true);
							// Se persiste en la BD el mostrado de la pregunta
							preguntaDAO.setMostrar(pregunta, inspeccion, true);
						}
					}
				}
			}
			// evalua las categorias hijas
			evaluarMostradoDePreguntas(categoria.getListaCategorias());
		}

	}

	/**
	 * Compares the condition result with the flag stored in the database, so the counters move
	 * only on a real change. For example a category with 3 mandatory questions, 1 of them
	 * answered, going from hidden to shown adds 3 to cantidadObligatorias and 1 to the answered
	 * count; hiding it subtracts the same and also hides every descendant. The in-memory flag is
	 * set in both branches even when nothing changed.
	 */
	private void evaluarCondicionMostradoCategoria(Categoria categoria) {
		CondicionMostrado condicionMostrado = categoria.getCondicionMostrado();

		if (condicionMostrado != null) {
			// Obtengo y reemplazo los respuestaValor en la condicion que pueden
			// ser datos maestros o preguntas de checklist
			String condicion = condicionMostrado.getCondicion();
			condicion = reemplazarValoresCondicion(condicion, categoria);
			if (evaluarCondicion(condicion)) {
				if (!categoriaDAO.isMostrar(categoria, inspeccion)) {
					// sumo las cantidades de obligatorios que tiene la
					// categoria
					cantidadObligatorias = cantidadObligatorias + categoria.getCantidadObligatorias();
					cantidadObligatoriasRespondidas = cantidadObligatoriasRespondidas
							+ categoria.getCantidadObligatoriasContestadas();

					pantallaManager.setCantidadObligatorias(cantidadObligatorias);
					pantallaManager.setProgress(cantidadObligatoriasRespondidas);

					categoriaDAO.setMostrar(categoria, inspeccion, true);
				}
				categoria.setMostrar(true);
			} else {
				if (categoriaDAO.isMostrar(categoria, inspeccion)) {
					// resto las cantidades de obligatorios que tiene la
					// categoria
					cantidadObligatorias = cantidadObligatorias - categoria.getCantidadObligatorias();
					pantallaManager.setCantidadObligatorias(cantidadObligatorias);
					cantidadObligatoriasRespondidas = cantidadObligatoriasRespondidas
							- categoria.getCantidadObligatoriasContestadas();
					pantallaManager.setProgress(cantidadObligatoriasRespondidas);

					categoriaDAO.setMostrar(categoria, inspeccion, false);

					ocultarHijosCategoria(categoria);

				}
				categoria.setMostrar(false);
			}

		}
	}

	/**
	 * Adds each question to the adapter in order. For each one it also asks the database for the
	 * categories whose display condition refers to it and gathers the visible ones that still lack
	 * a header row.
	 */
	private void cargarListaPreguntas(List<Pregunta> listaPreguntas) {
		List<Categoria> listaCondicionesMixtas = new ArrayList<>();
		for (int i = 0; i < listaPreguntas.size(); i++) {
			Pregunta pregunta = listaPreguntas.get(i);
			preguntaAdapter.addItem(pregunta);
			// Categorias que dependen de esta pregunta como condicion
			List<Categoria> listaCategorias = categoriaDAO.getCategoriasPorPreguntaRelacionada(pregunta, inspeccion);
			for (Categoria categoria : listaCategorias) {
				if (!preguntaAdapter.existeHeader(categoria) && categoria.isMostrar()) {
					listaCondicionesMixtas.add(categoria);
				}
			}
		}
	}

	/**
	 * The title is built from the base title saved in the constructor, so repeated calls replace
	 * the category name instead of stacking it, e.g. "Inspección (Cocina)".
	 */
	private void setNombreCategoriaEnMenu(String nombreCategoria) {
		try {
			String nombreInspeccion = tituloActivity + " (" + nombreCategoria + ")";
			context.setTitle(nombreInspeccion);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Makes sure the database row for the answered-mandatory count exists, then recomputes the
	 * total from the categories now in the tree list and pushes both counters to the progress bar.
	 */
	private void iniciarProgressBar() {

		if (!respuestaDAO.existeResgistroCantidadObligatoriasRespondidas(inspeccion)) {
			respuestaDAO.insertarCantidadObligatoriasRespondidas(0, inspeccion);
		}

		cantidadObligatorias = inspeccion.getCheckList().getCantidadObligatorias(listaCategoriasTreeView);
		pantallaManager.setCantidadObligatorias(cantidadObligatorias);
		pantallaManager.setProgress(cantidadObligatoriasRespondidas);

	}

	/**
	 * Builds the inspection from the intent id and loads its checklist through InspeccionDAO.
	 */
	private Inspeccion getInspeccion() {
		Inspeccion inspeccion = new Inspeccion(getIdInspeccion());
		inspeccion = inspeccionDAO.getInspeccionChecklist(inspeccion);
		return inspeccion;
	}

	/**
	 * Reads the int extra "inspeccion"; Bundle.getInt returns 0 when the key is absent.
	 */
	private int getIdInspeccion() {
		Intent intent = context.getIntent();
		Bundle bundle = intent.getExtras();
		return bundle.getInt("inspeccion");
	}

	/**
	 * Normalizes the condition text and runs it as JavaScript with Rhino in interpreted mode
	 * (optimization level -1). Any exception, including a result that is not a Boolean, yields
	 * false. Example: after substitution "True == True" becomes "'true' == 'true'", which
	 * evaluates to true.
	 */
	private boolean evaluarCondicion(String condicion) {
		boolean result = false;
		try {
			// split(/) and split(:) are not valid JavaScript, so the separators are quoted.
			if (condicion.contains("split(/)")) {
				condicion = condicion.replace("split(/)", "split('/')");
			}
			// Boolean words become string literals so they compare equal to the 'true'/'false'
			// text of the substituted answers.
			if (condicion.contains("False") | condicion.contains("FALSE")) {
				condicion = condicion.replace("False", "'false'").replace("FALSE", "'false'");
			}
			if (condicion.contains("True") | condicion.contains("TRUE")) {
				condicion = condicion.replace("True", "'true'").replace("TRUE", "'true'");
			}
			if (condicion.contains("split(:)")) {
				condicion = condicion.replace("split(:)", "split(':')");
			}

			// La condicion se evalua como JavaScript con Rhino
			org.mozilla.javascript.Context rhinoContext = org.mozilla.javascript.Context.enter();
			ScriptableObject scope = rhinoContext.initStandardObjects();
			rhinoContext.setOptimizationLevel(-1);

			result = (Boolean) rhinoContext.evaluateString(scope, condicion, "<cmd>", 1, null);
			org.mozilla.javascript.Context.exit();
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * Replaces the header data names and question references in a display condition with literal
	 * values. The text "== 2" is rewritten to "== 0" before anything else. The header values
	 * MotivoId, AreaId and ActividadesComercialesIds come from InspeccionDAO, and FacultadesIds is
	 * built only when the condition mentions it.
	 */
	private String reemplazarValoresCondicion(String condicion, Categoria categoria) {
		condicion = condicion.replace("== 2", "== 0");
		String motivoId = inspeccionDAO.getDatoEncabezado(inspeccion.getId(), "MotivoId");
		String areaId = inspeccionDAO.getDatoEncabezado(inspeccion.getId(), "AreaId");
		String actividadesComercialesIds = inspeccionDAO.getDatoEncabezado(inspeccion.getId(), "ActividadesComercialesIds");

		condicion = condicion.replace("MotivoId", motivoId);
		condicion = condicion.replaceAll("AreaId", areaId);
		condicion = condicion.replaceAll("ActividadesComercialesIds", actividadesComercialesIds);
		if (condicion.contains("FacultadesIds")) {
			String facultades = getFacultadesParaReemplazo(inspeccion);
			condicion = condicion.replaceAll("FacultadesIds", facultades);
		}

		// Each reference found by buscarPatronPreguntaConstante is passed through
		// eliminarNumerales. A reference containing "Variable" reads header data keyed by its
		// bracketed id; any other reads the answer of the question whose original id is the digits
		// left after removing ".Respuesta".
		List<String> listaIdPreguntas = StringManager.buscarPatronPreguntaConstante(condicion);
		for (String idPregunta : listaIdPreguntas) {
			idPregunta = StringManager.eliminarNumerales(idPregunta);
			String valor;
			if (idPregunta.indexOf("Variable") != -1) {
				valor = getValueReemplazo(StringManager.getIdPreguntaDeCorchetes(idPregunta));
			} else {
				valor = getValueReemplazo(Integer.parseInt(StringManager.getNumeros(idPregunta.replace(".Respuesta", ""))), categoria);
			}
			condicion = condicion.replace(idPregunta, valor);
			condicion = StringManager.eliminarNumerales(condicion);
		}
		return condicion;
	}

	/**
	 * Joins the faculty ids into a JavaScript array literal, e.g. ids 3 and 7 give "[3,7]" and no
	 * faculties give "[]".
	 */
	private String getFacultadesParaReemplazo(Inspeccion inspeccion) {
		String respuesta = "[";
		for (Facultad facultad : inspeccion.getListaFacultades()) {
			respuesta = respuesta + facultad.getId() + ",";
		}
		if (!inspeccion.getListaFacultades().isEmpty()) {
			respuesta = respuesta.substring(0, respuesta.length() - 1);
		}
		respuesta = respuesta + "]";
		return respuesta;
	}

	/**
	 * Header datum of the inspection under this key.
	 */
	private String getValueReemplazo(String key) {
		return inspeccionDAO.getDatoEncabezado(inspeccion.getId(), key);
	}

	/**
	 * Renders a question's answer as a JavaScript literal for conditions. A missing or hidden
	 * question gives "[0]"; text, date and hour answers become quoted literals; booleans give
	 * their stored description, which evaluarCondicion later quotes; a dataset gives its id in
	 * quotes or ''; option types give the list of chosen option ids, e.g. options 4 and 9 give
	 * "[4,9]".
	 */
	private String getValueReemplazo(int idPregunta, Categoria categoria) {
		String valor = "[0]";
		Pregunta pregunta = preguntaDAO.getPreguntaByIdOriginal(idPregunta, inspeccion);
		if (pregunta != null && pregunta.mostrar()) {
			Respuesta respuesta = respuestaDAO.getRespuesta(pregunta, categoria, inspeccion);

			if (esEdit(pregunta)) {
				valor = "";
				if (respuesta != null) {
					valor = literalJavaScript(respuesta.getDescripcion());
				}
			} else if (esBooleano(pregunta)) {
				if (respuesta != null) {
					valor = respuesta.getDescripcion();
				} else {
					valor = "''";
				}
			} else if (esDataset(pregunta)) {
				if (respuesta != null && respuesta.getIdRespuesta() != 0) {
					valor = "'" + respuesta.getIdRespuesta() + "'";
				} else {
					valor = "''";
				}
			} else if (esFecha(pregunta) || esHora(pregunta)) {
				valor = "''";
				if (respuesta != null) {
					valor = literalJavaScript(respuesta.getDescripcion());
				}
			} else {
				if (respuesta != null) {
					valor = getValorReemplazoOpciones(respuesta.getOpcionesRespuestas());
				}
			}
		}
		return valor;
	}

	// Convierte un texto en un literal de cadena JavaScript entre comillas simples
	private static String literalJavaScript(String texto) {
		String valor = String.valueOf(texto);
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < valor.length(); i++) {
			char c = valor.charAt(i);
			switch (c) {
				case '\\':
					sb.append("\\\\");
					break;
				case '\'':
					sb.append("\\'");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\u2028':
					sb.append("\\u2028");
					break;
				case '\u2029':
					sb.append("\\u2029");
					break;
				case '#':
					sb.append("\\u0023");
					break;
				default:
					sb.append(c);
			}
		}
		sb.append('\'');
		return sb.toString();
	}

	/**
	 * Only options flagged as chosen are listed; a trailing comma is dropped. Example: chosen ids
	 * 4 and 9 give "[4,9]", none gives "[]".
	 */
	private String getValorReemplazoOpciones(List<Opcion> listaOpciones) {
		String valor = "[";
		for (Opcion opcion : listaOpciones) {
			if (opcion.isRespuesta()) {
				valor = valor + opcion.getId() + ",";
			}
		}

		if (valor.charAt(valor.length() - 1) == ',') {
			valor = valor.substring(0, valor.length() - 1);
		}
		valor = valor + "]";
		return valor;
	}

	/**
	 * Finds the position of the row with this id and category secuencial. With idOriginalPregunta
	 * 1 only rows whose original id is 0, the rows standing for subcategories, match. Returns 0
	 * when nothing matches, so the first row is selected. Example: rows with ids 5, 8, 8 and
	 * secuenciales "0", "0", "1" return 2 for id 8 and "1".
	 */
	private int getIndexPreguntaById(List<Pregunta> listaPreguntas, int idPregunta, String idCategoriaSecuencial,
	                                 int idOriginalPregunta) {
		int index = 0;
		for (int i = 0; i < listaPreguntas.size(); i++) {
			Pregunta pregunta = listaPreguntas.get(i);
			if (pregunta.getIdPregunta() == idPregunta && pregunta.getIdCategoriaSecuencial().equalsIgnoreCase(idCategoriaSecuencial)) {
				if (idOriginalPregunta == 1) {
					if (pregunta.getIdOriginal() == 0) {
						index = i;
						break;
					}
				} else {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	// Completa la vista con las respuestas guardadas de la categoria en pantalla
	private void cargarDatosRespuesta(CategoriaRespuesta categoriaRespuesta) {
		List<Respuesta> listaRespuestas = categoriaRespuesta.getListaRespuestas();
		List<Pregunta> listaPreguntas = categoriaenPantalla.getListaPreguntas();
		for (int i = 0; i < listaRespuestas.size(); i++) {
			for (int j = 0; j < listaPreguntas.size(); j++) {
				if (listaPreguntas.get(j).getIdPregunta() == listaRespuestas.get(i).getIdPregunta()) {
					Pregunta pregunta = listaPreguntas.get(j);
					Respuesta respuesta = listaRespuestas.get(i);
					cargarRespuestas(getPreguntaById(pregunta.getIdPregunta()), respuesta);
					break;
				}
			}
		}

	}

	/**
	 * Linear search of the on-screen category by question id; null when absent. The date and hour
	 * dialogs rely on the field id being the question id.
	 */
	private Pregunta getPreguntaById(int idPregunta) {
		Pregunta resultado = null;
		List<Pregunta> listaPreguntas = categoriaenPantalla.getListaPreguntas();
		for (Pregunta pregunta : listaPreguntas) {
			if (pregunta.getIdPregunta() == idPregunta) {
				resultado = pregunta;
				break;
			}
		}
		return resultado;
	}

	/**
	 * Puts a saved answer back into the views already attached to the activity; a null answer
	 * leaves them untouched. Checkbox and radio views are found by option id, the other inputs by
	 * question id, and the QR text by the fixed id 28. Checkboxes are only ever checked here,
	 * never unchecked.
	 */
	private void cargarRespuestas(Pregunta pregunta, Respuesta respuesta) {
		if(respuesta!=null){
			List<Opcion> listaOpcionesRespuesta = respuesta.getOpcionesRespuestas();
			if(esSpinner(pregunta)){
				Spinner spinner = (Spinner) context.findViewById(pregunta.getIdPregunta());
				ArrayAdapter<Opcion> adapter = (ArrayAdapter<Opcion>) spinner.getAdapter();
				// Every adapter position whose option is chosen calls setSelection, so with
				// several chosen options the last matching position stays selected.
				for (int i=0; i<adapter.getCount();i++){
					Opcion opcionAux = adapter.getItem(i);
					for (int j=0;j<listaOpcionesRespuesta.size();j++){
						if(opcionAux.getId() == listaOpcionesRespuesta.get(j).getId() && listaOpcionesRespuesta.get(j).isRespuesta()){
							spinner.setSelection(i);
							break;
						}
					}
				}
			}else if(esCheckbox(pregunta)){
				for(int i=0; i<listaOpcionesRespuesta.size();i++){
					CheckBox checBox = (CheckBox) context.findViewById(listaOpcionesRespuesta.get(i).getId());
					if(listaOpcionesRespuesta.get(i).isRespuesta()){
						checBox.setChecked(true);
					}
				}
			}else if(esRadioButton(pregunta)){
				for(int i=0; i<listaOpcionesRespuesta.size();i++){
					if(listaOpcionesRespuesta.get(i).isRespuesta()){
						RadioButton radioButton = (RadioButton) context.findViewById(listaOpcionesRespuesta.get(i).getId());
						radioButton.setChecked(true);
					}
				}
			} else if (esBooleano(pregunta)) {
				// The boolean radio buttons use ids 1111 for Si and 2222 for No, as
				// getListaRespuestas builds them. A description other than True or False leaves
				// -1, and check(-1) clears the group.
				int resultado=-1;
				if(respuesta.getDescripcion().equalsIgnoreCase("False")){
					resultado = 2222;
				}else if(respuesta.getDescripcion().equalsIgnoreCase("True")){
					resultado = 1111;
				}
				RadioGroup radioGroup = (RadioGroup) context.findViewById(pregunta.getIdPregunta());
				radioGroup.check(resultado);
		} else if (esEdit(pregunta)) {
				EditText editText;
				// An empty description leaves the field as the generator created it.
				if (!respuesta.getDescripcion().isEmpty()) {
					editText = (EditText) context.findViewById(pregunta.getIdPregunta());
					editText.setText(respuesta.getDescripcion());
				}
			} else if (esFecha(pregunta) || esHora(pregunta)) {
				EditText editText = (EditText) context.findViewById(pregunta.getIdPregunta());
				editText.setText(respuesta.getDescripcion());
			} else if (esDataset(pregunta)) {
				AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) context.findViewById(pregunta.getIdPregunta());
				ListAdapter listAdapter = autoCompleteTextView.getAdapter();
				Dataset dataset;
				// Only the first chosen dataset id is shown, looked up among the adapter's items.
				if (listaOpcionesRespuesta!=null && !listaOpcionesRespuesta.isEmpty()) {
					dataset = getDataset(listAdapter,new Dataset(listaOpcionesRespuesta.get(0).getId()));
					autoCompleteTextView.setText(dataset.getValor());
				}
			} else if (esDatasetMultiple(pregunta)) {
				MultiAutoCompleteTextView autoCompleteTextView = (MultiAutoCompleteTextView) context.findViewById(pregunta.getIdPregunta());
				ListAdapter listAdapter = autoCompleteTextView.getAdapter();
				StringBuilder stringBuilder = new StringBuilder();
				// Each chosen dataset value is followed by the tokenizer separator, so the text
				// parses back into the same tokens in getListaRespuestas.
				for (int i=0; i<listaOpcionesRespuesta.size(); i++) {
					stringBuilder.append(getDataset(listAdapter, new Dataset(listaOpcionesRespuesta.get(i).getId())).getValor());
					stringBuilder.append(CustomTokenizer.token);
				}
				autoCompleteTextView.setText(stringBuilder);
			} else if (esCodigoQr(pregunta)) {
				((TextView)context.findViewById(28)).setText(respuesta.getDescripcion());
			}
		}
	}

	/**
	 * Falls back to the type stored in the database when the question has none loaded; compares
	 * the type name case-insensitively with "Dataset".
	 */
	private boolean esDataset(Pregunta pregunta) {
		TipoRespuesta tipoRespuesta = pregunta.getTipoRespuesta();

		if (pregunta.getTipoRespuesta()==null) {
			tipoRespuesta = preguntaDAO.getTipoRespuesta(pregunta, inspeccion);
		}

		return tipoRespuesta!=null && tipoRespuesta.getTipoRespuesta().equalsIgnoreCase("Dataset");
	}

	private boolean esDatasetMultiple(Pregunta pregunta) {
		TipoRespuesta tipoRespuesta = pregunta.getTipoRespuesta();

		if (pregunta.getTipoRespuesta()==null) {
			tipoRespuesta = preguntaDAO.getTipoRespuesta(pregunta, inspeccion);
		}

		return tipoRespuesta!=null && tipoRespuesta.getTipoRespuesta().equalsIgnoreCase("DatasetMultiple");
	}
	
	
	private void setPreguntaEnPantalla(Pregunta pregunta, Categoria categoria) {
		setearPregunta(pregunta,categoria);
	}

	/**
	 * Builds the whole-category layout: one inflated row per visible question, rows 1, 3, 5 and so
	 * on tinted, each with its generated inputs and a file icon. Date and hour questions get the
	 * current date or time as default before their views are generated.
	 */
	private void setCategoriaIntegralEnPantalla(Categoria categoria) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		LinearLayout layoutPrincipal = getLayoutCabecera(categoria.getDescripcion(),context,pantallaManager);
		LinearLayout layoutCategoriaIntegral = crearLayout(LinearLayout.VERTICAL,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.8f);
		int cantidadPregunta = 1;
		LinearLayout layoutContenidoIntegral = crearLayoutContenidoPregunta(LinearLayout.VERTICAL,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.TOP);
		int colorFondoItemPar = context.getResources().getColor(R.color.grisCategoriaIntegral2);

		Drawable drawableIconoBackgroundRequired = context.getResources().getDrawable(R.drawable.button_flipper_background_requerido);
		Drawable drawableIconoBackgroundNormal=context.getResources().getDrawable(R.drawable.button_flipper_background);
		Drawable drawableIconoImagenTieneArchivo=context.getResources().getDrawable(R.drawable.iconofilelist);
		Drawable drawableIconoImagenSinArchivo = context.getResources().getDrawable(R.drawable.addfile);
		int radioIcono = context.getResources().getInteger(R.integer.radioIconoArchivosIntegral);
		for (Pregunta preguntaIngtegral: categoria.getListaPreguntas()) {
		if(preguntaIngtegral.mostrar()) {
			View view = layoutInflater.inflate(R.layout.pregunta_categoria_ingregral, null);
			LinearLayout layoutItemIntegral = (LinearLayout)view.findViewById(R.id.layouytRenglon);
			if (cantidadPregunta%2!=0) {
				layoutItemIntegral.setBackgroundColor(colorFondoItemPar);
			}
			
			TextView textView = (TextView)view.findViewById(R.id.preguntaCategoriaIntegral);
			textView.setText(preguntaIngtegral.getDescripcion());
			LinearLayout layoutOpcionRespuesta = (LinearLayout)view.findViewById(R.id.layoutOpcionRespuestaIntegral);
			try {
				// The question keeps a reference to its options layout, which the listener wiring
				// below reads back.
				preguntaIngtegral.layoutContenidoOpciones = layoutOpcionRespuesta;
				if (esFecha(preguntaIngtegral)) {
					preguntaIngtegral.setValorPorDefault(StringManager.getStringFromFecha(new GregorianCalendar(), '/', false));
				} else if (esHora(preguntaIngtegral)) {
					preguntaIngtegral.setValorPorDefault(StringManager.getStringFromHora(new GregorianCalendar()));
				}

				GeneradorTipoRespuesta.generarTipoRespuesta(context,preguntaIngtegral,layoutOpcionRespuesta,this,true);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(radioIcono, radioIcono);
				
				layoutParams.setMargins(4, 4, 4, 4);
				//Crea el icono de archivos de la pregunta.
				ImageButton imgItemCategoriaIntegral = new ImageButton(context);
				// The icon background marks questions that require a photo; its image tells
				// whether files are already attached.
				if (preguntaIngtegral.isRequiereFoto()) {
					imgItemCategoriaIntegral.setBackgroundDrawable(drawableIconoBackgroundRequired);
				} else {
					imgItemCategoriaIntegral.setBackgroundDrawable(drawableIconoBackgroundNormal);
				}

				if (fotoDAO.getCantidadFotos(preguntaIngtegral, categoria, inspeccion)>0) {
					imgItemCategoriaIntegral.setImageDrawable(drawableIconoImagenTieneArchivo);
				} else {
					imgItemCategoriaIntegral.setImageDrawable(drawableIconoImagenSinArchivo);
				}

				// The icon carries the question as tag and the fixed id 6, so the shared click
				// listener can tell which question's files to open.
				imgItemCategoriaIntegral.setTag(preguntaIngtegral);
				imgItemCategoriaIntegral.setId(6);
				imgItemCategoriaIntegral.setLayoutParams(layoutParams);
				pantallaManager.setOnClickListener(imgItemCategoriaIntegral);
				layoutOpcionRespuesta.addView(imgItemCategoriaIntegral);
			} catch (TipoRespuestaInvalidoException e1) {
				e1.printStackTrace();
			}
			layoutContenidoIntegral.addView(view);
			cantidadPregunta = cantidadPregunta +1 ;
		}
		}
		
		ScrollView scroll = crearScrollView();
		scroll.setFadingEdgeLength(40);
		scroll.setVerticalFadingEdgeEnabled(true);
		scroll.addView(layoutContenidoIntegral, 0);
		layoutCategoriaIntegral.addView(layoutPrincipal, 0);
		layoutCategoriaIntegral.addView(scroll, 1);
		// Answers are loaded and listeners wired only after the layout is handed to the screen
		// manager, because cargarRespuestas finds the inputs through the activity.
		pantallaManager.cargarTipoRespuesta(layoutCategoriaIntegral);
		//Carga las respuestas guardadas y asigna los listeners de cada pregunta visible.
		for (Pregunta preguntaIngtegral: categoria.getListaPreguntas()) {
			if (preguntaIngtegral.mostrar()) {
				Respuesta respuestaPregunta = respuestaDAO.getRespuesta(preguntaIngtegral,categoria,inspeccion);
				cargarRespuestas(preguntaIngtegral, respuestaPregunta);
			// The first child of each options layout is the input the generator created for that
			// type, so the cast depends on the type.
			if (preguntaIngtegral.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("UbicacionGeografica")) {
				Button btnUbicacionGeografica = (Button)preguntaIngtegral.layoutContenidoOpciones.getChildAt(0);
				pantallaManager.getListener().setPregunta(preguntaIngtegral);
				pantallaManager.setOnClickListener(btnUbicacionGeografica);
			} else if (preguntaIngtegral.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("Fotografia")) {
				Button btnFotografia = (Button)preguntaIngtegral.layoutContenidoOpciones.getChildAt(0);
				pantallaManager.getListener().setPregunta(preguntaIngtegral);
				pantallaManager.setOnClickListener(btnFotografia);
			} else if (esFecha(preguntaIngtegral) || esHora(preguntaIngtegral)) {
				EditText editTextFecha = (EditText)preguntaIngtegral.layoutContenidoOpciones.getChildAt(0);
				pantallaManager.getListener().setPregunta(preguntaIngtegral);
				pantallaManager.setOnClickListener(editTextFecha);
			} else if (esEdit(preguntaIngtegral)) {
				EditText editTextRespuesta = (EditText)preguntaIngtegral.layoutContenidoOpciones.getChildAt(0);
				pantallaManager.setOnFocusChange(editTextRespuesta);
				pantallaManager.setTextChangeListener(editTextRespuesta, preguntaIngtegral);
			} else if (esSpinner(preguntaIngtegral)) {
				Spinner spinner = (Spinner)preguntaIngtegral.layoutContenidoOpciones.getChildAt(0);
				pantallaManager.setOnItemSelectedListener(spinner);
			} else if (esRadioButton(preguntaIngtegral) || esBooleano(preguntaIngtegral)) {
				RadioGroup radioGroup = (RadioGroup)	preguntaIngtegral.layoutContenidoOpciones.getChildAt(0);
				pantallaManager.setOnCheckedChange(radioGroup);
				// The change handler runs once by hand so the listener sees the group's initial
				// state.
				pantallaManager.getListener().onCheckedChanged(radioGroup, 0);
			} else if (esCheckbox(preguntaIngtegral)) {
				LinearLayout linearLayoutCheckBoxes = (LinearLayout)preguntaIngtegral.layoutContenidoOpciones.getChildAt(0);
				for (int j=0;j<linearLayoutCheckBoxes.getChildCount();j++) {
					CheckBox checkBox = (CheckBox)linearLayoutCheckBoxes.getChildAt(j);
					pantallaManager.setOnClickListener(checkBox);
				}
			}
			}
  		}
	}
	
	/**
	 * Builds the single-question layout: a header with the description, then a relative layout
	 * holding the scrolled inputs with the photo carousel below, plus the camera/attach buttons.
	 * Checkbox and radio options align to the top-left, other inputs centre vertically. An invalid
	 * answer type is only logged.
	 */
	public void setearPregunta(Pregunta pregunta, Categoria categoria) {
		try {
			LinearLayout layoutCabecera = getLayoutCabecera(pregunta.getDescripcion(),context,pantallaManager);
			LinearLayout layoutVertical = crearLayout(LinearLayout.VERTICAL,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0.8f);
			LinearLayout layoutContenido = crearLayout(LinearLayout.VERTICAL,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, 0.8f);
			//agrego la cabecera con la descripcion de la pregunta.
			layoutVertical.addView(layoutCabecera, 0);
			RelativeLayout layoutContenidoRelativo = crearRelativeLayout(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
			LinearLayout layoutContenidoOpciones = crearLayoutContenidoPregunta(LinearLayout.VERTICAL,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
					esCheckbox(pregunta) || esRadioButton(pregunta) ? Gravity.START : Gravity.CENTER_VERTICAL);
			ScrollView scroll = crearScrollView();
			scroll.setFadingEdgeLength(40);
			scroll.setVerticalFadingEdgeEnabled(true);
			scroll.addView(layoutContenidoOpciones, 0);
			layoutContenido.addView(scroll, 0);
			// Dataset inputs get their autocomplete adapter after generation, since
			// setAutocompleteData finds the view by question id inside the new layout.
			if(pregunta.getTipoRespuesta().getId().equals("Dataset") || pregunta.getTipoRespuesta().getId().equals("DatasetMultiple")) {
				GeneradorTipoRespuesta.generarTipoRespuesta(context,pregunta,layoutContenidoOpciones,this,false);
				setearAutocompleteAdapterDataset(layoutContenidoOpciones, pregunta);
			} else {
				if (esFecha(pregunta)) {
					pregunta.setValorPorDefault(StringManager.getStringFromFecha(new GregorianCalendar(), '/', false));
				} else if (esHora(pregunta)) {
					pregunta.setValorPorDefault(StringManager.getStringFromHora(new GregorianCalendar()));
				}

				GeneradorTipoRespuesta.generarTipoRespuesta(context,pregunta,layoutContenidoOpciones,this,false);
			}

			if(pregunta.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("UbicacionGeografica")){
				Button btnUbicacionGeografica = (Button)layoutContenidoOpciones.getChildAt(0);
				pantallaManager.setOnClickListener(btnUbicacionGeografica);
			} else if (esFotografia(pregunta)) {
				Button btnFotografia = (Button)layoutContenidoOpciones.getChildAt(0);
				pantallaManager.setOnClickListener(btnFotografia);
			} else if (esCodigoQr(pregunta)) {
				Button btnCodigoQr = (Button)layoutContenidoOpciones.getChildAt(0);
				pantallaManager.setOnClickListener(btnCodigoQr);
			} else if (esFecha(pregunta) || esHora(pregunta)) {
				EditText editTextFecha = (EditText)layoutContenidoOpciones.getChildAt(0);
				pantallaManager.setOnClickListener(editTextFecha);
		  	}

			layoutContenido.addView(cargarCarrusel(pregunta, categoria, inspeccion, context), 1);
			layoutContenidoRelativo.addView(layoutContenido, 0);
			// Photo questions get no separate button column.
			if(!esFotografia(pregunta)){
				LinearLayout botonera = cargarBotonera(pregunta);
				botonera.setKeepScreenOn(false);
				layoutContenidoRelativo.addView(botonera,1);
			}
			//Agrego el contenido de la pregunta junto con la botonera
			layoutVertical.addView(layoutContenidoRelativo, 1);
			pantallaManager.cargarTipoRespuesta(layoutVertical);
		} catch (TipoRespuestaInvalidoException e) {
			Log.i(e.getMessage(), e.getMessage());
		}
	}

	/**
	 * Case-insensitive match of the type name with "QR".
	 */
	private boolean esCodigoQr(Pregunta pregunta) {
		return pregunta.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("QR");
	}

	/**
	 * Builds the photo strip for a question. The wrapper gets the id "22" followed by the question
	 * id, e.g. question 15 gives 2215, and agregarFotoCarrusel finds it by the same rule;
	 * Integer.parseInt throws NumberFormatException once the digits exceed 2147483647, which
	 * happens for question ids of eight or more digits.
	 */
	private LinearLayout cargarCarrusel(Pregunta pregunta, Categoria categoria, Inspeccion inspeccion, Activity context) {
		HorizontalScrollView scrollViewImagenes = CarruselManager.crearCarrusel(context,pregunta);
		LinearLayout layout = crearLayout(LinearLayout.VERTICAL,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		int id = Integer.parseInt("22"+pregunta.getIdPregunta());
		List<Foto> listaFotos = fotoDAO.getListaFotos(pregunta, categoria, inspeccion);
		layout.setId(id);
		LinearLayout layoutPadre = (LinearLayout) scrollViewImagenes.getChildAt(0);
		for (Foto foto: listaFotos) {
			layoutPadre.addView(agregarViewFoto(foto, layoutPadre));
		}
		scrollViewImagenes.setPadding(10, 0, 0, 10);
		scrollViewImagenes.setKeepScreenOn(false);
		scrollViewImagenes.setKeepScreenOn(false);
		scrollViewImagenes.setFadingEdgeLength(25);
		scrollViewImagenes.setHorizontalFadingEdgeEnabled(true);
		layout.addView(scrollViewImagenes);

		// The gradient background appears only when the question already has files.
		if(!listaFotos.isEmpty()){
			layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_archivos_degrade));
		}

		return layout;
	}

	/**
	 * Column with the camera button (id 15) and, only when the question allows it, the attach
	 * button (id 16); both get the shared click listener.
	 */
	private LinearLayout cargarBotonera(Pregunta pregunta) {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		layout.setLayoutParams(layoutParams);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams imagenBoton_LoyoutParams = new LinearLayout.LayoutParams(context.getResources().getInteger(R.integer.radioIconoAttach),
				context.getResources().getInteger(R.integer.radioIconoAttach));
		imagenBoton_LoyoutParams.setMargins(0,0,10,10);
		ImageButton btnAdjuntar = setearIconoCamara(pregunta,2);
		ImageButton btnImagen = setearIconoCamara(pregunta,1);
		btnImagen.setLayoutParams(imagenBoton_LoyoutParams);
		btnAdjuntar.setLayoutParams(imagenBoton_LoyoutParams);
		layout.addView(btnImagen);
		if (pregunta.isPermiteAdjuntar()) {
			layout.addView(btnAdjuntar);
		}
		
		return layout;
	}
	
	/**
	 * Tipo 1 gives the camera button with id 15, tipo 2 the attach button with id 16; any other
	 * value gets neither id nor image. The background marks photo-required questions.
	 */
	private ImageButton setearIconoCamara(Pregunta pregunta, int tipo) {
		ImageButton imgButton = new ImageButton(context);
		if (pregunta.isRequiereFoto()) {
			imgButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_flipper_background_requerido));
		} else {
			imgButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_flipper_background));
		}
		if (tipo==1) {
			imgButton.setId(15);
			imgButton.setImageResource(R.drawable.ic_action_camera);
		} else if (tipo==2) {
			imgButton.setId(16);
			imgButton.setImageResource(R.drawable.attach48);
		}
		pantallaManager.setOnClickListener(imgButton);
		return imgButton;
	}
	
	/**
	 * Adds the click listener to a new image item and lets CarruselManager build the framed
	 * thumbnail for the photo.
	 */
	private RelativeLayout agregarViewFoto(Foto foto, LinearLayout layoutPadre) {
		ImageView imgViewFoto = CarruselManager.crearImageItem(context);
		imgViewFoto.setPadding(10, 5, 10, 3);
		pantallaManager.setOnClickListener(imgViewFoto);
		return CarruselManager.crearImagenCarrusel(foto, context,imgViewFoto,pantallaManager, layoutPadre);
	}
	
	/**
	 * Delete icon of 80 by 80 pixels with fixed id 7, created invisible.
	 */
	private ImageView crearImagenBorrado() {
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.delete);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(80, 80);
		imageView.setId(7);
		imageView.setVisibility(View.INVISIBLE);
		imageView.setLayoutParams(layoutParams);
		imageView.setPadding(30, 30, 30, 30);
		pantallaManager.setListener(imageView);
		return imageView;
	}
	
	/**
	 * Loads the dataset entries for the question and attaches them as autocomplete suggestions.
	 */
	private void setearAutocompleteAdapterDataset(LinearLayout layout, Pregunta pregunta) {
		List<Dataset> listaDatasets = datasetDAO.getDataSet(pregunta);
		DatasetAdapter dataAdapter = new DatasetAdapter(context, R.layout.dataset_layout, listaDatasets);
		setAutocompleteData(pregunta, dataAdapter, layout);
	}
	
	/**
	 * An exact "Dataset" type gets a single autocomplete; any other type is cast to the multiple
	 * variant.
	 */
	private void setAutocompleteData( Pregunta pregunta, DatasetAdapter dataAdapter, LinearLayout layout) {
		if(pregunta.getTipoRespuesta().getTipoRespuesta().equals("Dataset")){
			AutoCompleteTextView autoCompleteDataset = (AutoCompleteTextView) layout.findViewById( pregunta.getIdPregunta());
			autoCompleteDataset.setAdapter(dataAdapter);
		} else {
			MultiAutoCompleteTextView  autoCompleteDataset = (MultiAutoCompleteTextView)layout.findViewById( pregunta.getIdPregunta());
			autoCompleteDataset.setAdapter(dataAdapter);
		}
	}

	/**
	 * Linear layout filling its parent width and height, content centred horizontally at the top.
	 */
	private LinearLayout crearLayout(int orientacion, int width, int height, float peso) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(orientacion);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		return linearLayout;
	}

	private RelativeLayout crearRelativeLayout(int width, int height) {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
		relativeLayout.setLayoutParams(layoutParams);
		relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.TOP);
		return relativeLayout;
	}

	/**
	 * Linear layout of full width and a fixed height of 100 pixels.
	 */
	private LinearLayout crearLayoutMatchParent(int orientacion) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(orientacion);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,100);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
		return linearLayout;
	}

	/**
	 * fillViewport stretches short content to the viewport height, and weight 1 lets the scroll
	 * take the remaining space.
	 */
	private ScrollView crearScrollView() {
		ScrollView scrollView = new ScrollView(context);
		scrollView.setFillViewport(true);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
		scrollView.setLayoutParams(layoutParams);
		scrollView.setFillViewport(true);
		return scrollView;
	}

	/**
	 * Transparent layout with weight 1; gravityVertical is combined with horizontal centring.
	 */
	private LinearLayout crearLayoutContenidoPregunta(int orientacion, int width, int height, int gravityVertical) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(orientacion);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height,1.0f);
		linearLayout.setBackgroundColor(0x00000000);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setGravity(gravityVertical | Gravity.CENTER_HORIZONTAL);
		return linearLayout;
	}


    /**
     * Obtener lista de las opciones de respuesta
     */
    public List<Opcion> getListaRespuestas(Pregunta preguntaActual){
        // The option objects are the question type's own instances, and the spinner, checkbox and
        // radio branches set their chosen flags in place.
        List<Opcion> listaOpcionesRespuestas = preguntaActual.getTipoRespuesta().getListaOpciones();

        //agregar True-False
        if(esBooleano(preguntaActual)){
            // Boolean questions get a copy of the list with Si (1111) and No (2222) appended, so
            // the type's own list is not extended.
            listaOpcionesRespuestas = new ArrayList<>(listaOpcionesRespuestas);
            listaOpcionesRespuestas.add(new Opcion(1111, "Si"));
            listaOpcionesRespuestas.add(new Opcion(2222, "No"));
        }

        if (esSpinner(preguntaActual)) { //se recorre la lista y se busca la seleccionada
            Spinner spinner = (Spinner) context.findViewById(preguntaActual.getIdPregunta());
            Opcion opSeleccionada = (Opcion) spinner.getSelectedItem();
            // All flags are cleared first so only the currently selected item stays chosen.
            reiniciarListaOpciones(preguntaActual);
            for (int i = 0; i < listaOpcionesRespuestas.size(); i++) {
                if (listaOpcionesRespuestas.get(i).getId() == opSeleccionada.getId()) {
                    listaOpcionesRespuestas.get(i).setRespuesta(true);
                }
            }
        }else if(esCheckbox(preguntaActual)){//para las checkboxs son varias opciones las seleccionadas
            for(int i=0;i<listaOpcionesRespuestas.size();i++){
                int idFactor = listaOpcionesRespuestas.get(i).getId();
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
            // When no radio is checked the flags keep whatever they held before.
            if(radioGroup!=null) {
                int idSeleccionado = radioGroup.getCheckedRadioButtonId();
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
            // Text that matches no dataset entry produces a warning and no dataset option.
            if(dataSeleccionado == null){
                pantallaManager.crearToast(context.getString(R.string.datasetInvalido),CustomToast.TipoMensaje.WARN);
            }else {
                listaOpcionesRespuestas = new ArrayList<>(listaOpcionesRespuestas);
                listaOpcionesRespuestas.add(new Opcion(dataSeleccionado.getIdDataset(),true));
            }
        } else if(esDatasetMultiple(preguntaActual)){
            MultiAutoCompleteTextView multiAutoCompleteTextView =(MultiAutoCompleteTextView) context.findViewById(preguntaActual.getIdPregunta());
            // Each non-empty token is matched against the adapter's entries; unknown ones give a
            // warning and are left out, e.g. "Alpha" and "Zeta" with only Alpha known add one
            // option and warn about Zeta.
            String[] nombreDatasetIngresados = multiAutoCompleteTextView.getText().toString().split(CustomTokenizer.token);
            DatasetAdapter datasetAdapter = (DatasetAdapter) multiAutoCompleteTextView.getAdapter();
            listaOpcionesRespuestas = new ArrayList<>(listaOpcionesRespuestas);

            for(int i = 0; i < nombreDatasetIngresados.length; i++){
                if(!nombreDatasetIngresados[i].isEmpty()){
                    Dataset dataseSeleccionado = getDataset(datasetAdapter.getList(), nombreDatasetIngresados[i]);
                    if (dataseSeleccionado == null){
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
        return pregunta.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("Booleano");
    }


    /**
     * Obtener las respuestas ingresadas por el usuario
     */
    public Respuesta getRespuesta(Pregunta preguntaActual) throws TipoRespuestaInvalidoException {
        Respuesta respuesta = new Respuesta();
        if(esEdit(preguntaActual) || esFecha(preguntaActual) || esHora(preguntaActual)){
            String desc = getTextEdit(preguntaActual.getIdPregunta());
            respuesta.setDescripcion(desc);
        } else if(esBooleano(preguntaActual)){
            RadioGroup grupo = (RadioGroup)context.findViewById(preguntaActual.getIdPregunta());
            if(grupo != null) {
                int idSeleccionado = grupo.getCheckedRadioButtonId();
                if (idSeleccionado != -1) {
                    if (idSeleccionado == 2222)
                        respuesta.setDescripcion("False");
                    else
                        respuesta.setDescripcion("True");
                }
            }
        } else if(esFotografia(preguntaActual)){
            respuesta.setDescripcion(preguntaActual.getTipoRespuesta().getTipoRespuesta());
        }else if(esCodigoQr(preguntaActual)){
            respuesta.setDescripcion(((TextView)context.findViewById(28)).getText().toString());
        } else if(esUbicacion(preguntaActual)){
            // The button stores the coordinates (cargarUbicacionGeografica); the stored ones stay.
            Respuesta guardada = respuestaDAO.getRespuesta(preguntaActual, categoriaenPantalla, inspeccion);
            respuesta.setDescripcion(guardada != null ? guardada.getDescripcion() : null);
        } else {
            respuesta.setIdRespuesta(preguntaActual.getIdPregunta());
        }
        List<Opcion> listaOpciones = getListaRespuestas(preguntaActual);
        respuesta.setIdPregunta(preguntaActual.getIdPregunta());
        respuesta.setOpcionesRespuesta(listaOpciones);

        return respuesta;
    }

    private String getFecha(int id){
        DatePicker datePicker = (DatePicker)context.findViewById(id);
        return StringManager.getFecha(datePicker);
    }

    /**
     * The view must be on screen, since findViewById searches the activity.
     */
    private String getTextEdit(int viewID){
        EditText editText = (EditText)context.findViewById(viewID);
        return editText.getText().toString();
    }

    /**
     * saber si el tipo de respuesta de la pregunta es un edit text
     */
    public boolean esEdit(Pregunta preguntaActual){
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

    /**
     * Case-insensitive match with "Multiple" on the loaded type.
     */
    public boolean esCheckbox(Pregunta pregunta){
        TipoRespuesta tr = pregunta.getTipoRespuesta();
        return tr.getTipoRespuesta().equalsIgnoreCase("Multiple");
    }

    /**
     * Case-insensitive match with "Selector" on the loaded type.
     */
    public boolean esSpinner(Pregunta pregunta) {
        TipoRespuesta tr = pregunta.getTipoRespuesta();
        return tr.getTipoRespuesta().equalsIgnoreCase("Selector");
    }

    /**
     * Case-insensitive match with "Radio" on the loaded type.
     */
    public boolean esRadioButton(Pregunta pregunta) {
        TipoRespuesta tr = pregunta.getTipoRespuesta();
        return tr.getTipoRespuesta().equalsIgnoreCase("Radio");
    }

    /**
     * Every criterion must evaluate true after substitution; the first one that fails throws its
     * message, and a question with no criteria passes.
     */
    private void validarTexto(Pregunta preguntaAux,String texto) throws ValidationException {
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
        // Newlines are removed first so the text fits in one JavaScript expression.
        String criterioAux = criterio.getCriterio();
        texto = texto.replace("\n","");//Evitar saltos de linea
        List<String> patron = StringManager.buscarPatronDataset(criterio.getCriterio());

        // With dataset patterns, each one reads the dataset key and its wildcard from the
        // inspection's answers and is replaced by the wildcard's Desde or Hasta bound, or by
        // nothing; "rta" and bracketed text then take the raw text.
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
                if(p.contains("desde")) {
                    valor = StringManager.getValorWildCard(wildcard, "Desde");
                }else if(p.contains("hasta")) {
                    valor = StringManager.getValorWildCard(wildcard, "Hasta");
                }else {
                    valor = "";
                }
                criterioAux = criterioAux.replace(p,valor);
            }
            criterioAux = criterioAux.replace("rta",texto);
            criterioAux = StringManager.replaceTextoEntreCorchetes(criterioAux,texto);

        } else {
            // Without dataset patterns, each match of buscarPatronNumeral2 is replaced by the
            // quoted literal, so O'Neil enters the condition as 'O\'Neil'.
            patron = StringManager.buscarPatronNumeral2(criterio.getCriterio());
            for(String p : patron){
                criterioAux = criterioAux.replace(p, literalJavaScript(texto));
            }
        }

        return criterioAux;
    }

    /**
     * Cancels the running saver, if any.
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

    /**
     * Runs the saver on the shared thread pool so it does not queue behind other tasks. An
     * AsyncTask may execute only once, which is why iniciarThreadGuardado builds a new one each
     * time.
     */
    public void iniciarThreadGuardadoEdit(){
        if(threadGuardarEdit != null){
            threadGuardarEdit.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Stores the raw text of the question on screen under the current category, updating the
     * description when a row exists and inserting otherwise. There is no validation here, and any
     * failure is only printed.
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

    /**
     * Validates, then writes the answer into the in-memory category entry and the database,
     * records the last question and marks the row answered. A ValidationException is caught and
     * printed, so nothing is stored; callers that must react validate before calling.
     */
    public void guardarInformacion(Pregunta preguntaActual, Respuesta respuesta) throws TipoRespuestaInvalidoException {
        try {
            validarPregunta(preguntaActual);//Valida la pregunta antes de guardarla
            String secuencialCategoria = categoriaenPantalla.getOrdenMultiplicidad();
            int idCategoria = categoriaenPantalla.getIdCategoria();
            // getIndexCategoriaEnPantalla returns 0 when the category has no entry, so the first
            // entry receives the answer.
            int categoriaSeleccionada = getIndexCategoriaEnPantalla(idCategoria,secuencialCategoria);
            List<Respuesta> listaRespuestas = listaCategoriaRespuesta.get(categoriaSeleccionada).getListaRespuestas();
            boolean respuestaEncontrada = false;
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

                // Dataset answers are deleted and inserted again because the number of chosen
                // entries may change; other types update in place.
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

            // The row position passed is preguntaSeleccionada, so the caller must have updated it
            // to the question being saved.
            setPreguntaContestada(true, preguntaSeleccionada, preguntaActual);
        } catch (ValidationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Obtiene el index donde esta la categoria mostrada; si no existe debuelve 0
     */
    private int getIndexCategoriaEnPantalla(int idCategoria, String secuencialCategoria){
        // Matches both id and secuencial because duplicated categories share the id.
        int categoriaSeleccionada = 0;
        for(int i = 0;i < listaCategoriaRespuesta.size();i++){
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
        if(esPrimera){
            ocultarTeclado(context);
            finChecklist();
        }else{
            Categoria padre = CheckList.getCategoriaPadre(categoriaenPantalla,listaCategoriasTreeView);
            preguntaSeleccionada = padre.getUltimaPreguntaContestada();

            int returnToCategory = 0;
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

    /**
     * Runs on the UI thread; when called from the UI thread, runOnUiThread runs it at once, so the
     * recursive calls below finish before the caller resumes. validarPrimeraVez false skips
     * validation, saving and the photo check; it is used to step over hidden questions.
     */
    public void clickSiguiente(final boolean validarPrimeraVez) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A whole-category view validates and saves every visible question; any validation
                // error marks the inspection as not finished and stays on the category.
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
                        if (validarPrimeraVez) {
                            validarPregunta(preguntaEnPantalla);
                            // The answered counter is raised before saving because
                            // guardarInformacion marks the question answered, after which
                            // agregarPreguntaContestada would skip it.
                            agregarPreguntaContestada(preguntaEnPantalla);
                            guardarInformacion(preguntaEnPantalla);
                            evaluarFalta(preguntaEnPantalla);
                        }

                        // The resume pointer is recorded in the database and in memory before
                        // moving on.
                        categoriaDAO.setUltimaPreguntaContestada(categoriaenPantalla, preguntaEnPantalla, inspeccion);
                        categoriaenPantalla.setUltimaPreguntaContestada(preguntaEnPantalla.getIdPregunta());

                        if (validarFoto(preguntaEnPantalla, categoriaenPantalla) || !validarPrimeraVez) {
                            if (preguntaSeleccionada == -1) {
                                preguntaSeleccionada = 0;
                            }

                            //La pregunta seleccionada es la última contestada/mostrada
                            if (validarPrimeraVez) {
                                ultimaPreguntaMostrada = preguntaSeleccionada;
                            }
                            // Reset just before re-evaluation so only changes caused by this
                            // answer trigger a full adapter refresh.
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
                                // A row with original id 0 stands for a subcategory: it becomes
                                // the parent's resume point and that subcategory opens.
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
                                // After a full adapter refresh the per-row highlight update is
                                // skipped.
                                if (!notifyLlamado) {
                                    actualizarListViewPregunta(ultimaPreguntaMostrada, preguntaSeleccionada, 1, false);
                                }
                            }
                            iniciarThreadGuardado();
                        } else {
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
                notifyLlamado = false;
            }
        });
}

	/**
	 * Removes the flipper child two positions before the current question's index and builds the
	 * given question again; any exception is printed.
	 */
	private void adaptarFlipper (Pregunta pregunta, boolean isMostrado)
	{

		int indexPictogramaAEliminar = getIndexPreguntaById(categoriaenPantalla.getListaPreguntas(), preguntaEnPantalla.getIdPregunta(), preguntaEnPantalla.getIdCategoriaSecuencial(),0);

		try
		{
			pantallaManager.eliminarView(indexPictogramaAEliminar-2);
			
			setearPregunta(pregunta, categoriaenPantalla);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Applies each rule of the question. A rule whose condition now holds creates or links a
	 * falta; one that no longer holds unlinks the question and deletes faltas left with no
	 * questions. Acta type 2 follows its own path: when automatic faltas already exist, this
	 * question is attached to an existing non-reserved falta instead of creating a new one, unless
	 * the only type-2 falta is linked to one of the reserved rules 497 or 539.
	 */
	private void evaluarFalta (Pregunta pregunta) throws TipoRespuestaInvalidoException
	{
		if (!pregunta.getListaReglas().isEmpty())
		{
			boolean isFaltaReservada = false;
			boolean huboFaltasAutomaticas = false;
			boolean guardarFalta = false;
			
			// This question's own answer rendered as for conditions, e.g. "[4]" for a radio on
			// option 4; generarFalta puts it in place of the bracketed text of each rule.
			String idCategoriaSecuencial = getValueReemplazo(pregunta.getIdOriginal(), categoriaenPantalla);
			 
			for (Regla regla : pregunta.getListaReglas())
			{
				huboFaltasAutomaticas = faltaDAO.getCantidadDeFaltasAutomaticas(inspeccion, regla.getTipoActa()) > 0;
				
				if (generarFalta(regla, idCategoriaSecuencial))
				{
					if (regla.getTipoActa() == 2)
					{
						isFaltaReservada = esFaltaDgHysa(regla.getIdFalta());
						
						if (huboFaltasAutomaticas && !isFaltaReservada)
						{
							if (faltaDAO.getCantidadDeFaltasPorTipo(new TipoActa(2),inspeccion) == 1)
							{
								Regla reglaAux = new Regla("", 497,0,2);
								Regla reglaAux2 = new Regla("", 539,0,2);
								
								guardarFalta = faltaDAO.existeFaltaRegla(inspeccion,reglaAux) || faltaDAO.existeFaltaRegla(inspeccion,reglaAux2);
							}
							else
							{
								guardarFalta = false;
							}
						}
						else
						{
							guardarFalta = true;
						}
						
						if (guardarFalta)
						{
							Falta falta = new Falta(inspeccion.getId(), new TipoActa(regla.getTipoActa()));
							falta.setId(regla.getIdFalta());
							falta.setDescripcionDeLaFalta("");
							
							List<Integer> listaPreguntas = new ArrayList<Integer>();
							List<Falta_Regla> listaFaltaRegla = new ArrayList<Falta_Regla>();
							
							listaPreguntas.add(pregunta.getIdOriginal());
							listaFaltaRegla.add(new Falta_Regla(regla.getIdFalta(),false));
							
							falta.setListaPreguntasRelacionadas(listaPreguntas);
							falta.setListaFaltaRegla(listaFaltaRegla);
							
							faltaDAO.guardarFalta(falta);
						}
						else
						{
							// Como la falta es automatica, inserto las preguntas relacionadas y falta_regla necesarias
							List<Falta> listaFalta = faltaDAO.getListaFaltas(inspeccion,regla.getTipoActa());
							
							for (Falta faux : listaFalta )
							{
								if (faux.getListaFaltaRegla() != null)
								{
									if (!faux.getListaFaltaRegla().isEmpty())
									{
										if (!esFaltaReservada(faux.getListaFaltaRegla().get(0).getIdFaltaLiza()))
										{
											Falta_Regla faux_regla = new Falta_Regla(regla.getIdFalta(),false);
											faux.getListaFaltaRegla().add(faux_regla);
											faux.getListaPreguntasRelacionadas().add(pregunta.getIdOriginal());
												
											faltaDAO.insertarFaltaRegla(faux);
											faltaDAO.insertarFaltaPregunta(faux);
											
											break;
										}
									}
								}
							}	
						}
					}
					else
					{
						Falta falta = new Falta(regla.getIdFalta(), inspeccion.getId(), regla.getIdAccion(), pregunta.getIdOriginal(), new TipoActa(regla.getTipoActa()));
						falta.setDescripcionDeLaFalta("");
						
						List<Integer> listaPreguntas = new ArrayList<Integer>();
						listaPreguntas.add(pregunta.getIdOriginal());
						falta.setListaPreguntasRelacionadas(listaPreguntas);
						
						List<Falta_Regla> listaFaltaRegla = new ArrayList<Falta_Regla>();
						listaFaltaRegla.add(new Falta_Regla(regla.getIdFalta(),false));

						falta.setListaFaltaRegla(listaFaltaRegla);

						// A falta of this type already linked to the question is not created
						// again.
						if (!faltaDAO.existeFaltaPreguntaByTipo(falta, pregunta.getIdOriginal()))
						{
							faltaDAO.guardarFalta(falta);
							inspeccion.agregarFalta(falta);
						}
					}
				}
				else
				{
					if (regla.getTipoActa() == 2)
					{
						if (huboFaltasAutomaticas)
						{
							isFaltaReservada = esFaltaDgHysa(regla.getIdFalta());
							
							// Only faltas of the same kind as this rule, reserved or not, judged
							// by their first rule, lose this question; a falta left without
							// questions is deleted.
							List<Falta> listaFalta = faltaDAO.getListaFaltas(inspeccion,regla.getTipoActa());
							
							for (Falta faux : listaFalta )
							{
								boolean modificarEstaFalta = false;
								
								if (faux.getListaFaltaRegla() != null)
									if (!faux.getListaFaltaRegla().isEmpty())
									{
										if (isFaltaReservada)
										{
											  modificarEstaFalta = esFaltaReservada(faux.getListaFaltaRegla().get(0).getIdFaltaLiza());
										}
										else
										{
											modificarEstaFalta = !esFaltaReservada(faux.getListaFaltaRegla().get(0).getIdFaltaLiza());
										}
									}
								
								if (modificarEstaFalta)
								{
									faltaDAO.borrarFaltaPregunta(faux, pregunta.getIdOriginal());
									faltaDAO.borrarFaltaReglaByIdFaltaLiza(regla.getIdFalta(), inspeccion.getId(), faux.getId());
									faltaDAO.borrarFaltaReglaByIdFaltaOriginal(faux.getId(),inspeccion.getId());
									
									if(!faltaDAO.tieneFaltaPregunta(faux))
										faltaDAO.borrarFalta(faux);
								}
							}	
						}
					}
					else
					{
						Falta falta = new Falta(regla.getIdFalta(), inspeccion.getId(), regla.getIdAccion(), pregunta.getIdOriginal(), new TipoActa(regla.getTipoActa()));
						
						// The existing falta id for this question and type is looked up before the
						// link is removed, so the falta can be deleted, together with its rules
						// and photos, when no questions remain and the id is not 0.
						int idFaltaLiza = faltaDAO.getIdFalta(inspeccion.getId(), pregunta.getIdOriginal(), regla.getTipoActa());

						faltaDAO.borrarFaltaPreguntaByTipo(falta, pregunta.getIdOriginal());

						falta.setId(idFaltaLiza);

						if (!faltaDAO.tieneFaltaPregunta(falta) && falta.getId() != 0)
						{
							faltaDAO.borrarFaltaReglaByIdFaltaLiza(regla.getIdFalta(), inspeccion.getId(), idFaltaLiza);
							faltaDAO.borrarFaltaReglaByIdFaltaOriginal(falta.getId(),inspeccion.getId());
							faltaDAO.borrarFalta(falta);
							fotoDAO.borrarFotos(falta,inspeccion);
						}
					}
				}
			}
		}
	}
	
	/**
	 * True only for a reserved falta when the inspection's AreaId header passes
	 * Constantes.esDgHysa; a non-numeric AreaId throws inside and gives false.
	 */
	private boolean  esFaltaDgHysa(int idFaltaLiza)
	{
		try {
			if (esFaltaReservada(idFaltaLiza))
			{
				if (Constantes.esDgHysa(Integer.parseInt(inspeccionDAO.getDatoEncabezado(inspeccion.getId(), "AreaId"))))
				{
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Puts the answer value in place of the bracketed text of the rule's response value and
	 * evaluates the result as a condition.
	 */
	private boolean generarFalta(Regla regla, String idCategoriaSecuencial)
	{
		String respuestaValor = regla.getRespuestaValor();
		
		respuestaValor = StringManager.replaceTextoEntreCorchetes(respuestaValor, idCategoriaSecuencial);

		return evaluarCondicion(respuestaValor);
	}
	
	/**
	 * Finds the question's row (same id and original id, and same secuencial unless either is
	 * null), then reports whether any later row is shown. Example: rows A, B, C with C hidden and
	 * p = B gives true. A question not found leaves the index at the end, which also gives true.
	 */
	private boolean esUltimaPregunta(Pregunta p)
	{
		int i = 0;
    	while (i < preguntaAdapter.getCount())
		{
    		Pregunta pregAux = preguntaAdapter.getItem(i);
			
			if (pregAux.getIdPregunta() == p.getIdPregunta() && pregAux.getIdOriginal() == p.getIdOriginal())
			{
				String cateSecDePreg = p.getIdCategoriaSecuencial();
				String cateSecAux = pregAux.getIdCategoriaSecuencial();
				
				if (cateSecDePreg == null || cateSecAux == null || cateSecDePreg.equalsIgnoreCase(cateSecAux))
					break;
			}
			
			i++;
		}
    	
    	i++;
    	
    	while (i < preguntaAdapter.getCount())
		{
			if (preguntaAdapter.getItem(i).mostrar())
				return false;
			
			i++;
		}
    	
		return true;
	}
	
	/**
	 * First question with this id in the tree-list categories, or null; only categories present in
	 * the last tree rebuild are searched.
	 */
	private Pregunta getPreguntaEnCheckListById(int idPregunta)
	{
		boolean preguntaEncontrada = false;
		Pregunta preg = null;
		for (Categoria cat : listaCategoriasTreeView)
		{
			for (Pregunta p : cat.getListaPreguntas())
			{
				if (p.getIdPregunta() == idPregunta)
				{
					preg = p;
					
					preguntaEncontrada = true;
					
					break;
				}
			}
			
			if (preguntaEncontrada)
				break;
		}
		
		return preg;
	}

	
	/**
	 * Re-evaluates every question whose condition refers to p, reading a question fresh from the
	 * database when it is not in the tree. Returns true when at least one of them changed
	 * visibility, which makes the whole-category view redraw. Categories are evaluated afterwards
	 * because question visibility feeds their conditions, and the category tree is rebuilt once
	 * when anything asked for it.
	 */
	private boolean actualizarCondicionMostrado(Pregunta p, boolean isPreguntaMostrada, int cantPreguntasSaltadas)
	{
		 boolean preguntaMostrada = false;
		 List<PreguntaRelacionada> preguntaRelacionadaList;
		 
		 preguntaRelacionadaList = preguntaDAO.getPreguntasRelacionadasByIdPreguntaRelacionada(p, inspeccion);

    	 notifyLlamado = false;
	     cargarListViewCategoria = false; 

    	 for (PreguntaRelacionada pr: preguntaRelacionadaList)
		 {
			 int idPregunta = pr.getIdPregunta();
			 
			 boolean cargarCondicionOtravez = false;

			 Pregunta preg = getPreguntaEnCheckListById(idPregunta);
			 
			 if (preg == null)
			 {
				 // SI ES NULO, QUIERE DECIR QUE HAY QUE VUELVA A LEER LA PREGUNTA DESDE LA BASE..
				 preg = preguntaDAO.getPregunta(idPregunta, inspeccion);
				 cargarCondicionOtravez = true;
			 }
			 
			 boolean cumpleCondicion = evaluarCondicionMostradoPregunta(preg,cargarCondicionOtravez);
			 
			 if (!preguntaMostrada)
				 preguntaMostrada = cumpleCondicion;
		 }
		 
    	 // Agrego lo demas xq las preguntas mandan sobre la categoria. Entonces agrego primero las preguntas, despues las categorias con sus preguntas.
    	 evaluarCondicionMostradoCategorias(inspeccion.getCheckList().getListaCategorias(), p, true, isPreguntaMostrada,cantPreguntasSaltadas);
    	 
    	 if (cargarListViewCategoria)
    	 {
    		cargarListViewCategoria(false);
    	 }
    	 
    	 return preguntaMostrada;
	}
	
	/**
	 * Only categories with a condition that refers to p's original id and whose parent is shown
	 * are re-evaluated; the result is compared with the database flag so counters move only on a
	 * change. A newly shown category gets its contents evaluated and, when it is a direct child of
	 * the category on screen, a header row at the position given by its orden. A newly hidden one
	 * loses its descendants and its header row. Recursion continues into every shown category.
	 */
	private void evaluarCondicionMostradoCategorias (List<Categoria> listaCategoria, Pregunta p, boolean forzarCargaDeRelas, boolean isPreguntaMostrada,  int cantPreguntasSaltadas)
	{
		// Solo se evaluan las categorias relacionadas con la pregunta y cuya categoria padre esta mostrada
		for (Categoria cat : listaCategoria)
		{
			CondicionMostrado cm = cat.getCondicionMostrado();
		
			if (cm != null)
			{
				if (categoriaDAO.getListaPreguntasRelacionadas(cat, inspeccion, p.getIdOriginal()).size() != 0)
				{
					String condicion = cm.getCondicion();
					
					condicion = reemplazarValoresCondicion(condicion, cat);
					
					Categoria categoriaPadre = categoriaDAO.getCategoriaPadre(cat, inspeccion, false, false);
					
					if (categoriaPadre.isMostrar())
					{
						if (evaluarCondicion(condicion))
						{
							if (!categoriaDAO.isMostrar(cat, inspeccion))
							{
								notifyLlamado = true;
							
								cantidadObligatorias += cat.getCantidadObligatorias();
								cantidadObligatoriasRespondidas += cat.getCantidadObligatoriasContestadas();
								
								pantallaManager.setCantidadObligatorias(cantidadObligatorias);

								pantallaManager.setProgress(cantidadObligatoriasRespondidas);

								categoriaDAO.setMostrar(cat, inspeccion, true);
							
								cargarListViewCategoria = true;
							
								evaluarContenidoCategoria(cat);
							}
							
							cat.setMostrar(true);

							if (categoriaDAO.getIdCategoriaPadre(cat, inspeccion) == categoriaenPantalla.getIdCategoria())
							{
								int indexPosicionRelativa = getIndexByOrdenPosicion(cat.getOrdenPosicion());
												
								if (indexPosicionRelativa != -1)
								{
									agregarNotificacionCategoria(cat,indexPosicionRelativa);
								}
							}
						}
						else
						{
							if(categoriaDAO.isMostrar(cat, inspeccion))
							{
								cantidadObligatorias -= cat.getCantidadObligatorias();
	
								pantallaManager.setCantidadObligatorias(cantidadObligatorias);
								
								cantidadObligatoriasRespondidas -= cat.getCantidadObligatoriasContestadas();
	
								pantallaManager.setProgress(cantidadObligatoriasRespondidas);
								
								categoriaDAO.setMostrar(cat, inspeccion, false);
								
								ocultarHijosCategoria(cat);
	
								// A header above the tapped row has gone, so the tapped position
								// moves up by one.
								if (isPreguntaMostrada && cantPreguntasSaltadas != 0)
									indexSeleccionadoStatic--;
								
								cargarListViewCategoria= true;
							}

							cat.setMostrar(false);
	
							sacarNotificacionCategoria(cat);
							
							notifyLlamado = true;
						}
					}		
				}
			}

			if (cat.isMostrar())
				 evaluarCondicionMostradoCategorias (cat.getListaCategorias(), p, forzarCargaDeRelas, isPreguntaMostrada, cantPreguntasSaltadas );		
		}
	}
	
	/**
	 * Turns questions on when their condition holds or when they have none; a false condition
	 * leaves the flag unchanged. Each change is persisted.
	 */
	private void evaluarPreguntasCategoria (Categoria categoria)
	{
		for (Pregunta preg : categoria.getListaPreguntas())
		{
			CondicionMostrado cm = preg.getCondicionMostrado();
			
			if (cm != null)
			{
				String condicion = cm.getCondicion();

				condicion = reemplazarValoresCondicion(condicion, categoria);
				
				if (evaluarCondicion(condicion))
				{
					preg.setMostrar(true);

					preguntaDAO.setMostrar(preg, inspeccion,true);
				}
			}		
			else
			{
				preg.setMostrar(true);

				preguntaDAO.setMostrar(preg, inspeccion,true);
			}
		}
	}
	
	/**
	 * Used when a category becomes visible: evaluates its questions, then each subcategory's
	 * condition, and descends into the subcategories that end up shown. Subcategory conditions are
	 * substituted against the parent category.
	 */
	private void evaluarContenidoCategoria (Categoria categoria)
	{
		//Agrego las preguntas
		evaluarPreguntasCategoria(categoria);

		//Agrego las categorias
		 for (Categoria cat : categoria.getListaCategorias())
		 {
			 CondicionMostrado cm = cat.getCondicionMostrado();

			 if (cm != null)
			 {
				String condicion = cm.getCondicion();
				
				condicion = reemplazarValoresCondicion(condicion, categoria);
				 
				if (evaluarCondicion(condicion))
				{
					cat.setMostrar(true);
					categoriaDAO.setMostrar(cat, inspeccion, true);
				}
			 }
			 else
			 {
				cat.setMostrar(true);
				categoriaDAO.setMostrar(cat, inspeccion, true);
			 }
			 
			 if (cat.isMostrar())
			 {
				evaluarPreguntasCategoria(cat);
				evaluarContenidoCategoria(cat);
			 }
		 }
	}
	
	/**
	 * Hides and persists the category's own questions, then every descendant category and its
	 * questions; the category's own flag is left to the caller.
	 */
	private void ocultarHijosCategoria (Categoria categoria)
	{
		List<Categoria> listaCategorias;

		ocultarPreguntasHijas(categoria);
		
		listaCategorias = categoria.getListaCategorias();

		for (Categoria aux : listaCategorias)
		{
			aux.setMostrar(false);
			
			categoriaDAO.setMostrar(aux, inspeccion, false);
			
			ocultarHijosCategoria(aux);
		}
	}
	
	private void ocultarPreguntasHijas(Categoria cat)
	{
		List<Pregunta> listaPreguntas = null;

		listaPreguntas = cat.getListaPreguntas();

		for (Pregunta aux : listaPreguntas)
		{
			aux.setMostrar(false);

			preguntaDAO.setMostrar(aux, inspeccion, false);
		}
	}
	
	/**
	 * Picks where a category header goes in the question list from its orden de posición. With row
	 * positions 2, 5, 8: orden 1 or 0 gives 0, 5 gives 2 (just below the equal row), 6 gives 2,
	 * and 9 gives 3. When nothing matches the result is the list size, so -1 is never returned. An
	 * empty list gives 0.
	 */
	private int getIndexByOrdenPosicion (int ordenPosicion)
	{
		int result = -1;
		List<Pregunta> list = preguntaAdapter.getmData();

		for (int i = 0; i < list.size() ; i++)
		{
			int posicionActual = ((Pregunta)list.get(i)).getOrdenPosicion();

			if (ordenPosicion < posicionActual && i == 0)
			{
				// Si es menor a la posicion actual y es la primera meto en primera pos y no busco mas
				result = 0;
				break;
			}
			else if (ordenPosicion == posicionActual)
			{
				result = i+1; // me posiciono debajo del header
			}
			else if (ordenPosicion != 0)
			{
				if (ordenPosicion < posicionActual && ordenPosicion > ((Pregunta)list.get(i-1)).getOrdenPosicion())
				{	
					result = i;
					break;
				}
			}// el orden 0 queda en la ultima posicion xq aunque se agregue otra aparece en ultimo.
		}
		
		if (result == -1)
			result = list.size();

		return result;
	}
	
	/**
	 * Number of header positions at or before index, e.g. headers 3 and 7 with index 7 give 2.
	 */
	private int getCantidadDeHeadersSaltados (int index)
	{
		int result = 0;
		TreeSet<Integer> listNotificaciones = preguntaAdapter.getSectionHeader(); 
		for (Integer i : listNotificaciones)
		{
			if (index >= i)
				result ++;
		}
		return result;
	}
	
	/**
	 * Number of header positions in the half-open range between the two arguments in either order,
	 * e.g. headers 3 and 7 give 2 for (2, 8) or (8, 2) and 0 when both arguments are equal.
	 */
	private int getCantidadDeHeadersSaltados (int position,int index)
	{
		int result = 0;
		TreeSet<Integer> listNotificaciones = preguntaAdapter.getSectionHeader(); 		
		
		int init = Math.min(position, index);
		int end= Math.max(position, index); 
		
		for (int i = init; i < end ; i++)
		{
			if (listNotificaciones.contains(i))
				result++;
		}
		
		return result;
	}
	
	/**
	 * Removes the header row whose id is the category id and whose item type is 1, then shifts
	 * later header positions down by one. Example: headers 2, 5, 9 with the one at 5 removed leave
	 * 2 and 8. Nothing changes when no header matches.
	 */
	private void sacarNotificacionCategoria (Categoria cat)
	{
		TreeSet<Integer> listNotificaciones;

		listNotificaciones = preguntaAdapter.getSectionHeader(); 
		TreeSet<Integer> listAux = new TreeSet<Integer>();
		
		List<Pregunta> list = preguntaAdapter.getmData();
		
		int deltaPos = 0;
		boolean isBorrado = false;
		
		for (int i = 0; i < list.size() ; i++)
		{
			Pregunta p = (Pregunta) list.get(i);

			if (p.getIdPregunta() == cat.getIdCategoria())
			{
				if (preguntaAdapter.getItemViewType(i) == 1)
				{
					preguntaAdapter.remove(p);
					preguntaAdapter.getmData().remove(p);
					preguntaAdapter.getSectionHeader().remove(i);
					deltaPos = i;
					isBorrado = true;
					break;
				}
			}
		}
		
		if (isBorrado)
		{
			// Corro una posicion los headers que estaban despues del eliminado
			for (Iterator<Integer> it = listNotificaciones.iterator();it.hasNext();)
			{
				
				int posicionHeader = it.next();
				
				if (posicionHeader > deltaPos)
					posicionHeader--;
				
				listAux.add(posicionHeader);
			}
		
			listNotificaciones.clear();
			listNotificaciones.addAll(listAux);
		}
	}
	
	/**
	 * The header row is a Pregunta built from the category's id, description and orden de
	 * multiplicidad, carrying the category's orden de posición; it is added only once per
	 * category.
	 */
	private void agregarNotificacionCategoria (Categoria cat, int positionInMultiplicidad)
	{
		// Ya tiene una notificacion agregada, no la agrego denuevo
		if (!preguntaAdapter.existeHeader(cat))
		{
			Pregunta p = new Pregunta(cat.getIdCategoria(), cat.getDescripcion(),cat.getOrdenMultiplicidad());

			p.setOrdenPosicion(cat.getOrdenPosicion());

			preguntaAdapter.addSectionHeaderItem(p, positionInMultiplicidad);
		}
	}

	/**
	 * Turns adapter positions into child indexes by subtracting the first visible position, e.g.
	 * first visible 10 and position 12 give child 2; rows scrolled off screen give null views and
	 * are skipped. With setSeleccionada, landing on a header moves one row forward for dir 1 or
	 * back for dir 0, updates preguntaSeleccionada and tries again.
	 */
	public void actualizarListViewPregunta(int indexPregunta, int indexPreguntaEnPantalla, int dir, boolean setSeleccionada)
	{
		int indexDesde = indexPreguntaEnPantalla - this.preguntaListView.getFirstVisiblePosition();
	    int indexHasta = indexPregunta - this.preguntaListView.getFirstVisiblePosition();
	    View viewDesde = this.preguntaListView.getChildAt(indexDesde);
	    View viewHasta = this.preguntaListView.getChildAt(indexHasta);
	    
	    if (setSeleccionada)
	    {
			if (viewHasta != null)
			{
				try 
				{
					CheckListLogica.setViewDeseleccionada(viewHasta);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
			}
		    if (viewDesde != null)
		    {
		    	try 
		    	{
		    		// Si seleccione un header evaluo el item siguiente o el anterior segun la direccion
		    		if (((Envoltorio)viewDesde.getTag()).getTipoItem() == 1)
		    		{
		    			if (dir == 1)
		    			{
		    				indexPreguntaEnPantalla++;
		    				indexPregunta++;
		    			}
		    			else if (dir == 0)
		    			{
		    				indexPreguntaEnPantalla--;
		    				indexPregunta--;
		    			}
		    			preguntaSeleccionada = indexPreguntaEnPantalla;
		    			
		    			actualizarListViewPregunta(indexPregunta, indexPreguntaEnPantalla, dir, setSeleccionada);
		    		}
		    		else
		    		{
		    			setViewSeleccionada(viewDesde);
		    		}
		    	}
		    	catch (Exception e) 
		    	{
		    		e.printStackTrace();
		    	}
		    }
	    }
	    else 
	    {
			if (viewHasta != null)
			{
				try 
				{
					CheckListLogica.setViewDeseleccionada(viewHasta);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
				
			}
		    if (viewDesde != null)
		    {
		    	try 
		    	{
		    		setViewSeleccionada(viewDesde);
		    	}
		    	catch (Exception e) 
		    	{
		    		e.printStackTrace();
		    	}
		    }
	    }
	}
	/**
	 * Removes the highlight: transparent background and plain black text; throws when the view has
	 * no question text child.
	 */
	public static void setViewDeseleccionada (View v) throws Exception
	{
		v.setBackgroundColor(v.getResources().getColor(R.color.transparente));

	    TextView tv = (TextView)v.findViewById(R.id.textoPreguntaListView);
	    tv.setTextColor(Color.BLACK); 
	    
	    tv.setTypeface(null, Typeface.NORMAL);
	}
	
	/**
	 * Applies the highlight: bold black text over the list selection background.
	 */
	public static void setViewSeleccionada (View v) throws Exception
	{
		TextView tv = (TextView)v.findViewById(R.id.textoPreguntaListView);
		tv.setTextColor(context.getResources().getColor(android.R.color.black)); 
		 
		tv.setTypeface(null, Typeface.BOLD); 
		
		v.setBackgroundResource(R.drawable.listview_background);
	}
	/**
	 * Same highlight through the text view held by the row's Envoltorio.
	 */
	public static void setViewSeleccionada (View view, Envoltorio e)
	{
 
		e.getDescripcion().setTextColor(context.getResources().getColor(android.R.color.black)); 
		 
		e.getDescripcion().setTypeface(null, Typeface.BOLD); 
		
		view.setBackgroundResource(R.drawable.listview_background);
	}
	/**
	 * Same reset through the text view held by the row's Envoltorio.
	 */
	public static void setViewDeseleccionada (View view, Envoltorio e)
	{
		view.setBackgroundColor(view.getResources().getColor(R.color.transparente));

		e.getDescripcion().setTextColor(Color.BLACK); 
		 
		e.getDescripcion().setTypeface(null, Typeface.NORMAL);
	}

    /**
     * Turns the input into the text that the criteria are evaluated against. Text and date fields
     * have single quotes replaced by spaces, so O'Neil is checked as O Neil. Option types become
     * an array literal: checkboxes give their ids each followed by a comma, e.g. "[4,9,]", which
     * JavaScript accepts as a two-element array; radios give "[id]" or "[]"; spinners "[id]";
     * dataset types fall through as "[]".
     */
    private void validarPregunta(Pregunta pregunta) throws ValidationException {
        if (esEdit(pregunta) || esFecha(pregunta)) {
            EditText editText = (EditText) context.findViewById(pregunta.getIdPregunta());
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
            String texto = "[";
            if (esCheckbox(pregunta)) {
                for (int i = 0; i < listaOpciones.size(); i++) {
                    Opcion opcion = listaOpciones.get(i);
                    int idOpcion = opcion.getId();
                    CheckBox checkBox = (CheckBox) context.findViewById(idOpcion);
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
                    // The last radio button of the group receives the error message.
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

    /**
     * Case-insensitive match with "Fotografia".
     */
    private boolean esFotografia(Pregunta pregunta) {
        return pregunta.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("Fotografia");
    }

    /**
     * Checks each non-empty token against the dataset of the question's key and throws on the
     * first unknown one, quoting its text.
     */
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

    /**
     * Only a mandatory question not yet answered raises the count; the increased value is both
     * stored and shown, e.g. 4 becomes 5.
     */
    private void agregarPreguntaContestada(Pregunta preguntaEnPantalla) {
        if (preguntaEnPantalla.esObligatoria()) {
            if (!preguntaEnPantalla.getContestada()) {
                respuestaDAO.
                        guardarCantidadObligatoriasRespondidas(cantidadObligatoriasRespondidas += 1, inspeccion);
                pantallaManager.setProgress(cantidadObligatoriasRespondidas);
            }
        }
    }

    /**
     * Case-insensitive match with "Fecha".
     */
    public boolean esFecha(Pregunta pregunta) {
        return pregunta.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("Fecha");
    }

    /**
     * Case-insensitive match with "Hora".
     */
    public boolean esHora(Pregunta pregunta) {
        return pregunta.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("Hora");
    }

    /**
     * Like validarTexto, but the value is inserted raw, because it is already an array literal.
     */
    private void validarView(Pregunta pregunta, String text) throws ValidationException {
        for (Criterio criterio : pregunta.getValidacion().getListaCriteriosEvaluacion()) {
            String condicion = reemplazarValue(criterio, text);
            boolean validacionContestada = evaluarCondicion(condicion);
            if (!validacionContestada) {
                throw new ValidationException(criterio.getMsjError());
            }
        }
    }

    /**
     * Replaces each match of buscarPatronNumeral2 in the criterion with the text as it is.
     */
    private String reemplazarValue(Criterio criterio, String text) {
        List<String> palabrasEncontradas = StringManager.buscarPatronNumeral2(criterio.getCriterio());
        String condicion = criterio.getCriterio();
        for (String palabra : palabrasEncontradas) {
            condicion = condicion.replace(palabra, text);
        }
        return condicion;
    }

    /**
     * Updates the static manager here and in PantallaLogica, which the constructor could not do
     * with a manager set later.
     */
    public void setPantallaManager(CheckListManager pantallaManager) {
        CheckListLogica.pantallaManager = pantallaManager;
        PantallaLogica.setPantallaManager(pantallaManager);
    }

    /**
     * Goes back to the parent of the category on screen, with retrocederPregunta true; it resumes
     * at the last answered subcategory with selection type 1 under the same rule as
     * seleccionarSiguienteCategoria. Only the null check uses categoriaAnt.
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
     * Posts to the UI thread. esClick false skips saving and the photo check, which is how hidden
     * questions are stepped over backwards.
     */
    public void clickAnterior(final boolean esClick) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Categoria prevCategoria = CheckList.getCategoriaPadre(categoriaenPantalla, listaCategoriasTreeView);
                    // In the whole-category view every visible question must validate before going
                    // back to the parent.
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
                        if (!validarFoto(preguntaEnPantalla, categoriaenPantalla) && esClick) {
                            dismissProgress();
                            errorValidacionFoto();
                        } else {
                            actualizarCondicionMostrado(preguntaEnPantalla, false, 0);
                            if (notifyLlamado) {
                                preguntaAdapter.notifyDataSetChanged();
                            }
                            // At the first row the resume pointer is saved and the previous
                            // category opens.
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
                                    preguntaAnterior = preguntaSeleccionada;
                                }
                                preguntaSeleccionada--;
                                Pregunta nvaPreguntaEnPantalla = preguntaAdapter.getItem(preguntaSeleccionada);
                                Pregunta ult = preguntaEnPantalla;
                                preguntaEnPantalla = nvaPreguntaEnPantalla;

                                // A row with original id 0 stands for a subcategory, which opens
                                // with itself as resume point.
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
     * CheckBox and RadioButton are TextViews, so all three accept an inline error; any other view
     * gets only the toast.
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
     * Handles a tap on a question row. Tapping the question already shown only closes the progress
     * dialog. The photo check comes before any saving, and the headers up to the tapped row are
     * counted first, so condition changes can shift the tapped position before it becomes
     * preguntaSeleccionada.
     */
    public void seleccionPregunta(final int indexSeleccionado, final Pregunta pregunta) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (preguntaEnPantalla == pregunta) {
                    dismissProgress();
                } else {
                    try {
                        indexSeleccionadoStatic = indexSeleccionado;
                        if (preguntaSeleccionada == -1) {
                            preguntaSeleccionada = 0;
                        }
                        int headersSaltados = getCantidadDeHeadersSaltados(indexSeleccionadoStatic);
                        boolean fotoValida = validarFoto(preguntaEnPantalla, categoriaenPantalla);
                        if (fotoValida) {
                            // The answered counter is raised before guardarInformacion marks the
                            // question answered.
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
     * Hides the keyboard when leaving a question, then shows and focuses it for a text or dataset
     * question.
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

    /**
     * Text and dataset questions are the ones that use the keyboard.
     */
    private boolean esEditTeclado(Pregunta preguntaEnPantalla) {
        return esEdit(preguntaEnPantalla) || esDataset(preguntaEnPantalla) || esDatasetMultiple(preguntaEnPantalla);
    }

    /**
     * False only when the question requires a photo and none is stored for it in this category.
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

    /**
     * The position is the given index minus the headers between it and preguntaSeleccionada; the
     * only caller passes preguntaSeleccionada, so the range is empty and the position equals it.
     * The flag is set on the question, on the category's list entry (an out-of-range index is
     * printed), in the database and on the row checkbox of a non-header row.
     */
    private void setPreguntaContestada(boolean contestada, int cantidadHueseco, Pregunta pregunta) {
        pregunta.setContestada(contestada);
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
            if (envoltorio != null && envoltorio.getTipoItem() != 1) {
                setCheckboxChecked(vistaAModificar, contestada);
            }
        }
    }

    /**
     * Calls setChecked only when the state differs.
     */
    public static void setCheckboxChecked(View vistaAModificar, boolean contestada) {
        CheckBox checkBoxContestada = (CheckBox) vistaAModificar.findViewById(R.id.checkBoxRespondida);
        if (contestada && !checkBoxContestada.isChecked()) {
            checkBoxContestada.setChecked(contestada);
        } else if (!contestada && checkBoxContestada.isChecked()) {
            checkBoxContestada.setChecked(contestada);
        }
    }

    public static void setCheckboxChecked(Envoltorio envoltorio, boolean contestada) {
        envoltorio.getCheckBoxContestada().setChecked(contestada);
    }

    /**
     * Fills the question list from the first root category.
     */
    public void setListViewPreguntas() {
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

    /**
     * Rebuilds the category tree from scratch: the depth array comes from crearArrayDeCategorias,
     * and TreeBuilder requires the nodes in depth-first order with their levels. A new adapter is
     * set each time. With setearCategoria the progress bar is also initialized from the rebuilt
     * lists.
     */
    public void cargarListViewCategoria(final boolean setearCategoria) {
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
        if (setearCategoria) {
            iniciarProgressBar();
        }
    }

    /**
     * Rebuilds the tree lists: each root goes in at depth 0 and the visible descendants of shown
     * roots follow. The first root's description is replaced with the raiz string. Example: root R
     * shown with children A (shown, with shown child A1) and B hidden gives categories R, A, A1 at
     * depths 0, 1, 2.
     */
    private int[] crearArrayDeCategorias(List<Categoria> listaCategorias, boolean setearCategoria) {
        String raiz = context.getString(R.string.raiz);
        int i = 0;
        int numeroRecorrido = 0;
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
        int[] nivelesCategorias = new int[listaIntegersTreeView.size()];
        for (i = 0; i < listaIntegersTreeView.size(); i++) {
            nivelesCategorias[i] = listaIntegersTreeView.get(i);
        }
        return nivelesCategorias;
    }

    private enum TreeType implements Serializable {
        SIMPLE, FANCY;
    }

	/**
	 * Evaluates each child's condition (no condition means shown) and compares with the database
	 * flag, so counters move only on a change. A shown child is appended to the tree lists before
	 * CheckList.getCategoriaPadre runs, so the parent lookup finds it in the partial lists; a
	 * direct child of the category on screen also gets a header row. Hidden children and their
	 * descendants are left out of the tree.
	 */
	private void evaluarSubcategoria(int nivelHijosActual, List<Categoria> listaCategorias, boolean todosContestados) {
		nivelHijosActual++;
		for(Categoria categoria : listaCategorias){
			CondicionMostrado condicionMostrado = categoria.getCondicionMostrado();
			boolean mostrar = false;
			if(condicionMostrado == null || evaluarCondicion(reemplazarValoresCondicion(condicionMostrado.getCondicion(), categoria))) {
				mostrar = true;
			}
			if(mostrar) {
				if(!categoriaDAO.isMostrar(categoria, inspeccion)) {
					cantidadObligatorias += categoria.getCantidadObligatorias();
					cantidadObligatoriasRespondidas += categoria.getCantidadObligatoriasContestadas();
					pantallaManager.setCantidadObligatorias(cantidadObligatorias);
					pantallaManager.setProgress(cantidadObligatoriasRespondidas);
					categoria.setMostrar(true);
					categoriaDAO.setMostrar(categoria, inspeccion, mostrar);
					evaluarPreguntasCategoria(categoria);
				}
				listaIntegersTreeView.add(nivelHijosActual);
				listaCategoriasTreeView.add(categoria);
				Categoria categoriaPadre = CheckList.getCategoriaPadre(categoria, listaCategoriasTreeView);
				if(categoriaPadre != null && categoriaPadre.getIdCategoria() == categoriaenPantalla.getIdCategoria()
						&& categoriaPadre.getOrdenMultiplicidad().equalsIgnoreCase(categoriaenPantalla.getOrdenMultiplicidad())) {
					int posicionCategoria = getIndexByOrdenPosicion(categoria.getOrdenPosicion());
					if(posicionCategoria != -1) {
						agregarNotificacionCategoria(categoria, posicionCategoria);
					}
				}
				evaluarSubcategoria(nivelHijosActual, categoria.getListaCategorias(), todosContestados);
			} else {
				if(categoriaDAO.isMostrar(categoria, inspeccion)) {
					cantidadObligatorias -= categoria.getCantidadObligatorias();
					pantallaManager.setCantidadObligatorias(cantidadObligatorias);
					cantidadObligatoriasRespondidas -= categoria.getCantidadObligatoriasContestadas();
					pantallaManager.setProgress(cantidadObligatoriasRespondidas);
					categoria.setMostrar(mostrar);
					categoriaDAO.setMostrar(categoria, inspeccion, mostrar);
				}
			}
		}
	}

	/**
	 * True when any question has no condition, is already shown, or has a condition that now
	 * holds, in which case it is shown and persisted. False only when every question is
	 * conditioned, hidden and failing. A category without questions gives true. Conditions are
	 * substituted against the category on screen.
	 */
	public boolean mostrarCategoria(Categoria categoria){
		boolean mostrar = true;
		for(Pregunta pregunta :categoria.getListaPreguntas()){
			CondicionMostrado condicionMostrado = pregunta.getCondicionMostrado();
			if(condicionMostrado == null || pregunta.mostrar()) {
				mostrar = true;
				break;
			}
			if(evaluarCondicion(reemplazarValoresCondicion(condicionMostrado.getCondicion(), categoriaenPantalla))){
				preguntaDAO.setMostrar(pregunta,categoria,inspeccion,true);
				pregunta.setMostrar(true);
				mostrar = true;
				break;
			}
			mostrar = false;
		}
		return mostrar;
	}
	/**
	 * Uses the manager's list view, or looks it up by id, and puts a new adapter over the
	 * category's questions on it.
	 */
	private void setearListaPreguntas(Categoria c) {
		preguntaListView = pantallaManager.getListViewPreguntas();
		if(preguntaListView == null) {
			preguntaListView = (ListView) context.findViewById(R.id.listViewPregunta);
		}
		List<Pregunta> listaPreguntas = c.getListaPreguntas();
		preguntaAdapter = new PreguntaAdapter(context, listaPreguntas, this);
		preguntaListView.setAdapter(preguntaAdapter);
		pantallaManager.setOnLayoutChanged(preguntaListView);
	}

	/**
	 * Redraws the current question and moves the selection past the headers before it, e.g.
	 * headers at 1 and 4 with selection 5 give 7.
	 */
	public void colocarUltimaPregunta() {
		if(preguntaSeleccionada != -1) {
			setearPregunta(preguntaEnPantalla, categoriaenPantalla);
			pantallaManager.setPregunta(0, true);
			preguntaSeleccionada += getCantidadDeHeadersSaltados(0, preguntaSeleccionada);
			preguntaAdapter.notifyDataSetChanged();
		}
	}

	public void longClickCategoria(Categoria c) {
		crearDialogoCategoria(c);
	}

	/**
	 * Duplicating is enabled only for original categories and deleting only for duplicates. The
	 * buttons are read after show(), since AlertDialog creates them when first shown.
	 */
	private void crearDialogoCategoria(Categoria c) {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
		dialogo.setTitle(c.getDescripcion());
		dialogo.setMessage(context.getString(R.string.accionCategoria));
		DialogoListener listenerCancelar = new DialogoListener(3, this);
		DialogoListener listenerDuplicar = new DialogoListener(1, this);
		DialogoListener listenerBorrar = new DialogoListener(2, this);
		listenerDuplicar.setCategoria(c);
		listenerBorrar.setCategoria(c);
		dialogo.setNegativeButton(context.getString(R.string.cancelar), listenerCancelar);
		dialogo.setPositiveButton(context.getString(R.string.duplicar), listenerDuplicar);
		dialogo.setNeutralButton(context.getString(R.string.borrar), listenerBorrar);
		AlertDialog alertDialog = dialogo.create(); // Creo el cuadro de dialogo
		alertDialog.show(); // Lo muestro
		if(!c.esDuplicada()) // Si es no es duplicada se puede duplicar, pero no borrar
			alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setEnabled(false);
		else
			alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
	}

	/**
	 * Clears answered flags and chosen options of this category's own questions; subcategories are
	 * untouched.
	 */
	public void reinciarListaPreguntas(Categoria categoria){
		List<Pregunta> listaPregunta = categoria.getListaPreguntas();
		for(int i = 0; i < listaPregunta.size(); i++){
			Pregunta pregunta = listaPregunta.get(i);
			pregunta.setContestada(false);
			reiniciarListaOpciones(pregunta);
		}
	}

	/**
	 * Clears the chosen flag of each option of the question's type.
	 */
	public void reiniciarListaOpciones(
			Pregunta p) {
		List<Opcion> listaOpciones = p.getTipoRespuesta().getListaOpciones();
		for(Opcion o :listaOpciones){
			o.setRespuesta(false);
		}
	}

	/**
	 * Replaces the category's children with clones, recursively. A duplicable child gets the
	 * parent's orden plus ".1", any other keeps the parent's orden, e.g. under parent "1.2" they
	 * become "1.2.1" and "1.2". Each clone records the parent's orden as its parent secuencial.
	 */
	private Categoria clonarSubCategorias(Categoria categoria) {
		List<Categoria> listaCategorias = new ArrayList<Categoria>();
		for(Categoria subCategoria :categoria.getListaCategorias()){
			Categoria categoriaClonada = subCategoria.clone();
			categoriaClonada.setOrdenMultiplicidad(categoriaClonada.isDuplicable() ?
					categoria.getOrdenMultiplicidad()+".1" : categoria.getOrdenMultiplicidad());
			categoriaClonada.setIdCategoriaPadreSecuencial(categoria.getOrdenMultiplicidad());
			listaCategorias.add(categoriaClonada);
			clonarSubCategorias(categoriaClonada);
		}
		categoria.setListaCategorias(listaCategorias);
		return categoria;
	}

	/**
	 * Inserts the copy right after the first category with the same id, searching depth first
	 * through the children of each non-matching category.
	 */
	private void agregarCategoriaMultiple(Categoria nuevaCategoria, List<Categoria> lista) {
		for (int i = 0; i < lista.size(); i++) {
			Categoria cAux = lista.get(i);
			if(cAux.getIdCategoria() == nuevaCategoria.getIdCategoria()) {
				lista.add(i + 1, nuevaCategoria);
				break;
			} else {
				agregarCategoriaMultiple(nuevaCategoria, cAux.getListaCategorias());
			}
		}
	}

	/**
	 * Clones and resets the category, inserts it next to the original, rebuilds the tree and
	 * recomputes the mandatory total, then stores category, questions and conditions in one
	 * transaction. An exception rolls the transaction back and is printed, while the in-memory
	 * copy stays. Display conditions of the copy are evaluated last.
	 */
	public void duplicarCategoria(Categoria catSeleccionada, String comentario){
		Categoria catEncontrada = catSeleccionada.clone();
		catEncontrada = reiniciarCategoriaDuplicada(catEncontrada, comentario);
		agregarCategoriaMultiple(catEncontrada, inspeccion.getCheckList().getListaCategorias());
		cargarListViewCategoria(false);
		cantidadObligatorias = inspeccion.getCheckList().getCantidadObligatorias(listaCategoriasTreeView);
		pantallaManager.setCantidadObligatorias(cantidadObligatorias);
		pantallaManager.setProgress(cantidadObligatoriasRespondidas);
		Categoria categoriaPadre = CheckList.getCategoriaPadre(catSeleccionada, listaCategoriasTreeView);
		try{
			db.beginTransaction();
			categoriaDAO.guardarCategoria(catEncontrada, inspeccion.getId(), categoriaPadre.getIdCategoria(), categoriaPadre.getOrdenMultiplicidad());
			preguntaDAO.guardarListaPreguntas(catEncontrada.getListaPreguntas(), catEncontrada, inspeccion);
			condicionMostradoDAO.guardarCondicionPreguntas(catSeleccionada, inspeccion);
			condicionMostradoDAO.guardarCondicionMostradoCategoria(catSeleccionada, inspeccion.getId());
			db.setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		evaluarCondicionMostradoCategoria(catEncontrada);
		evaluarCondicionMostradoPreguntas(catEncontrada.getListaPreguntas());
		actualizarValoresPorDefault(catEncontrada);
	}

	/**
	 * Re-evaluates each question as if reached from a category change.
	 */
	private void evaluarCondicionMostradoPreguntas(List<Pregunta> listaPreguntas) {
		for(Pregunta pregunta :listaPreguntas){
			evaluarCondicionMostradoPregunta(pregunta, true);
		}
	}

	private void actualizarValoresPorDefault(Categoria categoria) {
		for(Categoria subC :categoria.getListaCategorias()){
			actualizarValoresPorDefault(subC);
		}
	}

	/**
	 * Returns true when the question's visibility changed, or when a question without condition
	 * was hidden. A shown mandatory question adds one to the mandatory total, and one to the
	 * answered count when answered; hiding subtracts the same. fromCategoria also applies the
	 * change across the checklist's categories. Conditions are substituted against the category on
	 * screen.
	 */
	private boolean evaluarCondicionMostradoPregunta(Pregunta pregunta, boolean fromCategoria) {
		boolean ocultada = false;
		CondicionMostrado condicionMostrado = pregunta.getCondicionMostrado();
		if(condicionMostrado != null) {
			if(evaluarCondicion(reemplazarValoresCondicion(condicionMostrado.getCondicion(), categoriaenPantalla))) { //Si cumple la condicion, siempre la mostramos
				if(!pregunta.mostrar()) {
					ocultada = true;
					pregunta.setMostrar(true);
					if(fromCategoria)
						Pregunta.setMostrar(inspeccion.getCheckList().getListaCategorias(), pregunta, true);
					preguntaDAO.setMostrar(pregunta, categoriaenPantalla, inspeccion, true);
					notifyLlamado = true;
					if(pregunta.esObligatoria()) {
						pantallaManager.setCantidadObligatorias(++cantidadObligatorias);
						if(pregunta.getContestada())
							cantidadObligatoriasRespondidas++;
					}
				}
			} else {
				if(pregunta.mostrar()) {
					ocultada = true;
					pregunta.setMostrar(false);
					if(fromCategoria)
						Pregunta.setMostrar(inspeccion.getCheckList().getListaCategorias(), pregunta, false);
					notifyLlamado = true;
					if(pregunta.esObligatoria()) {
						pantallaManager.setCantidadObligatorias(--cantidadObligatorias);
						if(pregunta.getContestada())
							cantidadObligatoriasRespondidas--;
					}
					preguntaDAO.setMostrar(pregunta, inspeccion, false);
					cargarListViewCategoria = true;
				}
			}
		} else {
			if(!pregunta.mostrar()) {
				ocultada = true;
			}
			pregunta.setMostrar(true);
			if(fromCategoria)
				Pregunta.setMostrar(inspeccion.getCheckList().getListaCategorias(), pregunta, true);
			preguntaDAO.setMostrar(pregunta, categoriaenPantalla, inspeccion, true);
			notifyLlamado = true;
			if(pregunta.esObligatoria()) {
				pantallaManager.setCantidadObligatorias(++cantidadObligatorias);
				if(pregunta.getContestada())
					cantidadObligatoriasRespondidas++;
			}
		}
		return ocultada;
	}

	/**
	 * Marks the clone as a duplicate, clears its resume pointers, appends the comment to its name,
	 * e.g. "Cocina (planta alta)", gives it a new orden, clones its children and clears its
	 * questions' answers.
	 */
	private Categoria reiniciarCategoriaDuplicada(Categoria categoria, String comentario) {
		categoria.setEsDuplicada(true);
		categoria.setUltimaCategoriaContestada(0);
		categoria.setUltimaCategoriaContestadaSecuencial("");
		categoria.setUltimaPreguntaContestada(0);
		categoria.setDescripcion(categoria.getDescripcion()+" ("+comentario+")");
		categoria.setOrdenMultiplicidad(getOrdenMultiplicidadDuplicado(categoria)); // LA CATEGORIA DUPLICADA OCUPA ESTA POSICION
		Categoria hijosDuplicados = clonarSubCategorias(categoria);
		reinciarListaPreguntas(hijosDuplicados);
		return hijosDuplicados;
	}

	public void categoriaNoDuplicable() {
		pantallaManager.crearToast(context.getString(R.string.categoriaNoDuplicable), CustomToast.TipoMensaje.INFO);
	}

	/**
	 * Only duplicates can be deleted; when the category already has answers the user must confirm
	 * first.
	 */
	public void borrarCategoria(Categoria categoriaLongPresionada) {
		if(categoriaLongPresionada.esDuplicada()) {
			int cantidadRespuestas = categoriaDAO.getCantidadRespuestas(categoriaLongPresionada, inspeccion.getId());
			if(cantidadRespuestas != 0) {
				AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
				dialogo.setTitle(context.getString(R.string.confirmacion));
				dialogo.setMessage(context.getString(R.string.avisoBorradoCategoria));
				DialogoListener listenerCancelar = new DialogoListener(3, this);
				DialogoListener listenerAceptar = new DialogoListener(5, this);
				listenerAceptar.setCategoria(categoriaLongPresionada);
				dialogo.setNegativeButton(context.getString(R.string.cancelar), listenerCancelar);
				dialogo.setPositiveButton(context.getString(R.string.aceptar), listenerAceptar);
				dialogo.create().show();
			} else {
				borrarCategoriaDefinitiva(categoriaLongPresionada);
			}
		}
	}

	/**
	 * Deletes the category and its questions from the database, rebuilds the tree and reopens the
	 * previous category at its last question. The in-memory removal only looks at the root list,
	 * and the mandatory total is then recomputed from the tree list.
	 */
	public void borrarCategoriaDefinitiva(Categoria categoriaEncontrada) {
		categoriaDAO.borrarCategoria(categoriaEncontrada, inspeccion.getId());
		preguntaDAO.borrarPreguntasByCategoria(categoriaEncontrada, inspeccion);
		cargarListViewCategoria(false);
		Categoria categoriaAnterior = inspeccion.getCheckList().getAnteriorCategoria(categoriaEncontrada, listaCategoriasTreeView);
		if(categoriaAnterior != null) {
			preguntaSeleccionada = categoriaAnterior.getUltimaPreguntaContestada();
			seleccionCategoria(categoriaAnterior, preguntaSeleccionada, categoriaAnterior.getUltimaCategoriaContestadaSecuencial(), true, false, false, 0);
			actualizarListViewPregunta(-1, preguntaSeleccionada, -1, false);
		}
		for(Categoria c: inspeccion.getCheckList().getListaCategorias()){
			if(c.equals(categoriaEncontrada)){
				inspeccion.getCheckList().getListaCategorias().remove(c);
				break;
			}
		}
		cantidadObligatorias = inspeccion.getCheckList().getCantidadObligatorias(listaCategoriasTreeView);
		pantallaManager.setCantidadObligatorias(cantidadObligatorias);
		pantallaManager.setProgress(cantidadObligatoriasRespondidas);
	}

	/**
	 * Asks for the comment that names the copy; DialogoListener receives the category and the
	 * input field.
	 */
	public void dialogoDuplicarCategoria(Categoria catEncontrada) {
		AlertDialog.Builder dialogo = new AlertDialog.Builder(context);
		dialogo.setTitle(catEncontrada.getDescripcion());
		dialogo.setMessage(context.getString(R.string.tituloComentario));
		DialogoListener listenerCancelar = new DialogoListener(3, this);
		DialogoListener listenerAceptar = new DialogoListener(4, this);
		listenerAceptar.setCategoria(catEncontrada);
		EditText input = new EditText(context);
		dialogo.setView(input);
		listenerAceptar.setEditTextComentario(input);
		dialogo.setNegativeButton(context.getString(R.string.cancelar), listenerCancelar);
		dialogo.setPositiveButton(context.getString(R.string.aceptar), listenerAceptar);
		dialogo.create().show();
	}

	/**
	 * An empty comment is refused with a warning.
	 */
	public void aceptarDuplicado(Categoria catEncontrada, EditText editTextComentario) {
		String comentario = editTextComentario.getText().toString();
		if(comentario.isEmpty()){
			pantallaManager.crearToast(context.getString(R.string.comentarioObligatorio), CustomToast.TipoMensaje.WARN);
		} else {
			duplicarCategoria(catEncontrada, comentario);
		}
	}

	public void sacarfoto(boolean esFachada) {
		sacarfoto(esFachada, preguntaEnPantalla);
	}

	/**
	 * A non-mandatory question gets a temporary mandatory criterion so it must be answered before
	 * a photo is taken; the last criterion is removed afterwards, also on a validation error.
	 * Façade photos skip validation and saving. The photo number is the stored count plus one,
	 * e.g. 2 existing photos give 3.
	 */
	public void sacarfoto(boolean esFachada, Pregunta preguntaEnPantalla) {
		this.esFachada = esFachada;
		try{
			if(!preguntaEnPantalla.esObligatoria()){ // Criterio de obligatoriedad temporal mientras se valida
				preguntaEnPantalla.getValidacion().getListaCriteriosEvaluacion().add(new Criterio(context.getString(R.string.validacionObligatoria), context.getString(R.string.completarObligatoria)));
			}
			if(!esFachada){
				validarPregunta(preguntaEnPantalla);
				guardarInformacion(preguntaEnPantalla);
			}
			int numeroFoto = fotoDAO.getCantidadFotos(preguntaEnPantalla, categoriaenPantalla, inspeccion)+1;
			int idPregunta = preguntaEnPantalla.getIdPregunta();
			this.sacarFoto(context, inspeccion.getId(), "Pregunta", null, categoriaenPantalla.getOrdenMultiplicidad(), idPregunta, numeroFoto, esFachada);
			if(!preguntaEnPantalla.esObligatoria() && !preguntaEnPantalla.getValidacion().getListaCriteriosEvaluacion().isEmpty()){
				preguntaEnPantalla.getValidacion().getListaCriteriosEvaluacion().remove(preguntaEnPantalla.getValidacion().getListaCriteriosEvaluacion().size()-1);
			}
		} catch(ValidationException e) {
			pantallaManager.crearToast(e.getMessage(), CustomToast.TipoMensaje.WARN);
			if(!preguntaEnPantalla.esObligatoria() && !preguntaEnPantalla.getValidacion().getListaCriteriosEvaluacion().isEmpty()){
				preguntaEnPantalla.getValidacion().getListaCriteriosEvaluacion().remove(preguntaEnPantalla.getValidacion().getListaCriteriosEvaluacion().size()-1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the last segment of the orden with the count of similar categories plus one, e.g.
	 * "1.2" with 2 similar gives "1.3". The orden must contain a dot; without one substring(0, -1)
	 * throws.
	 */
	private String getOrdenMultiplicidadDuplicado(Categoria categoria) {
		String ordenMultDuplicado = categoria.getOrdenMultiplicidad();
		int ultimoPunto = ordenMultDuplicado.lastIndexOf(".");
		int cantidadSimilares = categoriaDAO.getCantidadCategorias(categoria, inspeccion) + 1;
		return ordenMultDuplicado.substring(0, ultimoPunto) + "." + cantidadSimilares;
	}

	/**
	 * Request 1 is a camera capture into archivoFoto: its bytes are read through the content
	 * resolver, the full image and a thumbnail are stored, and fotoSacada is saved with acta type
	 * 0. Request 2 is a picked file: its extension must be accepted, the file is moved to the
	 * image folder, a thumbnail is made only for images, and it is filed under idPreguntaAttach.
	 * Façade files go to the ticket with question id 0.
	 */
	public void procesarArchivo(int requestCode, int resultCode, Intent data) {
		Falta falta = new Falta();
		falta.setTipoActa(new TipoActa(0));
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
        	byte[] bytes = new byte[(int) archivoFoto.length()];
			try {
				Uri uri = FileManager.getUri(archivoFoto, context);
				InputStream is = context.getContentResolver().openInputStream(uri);
				is.read(bytes);
				is.close();
				CameraUtil.storeByteImage(bytes, CameraUtil.CALIDAD_FOTO, archivoFoto);
				CameraUtil.storeByteImageThumb(bytes, CameraUtil.CALIDAD_FOTO, archivoFoto);
				fotoSacada.setFalta(falta);
				fotoSacada.setOrdenMultiplicidad(categoriaenPantalla.getOrdenMultiplicidad());
				fotoSacada.setEsFachada(esFachada);
				if(esFachada) {
					fotoSacada.setAsociadaA("Ticket");
					fotoSacada.setIdPregunta(0);
				}
				fotoDAO.guardarFoto(fotoSacada);
				pantallaManager.crearToast(context.getString(R.string.exitoFotografia), CustomToast.TipoMensaje.OK);
				if(esFachada) {
					agregarViewFoto(fotoSacada, context);
				} else {
					agregarFotoCarrusel(fotoSacada);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        } else if(resultCode == Activity.RESULT_OK && requestCode == 2) {
        	try {
        		Uri ruta = data.getData();
        		String path = FileManager.getPathFromURI(ruta, context);
				if(!path.isEmpty()) {
					// The extension is compared without the dot and in lower case, e.g. "IMG.JPG"
					// gives "jpg".
					String extension = StringManager.getExtension(path).replace(".", "").toLowerCase();
					if(Constantes.validarTipoDeDato(extension)) {
	        			String nombreArchivo = FileManager.getPathFromURI(ruta, context);
	        			File archivoFoto = new File(nombreArchivo);
	        			byte[] bytes = new byte[(int) archivoFoto.length()];
	        			Uri uri = FileManager.getUri(archivoFoto, context);
	        			InputStream is = context.getContentResolver().openInputStream(uri);
			            is.read(bytes);
			            is.close();
			            archivoFoto = FileManager.moverImagen(archivoFoto.getName(), context, archivoFoto, CameraUtil.getDirectorioImagenes(),
		        				false);
			            Foto fotoSeleccionada = new Foto(inspeccion.getId(), idPreguntaAttach, categoriaenPantalla.getOrdenMultiplicidad(),
		        				0, archivoFoto.getAbsolutePath());
			            if(FileManager.esImagen(archivoFoto)){
			            	CameraUtil.storeByteImageThumb(bytes, CameraUtil.CALIDAD_FOTO, archivoFoto);
			            }
			            fotoSeleccionada.setAsociadaA("Pregunta");
			            fotoSeleccionada.setFalta(falta);
			            fotoSeleccionada.setEsFachada(esFachada);
			            if(esFachada) {
			            	fotoSeleccionada.setAsociadaA("Ticket");
			            	fotoSeleccionada.setIdPregunta(0);
			            }
			            fotoSeleccionada.setPath(CameraUtil.getDirectorioImagenes() + "/" + archivoFoto.getName());
			            fotoSeleccionada.setOrdenMultiplicidad(categoriaenPantalla.getOrdenMultiplicidad());
			            fotoDAO.guardarFoto(fotoSeleccionada);
			            pantallaManager.crearToast(context.getString(R.string.exitoAdjuntandoArchivo), CustomToast.TipoMensaje.OK);
			            if(esFachada) {
			            	agregarViewFoto(fotoSeleccionada, context);
			            } else {
			            	agregarFotoCarrusel(fotoSeleccionada);
			            }
	        		} else {
	        			pantallaManager.crearToast(context.getString(R.string.tipoDeDatoInvalido), CustomToast.TipoMensaje.WARN);
	        		}
				} else {
					pantallaManager.crearToast(context.getString(R.string.elArchivoNoSePuedeAdjuntar), CustomToast.TipoMensaje.WARN);
				}
        	} catch (Exception e) {
				e.printStackTrace();
			}
        }
        // A whole-category view is redrawn so its file icons show the new count.
        if(categoriaenPantalla.isVisualizacionIntegral()) {
			cargarCategoriaIntegralEnFlipper(categoriaenPantalla, inspeccion);
		}
        esFachada = false;
	}




    /**
     * Marks the question's file strip with the gradient and appends the new thumbnail. The strip
     * is the child of the horizontal scroll whose id is the on-screen question id plus 9999, e.g.
     * 10014 for question 15.
     */
    private void agregarFotoCarrusel(Foto foto)
    {
        // El layout de archivos de la pregunta usa como id "22" seguido del id de la pregunta
        LinearLayout layoutFoto = (LinearLayout) context.findViewById(Integer.parseInt("22"+foto.getIdPregunta()));
        if(layoutFoto!=null)
            layoutFoto.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_archivos_degrade));
    int idHorizontalView = preguntaEnPantalla.getIdPregunta()+9999;
    LinearLayout layout = (LinearLayout) ((HorizontalScrollView)context.findViewById(idHorizontalView)).getChildAt(0);
    ImageView deleteFoto = CarruselManager.crearImagenDelete(context);
    CheckListLogica.pantallaManager.setOnClickListener(deleteFoto);
    ImageView viewFoto = CarruselManager.crearImageItem(context);
    CheckListLogica.pantallaManager.setOnClickListener(viewFoto);
    layout.addView(agregarViewFoto(foto, layout));
}


/**
 * The photo travels as the view's tag; its thumbnail frame leaves the container, the nearest
 * linear-layout ancestor loses its background and the database row is deleted.
 */
public void borrarFoto(View v)
{
    Foto foto = (Foto) v.getTag();
    LinearLayout layoutFoto = foto.getLayoutContenedor();
    LinearLayout layoutPadre = getAntecesorLinearLayout(layoutFoto);
    layoutPadre.setBackgroundDrawable(null);
    layoutFoto.removeView((View) v.getParent());
    fotoDAO.eliminarFoto(foto);
    CheckListLogica.pantallaManager.crearToast(context.getString(R.string.fotoEliminada), CustomToast.TipoMensaje.OK);

}

    /**
     * Walks up the parents until a LinearLayout; reaching the top throws inside the try, and null
     * is returned.
     */
    private LinearLayout getAntecesorLinearLayout(LinearLayout hijo)
{
    LinearLayout layout = null;
    ViewParent padre = hijo.getParent();
    try
    {
        while(!(padre instanceof LinearLayout))
            padre = padre.getParent();

        layout = (LinearLayout) padre;
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
    return layout;

}

    /**
     * Pads hour and minute to two digits, e.g. 9:05 gives "09" and "05", before formatting.
     */
    private String getHora(TimePicker timePicker)
    {
        int hora = timePicker.getCurrentHour();
        int minutos = timePicker.getCurrentMinute();
        String _hora = String.valueOf(hora);
        String _minutos = String.valueOf(minutos);
        if (hora < 10) _hora = "0" + hora;
        if (minutos < 10) _minutos = "0" + minutos;
        return StringManager.getTimeFormat(_hora, _minutos);
    }


    /**
     * Hour questions keep the time as text in an EditText with the question id.
     */
    private String getHora(int id)
    {
        EditText item = (EditText) context.findViewById(id);
        return item.getText().toString();
    }



    public void setNombreCategoriaEnMenu()
    {
        setNombreCategoriaEnMenu(categoriaenPantalla.getDescripcion());
    }


    public void cargarPreguntas()
    {
        cargarListaPreguntas(categoriaenPantalla.getListaPreguntas());
    }


    public void habilitarBoton(View button, boolean habilitado)
    {
        CheckListLogica.pantallaManager.habilitarBoton(button, habilitado);
    }


    /**
     * Updates the category's resume pointers in memory and in the database: the last answered
     * subcategory with its orden, and the last question.
     */
    public void setUltimaContestacion(Categoria categoria, int idCategoriaContestada, String ordenMultiplicidad, int idPregunta)
    {
        categoria.setUltimaPreguntaContestada(idPregunta);
        categoria.setUltimaCategoriaContestada(idCategoriaContestada);
        categoria.setUltimaCategoriaContestadaSecuencial(ordenMultiplicidad);
        categoriaDAO.setUltimaCategoriaContestada(categoria, idCategoriaContestada, ordenMultiplicidad, inspeccion);
        categoriaDAO.setUltimaPreguntaContestada(categoria,new Pregunta(idPregunta), inspeccion);
    }


    /**
     * Opens a category on the UI thread after a 70 ms vibration. The parent's resume pointer is
     * set to this category first. A category with no visible questions moves on to a child or the
     * parent, a whole-category view is drawn in one scroll, and otherwise the question list loads
     * and the question at the resume position is shown. tipoSeleccion 1 looks the position up
     * among subcategory rows only.
     */
    public void seleccionCategoria(final Categoria categoria, final int idPreguntaSeleccionada,final String idCategoriaSecuencial, final boolean avanzarPregunta,
                                   final boolean retrocederPregunta, final boolean esClick, final int tipoSeleccion)
    {
        vibrarPantalla(70);
        context.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                CheckListLogica.pantallaManager.setTextoCategoria(categoria.getDescripcion());
                final List<Pregunta> listaPregunta = categoria.getListaPreguntas();

                Categoria categoriaPadre = CheckList.getCategoriaPadre(categoria, listaCategoriasTreeView);
                int pregunta = idPreguntaSeleccionada;
                if (categoriaPadre != null)
                    setUltimaContestacion(categoriaPadre, categoria.getIdCategoria(), categoria.getOrdenMultiplicidad(), 0);
                categoriaenPantalla = categoria;
                if(!categoria.isVisualizacionIntegral() && (listaPregunta == null || listaPregunta.isEmpty() || !mostrarCategoria(categoria)))
                    seleccionCategoriaSinPreguntas(categoria, esClick, avanzarPregunta, retrocederPregunta, categoriaPadre);
                else if(categoria.isVisualizacionIntegral())
                {
                    cargarCategoriaIntegralEnFlipper(categoria, inspeccion);
                    ((ChecklistActivity)context).ocultarListView(true);
                }
                else
                {
                    ((ChecklistActivity)context).ocultarListView(false);
                    preguntaSeleccionada = getIndexPreguntaById(categoria.getListaPreguntas(), idPreguntaSeleccionada, categoria.getOrdenMultiplicidad(), tipoSeleccion);
                    if (preguntaSeleccionada != 0 && preguntaSeleccionada == categoria.getListaPreguntas().size())
                            preguntaSeleccionada--;
                    preguntaAnterior = 0;

                    // The category and its questions are written to the database when missing or
                    // when fewer questions are stored than loaded.
                    if(!categoriaDAO.existeCategoria(categoria, inspeccion))
                        guardarCategoria(categoria);

                    if(categoria.getListaPreguntas().size() > preguntaDAO.getCantidadPreguntasCategoria(categoria))
                        reiniciarPreguntas(categoria);

                    final Pregunta preguntaAnterior = preguntaEnPantalla;
                    final Pregunta preguntaActual = listaPregunta.get(preguntaSeleccionada);
                    preguntaEnPantalla = preguntaActual;

                    setNombreCategoriaEnMenu(categoriaenPantalla.getDescripcion());
                    iniciarThreadGuardado();
                    setearListaPreguntas(categoria);
                    cargarPreguntas();
                    preguntaAdapter.notifyDataSetChanged();
                    cargarPreguntaEnFlipper(preguntaActual, categoria, inspeccion);
                    boolean avanzarIndice = avanzarPregunta ? avanzarPregunta : !retrocederPregunta;
                    pantallaManager.setPregunta(0, avanzarIndice);
                    setearTeclado(preguntaAnterior, preguntaEnPantalla);
                    actualizarListViewPregunta(CheckListLogica.preguntaAnterior, preguntaSeleccionada, -1, true);
                    cargarListViewCategoria(false);
                    // Landing without direction on a subcategory row opens that subcategory as the
                    // new resume point.
                    if(!avanzarPregunta && !retrocederPregunta && preguntaActual.getIdOriginal() == 0)
                    {
                        categoriaenPantalla.setUltimaPreguntaContestada(0);
                        categoriaenPantalla.setUltimaCategoriaContestada(preguntaActual.getIdPregunta());
                        categoriaDAO.setUltimaCategoriaContestada(categoriaenPantalla, preguntaActual.getIdPregunta(), preguntaActual.getIdCategoriaSecuencial(), inspeccion);
                        categoriaDAO.setUltimaPreguntaContestada(categoriaenPantalla, new Pregunta(0), inspeccion);
                        seleccionCategoria(preguntaActual.getIdPregunta(), preguntaActual.getIdCategoriaSecuencial(), true, avanzarPregunta, retrocederPregunta , esClick, -1);
                    }

                    if(! preguntaEnPantalla.mostrar())
                        clickSiguiente(false);

                    // Going forward re-finds the resume row and advances past it without
                    // validation.
                    if (avanzarPregunta)
                    {
                        if (tipoSeleccion == 0)
                            preguntaSeleccionada = getIndexPreguntaById(listaPregunta, pregunta, "0", 0);
                        else
                        {
                            int idPregunta = categoria.getUltimaCategoriaContestada();
                            if (idPregunta != 0)
                            {
                                preguntaSeleccionada = idPregunta;
                                preguntaSeleccionada = getIndexPreguntaById(preguntaAdapter.getmData(), preguntaSeleccionada, categoria.getUltimaCategoriaContestadaSecuencial(), 1);
                                preguntaEnPantalla = preguntaAdapter.getItem(preguntaSeleccionada);
                            }
                        }
                        clickSiguiente(false);

                    }
                    else if (retrocederPregunta)
                    {
                        if (tipoSeleccion == 0)
                            preguntaSeleccionada = getIndexPreguntaById(preguntaAdapter.getmData(), idPreguntaSeleccionada, categoria.getOrdenMultiplicidad(), 0);
                        else
                        {
                            int idPregunta = categoria.getUltimaCategoriaContestada();
                            if (idPregunta != 0)
                            {
                                preguntaSeleccionada = idPregunta;
                                preguntaSeleccionada = getIndexPreguntaById(preguntaAdapter.getmData(), idPreguntaSeleccionada, categoria.getOrdenMultiplicidad(), 1);
                            }
                        }
                        if (preguntaSeleccionada != 0)
                            preguntaSeleccionada--;
                        Pregunta preguntaNueva = preguntaAdapter.getItem(preguntaSeleccionada);
                        if (preguntaNueva.getIdOriginal() == 0)
                        {
                            setUltimaContestacion(categoriaenPantalla, preguntaNueva.getIdPregunta(), preguntaNueva
                                    .getIdCategoriaSecuencial(), 0);
                            seleccionCategoria(preguntaNueva.getIdPregunta(), preguntaNueva.getIdCategoriaSecuencial(), false, false, false, esClick, -1);
                        } else
                        {
                            setUltimaContestacion(categoriaenPantalla, 0, "0", preguntaNueva.getIdPregunta());

                                preguntaEnPantalla = preguntaNueva;
                                CheckListLogica.preguntaAnterior = ultimaPreguntaMostrada;
                                cargarPreguntaEnFlipper(preguntaEnPantalla, categoria, inspeccion);
                                pantallaManager.setPregunta(0, avanzarIndice);
                                if( ! preguntaEnPantalla.mostrar())
                                    clickAnterior(false);

                        }
                    }
                }


            }
        });

    }

    /**
     * Replaces the stored questions of the category with the loaded ones.
     */
    private void reiniciarPreguntas(Categoria categoria)
    {
        preguntaDAO.borrarPreguntasByCategoria(categoria, inspeccion);
        preguntaDAO.guardarListaPreguntas(categoria.getListaPreguntas(), categoria, inspeccion);
    }

    /**
     * The parent must be in the tree list, since its id and orden are stored with the category.
     */
    private void guardarCategoria(Categoria categoriaGuardar)
    {

        Categoria categoriaPadre = CheckList.getCategoriaPadre(categoriaGuardar, listaCategoriasTreeView);
        categoriaDAO.guardarCategoria(categoriaGuardar, inspeccion.getId() ,categoriaPadre.getIdCategoria(), categoriaPadre.getOrdenMultiplicidad());
    }

    /**
     * Chooses where to go from a category with nothing to show. A click opens the first visible
     * child; otherwise the child after or before the last answered one opens. With no such child
     * control goes to the parent, resuming at its last subcategory, and a category without parent
     * ends the checklist.
     */
    private void seleccionCategoriaSinPreguntas(Categoria categoria, boolean esClick, boolean avanzarPregunta, boolean retrocederPregunta, Categoria categoriaPadre)
    {
        if(retrocederPregunta)
            categoriaDAO.getSiguienteCategoriaHermana(categoria, inspeccion, false);
        else
            categoriaDAO.getSiguienteCategoriaHermana(categoria, inspeccion, true);

        List<Categoria> listaHijas = categoria.getListCategoriaHijaVisible();
        boolean buscarSiguienteHermana = true;

        if(listaHijas != null && !listaHijas.isEmpty())
        {
            Categoria hijaSiguiente;
            if(!esClick)
            {
                if(retrocederPregunta)
                    hijaSiguiente = getAnteriorCategoriaHija(categoria, listaHijas);
                else
                    hijaSiguiente = getSiguienteCategoriaHija(categoria, listaHijas);

                buscarSiguienteHermana = hijaSiguiente == null;
            }
            else
            {
                hijaSiguiente = listaHijas.get(0);
                buscarSiguienteHermana = false;
            }

            if(hijaSiguiente != null)
            {
                preguntaSeleccionada = hijaSiguiente.getUltimaPreguntaContestada();
                int definicionSeleccion = 0;
                if(preguntaSeleccionada == 0 || preguntaSeleccionada == hijaSiguiente.getUltimaCategoriaContestada())
                {
                    preguntaSeleccionada = hijaSiguiente.getUltimaCategoriaContestada();
                    if(preguntaSeleccionada != 0)
                        definicionSeleccion = 1;

                }
                seleccionCategoria(hijaSiguiente, 0, "0", false,false, esClick, definicionSeleccion);
            }
        }
        if(buscarSiguienteHermana)
        {
            Categoria padreEnPantalla = CheckList.getCategoriaPadre(categoriaenPantalla, listaCategoriasTreeView);
            if(categoriaPadre == null)
                finChecklist();
            else
            {
                preguntaSeleccionada = padreEnPantalla.getUltimaPreguntaContestada();
                int definicionSeleccion = 0;
                if(preguntaSeleccionada == 0 || preguntaSeleccionada == padreEnPantalla.getUltimaCategoriaContestada())
                {
                    preguntaSeleccionada = padreEnPantalla.getUltimaCategoriaContestada();
                    if(preguntaSeleccionada != 0)
                        definicionSeleccion = 1;
                }
                seleccionCategoria(padreEnPantalla, preguntaSeleccionada, padreEnPantalla.getUltimaCategoriaContestadaSecuencial(), avanzarPregunta, retrocederPregunta, esClick, definicionSeleccion);
            }
        }
    }

    /**
     * The field id is the question id. An empty field starts the picker on today, otherwise on the
     * stored date. Screens between 6 and 8 inches scale the picker to 80 percent, and the calendar
     * view appears when the resource flag is 1.
     */
    public void crearDialogoFecha(EditText inputText)
    {
        int idInputText = inputText.getId();
        preguntaListener = getPreguntaById(idInputText);
        String fecha = inputText.getText().toString();
        datePicker = new DatePicker(context);
        GregorianCalendar gc;
        if (fecha == null || fecha.isEmpty())
            gc = new GregorianCalendar();
        else
            gc = StringManager.getFechaFromString(fecha);
        boolean mostrarCalendario = context.getResources().getInteger(R.integer.mostrarCalendario) == 1 ? true : false;
        datePicker.setCalendarViewShown(mostrarCalendario);

        datePicker.updateDate(gc.get(GregorianCalendar.YEAR), gc.get(GregorianCalendar.MONTH), gc.get(GregorianCalendar.DAY_OF_MONTH));


        if (Constantes.TAMANIO_TABLET < 8.0 && Constantes.TAMANIO_TABLET >= 6.0)
        {
            datePicker.setScaleX(0.8f);
            datePicker.setScaleY(0.8f);
        }
        LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        datePicker.setLayoutParams(lprams);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(preguntaListener.getDescripcion());
        alertDialog.setView(datePicker);

        DialogoListener cancelar = new DialogoListener(3, this);
        DialogoListener aceptar = new DialogoListener(31, this);
        alertDialog.setNeutralButton(context.getString(R.string.cancelar), cancelar);
        alertDialog.setPositiveButton(context.getString(R.string.aceptar), aceptar);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Opens a 24-hour time picker on the field's time; the field id is the question id.
     */
    public void crearDialogoHora(EditText inputTxtHora)
    {
        int idInputText = inputTxtHora.getId();
        preguntaListener = getPreguntaById(idInputText);

        String hora = inputTxtHora.getText().toString();
        timePicker = new TimePicker(context);
        GregorianCalendar gc = StringManager.getHoraFromString(hora);

        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(gc.get(GregorianCalendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(gc.get(GregorianCalendar.MINUTE));


        if (Constantes.TAMANIO_TABLET < 8.0 && Constantes.TAMANIO_TABLET >= 6.0)
        {
            timePicker.setScaleX(0.8f);
            timePicker.setScaleY(0.8f);
        }
        LinearLayout.LayoutParams lprams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        timePicker.setLayoutParams(lprams);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(preguntaListener.getDescripcion());
        alertDialog.setView(timePicker);

        DialogoListener cancelar = new DialogoListener(3, this);
        DialogoListener aceptar = new DialogoListener(32, this);
        alertDialog.setNeutralButton(context.getString(R.string.cancelar), cancelar);
        alertDialog.setPositiveButton(context.getString(R.string.aceptar), aceptar);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    /**
     * Clears the flipper and draws the whole category again.
     */
    public void cargarCategoriaIntegralEnFlipper(final Categoria categoria, Inspeccion inspeccion)
    {
        pantallaManager.limpiarPantalla(context);
        setCategoriaIntegralEnPantalla(categoria);
    }

    /**
     * Redraws only when the answer changed the visibility of a dependent question.
     */
    public void cargarCategoriaIntegralEnFlipper(final Pregunta pregunta, final Categoria categoria, Inspeccion inspeccion)
    {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (actualizarCondicionMostrado(pregunta, false, 0))
                {
                    pantallaManager.limpiarPantalla(context);
                    setCategoriaIntegralEnPantalla(categoria);
                }
            }
        });
    }

    /**
     * Callers set preguntaEnPantalla to this question first, since the view is built from that
     * field. Answers are loaded after the view is attached, so the inputs can be found by id.
     */
    private void cargarPreguntaEnFlipper(Pregunta pregunta, Categoria categoria, Inspeccion inspeccion)
    {
        pantallaManager.limpiarPantalla(context);
        Respuesta respuesta = respuestaDAO.getRespuesta(preguntaEnPantalla, categoria, inspeccion);
        setPreguntaEnPantalla(preguntaEnPantalla, categoria);
        cargarRespuestas(pregunta, respuesta);
    }


    /**
     * True when the last answered child is the last one in the list.
     */
    private boolean contestoUltimoHijo(Categoria categoria, List<Categoria> listaHijas)
    {
        boolean valor = false;

        for (int i = 0;   i < listaHijas.size() ; i++)
        {
            Categoria hija = listaHijas.get(i);
            if (categoria.getUltimaCategoriaContestada() == hija.getIdCategoria() &&
                    categoria.getUltimaCategoriaContestadaSecuencial().equalsIgnoreCase(hija.getOrdenMultiplicidad()))
            {
                if (i == (listaHijas.size() - 1))
                    valor = true;
                break;
            }
        }
        return valor;
    }

    /**
     * With nothing answered in memory and in the database the first child is returned; a match
     * after the first returns the previous child, and a match on the first child or no match
     * returns null.
     */
    private Categoria getAnteriorCategoriaHija(Categoria categoria, List<Categoria> listaHijas)
    {
        int ultimaCategoriaContestada = categoria.getUltimaCategoriaContestada();
        if(ultimaCategoriaContestada == 0 && categoriaDAO.getUltimaCategoriaContestada(categoria, inspeccion) == 0)
            return listaHijas.get(0);

        for (int i = 0;   i < listaHijas.size() ; i++)
        {
            Categoria hija = listaHijas.get(i);
            if (hija.getIdCategoria() == ultimaCategoriaContestada &&
                    categoria.getUltimaCategoriaContestadaSecuencial().equalsIgnoreCase(hija.getOrdenMultiplicidad()))
            {
                if (i > 0)
                    return listaHijas.get(i - 1);
                else
                    break;
            }
        }//end for
        return null;
    }


    /**
     * Método que se encarga de devolver la próxima categoría para mostrar.
     *
     * 1- Si la categoría no tiene contestada ninguna categoría => primer categoría
     * 2- Si la categoría tiene contestada una categoría => siguiente categoría
     */
    private Categoria getSiguienteCategoriaHija(Categoria categoria, List<Categoria> listaFiltrada)
    {
        // Example: children A, B, C with B last answered return C; C returns null, which sends the
        // caller to the parent.
        int idUltimaCategoriaContestada = categoria.getUltimaCategoriaContestada();
        int i;

        if(idUltimaCategoriaContestada == 0 && categoriaDAO.getUltimaCategoriaContestada(categoria, inspeccion) == 0)
            return listaFiltrada.get(0);
        else
        {
            for (i = 0; i < listaFiltrada.size(); i++) {
                Categoria tmpCategoria = listaFiltrada.get(i);

                if (tmpCategoria.getIdCategoria() == idUltimaCategoriaContestada) {

                    if (categoria.getUltimaCategoriaContestadaSecuencial().equalsIgnoreCase(tmpCategoria.getOrdenMultiplicidad())) {
                        if (i < listaFiltrada.size() - 1) {
                            categoria = listaFiltrada.get(i + 1);
                            return categoria;
                        } else break;
                    }


                }
            }
        }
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
        // Overload mapping: esAnterior becomes avanzarPregunta of the other seleccionCategoria,
        // esSiguiente becomes retrocederPregunta and superarRespuestasSecuanciales becomes
        // esClick. A category that is not in the tree list is ignored. Example: last question 0
        // with last subcategory 42 selects 42 with type 1.
        Categoria next = null;
        for (Categoria categoria : this.listaCategoriasTreeView)
        {
            if(categoria.getIdCategoria() == idCategoria
                    && categoria.getOrdenMultiplicidad().equalsIgnoreCase(ordenMultiplicidad)
                    )
            {
                // A category without questions is opened in advancing mode.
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
                if(idPreguntaSeleccionada != -1)
                    preguntaSeleccionada = idPreguntaSeleccionada;
                else
                    preguntaSeleccionada = next.getUltimaPreguntaContestada();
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
            seleccionCategoria(next, preguntaSeleccionada,
                    next.getUltimaCategoriaContestadaSecuencial(), esAnterior,
                    esSiguiente, superarRespuestasSecuanciales, tipoSeleccion);
        }
    }

    /**
     * Refreshes every row of the question list.
     */
    public void llamarNotify()
    {
        preguntaAdapter.notifyDataSetChanged();
    }

    /**
     * Result 0 opens the faltas tab; result 1 jumps to the first unanswered mandatory question;
     * result 2 jumps to the first question missing photos. Any non-zero result also marks the
     * inspection as not finished and reopens the current category.
     */
    public void iniciarFaltas()
    {
        boolean ticketTerminado = false;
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
     * The temporary criterion is removed in finally; removing null when none was added changes
     * nothing. The question id is kept for procesarArchivo before the picker opens.
     */
    public void adjuntarArchivo(boolean esFachada, Pregunta pregunta) {
    	
    	this.esFachada = esFachada;
        Criterio criterioObligatoria = null;
        try
        {
            /* Hack para que las imagenes siempre sean obligatorias */
            if(!pregunta.esObligatoria())
            {
                criterioObligatoria = new Criterio(context.getString(R.string.validacionObligatoria),
                        context.getString(R.string.completarObligatoria) );
                pregunta.getValidacion().getListaCriteriosEvaluacion().add(criterioObligatoria);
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
		} finally {
            pregunta.getValidacion().getListaCriteriosEvaluacion().remove(criterioObligatoria);
        }
    }

    public void clickSiguienteThread()
    {
    	cargandoChecklistThread = new CargandoChecklistThread(this, 0);
    	cargandoChecklistThread.execute();
    }

    public void clickAnteriorThread()
    {
    	cargandoChecklistThread = new CargandoChecklistThread(this, 1);
    	cargandoChecklistThread.execute();
    }

    /**
     * A new dialog is created only when none is showing, and it is built on the UI thread.
     */
    public void iniciarProgress(final boolean fondoNegro)
    {
        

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
    
    /**
     * Saves the question on screen before leaving, except in a whole-category view. When it is a
     * subcategory row, the category's first question is used, or the first question of the first
     * tree category.
     */
    public void guardarPreguntaEnPantalla()
    {
        if (preguntaEnPantalla != null)
        {
        	if(!categoriaenPantalla.isVisualizacionIntegral())
        	{	
	            try
	            {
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

    /**
     * Stores the type name as the answer so the photo question counts as answered, then offers
     * camera or attachment.
     */
    public void sacarFotoButton(Button boton)
    {
    	preguntaListener = (Pregunta) boton.getTag();
        String tipoRespuesta = preguntaListener.getTipoRespuesta().getTipoRespuesta();
        Respuesta respuesta = new Respuesta(preguntaListener.getIdPregunta(), tipoRespuesta);

        if(respuestaDAO.existeRespuesta(preguntaListener, categoriaenPantalla, inspeccion))
            respuestaDAO.actualizarRespuesta(respuesta, categoriaenPantalla, inspeccion);
        else
            respuestaDAO.guardarRespuesta(respuesta, categoriaenPantalla, inspeccion);
        crearEleccionFotoAdjuntar(preguntaListener, fotoDAO, true, R.string.atencion);
    }

    /**
     * Stores the coordinates as the answer, or an empty text after the no-location dialog.
     */
    public void cargarUbicacionGeografica(Button boton)
    {
    	preguntaListener = (Pregunta) boton.getTag();
    	String ubicacion = obtenerUbicacionGeografica();
    	Respuesta respuesta = new Respuesta(preguntaListener.getIdPregunta(), ubicacion);
    	if(respuestaDAO.existeRespuesta(preguntaListener, categoriaenPantalla, inspeccion))
            respuestaDAO.actualizarRespuesta(respuesta, categoriaenPantalla, inspeccion);
        else
            respuestaDAO.guardarRespuesta(respuesta, categoriaenPantalla, inspeccion);
    }

    /**
     * The old saver is cancelled first; a new one exists only for text questions.
     */
    private void iniciarThreadGuardado(){
        matarThreadGuardadoEdit();
        threadGuardarEdit = esEdit(preguntaEnPantalla) ? new TextSaverThread(this) : null;
        iniciarThreadGuardadoEdit();
    }

    /**
     * Either coordinate exactly 0 counts as no fix; otherwise e.g. -34.6 and -58.4 give
     * "-34.6,-58.4".
     */
    private String obtenerUbicacionGeografica()
    {
        double latitud = getLatitud();
        double longitud = getLongitud();
        String ubicacion;
        
        if(latitud != 0 && longitud != 0)
        {
        	ubicacion = latitud + "," + longitud;
        }
        else
        {
        	ubicacion = "";
        	crearDialogoSinConexion();
        }
        
        return ubicacion;
    }
    
    /**
     * Opens the wireless settings; request code 3 restarts location updates on return.
     */
    public void iniciarInternet()
    {
    	Intent intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		context.startActivityForResult(intent, 3);
    }
    
    /**
     * Opens the location settings; request code 4 restarts location updates on return.
     */
    public void iniciarGPS()
    {
    	Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS );
		context.startActivityForResult(intent, 4);
    }

    public void continuarThreadGuardadoEdit() {
        // The screen comes back after onStop killed the saver: it starts again for the question
        // on screen, if one is already shown.
        if (preguntaEnPantalla != null)
            iniciarThreadGuardado();
    }

    public void borrarCalle() {

    }

    /**
     * Starts the ZXing scanner in QR mode without history; the result comes back with request code
     * 5.
     */
    public void iniciarEscaneo() {
        Intent in = new Intent(context.getApplicationContext(), CaptureActivity.class);
        in.setAction("com.google.zxing.client.android.SCAN");
        in.putExtra("SAVE_HISTORY", false);
        in.putExtra("SCAN_MODE", "QR_CODE_MODE");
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
    		// After restarting updates, control falls into procesarArchivo with code 4, which
    		// matches neither file branch, so only the whole-category redraw and the reset of
    		// esFachada happen.
    		case 4: //ajustes gps, continúa procesando el archivo
    			iniciarUbicacionListener();
    		case 1:
    			procesarArchivo(requestCode, resultCode, data);
    			break;
    		case 5: //qr code
    			procesarQr(data);
    	}
    }
    
    /**
     * A null intent, such as a cancelled scan, changes nothing. The scanned text is stored as the
     * answer of the question on screen and shown in view 28.
     */
    public void procesarQr(Intent intent)
    {
    	if (intent != null) {
    		String contents = intent.getStringExtra("SCAN_RESULT");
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


    /**
     * 0 means complete, 1 means mandatory answers missing and 2 means required photos missing;
     * without an inspection the result is 0.
     */
    public int validarChecklist()
    {
        int resultCode = 0;
        if(inspeccion != null)
        {
            if (!inspeccionDAO.esChecklistCompleto(inspeccion))
                resultCode = 1;
            else if (!inspeccionDAO.validarFotos(inspeccion))
                resultCode = 2;
        }
        return resultCode;
    }
    
    /**
     * Any non-zero result marks the inspection as not finished.
     */
    public void validarInspeccionTerminada(){
    	int resultCode = validarChecklist();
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

    /**
     * In the single-question view, jumps to the first unanswered mandatory question.
     */
    public void buscarPreguntaValidacion() {
        if (!categoriaenPantalla.isVisualizacionIntegral()) {
            Pregunta pregunta = preguntaDAO.getPrimeraPreguntaSinContestar(inspeccion);
            seleccionCategoria(pregunta.getIdCategoria(), pregunta.getIdCategoriaSecuencial(), false, false, false, false, pregunta.getIdPregunta());
        }
    }

    /**
     * Jumps to the first question still missing its required photos.
     */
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

    /**
     * Without a façade photo, any open dialog is closed and a façade dialog that cannot be
     * cancelled opens.
     */
    public void evaluarDialogoFachada()
    {
    	if(!fotoDAO.tieneFotoFachada(inspeccion))
    	{
    		if(dialog != null && dialog.isShowing())
    			dialog.dismiss();
    		crearDialogoFachada(false);
    	}
    }

    /**
     * A window token that is no longer valid is printed instead of crashing.
     */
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

    /**
     * Re-applies the static manager to PantallaLogica.
     */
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
    
	/**
	 * In a whole-category view, saves the changed question at once, with validation inside
	 * guardarInformacion, and redraws when a dependent question changed visibility.
	 */
	public void elementChanged(final View view) {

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

    /**
     * Shows the question's file strip with take-photo and, when allowed, attach buttons; the
     * cancel button appears only when cancelable.
     */
    public void crearDialogoAddFile(final Pregunta pregunta, FotoDAO fotoDAO, boolean cancelable, int agregarFotoTitulo) throws WindowManager.BadTokenException
    {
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
        if(cancelable)
            builder.setNegativeButton(context.getString(R.string.cancelar), listenerCancelar);
        if(pregunta.isPermiteAdjuntar())
            builder.setNeutralButton(context.getString(R.string.adjuntarArchivo), listenerAdjuntar);
        builder.setPositiveButton(context.getString(R.string.sacarFoto), listenerSacarFoto);
        builder.setCancelable(cancelable);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Same choice as crearDialogoAddFile but with a message instead of the file strip, and with
     * its own pair of listener codes.
     */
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


}
