/*
 * Creates one child of zonal ticket 1003 from its card, finds it in the card's Listado dialog,
 * deletes it there and waits until the DAO lists no children. It then finishes the zonal from its
 * card and, by tapping the finished card, reopens it. Each step is checked through InspeccionDAO
 * rather than through the screen.
 */
package gob.agc.envios;

import static gob.agc.envios.Bandeja.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gob.agc.Entorno;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.clases.Inspeccion;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.InspeccionDAO;

/**
 * On the device, a zonal's children are listed from its card ("Listado"), deleted from that
 * list, and a finished zonal can be reopened.
 */
@RunWith(RobolectricTestRunner.class)
public class ZonalesLocalTest {

    /**
     * Only the id is set; the DAO calls below use it to find the zonal and its children.
     */
    private static final Inspeccion ZONAL = new Inspeccion(1003);

    @BeforeClass
    public static void iniciarServidor() {
        Entorno.servidorNuevo();
    }

    @Test
    public void unHijoSeListaYSeBorraYElZonalTerminadoSeReabre() {
        BandejaDeEntradaActivity bandeja = ingresar();
        InspeccionDAO inspeccionDAO = new InspeccionDAO(bandeja);
        crearHijo(bandeja, "TUCUMAN", "1500");

        tocarEnTarjeta(bandeja, 1003, R.id.botonEntrarInspeccion);
        // Tapping the card's enter button on an unfinished zonal shows the list of its children as
        // the latest dialog.
        ListView lista = dialogo().findViewById(R.id.listviewInspeccionesZonales);
        assertEquals(1, lista.getAdapter().getCount());
        // The address is the street and height from crearHijo, joined as "calle, altura".
        assertEquals("TUCUMAN, 1500", ((Inspeccion) lista.getAdapter().getItem(0)).getDireccion());
        tocar(lista.getAdapter().getView(0, null, lista).findViewById(R.id.botonBorrar));
        apretar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        Entorno.esperar(() -> inspeccionDAO.getListaInspecciones(ZONAL).isEmpty());

        tocarEnTarjeta(bandeja, 1003, R.id.botonFinalizarZonal);
        apretar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(inspeccionDAO.esTerminada(ZONAL));
        // Tapping the finished zonal offers to continue it.
        tocarEnTarjeta(bandeja, 1003, R.id.botonEntrarInspeccion);
        apretar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        // Confirming the reopen dialog clears the finished flag on the zonal.
        assertFalse(inspeccionDAO.esTerminada(ZONAL));
    }
}
