package gob.agc.envios;

import static gob.agc.envios.Bandeja.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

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
 * A file the server could not take is listed after the synchronize, and the inspector omits it:
 * the server closes the ticket without it (finalizarTicket) and the ticket leaves the device.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchivosSinEnviarTest {

    @BeforeClass
    public static void iniciarServidor() {
        Entorno.servidorNuevo();
    }

    @Test
    public void losArchivosQueNoSubieronSeListanYSeOmiten() throws Exception {
        BandejaDeEntradaActivity bandeja = ingresar();
        InspeccionDAO inspeccionDAO = new InspeccionDAO(bandeja);
        archivoSinEnviar(bandeja, 1002, "acta escaneada.pdf");

        apretar(dialogo(), DialogInterface.BUTTON_NEUTRAL);
        apretar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        Entorno.esperar(() -> !inspeccionDAO.existeInspeccion(new Inspeccion(1002)));
        assertFalse(asignados().contains("1002 "));
        assertNull(subido("acta escaneada.pdf"));
    }
}
