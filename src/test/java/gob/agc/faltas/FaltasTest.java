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
import androidx.test.platform.app.InstrumentationRegistry;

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
 * The jobs and the rules of finishing on the Faltas tab of ticket 1001 (see PantallaFaltas).
 * They keep to the database; the jobs that write files (FotoDelActaTest, FinalizarYEnviarTest,
 * FirmarActaDigitalTest) run in classes of their own, as the app keeps its folder
 * (Constantes.MAIN_DIR) in a static.
 */
@RunWith(RobolectricTestRunner.class)
public class FaltasTest extends PantallaFaltas {

    /** The faltas grouped by acta type; number (with the serie autocomplete) saved when moving on. */
    @Test
    public void recorrerYCargarActas() {
        irAFaltas();
        assertEquals(Arrays.asList("Acta de Comprobaci\u00f3n (0/2)", "Acta DG HySA (0/0)", "Acta de Intimaci\u00f3n (0/1)"),
                textosDeFilas(faltas.findViewById(R.id.listViewTipoActas)));
        assertEquals(Arrays.asList("*Funcionar sin habilitaci\u00f3n", "*Carecer de matafuegos"),
                textosDeFilas(faltas.findViewById(R.id.listViewFalta)));

        View acta = actaEnPantalla();
        AutoCompleteTextView numero = acta.findViewById(R.id.autocompleteNumeroActa);
        numero.setText("4");
        elegirSugerencia(numero, "45");
        assertEquals("45", numero.getText().toString());
        assertEquals("1", ((EditText) acta.findViewById(R.id.editSerieActa)).getText().toString());
        numero.append("123");
        pulsar(acta.findViewById(R.id.botonSiguienteId));

        Falta guardada = faltaDeLaBase(3101);
        assertEquals(45123, guardada.getNumero());
        assertEquals(1, guardada.getSerie());
        // The tab host pauses the tab when it is left and resumes it, from its first acta, when it
        // is shown again; "siguiente" on the type's last acta then goes on to the next type with faltas.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(faltas);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(faltas);
        Entorno.esperar(() -> true);
        pulsar(actaEnPantalla().findViewById(R.id.botonSiguienteId));
        assertEquals(3105, FaltaLogica.faltaEnPantalla.getListaFaltaRegla().get(0).getIdFaltaLiza());
        pulsar(actaEnPantalla().findViewById(R.id.botonSiguienteId));
        assertEquals(Arrays.asList("*Superar la cantidad de personas declarada"),
                textosDeFilas(faltas.findViewById(R.id.listViewFalta)));
        elegirFila(faltas.findViewById(R.id.listViewTipoActas), 2);
        assertEquals(Arrays.asList("*Superar la cantidad de personas declarada"),
                textosDeFilas(faltas.findViewById(R.id.listViewFalta)));
        assertEquals("Acta de Comprobaci\u00f3n (1/2)", textosDeFilas(faltas.findViewById(R.id.listViewTipoActas)).get(0));
    }

    /**
     * A dismissed acta needs its cause before the inspection can be finished;
     * with the cause the finish goes on to the result choice.
     */
    @Test
    public void desestimarPideLaCausa() {
        irAFaltas();
        View acta = actaEnPantalla();
        pulsar(acta.findViewById(R.id.switchCargarActas));
        AlertDialog confirmar = ShadowAlertDialog.getLatestAlertDialog();
        confirmar.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);
        EditText causa = acta.findViewById(R.id.editObservaciones);
        assertEquals(View.VISIBLE, causa.getVisibility());
        pulsar(acta.findViewById(R.id.botonSiguienteId));
        completarActa("45123", "1");
        elegirFila(faltas.findViewById(R.id.listViewTipoActas), 2);
        llenarActa("3", "71");

        menuFaltas(R.id.action_finalizar);
        assertSame("sin causa no se finaliza", confirmar, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(inspeccionGuardada().isTerminada());

        elegirFila(faltas.findViewById(R.id.listViewTipoActas), 0);
        causa = actaEnPantalla().findViewById(R.id.editObservaciones);
        assertEquals(View.VISIBLE, causa.getVisibility());
        causa.setText("Exhibe habilitacion en tramite");
        menuFaltas(R.id.action_finalizar);
        assertNotSame(confirmar, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Falta desestimada = new FaltaDAO(pestanias).getFalta(faltaDeLaBase(3101).getId(), TICKET);
        assertFalse(desestimada.isCargar());
        assertEquals("Exhibe habilitacion en tramite", desestimada.getObservacion());
    }

    /** A manual acta added from the Faltas screen with a falta of the dataset and its type. */
    @Test
    public void agregarActaManual() {
        irAFaltas();
        pulsar(faltas.findViewById(R.id.botonAgregarFalta));
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((AutoCompleteTextView) dialogo.findViewById(R.id.autoCompleteCrearFalta)).setText("Realizar obras sin permiso");
        ((Spinner) dialogo.findViewById(R.id.spinnerTipoActaManual)).setSelection(2);
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);

        assertEquals(Arrays.asList("*Superar la cantidad de personas declarada", "*Realizar obras sin permiso"),
                textosDeFilas(faltas.findViewById(R.id.listViewFalta)));
        assertEquals("Acta de Intimaci\u00f3n (0/2)", textosDeFilas(faltas.findViewById(R.id.listViewTipoActas)).get(2));
        Falta manual = faltaDeLaBase(3103);
        assertTrue(manual.isAgregadaManual());
        assertEquals(3, manual.getTipoActa().getTipoActa());
    }

    /** A falta of the dataset added to the acta on screen, listed with its delete button, then removed. */
    @Test
    public void agregarYQuitarFaltaDelActa() {
        irAFaltas();
        pulsar(actaEnPantalla().findViewById(30));
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((AutoCompleteTextView) dialogo.findViewById(R.id.autoCompleteCrearFalta)).setText("Matafuego con carga vencida");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);

        assertTrue(textoDe(actaEnPantalla()).contains("Matafuego con carga vencida"));
        assertEquals(2, new FaltaDAO(pestanias).getListaFaltaRegla(faltaDeLaBase(3101)).size());

        pulsar(actaEnPantalla().findViewById(29));
        assertFalse(textoDe(actaEnPantalla()).contains("Matafuego con carga vencida"));
        assertEquals(1, new FaltaDAO(pestanias).getListaFaltaRegla(faltaDeLaBase(3101)).size());
    }

    /**
     * The number and serie of the acta on screen copied to another falta of its type, which
     * keeps its description.
     */
    @Test
    public void copiarNumeroYSerie() {
        irAFaltas();
        ((EditText) actaEnPantalla().findViewById(R.id.editDescripcionDeLaFalta)).setText("Elabora pan sin habilitacion");
        pulsar(actaEnPantalla().findViewById(R.id.botonSiguienteId));
        llenarActa("45123", "1");
        pulsar(actaEnPantalla().findViewById(21));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);
        AlertDialog elegir = ShadowAlertDialog.getLatestAlertDialog();
        ListView faltasDelTipo = (ListView) shadowOf(elegir).getView();
        // The acta on screen (the second of the type) is not offered.
        assertEquals(Arrays.asList("*Funcionar sin habilitaci\u00f3n"), textosDeFilas(faltasDelTipo));
        elegirFila(faltasDelTipo, 0);
        elegir.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);

        Falta copiada = faltaDeLaBase(3101);
        assertEquals(45123, copiada.getNumero());
        assertEquals(1, copiada.getSerie());
        assertEquals("Elabora pan sin habilitacion", copiada.getDescripcionDeLaFalta());
    }

    /** The numbers of the chosen actas cleared after a confirmation; their descriptions stay. */
    @Test
    public void limpiarNumeros() {
        irAFaltas();
        ((EditText) actaEnPantalla().findViewById(R.id.editDescripcionDeLaFalta)).setText("Elabora pan sin habilitacion");
        completarActa("45123", "1");
        pulsar(faltas.findViewById(R.id.botonLimpiarFaltas));
        AlertDialog elegir = ShadowAlertDialog.getLatestAlertDialog();
        ListView faltasDelTipo = (ListView) shadowOf(elegir).getView();
        elegirFila(faltasDelTipo, 0);
        elegir.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);

        Falta limpia = faltaDeLaBase(3101);
        assertEquals(0, limpia.getNumero());
        assertEquals(0, limpia.getSerie());
        assertEquals("Elabora pan sin habilitacion", limpia.getDescripcionDeLaFalta());
        assertEquals("", ((EditText) actaEnPantalla().findViewById(R.id.autocompleteNumeroActa)).getText().toString());
    }

    /** The descriptions of Acta de Comprobacion faltas copied into an Acta de Intimacion. */
    @Test
    public void copiarDescripciones() {
        irAFaltas();
        ((EditText) actaEnPantalla().findViewById(R.id.editDescripcionDeLaFalta)).setText("Sin habilitacion a la vista");
        elegirFila(faltas.findViewById(R.id.listViewTipoActas), 2);
        assertEquals(View.VISIBLE, faltas.findViewById(R.id.botonCopiarDescripciones).getVisibility());
        pulsar(faltas.findViewById(R.id.botonCopiarDescripciones));
        AlertDialog elegir = ShadowAlertDialog.getLatestAlertDialog();
        elegirFila((ListView) shadowOf(elegir).getView(), 0);
        elegir.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);

        assertEquals("Sin habilitacion a la vista\n", faltaDeLaBase(3102).getDescripcionDeLaFalta());
        assertEquals("Sin habilitacion a la vista\n",
                ((EditText) actaEnPantalla().findViewById(R.id.editDescripcionDeLaFalta)).getText().toString());
    }

    /** The preview tabs open the checklist's answers and the actas with their numbers. */
    @Test
    public void previsualizarChecklistYActas() {
        irAFaltas();
        completarActa("45123", "1");

        tocarPestania(R.string.previsualizarActasMayuscula);
        String actas = textoDe(dialogoNuevo(null).findViewById(android.R.id.content));
        assertTrue(actas, actas.contains("Acta de Comprobaci\u00f3n"));
        String sinEspacios = actas.replaceAll("\\s+", " ");
        assertTrue(actas, sinEspacios.contains("*Funcionar sin habilitaci\u00f3n N\u00b045123/1"));
        assertTrue(actas, sinEspacios.contains("*Superar la cantidad de personas declarada N\u00b00/0"));

        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        tocarPestania(R.string.previsualizarChecklistMayuscula);
        String checklist = textoDe(dialogoNuevo(anterior).findViewById(android.R.id.content)).replaceAll("\\s+", " ");
        assertTrue(checklist, checklist.contains("Nombre de quien atiende la inspecci\u00f3n Juan Perez"));
        assertTrue(checklist, checklist.contains("Cantidad de personas trabajando 60"));
        assertTrue(checklist, checklist.contains("Actividad principal Comercio Elementos de seguridad presentes Luces de emergencia Matafuegos"));
    }

    /**
     * The Acta de Comprobacion faltas grouped into one digital acta, its variables
     * filled and previewed as the ActaDigitalHtml of the dataset with the values put in; then
     * ungrouped back into their paper actas.
     */
    @Test
    public void actaDigitalAgruparYPrevisualizar() {
        irAFaltas();
        agruparEnActaDigital();
        assertEquals(1, new FaltaDAO(pestanias).getFaltasDigitales(TICKET).size());
        assertEquals(View.VISIBLE, faltas.findViewById(R.id.layoutDigital).getVisibility());
        llenarActaDigital();

        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        pulsar(actaEnPantalla().findViewById(31));
        WebView vista = buscar(dialogoNuevo(anterior).findViewById(android.R.id.content), WebView.class);
        String html = shadowOf(vista).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("a las 10:30 horas, se labra la presente acta a Juan Perez, documento DNI 20123456"));
        assertTrue(html, html.contains("el d\u00eda 15/12/2026"));
        assertTrue(html, html.contains("Hechos constatados: Funciona sin habilitacion"));
        assertFalse(html, html.contains("{{"));

        // A day typed with letters keeps the ticket from finishing, with the field's message.
        variable("fecha.dia", "ab");
        menuFaltas(R.id.action_finalizar);
        String dia = faltas.getString(R.string.elCampo) + " D\u00eda " + faltas.getString(R.string.soloAdmiteEntre0y31);
        Entorno.esperar(() -> ShadowToast.showedCustomToast(dia, android.support.v4.R.id.text));
        assertEquals(faltas.getString(R.string.faltaDigitalEnCurso), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        elegirFila(faltas.findViewById(R.id.listViewTipoActas), 0);

        agruparEnActaDigital(); // the switch turned off again ungroups the faltas
        assertTrue(new FaltaDAO(pestanias).getFaltasDigitales(TICKET).isEmpty());
        assertEquals(Arrays.asList("*Funcionar sin habilitaci\u00f3n", "*Carecer de matafuegos"),
                textosDeFilas(faltas.findViewById(R.id.listViewFalta)));
    }

    /**
     * The rules finishing rests on (FaltaLogica.validarActas / validarFalta): an acta to load
     * needs number and serie (nor can it take photos without them), and, from the FINALIZAR tab
     * (PestaniaInspeccionLogica.validarFaltas), an Acta de Intimacion to load needs an Acta de
     * Comprobacion loaded too.
     */
    @Test
    public void finalizarValidaLasActas() {
        irAFaltas();
        llenarActa("45123", "");
        pulsar(actaEnPantalla().findViewById(15));
        for (ShadowActivity.IntentForResult i = shadowOf(faltas).getNextStartedActivityForResult(); i != null;
                i = shadowOf(faltas).getNextStartedActivityForResult())
            assertNotEquals("sin serie no hay foto", MediaStore.ACTION_IMAGE_CAPTURE, i.intent.getAction());
        AlertDialog ultimo = ShadowAlertDialog.getLatestAlertDialog();
        menuFaltas(R.id.action_finalizar);
        assertSame("sin serie no se finaliza", ultimo, ShadowAlertDialog.getLatestAlertDialog());
        Entorno.esperar(() -> huboAviso(R.string.errorCompletarActas));

        desestimarConCausa("Exhibe habilitacion en tramite");
        pulsar(actaEnPantalla().findViewById(R.id.botonSiguienteId));
        desestimarConCausa("Posee matafuegos en el deposito");
        elegirFila(faltas.findViewById(R.id.listViewTipoActas), 2);
        completarActa("3", "71");
        ultimo = ShadowAlertDialog.getLatestAlertDialog();
        tocarPestania(R.string.finalizarMayuscula);
        assertSame("una intimacion sin comprobacion no se finaliza", ultimo, ShadowAlertDialog.getLatestAlertDialog());
        Entorno.esperar(() -> huboAviso(R.string.debeCrearUnaComprobacion));
        assertFalse(inspeccionGuardada().isTerminada());
    }
}
