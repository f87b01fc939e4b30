/*
 * Builds a real PKCS#12 keystore with the running JDK's keytool, then checks the signing key can't
 * be read before it is imported. It imports the keystore through the inbox menu and
 * FilePickerActivity, answering the document picker with a content Uri that the host serves. The
 * key then opens with its password and refuses a wrong one. The picker has to finish before the
 * key is read back through FileManager.
 */
package gob.agc.envios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static gob.agc.envios.Bandeja.*;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gob.agc.Entorno;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.clases.FileManager;
import gob.agc.pantallaCheckList.R;
import gob.agc.pantallaLogin.FilePickerActivity;

/**
 * The inbox's menu imports the digital signature key: the picker copies the chosen PKCS#12 file
 * to where the signing reads it, and the key opens with its password.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaveFirmaTest {

    @BeforeClass
    public static void iniciarServidor() {
        Entorno.servidorNuevo();
    }

    @Test
    public void laClaveDeFirmaElegidaQuedaDondeLaFirmaLaLee() throws Exception {
        BandejaDeEntradaActivity bandeja = ingresar();
        File p12 = new File(bandeja.getExternalFilesDir(null), "descargas/mi-firma.p12");
        p12.getParentFile().mkdirs();
        // The keystore holds one RSA key under the alias inspector1, with the same store and key
        // password "secreta1". The alias comes back as the map's value further down.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "inspector1", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Inspector Uno",
                "-validity", "30", "-storetype", "PKCS12", "-keystore", p12.getAbsolutePath(),
                "-storepass", "secreta1", "-keypass", "secreta1").inheritIO().start();
        assertEquals(0, keytool.waitFor());

        // Nothing has been copied yet, so the read fails with FileNotFoundException before any
        // password is checked.
        try {
            FileManager.getClaveFirmaDigital("secreta1", bandeja);
            fail("sin clave importada no hay nada que leer");
        } catch (FileNotFoundException e) {
            // expected
        }

        elegirDelMenu(bandeja, R.id.archivoKsgcba);
        Intent alSelector = Entorno.esperarActividad(bandeja, FilePickerActivity.class);
        // Robolectric does not launch a started activity by itself, so the picker is built from
        // the intent the inbox sent and brought up to resumed.
        FilePickerActivity selector = Robolectric.buildActivity(FilePickerActivity.class, alSelector).setup().get();
        Intent abrir = shadowOf(selector).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, abrir.getAction());
        // The host's part: the document picker answers with a content Uri of the chosen file.
        Uri uri = documento(selector, p12);
        shadowOf(selector).receiveResult(abrir, Activity.RESULT_OK, new Intent().setData(uri));

        // The picker finishes with RESULT_OK only after handling the result, so the copied key
        // file is in place for the reads below.
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        HashMap<KeyStore, String> clave = FileManager.getClaveFirmaDigital("secreta1", bandeja);
        assertEquals("inspector1", clave.values().iterator().next());
        // Here the file exists, so the failure comes from the password: KeyStore.load throws
        // IOException for it.
        try {
            FileManager.getClaveFirmaDigital("otra", bandeja);
            fail("una clave equivocada no abre el almacen");
        } catch (IOException e) {
            // expected
        }
    }
}
