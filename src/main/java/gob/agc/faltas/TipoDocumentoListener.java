/*
 * Spinner listener that forwards the text of the chosen row, together with the ActaDigitalClave
 * stored as the spinner's tag, to seleccionTipoDocumento.
 */
package gob.agc.faltas;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import gob.agc.clases.ActaDigitalClave;

public class TipoDocumentoListener implements AdapterView.OnItemSelectedListener {

    private FaltaLogica logica;

    public TipoDocumentoListener(FaltaLogica logica) {
        this.logica = logica;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The row view must be a TextView and the spinner tag an ActaDigitalClave, or these casts
        // fail.
        logica.seleccionTipoDocumento(((TextView) view).getText().toString(), ((ActaDigitalClave) parent.getTag()));
    }

    public void onNothingSelected(AdapterView<?> parent) {
    }
}
