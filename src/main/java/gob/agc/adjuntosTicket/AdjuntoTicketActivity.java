/*
 * Hosts the ticket attachment screen. It builds an AdjuntoTicketLogica, connects it to a click
 * listener, a list-item listener and an AdjuntoTicketManager, then starts the logic. The list and
 * detail fragments declared in the layout get the same logic object, and menu choices are
 * forwarded to it.
 */
package gob.agc.adjuntosTicket;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import gob.agc.pantallaCheckList.R;

/**
 * Pantalla que muestra la lista de archivos adjuntos del ticket y el detalle
 * del archivo seleccionado.
 */
public class AdjuntoTicketActivity extends FragmentActivity {
    private AdjuntoTicketLogica logica;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_fade_out);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjunto_ticket);
        logica = new AdjuntoTicketLogica(this);
        AdjuntoTicketListener listener = new AdjuntoTicketListener(logica);
        AdjuntoTicketListenerListView listenerListView = new AdjuntoTicketListenerListView(logica,this);
        AdjuntoTicketManager manager = new AdjuntoTicketManager(this, listener, listenerListView);
        // The manager is attached before iniciarLogica runs, so the logic already has it when it
        // starts.
        logica.setPantallaManager(manager);
        logica.iniciarLogica();

        DetalleAdjuntoTicketFragment fragDetalle = (DetalleAdjuntoTicketFragment)
                getSupportFragmentManager().findFragmentById(R.id.detailFragment);
        ListViewAdjuntoTicketFragment fragListView = (ListViewAdjuntoTicketFragment)
                getSupportFragmentManager().findFragmentById(R.id.listFragment);
        // The fragments receive the logic only when both are found and declared in this layout; if
        // either is missing, neither is given it.
        if(fragDetalle != null && fragDetalle.isInLayout()) {
            if(fragListView != null && fragListView.isInLayout()) {
                fragDetalle.setLogica(logica);
                fragListView.setLogica(logica);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.adjunto_ticket, menu);
        return true;
    }
    @Override
    public boolean onMenuItemSelected (int featureId, MenuItem item) {
        // Unknown item ids fall through, and true is returned for every item, so the event counts
        // as handled either way.
        switch (item.getItemId()) {
            case R.id.action_ver_antecedentes:
                logica.iniciarAntecedentes();
                break;
            case R.id.action_ver_faltas:
                logica.iniciarFaltas();
                break;
            case R.id.action_ver_checklist:
                logica.verChecklist();
                break;
            case R.id.action_ver_datosEI:
                logica.iniciarDatosEI();
                break;
        }
        return true;
    }
}
