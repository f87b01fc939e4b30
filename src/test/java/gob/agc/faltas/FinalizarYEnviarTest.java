/*
 * Finishes ticket 1001 end to end and checks that it is sent. The shared PantallaFaltas path opens
 * the Faltas tab, and the actas are numbered. The Finalizar menu item then opens a result dialog,
 * whose choices are checked and one is picked, and the saved inspection is read back from the
 * database. The last step goes back to the inbox controller kept by the base class and waits for
 * the stub server to hold the checklist photo.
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

/**
 * A job in a class of its own: the ticket it finishes and sends leaves the stub server's
 * assigned tickets, so no other test could open it afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class FinalizarYEnviarTest extends PantallaFaltas {

    /**
     * With every acta complete, finishing asks for the ticket's result, marks the ticket
     * finished and closes its tabs; the next synchronize of the inbox sends it with its photo.
     */
    @Test
    public void finalizarYEnviar() throws Exception {
        // Sets pestanias, faltas and bandeja, which every later step reads, so it runs first.
        irAFaltas();
        // Each completarActa also presses Siguiente, so after these two calls the next acta is on
        // screen.
        completarActa("45123", "1");
        completarActa("45124", "1");
        // Picks row index 2 of the acta-type list by position and fills its acta without pressing
        // Siguiente.
        elegirFila(faltas.findViewById(R.id.listViewTipoActas), 2);
        llenarActa("3", "71");

        menuFaltas(R.id.action_finalizar);
        // The result dialog is the latest AlertDialog the shadow recorded, and its custom view is
        // the Spinner of results.
        AlertDialog resultado = ShadowAlertDialog.getLatestAlertDialog();
        Spinner resultados = (Spinner) shadowOf(resultado).getView();
        List<String> nombres = new ArrayList<>();
        for (int k = 0; k < resultados.getCount(); k++)
            nombres.add(String.valueOf(resultados.getItemAtPosition(k)));
        // The order is checked as well, since the choice below is made by position.
        assertEquals(Arrays.asList("Conforme", "Con observaciones", "Con faltas", "Clausurado", "No se pudo inspeccionar"), nombres);
        // Index 2 of the five names is "Con faltas", and the result id saved for it, checked
        // below, is 3.
        resultados.setSelection(2);
        resultado.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);

        Inspeccion terminada = inspeccionGuardada();
        assertTrue(terminada.isTerminada());
        assertEquals(3, terminada.getIdResultadoInspeccion());
        // Besides the database flag, the Faltas activity itself is closing after the accept.
        assertTrue(faltas.isFinishing());

        // Waits for one more ticket POST answered with 200 in the stub server's log before looking
        // at its stored files.
        sincronizarYEsperarEnvio();
        // foto115.jpg is the checklist photo that contestarChecklist wrote for question 115.
        Entorno.esperar(() -> archivosDelServidor().stream().anyMatch(n -> n.endsWith("foto115.jpg")));
    }
}
