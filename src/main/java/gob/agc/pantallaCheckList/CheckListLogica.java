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

public class CheckListLogica extends PantallaLogica {

	private static final int ALTURA_DELETE = 80;
	private static final int ANCHO_DELETE = 80;
	public static final float RADIOBUTTON_TEXTSIZE = 30;
	public static final float CHECKBOX_TEXTSIZE = 27;
	public static final float EDITTEXT_TEXTSIZE = 25;
	public static final int ID_NO = 20;
	public static final int ID_SI = 21;
	public static final int TIEMPO_PERSISTENCIA = 10;

	public static Pregunta preguntaEnPantalla = null;
	public static int preguntaSeleccionada = -1;
	public static int preguntaAnterior = -1;
	private static int indexSeleccionadoStatic;

	public static int ultimaPreguntaMostrada = -1;

	private static CheckListManager pantallaManager = null;

	private static Activity context;
	private PreguntaAdapter preguntaAdapter;

	private Inspeccion inspeccion;
	private DatePicker datePicker;
	private TimePicker timePicker;

	// cantidad de preguntas obligatorias en la inspeccion
	private int cantidadObligatorias;

	// Datos para el progress bar
	private int cantidadObligatoriasRespondidas = 0;
	private TextSaverThread threadGuardarEdit;
	private boolean esFachada;

	private Categoria categoriaAuxiliar;

	private View viewValidacion = null;

	private LocationManager locationManager;
	private LocationListener miLocationListener;

	private CargandoChecklistThread cargandoChecklistThread;
	private Pregunta preguntaListener;

	private EsperaCargaChecklist esperaCargaChecklist;
	private int idPreguntaAttach;

	// Ultima categoria que se ha cargado en la pantalla
	private Categoria categoriaenPantalla;

	private List<CategoriaRespuesta> listaCategoriaRespuesta = new ArrayList<>();
	private boolean cargarListViewCategoria;

	public CustomProgressDialog progress;

	// --------------------------------------------------------------------------------------------------
	// ARBOL
	// --------------------------------------------------------------------------------------------------
	private final Set<Long> selected = new HashSet<Long>();
	private boolean collapsible;
	private static final int LEVEL_NUMBER = 4;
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
	private SQLiteDatabase db;
	private CondicionMostradoDAO condicionMostradoDAO;
	public static boolean notifyLlamado;

	public CheckListLogica(Activity context) {
		super(pantallaManager, context, 0);
		CheckListLogica.context = context;

		respuestaDAO = new RespuestaDAO(context);
		categoriaDAO = new CategoriaDAO(context);
		preguntaDAO = new PreguntaDAO(context);

		inspeccionDAO = new InspeccionDAO(context);
		// datasetDAO and fotoDAO share the database opened by categoriaDAO.
		datasetDAO = new DatasetDAO(categoriaDAO.getDb());
		faltaDAO = new FaltaDAO(context);
		fotoDAO = new FotoDAO(categoriaDAO.getDb(), faltaDAO);
		// The title is captured once so that setNombreCategoriaEnMenu can append to it.
		tituloActivity = context.getTitle().toString();
		db = categoriaDAO.getDb();
		condicionMostradoDAO = new CondicionMostradoDAO(context);
	}

	/**
	 * A missing key counts as a first entry. The flag lives in this activity's private
	 * preferences.
	 */
	private boolean esPrimerIngresoChecklist() {
		boolean primerIngreso = true;
		SharedPreferences preferences = context.getPreferences(Context.MODE_PRIVATE);
		primerIngreso = preferences.getBoolean("primerIngresoChecklist", true);

		return primerIngreso;
	}

	private void setearPrimerIngresoChecklist(boolean b) {
		SharedPreferences preferences = context.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("primerIngresoChecklist", false);
		editor.commit();
	}

	/**
	 * Returns true while waiting for the background load, when the checklist has no categories, or
	 * after closing the screen on error. It returns false after a normal start.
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
					// The stored flag becomes false, so later entries skip this re-evaluation.
					setearPrimerIngresoChecklist(true);
				}
			}
			// cargamos si existe la ultima vista de la pregunta guardada
			Categoria categoria = null;
			Categoria categoriaPadre;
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
				// The stored last question is reset to 0 after it has been read.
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
					seleccionCategoria(categoria, 0, 0 + "", false, false, false, 0);
					iniciarThreadGuardado();
				} else {
					// A category without questions opens its first visible child. If there is
					// none, the screen closes with an error.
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
				// On this call inspeccion is set, so the first branch runs. Its return value is
				// discarded and this call returns false.
				iniciarCheckList();
			}

		}
		return false;
	}

	public void finalizacionCargaChecklist(Inspeccion inspeccionCargada) {
		if (inspeccionCargada == null) {
			pantallaManager.crearToast(context.getString(R.string.errorCargaChecklist),
					CustomToast.TipoMensaje.ERROR);
			dismissProgress();
		} else {
			inspeccion = inspeccionCargada;
			// The waiting task is told to stop before the checklist is started with the loaded
			// inspection.
			esperaCargaChecklist.setContinuar(false);
			iniciarCheckList();
		}
	}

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
		// The previous listener is removed before a new one is created, so only one stays
		// registered.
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

		// The coordinates are reset so that no earlier position remains after stopping.
		super.setLatitud(0);
		super.setLongitud(0);

	}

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
	 * Walks the categories depth first, including children. It only ever turns questions on, never
	 * off, and questions without a condition are left as they are. The answered-mandatory counter
	 * is added to on every call and is never reset here.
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
						// The database is written only when the state changes, so repeated
						// evaluations do not rewrite rows.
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
	 * The counters move only when the persisted state flips. This keeps the totals from being
	 * added or subtracted twice on repeated evaluations. The in-memory flag is set on every call.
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

					// Hiding a category also hides its children.
					ocultarHijosCategoria(categoria);

				}
				categoria.setMostrar(false);
			}

		}
	}

	/**
	 * Questions are added to the adapter in list order, with one DAO query per question for the
	 * categories that depend on it.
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

	private void setNombreCategoriaEnMenu(String nombreCategoria) {
		try {
			// The title is built from the one captured at construction, so category names do not
			// pile up. For example, "Inspección" becomes "Inspección (Cocina)".
			String nombreInspeccion = tituloActivity + " (" + nombreCategoria + ")";
			context.setTitle(nombreInspeccion);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void iniciarProgressBar() {

		// Makes sure the counter row exists before the totals are shown.
		if (!respuestaDAO.existeResgistroCantidadObligatoriasRespondidas(inspeccion)) {
			respuestaDAO.insertarCantidadObligatoriasRespondidas(0, inspeccion);
		}

		// The mandatory total is computed over the categories of the tree view.
		cantidadObligatorias = inspeccion.getCheckList().getCantidadObligatorias(listaCategoriasTreeView);
		pantallaManager.setCantidadObligatorias(cantidadObligatorias);
		pantallaManager.setProgress(cantidadObligatoriasRespondidas);

	}

	private Inspeccion getInspeccion() {
		Inspeccion inspeccion = new Inspeccion(getIdInspeccion());
		inspeccion = inspeccionDAO.getInspeccionChecklist(inspeccion);
		return inspeccion;
	}

	private int getIdInspeccion() {
		Intent intent = context.getIntent();
		Bundle bundle = intent.getExtras();
		// Bundle.getInt returns 0 when the key is absent. If the intent has no extras at all, this
		// line throws.
		return bundle.getInt("inspeccion");
	}

	/**
	 * Rewrites a few tokens into valid JavaScript before evaluating. For example, split(/) becomes
	 * split('/'), and True/False become the string literals 'true'/'false'. Any error, including a
	 * syntax error in the condition, returns false, which hides the element.
	 */
	private boolean evaluarCondicion(String condicion) {
		boolean result = false;
		try {
			if (condicion.contains("split(/)")) {
				condicion = condicion.replace("split(/)", "split('/')");
			}
			if (condicion.contains("False") | condicion.contains("FALSE")) {
				condicion = condicion.replace("False", "'false'");
			}
			if (condicion.contains("True") | condicion.contains("TRUE")) {
				condicion = condicion.replace("True", "'true'");
			}
			if (condicion.contains("split(:)")) {
				condicion = condicion.replace("split(:)", "split(':')");
			}

			// La condicion se evalua como JavaScript con Rhino
			org.mozilla.javascript.Context rhinoContext = org.mozilla.javascript.Context.enter();
			ScriptableObject scope = rhinoContext.initStandardObjects();
			// Level -1 runs Rhino in interpreted mode. On Android it cannot generate JVM bytecode,
			// so compiled mode would fail.
			rhinoContext.setOptimizationLevel(-1);

			// Any result that is not a JavaScript boolean makes the cast or the unboxing throw.
			// That lands in the catch below, so the condition counts as false.
			result = (Boolean) rhinoContext.evaluateString(scope, condicion, "<cmd>", 1, null);
			org.mozilla.javascript.Context.exit();
		} catch (Exception e) {
			result = false;
		}

		return result;
	}

	/**
	 * The "== 2" rewrite runs first, so values substituted later are not touched by it. Header
	 * values (MotivoId, AreaId, ActividadesComercialesIds, FacultadesIds) are substituted before
	 * the question references are searched for.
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

		List<String> listaIdPreguntas = StringManager.buscarPatronPreguntaConstante(condicion);
		for (String idPregunta : listaIdPreguntas) {
			idPregunta = StringManager.eliminarNumerales(idPregunta);
			String valor;
			// References containing "Variable" read a header value by the key in brackets. All
			// others are question ids with ".Respuesta" removed.
			if (idPregunta.indexOf("Variable") != -1) {
				valor = getValueReemplazo(StringManager.getIdPreguntaDeCorchetes(idPregunta));
			} else {
				// A reference with no digits makes parseInt throw. The exception leaves this
				// method, because it is not inside evaluarCondicion's try.
				valor = getValueReemplazo(Integer.parseInt(StringManager.getNumeros(idPregunta.replace(".Respuesta", ""))), categoria);
			}
			condicion = condicion.replace(idPregunta, valor);
			condicion = StringManager.eliminarNumerales(condicion);
		}
		return condicion;
	}

	/**
	 * Example: faculties with ids 4 and 9 give "[4,9]". With an empty list the trailing comma trim
	 * is skipped, which gives "[]".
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

	private String getValueReemplazo(String key) {
		return inspeccionDAO.getDatoEncabezado(inspeccion.getId(), key);
	}

	/**
	 * Missing or hidden questions yield "[0]". Answered questions yield a JavaScript value that
	 * depends on the question type. Booleans are inserted unquoted, datasets as a quoted id with 0
	 * meaning unanswered, and options as an array of the selected ids.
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
	 * Builds an array literal of the selected option ids. For example, options 3 and 7 selected
	 * give "[3,7]". With none selected, the last character is '[', nothing is trimmed, and the
	 * result is "[]".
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
	 * Returns 0 both when the first question matches and when none matches. When
	 * idOriginalPregunta is 1, only a question whose idOriginal is 0 is accepted. The category
	 * comparison ignores case.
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


}
