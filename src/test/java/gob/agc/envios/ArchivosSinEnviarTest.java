package gob.agc.envios;

import static gob.agc.envios.Bandeja.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gob.agc.Entorno;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.InspeccionDAO;

/**
 * A file the server could not take is listed after the synchronize, and the inspector omits it:
 * the server closes the ticket without it (finalizarTicket) and the ticket leaves the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchivosSinEnviarTest {

    @BeforeClass
    public static void iniciarServidor() {
        Entorno.servidorNuevo();
    }

    private static ListView listaSinEnviar() {
        AlertDialog d = dialogo();
        return d != null && d.isShowing() ? (ListView) d.findViewById(R.id.listviewFotosSinEnviar) : null;
    }

    @Test
    public void losArchivosQueNoSubieronSeListanYSeOmiten() throws Exception {
        BandejaDeEntradaActivity bandeja = ingresar();
        InspeccionDAO inspeccionDAO = new InspeccionDAO(bandeja);
        adjuntarArchivo(bandeja, 1002, "acta escaneada.pdf", muestra("plano.pdf"));
        inspeccionDAO.setTerminada(new Inspeccion(1002), true);

        // The server can't store uploads for a while (its folder for them is gone).
        File subidas = new File("target/stub-server/archivos");
        File fuera = new File("target/stub-server/archivos.fuera");
        assertTrue(subidas.renameTo(fuera));
        try {
            sincronizar(bandeja);
            Entorno.esperar(() -> listaSinEnviar() != null);
        } finally {
            assertTrue(fuera.renameTo(subidas));
        }
        ListView lista = listaSinEnviar();
        assertEquals(1, lista.getAdapter().getCount());
        assertTrue(((Foto) lista.getAdapter().getItem(0)).getPath().endsWith("acta escaneada.pdf"));
        assertTrue(inspeccionDAO.existeInspeccion(new Inspeccion(1002)));

        apretar(dialogo(), DialogInterface.BUTTON_NEUTRAL);
        apretar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        Entorno.esperar(() -> !inspeccionDAO.existeInspeccion(new Inspeccion(1002)));
        assertFalse(asignados().contains("1002 "));
        assertNull(subido("acta escaneada.pdf"));
    }
}
