/*
 * Item-click listener shared by several lists, which tells them apart by the id of the clicked
 * list and vibrates on every click before acting. Picking an acta type selects it and toggles the
 * sliding menu. Picking a falta passes its position, row view and adapter to seleccionFalta. The
 * lists with fixed numeric ids pass the clicked row to setFaltaCopiada.
 */
package gob.agc.faltas;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import gob.agc.clases.Falta;
import gob.agc.clases.TipoActa;
import gob.agc.pantallaCheckList.R;

public class FaltaListenerListView implements AdapterView.OnItemClickListener {

    FaltaLogica logica;
    Context context;

    public FaltaListenerListView(FaltaLogica logica, Context context) {
        this.logica = logica;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        int listViewId = parent.getId();
        logica.vibrarPantalla();

        switch (listViewId) {
            case R.id.listViewTipoActas:
                // These casts hold only while each list id is paired with its own adapter type.
                TipoActaAdapter tipoActaAdapter = (TipoActaAdapter) parent.getAdapter();
                TipoActa tipoActa = tipoActaAdapter.getItem(position);
                logica.seleccionTipoActa(tipoActa, 0, true, true, null);
                logica.toggleMenu();
                break;
            case R.id.listViewFalta:
                FaltaAdapter adapter = (FaltaAdapter) parent.getAdapter();
                Falta falta = adapter.getItem(position);
                logica.seleccionFalta(position, falta, view, adapter);
                break;
            case 1236:
                logica.setFaltaCopiada(view);
                break;
            case 1235:
                logica.setFaltaCopiada(view);
                break;
            case 1234:
                logica.setFaltaCopiada(view);
                break;

        }

    }

}
