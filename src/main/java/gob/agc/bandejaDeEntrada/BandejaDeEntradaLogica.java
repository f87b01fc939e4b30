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
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ScriptableObject;

public class BandejaDeEntradaLogica extends PantallaLogica {

	private static BandejaDeEntradaManager manager;
	private List<Inspeccion> listaInspecciones = new ArrayList<Inspeccion>();
	public static List<Link> listaLinksDescarga = new ArrayList<Link>();
	public static List<Link> listaLinksDescargaObligatoria = new ArrayList<Link>();
	public static CargaChecklistBackgroundThread cargaChecklistBackgroundThread;

	private GridInspeccionAdapter adapter;
	private GridView grid;
	private Inspeccion inspeccion;
	private CustomProgressDialog progress;
	private CustomProgressDialog progressArchivos;
	private CustomProgressDialog progressZonal;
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
	private boolean tieneFoto = true;
	private IniciarServicioThread threadServicios;
	public static BroadcastReceiver receiver;
	private int cantidadReintentos = 0;
	private int cantidadReintentosMaxima = 3;
	private boolean sincronizacionInProgress = false;
	private int resultadoTransmisionImagenesZonales = HttpURLConnection.HTTP_OK;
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
	private BandejaDeEntradaLogica logica;
	private List<CheckBox> listaCheckboxs;
	AlertDialog dialogErrorDgai;
	private CheckBox checkBoxDescargarTickets;

	public BandejaDeEntradaLogica(BandejaDeEntradaActivity activity) {
		super(manager, activity, Constantes.tipoPantallaBandejaDeEntrada);
		this.activity = activity;
		categoriaDAO = new CategoriaDAO(this.activity);
		db = categoriaDAO.getDb();

		preguntaDAO = new PreguntaDAO(this.activity);
		inspeccionDAO = new InspeccionDAO(this.activity);
		condicionMostradoDAO = new CondicionMostradoDAO(this.activity);
		datasetDAO = new DatasetDAO(db);
		antecedenteDAO = new AntecedenteDAO(this.activity);
		respuestaDAO = new RespuestaDAO(this.activity);
		faltaDAO = new FaltaDAO(this.activity);
		fotoDAO = new FotoDAO(db, faltaDAO);
		adjuntoTicketDAO = new AdjuntoTicketDAO(this.activity);
		archivosSinDescargarDao = new ArchivosSinDescargarDAO(db);

		logica = this;
		checkBoxDescargarTickets = new CheckBox(activity);
	}

	public void guardarInspecciones() {
		iniciarSincronizacion();

	}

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

			listas.put(listinspeccionesnuevas, listinspeccionesviejas);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listas;
	}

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

	public void guardarJson(JSONArray array) {
		try {
			String idusuario=AccountUtils.getToken(activity).getIdusuario();
			array.getJSONObject(0).put("UsuarioID", idusuario);
			FileManager.guardarArray(array);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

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

	public void iniciarDescargaNotificaciones() {
		final Token token = AccountUtils.getToken(activity);

		try {

			final JsonRespuesta respuestaObject = new Downloader(logica, token,
					activity, 13, null,
					null, null).getNotificaciones();

			final int statusCode = respuestaObject.getStatusCode();

			switch (statusCode) {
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

	public void evaluarMostradoDePreguntas(List<Categoria> listaCategorias,
			Inspeccion inspeccion) {
		for (Categoria categoria : listaCategorias) {

			for (Pregunta pregunta : categoria.getListaPreguntas()) {
				CondicionMostrado condicionMostrado = pregunta
						.getCondicionMostrado();

				if (condicionMostrado != null) {
					String condicion = condicionMostrado.getCondicion();
					if (evaluarCondicion(reemplazarValoresCondicion(condicion,
							categoria, inspeccion))) {
						if (!pregunta.mostrar()) {
							preguntaDAO.setMostrar(pregunta, inspeccion, true);
						}
					}
				}

			}
			evaluarMostradoDePreguntas(categoria.getListaCategorias(),
					inspeccion);
		}
	}

	private boolean evaluarCondicion(String condicion) {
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

			final Context context = Context.enter();
			ScriptableObject scope = context.initStandardObjects();
			context.setOptimizationLevel(-1);
			Object result = context.evaluateString(scope, condicion, "<cmd>",
					1, null);

			Context.exit();
			return (Boolean) result;

		} catch (Exception exception) {
			// Una condicion que no se puede evaluar se toma como falsa
			}
		return false;

	}

	private String reemplazarValoresCondicion(String condicion,
			Categoria categoria, Inspeccion inspeccion) {
		condicion = condicion.replace("== 2", "== 0");

		String motivoId = inspeccionDAO.getDatoEncabezado(inspeccion.getId(),
				"MotivoId");
		String areaId = inspeccionDAO.getDatoEncabezado(inspeccion.getId(),
				"AreaId");

		condicion = condicion.replace("MotivoId", motivoId);
		condicion = condicion.replaceAll("AreaId", areaId);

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
			condicion = condicion.replace(patron, valorReemplazo);
			condicion = StringManager.eliminarNumerales(condicion);

		}

		return condicion;
	}

	private String getValueReemplazo(String nombreCampo, Inspeccion inspeccion) {
		String valor = inspeccionDAO.getDatoEncabezado(inspeccion.getId(),
				nombreCampo);

		return valor;
	}

	public boolean esEdit(Pregunta pregunta) {
		String tipoRespuesta = pregunta.getTipoRespuesta().getTipoRespuesta();
		return tipoRespuesta.equalsIgnoreCase("Texto")
				|| tipoRespuesta
						.equalsIgnoreCase("Numero")
				|| tipoRespuesta
						.equalsIgnoreCase("Parrafo");
	}

	public boolean esCheckbox(Pregunta pregunta) {
		String tipoRespuesta = pregunta.getTipoRespuesta().getTipoRespuesta();
		return tipoRespuesta
				.equalsIgnoreCase("Multiple");
	}

	public boolean esSpinner(Pregunta pregunta) {
		String tipoRespuesta = pregunta.getTipoRespuesta().getTipoRespuesta();
		return tipoRespuesta
				.equalsIgnoreCase("Selector");
	}

	public boolean esRadioButton(Pregunta pregunta) {
		String tipoRespuesta = pregunta.getTipoRespuesta().getTipoRespuesta();
		return tipoRespuesta.equalsIgnoreCase("Radio");
	}

	private boolean esBooleano(Pregunta pregunta) {
		String tipoRespuesta = pregunta.getTipoRespuesta().getTipoRespuesta();
		return tipoRespuesta.equalsIgnoreCase("Booleano");
	}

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

	private boolean esDataset(Pregunta pregunta) {
		String tipoRespuesta = pregunta.getTipoRespuesta().getTipoRespuesta();
		return tipoRespuesta.equalsIgnoreCase("Dataset");
	}

	private String escaparLiteral(String valor) {
		String texto = String.valueOf(valor);
		StringBuilder builder = new StringBuilder(texto.length() * 6);
		for (int i = 0; i < texto.length(); i++) {
			builder.append(String.format("\\u%04x", (int) texto.charAt(i)));
		}
		return builder.toString();
	}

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

				limpiarInspecciones(listaInspecciones, listaNueva);
				for (Inspeccion inspeccion : listaNueva) {
					boolean existeEnLaLista = inspeccionDAO
							.existeInspeccion(inspeccion);
					boolean agregar = true;

					// Las zonales que ya existen en el server o que no son
					// zonal padre no se agregan
					if (!existeEnLaLista) {
						if (inspeccion.esZonal()
								&& (inspeccionDAO.existeInspeccionServer(inspeccion) || !inspeccion
										.isZonalPadre())) {
							agregar = false;
						}
					} else {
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

				guardarDatos();
				for (Inspeccion inspeccion : listaInspecciones) {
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

				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						adapter.notifyDataSetChanged();

					}
				});
			}
		}

	}

}
