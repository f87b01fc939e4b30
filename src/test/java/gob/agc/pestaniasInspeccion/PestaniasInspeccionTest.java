package gob.agc.pestaniasInspeccion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import gob.agc.Entorno;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.clases.Archivo;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Link;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.AntecedenteDAO;
import gob.agc.sql.ArchivosSinDescargarDAO;
import gob.agc.sql.InspeccionDAO;

/**
 * The inspection tab host and the screens of its first tabs: ticket data, attachments and
 * antecedentes, each reached from the inbox card of the ticket.
 *
 * Under Robolectric the TabHost is a shadow: it keeps the tab specs, calls the tab-change listener
 * on setCurrentTab, but starts no tab activity (LocalActivityManager cannot launch one there), so
 * getCurrentActivity() stays null. The test does the host's part: it starts the activity of a
 * tab's content Intent itself, with the tab host as its parent.
 */
@RunWith(RobolectricTestRunner.class)
public class PestaniasInspeccionTest {

    private static final String[] PESTANIAS = {"DATOS EI", "ADJUNTOS", "ANTECEDENTES", "CHECKLIST",
            "PREVISUALIZAR CHECKLIST", "FALTAS", "PREVISUALIZAR ACTAS", "FINALIZAR"};

    private static final Path ALMACENAMIENTO = Paths.get(System.getProperty("user.dir"), "target",
            "almacenamiento-" + PestaniasInspeccionTest.class.getSimpleName());

    @BeforeClass
    public static void servidor() {
        Entorno.servidorNuevo();
    }

    /** The work the app left running (toasts among it) ends in its test, not in the next one's setup. */
    @After
    public void esperarQuietud() {
        Entorno.esperarQuietud();
    }

    /**
     * The app keeps its files folder in a static constant (Constantes.MAIN_DIR), set once per
     * process, as on a device. Robolectric would give every test a new external storage folder;
     * here all tests of this class get the same one, so that the FileProvider's root stays the
     * folder the constant names. It starts empty, like the app's database, so that no file
     * downloaded by an earlier test stands in for a download.
     */
    @Before
    public void almacenamiento() throws IOException {
        if (Files.exists(ALMACENAMIENTO))
            try (Stream<Path> rutas = Files.walk(ALMACENAMIENTO)) {
                rutas.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        ShadowEnvironment.setExternalStoragePublicDirectory(ALMACENAMIENTO);
    }

    @Test
    public void abreLasPestaniasDelTicketDesdeLaBandeja() {
        PestaniaInspeccionActivity pestanias = abrir("TK-1004", () -> adjuntosDescargados(1004) == 3);
        TabHost tabHost = pestanias.getTabHost();

        for (int i = 0; i < PESTANIAS.length; i++)
            assertEquals(PESTANIAS[i], texto(tabHost.getChildAt(i), R.id.text));
        assertEquals("3", texto(indicador(pestanias, "ADJUNTOS"), R.id.numero));
        assertEquals("12", texto(indicador(pestanias, "ANTECEDENTES"), R.id.numero));
        assertTrue(texto(pestanias.getWindow().getDecorView(), R.id.version)
                .startsWith("GOCI_AGC [TK-1004] - AV. SANTA FE 2100"));

        tabHost.setCurrentTab(2);
        assertEquals(2, tabHost.getCurrentTab());
        // The preview tabs go back to the tab the user was on and show the preview in a dialog.
        tabHost.setCurrentTab(4);
        assertEquals(2, tabHost.getCurrentTab());
        Entorno.esperar(() -> dialogoConTexto("Datos generales"));
        tabHost.setCurrentTab(6);
        assertEquals(2, tabHost.getCurrentTab());
        Entorno.esperar(() -> dialogoConTexto("Acta de Comprobación"));
    }

    @Test
    public void lasPestaniasQueNoCorrespondenNoSeAbren() {
        // 1002 has one attachment and no antecedentes.
        PestaniaInspeccionActivity pestanias = abrir("TK-1002", () -> adjuntosDescargados(1002) == 1);
        TabHost tabHost = pestanias.getTabHost();
        assertEquals("0", texto(indicador(pestanias, "ANTECEDENTES"), R.id.numero));

        tabHost.setCurrentTab(1);
        assertEquals(1, tabHost.getCurrentTab());
        tabHost.setCurrentTab(2);
        assertEquals(1, tabHost.getCurrentTab());
        String sinAntecedentes = pestanias.getString(R.string.sinAntecedentes);
        Entorno.esperar(() -> sinAntecedentes.equals(ultimoToast()));

        // Finalizar is never left selected, and with the checklist unanswered the inspection
        // does not end.
        tabHost.setCurrentTab(7);
        assertEquals(1, tabHost.getCurrentTab());
        String obligatorias = pestanias.getString(R.string.errorObligatorias);
        Entorno.esperar(() -> obligatorias.equals(ultimoToast()));
        assertFalse(pestanias.isFinishing());
        assertFalse(new InspeccionDAO(pestanias).getInspeccionSinListas(new Inspeccion(1002)).isTerminada());
    }

    @Test
    public void datosDelTicketEInstalaciones() {
        PestaniaInspeccionActivity pestanias = abrir("TK-1002", () -> adjuntosDescargados(1002) == 1);
        Activity datos = contenido(pestanias, "DATOS EI");
        View raiz = datos.getWindow().getDecorView();

        assertEquals("GOCI_Obras", texto(raiz, R.id.datosArea));
        assertEquals("Verificación de obra", texto(raiz, R.id.datosMotivo));
        assertEquals("AV. RIVADAVIA 5400", texto(raiz, R.id.datosDireccion));
        assertEquals("EX-2025-00456789", texto(raiz, R.id.expedienteDGROC));
        assertEquals("Ing. Carla Pérez", texto(raiz, R.id.doNombre));

        datos.findViewById(R.id.botonVerInstalaciones).performClick();
        assertEquals(View.VISIBLE, datos.findViewById(R.id.layoutInstalaciones).getVisibility());
        assertEquals(View.GONE, datos.findViewById(R.id.layoutDatosEI).getVisibility());
        assertEquals("Elevadores Sur SA", texto(datos.findViewById(R.id.layoutElevador), R.id.empresa));
        datos.findViewById(R.id.botonVerTermicas).performClick();
        assertEquals(View.VISIBLE, datos.findViewById(R.id.layoutTermicas).getVisibility());
        assertEquals(View.GONE, datos.findViewById(R.id.layoutElevador).getVisibility());
        assertEquals("Caldera", texto(datos.findViewById(R.id.layoutTermicas), R.id.tipo));
        datos.findViewById(R.id.botonVerInstalacionesFijas).performClick();
        assertEquals(View.VISIBLE, datos.findViewById(R.id.layoutInstalacionesFijas).getVisibility());
        assertEquals("Hidrantes", texto(datos.findViewById(R.id.layoutInstalacionesFijas), R.id.tipo));
    }

    @Test
    public void cambiarLaDireccionDelTicket() {
        PestaniaInspeccionActivity pestanias = abrir("TK-1002", () -> adjuntosDescargados(1002) == 1);
        Activity datos = contenido(pestanias, "DATOS EI");

        datos.findViewById(R.id.botonModificarUbicacion).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialogo.findViewById(R.id.editCalle)).setText("AV. RIVADAVIA");
        ((TextView) dialogo.findViewById(R.id.editAltura)).setText("5500");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Entorno.esperar(() -> !dialogo.isShowing());
        String nueva = "AV. RIVADAVIA, 5500";
        assertEquals(nueva, new InspeccionDAO(RuntimeEnvironment.getApplication())
                .getInspeccionSinListas(new Inspeccion(1002)).getDireccion());
        assertEquals(nueva, texto(datos.getWindow().getDecorView(), R.id.datosDireccion));
        assertTrue(texto(pestanias.getWindow().getDecorView(), R.id.version).contains("- " + nueva + ","));
    }

    @Test
    public void adjuntosDelTicketYAbrirUnArchivo() {
        PestaniaInspeccionActivity pestanias = abrir("TK-1004", () -> adjuntosDescargados(1004) == 3);
        Activity adjuntos = contenido(pestanias, "ADJUNTOS");
        ListView lista = adjuntos.findViewById(R.id.listViewPregunta);
        assertEquals(3, lista.getAdapter().getCount());
        assertEquals("Foto enviada por el denunciante",
                texto(lista.getAdapter().getView(1, null, lista), R.id.descripcion_archivo));

        lista.performItemClick(lista.getChildAt(1), 1, 1);
        ViewFlipper flipper = adjuntos.findViewById(R.id.view_flipper);
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals("foto.png", texto(flipper.getCurrentView(), R.id.textViewCabecera));

        archivo(flipper.getCurrentView()).performClick();
        Intent ver = shadowOf(adjuntos).getNextStartedActivity();
        assertNotNull(ver);
        assertEquals(Intent.ACTION_VIEW, ver.getAction());
        assertEquals("content", ver.getData().getScheme());
        assertEquals("lizaMobile.provider", ver.getData().getAuthority());
        assertTrue(ver.getData().getPath().endsWith("foto.png"));
    }

    @Test
    public void antecedentesYVerMas() {
        PestaniaInspeccionActivity pestanias = abrir("TK-1004",
                () -> adjuntosDescargados(1004) == 3 && antecedentesGuardados(1004) == 10);
        Activity antecedentes = contenido(pestanias, "ANTECEDENTES");
        ListView lista = antecedentes.findViewById(R.id.listViewFullAntecedentes);
        assertEquals(10, lista.getAdapter().getCount());
        View primero = lista.getAdapter().getView(0, null, lista);
        assertEquals("10/9/2026", texto(primero, R.id.fecha_antecedente));
        assertEquals("Denuncia", texto(primero, R.id.tipoInspeccion_antecedente));
        assertEquals("Con faltas", texto(primero, R.id.resultadoInspeccion));
        // An attachment of the first page, downloaded before "ver más", stays downloaded after it.
        File primeraFoto = pendiente(1004, "2026-09-10-foto");
        pausa();
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.verDetallesButton).performClick();
        pausa();
        antecedentes.findViewById(R.id.botonDescargarAdjuntos).performClick();
        Entorno.esperar(() -> primeraFoto.length() > 0 && pendiente(1004, "2026-09-10-foto") == null);

        antecedentes.findViewById(R.id.botonVerMasAntecedentes).performClick();
        Entorno.esperar(() -> lista.getAdapter().getCount() == 12);
        assertEquals("2/3/2024", texto(lista.getAdapter().getView(11, null, lista), R.id.fecha_antecedente));
        assertEquals(12, antecedentesGuardados(1004));
        // The second page's report is downloaded and its attachment is registered for download.
        File informe = new File(new AntecedenteDAO(antecedentes).getListaAntecedentes(new Inspeccion(1004)).get(10).getPathInforme());
        Entorno.esperar(() -> informe.length() > 0 && pendiente(1004, "2024-07-19-fachada") != null);
        File foto = pendiente(1004, "2024-07-19-fachada");
        assertNull(pendiente(1004, "2026-09-10-foto"));
        pausa();
        lista.getAdapter().getView(10, null, lista).findViewById(R.id.verDetallesButton).performClick();
        assertEquals("19/7/2024", texto(antecedentes.getWindow().getDecorView(), R.id.fecha_antecedente_detalle));
        pausa();
        antecedentes.findViewById(R.id.botonDescargarAdjuntos).performClick();
        Entorno.esperar(() -> foto.length() > 0 && pendiente(1004, "2024-07-19-fachada") == null);
        GridView grilla = antecedentes.findViewById(R.id.gridViewAdjuntos);
        Entorno.esperar(() -> grilla.getAdapter() != null && grilla.getAdapter().getCount() == 1);

        // 12 is not a multiple of 10: there is no further page to ask for.
        antecedentes.findViewById(R.id.botonVerMasAntecedentes).performClick();
        Entorno.esperar(() -> antecedentes.getString(R.string.NoHayMasAntecedentes).equals(ultimoToast()));
        assertEquals(12, lista.getAdapter().getCount());
    }

    @Test
    public void detalleDeUnAntecedenteYDescargaDeSusAdjuntos() throws Exception {
        PestaniaInspeccionActivity pestanias = abrir("TK-1004",
                () -> adjuntosDescargados(1004) == 3 && antecedentesGuardados(1004) == 10);
        Activity antecedentes = contenido(pestanias, "ANTECEDENTES");
        View raiz = antecedentes.getWindow().getDecorView();
        ListView lista = antecedentes.findViewById(R.id.listViewFullAntecedentes);
        // The attachments of the antecedentes are not downloaded by the sync: they are pending.
        File foto = pendiente(1004, "2026-09-10-foto");
        assertNotNull(foto);
        assertEquals(0, foto.length());

        lista.getChildAt(0).findViewById(R.id.verDetallesButton).performClick();
        assertEquals(View.VISIBLE, antecedentes.findViewById(R.id.detalleAntecedenteLayout).getVisibility());
        assertEquals("Denuncia", texto(raiz, R.id.area_antecedente_detalle));
        assertEquals("10/9/2026", texto(raiz, R.id.fecha_antecedente_detalle));
        assertEquals(View.VISIBLE, antecedentes.findViewById(R.id.botonDescargarAdjuntos).getVisibility());

        pausa();
        antecedentes.findViewById(R.id.botonDescargarAdjuntos).performClick();
        Entorno.esperar(() -> foto.length() > 0 && pendiente(1004, "2026-09-10-foto") == null);
        GridView grilla = antecedentes.findViewById(R.id.gridViewAdjuntos);
        Entorno.esperar(() -> grilla.getAdapter() != null && grilla.getAdapter().getCount() == 1);

        pausa();
        archivo(grilla.getAdapter().getView(0, null, grilla)).performClick();
        assertEquals(View.VISIBLE, antecedentes.findViewById(R.id.layoutDetalleImagen).getVisibility());
        assertEquals(foto.getName(), texto(raiz, R.id.tituloArchivo));
    }

    @Test
    public void unAdjuntoDeAntecedenteSinDescargarSePideAlAbrirlo() {
        PestaniaInspeccionActivity pestanias = abrir("TK-1004",
                () -> adjuntosDescargados(1004) == 3 && antecedentesGuardados(1004) == 10);
        Activity antecedentes = contenido(pestanias, "ANTECEDENTES");
        ListView lista = antecedentes.findViewById(R.id.listViewFullAntecedentes);
        File foto = pendiente(1004, "2026-09-10-foto");
        lista.getChildAt(0).findViewById(R.id.verDetallesButton).performClick();

        // Without a connection the download is only marked as tried, and the grid shows the
        // file as broken.
        ConnectivityManager conectividad = antecedentes.getSystemService(ConnectivityManager.class);
        NetworkInfo red = conectividad.getActiveNetworkInfo();
        shadowOf(conectividad).setActiveNetworkInfo(null);
        pausa();
        antecedentes.findViewById(R.id.botonDescargarAdjuntos).performClick();
        GridView grilla = antecedentes.findViewById(R.id.gridViewAdjuntos);
        assertEquals(1, grilla.getAdapter().getCount());
        View roto = archivo(grilla.getAdapter().getView(0, null, grilla));
        pausa();
        roto.performClick();
        String sinConexion = antecedentes.getString(R.string.sinConexion);
        Entorno.esperar(() -> sinConexion.equals(ultimoToast()));
        assertEquals(0, foto.length());

        shadowOf(conectividad).setActiveNetworkInfo(red);
        pausa();
        roto.performClick();
        Entorno.esperar(() -> foto.length() > 0);
    }

    @Test
    public void sinAntecedentesLasPestaniasSiguientesCorrenUnLugar() {
        BandejaDeEntradaActivity bandeja = Entorno.ingresar("inspector1", "clave1");
        GridView grilla = bandeja.findViewById(R.id.gridViewInspecciones);
        Entorno.esperar(() -> boton(grilla, "TK-1003 ZONAL", R.id.botonCrearZonal) != null
                && adjuntosDescargados(1004) == 3 && sinDialogos());

        // A zonal child is a duplicate of its parent: its tabs have no Antecedentes.
        tocar(boton(grilla, "TK-1003 ZONAL", R.id.botonCrearZonal));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Entorno.esperar(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editCalle) != null);
        AlertDialog datos = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) datos.findViewById(R.id.editCalle)).setText("FLORIDA");
        ((TextView) datos.findViewById(R.id.editAltura)).setText("350");
        datos.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PestaniaInspeccionActivity hija = Robolectric.buildActivity(PestaniaInspeccionActivity.class,
                Entorno.esperarActividad(bandeja, PestaniaInspeccionActivity.class)).setup().get();
        assertNull(shadowOf(hija.getTabHost()).getSpecByTag("ANTECEDENTES"));
        assertEquals("CHECKLIST", texto(hija.getTabHost().getChildAt(2), R.id.text));
        // Leaving the checklist for its preview goes back to the checklist and marks the preview
        // as pending: the screen must know that tab 2 is now the checklist.
        previsualizarDesdeChecklist(hija, 2);

        // A ticket with antecedentes opened afterwards has its checklist at tab 3 again.
        hija.finish();
        PestaniaInspeccionActivity otra = abrirDesde(bandeja, grilla, "TK-1004");
        assertEquals("ANTECEDENTES", texto(otra.getTabHost().getChildAt(2), R.id.text));
        previsualizarDesdeChecklist(otra, 3);
    }

    private static void previsualizarDesdeChecklist(PestaniaInspeccionActivity pestanias, int checklist) {
        TabHost tabHost = pestanias.getTabHost();
        tabHost.setCurrentTab(checklist);
        tabHost.setCurrentTab(checklist + 1);
        assertEquals(checklist, tabHost.getCurrentTab());
        assertEquals(R.drawable.tab_selector_previsualizar_amarillo,
                shadowOf(indicador(pestanias, "PREVISUALIZAR CHECKLIST").getBackground()).getCreatedFromResId());
        // The preview is built in the background: it is shown before the test goes on.
        Entorno.esperar(() -> dialogoConTexto("Datos generales"));
    }

    // ------------------------------------------------------------------ helpers

    /** The antecedentes screen ignores a tap that comes within a second of the previous one. */
    private static void pausa() {
        try {
            Thread.sleep(1100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The file of the ticket's pending download whose name starts with that text (the app may
     * add a suffix to the name), or null if none is pending.
     */
    private static File pendiente(int ticket, String nombre) {
        for (Link link : new ArchivosSinDescargarDAO(new InspeccionDAO(RuntimeEnvironment.getApplication()).getDb())
                .getArchivosSinDescargar(new Inspeccion(ticket)))
            if (link.getNombre().startsWith(nombre))
                return link.getArchivo();
        return null;
    }


    /** Logs in, waits until the inbox shows the card and the condition holds, and enters it. */
    private static PestaniaInspeccionActivity abrir(String alias, BooleanSupplier listo) {
        BandejaDeEntradaActivity bandeja = Entorno.ingresar("inspector1", "clave1");
        GridView grilla = bandeja.findViewById(R.id.gridViewInspecciones);
        Entorno.esperar(() -> boton(grilla, alias, R.id.botonEntrarInspeccion) != null && listo.getAsBoolean()
                && sinDialogos());
        return abrirDesde(bandeja, grilla, alias);
    }

    private static PestaniaInspeccionActivity abrirDesde(BandejaDeEntradaActivity bandeja, GridView grilla, String alias) {
        tocar(boton(grilla, alias, R.id.botonEntrarInspeccion));
        Intent intent = Entorno.esperarActividad(bandeja, PestaniaInspeccionActivity.class);
        return Robolectric.buildActivity(PestaniaInspeccionActivity.class, intent).setup().get();
    }

    /** Whether no dialog is showing: the sync's progress dialogs are gone once it has ended. */
    private static boolean sinDialogos() {
        return ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing();
    }

    /** The card's buttons act on touch (BandejaDeEntradaListener.onTouch). */
    private static void tocar(View boton) {
        long t = SystemClock.uptimeMillis();
        boton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        boton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The button of that id on the inbox card of the ticket, or null while the card is absent. */
    private static View boton(GridView grilla, String alias, int id) {
        if (grilla.getAdapter() == null)
            return null;
        for (int i = 0; i < grilla.getAdapter().getCount(); i++) {
            Inspeccion inspeccion = (Inspeccion) grilla.getAdapter().getItem(i);
            if (alias.equals(inspeccion.getAlias()))
                return grilla.getAdapter().getView(i, null, grilla).findViewById(id);
        }
        return null;
    }

    /** The host's part of a tab: starts the activity of the tab's content Intent, as its child. */
    @SuppressWarnings("unchecked")
    private static Activity contenido(PestaniaInspeccionActivity pestanias, String pestania) {
        Intent intent = shadowOf(shadowOf(pestanias.getTabHost()).getSpecByTag(pestania)).getContentAsIntent();
        ActivityController<? extends Activity> controlador;
        try {
            controlador = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        shadowOf(controlador.get()).setParent(pestanias);
        Activity actividad = controlador.setup().get();
        Entorno.esperar(() -> true);
        return actividad;
    }

    /** The view that the tab shows as its indicator (the shadow TabHost adds it to itself). */
    private static View indicador(PestaniaInspeccionActivity pestanias, String pestania) {
        return shadowOf(shadowOf(pestanias.getTabHost()).getSpecByTag(pestania)).getIndicatorAsView();
    }

    private static int adjuntosDescargados(int ticket) {
        return new InspeccionDAO(RuntimeEnvironment.getApplication())
                .getInspeccionAdjuntos(new Inspeccion(ticket)).getCantidadAdjuntosConPeso();
    }

    private static int antecedentesGuardados(int ticket) {
        return new AntecedenteDAO(RuntimeEnvironment.getApplication()).getCantidadAntecedentes(new Inspeccion(ticket));
    }

    private static String texto(View raiz, int id) {
        return ((TextView) raiz.findViewById(id)).getText().toString();
    }

    /** The first view under v that stands for a file: tagged with its Archivo and tappable. */
    private static View archivo(View v) {
        if (v.getTag() instanceof Archivo && v.hasOnClickListeners())
            return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View encontrada = archivo(((ViewGroup) v).getChildAt(i));
                if (encontrada != null)
                    return encontrada;
            }
        return null;
    }

    /** Text of the latest toast, plain or with the custom view of CustomToast. */
    private static String ultimoToast() {
        if (ShadowToast.getLatestToast() == null)
            return null;
        String texto = ShadowToast.getTextOfLatestToast();
        if (texto != null && !texto.isEmpty())
            return texto;
        return textoDe(ShadowToast.getLatestToast().getView());
    }

    /** Whether the latest dialog is showing and has a text view with that text. */
    private static boolean dialogoConTexto(String texto) {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        return dialogo != null && dialogo.isShowing() && tieneTexto(dialogo.getWindow().getDecorView(), texto);
    }

    private static boolean tieneTexto(View v, String texto) {
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(texto))
            return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (tieneTexto(((ViewGroup) v).getChildAt(i), texto))
                    return true;
        return false;
    }

    private static String textoDe(View v) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            return ((TextView) v).getText().toString();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String t = textoDe(((ViewGroup) v).getChildAt(i));
                if (t != null)
                    return t;
            }
        return null;
    }
}
