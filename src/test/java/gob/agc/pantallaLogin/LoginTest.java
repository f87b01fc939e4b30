/*
 * Robolectric tests drive the login screen against a server that Entorno sets up once per class,
 * so the sessions it hands out are shared by all tests. Each test checks its result through
 * AccountUtils, the screen's own preferences, the toasts shown, and the activities and services
 * the screen started. Every login screen comes from abrirLogin, which keeps its controller in
 * pantalla so that the next abrirLogin or the after-hook can destroy it. estadoDeSesion asks the
 * server directly whether a stored token is still accepted.
 */
package gob.agc.pantallaLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import gob.agc.Entorno;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.clases.AccountUtils;
import gob.agc.clases.Constantes;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Token;
import gob.agc.interfaces.PantallaListenerInterface;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.InspeccionDAO;

/**
 * The session jobs: log in, lockout after failed logins, forced update, resuming a session (with
 * the old logs purged) and logging out, from the menu or forced by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** The server's answer to a wrong user or password (stubs/server/server.py, login). */
    private static final String CLAVE_INCORRECTA = "Usuario o contraseña incorrectos";

    /**
     * The Robolectric application, whose shadow records every toast and started service that the
     * assertions below read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The login screen opened last by abrirLogin, closed before the next one opens. */
    private ActivityController<LoginActivity> pantalla;

    @BeforeClass
    public static void servidor() {
        // This runs once for the class, not before each test, so a session issued by one test can
        // still be alive in the next.
        Entorno.servidorNuevo();
    }

    @After
    public void cerrarPantalla() {
        // The app's work left running (toasts among it) ends here, not in the next test's setup.
        Entorno.esperarQuietud();
        // The field is null when a test never used abrirLogin, for example when it logged in only
        // through Entorno.ingresar.
        if (pantalla != null) {
            // The lifecycle is wound down in the order Android uses: pause, stop, destroy.
            pantalla.pause().stop().destroy();
        }
    }

    @Test
    public void conClaveCorrectaLlegaALaBandejaConLaCuenta() {
        BandejaDeEntradaActivity bandeja = Entorno.ingresar("inspector1", "clave1");

        assertTrue(AccountUtils.estaLogueado(app));
        assertEquals("inspector1", AccountUtils.getUserName(app));
        Token token = AccountUtils.getToken(app);
        assertEquals("17", token.getIdusuario());
        // A status of 200 means the token the app stored is one the server accepts right now.
        assertEquals("el servidor acepta el token guardado", 200, estadoDeSesion(token));
        assertFalse(bandeja.isFinishing());
    }

    @Test
    public void claveIncorrectaMuestraElMensajeDelServidorYGastaUnIntentoHastaEntrarBien() throws Exception {
        LoginActivity login = abrirLogin();
        Entorno.escribirYEntrar(login, "inspector1", "otra");
        Entorno.responderPermisosYServicio(login);
        esperarToast(CLAVE_INCORRECTA);
        // One rejection takes the stored count from 5 to 4.
        assertEquals(4, preferencias(login).getInt("reintentosDisponibles", 5));
        assertFalse(AccountUtils.tieneCuenta(app));
        // iniciada consumes the started intents while it searches, so null here means the inbox
        // was never started.
        assertNull(iniciada(login, i -> i.getComponent() != null && i.getComponent().getClassName().equals(BandejaDeEntradaActivity.class.getName())));

        // A good login afterwards gives the attempts back.
        Thread.sleep(PantallaListenerInterface.MIN_DELAY_MS + 1);
        // The sleep above lets more than MIN_DELAY_MS pass after the first try, so this second
        // attempt is not dropped for coming too soon.
        Entorno.escribirYEntrar(login, "inspector1", "clave1");
        Entorno.responderPermisosYServicio(login);
        Entorno.esperarActividad(login, BandejaDeEntradaActivity.class);
        // The default here is 0, so reading 5 proves the app wrote the value back and did not just
        // leave it unset.
        assertEquals(5, preferencias(login).getInt("reintentosDisponibles", 0));
    }

    @Test
    public void camposVaciosAvisanYNoEnvianNada() {
        LoginActivity login = abrirLogin();
        Entorno.escribirYEntrar(login, "", "");
        esperarToast(login.getString(R.string.passwordVacia));
        // Each toast comes from a thread of its own, so the two may come in either order.
        esperarToast(login.getString(R.string.usuarioVacio));
        // No permission request and no started service show that the login never got past the
        // local checks.
        assertNull(shadowOf(login).getLastRequestedPermission());
        assertNull(shadowOf(app).getNextStartedService());

        // A user without password is refused as well.
        shadowOf(app).getShownToasts().clear();
        // A fresh screen is used, and the toast list was emptied just before, so any usuarioVacio
        // toast can only come from this attempt.
        login = abrirLogin();
        Entorno.escribirYEntrar(login, "inspector1", "");
        esperarToast(login.getString(R.string.passwordVacia));
        assertFalse(textosDeToasts().contains(login.getString(R.string.usuarioVacio)));
        assertNull(shadowOf(login).getLastRequestedPermission());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void sinConexionAvisaYNoEnvia() {
        ConnectivityManager red = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app treats the device as offline.
        shadowOf(red).setActiveNetworkInfo(null);
        LoginActivity login = abrirLogin();
        Entorno.escribirYEntrar(login, "inspector1", "clave1");
        esperarToast(login.getString(R.string.sinConexion));
        assertNull(shadowOf(login).getLastRequestedPermission());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void cincoRechazosBloqueanElIngreso() {
        // Each rejection happens on a new screen, and the count still carries over, because
        // getPreferences stores it under the activity's class name.
        for (int i = 0; i < 5; i++) {
            LoginActivity login = abrirLogin();
            Entorno.escribirYEntrar(login, "inspector1", "mala" + i);
            Entorno.responderPermisosYServicio(login);
            esperarToast(CLAVE_INCORRECTA);
            // The list is emptied so that the next wait only matches the toast from the next
            // rejection.
            shadowOf(app).getShownToasts().clear();
        }

        // The sixth try, even with the right password, is refused without a request.
        LoginActivity login = abrirLogin();
        Entorno.escribirYEntrar(login, "inspector1", "clave1");
        esperarToast(login.getString(R.string.sistemaBloqueado));
        assertNull(shadowOf(login).getLastRequestedPermission());
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(AccountUtils.tieneCuenta(app));
    }

    @Test
    public void elBloqueoDuraCincoMinutos() {
        LoginActivity login = abrirLogin();
        long ahora = System.currentTimeMillis();
        // No attempts are left and the lock started 290 000 ms ago (4 min 50 s). That is under
        // five minutes, so the attempt must still be refused.
        preferencias(login).edit().putInt("reintentosDisponibles", 0).putLong("tiempoBloqueo", ahora - (4 * 60 + 50) * 1000).commit();
        Entorno.escribirYEntrar(login, "inspector1", "clave1");
        esperarToast(login.getString(R.string.sistemaBloqueado));
        assertNull(shadowOf(login).getLastRequestedPermission());

        login = abrirLogin();
        // The lock now started 305 000 ms ago (5 min 5 s), past five minutes, so the login goes
        // through and the count goes back to 5.
        preferencias(login).edit().putLong("tiempoBloqueo", ahora - (5 * 60 + 5) * 1000).commit();
        Entorno.escribirYEntrar(login, "inspector1", "clave1");
        Entorno.responderPermisosYServicio(login);
        Entorno.esperarActividad(login, BandejaDeEntradaActivity.class);
        assertEquals(5, preferencias(login).getInt("reintentosDisponibles", 0));
    }

    @Test
    public void unaVersionVencidaPideActualizar() {
        // The installed app is older than the server's minimum (data.json VersionMinima 50.0.0).
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "49.9.0";
        LoginActivity login = abrirLogin();
        Entorno.escribirYEntrar(login, "inspector1", "clave1");
        Entorno.responderPermisosYServicio(login);
        String atencion = login.getString(R.string.atencion);
        // The dialog is shown from background work, so the test waits until the latest alert
        // dialog carries the atencion title.
        Entorno.esperar(() -> atencion.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));

        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialogo).getMessage().toString().contains("Actualícela a la 50.0.0"));
        assertFalse(AccountUtils.tieneCuenta(app));
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work that the button click posted, including starting
        // the store intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent tienda = iniciada(login, i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("market://details?id=" + app.getPackageName(), tienda.getDataString());
    }

    @Test
    public void conSesionAbiertaVaDirectoALaBandejaYBorraLosLogsViejos() throws Exception {
        Entorno.ingresar("inspector1", "clave1");
        Entorno.esperarQuietud();
        InspeccionDAO dao = new InspeccionDAO(app);
        // The 31L makes this long arithmetic. 31 days is 2 678 400 000 ms, which is more than
        // Integer.MAX_VALUE (2 147 483 647), so int arithmetic would overflow.
        long hace31Dias = System.currentTimeMillis() - 31L * 24 * 60 * 60 * 1000;
        // Only ticket 1001's log is moved into the past. Ticket 1002 keeps its recent sync date,
        // so the test can check that it survives.
        dao.getDb().execSQL("UPDATE TicketLog SET fechaSincronizacion=? WHERE idTicket=?", new Object[] { hace31Dias, 1001 });
        File viejo = new File(app.getFilesDir(), "1001.txt");
        File reciente = new File(app.getFilesDir(), "1002.txt");
        assertTrue("los logs que la app escribio", viejo.exists() && reciente.exists());

        // With a session already open, setup alone sends the screen to the inbox and finishes it,
        // with no typing needed.
        LoginActivity login = abrirLogin();

        assertTrue(login.isFinishing());
        Intent bandeja = shadowOf(login).getNextStartedActivity();
        assertEquals(BandejaDeEntradaActivity.class.getName(), bandeja.getComponent().getClassName());
        // The default here is true, so false can only come from an extra that the login screen
        // set.
        assertFalse(bandeja.getBooleanExtra("Sincronizar", true));
        // The purge removed both the old log's row and its file, and kept both for 1002.
        assertNull(dao.getTicketLog(inspeccion(1001)));
        assertFalse(viejo.exists());
        assertNotNull(dao.getTicketLog(inspeccion(1002)));
        assertTrue(reciente.exists());
    }

    @Test
    public void cerrarSesionDesdeElMenuTerminaElTokenYVuelveAlLogin() {
        BandejaDeEntradaActivity bandeja = Entorno.ingresar("inspector1", "clave1");
        Entorno.esperarQuietud();
        Token token = AccountUtils.getToken(app);

        shadowOf(bandeja).clickMenuItem(R.id.action_cerrarSesion);
        // Logging out from the menu must end with the login screen being started.
        Intent intent = Entorno.esperarActividad(bandeja, LoginActivity.class);

        assertTrue(bandeja.isFinishing());
        assertFalse(AccountUtils.estaLogueado(app));
        // After logout the same token gets a 401, so the server ended the session and the app did
        // not just forget it locally.
        assertEquals("el servidor ya no acepta el token", 401, estadoDeSesion(token));
        // The screen is built from the logout intent so that its extras reach it. Keeping it in
        // pantalla lets the after-hook destroy it.
        pantalla = Robolectric.buildActivity(LoginActivity.class, intent).setup();
        LoginActivity login = pantalla.get();
        assertFalse(login.isFinishing());
        // The user name of the account is already filled in on the login screen.
        assertEquals("inspector1", ((EditText) login.findViewById(R.id.usuario)).getText().toString());
    }

    @Test
    public void unTokenQueElServidorNoConoceCierraLaSesion() {
        LoginActivity login = abrirLogin();
        Entorno.escribirYEntrar(login, "inspector1", "clave1");
        Entorno.responderPermisosYServicio(login);
        Intent intent = Entorno.esperarActividad(login, BandejaDeEntradaActivity.class);
        // The server restarts and forgets its sessions before the inbox's first synchronization.
        Entorno.servidorNuevo();

        // This inbox is built after the server reset, so its first sync sends a token the server
        // no longer knows.
        BandejaDeEntradaActivity bandeja = Robolectric.buildActivity(BandejaDeEntradaActivity.class, intent).setup().get();
        Entorno.esperarActividad(bandeja, LoginActivity.class);

        assertTrue(bandeja.isFinishing());
        // The account stays on the device and only the session ends.
        assertTrue(AccountUtils.tieneCuenta(app));
        assertFalse(AccountUtils.estaLogueado(app));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the launcher's login screen as Android would, closing the one opened before. */
    private LoginActivity abrirLogin() {
        if (pantalla != null) {
            pantalla.pause().stop().destroy();
        }
        // setup runs create, start and resume, as launching the screen would.
        pantalla = Robolectric.buildActivity(LoginActivity.class).setup();
        return pantalla.get();
    }

    /** The first intent the screen started that matches, or null (the ones before it are passed over). */
    private static Intent iniciada(LoginActivity login, Predicate<Intent> cual) {
        // getNextStartedActivity removes each intent it returns, so any intent before the match is
        // lost to later calls.
        for (Intent i = shadowOf(login).getNextStartedActivity(); i != null; i = shadowOf(login).getNextStartedActivity()) {
            if (cual.test(i)) {
                return i;
            }
        }
        return null;
    }

    /** The login screen's own preferences, where LoginLogica keeps the attempts and the lock. */
    private static SharedPreferences preferencias(LoginActivity login) {
        // Activity.getPreferences names the file after the activity class, so every LoginActivity
        // instance reads and writes the same values.
        return login.getPreferences(Context.MODE_PRIVATE);
    }

    private void esperarToast(String texto) {
        // Waits through Entorno until some toast shown so far has exactly this text.
        Entorno.esperar(() -> textosDeToasts().contains(texto));
    }

    /** The texts of the toasts shown so far (CustomToast puts its text in its own view). */
    private List<String> textosDeToasts() {
        List<String> textos = new ArrayList<>();
        for (Toast toast : shadowOf(app).getShownToasts()) {
            // The text is read from each toast's view and not from its message.
            juntarTextos(toast.getView(), textos);
        }
        return textos;
    }

    private static void juntarTextos(View view, List<String> textos) {
        // Only TextViews add text. Other views that are not ViewGroups are ignored.
        if (view instanceof TextView) {
            textos.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Children are walked depth-first, so the texts come in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                juntarTextos(((ViewGroup) view).getChildAt(i), textos);
            }
        }
    }

    private static Inspeccion inspeccion(int id) {
        // The object carries only the ticket id that the DAO calls receive.
        Inspeccion inspeccion = new Inspeccion();
        inspeccion.setId(id);
        return inspeccion;
    }

    /** The server's status for a request made with this session (200 while it lasts, 401 after). */
    private static int estadoDeSesion(Token token) {
        try {
            // The request goes to the same base address the app uses, Constantes.ambiente.
            HttpURLConnection conexion = (HttpURLConnection) new URL(Constantes.ambiente + "/api/ticket/traerAsignadosActualmente").openConnection();
            conexion.setRequestMethod("POST");
            conexion.setDoOutput(true);
            // The body is form-encoded, and each value goes through URLEncoder so that characters
            // in the token cannot break the parameters.
            String cuerpo = "tokenID=" + URLEncoder.encode(token.getIdToken(), "UTF-8") + "&usuarioID=" + URLEncoder.encode(token.getIdusuario(), "UTF-8");
            try (OutputStream salida = conexion.getOutputStream()) {
                salida.write(cuerpo.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode returns 401 as a number, so the test can compare it without reading
            // the body.
            int estado = conexion.getResponseCode();
            conexion.disconnect();
            return estado;
        } catch (Exception e) {
            // Any network failure becomes an AssertionError, which fails the test instead of
            // forcing a checked exception on every caller.
            throw new AssertionError(e);
        }
    }
}
