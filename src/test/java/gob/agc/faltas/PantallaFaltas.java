/*
 * Shared base of the Faltas tests. It drives the app from login through the inbox to one ticket's
 * tabs and writes checklist answers, faltas and a photo straight through the DAOs. It also offers
 * helpers that touch views, pick rows and read dialogs as a user would. Three fields carry the
 * screens between calls: abrirTicket fills bandeja and pestanias, and tocarPestania's activity
 * goes into faltas. For that reason, irAFaltas, or those steps in that order, comes before any
 * helper that reads them. Other helpers read the stub server's request log and stored files under
 * target/stub-server, and create a signing key with the JDK's keytool.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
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
 * The path the Faltas tests share, from the app's start to the Faltas tab of ticket 1001, and what
 * the user sees and touches there. The checklist of 1001 is answered so that the rules of data.json
 * raise faltas 3101 and 3105 (Acta de Comprobacion; 3106 comes from the same question as 3105, so
 * evaluarFalta keeps one falta for both) and 3102 (Acta de Intimacion).
 */
public abstract class PantallaFaltas {

    /**
     * Also the base of the template ids: pregunta(115) is 1001 * 1000 + 115 = 1001115, and the
     * general category id is 1001001.
     */
    protected static final int TICKET = 1001;

    /**
     * Kept from abrirTicket so that sincronizarYEsperarEnvio can go back to the same inbox later.
     */
    protected ActivityController<BandejaDeEntradaActivity> bandeja;
    protected PestaniaInspeccionActivity pestanias;
    protected FaltasActivity faltas;

    @BeforeClass
    public static void servidor() {
        Entorno.servidorNuevo();
    }

    /** The work the app left running (toasts among it) ends in its test, not in the next one's setup. */
    @After
    public void esperarQuietud() {
        Entorno.esperarQuietud();
    }

    // ---- lo que el usuario ve y toca ----

    /** Whether the app showed a toast with the given text. */
    protected boolean huboAviso(int texto) {
        // Looks for a custom toast whose view with the support library's text id shows the
        // resource's string.
        return ShadowToast.showedCustomToast(faltas.getString(texto), android.support.v4.R.id.text);
    }

    /** Turns off "Cargar acta" on the acta on screen, confirms, and types the cause. */
    protected void desestimarConCausa(String causa) {
        // The order matters: the switch opens a confirmation, and the cause is typed only after
        // that is accepted.
        pulsar(actaEnPantalla().findViewById(R.id.switchCargarActas));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);
        ((EditText) actaEnPantalla().findViewById(R.id.editObservaciones)).setText(causa);
    }

    /** Flips "Acta digital" on the acta on screen and confirms the grouping (or ungrouping). */
    protected void agruparEnActaDigital() {
        pulsar(actaEnPantalla().findViewById(R.id.esActaDigital));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> true);
    }

    /** Fills the variables of the digital acta (ActaDigitalVariable of data.json). */
    protected void llenarActaDigital() {
        variable("infractor.nombre", "Juan Perez");
        // Variable views are found by the id Math.abs(name.hashCode()), the same rule variable
        // uses. Among the Spinner's items, the last one reading DNI is selected; if none does, the
        // selection stays.
        Spinner tipoDocumento = faltas.findViewById(Math.abs("infraccion.infractor.identidad.documento.tipoDocumento".hashCode()));
        for (int k = 0; k < tipoDocumento.getCount(); k++)
            if ("DNI".equals(String.valueOf(tipoDocumento.getItemAtPosition(k))))
                tipoDocumento.setSelection(k, false);
        variable("infraccion.infractor.identidad.documento.nroDocumento", "20123456");
        variable("fecha.dia", "15");
        variable("fecha.mes", "12");
        variable("fecha.anio", "2026");
        variable("hora.hora", "10");
        variable("hora.minutos", "30");
        variable("descripcion", "Funciona sin habilitacion");
        variable("atendidoPor.email", "juan@example.com");
    }

    protected void variable(String nombre, String valor) {
        EditText campo = faltas.findViewById(Math.abs(nombre.hashCode()));
        // Fails with the variable's name as message when no view has that id.
        assertNotNull(nombre, campo);
        campo.setText(valor);
    }

    /**
     * Searches depth-first in child order. Returns v itself when it matches, otherwise the first
     * match found, or null.
     */
    protected static <T extends View> T buscar(View v, Class<T> clase) {
        if (clase.isInstance(v))
            return clase.cast(v);
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                T r = buscar(((ViewGroup) v).getChildAt(k), clase);
                if (r != null)
                    return r;
            }
        return null;
    }

    /** Types number and serie on the acta on screen and moves to the next one. */
    protected void completarActa(String numero, String serie) {
        llenarActa(numero, serie);
        // Goes through pulsar, so it waits the half second the listener needs between clicks.
        pulsar(actaEnPantalla().findViewById(R.id.botonSiguienteId));
    }

    protected void llenarActa(String numero, String serie) {
        View acta = actaEnPantalla();
        ((EditText) acta.findViewById(R.id.autocompleteNumeroActa)).setText(numero);
        ((EditText) acta.findViewById(R.id.editSerieActa)).setText(serie);
    }

    protected void menuFaltas(int item) {
        // Calls the activity's menu handler directly with a fake item, passing feature id 0.
        faltas.onMenuItemSelected(0, new RoboMenuItem(item));
        Entorno.esperar(() -> true);
    }

    protected Inspeccion inspeccionGuardada() {
        // Uses a new DAO on each call, so the result shows what the app has saved since the
        // previous read.
        return new InspeccionDAO(pestanias).getInspeccionSinListas(new Inspeccion(TICKET));
    }

    protected View actaEnPantalla() {
        // FaltaLogica.faltaEnPantalla is a static field, so this reads whichever acta the app last
        // put there.
        return FaltaLogica.faltaEnPantalla.getViewContenedora();
    }

    protected static List<String> textosDeFilas(ListView lista) {
        List<String> textos = new ArrayList<>();
        for (int k = 0; k < lista.getAdapter().getCount(); k++) {
            // Each row is built by the adapter with no view to reuse, so rows not laid out on
            // screen are read too. Their texts are joined by juntarTextos and trimmed.
            View fila = lista.getAdapter().getView(k, null, lista);
            StringBuilder texto = new StringBuilder();
            juntarTextos(fila, texto);
            textos.add(texto.toString().trim());
        }
        return textos;
    }

    /** Waits for a dialog other than the given one (built in the background) and returns it. */
    protected static AlertDialog dialogoNuevo(AlertDialog anterior) {
        // Progress dialogs and dialogs not yet showing do not end the wait, and the comparison
        // with anterior is by identity.
        Entorno.esperar(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog() != anterior && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof CustomProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String textoDe(View v) {
        StringBuilder texto = new StringBuilder();
        juntarTextos(v, texto);
        return texto.toString();
    }

    protected static void juntarTextos(View v, StringBuilder texto) {
        // Only a TextView's own visibility is checked, and children are visited whatever their
        // group's visibility; each text is followed by a space.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
            texto.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++)
                juntarTextos(((ViewGroup) v).getChildAt(k), texto);
    }

    protected static void esperarMedioSegundo() {
        try {
            // 550 ms leaves a 50 ms margin over the half second named in pulsar's comment.
            Thread.sleep(550);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static void elegirFila(ListView lista, int posicion) {
        // Uses the child view at that index when the list has one, otherwise a row built by the
        // adapter. performItemClick returns true only when an item-click listener ran.
        View fila = lista.getChildAt(posicion) != null ? lista.getChildAt(posicion) : lista.getAdapter().getView(posicion, null, lista);
        assertTrue(lista.performItemClick(fila, posicion, lista.getAdapter().getItemId(posicion)));
        Entorno.esperar(() -> true);
    }

    /** The user picks the suggestion of the autocomplete's drop-down that reads as given. */
    protected static void elegirSugerencia(AutoCompleteTextView campo, String sugerencia) {
        campo.showDropDown();
        Entorno.esperar(() -> true);
        ListAdapter adaptador = campo.getAdapter();
        // Items are compared by their String.valueOf text, and the first match is selected and
        // completed; with no match, the test fails.
        for (int k = 0; k < adaptador.getCount(); k++)
            if (sugerencia.equals(String.valueOf(adaptador.getItem(k)))) {
                campo.setListSelection(k);
                campo.performCompletion();
                Entorno.esperar(() -> true);
                return;
            }
        fail("sin la sugerencia " + sugerencia);
    }

    /** A click, over half a second after the previous one (the Faltas listener drops quicker clicks). */
    protected static void pulsar(View v) {
        esperarMedioSegundo();
        v.performClick();
        Entorno.esperar(() -> true);
    }

    protected Falta faltaDeLaBase(int idFalta) {
        // Because && binds tighter than ||, a falta matches by its own id, or by its first rule's
        // falta id when that list is non-null and non-empty. The first match is returned.
        for (Falta f : new FaltaDAO(pestanias).getListaFaltas(new Inspeccion(TICKET)))
            if (f.getId() == idFalta || f.getListaFaltaRegla() != null && !f.getListaFaltaRegla().isEmpty()
                    && f.getListaFaltaRegla().get(0).getIdFaltaLiza() == idFalta)
                return f;
        return null;
    }

    // ---- la clave de firma ----

    /**
     * The host's part of importing the key: a PKCS#12 made by keytool, put where
     * FileManager.getClaveFirmaDigital reads it. Returns its certificate.
     */
    protected static X509Certificate crearClaveDeFirma(String clave) throws Exception {
        File archivo = FileManager.getArchivoClaveFirma();
        archivo.getParentFile().mkdirs();
        // Deleting the file first lets keytool create a new store instead of meeting an existing
        // one that already has the alias.
        archivo.delete();
        // Uses the keytool of the running JDK, found under java.home.
        String keytool = new File(System.getProperty("java.home"), "bin/keytool").getAbsolutePath();
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "inspector", "-keyalg", "RSA", "-keysize", "2048",
                "-dname", "CN=Inspector de prueba", "-validity", "30", "-storetype", "PKCS12",
                "-keystore", archivo.getAbsolutePath(), "-storepass", clave, "-keypass", clave)
                .redirectErrorStream(true).start();
        // Errors are merged into the output, which is read to its end before waiting, so a full
        // pipe cannot stall keytool.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        // The store is loaded back with the same password to return the certificate under the
        // alias inspector.
        KeyStore almacen = KeyStore.getInstance("PKCS12");
        try (FileInputStream entrada = new FileInputStream(archivo)) {
            almacen.load(entrada, clave.toCharArray());
        }
        return (X509Certificate) almacen.getCertificate("inspector");
    }

    // ---- lo que guarda el servidor (target/stub-server) ----

    protected static int enviosAlServidor() {
        // Counts only the log lines of ticket POSTs that were answered with status 200.
        return (int) Entorno.registroDelServidor().stream().filter(linea -> linea.contains("\"POST /api/ticket/post HTTP/1.1\" 200")).count();
    }

    /** Back in the inbox, "sincronizar" and its accept; waits until the server took one more ticket. */
    protected void sincronizarYEsperarEnvio() {
        // Counted before anything is sent, so the wait below needs at least one new successful
        // POST.
        int enviosAntes = enviosAlServidor();
        // bandeja was left behind the ticket's screens. Pause and resume run its lifecycle
        // callbacks again, and idling runs the messages queued on the main looper before the menu
        // item is used.
        bandeja.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        bandeja.get().onMenuItemSelected(0, new RoboMenuItem(R.id.action_sincronizar_inspecciones));
        // Accepts the confirmation that sincronizar shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> enviosAlServidor() > enviosAntes);
    }

    protected static List<String> archivosDelServidor() {
        // list() gives null when the folder does not exist yet, and that reads as no files.
        String[] nombres = new File("target/stub-server/archivos").list();
        return nombres == null ? new ArrayList<>() : Arrays.asList(nombres);
    }

    // ---- camino desde el inicio de la app ----

    /** Login, synchronization, ticket 1001 opened, checklist answered, Faltas tab tapped. */
    protected void irAFaltas() {
        pestanias = abrirTicket(TICKET);
        contestarChecklist();
        faltas = (FaltasActivity) tocarPestania(R.string.faltasMayuscula);
    }

    protected PestaniaInspeccionActivity abrirTicket(int ticket) {
        // A real login against the stub server; each later screen is built from the Intent the
        // previous one started.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Entorno.escribirYEntrar(login, "inspector1", "clave1");
        Entorno.responderPermisosYServicio(login);
        bandeja = Robolectric.buildActivity(BandejaDeEntradaActivity.class,
                Entorno.esperarActividad(login, BandejaDeEntradaActivity.class)).setup();
        // A one-element array lets the waiting lambda hand back the button it found. The wait
        // polls until the button with alias TK-1001 is in the inbox.
        View[] boton = new View[1];
        Entorno.esperar(() -> (boton[0] = buscarBoton(bandeja.get().getWindow().getDecorView(), "TK-" + ticket)) != null);
        tocar(boton[0]);
        Intent i = Entorno.esperarActividad(bandeja.get(), PestaniaInspeccionActivity.class);
        return Robolectric.buildActivity(PestaniaInspeccionActivity.class, i).setup().get();
    }

    /**
     * Saves the answers as the checklist screen does (CheckListLogica.guardarInformacion through
     * RespuestaDAO, evaluarFalta through FaltaDAO for the rules whose condition holds, and the
     * photo of question 115 through FotoDAO).
     */
    protected void contestarChecklist() {
        Inspeccion inspeccion = new Inspeccion(TICKET);
        // The category id, 1001001, follows the same rule as pregunta.
        Categoria general = new Categoria(TICKET * 1000 + 1, "1");
        RespuestaDAO respuestas = new RespuestaDAO(pestanias);
        respuestas.guardarRespuesta(new Respuesta(pregunta(101), "Juan Perez"), general, inspeccion);
        respuestas.guardarRespuesta(new Respuesta(pregunta(103), "60"), general, inspeccion);
        respuestas.guardarRespuesta(new Respuesta(pregunta(107), "False"), general, inspeccion);
        respuestas.guardarRespuesta(new Respuesta(pregunta(108), new ArrayList<>(Arrays.asList(
                new Opcion(opcion(1001), true), new Opcion(opcion(1002), false), new Opcion(opcion(1003), false)))), general, inspeccion);
        respuestas.guardarRespuesta(new Respuesta(pregunta(111), new ArrayList<>(Arrays.asList(
                new Opcion(opcion(1021), false), new Opcion(opcion(1022), true), new Opcion(opcion(1023), false)))), general, inspeccion);
        FaltaDAO faltaDAO = new FaltaDAO(pestanias);
        // 3102 goes to acta type 3 from question 103; 3101, 3105 and 3106 go to type 1 from
        // questions 107 and 111.
        faltaAutomatica(faltaDAO, 3102, 103, 3);
        faltaAutomatica(faltaDAO, 3101, 107, 1);
        faltaAutomatica(faltaDAO, 3105, 111, 1);
        // 3106 shares its question and acta type with 3105, so existeFaltaPreguntaByTipo decides
        // whether it is saved.
        faltaAutomatica(faltaDAO, 3106, 111, 1);
        // The finish test looks for the name foto115.jpg among the server's files.
        File imagen = new File(CameraUtil.getDirectorioImagenes(), "foto115.jpg");
        try (FileOutputStream salida = new FileOutputStream(imagen)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, salida);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        Foto foto = new Foto(TICKET, pregunta(115), "1", 0, imagen.getAbsolutePath(), "Pregunta");
        foto.setFalta(new Falta(0, TICKET, new TipoActa(0)));
        foto.setOrdenMultiplicidad("1");
        new FotoDAO(faltaDAO.getDb(), faltaDAO).guardarFoto(foto);
    }

    protected static void faltaAutomatica(FaltaDAO dao, int idFalta, int preguntaOriginal, int tipoActa) {
        Falta falta = new Falta(idFalta, TICKET, 0, preguntaOriginal, new TipoActa(tipoActa));
        falta.setDescripcionDeLaFalta("");
        // The question list and the single rule name the falta's own question and id.
        falta.setListaPreguntasRelacionadas(new ArrayList<>(Arrays.asList(preguntaOriginal)));
        falta.setListaFaltaRegla(new ArrayList<>(Arrays.asList(new Falta_Regla(idFalta, false))));
        // guardarFalta runs only when existeFaltaPreguntaByTipo reports none, so repeated calls
        // add no rows.
        if (!dao.existeFaltaPreguntaByTipo(falta, preguntaOriginal))
            dao.guardarFalta(falta);
    }

    protected static int pregunta(int plantilla) {
        // Maps a template id to the ticket's id, e.g. pregunta(103) = 1001103; opcion uses the
        // same rule.
        return TICKET * 1000 + plantilla;
    }

    protected static int opcion(int plantilla) {
        return TICKET * 1000 + plantilla;
    }

    /** Taps a tab: the TabHost reports it to the app; the tab's activity is started as its host would. */
    protected Activity tocarPestania(int titulo) {
        TabHost tabHost = pestanias.getTabHost();
        String tag = pestanias.getString(titulo);
        // Tabs are tagged by their title string. If the tag did not take, null is returned and no
        // activity is built.
        tabHost.setCurrentTabByTag(tag);
        Entorno.esperar(() -> true);
        if (!tag.equals(tabHost.getCurrentTabTag()))
            return null;
        ShadowTabHost sombra = shadowOf(tabHost);
        // The tab spec's content Intent names the tab's activity class.
        Intent intent = shadowOf(sombra.getSpecByTag(tag)).getContentAsIntent();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(claseDe(intent), intent);
        // The parent is set before setup, so the tab activity's creation already sees pestanias.
        shadowOf(c.get()).setParent(pestanias);
        c.setup();
        // Registers it as the current activity of pestanias.
        shadowOf(pestanias).setCurrentActivity(c.get());
        Entorno.esperar(() -> true);
        return c.get();
    }

    @SuppressWarnings("unchecked")
    protected static Class<? extends Activity> claseDe(Intent intent) {
        try {
            // A class that cannot be found fails the test as an AssertionError.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static View buscarBoton(View v, String alias) {
        // A match needs the inbox button id and an Inspeccion tag with that alias; the search is
        // depth-first in child order.
        if (v.getId() == R.id.botonEntrarInspeccion && v.getTag() instanceof Inspeccion
                && alias.equals(((Inspeccion) v.getTag()).getAlias()))
            return v;
        if (v instanceof ViewGroup)
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View r = buscarBoton(((ViewGroup) v).getChildAt(k), alias);
                if (r != null)
                    return r;
            }
        return null;
    }

    /** A finger tap (the inbox buttons act on ACTION_UP through their touch listener). */
    protected static void tocar(View v) {
        long t = SystemClock.uptimeMillis();
        // Sends a down and an up at (1, 1), 10 ms apart, with no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
