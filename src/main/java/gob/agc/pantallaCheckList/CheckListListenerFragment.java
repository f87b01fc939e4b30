/*
 * Asks MyGestureDetector whether a touch is a back or forward gesture, then vibrates and moves to
 * the previous or next question through CheckListLogica.
 */
package gob.agc.pantallaCheckList;

import android.view.MotionEvent;
import android.view.View;

import gob.agc.clases.MyGestureDetector;

public class CheckListListenerFragment implements
		View.OnTouchListener {
	
	CheckListLogica logica;
	
	public CheckListListenerFragment(CheckListLogica checkListLogica) {
		logica = checkListLogica;
	}
	
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int status = MyGestureDetector.esAvanzar(event);
		// 0: retroceder, 1: avanzar
		if (status==0){
			logica.vibrarPantalla(70);
			logica.clickAnteriorThread();
		}
		else if (status==1){
			logica.vibrarPantalla(70);
			logica.clickSiguienteThread();
		}
		// The event is consumed even when no gesture is recognised.
		return true;
	}

}
