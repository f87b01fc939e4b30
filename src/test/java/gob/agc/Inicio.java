package gob.agc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.pantallaLogin.LoginActivity;

/**
 * The app's start (README): plays the host's part only. Starts the server of stubs/, the launcher
 * LoginActivity as Android would, and prints what the screen shows; with -Dusuario and -Dclave it
 * also logs in and prints the inbox. Run with: mvn -B test -Dtest=Inicio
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
            Entorno.responderPermisosYServicio(login);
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
