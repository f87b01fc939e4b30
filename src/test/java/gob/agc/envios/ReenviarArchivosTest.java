package gob.agc.envios;

import static gob.agc.envios.Bandeja.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * A file the server could not take is listed after the synchronize, and once the server is well
 * the inspector sends it again from that list: the server holds it and the ticket is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReenviarArchivosTest {

    @BeforeClass
    public static void iniciarServidor() {
        Entorno.servidorNuevo();
    }

    private static ListView listaSinEnviar() {
        AlertDialog d = dialogo();
        return d != null && d.isShowing() ? (ListView) d.findViewById(R.id.listviewFotosSinEnviar) : null;
    }

    @Test
    public void losArchivosQueNoSubieronSeReenvianDesdeLaLista() throws Exception {
        BandejaDeEntradaActivity bandeja = ingresar();
        InspeccionDAO inspeccionDAO = new InspeccionDAO(bandeja);
        adjuntarArchivo(bandeja, 1001, "croquis.pdf", muestra("plano.pdf"));
        inspeccionDAO.setTerminada(new Inspeccion(1001), true);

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
        assertTrue(((Foto) lista.getAdapter().getItem(0)).getPath().endsWith("croquis.pdf"));
        assertTrue(inspeccionDAO.existeInspeccion(new Inspeccion(1001)));

        apretar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        Entorno.esperar(() -> subido("croquis.pdf") != null);
        assertEquals(muestra("plano.pdf").length, subido("croquis.pdf").length());
        Entorno.esperar(() -> !inspeccionDAO.existeInspeccion(new Inspeccion(1001)));
        assertFalse(asignados().contains("1001 "));
    }
}
