/*
 * Receives click and autocomplete events for the inspection data screen and turns each into a call
 * on the shared DatosEILogica, chosen by view id. Touch, layout and spinner callbacks do nothing
 * beyond consuming touches.
 */
package gob.agc.datosEI;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import gob.agc.interfaces.PantallaListenerInterface;
import gob.agc.pantallaCheckList.R;

public class DatosEIListener implements PantallaListenerInterface{

    /**
     * Time of the previous click on any view; it starts at 0, so the first click always counts as
     * more than 1000 ms later.
     */
    private long mLastClickTime = 0;
    DatosEILogica logica;

    public DatosEIListener(DatosEILogica logica) {
        this.logica = logica;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks any touch event this listener receives as consumed.
        return true;
    }

    @Override
    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
    }

    @Override
    public void onClick(View view) {

        long currentClickTime=System.currentTimeMillis();
        long elapsedTime = currentClickTime-mLastClickTime;
        // Updated on every click, whatever the view, so a click on another button within a second
        // also blocks the next crearDialogoModificarDireccion call; for example, clicks at 5000
        // and 5400 ms give an elapsed time of 400, and the second is ignored.
        mLastClickTime = currentClickTime;

        switch (view.getId()) {
            case R.id.botonModificarUbicacion:
                // Evita abrir el dialogo dos veces con clicks seguidos
                if (elapsedTime > 1000) logica.crearDialogoModificarDireccion();
                break;

            case R.id.georeferencia:
            case R.id.observaciones:
            case R.id.ubicacionOficial:
                // These three views share one handler; their tag must be a String, since it is
                // cast and passed to showDialog.
                logica.showDialog((String) view.getTag());
                break;

            case R.id.botonVerInstalaciones:
                logica.verInstalaciones();
                break;

            case R.id.botonVerDatosEI:
                logica.verDatosEI();
                break;

            case R.id.botonVerElevadores:
                logica.verElevadores();
                break;

            case R.id.botonVerTermicas:
                logica.verTermicas();
                break;

            case R.id.botonVerInstalacionesFijas:
                logica.verInstalacionesFijas();
                break;
        }
    }

    public void destroy() {
        logica = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Al elegir un item del autocomplete se setea la altura permitida con su texto
        logica.setearAlturaPermitida(((TextView) view).getText().toString());
    }
}
