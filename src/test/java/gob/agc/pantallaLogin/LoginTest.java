package gob.agc.pantallaLogin;

import static org.junit.Assert.assertTrue;

import android.accounts.AccountManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gob.agc.Entorno;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.clases.AccountUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void servidor() {
        Entorno.servidorNuevo();
    }

    @Test
    public void conClaveCorrectaLlegaALaBandejaConLaCuenta() {
        BandejaDeEntradaActivity bandeja = Entorno.ingresar("inspector1", "clave1");
        assertTrue(AccountUtils.estaLogueado(RuntimeEnvironment.getApplication()));
    }
}
