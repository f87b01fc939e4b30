/*
 * Central click and check listener for the faltas screen, routing each event to a FaltaLogica
 * action by the id of the view that fired it. onClick ignores taps that come too fast, then maps
 * layout ids and fixed numeric ids to actions. Views matching neither are treated as date or time
 * fields, according to the picker kept in their tag. onItemClick picks a series when the list
 * holds Acta items and otherwise hides the keyboard, and onCheckedChanged handles two switches.
 * onTouch returns false, so touches still reach the view.
 */
package gob.agc.faltas;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TimePicker;

import gob.agc.clases.Acta;
import gob.agc.interfaces.PantallaListenerInterface;
import gob.agc.pantallaCheckList.R;

public class FaltaListener implements PantallaListenerInterface, CompoundButton.OnCheckedChangeListener {

    private static final long MIN_DELAY_MS = 500;
    private long mLastClickTime;
    private FaltaLogica logica;

    public FaltaListener(FaltaLogica logicaInterface) {
        logica = logicaInterface;
    }

    @Override
    public void onClick(View v) {
        /**
         * Se ignoran los clicks que llegan antes de MIN_DELAY_MS desde el click anterior
         */
        long mLastClickTime = this.mLastClickTime;
        // The local copy keeps the previous click time while the field is overwritten below. The
        // vibration and the timestamp update happen on every tap, ignored or not, so a tap runs
        // only when it comes more than 500 ms after the one before. For example, taps at 1000,
        // 1300 and 1900 ms: the first runs, the second is dropped (gap 300) and the third runs
        // (gap 600). The field starts at 0, so the very first tap always runs.
        long now = System.currentTimeMillis();
        logica.vibrarPantalla(70);
        this.mLastClickTime = now;
        boolean dobleClick = now - mLastClickTime > MIN_DELAY_MS;
        if (dobleClick) {
            // Los ids numericos pertenecen a vistas creadas por codigo
            switch (v.getId()) {
                case R.id.botonAnteriorId:
                    logica.clickAnterior();
                    break;
                case R.id.botonSiguienteId:
                    logica.clickSiguiente();
                    break;
                case R.id.botonMenuTipoActas:
                    logica.toggleMenu();
                    break;
                case R.id.botonLimpiarFaltas:
                    logica.crearDialogoBorrarActa();
                    break;
                case R.id.botonCopiarDescripciones:
                    logica.crearDialogoCopiarDescripciones();
                    break;
                case R.id.botonAgregarFalta:
                    logica.agregarActaDialogo();
                    break;
                case 15:
                    logica.sacarfoto();
                    break;
                case 16:
                    logica.adjuntarArchivo();
                    break;
                case 18:
                    logica.finalizar();
                    break;
                case 10:
                    logica.borrarFoto(v);
                    break;
                case 30:
                    logica.abrirFaltaPreguntaDialogo();
                    break;
                case 29:
                    // The view's tag must hold an Integer here, which is passed to
                    // borrarFaltaRegla.
                    logica.borrarFaltaRegla((Integer) v.getTag());
                    break;
                case 32:
                    logica.toggleBotonesThread();
                    break;
                case 31:
                    logica.cargarPrevisualizacionActaDigital();
                    break;
                case 21:
                    logica.crearDialogoConfirmacionCopiarActa();
                    break;
                case 11:
                    logica.seleccionArchivo((ImageView) v);
                    break;
                default:
                    // Any other id is expected to carry a View in its tag, and the clicked view
                    // itself must be an EditText, which is handed to the matching dialog. A tag
                    // that is neither picker leaves the click without effect.
                    View tagView = (View) v.getTag();
                    if (tagView instanceof TimePicker) {
                        logica.crearDialogoHora((EditText) v);
                    } else if (tagView instanceof DatePicker) {
                        logica.crearDialogoFecha((EditText) v);
                    }
                    break;
            }

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first item is checked, so an adapter whose first item is an Acta must hold Acta
        // objects at every position for the cast below to succeed.
        if (parent.getAdapter().getItem(0) instanceof Acta) {
            Acta serieSeleccionada = (Acta) parent.getAdapter().getItem(position);
            logica.setSerie(serieSeleccionada);
        } else {
            logica.cerrarTeclado();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchCargarActas:
                logica.clickCargarFalta(buttonView, isChecked);
                break;
            case R.id.esActaDigital:
                logica.crearDialogoActaDigitalAgrupacion(isChecked);
                break;
        }

    }
}
