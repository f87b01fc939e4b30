package gob.agc.pantallaCheckList;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.CarruselManager;
import gob.agc.clases.Categoria;
import gob.agc.clases.CustomTokenizer;
import gob.agc.clases.Dataset;
import gob.agc.clases.Foto;
import gob.agc.clases.GeneradorTipoRespuesta;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Opcion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.Respuesta;
import gob.agc.clases.StringManager;
import gob.agc.clases.TipoRespuesta;
import gob.agc.excepciones.TipoRespuestaInvalidoException;
import gob.agc.sql.DatasetDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.PreguntaDAO;
import gob.agc.sql.RespuestaDAO;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Builds the checklist screen, either one question at a time or a whole category as a list,
 * restores saved answers and wires input views to pantallaManager.
 */
public class CheckListLogica extends PantallaLogica{

	/**
	 * Static, so these are shared by every instance and hold the last values set.
	 */
	private static Activity context;
	private static CheckListManager pantallaManager;
	private Inspeccion inspeccion;
	private RespuestaDAO respuestaDAO;
	private PreguntaDAO preguntaDAO;
	private DatasetDAO datasetDAO;
	private FotoDAO fotoDAO;

	/**
	 * Restores a stored answer into the views already on screen, choosing the widget by answer
	 * type. A null answer does nothing.
	 */
	private void cargarRespuestas(Pregunta pregunta, Respuesta respuesta) {
		if(respuesta!=null){
			List<Opcion> listaOpcionesRespuesta = respuesta.getOpcionesRespuestas();
			if(esSpinner(pregunta)){
				Spinner spinner = (Spinner) context.findViewById(pregunta.getIdPregunta());
				ArrayAdapter<Opcion> adapter = (ArrayAdapter<Opcion>) spinner.getAdapter();
				// The break only leaves the inner loop. If several answered options are in the
				// adapter, the last one in adapter order stays selected.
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
					// Boxes are only ever checked here. Options not marked as answers keep
					// whatever state they were created with.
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
				int resultado=-1;
				if(respuesta.getDescripcion().equalsIgnoreCase("False")){
					resultado = 2222;
				}else if(respuesta.getDescripcion().equalsIgnoreCase("True")){
					resultado = 1111;
				}
				RadioGroup radioGroup = (RadioGroup) context.findViewById(pregunta.getIdPregunta());
				// RadioGroup.check takes a child view id, so 2222 and 1111 are looked up as ids.
				// When the description is neither True nor False, -1 is passed, which clears the
				// selection.
				radioGroup.check(resultado);
		} else if (esEdit(pregunta)) {
				EditText editText;
				// An empty stored description leaves the field untouched, so its generated content
				// stays.
				if (!respuesta.getDescripcion().isEmpty()) {
					editText = (EditText) context.findViewById(pregunta.getIdPregunta());
					editText.setText(respuesta.getDescripcion());
				}
			} else if (esFecha(pregunta) || esHora(pregunta)) {
				// Unlike the edit case, an empty stored description replaces the generated date or
				// time text.
				EditText editText = (EditText) context.findViewById(pregunta.getIdPregunta());
				editText.setText(respuesta.getDescripcion());
			} else if (esDataset(pregunta)) {
				AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) context.findViewById(pregunta.getIdPregunta());
				ListAdapter listAdapter = autoCompleteTextView.getAdapter();
				Dataset dataset;
				// A single dataset answer uses only its first option. An empty or null option list
				// leaves the field as generated.
				if (listaOpcionesRespuesta!=null && !listaOpcionesRespuesta.isEmpty()) {
					dataset = getDataset(listAdapter,new Dataset(listaOpcionesRespuesta.get(0).getId()));
					autoCompleteTextView.setText(dataset.getValor());
				}
			} else if (esDatasetMultiple(pregunta)) {
				MultiAutoCompleteTextView autoCompleteTextView = (MultiAutoCompleteTextView) context.findViewById(pregunta.getIdPregunta());
				ListAdapter listAdapter = autoCompleteTextView.getAdapter();
				StringBuilder stringBuilder = new StringBuilder();
				// The token is appended after every value, including the last. Two options give
				// value1, token, value2, token.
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

	private boolean esDataset(Pregunta pregunta) {
		TipoRespuesta tipoRespuesta = pregunta.getTipoRespuesta();

		// A type fetched from the DAO is not stored on the question, so each call without a type
		// repeats the query.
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
	 * Lays out every shown question of the category as a row with its answer widget and file icon.
	 * It then restores answers and attaches listeners in a second pass.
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
			// Only shown questions advance the counter, so shading alternates across displayed
			// rows: the 1st, 3rd and 5th displayed rows get the color.
			if (cantidadPregunta%2!=0) {
				layoutItemIntegral.setBackgroundColor(colorFondoItemPar);
			}
			
			TextView textView = (TextView)view.findViewById(R.id.preguntaCategoriaIntegral);
			textView.setText(preguntaIngtegral.getDescripcion());
			LinearLayout layoutOpcionRespuesta = (LinearLayout)view.findViewById(R.id.layoutOpcionRespuestaIntegral);
			try {
				preguntaIngtegral.layoutContenidoOpciones = layoutOpcionRespuesta;
				if (esFecha(preguntaIngtegral)) {
					// The current date or time is set as the default before the widget is
					// generated. cargarRespuestas later replaces it when an answer is stored.
					preguntaIngtegral.setValorPorDefault(StringManager.getStringFromFecha(new GregorianCalendar(), '/', false));
				} else if (esHora(preguntaIngtegral)) {
					preguntaIngtegral.setValorPorDefault(StringManager.getStringFromHora(new GregorianCalendar()));
				}

				GeneradorTipoRespuesta.generarTipoRespuesta(context,preguntaIngtegral,layoutOpcionRespuesta,this,true);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(radioIcono, radioIcono);
				
				layoutParams.setMargins(4, 4, 4, 4);
				//Crea el icono de archivos de la pregunta.
				ImageButton imgItemCategoriaIntegral = new ImageButton(context);
				if (preguntaIngtegral.isRequiereFoto()) {
					imgItemCategoriaIntegral.setBackgroundDrawable(drawableIconoBackgroundRequired);
				} else {
					imgItemCategoriaIntegral.setBackgroundDrawable(drawableIconoBackgroundNormal);
				}

				// This runs one photo-count query per shown question.
				if (fotoDAO.getCantidadFotos(preguntaIngtegral, categoria, inspeccion)>0) {
					imgItemCategoriaIntegral.setImageDrawable(drawableIconoImagenTieneArchivo);
				} else {
					imgItemCategoriaIntegral.setImageDrawable(drawableIconoImagenSinArchivo);
				}

				imgItemCategoriaIntegral.setTag(preguntaIngtegral);
				// Every file icon shares id 6. The tag is the only value on the button that
				// identifies its question.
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
		// Answers are restored only after this call, because cargarRespuestas finds views through
		// Activity.findViewById, which only searches views already in the activity's hierarchy.
		pantallaManager.cargarTipoRespuesta(layoutCategoriaIntegral);
		//Carga las respuestas guardadas y asigna los listeners de cada pregunta visible.
		for (Pregunta preguntaIngtegral: categoria.getListaPreguntas()) {
			if (preguntaIngtegral.mostrar()) {
				Respuesta respuestaPregunta = respuestaDAO.getRespuesta(preguntaIngtegral,categoria,inspeccion);
				// Saved answers are applied before any listener below is attached, so the
				// setChecked and setText calls made here do not fire those listeners.
				cargarRespuestas(preguntaIngtegral, respuestaPregunta);
			if (preguntaIngtegral.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("UbicacionGeografica")) {
				// getChildAt(0) is the widget built by generarTipoRespuesta. The file icon is
				// appended last, so it never takes position 0.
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
				// The listener is invoked once by hand right after it is attached, so it runs for
				// the state restored by cargarRespuestas without a user change.
				pantallaManager.getListener().onCheckedChanged(radioGroup, 0);
			} else if (esCheckbox(preguntaIngtegral)) {
				LinearLayout linearLayoutCheckBoxes = (LinearLayout)preguntaIngtegral.layoutContenidoOpciones.getChildAt(0);
				// Every child of this layout is cast to CheckBox. Any other child type throws
				// ClassCastException.
				for (int j=0;j<linearLayoutCheckBoxes.getChildCount();j++) {
					CheckBox checkBox = (CheckBox)linearLayoutCheckBoxes.getChildAt(j);
					pantallaManager.setOnClickListener(checkBox);
				}
			}
			}
  		}
	}
	
	/**
	 * Builds the single-question screen: header, scrollable answer widget, photo carousel and,
	 * except for photo questions, the camera and attach buttons.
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

			// The carousel goes at index 1, under the scroll view at index 0.
			layoutContenido.addView(cargarCarrusel(pregunta, categoria, inspeccion, context), 1);
			layoutContenidoRelativo.addView(layoutContenido, 0);
			// Photo questions get no camera or attach buttons.
			if(!esFotografia(pregunta)){
				LinearLayout botonera = cargarBotonera(pregunta);
				botonera.setKeepScreenOn(false);
				// As the later child of the RelativeLayout, the button column is drawn over the
				// content.
				layoutContenidoRelativo.addView(botonera,1);
			}
			//Agrego el contenido de la pregunta junto con la botonera
			layoutVertical.addView(layoutContenidoRelativo, 1);
			pantallaManager.cargarTipoRespuesta(layoutVertical);
		} catch (TipoRespuestaInvalidoException e) {
			// On an invalid type, the rest of this screen build is skipped and only a log entry
			// remains.
			Log.i(e.getMessage(), e.getMessage());
		}
	}

	private boolean esCodigoQr(Pregunta pregunta) {
		return pregunta.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("QR");
	}

	/**
	 * Wraps the question's carousel with its stored photos. The degrade background is applied only
	 * when at least one photo exists.
	 */
	private LinearLayout cargarCarrusel(Pregunta pregunta, Categoria categoria, Inspeccion inspeccion, Activity context) {
		HorizontalScrollView scrollViewImagenes = CarruselManager.crearCarrusel(context,pregunta);
		LinearLayout layout = crearLayout(LinearLayout.VERTICAL,LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		// The id is the decimal text "22" followed by the question id, so question 37 gives 2237.
		// Ids of 8 or more digits push the result past Integer.MAX_VALUE (2147483647), and a
		// negative id yields text like "22-5"; parseInt throws in both cases.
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

		if(!listaFotos.isEmpty()){
			layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_archivos_degrade));
		}

		return layout;
	}

	/**
	 * Right-aligned, vertically centered column holding the camera button and, when allowed, the
	 * attach button.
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
		// Both buttons are built and get a click listener, but the attach button is shown only
		// when the question permits attachments.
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
	
	private ImageButton setearIconoCamara(Pregunta pregunta, int tipo) {
		ImageButton imgButton = new ImageButton(context);
		if (pregunta.isRequiereFoto()) {
			imgButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_flipper_background_requerido));
		} else {
			imgButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_flipper_background));
		}
		// Camera and attach buttons are told apart by ids 15 and 16. Any other tipo leaves the
		// button with no id and no image.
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
	
	private RelativeLayout agregarViewFoto(Foto foto, LinearLayout layoutPadre) {
		ImageView imgViewFoto = CarruselManager.crearImageItem(context);
		imgViewFoto.setPadding(10, 5, 10, 3);
		pantallaManager.setOnClickListener(imgViewFoto);
		return CarruselManager.crearImagenCarrusel(foto, context,imgViewFoto,pantallaManager, layoutPadre);
	}
	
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
	
	private void setearAutocompleteAdapterDataset(LinearLayout layout, Pregunta pregunta) {
		List<Dataset> listaDatasets = datasetDAO.getDataSet(pregunta);
		DatasetAdapter dataAdapter = new DatasetAdapter(context, R.layout.dataset_layout, listaDatasets);
		setAutocompleteData(pregunta, dataAdapter, layout);
	}
	
	private void setAutocompleteData( Pregunta pregunta, DatasetAdapter dataAdapter, LinearLayout layout) {
		// This comparison is case-sensitive, while esDataset ignores case. Any type other than
		// exactly "Dataset" is cast to MultiAutoCompleteTextView.
		if(pregunta.getTipoRespuesta().getTipoRespuesta().equals("Dataset")){
			// The search runs under the given layout, so it finds the view before the layout is
			// attached to the activity.
			AutoCompleteTextView autoCompleteDataset = (AutoCompleteTextView) layout.findViewById( pregunta.getIdPregunta());
			autoCompleteDataset.setAdapter(dataAdapter);
		} else {
			MultiAutoCompleteTextView  autoCompleteDataset = (MultiAutoCompleteTextView)layout.findViewById( pregunta.getIdPregunta());
			autoCompleteDataset.setAdapter(dataAdapter);
		}
	}

	/**
	 * Gravity is always centered horizontally and aligned to the top.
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
	 * Full width with a fixed height of 100 pixels.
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
	 * With fill viewport, content shorter than the scroll view is stretched to fill it.
	 */
	private ScrollView crearScrollView() {
		ScrollView scrollView = new ScrollView(context);
		scrollView.setFillViewport(true);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
		scrollView.setLayoutParams(layoutParams);
		scrollView.setFillViewport(true);
		return scrollView;
	}

	private LinearLayout crearLayoutContenidoPregunta(int orientacion, int width, int height, int gravityVertical) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(orientacion);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height,1.0f);
		// A fully transparent background, so the parent's color shows through.
		linearLayout.setBackgroundColor(0x00000000);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setGravity(gravityVertical | Gravity.CENTER_HORIZONTAL);
		return linearLayout;
	}
}
