/*
 * Takes a photo for a complete acta through a simulated camera and checks that it is stored as the
 * acta's photo. Before the checklist is answered, a falta row with id 100000 is inserted and
 * deleted so that later faltas get larger ids. No camera runs: the test finds the
 * ACTION_IMAGE_CAPTURE intent the app started, writes a small JPEG where its EXTRA_OUTPUT URI
 * points, serves that file back through the content resolver and delivers RESULT_OK. The photo is
 * then read back with FotoDAO for falta 3101 of the ticket.
 */
package gob.agc.faltas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.security.PdfPKCS7;

import gob.agc.Entorno;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.camara.CameraUtil;
import gob.agc.clases.Categoria;
import gob.agc.clases.Constantes;
import gob.agc.clases.FileManager;
import gob.agc.clases.CustomProgressDialog;
import gob.agc.clases.Falta;
import gob.agc.clases.Falta_Regla;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Opcion;
import gob.agc.clases.Respuesta;
import gob.agc.clases.TipoActa;
import gob.agc.pantallaCheckList.R;
import gob.agc.pantallaLogin.LoginActivity;
import gob.agc.pestaniasInspeccion.PestaniaInspeccionActivity;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.sql.RespuestaDAO;

/** A job in a JVM of its own (it writes under Constantes.MAIN_DIR, fixed at first use). */
@RunWith(RobolectricTestRunner.class)
public class FotoDelActaTest extends PantallaFaltas {

    /**
     * A photo taken for a complete acta is kept with the acta (row and carousel), also on a device
     * that has stored 100000 faltas before (ids of six digits).
     */
    @Test
    public void fotoDelActa() throws Exception {
        // The steps of irAFaltas are split here so the id change can happen after the ticket opens
        // and before the checklist saves its faltas.
        pestanias = abrirTicket(TICKET);
        // The row is removed at once; the later check that the acta's id is above 100000 relies on
        // new ids continuing past it.
        new FaltaDAO(pestanias).getDb().execSQL("INSERT INTO Falta(_id) VALUES(100000)");
        new FaltaDAO(pestanias).getDb().execSQL("DELETE FROM Falta WHERE _id=100000");
        contestarChecklist();
        faltas = (FaltasActivity) tocarPestania(R.string.faltasMayuscula);
        llenarActa("45123", "1");
        pulsar(actaEnPantalla().findViewById(15));
        // Other activities may have been started for result first; they are skipped until the
        // image-capture intent, leaving null if there is none.
        ShadowActivity.IntentForResult camara = shadowOf(faltas).getNextStartedActivityForResult();
        while (camara != null && !MediaStore.ACTION_IMAGE_CAPTURE.equals(camara.intent.getAction()))
            camara = shadowOf(faltas).getNextStartedActivityForResult();
        assertNotNull("no se abrio la camara", camara);
        // the camera writes where the FileProvider URI points (external-files-path "archivos")
        Uri destino = camara.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI path is "/archivos/" plus a relative name, so "/archivos/x.jpg" becomes x.jpg
        // under the external files directory.
        File tomada = new File(faltas.getExternalFilesDir(null), destino.getPath().substring("/archivos/".length()));
        try (FileOutputStream salida = new FileOutputStream(tomada)) {
            // An 8x8 JPEG at quality 80 is written as the captured picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, salida);
        }
        // the provider serves the taken file to the app (a stream of the file itself: Robolectric's
        // ParcelFileDescriptor streams need java.io opened to it)
        shadowOf(faltas.getContentResolver()).registerInputStreamSupplier(destino, () -> abrir(tomada));
        // The result carries no data Intent; the app knows the picture only through the URI it
        // chose.
        shadowOf(faltas).receiveResult(camara.intent, Activity.RESULT_OK, null);
        Entorno.esperar(() -> true);

        // faltaDeLaBase matches by row id or by the first rule's falta id. With the row id above
        // 100000, only the rule id can equal 3101.
        Falta acta = faltaDeLaBase(3101);
        assertTrue(acta.getId() > 100000);
        List<Foto> fotos = new FotoDAO(new FaltaDAO(pestanias).getDb(), new FaltaDAO(pestanias)).getListaFotos(acta, new Inspeccion(TICKET));
        // There must be one photo, associated with the acta and not a question, at the same
        // absolute path the camera wrote.
        assertEquals(1, fotos.size());
        assertEquals("Acta", fotos.get(0).getAsociadaA());
        assertEquals(tomada.getAbsolutePath(), new File(fotos.get(0).getPath()).getAbsolutePath());
    }

    /**
     * An IOException becomes an AssertionError, so the supplier fails the test with its cause.
     */
    private static FileInputStream abrir(File archivo) {
        try {
            return new FileInputStream(archivo);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
