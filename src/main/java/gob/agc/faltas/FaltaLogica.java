package gob.agc.faltas;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.adjuntosTicket.AdjuntoTicketActivity;
import gob.agc.antecedentes.AntecedentesActivity;
import gob.agc.camara.CameraUtil;
import gob.agc.clases.Acta;
import gob.agc.clases.ActaDigitalClave;
import gob.agc.clases.AutoCompleteTextViewActa;
import gob.agc.clases.CarruselManager;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomToast.TipoMensaje;
import gob.agc.clases.Dataset;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Falta;
import gob.agc.clases.Falta_Regla;
import gob.agc.clases.FileManager;
import gob.agc.clases.Foto;
import gob.agc.clases.Generales;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.JsonParser;
import gob.agc.clases.Pregunta;
import gob.agc.clases.ResultadoInspeccion;
import gob.agc.clases.StringManager;
import gob.agc.clases.TipoActa;
import gob.agc.datosEI.DatosEI;
import gob.agc.pantallaCheckList.R;
import gob.agc.pestaniasInspeccion.PestaniaInspeccionActivity;
import gob.agc.pestaniasInspeccion.PestaniaInspeccionLogica;
import gob.agc.sql.CategoriaDAO;
import gob.agc.sql.DatasetDAO;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.sql.RespuestaDAO;
import gob.agc.threads.ActaDigitalVistaPreviaThread;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONException;

/**
 * Several calls here are inherited from PantallaLogica: sacarFoto, adjuntarArchivo,
 * seleccionArchivo, finalizarPantalla, crearDialogoResultadoInspeccion, getLayoutCabecera,
 * getDatasetByTipoActa and replaceActaDigitalValues. So are the archivoFoto and fotoSacada fields
 * read by procesarFoto.
 */
public class FaltaLogica extends PantallaLogica {
	/**
	 * Static, so every FaltaLogica shares the one manager stored by setPantallaManager. Reading
	 * the falta's fields from the screen (getFaltaActualizada), clearing the screen and showing
	 * toasts all go through it.
	 */
	private static FaltaManager manager;
	/**
	 * Static Activity shared with the static row-styling helpers and the threads started below.
	 * Each new instance overwrites it in the constructor.
	 */
	private static Activity context;

	// Pantalla y Spinner
	private ListView faltaListView;
	/**
	 * Points to the autocomplete of the add dialog opened last. crearFalta and crearFaltaPregunta
	 * read its text after accept, so they always see the most recent dialog's field.
	 */
	private AutoCompleteTextView autoCompleteActa;
	/**
	 * Holds the last dialog from crearDialogoActaDigitalAgrupacion or crearDialogoSinFaltas.
	 * crearDialogoSinFaltas checks it so it never opens a second dialog while this one is showing.
	 */
	private AlertDialog dialog;
	private ListView listViewTipoActa;
	/**
	 * Public static falta on screen; null means no falta is shown. Most actions first refresh it
	 * from the screen with getFaltaActualizada, then save it.
	 */
	public static Falta faltaEnPantalla;
	/**
	 * Tipo whose faltas fill listaFaltas. getListaActaDigital and the date and time handlers use
	 * this tipo, not the falta's own one.
	 */
	public static TipoActa tipoActaEnPantalla;
	private TipoActaAdapter tipoActaAdapter;
	private FaltaAdapter faltaAdapter;
	/**
	 * Index in listaFaltas of the highlighted row. It starts at 1; clickAnterior and
	 * clickSiguiente move it by one, and seleccionTipoActa and seleccionFalta set it to the chosen
	 * position.
	 */
	public static int faltaSeleccionada = 1;
	/**
	 * Row index highlighted before the last move. It is passed with faltaSeleccionada to
	 * actualizarListViewFalta so the old row loses its highlight.
	 */
	public static int faltaAnterior;
	/**
	 * Position in listaTipoActa of the chosen tipo, set at the end of seleccionTipoActa. It is -1
	 * when getIndexTipoActa found no match.
	 */
	public static int tipoFaltaSeleccionada;

	/**
	 * List row of the falta shown before. After that falta is saved, its first child's first
	 * TextView is re-styled through setContestada.
	 */
	private View viewAnterior;

	// Datos
	private List<Falta> listaFaltas = new ArrayList<Falta>();
	/**
	 * Filled only by cargarListViewTipoActa. The lookups, spinners and navigation loops below
	 * iterate it, so it must be loaded before they run.
	 */
	private List<TipoActa> listaTipoActa;

	// Otros
	private boolean esFoto = false;
	/**
	 * Pickers shared between the date and time dialogs and aceptarFecha and aceptarHora. Each
	 * dialog replaces its picker with a new instance, and aceptarHora also reads the date from
	 * datePicker.
	 */
	private DatePicker datePicker;
	private TimePicker timePicker;

	private Inspeccion inspeccion;
	private FaltaDAO faltaDAO;
	private DatasetDAO datasetDAO;
	private CategoriaDAO categoriaDAO;
	private InspeccionDAO inspeccionDAO;
	private FotoDAO fotoDAO;
	private RespuestaDAO respuestaDAO;
	/**
	 * Tipo chosen in the falta's spinner by cambioTipoActa and not yet applied. The navigation
	 * methods compare it with the falta's previous tipo, reload the lists when the two differ, and
	 * then set it back to null.
	 */
	private TipoActa tipoActaDeCambio;
	private GestureDetector gestureDetector = null;
	/**
	 * Faltas ticked in the multi-select dialogs through clickSeleccionFalta. copiarActas,
	 * borrarActas and copiarDescripcionActas work through it and then clear it.
	 */
	private List<Falta> listaFaltaAccion;
	private Spinner spinnerTipoActaManual;
	/**
	 * Falta names offered by the add dialogs' autocomplete. They are loaded once in the
	 * constructor for the inspección's AreaId.
	 */
	List<String> listaFaltasAdapter;
	/**
	 * Actas offered by the acta-number autocomplete in each falta view.
	 */
	List<Acta> listaDatasets;
	/**
	 * When false, the next crearDialogoActaDigitalAgrupacion call shows nothing. That call sets
	 * the flag back to true, so clickCancelarDigital suppresses exactly one dialog.
	 */
	private boolean mostrarDialogoActaDigital = true;
	public static boolean checklistValido;
	private ListView listViewCopiarActa;

	/**
	 * Side buttons of the falta view built last; cargarBotonera replaces them every time it runs,
	 * and toggleBotones works on these references. botonFoto is not reassigned when the falta is
	 * digital.
	 */
	ImageButton botonCopiarActa;
	ImageButton botonAgregarFalta;
	ImageButton botonFoto;
	ImageButton botonPreviewActaDigital;
	ImageButton botonOcultarBotones;

	// CONSTRUCTOR
	public FaltaLogica(Activity context, SQLiteDatabase bd) {
		// Passes the static manager, which is still null until setPantallaManager has run on some
		// instance. The DAOs are built here, the inspección and its faltas are loaded from the
		// intent's id, and both autocomplete lists are read once. AreaId from the header must
		// parse as an int, or Integer.parseInt throws NumberFormatException.
		super(manager, context, 0);
		FaltaLogica.context = context;

		datePicker = new DatePicker(context);
		timePicker = new TimePicker(context);
		faltaDAO = new FaltaDAO(context);
		datasetDAO = new DatasetDAO(bd);
		categoriaDAO = new CategoriaDAO(context);
		inspeccionDAO = new InspeccionDAO(context);
		fotoDAO = new FotoDAO(bd, faltaDAO);
		respuestaDAO = new RespuestaDAO(context);
		// Needs the static context assigned just above, because getIdInspeccion reads the intent
		// from that field, not from the constructor parameter.
		inspeccion = getInspeccion();
		listaFaltaAccion = new ArrayList<Falta>();
		listaFaltasAdapter = datasetDAO.getListaFaltas(Integer
				.parseInt(inspeccionDAO.getDatoEncabezado(inspeccion.getId(),
						"AreaId")));
		listaDatasets = datasetDAO.getDataSetActas();
	}

	/**
	 * sacarfoto and adjuntarArchivo set this flag before launching their flow, and iniciarLogica
	 * skips rebuilding the screen while it is true.
	 */
	public boolean esFoto() {
		return esFoto;
	}

	/**
	 * True only when the checklist is complete and inspeccionDAO.validarFotos passes. The local
	 * variable hides the static checklistValido field, which stays unchanged.
	 */
	public boolean validarChecklist() {
		Inspeccion insp = inspeccion;
		boolean checklistCompleto = inspeccionDAO.esChecklistCompleto(insp);
		boolean checklistImagenCompleto = inspeccionDAO.validarFotos(insp);
		boolean checklistValido = checklistCompleto && checklistImagenCompleto;
		return checklistValido;
	}

	public void setEsFoto(boolean valor) {
		esFoto = valor;
	}

	/**
	 * Hands the already stored static manager to PantallaLogica; setPantallaManager is the variant
	 * that also stores a new manager.
	 */
	public void setManager() {
		PantallaLogica.setPantallaManager(manager);
	}

	/**
	 * Appends street and door number to the current title: "Faltas" with street X and number 12
	 * becomes "Faltas, X 12". Nothing is added when the street is null or the number is 0.
	 */
	private void cambiarNombreActivity() {
		String nombre = context.getTitle().toString();
		if (inspeccion.getDomicilio().getNombreCalle() != null
				&& inspeccion.getDomicilio().getNumeroPuerta() != 0)
			context.setTitle(nombre + ", "
					+ inspeccion.getDomicilio().getNombreCalle() + " "
					+ inspeccion.getDomicilio().getNumeroPuerta());
	}

	/**
	 * Builds an Inspeccion holding only the id and lets inspeccionDAO.getInspeccionFaltas fill it.
	 * The object the DAO returns replaces the one passed in.
	 */
	private Inspeccion getInspeccion() {
		int inspeccionId = getIdInspeccion();

		Inspeccion inspe = new Inspeccion(inspeccionId);
		inspe = inspeccionDAO.getInspeccionFaltas(inspe);
		return inspe;
	}

	/**
	 * Reads the int extra "inspeccion"; Bundle.getInt returns 0 when the key is absent.
	 */
	private int getIdInspeccion() {
		Intent intent = context.getIntent();
		Bundle b = intent.getExtras();
		int id = b.getInt("inspeccion");
		return id;
	}

	/**
	 * If the falta is first in the list, this loads the previous tipo's faltas into listaFaltas,
	 * rebuilds the list adapter, and returns the same falta. Otherwise it asks tipoActaEnPantalla
	 * for the falta before it. A null answer falls back to faltaEnPantalla. clickAnterior calls it
	 * only after ruling out the first-falta case.
	 */
	private Falta getFaltaAnterior(Falta falta, List<Falta> listaFaltas) {
		boolean esPrimeraFalta = esPrimeraFalta(falta, listaFaltas);
		Falta faltaAnterior = falta;
		if (esPrimeraFalta) {
			TipoActa tipoActaAnterior = TipoActa.getAnteriorTipoActa(
					tipoActaEnPantalla, listaTipoActa);
			cargarListaFaltas(tipoActaAnterior);
			if (tipoActaAnterior != null) {
				Falta ultimaFalta = listaFaltas.get(listaFaltas.size() - 1);
				cargarListaFaltas(tipoActaAnterior);
				setearListaFaltas();
			}
		} else
			faltaAnterior = tipoActaEnPantalla.getAnteriorFalta(listaFaltas,
					faltaEnPantalla);

		// getAnteriorFalta may return null, and this fallback keeps the caller from showing
		// nothing.
		if (faltaAnterior == null)
			faltaAnterior = faltaEnPantalla;
		return faltaAnterior;
	}

	/**
	 * Two faltas match only when both the id and the tipo code agree, so the same id under two
	 * tipos counts as two faltas. Every falta search in this class uses this test except
	 * getIndexByFalta, which compares ids only.
	 */
	private boolean esMismaFalta(Falta falta1, Falta falta2) {
		return falta1.getId() == falta2.getId()
				&& falta1.getTipoActa().getTipoActa() == falta2.getTipoActa()
						.getTipoActa();
	}

	/**
	 * The list must not be empty, or List.get(0) throws IndexOutOfBoundsException.
	 */
	private boolean esPrimeraFalta(Falta falta, List<Falta> listaFaltas) {
		Falta faltaInicio = listaFaltas.get(0);
		return esMismaFalta(falta, faltaInicio);
	}

	/**
	 * Replaces the field listaFaltas with the DAO's list for the tipo. The ListView keeps showing
	 * the old rows until setearListaFaltas runs.
	 */
	private void cargarListaFaltas(TipoActa tipoActa) {
		listaFaltas = faltaDAO.getListaFaltas(tipoActa, inspeccion);
	}

	/**
	 * Each falta view gets its own adapter over listaDatasets, and the manager attaches the
	 * item-click handler for the chosen Acta.
	 */
	private void setearAutocompleteAdapterActa(AutoCompleteTextView autoComplete) {
		autoComplete.setAdapter(new ArrayAdapter<Acta>(context,
				R.layout.dataset_layout, listaDatasets));
		manager.setOnItemClickListener(autoComplete);
	}

	/**
	 * Asks to confirm grouping when activar is true and ungrouping otherwise. Both listeners
	 * receive activar through setDigital. The flag is reset after the check, so a suppressed call
	 * affects only itself.
	 */
	public void crearDialogoActaDigitalAgrupacion(boolean activar) {
		if (mostrarDialogoActaDigital) {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.atencion));
			String mensaje = activar ? context
					.getString(R.string.confirmacionAgrupar)
					: context.getString(R.string.confirmacionDesagrupar);
			builder.setMessage(mensaje);
			DialogoListener dialogoConfirmar = new DialogoListener(67, this);
			DialogoListener dialogoCancelar = new DialogoListener(68, this);
			dialogoConfirmar.setDigital(activar);
			dialogoCancelar.setDigital(activar);
			builder.setPositiveButton(context.getString(R.string.aceptar),
					dialogoConfirmar);
			builder.setNegativeButton(context.getString(R.string.cancelar),
					dialogoCancelar);

			dialog = builder.create();
			dialog.show();
		}
		mostrarDialogoActaDigital = true;
	}

	/**
	 * The guard prevents a second dialog from opening over the stored one while it is showing. The
	 * dialog cannot be dismissed without choosing a button, and only the accept listener receives
	 * the tipo.
	 */
	public void crearDialogoSinFaltas(String mensaje, TipoActa tipoActa) {
		if (dialog == null || !dialog.isShowing()) {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.atencion));
			builder.setCancelable(false);
			builder.setMessage(mensaje);
			DialogoListener dialogoVolver = new DialogoListener(17, this);
			DialogoListener dialogoConfirmar = new DialogoListener(13, this);
			DialogoListener dialogoFinalizar = new DialogoListener(16, this);
			dialogoConfirmar.setTipoActa(tipoActa);
			builder.setPositiveButton(context.getString(R.string.aceptar),
					dialogoConfirmar);
			builder.setNegativeButton(context.getString(R.string.volver),
					dialogoVolver);
			builder.setNeutralButton(context.getString(R.string.finalizar),
					dialogoFinalizar);
			dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * Both listeners get the view that triggered the dialog, and the accept listener also gets the
	 * observation field. Back-button dismissal is off, so the user has to choose one of the two
	 * buttons.
	 */
	public void crearDialogoDesestimar(View view, EditText editTextCausa) {
		AlertDialog.Builder builder;
		builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.atencion));
		builder.setCancelable(false);
		builder.setMessage(context.getString(R.string.desestimarActa));
		DialogoListener dialogoCancelarDesestimado = new DialogoListener(22,
				this);
		DialogoListener dialogoConfirmarDesestimado = new DialogoListener(21,
				this);
		dialogoConfirmarDesestimado.setEditText(editTextCausa);
		dialogoCancelarDesestimado.setView(view);
		dialogoConfirmarDesestimado.setView(view);
		builder.setPositiveButton(context.getString(R.string.aceptar),
				dialogoConfirmarDesestimado);
		builder.setNegativeButton(context.getString(R.string.cancelar),
				dialogoCancelarDesestimado);
		AlertDialog dialogo = builder.create();
		dialogo.show();
	}

	// ---------- DATOS -------------
	private LinearLayout crearLayout(int orientation, int ancho, int alto,
			float peso) {
		// Builds a LinearLayout of the given orientation and size with LinearLayout.LayoutParams.
		// setearFalta and cargarCarrusel use it for their columns.
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(orientation);
		LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(
				ancho, alto);
		layout.setLayoutParams(parametros);

		layout.setGravity(Gravity.TOP | Gravity.CENTER);
		return layout;

	}

	/**
	 * RelativeLayout counterpart of crearLayout. setearFalta uses it as the falta's container,
	 * with the acta column at child 0 and the button bar at child 1.
	 */
	private RelativeLayout crearRelativeLayout(int orientation, int ancho,
			int alto, float peso) {
		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams parametros = new RelativeLayout.LayoutParams(
				ancho, alto);
		layout.setLayoutParams(parametros);

		layout.setGravity(Gravity.TOP | Gravity.CENTER);
		return layout;

	}

	/**
	 * Only rules marked manual get a row; other rules add nothing, and a falta without manual
	 * rules gives an empty layout. Each row has a weight sum of 2 and two halves of weight 1: the
	 * rule's description on the left, its delete button on the right.
	 */
	private LinearLayout getTablaFaltas(Falta falta) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams paramsLayout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams paramsLayoutButton = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		paramsLayout.setMargins(0, 15, 70, 0);
		paramsLayoutButton.weight = 1;
		paramsLayoutButton.gravity = Gravity.CENTER_VERTICAL;

		for (Falta_Regla faltaRegla : falta.getListaFaltaRegla()) {

			if (faltaRegla.esManual()) {
				LinearLayout layoutPadre = new LinearLayout(context);
				layoutPadre.setWeightSum(2);
				LinearLayout layoutHijo1 = new LinearLayout(context);
				LinearLayout layoutHijo2 = new LinearLayout(context);
				layoutHijo1.setLayoutParams(paramsLayoutButton);
				layoutHijo2.setLayoutParams(paramsLayoutButton);
				layoutHijo2.setGravity(Gravity.END);
				layoutPadre.setLayoutParams(paramsLayout);
				TextView descripcion = new TextView(context);
				descripcion.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
				descripcion.setText(datasetDAO.getDespcripcionFalta(faltaRegla
						.getIdFaltaLiza()));
				layoutHijo1.addView(descripcion);
				layoutHijo2.addView(getDeleteButton(faltaRegla
						.getIdFaltaRegla()));

				layoutPadre.addView(layoutHijo1);
				layoutPadre.addView(layoutHijo2);
				layout.addView(layoutPadre);
			}
		}

		return layout;
	}

	/**
	 * All delete buttons share view id 29, and the rule each one acts on travels in its tag as
	 * idFaltaRegla. The manager attaches the click handler.
	 */
	public Button getDeleteButton(int idFaltaRegla) {
		LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsButton.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		Button deleteButton = new Button(context);
		deleteButton.setId(29);
		deleteButton.setBackgroundResource(R.drawable.button_background_borrar);
		deleteButton.setText(R.string.eliminarString);
		deleteButton.setTextColor(Color.WHITE);
		deleteButton.setTextSize(12);
		deleteButton.setTypeface(null, Typeface.BOLD);
		deleteButton.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		deleteButton.setLayoutParams(paramsButton);
		deleteButton.setTag(idFaltaRegla);
		manager.setOnClickListener(deleteButton);
		return deleteButton;
	}

	// arma la vista de la falta con su cabecera, el acta, el carrusel y la
	// botonera, y le setea los listener
	public void setearFalta(Falta falta, List<Pregunta> preguntas) {
		// ------------- CREACION DEL LAYOUT DE LA FALTA---------------------
		// layout donde va a estar textView contenedor del acta.
		// layout que contiene el acta y las tablas
		LinearLayout layoutFaltaLayoutPadre, layoutFaltaActa, layoutCarrusel;
		// Reads tipoActaEnPantalla, listaTipoActa and listaFaltas, so those must already describe
		// the falta's tipo. The method only adds views, and most callers clear the screen with
		// limpiarPantalla before calling it.
		RelativeLayout layoutTablaRegla;
		// --------------- CREO LOS LAYOUT PARA LA PREGUNTA ----------------
		LayoutInflater inflater;
		View actaLayout;

		LinearLayout layoutCabecera = getLayoutCabecera(
				getTextoCabecera(falta), context);
		layoutFaltaLayoutPadre = crearLayout(LinearLayout.VERTICAL,
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, 0.80f);
		layoutFaltaActa = crearLayout(LinearLayout.VERTICAL,
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, 0.80f);
		layoutTablaRegla = crearRelativeLayout(
				LinearLayout.LAYOUT_DIRECTION_LTR,
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, 0.80f);

		layoutCarrusel = crearLayout(LinearLayout.VERTICAL,
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT, 0.80f);
		inflater = LayoutInflater.from(context);
		actaLayout = inflater.inflate(R.layout.acta_layout, null);

		// MUESTRO EL SWITCH DEL ACTA DIGITAL SOLO SI EL AREA ESTA HABILITADA,
		// HAY HTML PARA EL TIPO DE ACTA Y NO ES ZONAL

		try {
			// getDatasetByTipo matches the dataset's wildcard, parsed as an int, against the code
			// of tipoActaEnPantalla, not against the falta passed in.
			List<Dataset> dataSetActaDigitalHtml = datasetDAO
					.getDataSet("ActaDigitalHtml");
			Dataset dataSetTipoActa = getDatasetByTipo(dataSetActaDigitalHtml,
					tipoActaEnPantalla.getTipoActa());
			if (!esAreaHabilitadaDigital(inspeccion.getArea())
					|| dataSetTipoActa == null || inspeccion.esZonal()) {
				Switch ed = (Switch) actaLayout.findViewById(R.id.esActaDigital);
				ed.setVisibility(View.GONE);
			} else {
				Switch ed = (Switch) actaLayout.findViewById(R.id.esActaDigital);
				ed.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			// Any failure in the lookup leaves the switch with the visibility it was inflated
			// with.
			e.printStackTrace();
		}

		// For tipo code 2 the form's serie label shows the año string instead; other tipos keep
		// the inflated text.
		if (falta.getTipoActa().getTipoActa() == 2) {
			TextView textserieAnio = (TextView) actaLayout
					.findViewById(R.id.textserieAnio);
			if (textserieAnio != null) {
				textserieAnio.setText(context.getString(R.string.anio));
			}
		}

		LinearLayout layoutTablaDatos = (LinearLayout) actaLayout
				.findViewById(R.id.layoutScroll);
		Spinner spinnerTiposActa = (Spinner) actaLayout
				.findViewById(R.id.spinnerTipoActa);
		Switch cargarActa = (Switch) actaLayout
				.findViewById(R.id.switchCargarActas);
		Switch esActaDigital = (Switch) actaLayout
				.findViewById(R.id.esActaDigital);

		// AGREGO LAS TABLAS, EL LISTENER Y EL ADAPTER DEL BOTON.
		layoutTablaDatos.addView(getTablaFaltas(falta), 1);

		// ----------------------- RELLENO EL AUTOCOMPLETE CON LOS DATOS
		// ------------------------//
		AutoCompleteTextViewActa autoCompleteTextViewActa = (AutoCompleteTextViewActa) actaLayout
				.findViewById(R.id.autocompleteNumeroActa);
		setearAutocompleteAdapterActa(autoCompleteTextViewActa);
		// ----------------------- SETEO LOS VALORES DEL SPINNER
		// ------------------------//
		autoCompleteTextViewActa.setLogica(this);
		ArrayAdapter<TipoActa> adapter = new ArrayAdapter<TipoActa>(context,
				R.layout.spinner_item, listaTipoActa);
		spinnerTiposActa.setAdapter(adapter);
		// The falta keeps the RelativeLayout as its view container. setSerie, desestimarActa,
		// agregarFotoCarrusel and the manager's showImageButton later search inside it.
		falta.setViewContenedora(layoutTablaRegla);
		falta.setAdapterSpinner(adapter);
		// ----------------------- ARMO LA CASCARA -------------------//
		layoutFaltaActa.addView(layoutCabecera, 0);
		layoutFaltaActa.addView(actaLayout, 1);

		// The carousel is appended to the form's layoutScroll, after the manual-rule table, which
		// was inserted there at index 1.
		layoutCarrusel.addView(cargarCarrusel(falta, inspeccion, context));
		LinearLayout layoutCarouselActa = (LinearLayout) actaLayout
				.findViewById(R.id.layoutScroll);
		layoutCarouselActa.addView(layoutCarrusel);

		// The order of the two children matters: the acta column is child 0 and the button bar is
		// child 1.
		layoutTablaRegla.addView(layoutFaltaActa, 0);
		// Le agrego la botonera al lado
		LinearLayout layoutBotoneraFalta = cargarBotonera(falta.isDigital());
		layoutBotoneraFalta.setKeepScreenOn(false);
		layoutTablaRegla.addView(layoutBotoneraFalta, 1);

		// ------------------------------- LE SETEO EL VALOR FINAL AL SPINNER
		setSeleccionSpinner(falta.getTipoActa(), spinnerTiposActa);
		layoutFaltaLayoutPadre.addView(layoutTablaRegla);
		String strPreguntas = getTextoPreguntasFormateadas(preguntas);
		// The finished view is attached to the screen here. cargarDatos fills its fields before
		// the switch and spinner listeners are attached.
		manager.addView(layoutFaltaLayoutPadre);
		manager.cargarDatos(falta);
		manager.setSwitchListener(cargarActa);
		manager.setSwitchListener(esActaDigital);
		manager.setListenerSpinner(spinnerTiposActa);
		manager.setTextoPreguntas(falta, strPreguntas);
		// Cargo los listenes de la botonera
		manager.cargarListenerBotonera(actaLayout);
		// Looks up layoutDigital and layoutPapel across the whole activity. This only finds them
		// because the new view is already attached.
		setActaDigitalVisibility(falta);
	}

	/**
	 * Matches the area case-insensitively against the values of the "AreaHabilitadaDigital"
	 * dataset. The hard-coded list is used only when that dataset is null or empty; once the
	 * dataset has rows, an area that appears only in the list is refused.
	 */
	private boolean esAreaHabilitadaDigital(String area) {
		List<Dataset> listaAreas = datasetDAO
				.getDataSet("AreaHabilitadaDigital");
		List<String> areas = Arrays.asList("AVO", "GOCI_AGC",
				"GOCI_Actividad Nocturna",
				"GOCI_Inspecciones simples - Ex_Generales",
				"GOCI_NUEVA ESTRUCTURA - SGO Verificaciones",
				"GOCI_SGO - Est. Hoteles y Pensiones",
				"GOCI_SGO - Est. Salud y Geriátricos",
				"GOCI_NUEVA ESTRUCTURA - SGO Est. Deportivos",
				"GOCI_NUEVA ESTRUCTURA - SGO Est. Educativos",
				"GOCI_NUEVA ESTRUCTURA - SGO Grandes Superficies",
				"GOCI_NUEVA ESTRUCTURA - SGO Suspensiones y Rechazos",
				"GOCI_NUEVA ESTRUCTURA - SGO Fiscalización Crítica",
				"GOCI_NUEVA ESTRUCTURA - SGO Fiscalización Nocturna",
				"GOCI_SGO - Establecimientos y Productos Alimenticios",
				"GOCI_SGO - Mercadería en Tránsito y Vía Pública", "GOCI_AVO",
				"GOCI_Antenas", "GOCI_Electricas", "GOCI_Elevadores",
				"GOCI_Incendio", "GOCI_Sanitarias", "GOCI-Termicas",
				"GOCI_Obras");

		// sin areas configuradas se usa la lista por defecto
		if (listaAreas == null || listaAreas.size() == 0) {
			for (String areaHabilitada : areas) {
				if (area.equalsIgnoreCase(areaHabilitada)) {
					return true;
				}
			}
			return false;
		}
		for (Dataset dataset : listaAreas) {
			if (area.equalsIgnoreCase(dataset.getValor())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Linear search of listaTipoActa by code; returns an empty description when no tipo has the
	 * code.
	 */
	private String getDescripcionTipoActa(int tipoActa) {
		String descripcion = "";
		for (TipoActa actaTipo : listaTipoActa) {
			if (actaTipo.getTipoActa() == tipoActa) {
				descripcion = actaTipo.getDescripcion();
				break;
			}
		}
		return descripcion;
	}

	/**
	 * Builds "Acta ", then the R.string.de text and the tipo's description. For any tipo except
	 * code 1 it adds the R.string.nro text and the falta's 1-based position in listaFaltas: the
	 * third falta of a tipo 2 list ends in 3. A falta not found in listaFaltas gets only "Acta ".
	 */
	private String getTextoCabecera(Falta falta) {
		StringBuilder cabecera = new StringBuilder();
		cabecera.append("Acta ");
		int index = 0;
		for (; index < listaFaltas.size(); index++) {

			if (esMismaFalta(listaFaltas.get(index), falta)) {

				boolean esActaDigital = falta.isDigital();
				cabecera.append(context.getString((R.string.de)) + " ");
				cabecera.append(getDescripcionTipoActa(falta.getTipoActa()
						.getTipoActa()) + " ");
				if (falta.getTipoActa().getTipoActa() != 1) {
					cabecera.append(context.getString(R.string.nro));
					cabecera.append(index + 1);
				}
				break;
			}
		}
		return cabecera.toString();
	}

	public void setVisibility(View view, int visibilidad) {
		view.setVisibility(visibilidad);
	}

	/**
	 * One line per pregunta: "-" plus its description plus a newline. An empty list gives an empty
	 * string.
	 */
	private String getTextoPreguntasFormateadas(List<Pregunta> preguntas) {
		StringBuilder strPregunta = new StringBuilder();
		for (Pregunta pregunta : preguntas) {
			strPregunta.append("-" + pregunta.getDescripcion() + "\n");
		}
		return strPregunta.toString();
	}

	/**
	 * The manager's click handler receives the ids 32, 21, 15, 30 and 31; setDigital uses id 31
	 * again to show or hide the preview button. No camera button is created for a digital falta.
	 * For a paper falta the preview button is added but made INVISIBLE, so it still takes its
	 * place in the column.
	 */
	private LinearLayout cargarBotonera(boolean esDigital) {
		LinearLayout layoutBotonera = new LinearLayout(context);
		LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		layoutBotonera.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
		layoutBotonera.setLayoutParams(lparams);
		layoutBotonera.setOrientation(LinearLayout.VERTICAL);
		
		this.botonOcultarBotones = crearBoton(32,
				R.drawable.icon_on, R.drawable.button_menu_botonera_background);
		layoutBotonera.addView(botonOcultarBotones);

		this.botonCopiarActa = crearBoton(21,
				R.drawable.ic_copy_number,
				R.drawable.button_flipper_background);
		layoutBotonera.addView(botonCopiarActa);

		if (!esDigital) {
			this.botonFoto = crearBoton(15,
					R.drawable.ic_action_camera,
					R.drawable.button_flipper_background);
			layoutBotonera.addView(botonFoto);
		}

		this.botonAgregarFalta = crearBoton(30,
				R.drawable.plus, R.drawable.button_flipper_background);
		layoutBotonera.addView(botonAgregarFalta);

		this.botonPreviewActaDigital = crearBoton(31,
				R.drawable.zoom_in, R.drawable.button_flipper_background);
		layoutBotonera.addView(botonPreviewActaDigital);
		if (!esDigital)
			botonPreviewActaDigital.setVisibility(View.INVISIBLE);

		return layoutBotonera;
	}

	/**
	 * Square button sized by the radioIconoAttach integer resource, with 10 px right and bottom
	 * margins. The first argument becomes the view id, and the manager attaches the click handler.
	 */
	private ImageButton crearBoton(int resourceId, int imageDrawable,
			int backgroundDrawable) {

		LinearLayout.LayoutParams lparams = null;


		int radio = context.getResources().getInteger(R.integer.radioIconoAttach);

		lparams = new LinearLayout.LayoutParams(radio, radio);

		lparams.setMargins(0, 0, 10, 10);

		ImageButton boton = new ImageButton(context);
		boton.setBackgroundDrawable(context.getResources().getDrawable(backgroundDrawable));
		boton.setId(resourceId);
		boton.setLayoutParams(lparams);
		boton.setImageResource(imageDrawable);
		manager.setOnClickListener(boton);
		return boton;
	}

	/**
	 * Wraps CarruselManager's carousel in a layout with id "22" followed by the falta id, so falta
	 * 15 gives 2215; agregarFotoCarrusel looks up this id. The falta's photos from fotoDAO go into
	 * the carousel's first child, and the gradient background is set only when there is at least
	 * one photo.
	 */
	private LinearLayout cargarCarrusel(Falta falta, Inspeccion inspeccion,
			Activity context) {
		HorizontalScrollView horizontal = CarruselManager.crearCarrusel(
				context, falta);
		LinearLayout layoutCarrusel = crearLayout(LinearLayout.VERTICAL,
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		// Integer.parseInt accepts this for ids of up to seven digits. "22" followed by eight
		// digits exceeds the int range and throws NumberFormatException.
		layoutCarrusel.setId(Integer.parseInt("22" + falta.getId()));
		List<Foto> listaFotos = fotoDAO.getListaFotos(falta, inspeccion);

		LinearLayout layoutFotos = (LinearLayout) horizontal.getChildAt(0);
		for (Foto foto : listaFotos) {
			layoutFotos.addView(agregarViewFoto(foto, layoutFotos));
		}

		horizontal.setPadding(30, 5, 0, 5);
		layoutCarrusel.addView(horizontal);
		if (!listaFotos.isEmpty()) {
			layoutCarrusel.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.background_archivos_degrade));
		}
		return layoutCarrusel;
	}

	/**
	 * Finds the carousel wrapper of the photo's falta by its "22"+id id and gives it the gradient,
	 * which an empty carousel did not have. A null result just skips the background.
	 */
	private void agregarFotoCarrusel(Foto foto) {
		LinearLayout layoutCarouselActa = (LinearLayout) context
				.findViewById(Integer.parseInt("22" + foto.getFalta().getId()));
		if (layoutCarouselActa != null)
			layoutCarouselActa.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.background_archivos_degrade));

		ViewGroup viewFalta = (ViewGroup) faltaEnPantalla
				.getViewContenedora();

		// The carousel is found under child 0 of the container of the falta on screen, by that
		// falta's id plus 9999, so falta 15 gives 10014. The photo is added to the falta on
		// screen, whatever foto.getFalta() holds.
		HorizontalScrollView carrusel = (HorizontalScrollView) viewFalta
				.getChildAt(0).findViewById(
						faltaEnPantalla.getId() + 9999);
		LinearLayout layoutFotos = (LinearLayout) carrusel.getChildAt(0);
		ImageView imageButton = CarruselManager.crearImagenDelete(context);
		manager.setListener(imageButton);
		ImageView imgView = CarruselManager.crearImageItem(context);
		manager.setListener(imgView);
		layoutFotos.addView(agregarViewFoto(foto, layoutFotos));
	}

	/**
	 * Creates the clickable image, registers it with the manager, and lets CarruselManager build
	 * the photo's item around it. The caller adds the returned layout to layoutFotos.
	 */
	private RelativeLayout agregarViewFoto(Foto foto, LinearLayout layoutFotos) {
		ImageView imgActaCarrusel = CarruselManager.crearImageItem(context);
		imgActaCarrusel.setPadding(10, 5, 10, 10);
		manager.setListener(imgActaCarrusel);
		return CarruselManager.crearImagenCarrusel(foto, context, imgActaCarrusel,
				manager, layoutFotos);

	}

	/**
	 * getIndexTipoActa gives -1 when the tipo is not in listaTipoActa, and that value goes to the
	 * spinner unchanged.
	 */
	private void setSeleccionSpinner(TipoActa tipoActa, Spinner spinner) {

		int aux = getIndexTipoActa(tipoActa);
		spinner.setSelection(aux);
	}

	// FUNCION PARA SABER SI UNA FALTA ES LA ULTIMA DE LA LISTA DE FALTA O NO
		public boolean esUltimaFalta(Falta falta, List<Falta> listaFalta) {
			// The list must not be empty. The last element is compared with esMismaFalta, so both
			// id and tipo must match.
			Falta ultima = listaFalta.get(listaFalta.size() - 1);
			return esMismaFalta(ultima, falta);
		}
		
	// FUNCION PARA CONSEGUIR LA FALTA SIGUIENTE DE LISTA DE FALTAS
		public Falta getSiguienteFalta(Falta falta, List<Falta> listaFalta) {
			// Returns the element after the first match, or null when the falta is last or
			// missing. clickSiguiente checks esUltimaFalta before calling it.
			for (int i = 0; i < listaFalta.size(); i++) {
				if (esMismaFalta(falta, listaFalta.get(i))) {
					if ((i + 1) < listaFalta.size()) {
						return listaFalta.get(i + 1);
					}
				}
			}
			return null;
		}
		
		//FUNCION PARA CONSEGUIR VIEW FALTA VISIBLE
		public View getViewByFalta(Falta falta){
			// Converts the falta's index in listaFaltas into a child index by subtracting the
			// first visible position, because the ListView only has children for visible rows.
			// Index 7 with first visible 5 gives child 2. Off-screen or missing faltas give null.
			View retorno = null;
			for(int i = 0; i<listaFaltas.size(); i++){
				if(esMismaFalta(falta, listaFaltas.get(i))){
					retorno = faltaListView.getChildAt(i -faltaListView.getFirstVisiblePosition());
					break;
				}
			}
			return retorno;
		}

		// guarda la falta en pantalla y pasa a la falta anterior
		public void clickAnterior() {

			// Saves the shown falta and moves one back, or into an earlier tipo when it was the
			// first of its tipo. tipoActaAux keeps the tipo the falta had before the screen was
			// read, and descripcionTipoActa keeps the tipo read from the screen. The old tipo is
			// put back before guardarFalta, so that method records it as the tipo to save under.
			TipoActa tipoActaAux = new TipoActa(faltaEnPantalla.getTipoActa()
					.getTipoActa());
			faltaEnPantalla= manager.getFaltaActualizada(faltaEnPantalla,getListaActaDigital(faltaEnPantalla));
			TipoActa descripcionTipoActa = null;
			if (faltaEnPantalla != null) {
				descripcionTipoActa = new TipoActa(faltaEnPantalla.getTipoActa()
						.getTipoActa());
				faltaEnPantalla.setTipoActa(tipoActaAux);
				guardarFalta(faltaEnPantalla);
				// Moving a falta to tipo code 1 while that tipo already has a digital falta only
				// shows a notice. Otherwise the counters of the shown tipo are refreshed.
				if (tipoActaDeCambio != null
						&& tipoActaDeCambio.getTipoActa() == 1
						&& poseeActaDigital()) {
					mostrarDialogoPoseeActaDigital();
				} else {
					actualizarTipoActa(tipoActaEnPantalla);
					tipoActaAdapter.notifyDataSetChanged();
				}
			}

			// The normal path runs when no spinner change is pending, or when the change came back
			// to the falta's original tipo.
			if (tipoActaDeCambio == null
					|| tipoActaAux.getTipoActa() == tipoActaDeCambio
							.getTipoActa()) {
				// Re-styles the row left behind, now that its falta has been saved.
				if (this.viewAnterior != null) {
					this.setContestada(
							(TextView) ((LinearLayout) ((ViewGroup) this.viewAnterior)
									.getChildAt(0)).getChildAt(0), true,
							faltaEnPantalla);
				}

				// At the first falta, walks back through tipos until getCantidadDeFaltasPorTipo is
				// non-zero, then opens that tipo's first falta. The count check means no no-faltas
				// dialog appears.
				if (esPrimeraFalta(faltaEnPantalla, listaFaltas)) {
					TipoActa tipoActaA = TipoActa.getAnteriorTipoActa(
							tipoActaEnPantalla, listaTipoActa);
					boolean hayFaltas = false;
					while (!hayFaltas) {
						// se obtiene cantidad de faltas del tipo actual
						int cantidadFaltas = faltaDAO
								.getCantidadDeFaltasPorTipo(tipoActaA,
										inspeccion);
						if (cantidadFaltas == 0) {
							tipoActaA = TipoActa.getAnteriorTipoActa(tipoActaA,
									listaTipoActa);
						} else
							hayFaltas = true;

					}

					seleccionTipoActa(tipoActaA, 0, true, true, null);
					// A previous index of -1 becomes a negative child index, getChildAt returns
					// null, and so only the new row is highlighted.
					actualizarListViewFalta(-1, faltaSeleccionada);

				} else {
					// Inside the same tipo the previous row is one index lower, and
					// getFaltaAnterior supplies the falta for it.
					faltaAnterior = faltaSeleccionada;
					faltaSeleccionada = faltaSeleccionada - 1;
					actualizarListViewFalta(faltaAnterior, faltaSeleccionada);
					faltaEnPantalla = getFaltaAnterior(faltaEnPantalla,
							listaFaltas);
					manager.limpiarPantalla(context);
					setFaltaEnPantalla(faltaEnPantalla);
					manager.setFalta(0, true);
				}

				// Remembers the row now shown so the next move can re-style it.
				this.viewAnterior = this.getViewByFalta(faltaEnPantalla);
			} else {
				// hubo cambio de tipo de acta: recargo el nuevo tipo
				tipoActaDeCambio = null;
				// A tipo change is pending: the falta takes the new tipo, the tipo list and that
				// tipo's faltas are reloaded, and its first falta is opened. tipoActaDeCambio was
				// cleared just before, so the nested seleccionTipoActa takes the normal path.
				faltaEnPantalla.setTipoActa(descripcionTipoActa);
				cargarListViewTipoActa();
				cargarListaFaltas(faltaEnPantalla.getTipoActa());
				tipoActaEnPantalla = faltaEnPantalla.getTipoActa();
				setearListaFaltas();
				seleccionTipoActa(faltaEnPantalla.getTipoActa(), 0, true, true, null);
				cargarTipoActa(listaTipoActa);
				tipoActaAdapter.notifyDataSetChanged();
			}

		}

		/**
		 * Switches to a tipo and shows the falta at posicionElegida. With guardarFalta set, the
		 * shown falta is read and saved first. With mostrarDialog set and no faltas of that tipo,
		 * it only asks through crearDialogoSinFaltas. A non-null listaFaltasExterna replaces the
		 * DAO query, so posicionElegida indexes that list, and it must be below the list's size.
		 * The tipo counters are refreshed at the end in every case.
		 */
		public void seleccionTipoActa(TipoActa tipoActaClickeada,
				int posicionElegida, boolean mostrarDialog, boolean guardarFalta,
				List<Falta> listaFaltasExterna) {

			// The copy-description button is visible only for the tipos that TipoActa.getActa
			// returns for codes 2 and 3.
			if ((tipoActaClickeada.getTipoActa() != TipoActa.getActa(
					listaTipoActa, 2).getTipoActa()) && (tipoActaClickeada.getTipoActa() != TipoActa.getActa(
					listaTipoActa, 3).getTipoActa())) {
				manager.mostrarBotonCopiarDescripcion(View.GONE);
			} else {
				manager.mostrarBotonCopiarDescripcion(View.VISIBLE);
			}
			int tipoActaSeleccionada = getIndexTipoActa(tipoActaClickeada);
			TipoActa tipoActaAnterior = null;
			if (faltaEnPantalla != null && guardarFalta) {
				TipoActa tipoActaAux = new TipoActa(faltaEnPantalla.getTipoActa()
						.getTipoActa());
				// Same read, restore and save sequence as in the navigation methods.
				faltaEnPantalla= manager.getFaltaActualizada(faltaEnPantalla,getListaActaDigital(faltaEnPantalla));
				tipoActaAnterior = new TipoActa(faltaEnPantalla.getTipoActa()
						.getTipoActa());
				faltaEnPantalla.setTipoActa(tipoActaAux);
				guardarFalta(faltaEnPantalla);

				if (tipoActaDeCambio != null
						&& tipoActaDeCambio.getTipoActa() == 1
						&& poseeActaDigital()) {
					mostrarDialogoPoseeActaDigital();
				} else {
					actualizarTipoActa(tipoActaEnPantalla);
					tipoActaAdapter.notifyDataSetChanged();
				}
			}
			int cantidadFaltas = faltaDAO.getCantidadDeFaltasPorTipo(
					tipoActaClickeada, inspeccion);
			// With no faltas and a dialog wanted, the list and the shown falta stay as they were.
			if (cantidadFaltas == 0 && mostrarDialog) {
				crearDialogoSinFaltas(context.getString(R.string.inspeccionSinFaltasDe)
						+ " " + tipoActaClickeada.getDescripcion() + " "
						+context.getString(R.string.deseaAgregarUna), tipoActaClickeada);
			} else {
				if (listaFaltas.size() != 0)
					listaFaltas.clear();

				// Reads the screen again and gives the falta tipoActaAnterior, the tipo read
				// during the save. When the save branch did not run, that value is null.
				faltaEnPantalla= manager.getFaltaActualizada(faltaEnPantalla,getListaActaDigital(faltaEnPantalla));
				if (faltaEnPantalla != null) {
					faltaEnPantalla.setTipoActa(tipoActaAnterior);
				}
				// The external list is used as is, not copied, so later clears of listaFaltas also
				// empty the caller's list.
				if (listaFaltasExterna == null)
					cargarListaFaltas(tipoActaClickeada);
				else
					listaFaltas = listaFaltasExterna;
				tipoActaEnPantalla = tipoActaClickeada;
				manager.limpiarPantalla(context);
			
				setearListaFaltas();
				// A falta is shown only when the list is non-empty. Otherwise the screen stays
				// cleared and faltaEnPantalla keeps its last value.
				if (listaFaltas.size() != 0) {
					faltaEnPantalla = listaFaltas.get(posicionElegida);
					faltaSeleccionada = posicionElegida;
					setFaltaEnPantalla(faltaEnPantalla);
					manager.setFlipper();

				}
			}

			// This is -1 when the tipo is not in listaTipoActa.
			tipoFaltaSeleccionada = tipoActaSeleccionada;
			cargarTipoActa(listaTipoActa);
			tipoActaAdapter.notifyDataSetChanged();
		}

		/**
		 * Loads the falta's preguntas from faltaDAO and passes them to setearFalta.
		 */
		private void setFaltaEnPantalla(Falta falta) {
			List<Pregunta> preguntas = faltaDAO.getPreguntasDeFalta(falta);
			this.setearFalta(falta, preguntas);
		}

		/**
		 * Builds one view per falta, in list order, each added to the screen after the previous
		 * one.
		 */
		private void setFaltasEnPantalla(List<Falta> faltas) {
			for (int j = 0; j < faltas.size(); j++) {
				Falta falta = faltas.get(j);
				List<Pregunta> preguntas = faltaDAO.getPreguntasDeFalta(falta);
				this.setearFalta(falta, preguntas);
			}
		}

		/**
		 * Position of the tipo in listaTipoActa by code, or -1 when absent; getTipoActaPosition is
		 * the variant that falls back to 0.
		 */
		public int getIndexTipoActa(TipoActa tipoActa) {
			for (int i = 0; i < listaTipoActa.size(); i++) {
				if (listaTipoActa.get(i).getTipoActa() == tipoActa.getTipoActa())
					return i;
			}
			return -1;
		}

		// guarda la falta en pantalla y pasa a la falta siguiente
		public void clickSiguiente() {

			// Mirror of clickAnterior going forward. It saves the shown falta the same way, then
			// opens the next falta, or, after the last one, the first falta of the next tipo that
			// has faltas.
			TipoActa tipoActaAux = new TipoActa(faltaEnPantalla.getTipoActa()
					.getTipoActa());
			faltaEnPantalla= manager.getFaltaActualizada(faltaEnPantalla,getListaActaDigital(faltaEnPantalla));
			TipoActa descripcionTipoActa = null;
			if (faltaEnPantalla != null) {
				descripcionTipoActa = new TipoActa(faltaEnPantalla.getTipoActa()
						.getTipoActa());
				faltaEnPantalla.setTipoActa(tipoActaAux);
				guardarFalta(faltaEnPantalla);

				if (tipoActaDeCambio != null
						&& tipoActaDeCambio.getTipoActa() == 1
						&& poseeActaDigital()) {
					mostrarDialogoPoseeActaDigital();
				} else {
					actualizarTipoActa(tipoActaEnPantalla);
					tipoActaAdapter.notifyDataSetChanged();
				}
			}
			if (tipoActaDeCambio == null
					|| tipoActaAux.getTipoActa() == tipoActaDeCambio
							.getTipoActa()) {
				if (this.viewAnterior != null) {
					this.setContestada(
							(TextView) ((LinearLayout) ((ViewGroup) this.viewAnterior)
									.getChildAt(0)).getChildAt(0), true,
							faltaEnPantalla);
				}

				// Walks forward through tipos until getCantidadDeFaltasPorTipo is non-zero; the
				// loop ends only on such a tipo.
				if (esUltimaFalta(faltaEnPantalla, listaFaltas)) {
					TipoActa tipoActaResult = TipoActa.getSiguienteTipoActa(
							tipoActaEnPantalla, listaTipoActa);
					boolean hayFaltas = false;
					while (!hayFaltas) {
						// se obtiene cantidad de faltas del tipo actual
						int cantidadFaltas = faltaDAO
								.getCantidadDeFaltasPorTipo(tipoActaResult,
										inspeccion);
						if (cantidadFaltas == 0) {
							tipoActaResult = TipoActa.getSiguienteTipoActa(
									tipoActaResult, listaTipoActa);
						} else
							hayFaltas = true;

					}
					seleccionTipoActa(tipoActaResult, 0, true, true, null);
				} else {
					// Unlike clickAnterior, the row highlight changes only after the new falta's
					// view is built.
					faltaAnterior = faltaSeleccionada;
					faltaSeleccionada = faltaSeleccionada + 1;
					// Ubico la siguiente falta
					faltaEnPantalla = getSiguienteFalta(faltaEnPantalla,
							listaFaltas);
					manager.limpiarPantalla(context);

					setFaltaEnPantalla(faltaEnPantalla);
					manager.setFalta(0, true);
					actualizarListViewFalta(faltaAnterior, faltaSeleccionada);

				}
				this.viewAnterior = this.getViewByFalta(faltaEnPantalla);
			} else {
				// hubo cambio de tipo de acta: recargo el nuevo tipo
				tipoActaDeCambio = null;
				faltaEnPantalla.setTipoActa(descripcionTipoActa);
				cargarListViewTipoActa();
				cargarListaFaltas(faltaEnPantalla.getTipoActa());
				tipoActaEnPantalla = faltaEnPantalla.getTipoActa();
				setearListaFaltas();
				seleccionTipoActa(faltaEnPantalla.getTipoActa(), 0, true, true, null);
				cargarTipoActa(listaTipoActa);
				tipoActaAdapter.notifyDataSetChanged();
			}

		}

		// selecciona la falta clickeada en la lista
		public void seleccionFalta(int posicionSeleccionada,
				Falta faltaClickeada, View viewClickeada, FaltaAdapter adapter) {
			// Si se selecciona se la misma falta no hago nada
			// si es otra falta, limpio el la pantalla y seteo todo lo demas.
			if (faltaSeleccionada != posicionSeleccionada) {

				// Does anything only when a different row is clicked. It saves the shown falta the
				// same way the navigation methods do. If no tipo change is pending, it highlights
				// the clicked row, rebuilds the screen for faltaClickeada, and makes that falta
				// faltaEnPantalla.
				faltaAnterior = faltaSeleccionada;
				TipoActa tipoActaAux = new TipoActa(faltaEnPantalla
						.getTipoActa().getTipoActa());
				faltaEnPantalla= manager.getFaltaActualizada(faltaEnPantalla,getListaActaDigital(faltaEnPantalla));
				TipoActa descripcionTipoActa = null;
				if (faltaEnPantalla != null) {
					descripcionTipoActa = new TipoActa(faltaEnPantalla.getTipoActa()
							.getTipoActa());
					faltaEnPantalla.setTipoActa(tipoActaAux);
					guardarFalta(faltaEnPantalla);

					if (tipoActaDeCambio != null
							&& tipoActaDeCambio.getTipoActa() == 1
							&& poseeActaDigital()) {
						mostrarDialogoPoseeActaDigital();
					} else {
						actualizarTipoActa(tipoActaEnPantalla);
						tipoActaAdapter.notifyDataSetChanged();
					}
				}

				if (tipoActaDeCambio == null
						|| tipoActaAux.getTipoActa() == tipoActaDeCambio
								.getTipoActa()) {
					faltaSeleccionada = posicionSeleccionada;
					actualizarListViewFalta(faltaAnterior, faltaSeleccionada);

					if (this.viewAnterior != null) {
						this.setContestada(
								(TextView) ((LinearLayout) ((ViewGroup) this.viewAnterior)
										.getChildAt(0)).getChildAt(0), true,
								faltaEnPantalla);
					}

					this.viewAnterior = viewClickeada;
					manager.limpiarPantalla(context);
					setFaltaEnPantalla(faltaClickeada);

					manager.setFlipper();
					// faltaEnPantalla changes only now, so the save and setContestada above acted
					// on the falta being left.
					faltaEnPantalla = faltaClickeada;
				} else {
					// hubo cambio de tipo de acta: recargo el nuevo tipo
					tipoActaDeCambio = null;
					faltaEnPantalla.setTipoActa(descripcionTipoActa);
					cargarListViewTipoActa();
					cargarListaFaltas(faltaClickeada.getTipoActa());
					tipoActaEnPantalla = faltaClickeada.getTipoActa();
					setearListaFaltas();
					seleccionTipoActa(faltaClickeada.getTipoActa(), 0, true,
							true, null);
					cargarTipoActa(listaTipoActa);
					tipoActaAdapter.notifyDataSetChanged();
				}

			}

		}

		/**
		 * A digital falta with number 0 gets a generated number. Tipo code 1 takes
		 * inspeccion.getNumActaDGAI(). Other tipos join, as text, the DAO count and the base
		 * number: count 3 and base 120 give "3120", parsed to 3120. Every other falta keeps its
		 * number.
		 */
		private int getNumeroDigital(Falta falta) {
			// FALTA DIGITAL Y SIN NUMERO, CREO EL NUMERO
			if (falta.isDigital() && falta.getNumero() == 0) {

				if (falta.getTipoActa().getTipoActa() == 1) {
					return inspeccion.getNumActaDGAI();
				} else {
					String numeroBase = String.valueOf(inspeccion
							.getNumActaBase());
					// The int count plus the String base is string concatenation, not addition; a
					// joined value beyond the int range makes parseInt throw.
					int numero = Integer.parseInt(faltaDAO.getCantidadDeFaltas(
							inspeccion, true) + numeroBase);
					return numero;
				}
			}
			return falta.getNumero();
		}

	
		
		/**
		 * Returns null for a null or paper falta. For a digital falta it parses the
		 * "ActaDigitalVariable" dataset for the code of tipoActaEnPantalla and sorts the result
		 * with SortByFila. A failure is printed and leaves the value null or unsorted.
		 * getFaltaActualizada receives this list when it reads the screen.
		 */
		private List<ActaDigitalClave> getListaActaDigital(Falta falta) {
			List<ActaDigitalClave> listaActaDigital = null;
			if (falta != null && falta.isDigital()) {
				try {
					listaActaDigital = JsonParser
							.getListaActaDigitalClaveFromWildCard(
									datasetDAO.getDataSetSinOrden("ActaDigitalVariable"),
									tipoActaEnPantalla.getTipoActa());
					Collections.sort(listaActaDigital, new SortByFila());
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			return listaActaDigital;
		}

		// guardar falta, acepta NULL
		private void guardarFalta(Falta faltaPantalla) {

			// Does nothing for null. It records the tipo before reading the screen, reads the
			// current fields, fills a generated number for digital faltas, then updates the falta
			// and its photos under the recorded tipo. A log entry is written only when the read
			// changed the tipo; a failed log shows an error toast and the save still stands.
			if (faltaPantalla != null) {
				TipoActa tipoActaAGuardar = new TipoActa(faltaPantalla
						.getTipoActa().getTipoActa());
				
				faltaPantalla = manager.getFaltaActualizada(faltaPantalla,
						getListaActaDigital(faltaPantalla));
				
				// Apostrophes in the description become spaces, so "it's" is stored as "it s".
				faltaPantalla.setDescripcionDeLaFalta(faltaPantalla.getDescripcionDeLaFalta().replace("'", " "));
				
				faltaPantalla.setNumero(getNumeroDigital(faltaPantalla));
				// Both updates receive the tipo recorded before the read, while the falta itself
				// carries the tipo from the screen.
				faltaDAO.actualizarFalta(faltaPantalla, tipoActaAGuardar);
				fotoDAO.actualizarFoto(faltaPantalla, tipoActaAGuardar);
				// CREO EL LOG SOLO SI CAMBIO EL TIPO DE ACTA.
				if (tipoActaAGuardar.getTipoActa() != faltaPantalla
						.getTipoActa().getTipoActa()) {
					try {
						String faltaDescripcion = "Cambio de tipo de acta: "
								+ faltaPantalla.getDescripcion() + "\n";
						String tipoAnterior = "Tipo anterior: "
								+ getDescripcionTipoActa(tipoActaAGuardar
										.getTipoActa()) + "\n";

						String tipoActual = "Tipo nuevo: "
								+ getDescripcionTipoActa(faltaPantalla
										.getTipoActa().getTipoActa()) + "\n";
						String mensaje = faltaDescripcion + tipoAnterior
								+ tipoActual;
						FileManager.crearLog(context, mensaje,
								String.valueOf(inspeccion.getId()));
					} catch (IOException e) {
						manager.crearToast(
								context.getString(R.string.errorGuardandoLog),
								TipoMensaje.ERROR);
					} catch (Exception e) {
						manager.crearToast(
								context.getString(R.string.errorGuardandoLog),
								TipoMensaje.ERROR);
					}
				}

			}
		}

		/**
		 * Both arguments are list indexes. Subtracting the first visible position turns them into
		 * child indexes, and getChildAt returns null for off-screen or negative ones, which are
		 * skipped. Moving from 4 to 5 with first visible 3 re-styles children 1 and 2.
		 */
		private void actualizarListViewFalta(int posicionAnterior,
				int posicionActual) {
			View verNuevaFalta = null;
			View verAnteriorFalta = null;
			// Obtengo la posicion real de mi listView, ya que este puede guardar mas
			// items que los visibles.
			posicionActual = posicionActual
					- faltaListView.getFirstVisiblePosition();
			posicionAnterior = posicionAnterior
					- faltaListView.getFirstVisiblePosition();
			verNuevaFalta = faltaListView.getChildAt(posicionActual);
			verAnteriorFalta = faltaListView.getChildAt(posicionAnterior);
			if (verNuevaFalta != null)
				setViewSeleccionada(verNuevaFalta);
			if (verAnteriorFalta != null)
				setViewDeseleccionada(verAnteriorFalta);
		}

		/**
		 * Clears only the background to the transparente colour; the Envoltorio overload also
		 * resets the text style.
		 */
		public static void setViewDeseleccionada(View verAnteriorFalta) {
			verAnteriorFalta.setBackgroundColor(verAnteriorFalta.getResources()
					.getColor(R.color.transparente));
		}

		public static void setViewSeleccionada(View verNuevaFalta) {
			verNuevaFalta.setBackgroundResource(R.drawable.listview_background);
		}

		/**
		 * Static, so the black colour comes from the static context; the row text turns bold.
		 */
		public static void setViewSeleccionada(View vista,
				FaltaAdapter.Envoltorio envoltorio) {
			envoltorio.getDescripcion().setTextColor(
					context.getResources().getColor(android.R.color.black));
			envoltorio.getDescripcion().setTypeface(null, Typeface.BOLD);
			vista.setBackgroundResource(R.drawable.listview_background);
		}

		public static void setViewDeseleccionada(View vista,
				FaltaAdapter.Envoltorio envoltorio) {
			vista.setBackgroundColor(vista.getResources().getColor(
					R.color.transparente));
			envoltorio.getDescripcion().setTextColor(Color.BLACK);
			envoltorio.getDescripcion().setTypeface(null, Typeface.NORMAL);

		}

		/**
		 * Unlike the four-argument crearLayout, this uses ActionBar.LayoutParams and sets no
		 * gravity.
		 */
		private LinearLayout crearLayout(int orientacion, int ancho, int alto) {
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(orientacion);
			ActionBar.LayoutParams parametros = new ActionBar.LayoutParams(ancho,
					alto);
			layout.setLayoutParams(parametros);
			return layout;

		}

		/**
		 * Fills the descriptions through datasetDAO, then uses the manager's ListView, or the
		 * activity's listViewFalta when the manager has none. A new FaltaAdapter over the current
		 * listaFaltas replaces the old one.
		 */
		private void setearListaFaltas() {
			cargarDescripcionFaltas(this.listaFaltas);
			faltaListView = manager.getListViewFalta();
			if (faltaListView == null)
				faltaListView = (ListView) context.findViewById(R.id.listViewFalta);
			faltaAdapter = new FaltaAdapter(context, listaFaltas, this);
			faltaListView.setAdapter(faltaAdapter);
			faltaAdapter.notifyDataSetChanged();

		}

		/**
		 * Stores the manager in the static field, which affects every instance, and registers it
		 * with PantallaLogica. It has to run before iniciarLogica or any other code that uses
		 * manager.
		 */
		public void setPantallaManager(FaltaManager manager) {
			FaltaLogica.manager = manager;
			PantallaLogica.setPantallaManager(manager);
		}
		
		/**
		 * The only place that loads listaTipoActa. Counters are filled before the adapter is
		 * created, and the activity's listViewTipoActas gets a new TipoActaAdapter and the
		 * manager's item-click handler.
		 */
		public void cargarListViewTipoActa() {
			listaTipoActa = datasetDAO.getListaTipoActas();

			cargarTipoActa(listaTipoActa);
			tipoActaAdapter = new TipoActaAdapter(context, listaTipoActa, this);
			listViewTipoActa = (ListView) context
					.findViewById(R.id.listViewTipoActas);
			listViewTipoActa.setAdapter(tipoActaAdapter);
			manager.setOnItemClickListenerListView(listViewTipoActa);
			tipoActaAdapter.notifyDataSetChanged();

		}

		/**
		 * Refreshes the counters of every tipo in listaTipoActa.
		 */
		private void cargarTipoActa(List<TipoActa> listaActa) {
			for (TipoActa tipoActa : listaTipoActa) {
				actualizarTipoActa(tipoActa);
			}
		}

		/**
		 * Writes both counters into the given TipoActa in place, with two DAO queries per call.
		 * The tipo adapters show the new values after notifyDataSetChanged.
		 */
		private void actualizarTipoActa(TipoActa tipoActa) {
			int cantidadFaltas = faltaDAO.getCantidadDeFaltasPorTipo(tipoActa,
					inspeccion);
			Log.i("Cantidad", ": " + cantidadFaltas);
			int cantidadFaltasCompletadas = faltaDAO
					.getCantidadActasContestadasPorTipo(tipoActa, inspeccion);

			tipoActa.setCantidadFaltas(cantidadFaltas);
			tipoActa.setCantidadFaltasCompletadas(cantidadFaltasCompletadas);
		}

		/**
		 * datasetDAO fills in the description of each falta in the given list.
		 */
		private void cargarDescripcionFaltas(List<Falta> listaFalta) {
			datasetDAO.getDespcripcionListaFaltas(listaFalta);
		}

		/**
		 * While esFoto is set, nothing is rebuilt, and the flag is cleared at the end either way.
		 * Otherwise, when categoriaDAO.esChecklistValido passes, the screen is cleared, and it
		 * then checks the mandatory answers and photos. This method also registers itself with the
		 * parent activity.
		 */
		public void iniciarLogica() {
			super.setContext(context);
			if (!esFoto) {
				if (categoriaDAO.esChecklistValido(getIdInspeccion())) {

					manager.limpiarPantalla(context);

					int cantidadObligatorias = inspeccionDAO
							.getCantidadObligatorias(inspeccion);
					int cantidadObligatoriasRespondidas = respuestaDAO
							.getCantidadObligatoriasRespondidas(inspeccion);

					// Zero or less means every mandatory question has an answer: 5 mandatory and 5
					// answered give 0.
					int diferenciaObligatorias = cantidadObligatorias
							- cantidadObligatoriasRespondidas;

					boolean puedeFinalizar = inspeccionDAO
							.validarFotos(inspeccion);

					// Si esta todo ok voy al primer tipo de acta con faltas.
					if (diferenciaObligatorias <= 0 && puedeFinalizar) {
						// Counters are refreshed inside the loop, so the first tipo with a
						// non-zero count opens without a dialog and with a save of any shown
						// falta.
						boolean cargoFaltas = false;
						for (TipoActa tipoActa : listaTipoActa) {
							actualizarTipoActa(tipoActa);
							if (tipoActa.getCantidadFaltas() != 0) {
								seleccionTipoActa(tipoActa, 0, false, true, null);
								cargoFaltas = true;
								break;
							}
						}

						// No tipo has faltas: the list and the shown falta are cleared, and the
						// first tipo is opened with the dialog that offers to add one.
						if (!cargoFaltas) {
							try {
								if (listaFaltas != null)
									listaFaltas.clear();
								faltaEnPantalla = null;
							} catch (Exception e) {
							}

							if (listaTipoActa != null && !listaTipoActa.isEmpty()) {
								seleccionTipoActa(listaTipoActa.get(0), 0, true,
										true, null);
							}
						}
						// When the whole inspección has no faltas this requests the general
						// no-faltas dialog, which crearDialogoSinFaltas skips while another stored
						// dialog is showing.
						validarCantidadActas();
					}
				}

				// registro esta logica en la actividad padre
				PestaniaInspeccionActivity pestania = (PestaniaInspeccionActivity) context
						.getParent();
				// The parent must be a PestaniaInspeccionActivity, or the cast throws
				// ClassCastException.
				pestania.getLogica().setFaltaLogica(this);
			}
			esFoto = false;
		}

		/**
		 * The observation field is found in the parent of the clicked view. Turning cargar on
		 * re-reads the falta and asks for an observation in mode 8; turning it off first asks to
		 * confirm discarding.
		 */
		public void clickCargarFalta(View view, boolean cargar) {

			EditText editObservacion = (EditText) ((View) view.getParent())
					.findViewById(R.id.editObservaciones);
			if (cargar) {
				faltaEnPantalla = manager.getFaltaActualizada(faltaEnPantalla,
						getListaActaDigital(faltaEnPantalla));
				mostrarObservacion(8,
						editObservacion,
						context.getString(R.string.observacionCambioActa));
			} else {
				crearDialogoDesestimar(view, editObservacion);
			}
		}

		private void mostrarObservacion(int tipo, EditText editObservacion, String string) {
			manager.mostrarObservacion(tipo, editObservacion, string);
		}

		/**
		 * Receives the spinner's chosen item; a null view is ignored. The observation field is
		 * four parents above the item view. The tipo is stored in tipoActaDeCambio and applied at
		 * the next navigation. A changed tipo on a non-manual falta asks for an observation; a
		 * loaded or manual falta clears the field and uses mode 4; otherwise the causa prompt
		 * appears.
		 */
		public void cambioTipoActa(AdapterView<?> parent, int position, View view) {
			if (view != null) {
				tipoActaDeCambio = (TipoActa) parent.getItemAtPosition(position);
				EditText editObservacion = (EditText) ((View) ((View) ((View) ((View) view
						.getParent()).getParent()).getParent()).getParent())
						.findViewById(R.id.editObservaciones);
				if (faltaEnPantalla != null) {
					if ((faltaEnPantalla.getTipoActa().getTipoActa() != tipoActaDeCambio
							.getTipoActa() && !faltaEnPantalla
							.isAgregadaManual())) {
						mostrarObservacion(0,
								editObservacion,
								context.getString(R.string.observacionCambioActa));
					} else if (faltaEnPantalla.isCargar()
							|| faltaEnPantalla.isAgregadaManual()) {
						editObservacion.setText("");
						mostrarObservacion(4,
								editObservacion,
								context.getString(R.string.observacionCambioActa));
					} else {
						mostrarObservacion(0,
								editObservacion, context.getString(R.string.causa));
					}
				}

			}
		}

		/**
		 * Constantes.idTicketTerminado is set before anything else, whatever the outcome. With no
		 * messages, it opens the results dialog when the inspección has ResultadoInspeccion
		 * entries, and otherwise finishes directly. With messages, it marks the inspección not
		 * terminated in the DB and in memory, shows each message, and opens the first unanswered
		 * falta.
		 */
		public void finalizar() {
			Constantes.idTicketTerminado = inspeccion.getId();

			if (faltaEnPantalla != null) {
				guardarFalta(faltaEnPantalla);
			}

			List<String> listaMensajes = validarActas(inspeccion);

			if (listaMensajes.isEmpty()) {
				List<ResultadoInspeccion> listaResultadoInspeccion = inspeccion
						.getListaResultadoInspeccion();
				if (listaResultadoInspeccion != null
						&& listaResultadoInspeccion.size() != 0) {
					crearDialogoResultadoInspeccion(inspeccion, inspeccionDAO,
							faltaDAO, fotoDAO, context, datasetDAO);
				} else {
					finalizarPantalla(inspeccion, inspeccionDAO, faltaDAO, fotoDAO,
							context, datasetDAO);
				}
			} else {
				inspeccionDAO.setTerminada(inspeccion, false);
				inspeccion.setTerminada(false);

				for (String mensaje : listaMensajes) {
					manager.crearToast(mensaje, TipoMensaje.WARN);
				}
				buscarFaltaValidacion();
			}

		}

		/**
		 * Three DAO checks, each adding its own message; an empty result means the inspección
		 * passes. If a check throws, an error toast appears and the messages collected before the
		 * failure are returned.
		 */
		private List<String> validarActas(Inspeccion inspeccion) {
			List<String> resultado = new ArrayList<String>();
			try {
				// valido que no haya ninguna acta sin cargar
				boolean actasContestadas = faltaDAO.validarNumeroActa(inspeccion);
				// Valido que se ingrese el motivo de desestimada
				boolean justificacionesOk = faltaDAO
						.validarJustificaciones(inspeccion);
				String errorActaDigital = faltaDAO.validarActasDigitales(
						inspeccion, datasetDAO, context);

				if (!actasContestadas) {
					resultado.add(context.getString(R.string.errorCompletarActas));
				}

				if (!justificacionesOk) {
					resultado.add(context
							.getString(R.string.debeCompletarDesestimadas));
				}

				if (errorActaDigital != null && !errorActaDigital.isEmpty()) {
					resultado.add(errorActaDigital);
				}
			} catch (Exception e) {
				manager.crearToast(
						context.getString(R.string.errorValidandoActas),
						TipoMensaje.ERROR);
			}

			return resultado;
		}

		/**
		 * Allowed only for a falta marked cargar that passes esFaltaCargada. esFoto is set before
		 * sacarFoto runs, so iniciarLogica does not rebuild afterwards. A digital falta that fails
		 * shows the DAO's validation text; a paper falta shows a generic warning; a discarded
		 * falta shows another. A null faltaEnPantalla throws inside the try and is printed.
		 */
		public void sacarfoto() {
			try {

			
					faltaEnPantalla = manager.getFaltaActualizada(
							faltaEnPantalla,
							getListaActaDigital(faltaEnPantalla));
				

				if (faltaEnPantalla.isCargar()) {

						if (esFaltaCargada(faltaEnPantalla)) {

							esFoto = true;
							sacarFoto(context, inspeccion.getId(),
									"Acta", faltaEnPantalla, "0",
									0, 0,false);
						} else {
							if(faltaEnPantalla.isDigital()){
								String faltasCompletas = faltaDAO
										.validarActaDigital(faltaEnPantalla,
												datasetDAO);
								manager.crearToast(faltasCompletas,
										TipoMensaje.WARN);
							}
							else{
								manager.crearToast(context.getString(R.string.actaSinCargarFoto), TipoMensaje.WARN);
							}
						}

				} else {
					manager.crearToast(
							context.getString(R.string.actaDesestimada),
							TipoMensaje.WARN);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Acts only on RESULT_OK. Request code 1 reads the file in archivoFoto, stores it again
		 * with its thumbnail at CALIDAD_FOTO, saves fotoSacada and adds it to the carousel.
		 * Request code 2 handles a file chosen through the returned intent. Any other code does
		 * nothing.
		 */
		public void procesarFoto(int requestCode, int resultCode, Intent intent) {
			if (resultCode == Activity.RESULT_OK && requestCode == 1) {

				// The buffer is sized from the file length, cast to int.
				byte[] imageDataBytes = new byte[(int) (archivoFoto.length())];
				try {

					Uri path = FileManager.getUri(archivoFoto, context);

					InputStream inputStream = context.getContentResolver()
							.openInputStream(path);
					inputStream.read(imageDataBytes);
					inputStream.close();

					CameraUtil.storeByteImage(imageDataBytes,
							CameraUtil.CALIDAD_FOTO, archivoFoto);

					CameraUtil.storeByteImageThumb(imageDataBytes,
							CameraUtil.CALIDAD_FOTO, archivoFoto);
					fotoDAO.guardarFoto(fotoSacada);
					agregarFotoCarrusel(fotoSacada);
					manager.crearToast(
							context.getString(R.string.exitoFotografia),
							TipoMensaje.OK);

				} catch (Exception e) {
					manager.crearToast(e.getMessage(), TipoMensaje.WARN);
					e.printStackTrace();
				}
			} else if (resultCode == Activity.RESULT_OK && requestCode == 2) {

				try {
					Uri contentURI = intent.getData();
					String temp = FileManager
							.getPathFromURI(contentURI, context);
					// An empty path only shows the cannot-attach warning.
					if (!temp.isEmpty()) {
						String extensionSeleccionada = StringManager
								.getExtension(temp).replace(".", "")
								.toLowerCase();
						// The extension is taken without its dot and lowercased before
						// Constantes.validarTipoDeDato checks it, so "IMG.JPG" is checked as
						// "jpg".
						boolean esArchivoValido = Constantes
								.validarTipoDeDato(extensionSeleccionada);

						if (esArchivoValido) {

							File file = new File(

							FileManager.getPathFromURI(contentURI, context));

							byte[] imageDataBytes = new byte[(int) (file
									.length())];

							Uri path = FileManager.getUri(file, context);

							// Obtengo un inputStream y leo el archivo en un
							// arreglo de bytes
							InputStream inputStream = context
									.getContentResolver().openInputStream(path);

							inputStream.read(imageDataBytes);
							inputStream.close();

							// Builds a Foto record for the inspección and ties it to
							// faltaEnPantalla below. The file is moved into the images directory,
							// and only images get a thumbnail.
							Foto foto = CameraUtil.crearImagen(
									inspeccion.getId(), 0, 3,
									"0", "Acta");

							File archivoAdjunto = FileManager.moverImagen(file.getName(),
									context, file,
									CameraUtil.getDirectorioImagenes(), false);

							if (FileManager.esImagen(archivoAdjunto)) {
								CameraUtil.storeByteImageThumb(imageDataBytes,
										CameraUtil.CALIDAD_FOTO,
										archivoAdjunto);
							}

							foto.setAsociadaA("Acta");
							foto.setFalta(faltaEnPantalla);
							foto.setPath(CameraUtil.getDirectorioImagenes()+ "/"
									+ archivoAdjunto.getName());
							fotoDAO.guardarFoto(foto);
							agregarFotoCarrusel(foto);
							manager.crearToast(
									context.getString(R.string.exitoAdjuntandoArchivo),
									TipoMensaje.OK);
							
						} else {
							manager.crearToast(context.getString(R.string.tipoDeDatoInvalido),
									TipoMensaje.WARN);
						}
					} else {
						manager.crearToast(
								context.getString(R.string.elArchivoNoSePuedeAdjuntar),
								TipoMensaje.WARN);
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			}

		}

		/**
		 * The clicked view's tag holds the Foto. Its parent view is removed from the photo's
		 * container, then the file and the DB row are deleted. The success toast appears only when
		 * FileManager.eliminarFoto returns true, but the row is deleted either way.
		 */
		public void borrarFoto(View view) {
			Foto foto = (Foto) view.getTag();

			foto.getLayoutContenedor().removeView((View) view.getParent());
			boolean existeFoto = FileManager.eliminarFoto(foto);

			fotoDAO.eliminarFoto(foto);
			if (existeFoto) {
				manager.crearToast(context.getString(R.string.fotoEliminada),
						TipoMensaje.OK);
			}
		}

		/**
		 * Saves first, because this activity finishes when antecedentes exist. Returns false, with
		 * an info toast, when there are none.
		 */
		public boolean clickAntecedentes() {
			boolean tieneAntecedentes = true;
			if (faltaEnPantalla != null) {
				guardarFalta(faltaEnPantalla);
			}
			if (inspeccion.getListaAntecedentes().isEmpty()) {
				manager.crearToast(context.getString(R.string.sinAntecedentes),
						TipoMensaje.INFO);
				tieneAntecedentes = false;
			} else {
				Intent intent = new Intent();
				intent.setClass(context, AntecedentesActivity.class);
				intent.putExtra("inspeccion", inspeccion.getId());
				context.startActivity(intent);
				context.finish();
			}

			return tieneAntecedentes;

		}

		/**
		 * Opens DatosEI for the same inspección id and finishes this activity.
		 */
		public void iniciarDatosEI() {
			Intent intent = new Intent();
			intent.setClass(context, DatosEI.class);
			intent.putExtra("inspeccion", inspeccion.getId());
			context.startActivity(intent);
			context.finish();
		}

		/**
		 * Opens the attachments screen only when the inspección has some, finishing this activity;
		 * otherwise it shows an info toast.
		 */
		public void iniciarAdjuntos() {
			if (inspeccion.getListaAdjuntos().isEmpty()) {
				manager.crearToast(context.getString(R.string.sinAdjuntos),
						TipoMensaje.INFO);
			} else {
				Intent intent = new Intent();
				intent.setClass(context, AdjuntoTicketActivity.class);
				intent.putExtra("inspeccion", inspeccion.getId());
				context.startActivity(intent);
				context.finish();
			}
		}

		/**
		 * Switches the parent's tab host to the checklist tab; this activity is not finished.
		 */
		public void iniciarCheckList() {
			PestaniaInspeccionActivity pestania = (PestaniaInspeccionActivity) context
					.getParent();
			pestania.getTabHost().setCurrentTab(
					PestaniaInspeccionLogica.pestaniaChecklist);

		}

		// CHEQUEO SI POSEE ACTA DIGITAL
		public boolean poseeActaDigital() {
			// True when any falta of the tipo with code 1 is marked digital. A null list counts as
			// none.
			boolean posee = false;
			List<Falta> listaFaltasDigitales = faltaDAO.getListaFaltas(
					TipoActa.getActa(listaTipoActa, 1),
					inspeccion);
			if (listaFaltasDigitales != null) {
				for (Falta falta : listaFaltasDigitales) {
					// si alguna digital esta cargada = true
					if (falta.isDigital()) {
						posee = true;
						break;
					}
				}
			}

			return posee;
		}

		/**
		 * Notice with a single accept button that has no listener.
		 */
		public void mostrarDialogoPoseeActaDigital() {
			AlertDialog.Builder builderAlert = new AlertDialog.Builder(context);
			builderAlert.setTitle(context.getString(R.string.atencion));
			builderAlert.setMessage(context.getString(R.string.faltaDigitalEnCurso));
			builderAlert.setPositiveButton(context.getString(R.string.aceptar),
					null);
			builderAlert.create().show();
		}

		/**
		 * Saves the shown falta before opening the add-acta dialog for the shown tipo. A digital
		 * falta of tipo code 1 only gets the notice. A null faltaEnPantalla throws at getTipoActa;
		 * the exception is caught and printed.
		 */
		public void agregarActaDialogo() {
			try {
				faltaEnPantalla = manager.getFaltaActualizada(faltaEnPantalla,
						getListaActaDigital(faltaEnPantalla));
				guardarFalta(faltaEnPantalla);
				if (faltaEnPantalla.getTipoActa().getTipoActa() == 1
						&& faltaEnPantalla.isDigital()) {
					mostrarDialogoPoseeActaDigital();
				} else {
					agregarActaDialogo(tipoActaEnPantalla);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * The autocomplete offers listaFaltasAdapter and is stored in autoCompleteActa. The tipo
		 * spinner is stored in spinnerTipoActaManual and starts at the given tipo, or at the first
		 * one if it is not listed. crearFalta reads both after accept.
		 */
		public void agregarActaDialogo(TipoActa tipoActa) {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.agregarActa));
			DialogoListener dialogoDesestimado = new DialogoListener(14, this);
			DialogoListener dialogoConfirmarAgregarActa = new DialogoListener(7,
					this);
			LayoutInflater inflater = context.getLayoutInflater();

			View dialoglayout = inflater.inflate(R.layout.layout_crear_falta,
					null);
			this.autoCompleteActa = (AutoCompleteTextView) dialoglayout
					.findViewById(R.id.autoCompleteCrearFalta);
			autoCompleteActa.getText().clear();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_dropdown_item_1line, listaFaltasAdapter);
			autoCompleteActa.setAdapter(adapter);
			manager.setOnItemClickListener(autoCompleteActa);
			spinnerTipoActaManual = (Spinner) dialoglayout
					.findViewById(R.id.spinnerTipoActaManual);
			ArrayAdapter<TipoActa> adapter2 = new ArrayAdapter<TipoActa>(
					context, R.layout.spinner_item, listaTipoActa);
			spinnerTipoActaManual.setAdapter(adapter2);
			int index = getTipoActaPosition(tipoActa);
			spinnerTipoActaManual.setSelection(index);

			builder.setView(dialoglayout);
			builder.setNegativeButton(context.getString(R.string.cancelar),
					dialogoDesestimado);
			builder.setPositiveButton(context.getString(R.string.aceptar),
					dialogoConfirmarAgregarActa);

			AlertDialog dialogo = builder.create();
			dialogo.show();
		}

		/**
		 * Falls back to 0 when the tipo is absent, so the spinner shows the first tipo.
		 */
		private int getTipoActaPosition(TipoActa tipoActa) {
			int posicion = 0;
			for (int ix = 0; ix < listaTipoActa.size(); ix++) {
				if (listaTipoActa.get(ix).getTipoActa() == tipoActa.getTipoActa()) {
					posicion = ix;
					break;
				}
			}
			return posicion;
		}

		/**
		 * Creates a manual falta from the typed name under the spinner's tipo. A tipo code 1 falta
		 * is refused and logged when that tipo already has a digital falta. An unknown name shows
		 * a warning and re-checks whether the shown tipo has faltas. A rule that already exists
		 * for the tipo shows a warning.
		 */
		public void crearFalta() {
			TipoActa tipoActaSeleccionado = (TipoActa) spinnerTipoActaManual
					.getSelectedItem();
			// Si posee acta digital y quiere mandar uno manual
			if (tipoActaSeleccionado.getTipoActa() == 1
					&& poseeActaDigital()) {
				try {
					FileManager
							.crearLog(
									context,
									"Intento de agregado de acta manual denegado, posee acta digital",
									String.valueOf(inspeccion.getId()));
				} catch (IOException e) {
					manager.crearToast(
							context.getString(R.string.errorGuardandoLog),
							TipoMensaje.ERROR);
				} catch (Exception e) {
					manager.crearToast(
							context.getString(R.string.errorGuardandoLog),
							TipoMensaje.ERROR);
				}
				mostrarDialogoPoseeActaDigital();
			} else {
				String falta = this.autoCompleteActa.getText().toString();
				Falta crearFalta = datasetDAO.getFalta(falta);
				if (crearFalta != null) {
					crearFalta.setIdInspeccion(inspeccion.getId());
					Log.i("Cantidad Antes", ":"
							+ tipoActaSeleccionado.getCantidadFaltas());
					// Refreshes the counter, which is then used below to pick the new falta's
					// position.
					actualizarTipoActa(tipoActaSeleccionado);
					crearFalta.setTipoActa(tipoActaSeleccionado);
					crearFalta.setEsAgregadaManual(true);
					crearFalta.setCargar(true);
					// The rule keeps the dataset falta's id, while the falta's own id is set to 0
					// before saving.
					Falta_Regla faltaRegla = new Falta_Regla(crearFalta.getId(),
							true);
					crearFalta.getListaFaltaRegla().add(faltaRegla);
					crearFalta.setId(0);
					if (faltaDAO.existeFaltaRegla(faltaRegla, inspeccion,
							tipoActaSeleccionado)) {
						manager.crearToast(
								context.getString(R.string.faltaExistente),
								TipoMensaje.WARN);
					} else {
						inspeccionDAO.setTerminada(inspeccion, false);
						inspeccion.setTerminada(false);
						// After the increment, count - 1 is the last position: a tipo with 2
						// faltas becomes 3, and position 2 is opened. guardarFalta is false, so
						// the falta shown before is not read or saved here.
						tipoActaSeleccionado
								.setCantidadFaltas(tipoActaSeleccionado
										.getCantidadFaltas() + 1);

						faltaDAO.guardarFalta(crearFalta);
						// The position below comes from tipoActaSeleccionado, whose count was
						// incremented, not from the reloaded list.
						cargarListViewTipoActa();

						seleccionTipoActa(tipoActaSeleccionado,
								tipoActaSeleccionado.getCantidadFaltas() - 1,
								true, false, null);

						try {
							FileManager
									.crearLog(
											context,
											"Se agrego acta manual del tipo "
													+ getDescripcionTipoActa(tipoActaSeleccionado
															.getTipoActa()),
											String.valueOf(inspeccion.getId()));
						} catch (IOException e) {
							manager.crearToast(
									context.getString(R.string.errorGuardandoLog),
									TipoMensaje.ERROR);
						} catch (Exception e) {
							manager.crearToast(
									context.getString(R.string.errorGuardandoLog),
									TipoMensaje.ERROR);
						}

					}
				} else {
					manager.crearToast(
							context.getString(R.string.noExisteFalta),
							TipoMensaje.WARN);
					validarCantidadActasPorTipo();
				}

			}
		}

		/**
		 * Writes the Acta's serie into the editSerieActa field found inside the shown falta's view
		 * container.
		 */
		public void setSerie(Acta dataset) {
			View vistaContenedora = faltaEnPantalla.getViewContenedora();
			EditText editText = (EditText) vistaContenedora
					.findViewById(R.id.editSerieActa);
			editText.setText(String.valueOf(dataset.getSerie()));
		}

		// valido si tengo que mostrar el dialogo de ninguna acta creada y
		// configuro su dialogo
		public void validarCantidadActas() {
			// When the inspección has no faltas at all, makes the first tipo the shown one and
			// asks to add a falta. listaTipoActa must not be empty.
			int cantidadFaltas = faltaDAO.getCantidadDeFaltas(inspeccion);
			if (cantidadFaltas == 0) {
				TipoActa tipoActa = listaTipoActa.get(0);
				tipoActaEnPantalla = tipoActa;
				if (tipoActa != null) {

					tipoActaEnPantalla = tipoActa;
					crearDialogoSinFaltas(
							context.getString(R.string.inspeccionSinFaltas),
							tipoActa);
				}
			}
		}

		/**
		 * Same check for the shown tipo only, with a message that names it.
		 */
		public void validarCantidadActasPorTipo() {
			int cantidadFaltas = faltaDAO.getCantidadDeFaltasPorTipo(
					tipoActaEnPantalla, inspeccion);
			if (cantidadFaltas == 0) {
				crearDialogoSinFaltas(
						context.getString(R.string.inspeccionSinFaltasDe)
								+ " "
								+ tipoActaEnPantalla.getDescripcion()
								+ " " + context.getString(R.string.deseaAgregarUna),
						tipoActaEnPantalla);
			}
		}

		/**
		 * Empties the carousel and deletes the falta's photos first. A non-manual falta is kept
		 * and asks for a causa in mode 0. A manual falta is removed from listaFaltas and the DB,
		 * and the tipo is reopened at position 0 without saving.
		 */
		public void desestimarActa(EditText editText, View vistaGuardada, TextView v) {
			View vistaContenedora = faltaEnPantalla.getViewContenedora();
			// Same id + 9999 lookup under child 0 as in agregarFotoCarrusel. It depends on
			// setearFalta keeping the acta column at index 0 of the container.
			HorizontalScrollView carrusel = (HorizontalScrollView) ((RelativeLayout) vistaContenedora)
					.getChildAt(0).findViewById(
							faltaEnPantalla.getId() + 9999);
			LinearLayout layoutFotos = (LinearLayout) carrusel.getChildAt(0);
			layoutFotos.removeAllViews();
			fotoDAO.borrarFotos(faltaEnPantalla, inspeccion);
			if(!faltaEnPantalla.isAgregadaManual()){
				mostrarObservacion(0, editText, context.getString(R.string.causa));
			} else {
				//si es una falta agregada por cargar manualmente, simplemente la borro
				borrarFalta(faltaEnPantalla);
				manager.limpiarPantalla(context);
				faltaAdapter.notifyDataSetChanged();
				// Prefers the instance from listaTipoActa, so the reopened tipo is the same object
				// the list adapter shows.
				TipoActa tipoActaNueva = getDescripcionTipoActa(faltaEnPantalla.getTipoActa());
				tipoActaNueva = tipoActaNueva != null ? tipoActaNueva : faltaEnPantalla.getTipoActa(); 
				// Cleared so seleccionTipoActa neither reads nor saves the deleted falta.
				faltaEnPantalla = null;
				seleccionTipoActa(tipoActaNueva, 0, true, false, null);
			}
			
			
			
		}

		/**
		 * Overload taking a TipoActa: returns the matching instance from listaTipoActa, or null.
		 */
		private TipoActa getDescripcionTipoActa(TipoActa actaAux) {
			for (TipoActa tipoActa : listaTipoActa) {
				if (tipoActa.getTipoActa() == actaAux.getTipoActa()) {
					return tipoActa;
				}
			}
			return null;
		}

		/**
		 * Flips the switch back and re-reads the falta so its state follows the screen again.
		 */
		public void cancelarDesestimarActa(View vistaGuardada) {
			Switch swicth = (Switch) vistaGuardada;
			swicth.toggle();
			faltaEnPantalla= manager.getFaltaActualizada(faltaEnPantalla,getListaActaDigital(faltaEnPantalla));
		}

		public void vibrarPantalla() {
			Generales.vibrarPantalla(context, 70);
		}

		/**
		 * Null counts as loaded. A digital falta is loaded when validarActaDigital returns null or
		 * an empty string, and a JSONException also counts as loaded. A paper falta is judged by
		 * validarFalta on values read into a fresh Falta.
		 */
		public boolean esFaltaCargada(Falta faltaEnPantalla2) {
			if (faltaEnPantalla2 != null) {
				if (faltaEnPantalla2.isDigital()) {
					try {
						String validaFaltasCompletas = faltaDAO
								.validarActaDigital(faltaEnPantalla2, datasetDAO);
						if (validaFaltasCompletas != null
								&& !validaFaltasCompletas.isEmpty()) {
							return false;
						} else {
							return true;
						}
					} catch (JSONException e) {
						return true;
					}
				} else {
					// ACA LA FALTA EN PANTALLA LA SETEO EN BLANCO PARA QUE LA LOGICA
					// NO ME TOME LAS VARIABLES
					Falta nueva = new Falta(faltaEnPantalla2.getId());
					// le seteo el viewContenedor de la viejita
					nueva.setViewContenedora(faltaEnPantalla2
							.getViewContenedora());
					// Only the id and the view container are copied, so every other value comes
					// from the screen read.
					nueva = manager.getFaltaActualizada(nueva,
							getListaActaDigital(nueva));
					return validarFalta(nueva);
				}
			}

			return true;
		}

		/**
		 * A falta counts as answered in three cases. It is cargar with non-zero number and serie;
		 * or it is neither cargar nor manual and has a non-blank observation; or it is manual and
		 * not cargar. A cargar falta with number 3120 and serie 0 is not answered.
		 */
		private boolean validarFalta(Falta faltaAux) {
			boolean cargaActa = faltaAux.isCargar()
					&& (faltaAux.getNumero() != 0 && faltaAux.getSerie() != 0);
			boolean desestimada = (!faltaAux.isCargar()
					&& !faltaAux.isAgregadaManual() && !faltaAux
					.getObservacion().trim().isEmpty());
			boolean agregadaManual = faltaAux.isAgregadaManual()
					&& !faltaAux.isCargar();
			boolean contestada = cargaActa || desestimada || agregadaManual;
			return contestada;
		}

		/**
		 * Same gate as sacarfoto. A falta that fails esFaltaCargada shows the generic warning and
		 * then the DAO's digital validation text. Exceptions become a warning with their message,
		 * or errorIndefinido when the message is null.
		 */
		public void adjuntarArchivo() {
			try {

					faltaEnPantalla = manager.getFaltaActualizada(
							faltaEnPantalla,
							getListaActaDigital(faltaEnPantalla));
				

				if (faltaEnPantalla.isCargar()) {

						if (esFaltaCargada(faltaEnPantalla)) {
							esFoto = true;
							adjuntarArchivo(context, false);
						} else {
							manager.crearToast(
									context.getString(R.string.actaSinCargarArchivo),
									TipoMensaje.WARN);
							String faltasCompletas = faltaDAO.validarActaDigital(faltaEnPantalla, datasetDAO);
							manager.crearToast(
									faltasCompletas,
									TipoMensaje.WARN);
						}
					
				} else {
					manager.crearToast(
							context.getString(R.string.actaDesestimada),
							TipoMensaje.WARN);
				}
			} catch (Exception e) {
				String errorMsg = e.getMessage();
				if(e.getMessage() ==  null){
					errorMsg = context.getString(R.string.errorIndefinido);
				}
				manager.crearToast(errorMsg, TipoMensaje.WARN);
			}

		}

		public void limpiarFaltaEnPantalla() {
			faltaEnPantalla = null;
		}

		/**
		 * Drops a pending spinner change, so the next navigation takes the normal path.
		 */
		public void limpiarVariables() {
			tipoActaDeCambio = null;

		}

		

		/**
		 * Removes only the first match from listaFaltas and stops right after, so the for-each
		 * loop does not go on over the modified list. The falta is then deleted from the DB.
		 */
		public void borrarFalta(Falta falta) {
			for (Falta faltaAux : listaFaltas) {
				if (esMismaFalta(faltaAux, falta)) {
					listaFaltas.remove(faltaAux);
					break;
				}
			}
			faltaDAO.borrarFalta(falta);

		}

		/**
		 * Public entry that saves faltaEnPantalla and does nothing when it is null.
		 */
		public void guardarFalta() {
			guardarFalta(faltaEnPantalla);
		}

		/**
		 * Confirmation dialog; DialogoListener receives 26 on accept and 3 on cancel.
		 */
		public void crearDialogoConfirmacionCopiarActa() {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.atencion));
			builder.setMessage(context.getString(R.string.copiarActas));
			DialogoListener dialogoCancelar = new DialogoListener(3, this);
			DialogoListener dialogoConfirmar = new DialogoListener(26, this);
			builder.setPositiveButton(context.getString(R.string.aceptar),
					dialogoConfirmar);
			builder.setNegativeButton(context.getString(R.string.cancelar),
					dialogoCancelar);
			builder.create().show();

		}

		/**
		 * Re-reads the shown falta so its number and serie are current. Then it lists
		 * faltaDAO.getListaFaltasRestantes for the shown tipo in a multi-select dialog whose
		 * accept listener gets 27.
		 */
		public void crearMenuCopiarActas() {
			faltaEnPantalla= manager.getFaltaActualizada(faltaEnPantalla,getListaActaDigital(faltaEnPantalla));
			List<Falta> listaFaltas2 = faltaDAO.getListaFaltasRestantes(
					tipoActaEnPantalla, inspeccion, faltaEnPantalla);
			cargarListviewFaltasAlert(listaFaltas2, 1234, 27,context.getString(R.string.seleccioneFaltasCopiar));
		}

		public void setOnCheckedChangedListener(CheckBox checkCopiar) {
			manager.setOnCheckedChangedListener(checkCopiar);
		}

		/**
		 * Replaces each falta's tipo with the instance of the same code from listaTipoActa. Faltas
		 * whose code is not listed keep their own tipo.
		 */
		private void cargarTipoActas(List<Falta> faltas) {
			for (Falta falta : faltas) {
				for (TipoActa tipo : listaTipoActa) {
					if (tipo.getTipoActa() == falta.getTipoActa().getTipoActa()) {
						falta.setTipoActa(tipo);
						break;
					}
				}
			}
		}

		/**
		 * For each ticked falta, writes a copy that keeps its own fields but takes number and
		 * serie from faltaEnPantalla, saved under its own tipo. A null observation becomes an
		 * empty one first. The success toast appears even when nothing was ticked, and the shown
		 * tipo is then reopened at 0 after a save.
		 */
		public void copiarActas() {
			for (Falta previaFalta : listaFaltaAccion) {
				if (previaFalta.getObservacion() == null)
					previaFalta.setObservacion("");

				Falta copia = new Falta(previaFalta.getId(),
						previaFalta.getIdInspeccion(),
						previaFalta.getAccion(), previaFalta.getIdPregunta(),
						previaFalta.getTipoActa(),
						previaFalta.getDescripcionDeLaFalta(),
						previaFalta.isAgregadaManual(),
						faltaEnPantalla.getNumero(),
						faltaEnPantalla.getSerie(),
						previaFalta.getObservacion(), previaFalta.isCargar());
				copia.setDescripcionDeLaFalta(previaFalta.getDescripcionDeLaFalta());
				faltaDAO.actualizarFalta(copia, previaFalta.getTipoActa());
			}
			manager.crearToast(
					context.getString(R.string.copiadoExitoso),
					TipoMensaje.OK);
			listaFaltaAccion.clear();
			seleccionTipoActa(tipoActaEnPantalla, 0, false, true, null);
		}

		/**
		 * Writes each ticked falta back with number and serie set to 0. Digital faltas keep
		 * theirs, along with the digital flag and the internal key. With nothing ticked only a
		 * warning appears; otherwise the tipo is reopened at 0 without saving the shown falta.
		 */
		public void borrarActas() {
			for (Falta previaFalta : listaFaltaAccion) {
				if (previaFalta.getObservacion() == null)
					previaFalta.setObservacion("");

				int serie = previaFalta.isDigital() ? previaFalta.getSerie()
						: 0;
				int numero = previaFalta.isDigital() ? previaFalta.getNumero()
						: 0;

				Falta copia = new Falta(previaFalta.getId(),
						previaFalta.getIdInspeccion(),
						previaFalta.getAccion(), previaFalta.getIdPregunta(),
						previaFalta.getTipoActa(),
						previaFalta.getDescripcionDeLaFalta(),
						previaFalta.isAgregadaManual(),
						numero,
						serie,
						previaFalta.getObservacion(), previaFalta.isCargar());
				copia.setDescripcionDeLaFalta(previaFalta.getDescripcionDeLaFalta());
				copia.setDigital(previaFalta.isDigital());
				copia.setClaveInterna(previaFalta.getClaveInterna());
				faltaDAO.actualizarFalta(copia, previaFalta.getTipoActa());
			}
			
			if(listaFaltaAccion.size() > 0){
				manager.crearToast(
						context.getString(R.string.limpiezaFaltaExitosa),
						TipoMensaje.OK);
				listaFaltaAccion.clear();
				faltaAdapter.notifyDataSetChanged();
				seleccionTipoActa(tipoActaEnPantalla, 0, false, false, null);
			} else {
				manager.crearToast(
						context.getString(R.string.actasNoSeleccionadas),
						TipoMensaje.WARN);
			}
		}

		/**
		 * Replaces the shown falta's description with the ticked faltas' descriptions and saves it
		 * under its current tipo. The tipo is then reopened without a save, so the screen shows
		 * the stored text.
		 */
		public void copiarDescripcionActas() {
			String nuevaDescripcion = getDescripcionConcatenada(listaFaltaAccion);
			faltaEnPantalla.setDescripcionDeLaFalta(nuevaDescripcion);
			faltaDAO.actualizarFalta(faltaEnPantalla, faltaEnPantalla.getTipoActa());
			manager.crearToast(
					context.getString(R.string.copiadoExitoso),
					TipoMensaje.OK);
			listaFaltaAccion.clear();
			faltaAdapter.notifyDataSetChanged();
			seleccionTipoActa(tipoActaEnPantalla, 0, false, false, null);
		}

		/**
		 * Descriptions "A" and "B" give "A\nB\n"; an empty list gives an empty string.
		 */
		private String getDescripcionConcatenada(List<Falta> listaFaltas) {
			StringBuilder descripcionConcatenada = new StringBuilder();
			for (Falta falta : listaFaltas) {
				descripcionConcatenada.append(falta.getDescripcionDeLaFalta() + "\n");
			}
			return descripcionConcatenada.toString();
		}

		// CLICK SOBRE LAS FALTAS SELECCIONADAS
		public void clickSeleccionFalta(CheckBox checkView) {
			// The checkbox tag holds the falta. Ticking adds it to listaFaltaAccion; unticking
			// removes it by equals.
			Falta falta = (Falta) checkView.getTag();
			if (checkView.isChecked()) {
				listaFaltaAccion.add(falta);
			} else {
				listaFaltaAccion.remove(falta);
			}
		}

		/**
		 * A click anywhere on the row flips its checkbox and records the new state.
		 */
		public void setFaltaCopiada(View v) {
			CheckBox checkView = (CheckBox) v.findViewById(R.id.checkCopiar);
			checkView.toggle();
			clickSeleccionFalta(checkView);

		}

		public void setOnClickListener(TextView textView) {
			manager.setOnClickListener(textView);
		}

		public void seleccionArchivo(ImageView image) {
			seleccionArchivo(image, context);
		}

		/**
		 * Highlights a tipo row: listview_background plus bold name and counter.
		 */
		public void setViewTipoActaSeleccionada(View v,
				TipoActaAdapter.Envoltorio envoltorio) {
			v.setBackgroundResource(R.drawable.listview_background);
			envoltorio.getTipoActa().setTypeface(null, Typeface.BOLD);
			envoltorio.getCantidadFaltas().setTypeface(null, Typeface.BOLD);
		}

		/**
		 * Reverses the highlight: transparente background and normal text.
		 */
		public void setViewTipoActaDeseleccionada(View v,
				TipoActaAdapter.Envoltorio envoltorio) {
			v.setBackgroundColor(v.getResources().getColor(R.color.transparente));
			envoltorio.getTipoActa().setTypeface(null, Typeface.NORMAL);
			envoltorio.getCantidadFaltas().setTypeface(null, Typeface.NORMAL);

		}

		/**
		 * The row text is bold when validarFalta passes; setContestada repeats the check.
		 */
		public void setFaltaCompleta(Falta falta, FaltaAdapter.Envoltorio envoltorio) {
			if (validarFalta(falta)) {
				// si se cumplen las condiciones descriptas nos vamos al metodo de
				// negrita (valor en true para negrita)
				setContestada(envoltorio.getDescripcion(), true, falta);
			} else {
				// en caso contrario los datos no se encuentran completos por lo que
				// configuramos la descripcion de la falta como NO BOLD
				setContestada(envoltorio.getDescripcion(), false, falta);
			}

		}

		/**
		 * Bold needs both a true contestada and a passing validarFalta, so passing true does not
		 * bold an incomplete falta.
		 */
		public void setContestada(TextView view, boolean contestada, Falta falta) {
			// si esta contestada y la falta es valida
			// ponerlo en bold
			if (contestada && validarFalta(falta)) {
				view.setTypeface(null, Typeface.BOLD);
			} else {
				view.setTypeface(null, Typeface.NORMAL);
			}
		}

		/**
		 * Matches by id only, ignoring tipo. Returns faltas.size() when no id matches, so a list
		 * of 4 gives 4.
		 */
		public int getIndexByFalta(Falta falta, List<Falta> faltas) {
			int index = 0;
			for (Falta aux : faltas) {
				if (falta.getId() == aux.getId()) {
					break;
				}
				index++;
			}
			return index;
		}

		/**
		 * Opens the first unanswered falta from faltaDAO at its own position. The list that was
		 * searched is also passed as the external list, so the index refers to that same list.
		 * Nothing happens when every falta is answered.
		 */
		public void buscarFaltaValidacion() {
			Falta falta = faltaDAO.getPrimeraFaltaSinContestar(inspeccion);

			if (falta != null) {
				List<Falta> faltas = faltaDAO.getListaFaltas(falta.getTipoActa(),
						inspeccion);
				seleccionTipoActa(
						falta.getTipoActa(),
						getIndexByFalta(falta, faltas),
						false,
						true,
						faltas);
			}
		}

		/**
		 * Lists all faltas of the shown tipo for deletion; the accept listener gets 39.
		 */
		public void crearDialogoBorrarActa() {
			List<Falta> faltas = faltaDAO.getListaFaltas(tipoActaEnPantalla,
					inspeccion);
			 cargarListviewFaltasAlert(faltas, 1235, 39, context.getString(R.string.seleccioneFaltasBorrar));

		}

		/**
		 * An empty list only shows an info toast. Otherwise it fills descriptions and tipos and
		 * shows the faltas through CopiarFaltaAdapter in a ListView with id resourceId; the accept
		 * button gets confirmDialogId and cancel gets 3. The adapter is a local variable, separate
		 * from the faltaAdapter field.
		 */
		public void cargarListviewFaltasAlert(List<Falta> faltas,
				int resourceId, int confirmDialogId, String titulo) {
			if (faltas.isEmpty()) {
				manager.crearToast(context.getString(R.string.sinFaltasParaCopiar),
						TipoMensaje.INFO);
			} else {
				cargarDescripcionFaltas(faltas);
				cargarTipoActas(faltas);
				listViewCopiarActa = new ListView(context);
				listViewCopiarActa.setId(resourceId);
				listViewCopiarActa.setFastScrollAlwaysVisible(true);
				CopiarFaltaAdapter faltaAdapter = new CopiarFaltaAdapter(context,
						faltas, this);

				DialogoListener dialogoCancelar = new DialogoListener(3, this);
				DialogoListener dialogoConfirmar = new DialogoListener(
						confirmDialogId, this);

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setPositiveButton(context.getString(R.string.aceptar),
						dialogoConfirmar);
				builder.setNegativeButton(context.getString(R.string.cancelar),
						dialogoCancelar);
				builder.setTitle(titulo);
				listViewCopiarActa.setAdapter(faltaAdapter);
				manager.setOnItemClickListenerListView(listViewCopiarActa);
				builder.setView(listViewCopiarActa);

				builder.create().show();
			}
		}

		/**
		 * Confirmation dialog; accept gets 38 and cancel gets 3.
		 */
		public void borrarActasConfirmacion() {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.atencion));
			builder.setMessage(context.getString(R.string.borrarActas));
			DialogoListener dialogoCancelar = new DialogoListener(3, this);
			DialogoListener dialogoConfirmar = new DialogoListener(38, this);
			builder.setPositiveButton(context.getString(R.string.aceptar),
					dialogoConfirmar);
			builder.setNegativeButton(context.getString(R.string.cancelar),
					dialogoCancelar);
			builder.create().show();
			
		}

		public void vibrarPantalla(int petFaltaVibration) {
			Generales.vibrarPantalla(context, petFaltaVibration);
		}

		/**
		 * Re-reads the shown falta, then lists the faltas of the tipo with code 1 as the source of
		 * descriptions; the accept listener gets 40.
		 */
		public void crearDialogoCopiarDescripciones() {
			faltaEnPantalla= manager.getFaltaActualizada(faltaEnPantalla,getListaActaDigital(faltaEnPantalla));
			List<Falta> faltas = faltaDAO.getListaFaltas(
					TipoActa.getActa(listaTipoActa, 1),
					inspeccion);
			cargarListviewFaltasAlert(faltas, 1236, 40,context.getString(R.string.seleccioneFaltasCopiarDescripcion));
		}

		/**
		 * context must be a FaltasActivity; a null menu is skipped.
		 */
		public void toggleMenu() {
			SlidingMenu menu = ((FaltasActivity)context).getMenu();
			if(menu != null){
				menu.toggle();
			}
		}
		
		public void cerrarTeclado(){
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
		}

		/**
		 * For a digital falta the manager adds the acta's key fields with the shared pickers, and
		 * the digital block replaces the paper block. A paper falta gets the reverse. An error is
		 * printed and can leave the blocks partly switched.
		 */
		public void setActaDigitalVisibility(Falta falta) {
			LinearLayout layoutDigital = (LinearLayout)context.findViewById(R.id.layoutDigital);
			LinearLayout layoutPapel = (LinearLayout)context.findViewById(R.id.layoutPapel);
			try {
				if(falta.isDigital()){
					List<ActaDigitalClave> listaActaDigital = getListaActaDigital(falta);
					manager.addActaDigitalClaves(listaActaDigital,falta,datePicker,timePicker);
					manager.setVisibility(layoutDigital, View.VISIBLE);
					manager.setVisibility(layoutPapel, View.GONE);
				} else {
					manager.setVisibility(layoutDigital, View.GONE);
					manager.setVisibility(layoutPapel, View.VISIBLE);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}


		}

		/**
		 * First dataset whose wildcard parses to the tipo code, or null when none does. A
		 * non-numeric wildcard throws inside the loop, which ends the search with the null found
		 * so far.
		 */
		public Dataset getDatasetByTipo(List<Dataset> dataset, int tipoActa) {
			Dataset ds = null;
			try {
				for (Dataset dataset2 : dataset) {
					if(Integer.parseInt(dataset2.getWildcard()) ==  tipoActa){
						ds = dataset2;
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ds;
		}

		/**
		 * Turns all faltas of the shown tipo into one digital falta. Each original loses its
		 * descriptions, number, serie and photos and is saved, and the tipo's faltas are marked
		 * grouped. A new "Acta digital" falta collects all their rules, each tagged with its
		 * original falta id, and their related preguntas. Each original is then linked to the new
		 * id, a log lists the rules, and the tipo is reopened at 0 without a save.
		 */
		public void agruparDigital() {
			List<Falta> faltas = faltaDAO.getListaFaltas(faltaEnPantalla.getTipoActa(), inspeccion);
			
			StringBuilder log = new StringBuilder();
			log.append("Cambio swtch digital valor previo papel valor actual digital\n");
			log.append("Se agrupan las siguientes faltas\n");
			for (Falta falta : faltas) {
				falta.setDescripcion("");
				falta.setDescripcionDeLaFalta("");
				falta.setNumero(0);
				falta.setSerie(0);
				fotoDAO.borrarFotos(falta, inspeccion);
				// seteo los valores de la falta en blanco
				faltaDAO.actualizarFalta(falta, falta.getTipoActa());
			}
			// marco como agrupadas las faltas del tipo de acta en pantalla
			faltaDAO.setAgrupadasPorTipo(
					faltaEnPantalla.getTipoActa()
							.getTipoActa(), true,inspeccion);
			// creo la falta
			Falta faltaDigital = new Falta();
			faltaDigital.setDescripcion("Acta digital");
			faltaDigital.setIdInspeccion(inspeccion.getId());
			faltaDigital.setTipoActa(faltaEnPantalla.getTipoActa());
			faltaDigital.setDigital(true);
			faltaDigital.setEsAgrupada(false);
			faltaDigital.setCargar(true);
			faltaDigital.setEsAgregadaManual(faltaEnPantalla.isAgregadaManual());
			for (Falta falta : faltas) {
				for (Falta_Regla falta_Regla: falta.getListaFaltaRegla()) {
					falta_Regla.setIdFaltaOriginal(falta.getId());
					log.append(datasetDAO.getDespcripcionFalta(falta_Regla.getIdFaltaLiza())+"\n");
				}
				faltaDigital.getListaFaltaRegla().addAll(falta.getListaFaltaRegla());
				faltaDigital.getListaPreguntasRelacionadas().addAll(falta.getListaPreguntasRelacionadas());
			}
			// The id returned by guardarFalta is the one the grouping links point to.
			int idFalta = faltaDAO.guardarFalta(faltaDigital);
			
			for (Falta falta : faltas) {
				faltaDAO.insertarFaltaAgrupacion(falta, idFalta);
			}
			
			try{
				FileManager.crearLog(context,
						log.toString(), String.valueOf(inspeccion.getId()));
			} catch (IOException e) {
				manager.crearToast(
						context.getString(R.string.errorGuardandoLog),
						TipoMensaje.ERROR);
			} catch (Exception e) {
				manager.crearToast(
						context.getString(R.string.errorGuardandoLog),
						TipoMensaje.ERROR);
			}
			// Read after grouping and passed as the external list, so position 0 refers to this
			// fresh list.
			List<Falta> faltitas = faltaDAO.getListaFaltas(faltaEnPantalla.getTipoActa(), inspeccion);
			
			seleccionTipoActa(faltaDigital.getTipoActa(), 0, false, false, faltitas);
			
		}

		/**
		 * Reverses the grouping. It deletes the digital falta's photos and row, clears the tipo's
		 * grouped mark, and deletes every remaining falta without rules, logging each one's
		 * description by id. It then removes the generated PDFs and reopens the tipo with a list
		 * read before the last delete.
		 */
		public void desagruparDigital() {
			fotoDAO.borrarFotos(faltaEnPantalla, inspeccion);
			faltaDAO.borrarFalta(faltaEnPantalla);
			faltaDAO.setAgrupadasPorTipo(faltaEnPantalla.getTipoActa()
					.getTipoActa(), false, inspeccion);
			
			List<Falta> faltas = faltaDAO.getListaFaltas(faltaEnPantalla.getTipoActa(), inspeccion);
			StringBuilder log = new StringBuilder();
			log.append("Cambio swtch digital valor previo: digital valor actual: papel\n");
			log.append("Se desagrupan las siguientes faltas\n");
			for (Falta falta : faltas) {
				if(falta.getListaFaltaRegla() == null || falta.getListaFaltaRegla().size()==0){
					faltaDAO.borrarFalta(falta);
					log.append(datasetDAO.getDespcripcionFalta(falta.getId())+"\n");
				}
				for (Falta_Regla falta_Regla: falta.getListaFaltaRegla()) {
					log.append(datasetDAO.getDespcripcionFalta(falta_Regla.getIdFaltaLiza())+"\n");
				}
			}
			List<Falta> faltitas = faltaDAO.getListaFaltas(faltaEnPantalla.getTipoActa(), inspeccion);
			try{
				FileManager.crearLog(context,
						log.toString(), String.valueOf(inspeccion.getId()));
			} catch (IOException e) {
				manager.crearToast(
						context.getString(R.string.errorGuardandoLog),
						TipoMensaje.ERROR);
			} catch (Exception e) {
				manager.crearToast(
						context.getString(R.string.errorGuardandoLog),
						TipoMensaje.ERROR);
			}

			// For inspección 42 and number 3120, the two paths are MAIN_DIR + ".42/3120.pdf" and
			// MAIN_DIR + ".42/acta-3120.pdf".
			FileManager.borrarArchivo(Constantes.MAIN_DIR + "." + inspeccion.getId() + "/" + faltaEnPantalla.getNumero() + ".pdf");
			FileManager.borrarArchivo(Constantes.MAIN_DIR + "." + inspeccion.getId() + "/" + "acta-"+faltaEnPantalla.getNumero() + ".pdf");
			faltaDAO.borrarFalta(faltaEnPantalla);
			seleccionTipoActa(tipoActaEnPantalla, 0, false, false, faltitas);
		}



		/**
		 * Turning digital on needs an "ActaDigitalHtml" dataset for the shown tipo. With one, the
		 * falta is marked and stored as digital, the layout switches, button 31 appears and the
		 * inspección is set not terminated. Without one, a warning appears, the switch is flipped
		 * back after a delay, and button 31 is hidden. Turning digital off hides 31, stores the
		 * paper state and sets the inspección not terminated.
		 */
		public void setDigital(boolean isChecked) {


			if (isChecked) {
				List<Dataset> dataSetActaDigitalHtml = datasetDAO
						.getDataSet("ActaDigitalHtml");
				Dataset dataset = getDatasetByTipo(dataSetActaDigitalHtml,
						tipoActaEnPantalla.getTipoActa());
				if (dataset != null) {
					faltaEnPantalla.setDigital(isChecked);
					setActaDigitalVisibility(faltaEnPantalla);
					faltaDAO.setEsActaDigital(faltaEnPantalla);
					// HABILITO PREVIEW
					manager.showImageButton(
							faltaEnPantalla.getViewContenedora(), 31,
							View.VISIBLE);
					inspeccionDAO.setTerminada(inspeccion, false);
					inspeccion.setTerminada(false);
				} else {
					manager.crearToast(
							context.getString(R.string.sinHtmlActaDigital),
							TipoMensaje.WARN);
					toggleOnDelay();
					manager.showImageButton(faltaEnPantalla.getViewContenedora(), 31, View.INVISIBLE);
				}
			} else {
				//DESHABILITO PREVIEW
				manager.showImageButton(faltaEnPantalla.getViewContenedora(), 31, View.INVISIBLE);
				faltaEnPantalla.setDigital(isChecked);
				setActaDigitalVisibility(faltaEnPantalla);
				faltaDAO.setEsActaDigital(faltaEnPantalla);
				inspeccionDAO.setTerminada(inspeccion, false);
				inspeccion.setTerminada(false);
			}
		}

		
		/**
		 * The DB grouping runs first, then setDigital. By that point the reopen inside
		 * agruparDigital or desagruparDigital has replaced faltaEnPantalla with the first falta of
		 * the fresh list.
		 */
		public void clickEsActaDigital(boolean isChecked) {
			if (isChecked) {
				agruparDigital();
			} else {
				desagruparDigital();
			}
			setDigital(isChecked);
		}

		/**
		 * Suppresses the next grouping dialog once and flips the switch back after the delay.
		 */
		public void clickCancelarDigital(boolean digital) {
			mostrarDialogoActaDigital = false;
			toggleOnDelay();
		}
		
		/**
		 * Waits 100 ms on a new thread, then posts the switch flip for the falta shown at that
		 * moment to the UI thread, where Android requires view changes to run.
		 */
		public void toggleOnDelay() {
		
				Thread myThread = new Thread(){
				public void run(){
				try{
				sleep(100);
					context.runOnUiThread(new Runnable() {
						public void run() {
							manager.toggleActaDigital(faltaEnPantalla);
						}
					});
				    
				}catch(InterruptedException e){
				    e.printStackTrace();
				}
				}
				};
			myThread.start();
			
			
		}
		
		/**
		 * Deletes the rule from the DB and from the shown falta's list, then logs it. A manual
		 * falta left with no rules is deleted along with its PDFs, and its tipo is reopened with
		 * the no-faltas dialog enabled. Otherwise the falta's view is rebuilt. The list adapter is
		 * refreshed in both cases.
		 */
		public void borrarFaltaRegla(Integer idFaltaRegla) {
			faltaDAO.borrarFaltaRegla(faltaEnPantalla,idFaltaRegla);
			borrarFaltaReglaFromList(faltaEnPantalla.getListaFaltaRegla(),idFaltaRegla);
			manager.limpiarPantalla(context);
			try{
				String tipoAnteriorTexto = "Se elimina falta del acta: "+ datasetDAO.getDespcripcionFalta(idFaltaRegla)+ "\n";
				FileManager.crearLog(context,
						tipoAnteriorTexto, String.valueOf(inspeccion.getId()));
			} catch (IOException e) {
				manager.crearToast(
						context.getString(R.string.errorGuardandoLog),
						TipoMensaje.ERROR);
			} catch (Exception e) {
				manager.crearToast(
						context.getString(R.string.errorGuardandoLog),
						TipoMensaje.ERROR);
			}
			if(faltaEnPantalla.getListaFaltaRegla().size() == 0 && faltaEnPantalla.isAgregadaManual()){
				try{
					StringBuilder log = new StringBuilder();
					log.append("Se elimina el acta porque no quedaron faltas \n");
					FileManager.crearLog(context,
							log.toString(), String.valueOf(inspeccion.getId()));
				} catch (IOException e) {
					manager.crearToast(
							context.getString(R.string.errorGuardandoLog),
							TipoMensaje.ERROR);
				} catch (Exception e) {
					manager.crearToast(
							context.getString(R.string.errorGuardandoLog),
							TipoMensaje.ERROR);
				}
				FileManager.borrarArchivo(Constantes.MAIN_DIR + "." + inspeccion.getId() + "/" + faltaEnPantalla.getNumero() + ".pdf");
				FileManager.borrarArchivo(Constantes.MAIN_DIR + "." + inspeccion.getId() + "/" + "acta-"+faltaEnPantalla.getNumero() + ".pdf");
				faltaDAO.borrarFalta(faltaEnPantalla);
				
				seleccionTipoActa(tipoActaEnPantalla, 0, true, false, null);
			} else {
				List<Pregunta> preguntas = faltaDAO.getPreguntasDeFalta(faltaEnPantalla);
				setearFalta(faltaEnPantalla ,preguntas);
			}
			setearListaFaltas();
			
		}

		/**
		 * Removes only the first rule with that id; the loop stops right after the removal.
		 */
		private void borrarFaltaReglaFromList(
				List<Falta_Regla> listaFaltaRegla, int idFaltaRegla) {
			for (int i = 0; i < listaFaltaRegla.size(); i++) {
				if(listaFaltaRegla.get(i).getIdFaltaRegla() == idFaltaRegla){
					listaFaltaRegla.remove(i);
					break;
				}
			}
			
		}

		/**
		 * Saves the shown falta before offering to add a rule to it; errors are printed.
		 */
		public void abrirFaltaPreguntaDialogo() {
			try {
				faltaEnPantalla = manager.getFaltaActualizada(faltaEnPantalla,
						getListaActaDigital(faltaEnPantalla));
				guardarFalta(faltaEnPantalla);
				agregarFaltaPreguntaDialogo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Like agregarActaDialogo but with no tipo spinner set up. autoCompleteActa is pointed at
		 * this dialog's field, which crearFaltaPregunta reads after accept.
		 */
		public void agregarFaltaPreguntaDialogo() {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.agregarFalta));
			DialogoListener dialogoDesestimado = new DialogoListener(14, this);
			DialogoListener dialogoFaltaPregunta = new DialogoListener(58, this);
			LayoutInflater inflater = context.getLayoutInflater();

			View dialoglayout = inflater.inflate(R.layout.layout_crear_falta_pregunta,
					null);
			this.autoCompleteActa = (AutoCompleteTextView) dialoglayout
					.findViewById(R.id.autoCompleteCrearFalta);
			
			autoCompleteActa.getText().clear();
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
					android.R.layout.simple_dropdown_item_1line, listaFaltasAdapter);
			autoCompleteActa.setAdapter(adapter);
			manager.setOnItemClickListener(autoCompleteActa);
		
			
			
			
			builder.setView(dialoglayout);
			builder.setNegativeButton(context.getString(R.string.cancelar),
					dialogoDesestimado);
			builder.setPositiveButton(context.getString(R.string.aceptar),
					dialogoFaltaPregunta);

			AlertDialog dialogo = builder.create();
			dialogo.show();
		}
		
		/**
		 * Adds a manual rule for the typed name to the shown falta unless faltaDAO already has one
		 * for that falta id. An unknown name shows a warning.
		 */
		public void crearFaltaPregunta() {
			String nombreFalta = this.autoCompleteActa.getText().toString();
			Falta faltaRelacionadaPregunta = datasetDAO.getFalta(nombreFalta);
			if (faltaRelacionadaPregunta != null) {
				Falta_Regla faltaSimple = new Falta_Regla(faltaRelacionadaPregunta.getId(), true);
				// This existeFaltaRegla overload receives the falta id, while crearFalta's
				// receives a tipo.
				if (faltaDAO.existeFaltaRegla(faltaSimple, inspeccion, faltaEnPantalla.getId())) {
					manager.crearToast(
							context.getString(R.string.faltaExistente),
							TipoMensaje.WARN);
				} else {
					faltaEnPantalla.getListaFaltaRegla().add(faltaSimple);
					faltaDAO.insertarFaltaRegla(faltaEnPantalla);
					// Reloaded so the new rule carries its row id, which its delete button uses.
					faltaEnPantalla.setListaFaltaRegla(faltaDAO.getListaFaltaRegla(faltaEnPantalla));
					manager.limpiarPantalla(context);
					List<Pregunta> preguntas = faltaDAO.getPreguntasDeFalta(faltaEnPantalla);
					setearFalta(faltaEnPantalla, preguntas);
				}

			} else {
				manager.crearToast(
						context.getString(R.string.noExisteFalta),
						TipoMensaje.WARN);
			}
		}
		
		/**
		 * ActaDigitalVistaPreviaThread receives this object and the activity and builds the
		 * preview off the calling method.
		 */
		public void cargarPrevisualizacionActaDigital(){
			new ActaDigitalVistaPreviaThread(this,context).execute();
		}

		/**
		 * botonCopiarActa's visibility stands for the whole bar: VISIBLE becomes INVISIBLE,
		 * anything else becomes VISIBLE. Hiding sets icon_off on the flipper background; showing
		 * sets icon_on on the menu background. The toggle button itself stays visible.
		 */
		public void toggleBotones() {
			int visibility = botonCopiarActa.getVisibility();
			
			
			
			if(visibility  == View.VISIBLE){
				visibility = View.INVISIBLE;
			} else {
				visibility = View.VISIBLE;
			}
			int resourceDrawable = (visibility == View.INVISIBLE) ? R.drawable.button_flipper_background : R.drawable.button_menu_botonera_background; 
			int resourceImage = (visibility == View.INVISIBLE) ? R.drawable.icon_off : R.drawable.icon_on; 
			
			botonCopiarActa.setVisibility(visibility);
			// las actas digitales no tienen boton de foto
			if (botonFoto != null) {
				botonFoto.setVisibility(visibility);
			}
			botonAgregarFalta.setVisibility(visibility);
			botonPreviewActaDigital.setVisibility(visibility);
			botonOcultarBotones.setBackgroundDrawable(context.getResources().getDrawable(resourceDrawable));
			botonOcultarBotones.setImageResource(resourceImage);
		}

		/**
		 * Builds a new TimePicker each time. An empty field starts it at the current hour and
		 * minute; otherwise it copies the TimePicker that aceptarHora stored in the field's tag.
		 * It uses 24-hour view, and is scaled to 0.8 when TAMANIO_TABLET is at least 6.0 and below
		 * 8.0.
		 */
		public void crearDialogoHora(EditText editTextHora) {
			String valor = editTextHora.getText().toString();
			timePicker = new TimePicker(context);
			if(valor == null || valor.isEmpty()){
				GregorianCalendar calendar = new GregorianCalendar();
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			} else {
				TimePicker timePickerWidget = (TimePicker)editTextHora.getTag();
				timePicker.setCurrentHour(timePickerWidget.getCurrentHour());
				timePicker.setCurrentMinute(timePickerWidget.getCurrentMinute());
			}
			timePicker.setIs24HourView(true);
			if(Constantes.TAMANIO_TABLET < 8.0 && Constantes.TAMANIO_TABLET >= 6.0){
				timePicker.setScaleX(0.8f);
				timePicker.setScaleY(0.8f);
			}
			
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			timePicker.setLayoutParams(lparams);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.hora));
			builder.setView(timePicker);
			DialogoListener dialogoConfirmar = new DialogoListener(70, this);
			DialogoListener dialogoDesestimar = new DialogoListener(3, this);
			builder.setNeutralButton(context.getString(R.string.cancelar), dialogoDesestimar);
			builder.setPositiveButton(context.getString(R.string.aceptar), dialogoConfirmar);
			builder.create().show();
		}

		/**
		 * Same pattern for the date. An empty field starts at today; otherwise the values come
		 * from the DatePicker that aceptarFecha stored in the tag, with the same scaling.
		 */
		public void crearDialogoFecha(EditText editTextFecha) {
			String valor = editTextFecha.getText().toString();
			datePicker = new DatePicker(context);
			if(valor == null || valor.isEmpty()){
				GregorianCalendar calendar = new GregorianCalendar();
				datePicker.updateDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
			} else {
				DatePicker datePickerWidget = (DatePicker)editTextFecha.getTag();
				datePicker.updateDate(datePickerWidget.getYear(), datePickerWidget.getMonth(), datePickerWidget.getDayOfMonth());
			}
			
			if(Constantes.TAMANIO_TABLET < 8.0 && Constantes.TAMANIO_TABLET >= 6.0){
				datePicker.setScaleX(0.8f);
				datePicker.setScaleY(0.8f);
			}
			
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			datePicker.setLayoutParams(lparams);
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(context.getString(R.string.fecha));
			builder.setView(datePicker);
			DialogoListener dialogoConfirmar = new DialogoListener(69, this);
			DialogoListener dialogoDesestimar = new DialogoListener(3, this);
			builder.setNeutralButton(context.getString(R.string.cancelar), dialogoDesestimar);
			builder.setPositiveButton(context.getString(R.string.aceptar), dialogoConfirmar);
			builder.create().show();
		}

		/**
		 * The thread only posts toggleBotones to the UI queue, so the toggle runs after the
		 * current UI event has finished.
		 */
		public void toggleBotonesThread() {
			Thread myThread = new Thread(){
				public void run(){
							context.runOnUiThread(new Runnable() {
							public void run() {
								toggleBotones();
							}
								});
				    
				}
			};
			myThread.start();
			
		}

		/**
		 * Posts the dialog building to the UI thread, so callers running on another thread can use
		 * it. The HTML is loaded with an empty base URL into a WebView with JavaScript enabled,
		 * inside a ScrollView.
		 */
		public void crearDialogoPrevisualizacionActaDigital(final String textoHtml) {
			context.runOnUiThread(new Runnable() {
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					ScrollView scroll = new ScrollView(context);
					scroll.setScrollbarFadingEnabled(false);
					ActionBar.LayoutParams lparams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
					scroll.setLayoutParams(lparams);
					
					WebView myWebView = new WebView(context);
					myWebView.getSettings().setJavaScriptEnabled(true);
					
					myWebView.loadDataWithBaseURL("", textoHtml,"text/html", "UTF-8", ""); 
					scroll.addView(myWebView);
					builder.setView(scroll);
					builder.setPositiveButton(
							context.getString(R.string.aceptar), null);
					builder.create().show();
				}
			});
		}
		
		/**
		 * Reads and saves the shown falta, then fills the "ActaDigitalHtml" template for its tipo
		 * through replaceActaDigitalValues. faltaEnPantalla and the matching dataset must not be
		 * null when the template is read.
		 */
		public String getPrevisualizacionActaDigital(){
			faltaEnPantalla = manager.getFaltaActualizada(faltaEnPantalla,getListaActaDigital(faltaEnPantalla));
			
			if(faltaEnPantalla != null){
				guardarFalta(faltaEnPantalla);
			}
			
			Dataset dataset = getDatasetByTipoActa(datasetDAO.getDataSet("ActaDigitalHtml"), faltaEnPantalla.getTipoActa().getTipoActa());
			return replaceActaDigitalValues(dataset.getValor(), faltaEnPantalla);
		}

		/**
		 * Combines the date held in datePicker with the chosen hour and minute, and refuses a
		 * moment later than now. Otherwise, among the tipo's keys of tipo 1, validation 11
		 * receives the hour and 12 the minute, each padded to two digits. Each value goes into the
		 * field whose view id is Math.abs of the key name's hashCode, and the TimePicker is stored
		 * in its tag for the next dialog.
		 */
		public void aceptarHora() {

			GregorianCalendar actual = new GregorianCalendar();
			GregorianCalendar horaElegida = new GregorianCalendar(datePicker.getYear(),
					datePicker.getMonth(), datePicker.getDayOfMonth());
			horaElegida.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
			horaElegida.set(Calendar.MINUTE, timePicker.getCurrentMinute());

			
			if(horaElegida.compareTo(actual) > 0){
				manager.crearToast(
						context.getString(R.string.fechaFuturaInvalida),
						TipoMensaje.WARN);
			} else {
				List<Dataset> dataset = datasetDAO.getDataSetSinOrden("ActaDigitalVariable");
				try {
					List<ActaDigitalClave> listaActaDigitalClave = JsonParser.getListaActaDigitalClaveFromWildCard(dataset,tipoActaEnPantalla.getTipoActa());
					for (ActaDigitalClave actaDigitalCave : listaActaDigitalClave) {
						if(actaDigitalCave.getTipo() == 1){
							if(actaDigitalCave.getTipoValidacion() == 11){
								EditText editText = (EditText) context.findViewById(Math.abs(actaDigitalCave.getNombre().hashCode()));
								if(editText != null){
									int hora = timePicker.getCurrentHour();
									String horaSt = String.valueOf(hora);
									// Single digits get a leading zero, so hour 7 is written as
									// "07".
									if(horaSt.length() == 1){
										horaSt = "0"+hora;
									}
									editText.setTag(timePicker);
									editText.setText(horaSt);
								}
								
							} else if(actaDigitalCave.getTipoValidacion() == 12){
								EditText editText = (EditText) context.findViewById(Math.abs(actaDigitalCave.getNombre().hashCode()));
								if(editText != null){
									int minuto = timePicker.getCurrentMinute();
									String minutosSt = String.valueOf(minuto);
									if(minutosSt.length() == 1){
										minutosSt = "0"+minutosSt;
									}
									editText.setTag(timePicker);
									editText.setText(minutosSt);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}

		/**
		 * Same check using the full date and time. Validation 9 receives the day, 10 the month and
		 * 13 the year, each field getting the DatePicker in its tag.
		 */
		public void aceptarFecha() {
	

			GregorianCalendar actual = new GregorianCalendar();
			
			GregorianCalendar fechaCompleta = new GregorianCalendar(datePicker.getYear(),
					datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			if(fechaCompleta.compareTo(actual) > 0){
				manager.crearToast(
						context.getString(R.string.fechaFuturaInvalida),
						TipoMensaje.WARN);
			} else {
				List<Dataset> dataset = datasetDAO.getDataSetSinOrden("ActaDigitalVariable");
				try {
					List<ActaDigitalClave> listaActaDigitalClave = JsonParser.getListaActaDigitalClaveFromWildCard(dataset,tipoActaEnPantalla.getTipoActa());
					for (ActaDigitalClave actaDigitalCave : listaActaDigitalClave) {
						if(actaDigitalCave.getTipo() == 1){
							if(actaDigitalCave.getTipoValidacion() == 9){
								EditText editText = (EditText) context.findViewById(Math.abs(actaDigitalCave.getNombre().hashCode()));
								if(editText != null){
									int dia = datePicker.getDayOfMonth();
									String diaSt = String.valueOf(dia);
									if(diaSt.length() == 1){
										diaSt = "0"+dia;
									}
									editText.setTag(datePicker);
									editText.setText(diaSt);
								}
								
							} else if(actaDigitalCave.getTipoValidacion() == 10){
								EditText editText = (EditText) context.findViewById(Math.abs(actaDigitalCave.getNombre().hashCode()));
								if(editText != null){
									// DatePicker months start at 0, so March (2) is written as
									// "03".
									int mes = datePicker.getMonth();
									String mesSt = String.valueOf(mes+1);
									if(mesSt.length() == 1){
										mesSt = "0"+mesSt;
									}
									editText.setTag(datePicker);
									editText.setText(mesSt);
								}
							} else if(actaDigitalCave.getTipoValidacion() == 13){
								EditText editText = (EditText) context.findViewById(Math.abs(actaDigitalCave.getNombre().hashCode()));
								if(editText != null){
									// The year is written unpadded.
									int anio = datePicker.getYear();
									String anioSt = String.valueOf(anio);
									
									editText.setTag(datePicker);
									editText.setText(anioSt);
								}
							}
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * Case-insensitive search by key name; returns null when absent.
		 */
		private ActaDigitalClave getActaDigitalClaveByNombre(List<ActaDigitalClave> listPrevia, String nombre){
			ActaDigitalClave actaDigitalclaveRetorno = null;
			for (ActaDigitalClave actaDigitalclave : listPrevia) {
				if(actaDigitalclave.getNombre().equalsIgnoreCase(nombre)){
					actaDigitalclaveRetorno = actaDigitalclave;
					break;
				}
			}
			return actaDigitalclaveRetorno;
		}

		/**
		 * Finds the number field paired with the chosen document-type key through four fixed name
		 * pairs. Nothing happens when an argument or faltaEnPantalla is null, or when the key is
		 * not one of the four.
		 */
		public void seleccionTipoDocumento(String tipoDoc,
				ActaDigitalClave actaDigitalClave) {
			if(tipoDoc!=null && actaDigitalClave != null && faltaEnPantalla != null){
				ActaDigitalClave nroDoc = null;
				if(actaDigitalClave.getNombre().equalsIgnoreCase("infraccion.infractor.identidad.documento.tipoDocumento")){
					List<ActaDigitalClave> listPrevia = getListaActaDigital(faltaEnPantalla);
					nroDoc = getActaDigitalClaveByNombre(listPrevia, "infraccion.infractor.identidad.documento.nroDocumento");
				} else if(actaDigitalClave.getNombre().equalsIgnoreCase("atendidoPorObject.identidad.documento.tipoDocumento")){
					List<ActaDigitalClave> listPrevia = getListaActaDigital(faltaEnPantalla);
					nroDoc = getActaDigitalClaveByNombre(listPrevia, "atendidoPorObject.identidad.documento.nroDocumento");
				} else if(actaDigitalClave.getNombre().equalsIgnoreCase("testigos1TipoDocumento")){
					List<ActaDigitalClave> listPrevia = getListaActaDigital(faltaEnPantalla);
					nroDoc = getActaDigitalClaveByNombre(listPrevia, "testigos1Documento");
				} else if(actaDigitalClave.getNombre().equalsIgnoreCase("testigos2TipoDocumento")){
					List<ActaDigitalClave> listPrevia = getListaActaDigital(faltaEnPantalla);
					nroDoc = getActaDigitalClaveByNombre(listPrevia, "testigos2Documento");
				}
				if(nroDoc !=null){
					// The field's view id comes from the same Math.abs(hashCode) scheme used for
					// the date and time fields.
					EditText editText = (EditText) context.findViewById(Math.abs(nroDoc.getNombre().hashCode()));
					if(editText != null){
						// "PAS" lets the field take text. Any other type switches it to numbers
						// and clears it if the current text has a non-digit, so "AB123" is cleared
						// while "123" stays.
						if(tipoDoc.equalsIgnoreCase("PAS")){
							editText.setInputType(InputType.TYPE_CLASS_TEXT);
						} else {
							editText.setInputType(InputType.TYPE_CLASS_NUMBER);
							
							String strNumero = editText.getText().toString();
							if(!strNumero.isEmpty()){
								for (int j = 0; j < strNumero.length(); j++){
									if(!Character.isDigit(strNumero.charAt(j))){
										editText.setText("");
										break;
									}
								}
							}
						}
					}
				}
			}
		}

	}
