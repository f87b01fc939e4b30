/*
 * Spinner selection listener that passes the spinner, the selected position and the row view to
 * cambioTipoActa. A cleared selection is ignored.
 */
package gob.agc.faltas;

import android.view.View;
import android.widget.AdapterView;

public class ListenerSpinner implements AdapterView.OnItemSelectedListener {

    private FaltaLogica logica;

    public ListenerSpinner(FaltaLogica logica) {
        this.logica = logica;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        logica.cambioTipoActa(parent, pos, view);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
