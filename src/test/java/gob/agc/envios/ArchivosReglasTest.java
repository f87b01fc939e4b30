package gob.agc.envios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gob.agc.clases.Constantes;
import gob.agc.clases.FileManager;
import gob.agc.pantallaLogin.LoginActivity;

/**
 * The rules of FileManager and Constantes that decide which files are accepted, which get a
 * thumbnail or a viewer, which downloads really happened, and the names of copies.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchivosReglasTest {

    /** The file-type rules that decide thumbnails and viewers, and the names made for copies. */
    @Test
    public void tiposYNombresDeArchivos() throws Exception {
        // The app's start (the launcher) gives the app its context, where its folders hang from.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(FileManager.esImagen(new File("FOTO.JPG")));
        assertTrue(FileManager.esImagen(new File("a.b/foto.jpeg")));
        assertFalse(FileManager.esImagen(new File("plano.pdf")));
        assertFalse(FileManager.esImagen(new File("jpg")));
        assertTrue(FileManager.esPdf(new File("Informe.PDF")));
        assertTrue(FileManager.EsDwf(new File("plano.dwf")));
        assertFalse(FileManager.esPdf(new File("pdf.txt")));
        assertTrue(Constantes.validarTipoDeDato("DOCX"));
        assertFalse(Constantes.validarTipoDeDato("exe"));

        String carpeta = Constantes.MAIN_DIR + ".1001/";
        assertEquals(carpeta + "thumbnail/foto_2.jpg", FileManager.generarNombre(1001, "thumbnail/foto.jpg", 2).getPath());
        assertEquals(carpeta + "v1.0/informe_3", FileManager.generarNombre(1001, "v1.0/informe", 3).getPath());
        File vacio = FileManager.generarNombre(1001, "vacio.pdf");
        assertTrue(vacio.getParentFile().isDirectory());
        assertTrue(vacio.createNewFile());
        assertFalse(FileManager.tienePeso(vacio));
        Files.write(vacio.toPath(), new byte[] { 1 });
        assertTrue(FileManager.tienePeso(vacio));
    }
}
