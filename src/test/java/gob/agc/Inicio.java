package gob.agc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.pantallaLogin.LoginActivity;

/**
 * The app's start (README): plays the host's part only. Starts the server of stubs/, the launcher
 * LoginActivity as Android would, and prints what the screen shows; with -Dusuario and -Dclave it
 * also logs in and prints the inbox, or the login screen and the app's message if it is refused. Run with: mvn -B test -Dtest=Inicio
 */
@RunWith(RobolectricTestRunner.class)
public class Inicio {

    @Test
    public void iniciar() {
        Entorno.servidorNuevo();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        mostrar(login);
        String usuario = System.getProperty("usuario");
        if (usuario != null) {
            Entorno.escribirYEntrar(login, usuario, System.getProperty("clave", ""));
            // An empty user or password is refused on the screen, before any permission is asked.
            if (shadowOf(login).peekNextStartedActivityForResult() != null) {
                Entorno.responderPermisosYServicio(login);
            }
            // A good login finishes the screen and opens the inbox; a refused one shows a toast.
            Entorno.esperar(() -> login.isFinishing() || !shadowOf(login.getApplication()).getShownToasts().isEmpty());
            if (!login.isFinishing()) {
                Entorno.esperarQuietud();
                mostrar(login);
                // Each message is shown as two identical toasts (PantallaManager.crearToast).
                Set<String> mensajes = new LinkedHashSet<>();
                for (Toast toast : shadowOf(login.getApplication()).getShownToasts()) {
                    mensajes.add(((TextView) toast.getView().findViewById(android.support.v4.R.id.text)).getText().toString());
                }
                mensajes.forEach(mensaje -> System.out.println("Toast: " + mensaje));
                return;
            }
            Intent intent = Entorno.esperarActividad(login, BandejaDeEntradaActivity.class);
            Activity bandeja = Robolectric.buildActivity(BandejaDeEntradaActivity.class, intent).setup().get();
            // The inbox synchronizes after a login, in steps each with a dialog of its own: the
            // screen is printed once the last one is over.
            Entorno.esperarQuietud();
            mostrar(bandeja);
        }
    }

    private static void mostrar(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        mostrar(activity.getWindow().getDecorView(), "");
    }

    private static void mostrar(View view, String sangria) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(sangria + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                mostrar(((ViewGroup) view).getChildAt(i), sangria + "  ");
            }
        }
    }
}
