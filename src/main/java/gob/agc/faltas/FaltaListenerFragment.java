/*
 * Touch listener that asks MyGestureDetector how to read each event: 0 calls clickAnterior, 1
 * calls clickSiguiente, and any other result does nothing. It returns true, consuming every touch.
 */
package gob.agc.faltas;

import android.view.MotionEvent;
import android.view.View;

import gob.agc.clases.MyGestureDetector;

public class FaltaListenerFragment implements View.OnTouchListener {

    FaltaLogica logica;

    public FaltaListenerFragment(FaltaLogica faltaLogica) {
        logica = faltaLogica;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int esAvanza = MyGestureDetector.esAvanzar(event);
        if (esAvanza == 0) {
            logica.clickAnterior();
        } else if (esAvanza == 1) {
            logica.clickSiguiente();
        }
        return true;
    }
}
