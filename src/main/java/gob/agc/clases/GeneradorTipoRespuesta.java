/*
 * Builds the Android input widget for a question's answer type and appends it to a caller-supplied
 * LinearLayout. generarTipoRespuesta reads the type string from the question's TipoRespuesta and
 * matches it case-insensitively. It then dispatches to one private builder per type, or throws
 * TipoRespuestaInvalidoException. Most builders give the view the question's id and tag it with
 * the Pregunta, apply the question's default value, and size it by isCategoriaIntegral. When that
 * flag is true, options lie in a horizontal row of fixed-width cells with alternating grey
 * backgrounds instead of a centered vertical stack.
 */
package gob.agc.clases;

import android.app.ActionBar;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Scroller;
import android.widget.Spinner;
import android.widget.TextView;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.excepciones.TipoRespuestaInvalidoException;
import gob.agc.pantallaCheckList.R;

import java.util.ArrayList;
import java.util.List;

public class GeneradorTipoRespuesta {

	/**
	 * Pixel width of each option cell in the compact isCategoriaIntegral layout, used by
	 * generarCheck and generarRadio. It is public, static and not final, so a change affects every
	 * widget built afterwards.
	 */
	public static int OPCION_CATEGORIA_INTEGRAL_WIDTH=190;
	
	/**
	 * Returns the same layout it was given, after exactly one widget group is added. The Selector,
	 * Dataset, DatasetMultiple, Hora, UbicacionGeografica, Fotografia and QR builders ignore
	 * isCategoriaIntegral. A null type string fails at the first equalsIgnoreCase call, before any
	 * widget is added.
	 */
	public static LinearLayout generarTipoRespuesta(Context contexto,Pregunta pregunta, LinearLayout layout,PantallaLogica pantallaLogica, boolean isCategoriaIntegral) throws TipoRespuestaInvalidoException {

		TipoRespuesta tipo = pregunta.getTipoRespuesta();
		List<Opcion> listaOpciones = tipo.getListaOpciones();
		String tipoRespuesta = tipo.getTipoRespuesta();
		if (tipoRespuesta.equalsIgnoreCase("Radio")) {
			generarRadio(listaOpciones, contexto, pregunta, layout,isCategoriaIntegral);
		} else if (tipoRespuesta.equalsIgnoreCase("Multiple")) {
			generarCheck(listaOpciones, contexto, layout, pregunta,isCategoriaIntegral);
		} else if (tipoRespuesta.equalsIgnoreCase("Booleano")) {
			// A boolean question has no stored options, so it gets two synthetic ones. Their ids,
			// 1111 and 2222, are the same values generarRadio maps from a "true" or "false"
			// default.
			List<Opcion> opciones = new ArrayList<Opcion>();
			opciones.add(new Opcion(1111, "Si"));
			opciones.add(new Opcion(2222, "No"));
			generarRadio(opciones, contexto, pregunta, layout,isCategoriaIntegral);
		} else if (tipoRespuesta.equalsIgnoreCase("Texto")) {
			generarEditText(contexto, layout, pregunta, pantallaLogica,isCategoriaIntegral);
		} else if (tipoRespuesta.equalsIgnoreCase("Selector")) {
			generarSpinner(listaOpciones, contexto, layout, pregunta);
		} else if (tipoRespuesta.equalsIgnoreCase("Numero")) {
			generarNumber(contexto, layout, pregunta,isCategoriaIntegral);
		} else if (tipoRespuesta.equalsIgnoreCase("Decimal")) {
			generarDecimal(contexto, layout, pregunta,isCategoriaIntegral);
		} else if (tipoRespuesta.equalsIgnoreCase("Parrafo")) {
			generarTextArea(contexto, layout, pregunta, pantallaLogica,isCategoriaIntegral);
		} else if (tipoRespuesta.equalsIgnoreCase("Dataset")) {
			generarAutoCompleteTextView(contexto, layout,pregunta.getIdPregunta());
		} else if (tipoRespuesta.equalsIgnoreCase("DatasetMultiple")) {
			generarMultipleAutoCompleteTextView(contexto, layout,pregunta.getIdPregunta());
		} else if (tipoRespuesta.equalsIgnoreCase("Fecha")) {
			generarDatePicker(contexto, layout, pregunta,isCategoriaIntegral);
		} else if (tipoRespuesta.equalsIgnoreCase("Hora")) {
			generarTimePicker(contexto, layout, pregunta);
		} else if (tipoRespuesta.equalsIgnoreCase("UbicacionGeografica")) {
			generarUbicacionGeografica(contexto, layout, pregunta);
		} else if (tipoRespuesta.equalsIgnoreCase("Fotografia")) {
			generarFotografia(contexto, layout, pregunta);
		} else if (tipoRespuesta.equalsIgnoreCase("QR")) {
			generarEscanerQr(contexto,layout,pregunta);
		} else {
			// An unknown type adds nothing to the layout before the exception leaves the method.
			throw new TipoRespuestaInvalidoException();
		}
		return layout;
	}

	
	/**
	 * The button and label get the constant ids 27 and 28 rather than the question id, and neither
	 * is tagged with the question. The label starts with no text.
	 */
	private static void generarEscanerQr(Context contexto,LinearLayout layout, Pregunta pregunta) {
		Button boton=new Button(contexto);
		boton.setId(27);
		boton.setGravity(Gravity.CENTER);
		boton.setText(contexto.getString(R.string.cargarCodigoQr));
		boton.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		
		TextView label=new TextView(contexto);
		label.setTextSize(25);
		label.setPadding(0, 30, 0, 0);
		label.setGravity(Gravity.CENTER);
		label.setId(28);
		
		
		
		layout.addView(boton);
		layout.addView(label);
	}


	private static void generarFotografia(Context contexto,LinearLayout layout, Pregunta pregunta) {
		
		// Constant id 26 and, unlike the QR button, a tag holding the question, so the view can be
		// traced back to its Pregunta.
		Button lb=new Button(contexto);
		lb.setId(26);
		lb.setGravity(Gravity.CENTER);
		lb.setText(contexto.getString(R.string.sacarFoto));
		lb.setTag(pregunta);
		lb.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		
		layout.addView(lb);
		
	}



	private static void generarUbicacionGeografica( Context contexto,	LinearLayout layout, Pregunta pregunta) {

		// Same shape as the photo button, but with constant id 20 and the location caption.
		Button lb=new Button(contexto);
		lb.setId(20);
		lb.setGravity(Gravity.CENTER);
		lb.setText(contexto.getString(R.string.cargarUbicacion));
		lb.setTag(pregunta);
		lb.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		
		layout.addView(lb);
	}


	private static void generarMultipleAutoCompleteTextView(Context context,
			LinearLayout layout, int idPregunta) {

		layout.addView(getMultipleAutoCompleteTextView(context, idPregunta));
		
	}


	private static MultiAutoCompleteTextView getMultipleAutoCompleteTextView(Context context, int idPregunta) {

		MultiAutoCompleteTextView multiAutoCompleteTextView = new MultiAutoCompleteTextView(context);
		multiAutoCompleteTextView.setId(idPregunta);
		// The tokenizer lets the field hold several comma-separated-style entries. No adapter is
		// set here, and without one the view shows no suggestions.
		multiAutoCompleteTextView.setTokenizer(new CustomTokenizer());
		
		multiAutoCompleteTextView.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		
		return multiAutoCompleteTextView;
		
	}


	/**
	 * Starts from the shared getEditText, then overrides its ems and width. The flag therefore has
	 * no lasting effect here: ems ends at 80 and width at 280 px in both modes.
	 */
	private static void generarDecimal(Context context, LinearLayout layout,
			Pregunta pregunta, boolean isCategoriaIntegral) {

		EditText editText=getEditText(context,pregunta,isCategoriaIntegral);
		// setRawInputType changes only the keyboard offered (digits, sign, decimal point). Unlike
		// setInputType, it installs no key listener that restricts what the text can contain.
		editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		editText.setGravity(Gravity.CENTER);
		editText.setTextSize(25);
		editText.setEms(80);
		
		editText.setLayoutParams(new ActionBar.LayoutParams(280, ActionBar.LayoutParams.WRAP_CONTENT));
		
		layout.addView(editText);
		
	}


	/**
	 * Builds a date field directly rather than through getEditText. The default is applied only
	 * when it is non-empty, and the width is always 250 px. Only ems depends on the flag: 25 when
	 * compact, 80 otherwise.
	 */
	private static void generarDatePicker(Context contexto,LinearLayout layout,Pregunta pregunta,boolean isCategoriaIntegral) {

		EditText editText=new EditText(contexto);
		// A non-focusable field cannot be typed into, so its text only changes when code sets it.
		editText.setFocusable(false);
		editText.setId(pregunta.getIdPregunta());
		editText.setGravity(Gravity.CENTER);
		editText.setTextSize(25);
		if (isCategoriaIntegral){
			editText.setEms(25);
		}else{
			editText.setEms(80);
		}
		editText.setTag(pregunta);

		// Colocar el default de la pregunta
		if ( pregunta.getValorPorDefault() != null && !pregunta.getValorPorDefault().isEmpty() ) {
			editText.setText(pregunta.getValorPorDefault());
		}
		
		editText.setLayoutParams(new ActionBar.LayoutParams(250, ActionBar.LayoutParams.WRAP_CONTENT));
		layout.addView(editText);
				
	}


	/**
	 * Same as the date field, but ems is always 80 and the width is always 500 px.
	 */
	private static void generarTimePicker(Context contexto,	LinearLayout layout, Pregunta pregunta) {

		EditText editText=new EditText(contexto);
		editText.setFocusable(false);
		editText.setId(pregunta.getIdPregunta());
		editText.setGravity(Gravity.CENTER);
		editText.setTextSize(25);
		editText.setEms(80);
		editText.setTag(pregunta);

		// Colocar el default de la pregunta
		if ( pregunta.getValorPorDefault() != null && !pregunta.getValorPorDefault().isEmpty() ) {
			editText.setText(pregunta.getValorPorDefault());
		}
				
		editText.setLayoutParams(new ActionBar.LayoutParams(500, ActionBar.LayoutParams.WRAP_CONTENT));		
		layout.addView(editText);
		
	}


	private static void generarAutoCompleteTextView(Context context,LinearLayout layout,int idPregunta) {
		
		AutoCompleteTextView autoComplete=getAutoCompleteEditText(context,idPregunta);
		layout.addView(autoComplete);
		
	}	

    /**
     * Public so other code can build a bare autocomplete field. Passing 0 skips setId and leaves
     * the view's default id, so the view is never given id 0.
     */
    public static AutoCompleteTextView getAutoCompleteEditText(Context context,int idPregunta) {
    	
    	AutoCompleteTextView autoComplete= new AutoCompleteTextView(context);
		if(idPregunta!=0)
			autoComplete.setId(idPregunta);

		autoComplete.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		
		return autoComplete;
	}


	/**
	 * Multi-line variant of the shared getEditText with a character filter. In normal mode it
	 * fills the parent in both directions. In compact mode it keeps getEditText's 500 px width and
	 * wrapped height.
	 */
	private static void generarTextArea(Context contexto, LinearLayout layout,Pregunta pregunta, PantallaLogica pantallaLogica,boolean isCategoriaIntegral) {
		
		EditText editText=getEditText(contexto,pregunta,isCategoriaIntegral);
		editText.setSingleLine(false);
		editText.setHorizontalScrollBarEnabled(false);
		editText.setTextSize(25);
		editText.setId(pregunta.getIdPregunta());
		// setFilters replaces the whole filter array, so CustomInputFilter becomes the only filter
		// on this field.
		editText.setFilters(new InputFilter[] { new CustomInputFilter(pantallaLogica,contexto) });
		if (!isCategoriaIntegral){
			editText.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
		}
        editText.setScroller( new Scroller(contexto));
        editText.setVerticalScrollBarEnabled(true);
		editText.setGravity(Gravity.START);
        editText.setVerticalFadingEdgeEnabled(true);
		layout.addView(editText);
		
	}


	/**
	 * TYPE_CLASS_NUMBER with no sign or decimal flags limits entry to unsigned digits. The 280 px
	 * width overrides whatever getEditText chose.
	 */
	private static void generarNumber(Context contexto, LinearLayout layout,Pregunta pregunta, boolean isCategoriaIntegral) {
		
		EditText editText=getEditText(contexto,pregunta,isCategoriaIntegral);		
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setGravity(Gravity.CENTER);
		editText.setTextSize(25);
		editText.setEms(80);
		
		editText.setLayoutParams(new ActionBar.LayoutParams(280, ActionBar.LayoutParams.WRAP_CONTENT));
		
		layout.addView(editText);
	}

	
	/**
	 * The ArrayAdapter renders each Opcion through its toString. The default value is an option id
	 * rather than a position.
	 */
	private static void generarSpinner(List<Opcion> listaOpciones,
			Context contexto, LinearLayout layout, Pregunta pregunta) {
		Spinner spinner = new Spinner(contexto);
		spinner.setId(pregunta.getIdPregunta());

		ArrayAdapter<Opcion> dataAdapter = new ArrayAdapter<Opcion>(contexto, R.layout.spinner_item, listaOpciones);
		spinner.setAdapter(dataAdapter);
		spinner.setGravity(Gravity.CENTER);
		spinner.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
		
		spinner.setTag(pregunta);

		layout.addView(spinner);
		
		// Colocar el default
		if ( pregunta.getValorPorDefault() != null ) {

			// An unparsable default leaves -1, so no option matches and the first entry is
			// selected. For example, options with ids 5, 7 and 9 and default "7" give position 1,
			// while "" or "x" give position 0.
			int valorPorDefault = -1;
			try {
				valorPorDefault = Integer.parseInt(pregunta.getValorPorDefault());
			} catch(Exception ex) { }
			
			int posicion = 0;
			for(int i = 0; i < listaOpciones.size(); i++ ) {
				if ( valorPorDefault == listaOpciones.get(i).getId() ) {
					posicion = i;
					break;
				}
			}
			
			spinner.setSelection(posicion);
		}
	}

	/**
	 * Public stand-alone multi-line field with no id, tag or default, showing up to 10 lines.
	 * ScrollingMovementMethod lets the user scroll its text inside the view.
	 */
	public static EditText getEditText(Context contexto){
		
	EditText editText=new EditText(contexto);
	
	editText.setTextSize(25);
	editText.setSingleLine(false);
	editText.setHorizontalScrollBarEnabled(false);
	editText.setMaxLines(10);
	editText.setTextSize(25);
	editText.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT));
    editText.setScroller( new Scroller(contexto));
    editText.setVerticalScrollBarEnabled(true);
    editText.setMovementMethod(new ScrollingMovementMethod()); // permite hacer scroll
	editText.setGravity(Gravity.START);
	
	
		return editText;
	}
	
	/**
	 * Shared base for the Texto, Numero, Decimal and Parrafo builders: it sets text size, question
	 * id, tag, default text and width. Compact mode uses 60 ems and a fixed 500 px width; normal
	 * mode fills the parent's width.
	 */
	private static EditText getEditText(Context contexto,
			Pregunta pregunta,boolean isCategoriaIntegral) {
		
		EditText editText=new EditText(contexto);
		
		
		editText.setTextSize(25);
		editText.setId(pregunta.getIdPregunta());
		editText.setTag(pregunta);
		// Colocar el default de la pregunta
		if ( pregunta.getValorPorDefault() != null ) {
			
			// Checks the question's own type, so only a question typed "Numero" has its default
			// validated by StringManager.isNumber. Any other type copies the default verbatim,
			// even an empty one.
			if ( pregunta.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("Numero") ) {
				
				try {
					
					if ( StringManager.isNumber(pregunta.getValorPorDefault()) )
						editText.setText(pregunta.getValorPorDefault());
					
				} catch ( Exception e ) {e.printStackTrace();}				
				
			} else {
				
				editText.setText(pregunta.getValorPorDefault());
				
			}
			
		}
		
		ActionBar.LayoutParams params;
		if (isCategoriaIntegral){
			editText.setEms(60);
			params = new ActionBar.LayoutParams(500, ActionBar.LayoutParams.WRAP_CONTENT);
		}else{
			params = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
		}
		editText.setLayoutParams(params);
		return editText;
		
	}


		/**
		 * Single-line field 50 px high that passes typed characters through CustomInputFilter.
		 */
		private static void generarEditText(Context contexto,LinearLayout layout,Pregunta pregunta, PantallaLogica pantallaLogica,boolean isCategoriaIntegral) {
		
		EditText editText=getEditText(contexto,pregunta,isCategoriaIntegral);
		editText.setTextSize(25);
		editText.setHeight(50);
		editText.setFilters(new InputFilter[] { new CustomInputFilter(pantallaLogica,contexto) });
		editText.setSingleLine(true);
		layout.addView(editText);
		// Sets gravity on the parent layout, which affects the placement of every child in it, not
		// just this field.
		layout.setGravity(Gravity.TOP);
	}

	/**
	 * Places one CheckBox per option inside a new inner LinearLayout. Normal mode stacks them
	 * vertically and centered; compact mode lays them in a horizontal row. Each box's id is its
	 * option's id, so a box's id identifies the chosen option.
	 */
	private static void generarCheck(List<Opcion> listaOpciones,
			Context contexto, LinearLayout layout, Pregunta pregunta,boolean isCategoriaIntegral) {
		
		LinearLayout layoutOpciones = new LinearLayout(contexto);
		ActionBar.LayoutParams params;
		if(!isCategoriaIntegral){
			layoutOpciones.setOrientation(LinearLayout.VERTICAL);
			layoutOpciones.setGravity(Gravity.CENTER);
			params = new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.FILL_PARENT);
		}else{
			layoutOpciones.setOrientation(LinearLayout.HORIZONTAL);
			layoutOpciones.setGravity(Gravity.START);
			params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
		}

		params.gravity = Gravity.CENTER;
		layoutOpciones.setLayoutParams(params);
		

		// The default holds a single option id, so at most one box is pre-checked. For example,
		// "12" checks the box whose option id is 12.
		String valorPorDefaultStr = pregunta.getValorPorDefault();
		int valorPorDefault = -1;
		// Colocar el default
		if ( valorPorDefaultStr != null && !valorPorDefaultStr.isEmpty() ) {
			try {
				valorPorDefault = Integer.parseInt(valorPorDefaultStr);
			} catch(Exception ex) { }
		}
		
		for (int i = 0; i < listaOpciones.size(); i++) {

			Opcion op = listaOpciones.get(i);
			CheckBox ch = new CheckBox(contexto);
			ch.setText(op.getDescripcion());
			ch.setGravity(Gravity.CENTER);
			ch.setId(op.getId());
			ch.setTag(pregunta);
			if (isCategoriaIntegral){
				ch.setTextSize(18);
			}else{
				ch.setTextSize(27);
			}
			
			if ( valorPorDefaultStr != null && valorPorDefault == op.getId() ) {
				
				ch.setChecked(true);
				
			}
			
			ch.setLayoutParams(params);
			int height = 15;
			if (!isCategoriaIntegral){
				ch.setPadding(40, height, 40, height);
			}else{
				ch.setPadding(14, height, 0, height);
				// Alternates two grey shades by index (even: grisCategoriaIntegral, odd:
				// grisCategoriaIntegral2) so neighbouring cells are easy to tell apart.
				if (i % 2 == 0){
					ch.setBackgroundColor(contexto.getResources().getColor(R.color.grisCategoriaIntegral));
				}else{
					ch.setBackgroundColor(contexto.getResources().getColor(R.color.grisCategoriaIntegral2));
				}
				
			}
			ActionBar.LayoutParams paramsOpcion;
			if (isCategoriaIntegral){
				// Compact cells have the fixed OPCION_CATEGORIA_INTEGRAL_WIDTH width and fill the
				// row height, so options line up as equal columns.
				paramsOpcion = new ActionBar.LayoutParams(OPCION_CATEGORIA_INTEGRAL_WIDTH, ActionBar.LayoutParams.MATCH_PARENT);
			}else{
				paramsOpcion = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
				paramsOpcion.gravity = Gravity.CENTER;
			}
			ch.setLayoutParams(paramsOpcion);
			layoutOpciones.addView(ch);
		}
		layout.addView(layoutOpciones);

	}

	
	/**
	 * The group takes the question id and each button its option id, so the group's checked id is
	 * the chosen option's id. Defaults map "true" (any case) to 1111 and "false" to 2222, matching
	 * the synthetic Booleano options. A numeric string maps to that option id; anything else
	 * selects nothing.
	 */
	public static void generarRadio(List<Opcion> opciones, Context contexto,Pregunta pregunta, LinearLayout layout, boolean isCategoriaIntegral) {
		RadioGroup radioGroup = new RadioGroup(contexto);
		radioGroup.setId(pregunta.getIdPregunta());
		radioGroup.setTag(pregunta);
		if (isCategoriaIntegral){
			radioGroup.setOrientation(LinearLayout.HORIZONTAL);
		}
		String valorPorDefault = pregunta.getValorPorDefault();
		int valorPorDefaultSeleccionado = -1;
		if ( valorPorDefault != null ) {
			
			if ( valorPorDefault.equalsIgnoreCase("true") )
				valorPorDefaultSeleccionado = 1111;
			else if ( valorPorDefault.equalsIgnoreCase("false") )
				valorPorDefaultSeleccionado = 2222;
			else {
				
				try {
					
					if ( StringManager.isNumber(valorPorDefault) )
						valorPorDefaultSeleccionado = Integer.parseInt(valorPorDefault);
					
				} catch ( Exception e ) {e.printStackTrace();}
				
			}
			
		}
		
		for (int i = 0; i < opciones.size(); i++) {
			
			ActionBar.LayoutParams params=null;
			if (isCategoriaIntegral){
				params = new ActionBar.LayoutParams(OPCION_CATEGORIA_INTEGRAL_WIDTH,ActionBar.LayoutParams.FILL_PARENT);
			}else{
				params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
			}
			
			RadioButton rb = new RadioButton(contexto);
			rb.setLayoutParams(params);
			Opcion op = opciones.get(i);
			// The button joins the group before it may be checked further down, so the group sees
			// the selection and keeps only one button checked.
			radioGroup.addView(rb);
			if (isCategoriaIntegral){
				rb.setTextSize(18);
			}else{
				rb.setTextSize(30);
			}
			rb.setText(op.getDescripcion());
			rb.setId(op.getId());
			int height = 15;
			if (!isCategoriaIntegral){
				rb.setPadding(40, height, 40, height);
			}else{
				rb.setPadding(17, height, 0, height);
				if (i % 2 == 0){
					rb.setBackgroundColor(contexto.getResources().getColor(R.color.grisCategoriaIntegral));
				}else{
					rb.setBackgroundColor(contexto.getResources().getColor(R.color.grisCategoriaIntegral2));
				}
				
			}

			rb.setGravity(Gravity.CENTER);
			
			
			// -1 means no usable default, so no button is pre-checked.
			if ( valorPorDefaultSeleccionado != -1 && op.getId() == valorPorDefaultSeleccionado ) {
				
				rb.setChecked(true);
				
			}						

		}
		
		radioGroup.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));

		layout.addView(radioGroup);

	}

}
