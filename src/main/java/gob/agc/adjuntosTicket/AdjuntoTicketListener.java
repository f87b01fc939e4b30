/*
 * Click handler for the attachment screen's buttons. It vibrates on every tap and drops taps that
 * come within a second of the previous one. The remaining taps go to AdjuntoTicketLogica as next,
 * previous or file selection. Its other listener callbacks do nothing.
 */
package gob.agc.adjuntosTicket;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import gob.agc.interfaces.PantallaListenerInterface;
import gob.agc.pantallaCheckList.R;

public class AdjuntoTicketListener implements PantallaListenerInterface {
    private long mLastClickTime;
    private static final long MIN_DELAY_MS = 1000;
    private AdjuntoTicketLogica logica;

    public AdjuntoTicketListener(AdjuntoTicketLogica logica) {
        this.logica = logica;
    }

    @Override
    public void onClick(View v) {
        long lasttime = mLastClickTime;
        long newTime = System.currentTimeMillis();
        logica.vibrarPantalla(70);
        // The timestamp is updated even for dropped taps, so steady tapping keeps being ignored.
        // For taps at 0, 600 and 1500 ms, only the first runs, because 1500 is compared with 600.
        mLastClickTime = newTime;
        if (newTime - lasttime <= MIN_DELAY_MS)
            return;

        switch (v.getId()) {
            case R.id.botonSiguienteId:
                logica.clickSiguiente();
                break;
            case R.id.botonAnteriorId:
                logica.clickAnterior();
                break;
            default:
                // Any other clicked view must be an ImageView, or the cast throws.
                logica.seleccionArchivo((ImageView)v);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves touch events unconsumed.
        return false;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }
}
