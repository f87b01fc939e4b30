/*
 * Signs a digital acta while finishing ticket 1001, then checks the signature on the copy the stub
 * server stores. The setup groups the actas into a digital one, fills its variables and the last
 * acta, and creates a PKCS#12 key with keytool before any dialog opens. Dialogs are followed by
 * identity: each accept must leave a different latest AlertDialog, and a wrong password leaves the
 * ticket unfinished. An output stream is registered for the acta's PDF so the app's write through
 * its FileProvider URI reaches the real file. The server's copy is then opened with iText and its
 * signature verified.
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
public class FirmarActaDigitalTest extends PantallaFaltas {

    /**
     * Finishing with a digital acta asks for the personal password of the imported key;
     * a wrong one is refused, the right one signs the acta and the ticket is finished; the next
     * synchronize sends it, and the signed PDF the server keeps verifies with the key's certificate.
     */
    @Test
    public void firmarActaDigital() throws Exception {
        irAFaltas();
        agruparEnActaDigital();
        llenarActaDigital();
        elegirFila(faltas.findViewById(R.id.listViewTipoActas), 2);
        llenarActa("3", "71");
        // The same text is both the keystore and the key password, and it is what the right
        // attempt types below. The returned certificate is later compared with the signer's.
        X509Certificate certificado = crearClaveDeFirma("clave-firma");

        menuFaltas(R.id.action_finalizar);
        AlertDialog resultado = ShadowAlertDialog.getLatestAlertDialog();
        // Accepts the result dialog with whatever result its Spinner starts on.
        resultado.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);
        AlertDialog clave = ShadowAlertDialog.getLatestAlertDialog();
        // The password prompt is a different dialog from the result one, and its custom view is an
        // EditText.
        assertNotSame(resultado, clave);
        ((EditText) shadowOf(clave).getView()).setText("otra-clave");
        clave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);
        AlertDialog otraVez = ShadowAlertDialog.getLatestAlertDialog();
        // A refused password leaves another prompt as the latest dialog, not the same one.
        assertNotSame("la clave incorrecta vuelve a pedirse", clave, otraVez);
        assertFalse(inspeccionGuardada().isTerminada());

        // the provider takes the unsigned PDF the app writes (a stream to the file itself:
        // Robolectric's ParcelFileDescriptor streams need java.io opened to it)
        int numero = new FaltaDAO(pestanias).getFaltasDigitales(TICKET).get(0).getNumero();
        // For ticket 1001 and acta number N, the path is MAIN_DIR + ".1001/N.pdf".
        File pdf = new File(Constantes.MAIN_DIR + "." + TICKET + "/" + numero + ".pdf");
        // Writes that the app makes through this file's FileProvider URI go to escribir, so they
        // land in that same file.
        shadowOf(faltas.getContentResolver()).registerOutputStreamSupplier(FileManager.getUri(pdf, faltas), () -> escribir(pdf));
        ((EditText) shadowOf(otraVez).getView()).setText("clave-firma");
        // The right password; the wait ends only once the saved inspection reads as finished.
        otraVez.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> inspeccionGuardada().isTerminada());

        // The next synchronize sends the ticket with its acta, after the signed PDF.
        sincronizarYEsperarEnvio();
        // Stored names are matched by their ending "_acta-N.pdf"; if several match, the last one
        // listed wins.
        String firmada = null;
        for (String nombre : archivosDelServidor())
            if (nombre.endsWith("_acta-" + numero + ".pdf"))
                firmada = nombre;
        assertNotNull(firmada);
        // The server's stored copy, not the local file, is what gets verified.
        AcroFields campos = new PdfReader("target/stub-server/archivos/" + firmada).getAcroFields();
        // There must be exactly one signature; it must check against the document, and its signer
        // must be the certificate keytool made.
        assertEquals(1, campos.getSignatureNames().size());
        PdfPKCS7 firma = campos.verifySignature(campos.getSignatureNames().get(0));
        assertTrue(firma.verify());
        assertEquals(certificado, firma.getSigningCertificate());
        // The reason is read from the signature itself.
        assertEquals("Firma Digital", firma.getReason());
    }

    /**
     * Creates the parent folders first, since the PDF's folder may not exist when the stream is
     * opened. An IOException becomes an AssertionError, so the supplier lambda fails the test with
     * its cause.
     */
    private static FileOutputStream escribir(File archivo) {
        try {
            archivo.getParentFile().mkdirs();
            return new FileOutputStream(archivo);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
