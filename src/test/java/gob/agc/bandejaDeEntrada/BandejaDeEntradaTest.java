/*
 * Drives the inbox activity under Robolectric against the stub server, and also talks to that
 * server directly over HTTP as a second client, either to change its state behind the app or to
 * read what it holds. Each test logs in, waits until the grid and the local database agree on the
 * ticket count and background work has stopped, acts through the menu, dialog buttons or card
 * touches, then waits again with Entorno.esperar on a condition. The helpers share Robolectric's
 * global lists of shown dialogs and toasts and the app's database, opened through InspeccionDAO.
 */
package gob.agc.bandejaDeEntrada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import gob.agc.Entorno;
import gob.agc.clases.AccountUtils;
import gob.agc.clases.Archivo;
import gob.agc.clases.Dataset;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Token;
import gob.agc.pantallaLogin.LoginActivity;
import gob.agc.pestaniasInspeccion.PestaniaInspeccionActivity;
import gob.agc.sql.AdjuntoTicketDAO;
import gob.agc.sql.AntecedenteDAO;
import gob.agc.sql.ArchivosSinDescargarDAO;
import gob.agc.sql.DatasetDAO;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.InspeccionDAO;

/**
 * The inbox against the server of stubs/: synchronizing, the cards, requesting, returning and
 * drafting tickets, the notifications and logging out. The server starts afresh for every test.
 */
@RunWith(RobolectricTestRunner.class)
public class BandejaDeEntradaTest {

    @Before
    public void servidor() {
        // The server is rebuilt before each test, so tickets pulled, returned or drafted in one
        // test cannot change the counts another test expects.
        Entorno.servidorNuevo();
    }

    /** The work the app left running (toasts among it) ends in its test, not in the next one's setup. */
    @After
    public void esperarQuietud() {
        // JUnit runs this after a failing test as well, so a failure still drains the app's
        // pending work before the next test starts.
        Entorno.esperarQuietud();
    }

    @Test
    public void alEntrarSeSincronizaYLaBandejaMuestraLosTickets() throws Exception {
        // entrar returns only once five tickets are fully downloaded, because tarjeta reads the
        // adapter at the moment it is called.
        BandejaDeEntradaActivity bandeja = entrar("inspector1", "clave1", 5);

        View tarjeta = tarjeta(bandeja, 1001);
        assertEquals("AV. CORRIENTES 1234", texto(tarjeta, R.id.textViewDireccion));
        assertEquals("[TK-1001] Denuncia", texto(tarjeta, R.id.textViewTipoInspeccion));
        // fecha(0) is today formatted as the card formats it; 1002 below is expected tomorrow and
        // 1004 yesterday.
        assertEquals(fecha(0), texto(tarjeta, R.id.textViewFecha));
        assertEquals("Sugerida", texto(tarjeta, R.id.textViewTipoFecha));
        tarjeta = tarjeta(bandeja, 1005);
        assertEquals("Control en AV. DE MAYO 600", texto(tarjeta, R.id.textViewDireccion));
        assertEquals("[TK-1005 VEHICULO] Control vehicular", texto(tarjeta, R.id.textViewTipoInspeccion));
        assertEquals(fecha(0), texto(tarjeta, R.id.textViewFecha));
        assertEquals(View.VISIBLE, tarjeta.findViewById(R.id.botonDevolver).getVisibility());
        assertEquals(fecha(1), texto(tarjeta(bandeja, 1002), R.id.textViewFecha));
        assertEquals(fecha(-1), texto(tarjeta(bandeja, 1004), R.id.textViewFecha));
        // The window title carries the logged user's name in brackets at its end.
        assertTrue(bandeja.getTitle().toString().endsWith("[inspector1]"));

        // "mas info": the comment on the address, or the placeholder without one.
        tocar(tarjeta(bandeja, 1001).findViewById(R.id.botonMasInfo));
        assertEquals("Local a la calle", shadowOf(ultimoDialogo()).getMessage().toString());
        // Dismissing a dialog does not remove it from ShadowDialog's list; the next tap shows a
        // newer one, and that is the one ultimoDialogo returns.
        ultimoDialogo().dismiss();
        tocar(tarjeta(bandeja, 1002).findViewById(R.id.botonMasInfo));
        assertEquals(bandeja.getString(R.string.sinDescripcion), shadowOf(ultimoDialogo()).getMessage().toString());

        // What the download left in the database.
        InspeccionDAO inspecciones = new InspeccionDAO(bandeja);
        // getInspeccionSinListas reads the ticket row without loading its related lists, which is
        // enough for the area.
        assertEquals("GOCI_Obras", inspecciones.getInspeccionSinListas(new Inspeccion(1002)).getArea());
        assertEquals(2, new AntecedenteDAO(bandeja).getCantidadAntecedentes(new Inspeccion(1001)));
        // The first page of antecedentes; the rest come on demand.
        assertEquals(10, new AntecedenteDAO(bandeja).getCantidadAntecedentes(new Inspeccion(1004)));
        assertEquals(3, new AdjuntoTicketDAO(bandeja).getCantidadAdjuntos(new Inspeccion(1004)));
        List<Archivo> adjuntos = new AdjuntoTicketDAO(bandeja).getListaArchivosAdjuntos(new Inspeccion(1002));
        assertEquals(1, adjuntos.size());
        // The attachment must exist as a non-empty file on disk, not only as a database row.
        assertTrue(new File(adjuntos.get(0).getPath()).length() > 0);
        assertEquals("EX-2025-00456789",
                inspecciones.getInspeccion(new Inspeccion(1002)).getDirectorObra().getExpedienteDGROC());
        // The dataset DAO works on the same database handle the inspection DAO opened.
        DatasetDAO datasets = new DatasetDAO(inspecciones.getDb());
        assertEquals(9, datasets.getDataSet("Falta").size());
        assertEquals(4, datasets.getDataSet("Rubro").size());
        // Zero means the synchronization left no mandatory file waiting to be downloaded.
        assertEquals(0, new ArchivosSinDescargarDAO(inspecciones.getDb()).getCantidadArchivosObligatoriosSinDescargar());
    }

    @Test
    public void sinTicketsLoAvisaYPedirlosTraeLosDeHoyYLosDeManiana() throws Exception {
        // Entorno.ingresar is used instead of entrar because the wait here is for the "no tickets"
        // dialog, not for a grid count; String.valueOf turns a dialog without a message into a
        // string, so the comparison simply fails and the wait goes on.
        BandejaDeEntradaActivity bandeja = Entorno.ingresar("inspector3", "clave3");
        Entorno.esperar(() -> quieto() && bandeja.getString(R.string.ustedNoPoseeTickets)
                .equals(String.valueOf(shadowOf(ultimoDialogo()).getMessage())));

        elegirMenu(bandeja, R.id.action_solicitarTicketsHoy);
        // The grid goes from none to two tickets.
        esperarBandeja(bandeja, 2);
        Entorno.esperar(() -> toasts().contains("Se asignaron 2 tickets para hoy"));
        assertEquals("TUCUMAN 1500", texto(tarjeta(bandeja, 1010), R.id.textViewDireccion));
        tarjeta(bandeja, 1011);

        elegirMenu(bandeja, R.id.action_solicitarTicketsManiana);
        // The second request adds two more, so the grid holds four.
        esperarBandeja(bandeja, 4);
        Entorno.esperar(() -> toasts().contains("Se asignaron 2 tickets para mañana"));
        assertEquals(fecha(1), texto(tarjeta(bandeja, 1013), R.id.textViewFecha));

        // Nothing left: the server's refusal is shown and the inbox stays as it was.
        elegirMenu(bandeja, R.id.action_solicitarTicketsHoy);
        Entorno.esperar(() -> toasts().contains("No hay tickets disponibles para hoy"));
        // A refused request leaves the count at four.
        esperarBandeja(bandeja, 4);
    }

    @Test
    public void losTerminadosSeEnvianYLosQueElServidorRechazaSeDescartan() throws Exception {
        BandejaDeEntradaActivity bandeja = entrar("inspector1", "clave1", 5);
        InspeccionDAO dao = new InspeccionDAO(bandeja);
        // What finishing does to a ticket; 1004 has meanwhile been handed back on the server, so
        // its result is refused (409).
        dao.setTerminada(new Inspeccion(1001), true);
        // Marking tickets as finished is what makes the next synchronization send them.
        dao.setTerminada(new Inspeccion(1004), true);
        String[] sesion = sesion("inspector1", "clave1");
        // api answers {status, body}; index 0 is the HTTP status as a string.
        assertEquals("200", api(sesion, "/api/ticket/desocupar?idTicket=1004&justificacion=x")[0]);

        // Synchronize without downloading: only the sending runs.
        elegirMenu(bandeja, R.id.action_sincronizar_inspecciones);
        AlertDialog dialogo = ultimoDialogo();
        ((CheckBox) shadowOf(dialogo).getView()).setChecked(false);
        aceptar(dialogo);
        // Both finished tickets must leave the local database, 1001 because it was sent and 1004
        // because the server refused it, and the progress dialog must be closed.
        Entorno.esperar(() -> !dao.existeInspeccion(new Inspeccion(1001)) && !dao.existeInspeccion(new Inspeccion(1004))
                && !hayProgreso());

        List<Integer> enServidor = asignados(sesion);
        // 1001 was sent, so the server no longer lists it as assigned; 1002 was not finished and
        // stays both on the server and locally.
        assertFalse(enServidor.contains(1001));
        assertTrue(enServidor.contains(1002));
        assertTrue(dao.existeInspeccion(new Inspeccion(1002)));
    }

    @Test
    public void losTicketsQueElServidorYaNoAsignaSeBorranAlSincronizar() throws Exception {
        BandejaDeEntradaActivity bandeja = entrar("inspector1", "clave1", 5);
        // Another path hands 1005 back and inspector2 takes it.
        assertEquals("200", api(sesion("inspector1", "clave1"), "/api/ticket/desocupar?idTicket=1005&justificacion=x")[0]);
        // A separate session for inspector2 lets the test act as a second user on the same server.
        String[] otro = sesion("inspector2", "clave2");
        assertEquals("200", api(otro, "/api/ticket/pull/0")[0]);
        assertTrue(asignados(otro).contains(1005));

        // Five tickets minus 1005, which the server no longer assigns to inspector1, leaves four.
        sincronizar(bandeja, 4);
        assertFalse(new InspeccionDAO(bandeja).existeInspeccion(new Inspeccion(1005)));
    }

    @Test
    public void sinConexionSincronizarOfreceReintentarYElReintentoSincroniza() throws Exception {
        BandejaDeEntradaActivity bandeja = entrar("inspector1", "clave1", 5);
        // 1005 is handed back first so that a successful retry is visible as the count dropping to
        // four.
        assertEquals("200", api(sesion("inspector1", "clave1"), "/api/ticket/desocupar?idTicket=1005&justificacion=x")[0]);
        ConnectivityManager red = (ConnectivityManager) bandeja.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored before the retry.
        NetworkInfo conectada = red.getActiveNetworkInfo();
        // A null active network is what the app reads as having no connection.
        shadowOf(red).setActiveNetworkInfo(null);

        elegirMenu(bandeja, R.id.action_sincronizar_inspecciones);
        aceptar(ultimoDialogo());
        AlertDialog reintentar = ultimoDialogo();
        assertEquals(bandeja.getString(R.string.sinConexion), shadowOf(reintentar).getMessage().toString());
        // The failed attempt left all five tickets in the local database.
        assertEquals(5, new InspeccionDAO(bandeja).getListaInspecciones().size());

        shadowOf(red).setActiveNetworkInfo(conectada);
        aceptar(reintentar);
        // With the network restored, accepting the retry dialog runs the synchronization that
        // removes 1005.
        esperarBandeja(bandeja, 4);
    }

    @Test
    public void devolverUnTicketLoVuelveAlPoolDelServidor() throws Exception {
        BandejaDeEntradaActivity bandeja = entrar("inspector1", "clave1", 5);
        InspeccionDAO dao = new InspeccionDAO(bandeja);

        // Without a justification it asks again.
        tocar(tarjeta(bandeja, 1005).findViewById(R.id.botonDevolver));
        AlertDialog justificacion = ultimoDialogo();
        // The first accept carries an empty justification.
        aceptar(justificacion);
        assertFalse(dao.esDevuelta(new Inspeccion(1005)));
        AlertDialog otraVez = ultimoDialogo();
        // A new dialog has to be up, not the one just accepted.
        assertTrue(otraVez != justificacion && otraVez.isShowing());
        ((EditText) shadowOf(otraVez).getView()).setText("Vehiculo ausente");
        aceptar(otraVez);
        // With a justification the return is recorded locally at once, together with its text.
        assertTrue(dao.esDevuelta(new Inspeccion(1005)));
        assertEquals("Vehiculo ausente", dao.getJustificacion(1005));
        // 1004 is returned too, but another path hands it back first: the server refuses the app's.
        tocar(tarjeta(bandeja, 1004).findViewById(R.id.botonDevolver));
        ((EditText) shadowOf(ultimoDialogo()).getView()).setText("Duplicado");
        aceptar(ultimoDialogo());
        String[] sesion = sesion("inspector1", "clave1");
        // The app has already recorded its own return of 1004, and the server now hands it back
        // separately, so the app's later return is refused.
        assertEquals("200", api(sesion, "/api/ticket/desocupar?idTicket=1004&justificacion=x")[0]);

        // 1004 and 1005 both leave the inbox, five minus two leaving three, and the refusal for
        // 1004 shows as a toast.
        sincronizar(bandeja, 3);
        Entorno.esperar(() -> toasts().contains("El ticket 1004 no está asignado al usuario"));
        assertFalse(asignados(sesion).contains(1005));
        String[] otro = sesion("inspector2", "clave2");
        // 1005 went back to the pool, so inspector2 can pull it.
        assertEquals("200", api(otro, "/api/ticket/pull/0")[0]);
        assertTrue(asignados(otro).contains(1005));
    }

    @Test
    public void unTicketDevueltoSePuedeRetomar() {
        BandejaDeEntradaActivity bandeja = entrar("inspector1", "clave1", 5);
        InspeccionDAO dao = new InspeccionDAO(bandeja);
        tocar(tarjeta(bandeja, 1004).findViewById(R.id.botonDevolver));
        ((EditText) shadowOf(ultimoDialogo()).getView()).setText("No corresponde");
        aceptar(ultimoDialogo());
        assertTrue(dao.esDevuelta(new Inspeccion(1004)));
        View entrar = tarjeta(bandeja, 1004).findViewById(R.id.botonEntrarInspeccion);
        // Once returned, the card's enter button shows the "devuelta" text instead.
        assertEquals(bandeja.getString(R.string.devuelta), ((TextView) entrar).getText().toString());

        tocar(entrar);
        assertEquals(bandeja.getString(R.string.inspeccionDevuelta), shadowOf(ultimoDialogo()).getMessage().toString());
        aceptar(ultimoDialogo());
        // Accepting the question clears the returned flag before the inspection screen opens with
        // the ticket id in the "inspeccion" extra.
        assertFalse(dao.esDevuelta(new Inspeccion(1004)));
        Intent abierta = Entorno.esperarActividad(bandeja, PestaniaInspeccionActivity.class);
        assertEquals(1004, abierta.getIntExtra("inspeccion", 0));
    }

    @Test
    public void guardarBorradorLoDejaEnElServidorYEnLaBandeja() throws Exception {
        BandejaDeEntradaActivity bandeja = entrar("inspector1", "clave1", 5);
        tocar(tarjeta(bandeja, 1001).findViewById(R.id.botonGuardarBorrador));
        // The card's draft button first asks for confirmation with this message.
        assertEquals(bandeja.getString(R.string.guardarBorrador), shadowOf(ultimoDialogo()).getMessage().toString());
        aceptar(ultimoDialogo());

        String[] sesion = sesion("inspector1", "clave1");
        // Saving runs in the background, so the test waits until the server lists 1001 as a draft.
        Entorno.esperar(() -> esBorrador(sesion, 1001));
        // A ticket saved as a draft stays in the local database.
        assertTrue(new InspeccionDAO(bandeja).existeInspeccion(new Inspeccion(1001)));
    }

    @Test
    public void lasNotificacionesListanLosTicketsNuevosYLosDesasignados() throws Exception {
        BandejaDeEntradaActivity bandeja = entrar("inspector1", "clave1", 5);
        String[] sesion = sesion("inspector1", "clave1");
        assertEquals("200", api(sesion, "/api/ticket/pull/1")[0]);
        // The server changes behind the app: new tickets are pulled for this user and 1004 is
        // handed back.
        assertEquals("200", api(sesion, "/api/ticket/desocupar?idTicket=1004&justificacion=x")[0]);

        elegirMenu(bandeja, R.id.action_recibir_notificaciones);
        aceptar(ultimoDialogo());
        // The result dialog arrives after background work and is recognized by its list of new
        // tickets.
        Entorno.esperar(() -> ultimoDialogo().findViewById(R.id.listviewInspeccionesNuevas) != null);
        AlertDialog notificaciones = ultimoDialogo();
        assertEquals(List.of(1012, 1013), ids(notificaciones.findViewById(R.id.listviewInspeccionesNuevas)));
        // The new list holds the pulled tickets and the old list the one no longer assigned.
        assertEquals(List.of(1004), ids(notificaciones.findViewById(R.id.listviewInspeccionesViejas)));
    }

    @Test
    public void cerrarSesionTerminaLaSesionEnElServidorYVuelveAlLogin() throws Exception {
        BandejaDeEntradaActivity bandeja = entrar("inspector1", "clave1", 5);
        Token token = AccountUtils.getToken(bandeja);
        // The session is built from the app's own token, so these calls test the app's session and
        // not a new one.
        String[] sesion = {token.getIdToken(), token.getIdusuario()};
        assertEquals("200", api(sesion, "/api/ticket/traerAsignadosActualmente")[0]);

        elegirMenu(bandeja, R.id.action_cerrarSesion);
        Entorno.esperarActividad(bandeja, LoginActivity.class);
        assertFalse(AccountUtils.estaLogueado(bandeja));
        // 200 before and 401 after the menu logout show the server ended that session.
        assertEquals("401", api(sesion, "/api/ticket/traerAsignadosActualmente")[0]);
    }

    @Test
    public void conLaSesionVencidaEnElServidorSincronizarLlevaAlLogin() throws Exception {
        BandejaDeEntradaActivity bandeja = entrar("inspector1", "clave1", 5);
        Token token = AccountUtils.getToken(bandeja);
        // The app's session is ended on the server without the app knowing.
        assertEquals("200", api(new String[] {token.getIdToken(), token.getIdusuario()}, "/api/account/logout")[0]);

        elegirMenu(bandeja, R.id.action_sincronizar_inspecciones);
        aceptar(ultimoDialogo());
        // Synchronizing meets the ended session, the app goes back to login and clears its local
        // login.
        Entorno.esperarActividad(bandeja, LoginActivity.class);
        assertFalse(AccountUtils.estaLogueado(bandeja));
    }

    @Test
    public void laMezclaDeDatasetsAgregaModificaYBorra() {
        DatasetDAO dao = new DatasetDAO(new InspeccionDAO(RuntimeEnvironment.getApplication()).getDb());
        // Clearing the table first leaves only the two batches below to account for.
        dao.borrarTodo();
        dao.insertarListaDataset(List.of(new Dataset(1, "Rubro", "Kiosco", "ALTA", ""),
                new Dataset(2, "Rubro", "Bar", "ALTA", ""), new Dataset(7, "Falta", "Sin matafuegos", "ALTA", "")), "2026-01-01");
        // The second batch modifies 1, deletes 2, modifies 3, which was never added, updates Falta
        // 7 with a wildcard, and sends 9 with an action the DAO does not know.
        dao.insertarListaDataset(List.of(new Dataset(1, "Rubro", "Kiosco y almacen", "MODIFICACION", ""),
                new Dataset(2, "Rubro", "Bar", "BAJA", ""), new Dataset(3, "Rubro", "Hotel", "MODIFICACION", ""),
                new Dataset(7, "Falta", "Sin matafuegos", "MODIFICACION", "{\"AreaId\":3}"),
                new Dataset(9, "Rubro", "Nada", "OTRA", "")), "2026-02-01");

        List<String> rubros = new ArrayList<>();
        for (Dataset d : dao.getDataSet("Rubro")) {
            rubros.add(d.getIdDataset() + " " + d.getValor());
        }
        // 2 is gone, 3 is added although its action is a modification, and 9 with action OTRA is
        // left out, so only two Rubro rows remain.
        assertEquals(List.of("3 Hotel", "1 Kiosco y almacen"), rubros);
        // A Falta row is inserted whatever its action, and all its rows take the latest wildcard.
        List<Dataset> faltas = dao.getDataSetSinOrden("Falta");
        assertEquals(1, faltas.size());
        assertEquals("{\"AreaId\":3}", faltas.get(0).getWildcard());
        // The stored date is the one passed with the latest batch.
        assertEquals("2026-02-01", dao.getFechaUltimaDescargaDataset());
    }

    // ------------------------------------------------------------------ the user's side

    /** Logs in; the login synchronizes once, and this waits until the inbox shows the tickets. */
    private static BandejaDeEntradaActivity entrar(String usuario, String clave, int tickets) {
        // ingresar returns as the inbox opens, while the synchronization the login starts is still
        // running.
        BandejaDeEntradaActivity bandeja = Entorno.ingresar(usuario, clave);
        esperarBandeja(bandeja, tickets);
        return bandeja;
    }

    /** Synchronizes from the menu and waits until the inbox shows the given number of tickets. */
    private static void sincronizar(BandejaDeEntradaActivity bandeja, int tickets) {
        elegirMenu(bandeja, R.id.action_sincronizar_inspecciones);
        aceptar(ultimoDialogo());
        // The wait follows the accept, since the synchronization runs in the background.
        esperarBandeja(bandeja, tickets);
    }

    /**
     * Waits until the inbox holds the given number of fully downloaded tickets and the app's
     * background work has ended (checked twice in a row, since each step starts the next one
     * from the main thread).
     */
    private static void esperarBandeja(BandejaDeEntradaActivity bandeja, int tickets) {
        InspeccionDAO dao = new InspeccionDAO(bandeja);
        // A one-element array lets the lambda keep a counter across polls, as a captured local
        // must stay effectively final.
        int[] seguidas = {0};
        Entorno.esperar(() -> {
            // The grid count must match the expected number, and nothing may be running or queued.
            boolean lista = quieto() && grilla(bandeja).getAdapter().getCount() == tickets;
            List<Inspeccion> inspecciones = dao.getListaInspecciones();
            for (Inspeccion i : inspecciones) {
                // Each local ticket must also have finished downloading.
                lista = lista && dao.descargaFinalizada(i);
            }
            // Any failing poll resets the counter; e.g. polls true, false, true, true give 1, 0,
            // 1, 2, and only the fourth returns true.
            seguidas[0] = lista && inspecciones.size() == tickets ? seguidas[0] + 1 : 0;
            return seguidas[0] == 2;
        });
    }

    /** No AsyncTask of the app running or queued, and no progress dialog up. */
    private static boolean quieto() {
        // AsyncTask's shared pool is cast to ThreadPoolExecutor to read its active count and
        // queue.
        ThreadPoolExecutor hilos = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return hilos.getActiveCount() == 0 && hilos.getQueue().isEmpty() && !hayProgreso();
    }

    private static boolean hayProgreso() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Progress dialogs are counted here, while ultimoDialogo skips them.
            if (d.isShowing() && d instanceof gob.agc.clases.CustomProgressDialog) {
                return true;
            }
        }
        return false;
    }

    /** What the system does when the user picks an item of the options menu. */
    private static void elegirMenu(BandejaDeEntradaActivity bandeja, int id) {
        RoboMenu menu = new RoboMenu(bandeja);
        // A fresh menu is inflated by the activity itself for each call, so the item passed on is
        // one the activity created.
        bandeja.onCreateOptionsMenu(menu);
        bandeja.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
    }

    /** Presses the dialog's positive button (its listener runs from the main looper). */
    private static void aceptar(AlertDialog dialogo) {
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted before the test checks anything.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static AlertDialog ultimoDialogo() {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        // Searching from the end returns the newest dialog; the list also keeps dismissed dialogs,
        // so the result is the newest shown, not necessarily one still showing.
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            if (dialogos.get(i) instanceof AlertDialog && !(dialogos.get(i) instanceof gob.agc.clases.CustomProgressDialog)) {
                return (AlertDialog) dialogos.get(i);
            }
        }
        // An AssertionError fails the test with a readable reason.
        throw new AssertionError("no hay dialogo");
    }

    private static GridView grilla(BandejaDeEntradaActivity bandeja) {
        return bandeja.findViewById(R.id.gridViewInspecciones);
    }

    /** The card the grid shows for the ticket. */
    private static View tarjeta(BandejaDeEntradaActivity bandeja, int idTicket) {
        GridView grilla = grilla(bandeja);
        ListAdapter adapter = grilla.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((Inspeccion) adapter.getItem(i)).getId() == idTicket) {
                // getView with a null convertView builds a new card from the adapter, not the one
                // on screen; its listeners are the adapter's, so touches on it act as on the real
                // card.
                return adapter.getView(i, null, grilla);
            }
        }
        throw new AssertionError("sin tarjeta para " + idTicket);
    }

    /** The card's buttons answer the finger lifted (their touch listener). */
    private static void tocar(View boton) {
        // Only an ACTION_UP event at (0, 0) is dispatched, as the card's buttons react when the
        // finger is lifted.
        boton.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Idling runs the work the touch listener posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static List<Integer> ids(ListView lista) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            // Both notification lists hold Inspeccion items, read here in adapter order.
            ids.add(((Inspeccion) lista.getAdapter().getItem(i)).getId());
        }
        return ids;
    }

    /** The date as the card shows it, days from today. */
    private static String fecha(int dias) {
        // dd/MM/yyyy of today plus the given days; negative values go back.
        return LocalDate.now().plusDays(dias).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    private static String texto(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static List<String> toasts() {
        List<String> textos = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The toast's text is read from the support library's text id inside the toast view.
            textos.add(((TextView) t.getView().findViewById(android.support.v4.R.id.text)).getText().toString());
        }
        return textos;
    }

    // ------------------------------------------------------------------ the server's side

    /** Logs in to the server as another client would; returns {tokenID, usuarioID}. */
    private static String[] sesion(String usuario, String clave) throws Exception {
        // The login response holds a Token object, whose ID and UsuarioID become the session pair.
        JSONObject r = new JSONObject(post("/api/account/loginMobile", "nombreUsuario", usuario, "clave", clave,
                "version", "50.4.37")[1]);
        JSONObject token = r.getJSONObject("Token");
        return new String[] {token.getString("ID"), token.getString("UsuarioID")};
    }

    /** POSTs to the server with the session; returns {status, body}. */
    private static String[] api(String[] sesion, String ruta) throws Exception {
        // Every call sends the session pair as form fields along with the version field.
        return post(ruta, "tokenID", sesion[0], "usuarioID", sesion[1], "version", "50.4.37");
    }

    private static List<Integer> asignados(String[] sesion) throws Exception {
        // The body is a JSON array of the tickets currently assigned, each with an "Id".
        JSONArray a = new JSONArray(api(sesion, "/api/ticket/traerAsignadosActualmente")[1]);
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            ids.add(a.getJSONObject(i).getInt("Id"));
        }
        return ids;
    }

    private static boolean esBorrador(String[] sesion, int idTicket) {
        try {
            // /api/ticket/auth lists the tickets with an EsBorrador flag; a ticket not listed
            // counts as not a draft, so the wait keeps polling.
            JSONArray a = new JSONArray(api(sesion, "/api/ticket/auth")[1]);
            for (int i = 0; i < a.length(); i++) {
                if (a.getJSONObject(i).getInt("Id") == idTicket) {
                    return a.getJSONObject(i).getBoolean("EsBorrador");
                }
            }
            return false;
        } catch (Exception e) {
            // The checked exception is wrapped because this runs inside Entorno.esperar's lambda.
            throw new AssertionError(e);
        }
    }

    private static String[] post(String ruta, String... campos) throws Exception {
        StringBuilder cuerpo = new StringBuilder();
        // campos alternates names and values, so its length must be even; e.g. ("clave", "a b")
        // gives clave=a+b, as URLEncoder turns a space into a plus.
        for (int i = 0; i < campos.length; i += 2) {
            cuerpo.append(i == 0 ? "" : "&").append(campos[i]).append('=')
                    .append(URLEncoder.encode(campos[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("https://ws.example.gob.ar" + ruta).openConnection();
        c.setRequestMethod("POST");
        // setDoOutput is needed before getOutputStream can send the form body.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(cuerpo.toString().getBytes(StandardCharsets.UTF_8));
        }
        int estado = c.getResponseCode();
        // From status 400 on, HttpURLConnection keeps the body in the error stream and
        // getInputStream would throw; the error stream can be null, hence the check below.
        InputStream in = estado < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream leido = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(leido);
        }
        // The status goes back as a string, which is why callers compare it with "200" or "401".
        return new String[] {String.valueOf(estado), leido.toString("UTF-8")};
    }
}
