package gob.agc.pantallaLogin;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gob.agc.pantallaCheckList.R;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void abreLaPantallaDeLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.botonInicioSesion));
    }
}
