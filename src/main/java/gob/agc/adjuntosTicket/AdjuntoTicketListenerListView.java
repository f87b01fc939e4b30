/*
 * Routes taps on rows of the listViewPregunta list to AdjuntoTicketLogica.seleccionArchivo with
 * the row's position and its Archivo; taps from any other list are ignored.
 */
package gob.agc.adjuntosTicket;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import gob.agc.clases.Archivo;
import gob.agc.pantallaCheckList.R;

public class AdjuntoTicketListenerListView implements AdapterView.OnItemClickListener {

    Context context;
    AdjuntoTicketLogica logica;

    public AdjuntoTicketListenerListView(AdjuntoTicketLogica logica, Context context) {
        this.logica = logica;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        switch(parent.getId()) {
            case R.id.listViewPregunta:
                // The list's adapter must be an AdjuntoAdapter, since it is cast without a check.
                AdjuntoAdapter adapter = (AdjuntoAdapter)parent.getAdapter();
                Archivo a = adapter.getItem(position);
                logica.seleccionArchivo(position, a);
                break;
        }
    }
}
