/*
 * Holds the shared screen logic that concrete inspection screens extend: building views
 * (functional-unit rows, headers, titles, photo carousel), opening dialogs whose buttons go to
 * DialogoListener objects carrying numeric action codes, and starting camera, file-picker and
 * viewer intents. The closing path runs from guardarResultadoInspeccion or finalizarPantalla to
 * validarActasDigitales. With no digital faults, that path marks the inspection finished and
 * closes the activity. Otherwise it asks for a password, and validarClavePersonal opens the
 * keystore and runs CargandoActasDigitales with the keystore, password and alias that
 * generarActasDigitales needs to build and sign one PDF per fault. The manager, activity, last
 * photo and attached-inspection id are static, so every instance shares them and the latest
 * constructor or setter wins.
 */
package gob.agc.abstractas;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import gob.agc.camara.CameraUtil;
import gob.agc.clases.CarruselManager;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomProgressDialog;
import gob.agc.clases.CustomToast;
import gob.agc.clases.Dataset;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Falta;
import gob.agc.clases.FileManager;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.PdfGenerator;
import gob.agc.clases.PdfSigner;
import gob.agc.clases.ResultadoInspeccion;
import gob.agc.clases.StringManager;
import gob.agc.clases.UnidadFuncional;
import gob.agc.clases.UnidadFuncionalSGI;
import gob.agc.pantallaCheckList.DatasetAdapter;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.DatasetDAO;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.threads.CargandoActasDigitales;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitTextView;

import org.json.JSONException;

public abstract class PantallaLogica
{
	/**
	 * Created only in the vehicle branch of crearDialogoCargarDatosTicket, where it also watches
	 * the patent field, so it stays null until that dialog has been opened once.
	 */
	private PantallaListener pantallaListener;
	/**
	 * Assigned inside a UI-thread runnable by iniciarProgress, so it is still null until that
	 * runnable has run; dismissProgressBar relies on it being set.
	 */
	public CustomProgressDialog progress;
	protected EditText editAltura;
	protected AutoCompleteTextView editCalle;
	protected AutoCompleteTextView editPatente;
	protected HorizontalScrollView scrollFotos;
	private EditText editClave;
	
	
	/**
	 * Holds the last add-file dialog built by crearDialogoAddFile, so other code can close or
	 * inspect it after show().
	 */
	protected AlertDialog dialog;
	protected AlertDialog dialogSinArchivos;
	protected Spinner spinnerResultadoInspeccion;
	/**
	 * Static and shared by all instances: each constructor call and setPantallaManager replace it,
	 * and toasts, click listeners and progress dialogs from every subclass go through whichever
	 * manager was set last.
	 */
	protected static PantallaManager manager; 
	/**
	 * Static activity used by most helpers instead of their parameters; the constructor and
	 * setContext overwrite it, so every instance uses the most recently set activity.
	 */
	private static Activity context; 
	
	private double latitud;
	private double longitud;
	
	/**
	 * The target file and Foto of the last camera request are kept in static fields, shared by
	 * every instance, so they outlive the sacarFoto call that started the capture.
	 */
	protected static File archivoFoto;
	protected static Foto fotoSacada;
	
	/**
	 * Id of the inspection whose add-file dialog was opened last; crearDialogoAddFile writes it
	 * before building the dialog and passes it to both file listeners.
	 */
	protected static int inspeccionAdjuntado;
	
	public PantallaListener getPantallaListener()
	{
		return pantallaListener;
	}
	/**
	 * Builds one line of labels for the inspection's address. When the address has a non-empty
	 * list of functional units, it adds four autofit views per unit: type, description, floor and
	 * department. When the list is null or empty, it falls back to the single SGI unit as separate
	 * label and value views. If neither exists, the returned layout is empty. The address itself
	 * must not be null.
	 */
	public LinearLayout getLayoutUnidadesFuncionales(Inspeccion inspeccion, boolean esBlanco, boolean esGrisOscuro) throws Exception
	{
		LinearLayout layoutUnidadFuncional = new LinearLayout(context);

		// A resource value of 0 is treated as a small screen and lays the labels out side by side;
		// any other value stacks them vertically.
		boolean esSmallScreen = context.getResources().getInteger(R.integer.esSmallScreen) == 0;

		if (esSmallScreen)
			layoutUnidadFuncional.setOrientation(LinearLayout.HORIZONTAL);
		else
			layoutUnidadFuncional.setOrientation(LinearLayout.VERTICAL);

		if (inspeccion.getDomicilio().getListaUnidadesFuncionales() != null &&
				inspeccion.getDomicilio().getListaUnidadesFuncionales().size() > 0)
		{
			for (UnidadFuncional uf: inspeccion.getDomicilio().getListaUnidadesFuncionales())
			{
				// All four views are added for every unit even when a field is null or empty; such
				// a view simply keeps no text.
				AutofitTextView tvTipoUF = new AutofitTextView(context);
				AutofitTextView tvDescUF = new AutofitTextView(context);
				AutofitTextView tvPisoUF = new AutofitTextView(context);
				AutofitTextView tvDeptoUF = new AutofitTextView(context);
	
				tvTipoUF.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				tvDescUF.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				tvPisoUF.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				tvDeptoUF.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

				// The shadow has no blur and is offset 15 units right and down in the shadow
				// colour, the same for every label.
				float borde = 0;
				float distanciaBorde = 15;
				int color = context.getResources().getColor(R.color.sombra);

				tvTipoUF.setShadowLayer(borde, distanciaBorde, distanciaBorde, color);
				tvDescUF.setShadowLayer(borde, distanciaBorde, distanciaBorde, color);
				tvPisoUF.setShadowLayer(borde, distanciaBorde, distanciaBorde, color);
				tvDeptoUF.setShadowLayer(borde, distanciaBorde, distanciaBorde, color);

				if (esBlanco)
				{
					color = context.getResources().getColor(R.color.blanco);

					tvTipoUF.setTextColor(color);
					tvDescUF.setTextColor(color);
					tvPisoUF.setTextColor(color);
					tvDeptoUF.setTextColor(color);
				}
				else
				{
					// The dark grey applies only when white is not requested, and only to the type
					// and floor labels; description and department keep their default colour.
					if (esGrisOscuro)
					{
						color = context.getResources().getColor(R.color.grisUnidadesFuncionales);

						tvTipoUF.setTextColor(color);
						tvPisoUF.setTextColor(color);
					}
				}

				if (uf.getTipo() != null && !uf.getTipo().isEmpty())
				{
					tvTipoUF.setText("Tipo: " + uf.getTipo() + " ");
					tvTipoUF.setTextSize(17);
				}
				if (uf.getDescripcion() != null && !uf.getDescripcion().isEmpty())
				{
					tvDescUF.setText("Descripcion: " + uf.getDescripcion() + " ");
					tvDescUF.setTextSize(17);
				}
				if (uf.getPiso() != null && !uf.getPiso().isEmpty())
				{
					tvPisoUF.setText("Piso: " + uf.getPiso() + " ");
					tvPisoUF.setTextSize(17);
				}
				if (uf.getDepto() != null && !uf.getDepto().isEmpty())
				{
					tvDeptoUF.setText("Depto: " + uf.getDepto() + " ");
					tvDeptoUF.setTextSize(17);
				}

				layoutUnidadFuncional.addView(tvTipoUF);
				layoutUnidadFuncional.addView(tvDescUF);
				layoutUnidadFuncional.addView(tvPisoUF);
				layoutUnidadFuncional.addView(tvDeptoUF);

			}
		}
		else
		{
			UnidadFuncionalSGI unidadFuncionalSGI = inspeccion.getDomicilio().getUnidadFuncionalSGI();

			if (unidadFuncionalSGI != null)
			{
				// Labels and values are separate views so the values can keep the default colour
				// while only the labels are greyed below.
				AutofitTextView tvPisoUF = new AutofitTextView(context);
				AutofitTextView tvDeptoUF = new AutofitTextView(context);
				AutofitTextView tvPisoUFSGI = new AutofitTextView(context);
				AutofitTextView tvDeptoUFSGI = new AutofitTextView(context);

				tvPisoUF.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				tvDeptoUF.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				tvPisoUFSGI.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
				tvDeptoUFSGI.setMinTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

				float borde = 0;
				float distanciaBorde = 15;
				int color = context.getResources().getColor(R.color.sombra);

				tvPisoUF.setShadowLayer(borde, distanciaBorde, distanciaBorde, color);
				tvDeptoUF.setShadowLayer(borde, distanciaBorde, distanciaBorde, color);
				tvPisoUFSGI.setShadowLayer(borde, distanciaBorde, distanciaBorde, color);
				tvDeptoUFSGI.setShadowLayer(borde, distanciaBorde, distanciaBorde, color);

				if (esBlanco)
				{
					color = context.getResources().getColor(R.color.blanco);

					tvPisoUF.setTextColor(color);
					tvDeptoUF.setTextColor(color);
					tvPisoUFSGI.setTextColor(color);
					tvDeptoUFSGI.setTextColor(color);
				}
				else
				{
					if (esGrisOscuro)
					{
						color = context.getResources().getColor(R.color.grisUnidadesFuncionales);

						tvPisoUF.setTextColor(color);
						tvDeptoUF.setTextColor(color);
					}
				}

				tvPisoUF.setText("Piso: ");
				tvPisoUF.setTextSize(17);
				tvDeptoUF.setText("Depto: ");
				tvDeptoUF.setTextSize(17);
				// String concatenation prints "null" here if the SGI unit has no floor or
				// department.
				tvPisoUFSGI.setText(unidadFuncionalSGI.getPiso() + " ");
				tvDeptoUFSGI.setText(unidadFuncionalSGI.getDepto() + " ");

				tvPisoUFSGI.setTextSize(17);
				tvDeptoUFSGI.setTextSize(17);


				// Added in label, value, label, value order, for example "Piso: ", "3 ", "Depto:
				// ", "B ".
				layoutUnidadFuncional.addView(tvPisoUF);
				layoutUnidadFuncional.addView(tvPisoUFSGI);
				layoutUnidadFuncional.addView(tvDeptoUF);
				layoutUnidadFuncional.addView(tvDeptoUFSGI);


			}
		}
		return layoutUnidadFuncional;
	}
	
	/**
	 * Sets the shared static manager before anything else, then reads orientation resources and
	 * stores the activity as the shared static context.
	 */
	public PantallaLogica(PantallaManager pantallaManager, Activity activity, int tipoPantalla)
	{
		manager = pantallaManager;
		setearOrientacion(activity,tipoPantalla);
		context = activity;
	}
	/**
	 * Hides the soft keyboard only when some view has focus, because hiding needs that view's
	 * window token.
	 */
	protected void ocultarTeclado(Activity activity)
	{
		InputMethodManager inputManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		// check if no view has focus:
		View v = activity.getCurrentFocus();
		if (v != null)
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}


	/**
	 * Returns an unattached plain TextView at size 17 for callers to fill and place themselves.
	 */
	protected TextView getTextViewUnidadFuncional() 
	{
		TextView tvUnidadFuncional = new TextView(context);
		tvUnidadFuncional.setTextSize(17);
		return tvUnidadFuncional;
	}

	/**
	 * Shows a dialog with a spinner of possible results. The accept listener gets the inspection,
	 * DAOs and activity, so that on confirm the chosen result can be saved through
	 * guardarResultadoInspeccion. The context passed in must be an Activity because of the cast
	 * below.
	 */
	protected void crearDialogoResultadoInspeccion(Inspeccion inspeccion, InspeccionDAO inspeccionDAO, FaltaDAO faltaDAO, FotoDAO fotoDAO, Context context, DatasetDAO datasetDAO)
	{
		// Instanciamos y configuramos nuestro objeto AlertDialog.Builder
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		alertDialogBuilder.setTitle(R.string.elijaUnResultado);

		DialogoListener positivoListener = new DialogoListener(49, this);

		positivoListener.setInspeccion(inspeccion);
		positivoListener.setFaltaDAO(faltaDAO);
		positivoListener.setFotoDAO(fotoDAO);
		positivoListener.setDatasetDAO(datasetDAO);

		positivoListener.setInspeccionDAO(inspeccionDAO);
		positivoListener.setContext((Activity) context);

		// Kept in a field because guardarResultadoInspeccion reads the selected item from it
		// later; that method must not run before this dialog is built.
		spinnerResultadoInspeccion = getSpinnerResultadoInspeccion(inspeccion,context);

		// Añadimos una View
		alertDialogBuilder.setView(spinnerResultadoInspeccion);
		// Si el usuario pulsa el boton positivo
		alertDialogBuilder.setPositiveButton(context.getString(R.string.aceptar), positivoListener);

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}
	/**
	 * Preselects the entry whose id equals the inspection's current result id. Example: result ids
	 * [3, 5, 7] and inspection id 5 give index 1. With no match, or an empty list, the index stays
	 * 0.
	 */
	private Spinner getSpinnerResultadoInspeccion(Inspeccion inspeccion, Context context)
	{

		Spinner spinner = new Spinner(context);
		spinner.setAdapter(new ArrayAdapter<ResultadoInspeccion>(context,
				R.layout.spinner_item,
				inspeccion.getListaResultadoInspeccion()));

		spinner.setGravity(Gravity.CENTER);

		int indice = 0;
		
		for (int i = 0; i<inspeccion.getListaResultadoInspeccion().size(); i++)
		{
			ResultadoInspeccion resultado = (ResultadoInspeccion)inspeccion.getListaResultadoInspeccion().get(i);
			if (inspeccion.getIdResultadoInspeccion() == resultado.getIdResultadoInspeccion())
			{
				indice = i;
				break;
			}
		}
		
		spinner.setSelection(indice);
		
		ActionBar.LayoutParams lpSpinner = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,ActionBar.LayoutParams.WRAP_CONTENT);
		spinner.setLayoutParams(lpSpinner);

		return spinner;
	}
	
	/**
	 * Shows each allowed height range of the dataset as the altura field's hint. Two wildcards
	 * with Desde/Hasta 1/100 and 200/300 give "[1-100] [200-300] ". On a JSON error the hint is
	 * left unchanged. editAltura must already exist, so crearDialogoCargarDatosTicket has to have
	 * run in its non-vehicle branch.
	 */
	public void setearAlturaPermitida(String codigoDT,DatasetDAO datasetDAO)
	{
		try
		{
			List<String> listaDatasetWC = datasetDAO.getWildCardList(codigoDT);
			
			StringBuilder sb = new StringBuilder();

			for (String wc: listaDatasetWC)
			{
				sb.append("["+ StringManager.getValorWildCardJSon(wc,"Desde") + "-" + StringManager.getValorWildCardJSon(wc,"Hasta") + "] ");
			}

			editAltura.setHint(sb.toString());
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the raw wildcard JSON strings for the dataset code, or null when any wildcard fails
	 * to parse.
	 */
	public List<String> getAlturaPermitida(String codigoDT,DatasetDAO datasetDAO)
	{
		List<String> listaDatasetWC;
		try
		{
			listaDatasetWC = datasetDAO.getWildCardList(codigoDT);
			
			StringBuilder sb = new StringBuilder();

			for (String wc: listaDatasetWC)
			{
				sb.append("["+ StringManager.getValorWildCardJSon(wc,"Desde") + "-" + StringManager.getValorWildCardJSon(wc,"Hasta") + "] ");
			}
			
			return listaDatasetWC;

		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Loads the street dataset into the dialog's street field as autocomplete suggestions and tags
	 * the field with its dataset name.
	 */
	private AutoCompleteTextView setDatasetCalle(View view,Context context, DatasetDAO datasetDAO)
	{
		AutoCompleteTextView editCalle = (AutoCompleteTextView) view.findViewById(R.id.editCalle);
		
		List<Dataset> listaCalle = datasetDAO.getDataSet("Calle");
		
		editCalle.setAdapter(new DatasetAdapter(context, R.layout.dataset_layout, listaCalle));
		editCalle.setTag("Calle");
		
		return editCalle;
	}
	
	/**
	 * Same as the street version, but for the patent field and the patent dataset.
	 */
	private AutoCompleteTextView setDatasetPatente(View view, Context context, DatasetDAO datasetDAO)
	{
		AutoCompleteTextView editPatente = (AutoCompleteTextView) view.findViewById(R.id.editPatente);
		
		List<Dataset> listaPatente = datasetDAO.getDataSet("Patente");
		
		editPatente.setAdapter(new DatasetAdapter(context, R.layout.dataset_layout, listaPatente));
		editPatente.setTag("Patente");
		
		return editPatente;
	}
	
	/**
	 * Shows the ticket-data dialog. A tipoFiltro of "vehiculo", in any letter case, uses the
	 * patent layout, whose text is checked as it is typed. Any other value uses the
	 * street-and-height layout. The id is attached to the caller's positive listener, which is the
	 * same object the button holds, so setting it after setPositiveButton still takes effect.
	 */
	public AutoCompleteTextView crearDialogoCargarDatosTicket(int idTicket, Context context,DatasetDAO datasetDAO,
			String textoPositivo, DialogoListener positivoListener, String tipoFiltro)
	{
		LayoutInflater inflater = LayoutInflater.from(context);

		View layoutDialogoDatosTicket = null;
		
		// Cleared on every call so the return value is null in the vehicle branch rather than a
		// street field left over from an earlier dialog.
		editCalle = null;
		if (tipoFiltro.equalsIgnoreCase("vehiculo"))
		{
			pantallaListener = new PantallaListener(this);
			
			layoutDialogoDatosTicket = inflater.inflate(R.layout.crear_ticket_vehiculo, null);
			
			editPatente = this.setDatasetPatente(layoutDialogoDatosTicket, context, datasetDAO);
			editPatente.addTextChangedListener(pantallaListener);
		}
		else
		{
			layoutDialogoDatosTicket = inflater.inflate(R.layout.crear_ticket, null);
			
			editAltura = (EditText)layoutDialogoDatosTicket.findViewById(R.id.editAltura);
			editCalle = this.setDatasetCalle(layoutDialogoDatosTicket, context, datasetDAO);
		}
	
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		//Construiremos el dialogo poco a poco para que quede mas entendible
		alertDialogBuilder.setTitle(context.getString(R.string.atencion));

		alertDialogBuilder.setMessage(context.getString(R.string.ingreseDatosEntidadInspeccionable));

		alertDialogBuilder.setView(layoutDialogoDatosTicket);

		DialogoListener negativoListener = new DialogoListener(3, this);

		alertDialogBuilder.setNegativeButton(context.getString(R.string.cancelar), negativoListener);
		alertDialogBuilder.setPositiveButton(textoPositivo, positivoListener);

		positivoListener.setIdTicket(idTicket);

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();
		
		
		return editCalle;

	}
	
	/**
	 * Inflates the question header, routes its next and previous buttons to the given manager's
	 * click handling, sets the title and returns the header's inner layout.
	 */
	public LinearLayout getLayoutCabecera(String titulo, Context context,PantallaManager manager)
	{

		LayoutInflater inflater = LayoutInflater.from(context);

		View view = inflater.inflate(R.layout.layout_cabecera_pregunta, null);
		
		manager.setOnClickListener(view.findViewById(R.id.botonSiguienteId));
		manager.setOnClickListener(view.findViewById(R.id.botonAnteriorId));

		TextView textViewCabecera = (TextView) view.findViewById(R.id.textViewCabecera);

		textViewCabecera.setText(titulo);
		
		return (LinearLayout)view.findViewById(R.id.layoutCabeceraPregunta);

	}
	/**
	 * Same as the three-argument version, using the shared static manager.
	 */
	public LinearLayout getLayoutCabecera(String titulo, Context context)
	{
		return getLayoutCabecera(titulo,context,manager);
		
	}
	/**
	 * Chooses the tab-screen orientation resource when tipoPantalla is the tab constant and the
	 * general one otherwise; a null activity skips everything.
	 */
	public void setearOrientacion(Activity activity,int tipoPantalla)
	{
		if (activity != null)
		{
			int orientacion = 0;
			
			if (tipoPantalla == Constantes.tipoPantallaPestania)
			{
				orientacion = activity.getResources().getInteger(R.integer.orientationPestanias);
			}
			else
			{
				orientacion = activity.getResources().getInteger(R.integer.orientation);
			}
			
			if (orientacion == 0)
			{
				int provar = activity.getRequestedOrientation();
			}
			else if (orientacion == 1)
			{
				int provar = activity.getRequestedOrientation();
			}
		}
	}
	/**
	 * Opens a chooser for any openable content of any MIME type; the result reaches the activity's
	 * onActivityResult with request code 2, and the esFachada extra rides on the intent.
	 */
	public void adjuntarArchivo(Activity activity, boolean esAdjuntarFoto) 
	{
		
		Intent intent;
	 	intent = new Intent();
        intent.setType("*/*");
		intent.addCategory(
				Intent.CATEGORY_OPENABLE
		);
        intent.setAction(Intent.ACTION_GET_CONTENT);

		intent.putExtra("esFachada",esAdjuntarFoto);

		activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.elijaImagen)),2);
    	
	}
	public static void setPantallaManager(PantallaManager pantallaManager)
	{
		manager = pantallaManager;
	}
	public PantallaManager getPantallaManager()
	{
		return manager;
	}
	/**
	 * Note the parameter order: width comes before context and height after it. Builds a centered
	 * layout with the question-title background at the given size.
	 */
	protected LinearLayout crearLayoutCustom(int orientacion, int width,Context context, int height)
	{
		LinearLayout llCabeceraPregunta = new LinearLayout(context);
		llCabeceraPregunta.setOrientation(orientacion);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

		llCabeceraPregunta.setBackgroundResource(R.drawable.titulo_pregunta);

		llCabeceraPregunta.setLayoutParams(layoutParams);

		llCabeceraPregunta.setGravity(Gravity.CENTER);
		
		return llCabeceraPregunta;
	}
	
	/**
	 * Builds a bold, centered, upper-cased title with a fixed height of 100, with width and side
	 * padding taken from integer resources and a size from getTamanioTextoCabecera.
	 */
	public TextView crearTextViewTitulo(Activity activity, String titulo, int nivel)
	{
		TextView textView = new TextView(activity);

		textView.setTextSize(getTamanioTextoCabecera(nivel,activity));

		textView.setTypeface(null, Typeface.BOLD);
		textView.setHeight(100);

		textView.setGravity(Gravity.CENTER);
		
		
		int padding = activity.getResources().getInteger(R.integer.paddingTextoPregunta);
		int width =  activity.getResources().getInteger(R.integer.widthTitulo);
		
		textView.setPadding(padding, 5, padding, 5);
		textView.setText(titulo.toUpperCase());
		textView.setWidth(width);
		
		return textView;
	}


	private static final int TAMANIO_TEXTO = 27;

	/**
	 * Size starts at 27 and drops by 3 for each level from 3 to 7; any other level keeps 27. The
	 * device-specific reduction resource is then subtracted. Example: level 5 gives 27 - 9 = 18,
	 * and a reduction of 2 gives 16.
	 */
	public static int getTamanioTextoCabecera(int nivelCabecera,Context context)
	{
		int tamanio = TAMANIO_TEXTO;
		int disminucion = context.getResources().getInteger(R.integer.disminucionPorTamanio);

		switch (nivelCabecera)
		{
			case 3:
				tamanio = TAMANIO_TEXTO - 3;
				break;
			case 4:
				tamanio = TAMANIO_TEXTO - 6;
				break;
			case 5:
				tamanio = TAMANIO_TEXTO - 9;
				break;
			case 6:
				tamanio = TAMANIO_TEXTO - 12;
				break;
			case 7:
				tamanio = TAMANIO_TEXTO - 15;
				break;
			default:  
				tamanio = TAMANIO_TEXTO;
				break;
		}

		tamanio-=disminucion;

		return tamanio;
	}
	/**
	 * Creates the Foto record and its target file, then starts the camera with request code 1 so
	 * the image is written straight to that file. Only an "Acta" association, in any letter case,
	 * links the photo to the fault. Any exception, including a null asociadaA, is only printed and
	 * no camera is started, but fotoSacada may already have been replaced.
	 */
	public void sacarFoto(Activity activity, int idResultadoInspeccionPregunta,String asociadaA,
						  Falta falta, String path, int nroFichero, int fotoId, boolean esFachada)
	{
		try
		{
			{
				fotoSacada = CameraUtil.crearImagen(idResultadoInspeccionPregunta, nroFichero, 3, fotoId, path, asociadaA);

				if (asociadaA.equalsIgnoreCase("Acta"))
				{
					fotoSacada.setFalta(falta);
				}

				archivoFoto = new File(fotoSacada.getPath());

				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				
				takePictureIntent.putExtra("esFachada",esFachada);

				Uri uri;

				// From API 23 the file is shared through a FileProvider content URI; older
				// versions pass a plain file URI.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					uri = FileProvider.getUriForFile(activity,"lizaMobile.provider", archivoFoto);
				}
				else
				{
					uri = Uri.fromFile(archivoFoto);
				}

				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

				activity.startActivityForResult(takePictureIntent, 1);
			}
	    } 
		catch (Exception e)
		{
	        e.printStackTrace();
	    }
	}

	/**
	 * Tries the first PDF intent from FileManager, then the default one; only when both fail to
	 * start does it show an informational dialog whose button only has a listener with code 3.
	 */
	public void abrirPdf(Uri uri, Context context)
	{
		try
		{

			Intent intent = FileManager.abrirPdfAdobe(uri);

			context.startActivity(intent);
		}
		catch (Exception e)
		{
			try
			{
				Intent intent = FileManager.abrirPdfDefault(uri);

				context.startActivity(intent);
			}
			catch (Exception e2)
			{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

				//Construiremos el dialogo poco a poco para que quede mas entendible
				alertDialogBuilder.setTitle(context.getString(R.string.atencion));

				alertDialogBuilder.setMessage(context.getString(R.string.deseaAbrirPdf));

				DialogoListener positivoListener = new DialogoListener(3, this);
				alertDialogBuilder.setPositiveButton(context.getString(R.string.aceptar), positivoListener);

				AlertDialog alertDialog = alertDialogBuilder.create();

				alertDialog.show();
			}
		}
	}

	/**
	 * Opens the file behind a carousel thumbnail, whose tag must hold its Foto. Images and PDFs
	 * get their own viewers. Any other type, or any exception such as a missing tag, ends in an
	 * error toast.
	 */
	public void seleccionArchivo(ImageView imageViewFoto,Context context)
	{
		try
		{
			Foto foto = (Foto)imageViewFoto.getTag();
			File archivo = new File(foto.getPath());

			Uri uri;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				uri = FileProvider.getUriForFile(context,"lizaMobile.provider", archivo);
			else
				uri = Uri.fromFile(archivo);

			if (FileManager.esImagen(archivo))
			{
				abrirImagen(uri,context);
			}
			else if (FileManager.esPdf(archivo))
			{
				abrirPdf(uri,context);
			}
			else
			{
				manager.crearToast(context.getString(R.string.errorAbriendoArchivo), CustomToast.TipoMensaje.ERROR);
			}
		}
		catch (Exception e)
		{
			manager.crearToast(context.getString(R.string.errorAbriendoArchivo), CustomToast.TipoMensaje.ERROR);
		}
	}

	/**
	 * The read-permission flag lets the viewer open a content URI produced by the FileProvider in
	 * seleccionArchivo.
	 */
	public void abrirImagen(Uri uri, Context context)
	{
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "image/*");
		context.startActivity(intent);
	}
	
	public double getLatitud() {
		return latitud;
	}
	public void setLatitud(double latitud) {
		this.latitud = latitud;
	}
	public double getLongitud() {
		return longitud;
	}
	public void setLongitud(double longitud) {
		this.longitud = longitud;
	}

	/**
	 * Returns the first dataset whose value equals valor ignoring case, or null when none does; a
	 * null valor throws.
	 */
	protected Dataset getDataset(List<Dataset> listaDataset, String valor)
	{
		Dataset datasetSeleccionado = null;

		for (Dataset dataset : listaDataset)
		{
			if (valor.equalsIgnoreCase(dataset.getValor()))
			{
				datasetSeleccionado = dataset;
				break;
			}
		}
		
		return datasetSeleccionado;
	}
	/**
	 * Matches by dataset id and returns the list's own instance, so callers get the object that
	 * belongs to that list; null when no id matches.
	 */
	public Dataset getDataset(List<Dataset> listaDataset, Dataset datasetSeleccionado)
	{
		Dataset dataset = null;

		for (int i=0; i<listaDataset.size(); i++)
		{
			dataset = (Dataset)listaDataset.get(i);
			if (datasetSeleccionado.getIdDataset() == dataset.getIdDataset())
				return dataset;
		}
		
		return null;
	}
	/**
	 * Same id lookup as the list version, but over an adapter's items, which must all be Dataset.
	 */
	public Dataset getDataset(ListAdapter listDataset, Dataset datasetSeleccionado)
	{
		Dataset dataset = null;

		for (int i=0; i<listDataset.getCount(); i++)
		{
			dataset = (Dataset)listDataset.getItem(i);
			if (datasetSeleccionado.getIdDataset() == dataset.getIdDataset())
				return dataset;
		}
		
		return null;
	}
	
	/**
	 * Shows the patent error on the field when StringManager rejects the text and clears it
	 * otherwise; editPatente must come from the vehicle ticket dialog.
	 */
	public void validarPatente()
	{
        if (!StringManager.validarPatente(editPatente.getText().toString()))
        {
        	// la patente no es valida
            editPatente.setError(context.getString(R.string.errorPatente));
        }
        else
        {
        	editPatente.setError(null);
        }
	}
	
	/**
	 * Shows the photo carousel with buttons to take a photo or attach a file, both carrying the
	 * inspection id. The listener codes change when esFotosActas is set. Only when
	 * esTerminarInspeccion is set does the dialog get a cancel button and become cancelable by
	 * back or outside touch; otherwise the user has to choose one of the two actions.
	 */
	public void crearDialogoAddFile(Inspeccion inspeccion, Activity activity, FotoDAO fotoDAO, boolean esTerminarInspeccion, boolean esFotosActas, int idTitulo) throws WindowManager.BadTokenException
    {
		inspeccionAdjuntado = inspeccion.getId();
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

		//Construiremos el dialogo poco a poco para que quede mas entendible
		alertDialogBuilder.setTitle(activity.getString(idTitulo));

		alertDialogBuilder.setView(cargarCarrusel(inspeccion,activity,fotoDAO, esFotosActas));

		
		int idSacarFoto = 28;
		int idAdjuntarFoto = 29;
		
		if (esFotosActas)
		{
			idSacarFoto = 47;
			idAdjuntarFoto = 48;
		}
		
		DialogoListener positivoListenerSacarFoto = new DialogoListener(idSacarFoto, this);
		DialogoListener neutroListenerAdjuntarFoto = new DialogoListener(idAdjuntarFoto, this);
		
		
		DialogoListener negativoLister = new DialogoListener(3, this);				
		neutroListenerAdjuntarFoto.setIdTicket(inspeccionAdjuntado);				
		positivoListenerSacarFoto.setIdTicket(inspeccionAdjuntado);
		
		if (esTerminarInspeccion)
			alertDialogBuilder.setNegativeButton(activity.getString(R.string.cancelar), negativoLister);
		
		
		alertDialogBuilder.setNeutralButton(activity.getString(R.string.adjuntarArchivo), neutroListenerAdjuntarFoto);
		alertDialogBuilder.setPositiveButton(activity.getString(R.string.sacarFoto), positivoListenerSacarFoto);
				
		alertDialogBuilder.setCancelable(esTerminarInspeccion);

		dialog = alertDialogBuilder.create();

		dialog.show();

		
    }

	/**
	 * Records the inspection id in the global finished-ticket slot before checking for digital
	 * faults, so the id is set even if signing is still pending.
	 */
	protected void finalizarPantalla(Inspeccion inspeccion, InspeccionDAO inspeccionDAO, FaltaDAO faltaDAO, FotoDAO fotoDAO, Activity activity, DatasetDAO datasetDAO)
	{
		Constantes.idTicketTerminado = inspeccion.getId();
		validarActasDigitales(inspeccion,inspeccionDAO,faltaDAO,fotoDAO, datasetDAO, activity);
	}
	/**
	 * Asks for the personal signing password in a masked field. The field is kept in editClave so
	 * that validarClavePersonal, reached through the accept listener, can read it.
	 */
	protected void crearDialogoClaveFirmaDigital(Context context, final Inspeccion inspeccion, InspeccionDAO inspeccionDAO, FaltaDAO faltaDAO, FotoDAO fotoDAO, DatasetDAO datasetDAO)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		alertDialogBuilder.setTitle(R.string.clavePersonal);

		DialogoListener negativoListener = new DialogoListener(3, this);

		DialogoListener positivoListener = new DialogoListener(59, this);

		editClave = new EditText(context);
		editClave.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|
				InputType.TYPE_CLASS_TEXT);

		positivoListener.setContext((Activity) context);
		positivoListener.setInspeccion(inspeccion);
		positivoListener.setInspeccionDAO(inspeccionDAO);
		positivoListener.setFaltaDAO(faltaDAO);
		positivoListener.setFotoDAO(fotoDAO);
		positivoListener.setDatasetDAO(datasetDAO);
		alertDialogBuilder.setView(editClave);

		alertDialogBuilder.setPositiveButton(context.getString(R.string.aceptar), positivoListener);
		alertDialogBuilder.setNegativeButton(context.getString(R.string.cancelar), negativoListener);

		AlertDialog alertDialog = alertDialogBuilder.create();

		alertDialog.show();

	}
	/**
	 * With at least one digital fault, asks for the signing password and leaves the inspection
	 * open. Otherwise marks it finished both in the database and in memory, writes a log entry and
	 * closes the screen. A failed log write only shows a toast; the screen still closes.
	 */
	public void validarActasDigitales(Inspeccion inspeccion, InspeccionDAO inspeccionDAO, FaltaDAO faltaDAO, FotoDAO fotoDAO,
									  DatasetDAO datasetDAO, Activity activity)
	{
		List<Falta> listaFaltas = faltaDAO.getFaltasDigitales(inspeccion.getId());

			if (listaFaltas.size() > 0)
			{
				// Uses the shared static activity, not the activity parameter, as the dialog's
				// context.
				crearDialogoClaveFirmaDigital(context,inspeccion,inspeccionDAO, faltaDAO, fotoDAO, datasetDAO);
			}
			else
			{
				inspeccionDAO.setTerminada(inspeccion,true);
				
				inspeccion.setTerminada(true);

				try
				{
					FileManager.crearLog(context,"Se finalizo el ticket",String.valueOf(inspeccion.getId()));
				} 
				catch (java.io.IOException e)
				{
					manager.crearToast(context.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
				}
				catch (Exception e)
				{
					manager.crearToast(context.getString(R.string.errorGuardandoLog), CustomToast.TipoMensaje.ERROR);
				}

				// Prefers the shared static activity and falls back to the parameter only when
				// that is null.
				if (context != null)
				{
					context.finish();
				}
				else
				{
					activity.finish();
				}
			}

	}
	
	/**
	 * Closes whichever activity was last stored as the shared context.
	 */
	public void finalizarPantalla() 
	{
		context.finish();
	}
	/**
	 * Picks the template whose wildcard, read as an integer, equals the act type. Example:
	 * wildcard "2" matches type 2. A non-numeric wildcard throws NumberFormatException, and null
	 * is returned when nothing matches.
	 */
	protected Dataset getDatasetByTipoActa(List<Dataset> listaDataset, int tipoActa)
	{
		for (Dataset ds: listaDataset)
		{
			int wildCard = Integer.parseInt(ds.getWildcard());

			if (wildCard == tipoActa)
			{
				return ds;
			}
		}

		return null;

	}
	/**
	 * For each digital fault, fills the HTML template for its act type, renders it to PDF, signs
	 * it with the given key, moves the signed copy to the shared digital-acts folder and replaces
	 * the fault's PDF records with one for the signed file. Success marks the inspection finished.
	 * Any exception, including a missing template, marks it unfinished and shows an error toast.
	 * Faults handled before the failure keep their files and records.
	 */
	public void generarActasDigitales(Inspeccion inspeccion, InspeccionDAO inspeccionDAO, FaltaDAO faltaDAO,
			FotoDAO fotoDAO, DatasetDAO datasetDAO, KeyStore ks, char[] password, String alias)
	{
		try
		{
			List<Falta> listaFaltas = faltaDAO.getFaltasDigitales(inspeccion.getId());

			PdfGenerator pdfGenerator = new PdfGenerator(inspeccion);
			
			List<Dataset> actasHtml = datasetDAO.getDataSet("ActaDigitalHtml");

			PdfSigner signer = new PdfSigner(ks, password, alias);
			
			for (Falta falta : listaFaltas)
			{
				int tipoActa = falta.getTipoActa().getTipoActa();
				
				Dataset datasetActaHtml = getDatasetByTipoActa(actasHtml, tipoActa);
				
				String htmlActa = datasetActaHtml.getValor();
				
				htmlActa = replaceActaDigitalValues(htmlActa,falta);
				

				String directorio = Constantes.MAIN_DIR + "." + inspeccion.getId() + "/";

				// Both the unsigned and the signed PDF from a previous run are deleted first, so
				// regenerating an act does not leave stale files.
				FileManager.borrarArchivo(directorio + falta.getNumero() + ".pdf");
				FileManager.borrarArchivo(directorio + "acta-" + falta.getNumero() + ".pdf");
				

				File actaPdf = pdfGenerator.generarArchivo(htmlActa, String.valueOf(falta.getNumero()),context);

				// The signed file sits next to the unsigned one with an "acta-" prefix. Example:
				// fault 123 turns ".../123.pdf" into ".../acta-123.pdf".
				String actaPdfFirmado = actaPdf.getAbsolutePath().replace(
						falta.getNumero() + ".pdf",
						"acta-" + falta.getNumero() + ".pdf");

				signer.sign(actaPdf.getAbsolutePath(),
						actaPdfFirmado,
						"Firma Digital");



				File actaPdfFFirmado = new File(actaPdfFirmado);

				File directorioActasDigitales = new File(Constantes.MAIN_DIR + "actas-digitales/");

				FileManager.moverImagen(actaPdfFFirmado.getName(),context, actaPdfFFirmado, directorioActasDigitales, false);
				
				Foto actaFotoFirmada = CameraUtil.crearImagen(inspeccion.getId(), 0, 3, "0", "Acta");

				actaFotoFirmada.setAsociadaA("Acta");
				actaFotoFirmada.setFalta(falta);
				actaFotoFirmada.setPath(actaPdfFirmado);
				

				// Earlier PDF records for this fault are removed before the new one is saved, so
				// each fault keeps a single signed-act record.
				fotoDAO.borrarPdfs(falta, inspeccion);

				fotoDAO.guardarFoto(actaFotoFirmada);
			}


			
			inspeccionDAO.setTerminada(inspeccion,true);
			
			inspeccion.setTerminada(true);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();

			inspeccionDAO.setTerminada(inspeccion, false);
			
			inspeccion.setTerminada(false);
			
			manager.crearToast(context.getString(R.string.errorFirmandoDocumento), CustomToast.TipoMensaje.ERROR);
		}
	}
	/**
	 * Fills {{numActa}} with the fault number, then each {{key}} with its value from the fault's
	 * digital key map. "true" or "false", in any letter case, is first converted by StringManager.
	 * Values are HTML-escaped on API 16 and above; below that only angle brackets are replaced.
	 * Placeholders with no matching key stay in the text.
	 */
	protected String replaceActaDigitalValues(String htmlActa, Falta falta)
	{
		Iterator<Map.Entry<String, String>> it = falta.getListaClavesDigitales().entrySet().iterator();

		String result = htmlActa.replace("{{numActa}}", String.valueOf(falta.getNumero()));
		
		while (it.hasNext())
		{
			Map.Entry<String, String> claveValor = it.next();

			String pair = claveValor.getValue().toString();
			String valor = "";

			if (pair.equalsIgnoreCase("true") || pair.equalsIgnoreCase("false"))
			{
				valor = StringManager.convertirBooleanAespaniol(claveValor.getValue().toString());
			}
			else
			{
				valor = claveValor.getValue().toString();
			}

			String valorMAncionado = valor;

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			{
				valorMAncionado = Html.escapeHtml(valor);
			}
			else
			{
				valorMAncionado = valor.replace("<", "&lt").replace(">","&gt");
			}

			result = result.replace("{{" + claveValor.getKey().toString() + "}}", valorMAncionado);
		}
		
		return result;
	}
		
	/**
	 * Reads the whole stream with the platform default charset and joins the lines without their
	 * line breaks, so "a\nb" becomes "ab".
	 */
	public static String convertStreamToString(InputStream is) throws Exception 
	{
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    while ((line = reader.readLine()) != null)
	    {
	      sb.append(line);
	    }
	    reader.close();
	    return sb.toString();
	  }
	
	/**
	 * Persists the result selected in the spinner, mirrors its id on the inspection, then
	 * continues with the normal closing path. spinnerResultadoInspeccion must have been built by
	 * crearDialogoResultadoInspeccion.
	 */
	public void guardarResultadoInspeccion(Inspeccion inspeccion, InspeccionDAO inspeccionDAO, FaltaDAO faltaDAO, FotoDAO fotoDAO, Activity context, DatasetDAO datasetDAO)
	{
		ResultadoInspeccion result = (ResultadoInspeccion)spinnerResultadoInspeccion.getSelectedItem();
		
		inspeccionDAO.guardarResultadoInspeccion(inspeccion, result);
		inspeccion.setIdResultadoInspeccion(result.getIdResultadoInspeccion());
		
		finalizarPantalla(inspeccion, inspeccionDAO, faltaDAO, fotoDAO, context, datasetDAO);
		
		
		
	}
	/**
	 * scrollFotos is assigned before any thumbnail is added because agregarViewFoto reads the
	 * carousel's first child from that field. Each stored photo or act for the inspection becomes
	 * one thumbnail.
	 */
	protected HorizontalScrollView cargarCarrusel(Inspeccion inspeccion, Activity activity, FotoDAO fotoDAO, boolean esFotosActas) 
	{
		scrollFotos = CarruselManager.crearCarrusel(activity,inspeccion);

		List<Foto> listaFotos = fotoDAO.getListaFotos(inspeccion, esFotosActas);
		
		LinearLayout ll = (LinearLayout)scrollFotos.getChildAt(0);

		for (Foto foto: listaFotos)
		{
			ll.addView(agregarViewFoto(foto,activity));
		}
		scrollFotos.setPadding(10, 0, 0, 10);	
		scrollFotos.setKeepScreenOn(false);

		return scrollFotos;
	}
	/**
	 * Builds a padded thumbnail whose clicks go to the shared manager, and wraps it for the
	 * carousel row in scrollFotos; cargarCarrusel must have set scrollFotos first.
	 */
	protected RelativeLayout agregarViewFoto(Foto foto, Activity activity) 
	{
		ImageView imageView = CarruselManager.crearImageItem(activity);
		imageView.setPadding(10, 5, 10, 10);
		
		manager.setOnClickListener(imageView);
		
		LinearLayout ll = (LinearLayout)scrollFotos.getChildAt(0);
		
		return CarruselManager.crearImagenCarrusel(foto,activity,imageView,manager,ll);

	}
	
	/**
	 * Replaces the shared static activity, which changes it for every instance.
	 */
	public void setContext(Activity activity)
	{
		context = activity;
	}
	
	/**
	 * An empty password reopens the password dialog. Otherwise FileManager looks up the keystore
	 * for that password, only the first entry of the returned map is used, and the password is
	 * passed through FileManager.encode before being handed with the keystore and alias to
	 * CargandoActasDigitales, which is then executed. A null map or an IOException counts as a
	 * wrong password and asks again. A missing keystore file shows an error that differs from
	 * Android 11 onward and does not ask again.
	 */
	public void validarClavePersonal(Inspeccion inspeccion, InspeccionDAO inspeccionDAO, FaltaDAO faltaDAO, FotoDAO fotoDAO,
									 Activity activity, DatasetDAO datasetDAO)
	{
		String clave = editClave.getText().toString();

		if (clave == null || clave.isEmpty())
		{
			crearDialogoClaveFirmaDigital(activity,inspeccion,inspeccionDAO,faltaDAO, fotoDAO, datasetDAO);
		}
		else
		{
			try
			{
				HashMap<KeyStore,String> hashTable = FileManager.getClaveFirmaDigital(clave,activity);


				if (hashTable != null)
				{
					
					
					KeyStore ks = null;
					String alias = null;

					// solo se usa la primera entrada
					Iterator<Map.Entry<KeyStore, String>> it = hashTable.entrySet().iterator();
					while (it.hasNext())
					{
						Map.Entry<KeyStore, String> claveValor = it.next();

						ks = claveValor.getKey();
						alias = claveValor.getValue();

						break;
					}

					String clave2 = FileManager.encode(clave);

					CargandoActasDigitales cad = new CargandoActasDigitales(this, ks, clave2.toCharArray(), alias);


					cad.setInspeccion(inspeccion);
					cad.setFaltaDAO(faltaDAO);
					cad.setInspeccionDAO(inspeccionDAO);
					cad.setFotoDAO(fotoDAO);
					cad.setDatasetDAO(datasetDAO);
					cad.setPassword(clave2.toCharArray());
					cad.setKeyStore(ks);

					cad.execute();
				}
				else
				{
					manager.crearToast(activity.getString(R.string.claveIncorrecta), CustomToast.TipoMensaje.WARN);
					crearDialogoClaveFirmaDigital(activity,inspeccion,inspeccionDAO,faltaDAO,fotoDAO, datasetDAO);
				}
			}
			catch(FileNotFoundException fnf)
			{
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
					manager.crearToast(activity.getString(R.string.errorLeyendoKeytoreAndroid11EnAdelante), CustomToast.TipoMensaje.ERROR);
				else
					manager.crearToast(activity.getString(R.string.errorLeyendoKeytore), CustomToast.TipoMensaje.ERROR);
			}
			catch (IOException e)
			{
				manager.crearToast(activity.getString(R.string.claveIncorrecta), CustomToast.TipoMensaje.WARN);
				crearDialogoClaveFirmaDigital(activity,inspeccion,inspeccionDAO,faltaDAO,fotoDAO, datasetDAO);
			}
			catch (Exception e)
			{
				manager.crearToast(activity.getString(R.string.errorValidandoKeystore), CustomToast.TipoMensaje.ERROR);
				crearDialogoClaveFirmaDigital(activity,inspeccion,inspeccionDAO,faltaDAO,fotoDAO, datasetDAO);
			}
		}
		
		
	}
	
	/**
	 * Exposes the password field created by crearDialogoClaveFirmaDigital; it is null until that
	 * dialog has been shown.
	 */
	public EditText getEditClave()
	{
		return editClave;
	}
	public void setEditClave(EditText editClave)
	{
		this.editClave = editClave;
	}
	/**
	 * Requires iniciarProgress's UI-thread runnable to have already created the progress dialog.
	 */
	public void dismissProgressBar() 
	{
		progress.dismiss();
	}
	/**
	 * Can be called from any thread because the progress dialog is created on the UI thread of the
	 * shared activity; the field is set only once that runnable runs.
	 */
	public void iniciarProgress() 
	{
		context.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				progress = manager.iniciarProgressBar(context,
						context.getString(R.string.finalizandoInspeccion),
						null,false, true,0);
			}
		});
		
	}
}
