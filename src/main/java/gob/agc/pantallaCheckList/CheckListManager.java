/*
 * Owns the checklist screen's widgets and wires them to the shared CheckListListener and
 * CheckListListenerListView. The widgets are the ViewFlipper holding one layout per question, the
 * question list, the category title and the obligatory-answer progress bar. The constructor looks
 * views up in the activity, so it must run after setContentView. Navigation methods set slide
 * animations and then move the flipper by position or by one step.
 */
package gob.agc.pantallaCheckList;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import gob.agc.abstractas.PantallaManager;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Pregunta;
import gob.agc.faltas.FaltasActivity;

import me.grantland.widget.AutofitTextView;

public class CheckListManager extends PantallaManager {

	private ListView listViewPregunta;
	private ViewFlipper flipper;
	private FragmentActivity activity;
	private ListViewPreguntasFragment listViewPreguntasFragment;
	private CheckListDetallePreguntaFragment checkListDetallePreguntas;
	private CheckListListenerListView listenerListView;
	private CheckListListener listener;
	private AutofitTextView textViewCategoria;
	private ProgressBar progressBarObligatorias;
	
	public CheckListManager(FragmentActivity checkListActivity,CheckListListener listener, CheckListListenerListView listenerListView) {
		super(checkListActivity, listener);
		activity = checkListActivity;
		this.listenerListView = listenerListView;
		this.listener = listener;
		
		listViewPreguntasFragment = (ListViewPreguntasFragment) activity.getSupportFragmentManager().findFragmentById(R.id.listFragment);
		checkListDetallePreguntas = (CheckListDetallePreguntaFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detailFragment);
		
		flipper = (ViewFlipper) activity.findViewById(R.id.view_flipper);
		
		ImageView fachadas = (ImageView) activity.findViewById(R.id.botonFachada);
		// The facade button shares the click listener, which routes it by its resource id to the
		// facade dialog.
		fachadas.setOnClickListener(listener);
		textViewCategoria = (AutofitTextView) activity.findViewById(R.id.textViewCategoria);
		listViewPregunta = (ListView) activity.findViewById(R.id.listViewPregunta);
		
		visibilizarLayoutDescripcion();
		// Sets progressBarObligatorias, which setCantidadObligatorias and setProgress later depend
		// on.
		iniciarProgressBar();
		setOnItemClickListenerListView(listViewPregunta);
	}

	private void visibilizarLayoutDescripcion() {
		LinearLayout layoutDescripcion = (LinearLayout) activity.findViewById(R.id.layoutDescripcion);
		layoutDescripcion.setVisibility(View.VISIBLE);
	}

	public CheckListListener getListener() {
		return listener;
	}

	public void setListener(CheckListListener listener) {
		this.listener = listener;
	}

	public void setTextoCategoria(String nombre) {
		textViewCategoria.setText(nombre);
	}

	private void iniciarProgressBar() {
		progressBarObligatorias = (ProgressBar) activity.findViewById(R.id.progressBarObligatorias);
		progressBarObligatorias.setProgress(0);
	}

	/** CREA LA UI DE CADA TIPO DE PREGUNTA **/
	public void cargarTipoRespuesta(LinearLayout layout) {
		flipper.setVisibility(View.GONE);
				
		// Appending at the end makes each question's flipper position equal to its load order.
		flipper.addView(layout);
		flipper.setVisibility(View.VISIBLE);
	}
	
	public void cargarTipoRespuesta(LinearLayout layout, int index) {

		// Inserting at index shifts later children up by one, which moves the positions used by
		// setPregunta and esUltimaPregunta.
		flipper.addView(layout, index);
	}

	public void setOnItemClickListenerListView(ListView list){
		list.setOnItemClickListener(listenerListView);
		list.setOnItemLongClickListener(listenerListView);
	}
	public void setOnItemSelectedListener(Spinner spinner){
		spinner.setOnItemSelectedListener(listener);
	}

	public void setOnCheckedChange(RadioGroup radioGroup) {
		radioGroup.setOnCheckedChangeListener(listener);
	}

	public void limpiarPantalla(Activity context) {
		if(flipper.getChildCount()>0){
			// Clears the flipper, resets the displayed child and requests a new layout pass.
			flipper.removeAllViews();
		}
	}

	public void finChecklist(Inspeccion i) {
		Intent nuevoIntent = new Intent(activity, FaltasActivity.class);
		// Only the inspection id is passed, under the key "inspeccion", and finish then removes
		// this screen from the back stack.
		nuevoIntent.putExtra("inspeccion", i.getId());
		activity.startActivity(nuevoIntent);
		activity.finish();
	}

	public void setPregunta(int pos, boolean desplazamiento) {
		// True slides the new question in from the right and false from the left, and the
		// animations are set before setDisplayedChild so that it uses them.
		if (desplazamiento){
			flipper.setInAnimation(activity, R.anim.in_from_right);
			flipper.setOutAnimation(activity, R.anim.out_to_left);
		}else{
			flipper.setInAnimation(activity, R.anim.in_from_left);
			flipper.setOutAnimation(activity, R.anim.out_to_right);
		}
		flipper.setDisplayedChild(pos);
	}

	public boolean esPrimeraPregunta() {
		
		return flipper.getDisplayedChild()==0;
	}

	public void retrocederViewFlipper() {
		flipper.setInAnimation(activity, R.anim.in_from_left);
		flipper.setOutAnimation(activity, R.anim.out_to_right);
		flipper.showPrevious();
	}

	public void avanzarViewFlipper() {
		flipper.setInAnimation(activity, R.anim.in_from_right);
		flipper.setOutAnimation(activity, R.anim.out_to_left);
		flipper.showNext();
	}

	public boolean esUltimaPregunta(int cantidadPreguntas) {
		// The displayed index is compared with the count directly, so with 10 questions this is
		// true only when the child at index 10 is shown.
		return (flipper.getDisplayedChild()==cantidadPreguntas);
	}

	public ListView getListViewPreguntas() {
		return listViewPregunta;
	}

	public void setCantidadObligatorias(int cantidadObligatorias) {
		// The bar's maximum becomes the obligatory count, so with a max of 8, setProgress(4) fills
		// half the bar.
		progressBarObligatorias.setMax(cantidadObligatorias);
		progressBarObligatorias.setVisibility(View.VISIBLE);
	}

	public void setProgress(int cantidadRespuestasCorrectas) {
		progressBarObligatorias.setProgress(cantidadRespuestasCorrectas);
	}

	@Override
	public void setOnClickListener(View v) {
		v.setOnClickListener(listener);
		
	}

	public void setOnFocusChange(View v) {
		v.setOnFocusChangeListener(listener);
		
	}

	public void setListener(ImageView respuesta) {
		respuesta.setOnClickListener(listener);
	}

	public void habilitarBoton(View v, boolean habilitar) {
		// Setting both flags means a disabled view neither looks active nor takes clicks.
		v.setEnabled(habilitar);
		v.setClickable(habilitar);
	}

	public void setOnLayoutChanged(ListView textViewPregunta) {
		// Any layout change of the list makes the listener dismiss the progress dialog.
		textViewPregunta.addOnLayoutChangeListener(listener);
	}

	public void eliminarView(int initialPos) {
		flipper.removeViewAt(initialPos);
		
	}

	public EditText getEditText(int i) {
		// Searches the whole activity view tree and returns null when the id is not found, which
		// requestFocus tolerates.
		EditText editText= (EditText) activity.findViewById(i);
		return editText;
	}

	public void requestFocus(EditText nextEditText) {
		if(nextEditText!=null){
			nextEditText.requestFocus();
		}
	}

	public void setTextChangeListener(EditText editText, Pregunta pregunta) {
		// When text changes, the listener finds the question through the focused view's tag.
		editText.addTextChangedListener(listener);
		
	}
}
