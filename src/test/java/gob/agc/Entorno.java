package gob.agc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.pantallaCheckList.R;
import gob.agc.pantallaLogin.LoginActivity;
import gob.agc.servicios.LoginService;

/**
 * What the tests share: the server of stubs/ started afresh, waiting for the app's background work,
 * and the host's part of a login (the permission answer and the start of the login service).
 */
public final class Entorno {

    private Entorno() {
    }

    private static boolean detenerAlSalir;

    /**
     * Starts the server of stubs/server afresh, so that its state is its data file's. It is
     * stopped when this JVM ends, so that no run leaves it behind.
     */
    public static void servidorNuevo() {
        ejecutar("stubs/server/stop.sh");
        ejecutar("stubs/server/start.sh");
        if (!detenerAlSalir) {
            detenerAlSalir = true;
            Runtime.getRuntime().addShutdownHook(new Thread(() -> ejecutar("stubs/server/stop.sh")));
        }
    }

    private static void ejecutar(String script) {
        try {
            File raiz = new File(System.getProperty("user.dir"));
            Process p = new ProcessBuilder("bash", script).directory(raiz).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.appendTo(new File(raiz, "target/stub-server.out"))).start();
            assertEquals(script, 0, p.waitFor());
        } catch (Exception e) {
            throw new AssertionError(script, e);
        }
    }

    /** The lines of the server's log: one for each call it answers, and each ticket result it takes. */
    public static List<String> registroDelServidor() {
        try {
            return Files.readAllLines(new File("target/stub-server/server.log").toPath());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper (and so the AsyncTasks' results) until the condition holds. */
    public static void esperar(BooleanSupplier condicion) {
        long limite = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < limite) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("la condicion no se cumplio a tiempo");
    }

    /**
     * Waits until the app's background work (AsyncTasks and the main looper) has stopped, half a
     * second in a row: each step of the synchronization after a login starts the next one from the
     * main looper, with progress dialogs of its own.
     */
    public static void esperarQuietud() {
        ThreadPoolExecutor hilos = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int[] quieto = { 0 };
        esperar(() -> {
            boolean ahora = hilos.getActiveCount() == 0 && hilos.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            quieto[0] = ahora ? quieto[0] + 1 : 0;
            return quieto[0] >= 10;
        });
    }

    /** Types the user and password on the login screen and presses the login button. */
    public static void escribirYEntrar(LoginActivity login, String usuario, String clave) {
        ((EditText) login.findViewById(R.id.usuario)).setText(usuario);
        ((EditText) login.findViewById(R.id.clave)).setText(clave);
        login.findViewById(R.id.botonInicioSesion).performClick();
    }

    /**
     * The host's part of a login: answers the permission request and runs the login service that
     * the screen started, then waits until the screen has the answer.
     */
    public static void responderPermisosYServicio(LoginActivity login) {
        Intent pedido = shadowOf(login).getNextStartedActivityForResult().intent;
        String[] permisos = pedido.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] concedidos = new int[permisos.length];
        java.util.Arrays.fill(concedidos, PackageManager.PERMISSION_GRANTED);
        shadowOf(login.getApplication()).grantPermissions(permisos);
        // Through Activity.dispatchActivityResult, as the host answers: it clears the pending request.
        shadowOf(login).receiveResult(pedido, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permisos)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, concedidos));
        Intent servicio = shadowOf(login.getApplication()).getNextStartedService();
        assertNotNull("no se inicio el servicio de login", servicio);
        assertNull("un solo servicio por pedido", shadowOf(login.getApplication()).getNextStartedService());
        Robolectric.buildService(LoginService.class, servicio).create().startCommand(0, 1);
    }

    /** Logs in from the launcher and returns the inbox that the login opens. */
    public static BandejaDeEntradaActivity ingresar(String usuario, String clave) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        escribirYEntrar(login, usuario, clave);
        responderPermisosYServicio(login);
        Intent bandeja = esperarActividad(login, BandejaDeEntradaActivity.class);
        return Robolectric.buildActivity(BandejaDeEntradaActivity.class, bandeja).setup().get();
    }

    /** Waits until the activity starts one of the given class, and returns its intent. */
    public static Intent esperarActividad(Activity desde, Class<?> clase) {
        Intent[] iniciada = new Intent[1];
        esperar(() -> {
            Intent i = shadowOf(desde).getNextStartedActivity();
            while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(clase.getName()))) {
                i = shadowOf(desde).getNextStartedActivity();
            }
            iniciada[0] = i;
            return i != null;
        });
        return iniciada[0];
    }
}
