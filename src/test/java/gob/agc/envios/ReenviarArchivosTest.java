package gob.agc.envios;

import static gob.agc.envios.Bandeja.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
 * A file the server could not take is listed after the synchronize, and once the server is well
 * the inspector sends it again from that list: the server holds it and the ticket is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ReenviarArchivosTest {

    @BeforeClass
    public static void iniciarServidor() {
        Entorno.servidorNuevo();
    }

    @Test
    public void losArchivosQueNoSubieronSeReenvianDesdeLaLista() throws Exception {
        BandejaDeEntradaActivity bandeja = ingresar();
        InspeccionDAO inspeccionDAO = new InspeccionDAO(bandeja);
        archivoSinEnviar(bandeja, 1001, "croquis.pdf");

        apretar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        Entorno.esperar(() -> subido("croquis.pdf") != null);
        assertEquals(muestra("plano.pdf").length, subido("croquis.pdf").length());
        Entorno.esperar(() -> !inspeccionDAO.existeInspeccion(new Inspeccion(1001)));
        assertFalse(asignados().contains("1001 "));
    }
}
