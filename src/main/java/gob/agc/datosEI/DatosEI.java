/*
 * Shows the data screen for one inspection, whose id arrives as the int extra "inspeccion" and is
 * loaded through InspeccionDAO. onCreate wires three collaborators in a fixed order: DatosEILogica
 * holds the inspection, DatosEIListener forwards view events to it, and DatosEIManager attaches
 * that listener to the buttons and writes into the views. The logic then receives the manager and
 * fills the screen. The options menu opens attachments, background records, the checklist or
 * faults for the same id, and finishes this activity each time it navigates.
 */
package gob.agc.datosEI;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import gob.agc.adjuntosTicket.AdjuntoTicketActivity;
import gob.agc.antecedentes.AntecedentesActivity;
import gob.agc.clases.CustomToast;
import gob.agc.clases.Inspeccion;
import gob.agc.faltas.FaltasActivity;
import gob.agc.pantallaCheckList.ChecklistActivity;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.InspeccionDAO;

public class DatosEI extends Activity {

    Inspeccion inspeccion;
    InspeccionDAO inspeccionDAO;
    private DatosEILogica logica;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the manager is built, because the manager's constructor
        // looks up its buttons by id and would get null otherwise.
        setContentView(R.layout.activity_datos_ei);

        inspeccionDAO = new InspeccionDAO(this);
        inspeccion = getInspeccion();

        logica = new DatosEILogica(this, inspeccion);
        DatosEIListener listener = new DatosEIListener(logica);
        DatosEIManager manager = new DatosEIManager(this, listener);
        // setearDatos runs last, after setManager, since the logic writes its values through the
        // manager.
        logica.setManager(manager);
        logica.setearDatos();
    }

    private Inspeccion getInspeccion() {
        Inspeccion inspeccion = new Inspeccion(getIdInspeccion());
        // The DAO receives an Inspeccion built only from the id, and its result becomes the
        // activity's inspection.
        return inspeccionDAO.getInspeccionSinListas(inspeccion);
    }

    private int getIdInspeccion() {
        // Bundle.getInt returns 0 when the key is absent.
        return getIntent().getExtras().getInt("inspeccion");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.datos_ei, menu);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_ver_adjuntos:
                // Declared in the first case but in scope for the whole switch block, so later
                // cases assign it without redeclaring it.
                Intent i;
                if (!inspeccion.getListaAdjuntos().isEmpty()) {
                    // Creo el Intent
                    i = new Intent();
                    i.setClass(this, AdjuntoTicketActivity.class);
                    // Le agregamos el id de la inspeccion
                    i.putExtra("inspeccion", inspeccion.getId());
                    // Iniciamos la Activity
                    startActivity(i);
                    // Each navigation finishes this activity, so the target screen replaces it
                    // instead of stacking over it.
                    finish();
                } else {
                    CustomToast toast = new CustomToast(this, getString(R.string.sinAdjuntos), Toast.LENGTH_SHORT, CustomToast.TipoMensaje.INFO);
                    // Offset in pixels up from the bottom edge.
                    int offsetY = 20;
                    toast.setGravity(Gravity.BOTTOM, 0, offsetY);
                    toast.show();
                }
                break;
            case R.id.action_ver_antecedentes:
                if (!inspeccion.getListaAntecedentes().isEmpty()) {
                    // Creo el Intent
                    i = new Intent();
                    i.setClass(this, AntecedentesActivity.class);
                    // Le agrgamos el id de la inspection
                    i.putExtra("inspeccion", inspeccion.getId());
                    // Iniciamos la Activity
                    startActivity(i);
                    finish();
                } else Toast.makeText(this, getString(R.string.sinAntecedentes), Toast.LENGTH_LONG).show();
                break;
            case R.id.action_ver_checklist:
                // Creo el Intent
                i = new Intent();
                i.setClass(this, ChecklistActivity.class);
                // Le agrgamos el id de la inspection
                i.putExtra("inspeccion", inspeccion.getId());
                // Iniciamos la Activity
                startActivity(i);
                finish();
                break;
            case R.id.action_ver_faltas:
                i = new Intent(this, FaltasActivity.class);
                i.putExtra("inspeccion", inspeccion.getId());
                startActivity(i);
                this.finish();
                break;
        }
        // Returns true for every item, including ids the switch does not handle.
        return true;
    }
}
