package gob.agc.envios;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static gob.agc.envios.Bandeja.*;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gob.agc.Entorno;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.pantallaCheckList.R;

/**
 * A mandatory file that the login's download could not get (the server lacked it) is fetched by
 * the inbox's menu "reintentar descarga" once the server has it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReintentarDescargaTest {

    @BeforeClass
    public static void iniciarServidor() {
        Entorno.servidorNuevo();
    }

    @Test
    public void reintentarDescargaTraeElArchivoQueFalto() throws Exception {
        // The server lacks a ticket attachment while the login downloads (it answers 404).
        File plano = new File("stubs/server/files/plano.pdf");
        File fuera = new File("stubs/server/files/plano.pdf.fuera");
        assertTrue(plano.renameTo(fuera));
        BandejaDeEntradaActivity bandeja;
        try {
            bandeja = Entorno.ingresar("inspector1", "clave1");
            String seDescargaron = bandeja.getString(R.string.seDescargaron);
            Entorno.esperar(() -> dialogo() != null && dialogo().isShowing()
                    && String.valueOf(shadowOf(dialogo()).getMessage()).startsWith(seDescargaron));
        } finally {
            assertTrue(fuera.renameTo(plano));
        }
        assertFalse(descargado(1002, "plano.pdf"));
        assertTrue(menu(bandeja).findItem(R.id.action_reintentar_descarga).isVisible());

        elegirDelMenu(bandeja, R.id.action_reintentar_descarga);
        Entorno.esperar(() -> descargado(1002, "plano.pdf") && descargado(1004, "plano.pdf"));
        Entorno.esperar(() -> !menu(bandeja).findItem(R.id.action_reintentar_descarga).isVisible());
    }
}
