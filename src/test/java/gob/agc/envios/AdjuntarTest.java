package gob.agc.envios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static gob.agc.envios.Bandeja.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gob.agc.Entorno;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.camara.CameraUtil;
import gob.agc.clases.AccountUtils;
import gob.agc.clases.DataSender;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.InspeccionDAO;

/**
 * A file and a camera photo attached to a ticket from its inbox card are kept for sending, and the
 * next synchronize uploads them (crearArchivos) with the finished ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class AdjuntarTest {

    @BeforeClass
    public static void iniciarServidor() {
        Entorno.servidorNuevo();
    }

    @Test
    public void lasFotosYArchivosAdjuntadosSeEnvianAlSincronizar() throws Exception {
        BandejaDeEntradaActivity bandeja = ingresar();

        // A file from the chooser.
        adjuntarArchivo(bandeja, 1001, "nota de campo.pdf", muestra("plano.pdf"));
        // A photo: the card's "adjuntar" dialog, "sacar foto", the camera writes where it is told.
        tocarEnTarjeta(bandeja, 1001, R.id.addFile);
        apretar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        Intent camara = shadowOf(bandeja).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        Uri salida = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes the picture into the file behind the FileProvider Uri.
        File tomada = new File(bandeja.getExternalFilesDir(null), salida.getPath().substring("/archivos/".length()));
        Files.write(tomada.toPath(), muestra("fachada.jpg"));
        servirPorProveedor(bandeja, tomada);
        shadowOf(bandeja).receiveResult(camara, Activity.RESULT_OK, null);
        Entorno.esperar(() -> true);

        List<Foto> guardadas = fotoDAO(bandeja).getFotosSinEnviar(1001);
        assertEquals(2, guardadas.size());
        String nombreFoto = null;
        Foto fotoDeLaCamara = null;
        for (Foto f : guardadas) {
            assertEquals("Ticket", f.getAsociadaA());
            assertTrue(f.getPath(), new File(f.getPath()).length() > 0);
            if (f.getPath().endsWith(".jpg")) {
                nombreFoto = new File(f.getPath()).getName();
                fotoDeLaCamara = f;
            }
        }
        assertNotNull(nombreFoto);

        // The ticket is finished (its own job); the next synchronize sends it with its files.
        new InspeccionDAO(bandeja).setTerminada(new Inspeccion(1001), true);
        sincronizar(bandeja);
        String foto = nombreFoto;
        Entorno.esperar(() -> subido(foto) != null && subido("nota de campo.pdf") != null);
        assertEquals(muestra("plano.pdf").length, subido("nota de campo.pdf").length());
        Entorno.esperar(() -> !new InspeccionDAO(bandeja).existeInspeccion(new Inspeccion(1001)));
        assertFalse(asignados().contains("1001 "));

        // validarArchivo: the server answers 200 for a file it holds and 204 for one it doesn't.
        DataSender dataSender = new DataSender(AccountUtils.getToken(bandeja), bandeja);
        Foto enviada = fotoDeLaCamara;
        assertTrue(dataSender.existeFoto(enviada));
        enviada.setPath(CameraUtil.getDirectorioImagenes() + "/nunca_enviada.jpg");
        assertFalse(dataSender.existeFoto(enviada));
    }
}
