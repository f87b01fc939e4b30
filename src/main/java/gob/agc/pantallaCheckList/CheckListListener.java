/*
 * Receives the checklist screen's clicks, radio changes, focus changes, spinner selections, text
 * edits and layout changes, and forwards them to CheckListLogica. onClick ignores rapid taps and
 * dispatches by view id: resource ids and fixed numeric ids go to navigation, photo, file,
 * location and scan actions. Any other view opens a time or date dialog or re-evaluates the
 * current category.
 */
package gob.agc.pantallaCheckList;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import gob.agc.abstractas.PantallaListener;
import gob.agc.clases.Pregunta;
import gob.agc.excepciones.TipoRespuestaInvalidoException;
import gob.agc.interfaces.PantallaListenerInterface;

public class CheckListListener extends PantallaListener implements PantallaListenerInterface,
		RadioGroup.OnCheckedChangeListener, View.OnFocusChangeListener,
		TextWatcher {

	private CheckListLogica logica;
	private long mLastClickTime;
	private Activity context;
	private Pregunta pregunta;

	public CheckListListener(CheckListLogica checkListLogica, Activity context) {
		logica = checkListLogica;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// The previous time is read before being overwritten so the gap between taps can be
		// measured, and it is updated even for ignored taps. Taps at 0, 800 and 1900 ms give gaps
		// of 800 (ignored) and 1100 (accepted).
		long prevClickTime = mLastClickTime;
	    long currentTime = System.currentTimeMillis();
	    // Vibration happens on every tap, including ones the one-second check then ignores.
	    logica.vibrarPantalla(70);
	    mLastClickTime = currentTime;
	    if (currentTime - prevClickTime > 1000) {
			switch (v.getId()) {
			case R.id.botonAnteriorId:
				logica.setCategoriaAuxiliar();
				logica.clickAnteriorThread();
				break;
			case R.id.botonSiguienteId:
				logica.setCategoriaAuxiliar();
				logica.clickSiguienteThread();
				break;
			case 11:
				logica.seleccionArchivo((ImageView) v);
				break;
			case 20:
				logica.cargarUbicacionGeografica((Button) v);
				break;
			case 7:
				logica.borrarCalle();
				break;
			case 26:
				logica.sacarFotoButton((Button) v);
				break;
			case 10:
				logica.borrarFoto(v);
				break;
			case 15:
				logica.sacarfoto(false);
				break;
			case 16:
				logica.adjuntarArchivo(false);
				break;
			case 6:
				logica.crearDialogoAdjuntar((Pregunta) v.getTag());
				break;
			case R.id.botonFachada:
				logica.crearDialogoFachada(true);
				break;
			case 27:
				logica.iniciarEscaneo();
				break;
			default:
					// A tagged view is first checked for a time or date question, and either case
					// opens a picker. The cast assumes the tag is a Pregunta and, for the pickers,
					// that the view is an EditText.
					if(v.getTag()!=null){
						if(logica.esHora((Pregunta) v.getTag())){
							logica.crearDialogoHora((EditText) v);
						} else if (logica.esFecha((Pregunta) v.getTag())){
							logica.crearDialogoFecha((EditText) v);
						}else{
							logica.evaluarCategoriaIntegralThread(v);
						}
					}		
					else{
						logica.evaluarCategoriaIntegralThread(v);
					}

				break;
			}
	    }
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		logica.dismissProgress();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// Runs on the UI thread and saves the question tagged on whichever view has focus at that
		// moment, not on a view passed in.
		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					View current = context.getCurrentFocus();
					if(current!=null){
						Pregunta pregunta = (Pregunta) current.getTag();
						if(pregunta!=null){
							logica.guardarInformacion(pregunta);
						}
					}
				} catch (TipoRespuestaInvalidoException e) {
					// An invalid answer type is only logged, and the edited text stays in the
					// field.
					e.printStackTrace();
				}	
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Recibe el id del radio seleccionado
		if (checkedId != 0) {
			// A checkedId of 0 is skipped, and any other value, including -1 from clearing the
			// group, starts an evaluation.
			logica.evaluarCategoriaIntegralThread(group);

		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Evaluation runs on both gaining and losing focus, since hasFocus is not checked.
		logica.evaluarCategoriaIntegralThread(view);
	}

	public Pregunta getPregunta() {
		return pregunta;
	}

	public void setPregunta(Pregunta pregunta) {
		this.pregunta = pregunta;
	}


	@Override
	public void onItemSelected(AdapterView<?> padre, View vista, int posicion, long id) {
		logica.evaluarCategoriaIntegralThread(padre);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
