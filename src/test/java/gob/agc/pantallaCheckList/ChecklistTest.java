package gob.agc.pantallaCheckList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import gob.agc.Entorno;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.camara.CameraUtil;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomTokenizer;
import gob.agc.clases.Falta;
import gob.agc.clases.Falta_Regla;
import gob.agc.clases.FileManager;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.Respuesta;
import gob.agc.faltas.FaltasActivity;
import gob.agc.pestaniasInspeccion.PestaniaInspeccionActivity;
import gob.agc.sql.CategoriaDAO;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.RespuestaDAO;
import gob.agc.threads.CargaChecklistBackgroundThread;

/**
 * The checklist tab of ticket 1001 (template "general" of stubs/server/data.json: question n has the
 * id 1001000 + n), reached from the login through the inbox card and the inspection tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

    private static final int TICKET = 1001;

    private BandejaDeEntradaActivity bandeja;
    private PestaniaInspeccionActivity pestanias;
    private ActivityController<ChecklistActivity> controlador;
    private ChecklistActivity checklist;

    /** Afresh for each test: a test may send the ticket, which the server then no longer assigns. */
    @Before
    public void servidor() {
        Entorno.servidorNuevo();
    }

    /**
     * The host stops the checklist when it is left, and with it the saver of the text on screen;
     * the work the app left running (toasts among it) ends in its test, not in the next one's setup.
     */
    @After
    public void salir() {
        if (controlador != null) {
            controlador.pause().stop();
        }
        Entorno.esperarQuietud();
    }

    private static int id(int pregunta) {
        return TICKET * 1000 + pregunta;
    }

    private static View botonEntrar(GridView grilla, String alias) {
        for (int i = 0; i < grilla.getAdapter().getCount(); i++) {
            if (alias.equals(((Inspeccion) grilla.getAdapter().getItem(i)).getAlias())) {
                return grilla.getAdapter().getView(i, null, grilla).findViewById(R.id.botonEntrarInspeccion);
            }
        }
        return null;
    }

    /** Logs in (the login syncs) and opens the checklist tab of ticket 1001. */
    private void abrirChecklist() {
        bandeja = Entorno.ingresar("inspector1", "clave1");
        // The login's synchronization goes on downloading, with progress dialogs, after the card
        // shows: it ends before the checklist's dialogs are looked at.
        Entorno.esperarQuietud();
        reabrirChecklist();
    }

    /**
     * Taps the ticket's card and opens its Checklist tab. Robolectric's TabHost only records the
     * tabs, so the host's part is done here: the tab's intent is started as a child of the tabs.
     */
    private void reabrirChecklist() {
        GridView grilla = bandeja.findViewById(R.id.gridViewInspecciones);
        Entorno.esperar(() -> botonEntrar(grilla, "TK-1001") != null);
        Inspeccion anterior = CargaChecklistBackgroundThread.getInspeccionCargada();
        long t = SystemClock.uptimeMillis();
        botonEntrar(grilla, "TK-1001").dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent intent = Entorno.esperarActividad(bandeja, PestaniaInspeccionActivity.class);
        Entorno.esperar(() -> CargaChecklistBackgroundThread.getInspeccionCargada() != null
                && CargaChecklistBackgroundThread.getInspeccionCargada() != anterior);
        pestanias = Robolectric.buildActivity(PestaniaInspeccionActivity.class, intent).setup().get();
        pestanias.getTabHost().setCurrentTabByTag(pestanias.getString(R.string.checklistMayuscula));
        controlador = pestania(ChecklistActivity.class, R.string.checklistMayuscula);
        checklist = controlador.setup().get();
        Entorno.esperar(() -> preguntaEnPantalla() != null);
    }

    /** The host's part of a tab: its intent is started as a child of the tabs, the one on screen. */
    private <T extends Activity> ActivityController<T> pestania(Class<T> clase, int titulo) {
        Intent tab = shadowOf(shadowOf(pestanias.getTabHost()).getSpecByTag(pestanias.getString(titulo))).getContentAsIntent();
        ActivityController<T> c = Robolectric.buildActivity(clase, tab);
        shadowOf(c.get()).setParent(pestanias);
        shadowOf(pestanias).setCurrentActivity(c.get());
        return c;
    }

    private View paginaActual() {
        return ((ViewFlipper) checklist.findViewById(R.id.view_flipper)).getCurrentView();
    }

    private String preguntaEnPantalla() {
        View pagina = paginaActual();
        if (pagina == null) {
            return null;
        }
        TextView titulo = pagina.findViewById(R.id.textViewCabecera);
        return titulo == null ? null : titulo.getText().toString();
    }

    /** A tap; the screen ignores taps less than a second apart, so each one waits that long. */
    private void tocar(View v) {
        try {
            Thread.sleep(1050);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
        Entorno.esperar(() -> true);
    }

    private void enPantalla(String esperada) {
        try {
            Entorno.esperar(() -> esperada.equals(preguntaEnPantalla()));
        } catch (AssertionError e) {
            throw new AssertionError("se esperaba " + esperada + " y esta " + preguntaEnPantalla());
        }
    }

    private void siguiente(String esperada) {
        tocar(paginaActual().findViewById(R.id.botonSiguienteId));
        enPantalla(esperada);
    }

    private void anterior(String esperada) {
        tocar(paginaActual().findViewById(R.id.botonAnteriorId));
        enPantalla(esperada);
    }

    /** The view of a question's widget as the screen looks it up (the question's id). */
    private <T extends View> T vista(int id) {
        return checklist.findViewById(id);
    }

    private Respuesta guardada(int pregunta) {
        return new RespuestaDAO(checklist).getRespuesta(new Pregunta(id(pregunta)), (String) null, new Inspeccion(TICKET));
    }

    /** Taps a question in the question list. */
    private void irA(String texto) {
        ListView lista = checklist.findViewById(R.id.listViewPregunta);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (texto.equals(((Pregunta) lista.getAdapter().getItem(i)).getDescripcion())) {
                lista.performItemClick(lista.getAdapter().getView(i, null, lista), i, i);
                Entorno.esperar(() -> texto.equals(preguntaEnPantalla()));
                return;
            }
        }
        throw new AssertionError("no esta en la lista: " + texto);
    }

    /** Whether the question list shows the question. */
    private boolean mostrada(String texto) {
        ListView lista = checklist.findViewById(R.id.listViewPregunta);
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            Pregunta p = (Pregunta) lista.getAdapter().getItem(i);
            if (texto.equals(p.getDescripcion())) {
                return p.mostrar();
            }
        }
        return false;
    }

    private ListView arbol() {
        return checklist.findViewById(R.id.listViewCategorias2);
    }

    private List<String> categorias() {
        List<String> nombres = new ArrayList<>();
        ListView arbol = arbol();
        for (int i = 0; i < arbol.getAdapter().getCount(); i++) {
            View fila = arbol.getAdapter().getView(i, null, arbol);
            nombres.add(((TextView) fila.findViewById(R.id.row_title)).getText().toString());
        }
        return nombres;
    }

    private int posicionEnArbol(String nombre) {
        int i = categorias().indexOf(nombre);
        assertTrue(nombre, i >= 0);
        return i;
    }

    /** Waits for the toast: each comes from a thread of its own, so late and in no fixed order. */
    private void esperarToast(String texto) {
        Entorno.esperar(() -> ShadowToast.showedCustomToast(texto, android.support.v4.R.id.text));
    }

    /** Presses a button of the latest dialog and lets its click reach the screen. */
    private void pulsar(int boton) {
        ultimoDialogo().getButton(boton).performClick();
        Entorno.esperar(() -> true);
    }

    /** Forgets the activities started so far, so that the next one is the action's. */
    private void olvidarIniciadas() {
        while (shadowOf(checklist).getNextStartedActivityForResult() != null) {
        }
    }

    private AlertDialog ultimoDialogo() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private List<Integer> faltasLevantadas() {
        List<Integer> ids = new ArrayList<>();
        for (Falta f : new FaltaDAO(checklist).getFaltas(TICKET)) {
            for (Falta_Regla r : f.getListaFaltaRegla()) {
                ids.add(r.getIdFaltaLiza());
            }
        }
        return ids;
    }

    @Test
    public void respondeTextoValidaNavegaYLoVuelveAMostrarAlReabrir() {
        abrirChecklist();
        assertEquals("Nombre de quien atiende la inspección", preguntaEnPantalla());
        EditText nombre = vista(id(101));
        nombre.setText("x".repeat(61));
        tocar(paginaActual().findViewById(R.id.botonSiguienteId));
        Entorno.esperar(() -> nombre.getError() != null);
        assertEquals("Se admiten hasta 60 caracteres", nombre.getError().toString());
        assertEquals("Nombre de quien atiende la inspección", preguntaEnPantalla());

        nombre.setText("Juan Pérez");
        // Subcategories sit among the questions by their position: Matafuegos comes second.
        siguiente("Ubicación del matafuego");
        assertEquals("Juan Pérez", guardada(101).getDescripcion());
        anterior("Nombre de quien atiende la inspección");
        assertEquals("Juan Pérez", ((EditText) vista(id(101))).getText().toString());

        controlador.pause().stop().destroy();
        reabrirChecklist();
        assertEquals("Juan Pérez", ((EditText) checklist.findViewById(id(101))).getText().toString());
    }

    /**
     * The text of the question on screen is saved in the background, with nothing pressed, on the
     * screen's thread (so never while the screen swaps the question); also once the screen is back
     * from the camera.
     */
    @Test
    public void elTextoEscritoSeGuardaSoloAlRato() throws Exception {
        abrirChecklist();
        ((EditText) vista(id(101))).setText("Ana Gómez");
        Thread.sleep(2500);
        assertFalse("guardado fuera del hilo de la pantalla", guardada(101) != null && "Ana Gómez".equals(guardada(101).getDescripcion()));
        Entorno.esperar(() -> guardada(101) != null && "Ana Gómez".equals(guardada(101).getDescripcion()));

        irA("Observaciones generales");
        ((EditText) vista(id(102))).setText("Sin");
        olvidarIniciadas();
        tocar(vista(15));
        // The host stops the screen while the camera is on, and starts it again on its way back.
        controlador.pause().stop();
        controlador.restart();
        sacarFoto();
        controlador.resume();
        ((EditText) vista(id(102))).setText("Sin novedades");
        Entorno.esperar(() -> guardada(102) != null && "Sin novedades".equals(guardada(102).getDescripcion()));
    }

    @Test
    public void lasCondicionesMuestranUOcultanPreguntasYCategorias() {
        abrirChecklist();
        // Category 5 shows only with the ticket variable Reincidente; Industria only for that answer.
        assertTrue(categorias().contains("Inspecciones anteriores"));
        assertFalse(categorias().contains("Industria"));

        assertFalse(mostrada("Describa el proceso industrial"));

        irA("Actividad principal");
        ((RadioButton) vista(id(1002))).performClick();
        tocar(paginaActual().findViewById(R.id.botonSiguienteId));
        Entorno.esperar(() -> categorias().contains("Industria"));
        assertTrue(mostrada("Describa el proceso industrial"));

        irA("Actividad principal");
        ((RadioButton) vista(id(1001))).performClick();
        tocar(paginaActual().findViewById(R.id.botonSiguienteId));
        Entorno.esperar(() -> !categorias().contains("Industria"));
        assertFalse(mostrada("Describa el proceso industrial"));
    }

    @Test
    public void lasReglasLevantanYQuitanFaltas() {
        abrirChecklist();
        irA("¿Posee habilitación vigente?");
        ((RadioButton) vista(2222)).performClick();
        siguiente("Actividad principal");
        assertEquals(List.of(3101), faltasLevantadas());

        anterior("¿Posee habilitación vigente?");
        ((RadioButton) vista(1111)).performClick();
        siguiente("Actividad principal");
        assertEquals(List.of(), faltasLevantadas());

        irA("Cantidad de personas trabajando");
        EditText cantidad = vista(id(103));
        cantidad.setText("600");
        tocar(paginaActual().findViewById(R.id.botonSiguienteId));
        Entorno.esperar(() -> cantidad.getError() != null);
        assertEquals("Ingrese un número entre 0 y 500", cantidad.getError().toString());
        cantidad.setText("60");
        siguiente("Condiciones edilicias");
        assertEquals(List.of(3102), faltasLevantadas());
    }

    @Test
    public void duplicaYBorraUnaCategoriaRepetible() {
        abrirChecklist();
        ListView arbol = arbol();
        int i = posicionEnArbol("Matafuegos");
        arbol.getOnItemLongClickListener().onItemLongClick(arbol, arbol.getAdapter().getView(i, null, arbol), i, i);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Entorno.esperar(() -> buscar(ultimoDialogo().getWindow().getDecorView(), EditText.class) != null);
        AlertDialog comentario = ultimoDialogo();
        buscar(comentario.getWindow().getDecorView(), EditText.class).setText("Depósito");
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Entorno.esperar(() -> categorias().contains("Matafuegos (Depósito)"));
        assertEquals(List.of("Raíz", "Matafuegos", "Matafuegos (Depósito)", "Condiciones edilicias", "Inspecciones anteriores"),
                categorias());

        // The copy can be deleted (it has no answers, so without confirmation); the original can't.
        int copia = posicionEnArbol("Matafuegos (Depósito)");
        arbol.getOnItemLongClickListener().onItemLongClick(arbol, arbol.getAdapter().getView(copia, null, arbol), copia, copia);
        assertFalse(ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        pulsar(DialogInterface.BUTTON_NEUTRAL);
        // The open tree keeps the deleted subcategory (see the report); reopened, it is gone.
        controlador.pause().stop().destroy();
        reabrirChecklist();
        assertEquals(List.of("Raíz", "Matafuegos", "Condiciones edilicias", "Inspecciones anteriores"), categorias());
    }

    @Test
    public void elQrEscaneadoQuedaComoRespuesta() {
        abrirChecklist();
        irA("Código QR de la habilitación");
        olvidarIniciadas();
        tocar(vista(27));
        Intent escaner = shadowOf(checklist).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", escaner.getAction());
        shadowOf(checklist).receiveResult(escaner, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "HAB-2024-77"));
        assertEquals("HAB-2024-77", ((TextView) vista(28)).getText().toString());
        assertEquals("HAB-2024-77", guardada(116).getDescripcion());
    }

    @Test
    public void verFaltasSeNiegaSinObligatoriasNiFotos() {
        abrirChecklist();
        irA("Observaciones generales");
        shadowOf(checklist).clickMenuItem(R.id.action_ver_faltas);
        Entorno.esperar(() -> "Nombre de quien atiende la inspección".equals(preguntaEnPantalla()));
        esperarToast("Hay preguntas obligatorias sin responder.");
        assertEquals(3, pestanias.getTabHost().getCurrentTab());

        // With every required answer given, the question that needs a photo is what remains.
        ((EditText) vista(id(101))).setText("Juan Pérez");
        irA("¿Posee habilitación vigente?");
        ((RadioButton) vista(1111)).performClick();
        irA("Actividad principal");
        ((RadioButton) vista(id(1001))).performClick();
        irA("Observaciones generales");
        shadowOf(checklist).clickMenuItem(R.id.action_ver_faltas);
        Entorno.esperar(() -> true);
        esperarToast("Hay preguntas que requieren foto.");
        assertEquals(3, pestanias.getTabHost().getCurrentTab());
    }

    private static <T extends View> T buscar(View v, Class<T> clase) {
        if (clase.isInstance(v)) {
            return clase.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                T e = buscar(((android.view.ViewGroup) v).getChildAt(i), clase);
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void fechaYHoraSeEligenEnSusDialogos() {
        abrirChecklist();
        irA("Fecha de la última habilitación");
        tocar(vista(id(105)));
        buscar(ultimoDialogo().getWindow().getDecorView(), DatePicker.class).updateDate(2025, 2, 14);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        assertEquals("14/3/2025", ((EditText) vista(id(105))).getText().toString());
        siguiente("Hora de apertura");
        tocar(vista(id(106)));
        TimePicker reloj = buscar(ultimoDialogo().getWindow().getDecorView(), TimePicker.class);
        reloj.setHour(8);
        reloj.setMinute(5);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        assertEquals("08:05", ((EditText) vista(id(106))).getText().toString());
        siguiente("¿Posee habilitación vigente?");
        assertEquals("14/3/2025", guardada(105).getDescripcion());
        assertEquals("08:05", guardada(106).getDescripcion());
    }

    @Test
    public void laUbicacionPideAjustesSinPosicionYGuardaLaPosicion() throws Exception {
        abrirChecklist();
        irA("Ubicación del acceso principal");
        olvidarIniciadas();
        tocar(vista(20));
        assertEquals(checklist.getString(R.string.deseaPrenderUbicacion), shadowOf(ultimoDialogo()).getMessage().toString());
        pulsar(DialogInterface.BUTTON_NEUTRAL);
        Intent ajustes = shadowOf(checklist).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, ajustes.getAction());

        LocationManager lm = (LocationManager) checklist.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(checklist).receiveResult(ajustes, Activity.RESULT_CANCELED, null);
        Location posicion = new Location(LocationManager.NETWORK_PROVIDER);
        posicion.setLatitude(-34.6037);
        posicion.setLongitude(-58.3816);
        shadowOf(lm).simulateLocation(posicion);
        Entorno.esperar(() -> true);
        tocar(vista(20));
        assertEquals("-34.6037,-58.3816", guardada(114).getDescripcion());

        // The coordinates stay when the inspector moves back and on, leaves and reopens the ticket.
        anterior("Actividades observadas");
        siguiente("Ubicación del acceso principal");
        controlador.pause().stop().destroy();
        reabrirChecklist();
        assertEquals("-34.6037,-58.3816", guardada(114).getDescripcion());

        // ... and they travel in the finished ticket's post.
        completarYVerFaltas();
        ActivityController<FaltasActivity> faltas = pestania(FaltasActivity.class, R.string.faltasMayuscula).setup();
        Entorno.esperar(() -> true);
        faltas.get().onMenuItemSelected(0, new RoboMenuItem(R.id.action_finalizar));
        Entorno.esperar(() -> true);
        pulsar(DialogInterface.BUTTON_POSITIVE);
        bandeja.onMenuItemSelected(0, new RoboMenuItem(R.id.action_sincronizar_inspecciones));
        pulsar(DialogInterface.BUTTON_POSITIVE);
        Entorno.esperar(() -> resultadoEnviado().contains("-34.6037,-58.3816"));
    }

    /** The result of ticket 1001 as the server took it (its log keeps each one). */
    private static String resultadoEnviado() {
        String enviado = "";
        for (String linea : Entorno.registroDelServidor()) {
            if (linea.contains("resultado {\"ticketID\":" + TICKET)) {
                enviado = linea;
            }
        }
        return enviado;
    }

    @Test
    public void unaCategoriaIntegralSeMuestraEnteraYEvaluaSusReglas() {
        abrirChecklist();
        ListView arbol = arbol();
        int i = posicionEnArbol("Condiciones edilicias");
        arbol.performItemClick(arbol.getAdapter().getView(i, null, arbol), i, i);
        Entorno.esperar(() -> vista(id(401)) != null);
        assertNotNull(vista(id(402)));
        ((RadioButton) vista(id(401)).findViewById(2222)).performClick();
        ((RadioButton) vista(id(402)).findViewById(1111)).performClick();
        Entorno.esperar(() -> true);
        tocar(paginaActual().findViewById(R.id.botonSiguienteId));
        Entorno.esperar(() -> faltasLevantadas().contains(3109));
        assertEquals("False", guardada(401).getDescripcion());
        assertEquals("True", guardada(402).getDescripcion());
    }

    @Test
    public void opcionesYDatasetsSeGuardanConLoElegido() {
        abrirChecklist();
        irA("Estado del local");
        Spinner estado = vista(id(110));
        assertEquals("Abierto al público", estado.getSelectedItem().toString());
        estado.setSelection(2);
        siguiente("Elementos de seguridad presentes");
        assertTrue(faltasLevantadas().contains(3103));

        ((CheckBox) vista(id(1021))).setChecked(true);
        siguiente("Rubro según nomenclador");
        // Without señalización de salidas (3106); with matafuegos, so not 3105.
        assertEquals(List.of(3103, 3106), faltasLevantadas());

        AutoCompleteTextView rubro = vista(id(112));
        rubro.setText("Restaurante");
        siguiente("Actividades observadas");
        assertEquals(2, guardada(112).getOpcionesRespuestas().get(0).getId());
        // Another rubro replaces the first one.
        anterior("Rubro según nomenclador");
        ((AutoCompleteTextView) vista(id(112))).setText("Kiosco");
        siguiente("Actividades observadas");
        assertEquals(1, guardada(112).getOpcionesRespuestas().size());
        assertEquals(1, guardada(112).getOpcionesRespuestas().get(0).getId());

        MultiAutoCompleteTextView actividades = vista(id(113));
        actividades.setText("Depósito" + CustomTokenizer.token + "Inexistente" + CustomTokenizer.token);
        siguiente("Ubicación del acceso principal");
        esperarToast("Inexistente no es un valor válido.");
        assertEquals(1, guardada(113).getOpcionesRespuestas().size());
        assertEquals(3, guardada(113).getOpcionesRespuestas().get(0).getId());
    }

    /**
     * The host's part of a content Uri: its provider serves the file's bytes (under Robolectric on
     * Java 17 a FileProvider stream can be read but not closed).
     */
    private void servir(Uri uri, File archivo) {
        shadowOf(checklist.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(archivo);
            } catch (FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
    }

    /**
     * The app's files through its FileProvider, served as above. A carousel's ImageView decodes its
     * picture from a descriptor of the provider, which Robolectric can't decode; the app's provider
     * here hands out none, so the platform falls back to the stream.
     */
    private void servirArchivos(File... archivos) {
        String autoridad = "lizaMobile.provider";
        FileProvider proveedor = new FileProvider() {
            @Override
            public AssetFileDescriptor openTypedAssetFile(Uri uri, String tipo, Bundle opciones) throws FileNotFoundException {
                throw new FileNotFoundException(uri.toString());
            }
        };
        proveedor.attachInfo(checklist, checklist.getPackageManager().resolveContentProvider(autoridad, PackageManager.GET_META_DATA));
        ShadowContentResolver.registerProviderInternal(autoridad, proveedor);
        for (File archivo : archivos) {
            servir(FileManager.getUri(archivo, checklist), archivo);
        }
    }

    private FotoDAO fotoDAO() {
        return new FotoDAO(new CategoriaDAO(checklist).getDb(), new FaltaDAO(checklist));
    }

    /** A small picture, as a camera or the user's gallery would have it. */
    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", bytes);
        return bytes.toByteArray();
    }

    /** The camera's part: it writes a picture where the app asked and answers OK. */
    private void sacarFoto() throws Exception {
        Intent camara = shadowOf(checklist).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camara.getAction());
        Uri destino = camara.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The provider's path "archivos" is the external files folder that holds Constantes.MAIN_DIR
        // (fixed, like the provider's root, by the first test of the JVM).
        File foto = new File(new File(Constantes.MAIN_DIR).getParentFile(), destino.getPath().substring("/archivos/".length()));
        foto.getParentFile().mkdirs();
        Files.write(foto.toPath(), jpeg());
        servirArchivos(foto, new File(CameraUtil.getDirectorioImagenesThumb(), foto.getName()));
        shadowOf(checklist).receiveResult(camara, Activity.RESULT_OK, null);
        Entorno.esperar(() -> true);
    }

    @Test
    public void laFotoDeUnaPreguntaVaAlCarruselYSeBorra() throws Exception {
        abrirChecklist();
        irA("Observaciones generales");
        ((EditText) vista(id(102))).setText("Sin novedades");
        olvidarIniciadas();
        tocar(vista(15));
        sacarFoto();

        List<Foto> fotos = fotoDAO().getFotosSinEnviar(TICKET);
        assertEquals(1, fotos.size());
        assertEquals(id(102), fotos.get(0).getIdPregunta());
        assertEquals("Sin novedades", guardada(102).getDescripcion());
        android.view.ViewGroup carrusel = (android.view.ViewGroup) ((android.view.ViewGroup) vista(id(102) + 9999)).getChildAt(0);
        assertEquals(1, carrusel.getChildCount());

        tocar(carrusel.findViewById(10));
        assertEquals(0, carrusel.getChildCount());
        assertEquals(List.of(), fotoDAO().getFotosSinEnviar(TICKET));
    }

    @Test
    public void laFotoDeFachadaSeAdjuntaDesdeUnArchivo() throws Exception {
        abrirChecklist();
        olvidarIniciadas();
        tocar(checklist.findViewById(R.id.botonFachada));
        pulsar(DialogInterface.BUTTON_NEUTRAL);
        Intent selector = shadowOf(checklist).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        // The chooser hands back a document of the user's; the app copies it to its temporary
        // folder and reads the copy through its own provider.
        File elegido = new File(checklist.getExternalFilesDir(null), "frente.jpg");
        Files.write(elegido.toPath(), jpeg());
        Uri documento = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2Ffrente.jpg");
        servir(documento, elegido);
        servirArchivos(new File(Constantes.MAIN_DIR + ".temporal/frente.jpg"));
        shadowOf(checklist).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(documento));
        Entorno.esperar(() -> true);

        esperarToast(checklist.getString(R.string.exitoAdjuntandoArchivo));
        // Only rows with esFachada true.
        List<Foto> fachada = fotoDAO().getListaFotos(new Inspeccion(TICKET), true);
        assertEquals(1, fachada.size());
        assertEquals(0, fachada.get(0).getIdPregunta());
        assertTrue(new File(fachada.get(0).getPath()).exists());
    }

    @Test
    public void conElChecklistCompletoVerFaltasPasaALaPestaniaFaltas() throws Exception {
        abrirChecklist();
        completarYVerFaltas();
        assertEquals(pestanias.getString(R.string.faltasMayuscula), pestanias.getTabHost().getCurrentTabTag());
    }

    /** Answers the required questions and the photo, then presses "Ver faltas". */
    private void completarYVerFaltas() throws Exception {
        ((EditText) vista(id(101))).setText("Juan Pérez");
        irA("¿Posee habilitación vigente?");
        ((RadioButton) vista(1111)).performClick();
        irA("Actividad principal");
        ((RadioButton) vista(id(1001))).performClick();
        irA("Foto del frente");
        olvidarIniciadas();
        tocar(vista(26));
        pulsar(DialogInterface.BUTTON_POSITIVE);
        sacarFoto();
        shadowOf(checklist).clickMenuItem(R.id.action_ver_faltas);
        Entorno.esperar(() -> true);
    }
}
