package gob.agc.envios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import gob.agc.Entorno;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaActivity;
import gob.agc.clases.Constantes;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.pantallaCheckList.R;
import gob.agc.pestaniasInspeccion.PestaniaInspeccionActivity;
import gob.agc.sql.CategoriaDAO;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;

/**
 * What the tests of this folder share: the host's part of the inbox's dialogs, menu, camera and
 * pickers, and a look at what the server holds.
 */
final class Bandeja {

    private Bandeja() {
    }

    /** Logs in as inspector1 and waits until the sync that follows the login is done. */
    static BandejaDeEntradaActivity ingresar() {
        BandejaDeEntradaActivity bandeja = Entorno.ingresar("inspector1", "clave1");
        Entorno.esperar(() -> descargado(1004, "plano.pdf"));
        esperarQuieto();
        return bandeja;
    }

    /** Waits until no dialog has been showing for half a second (the sync's chain is over). */
    static void esperarQuieto() {
        long[] desde = { System.currentTimeMillis() };
        Entorno.esperar(() -> {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing()) {
                    desde[0] = System.currentTimeMillis();
                }
            }
            return System.currentTimeMillis() - desde[0] > 500;
        });
    }

    /** Touches (finger up) the view with the given id on the card of the ticket. */
    static void tocarEnTarjeta(Activity bandeja, int idTicket, int idBoton) {
        GridView grid = bandeja.findViewById(R.id.gridViewInspecciones);
        Entorno.esperar(() -> posicion(grid, idTicket) >= 0);
        View tarjeta = grid.getAdapter().getView(posicion(grid, idTicket), null, grid);
        tocar(tarjeta.findViewById(idBoton));
    }

    static int posicion(GridView grid, int idTicket) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Inspeccion) grid.getAdapter().getItem(i)).getId() == idTicket) {
                return i;
            }
        }
        return -1;
    }

    static void tocar(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        Entorno.esperar(() -> true);
    }

    static AlertDialog dialogo() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static void apretar(AlertDialog dialogo, int boton) {
        assertTrue(dialogo.isShowing());
        dialogo.getButton(boton).performClick();
        Entorno.esperar(() -> true);
    }

    /** The inbox's menu, as the action bar creates it. */
    static Menu menu(BandejaDeEntradaActivity bandeja) {
        Menu menu = new RoboMenu(bandeja);
        bandeja.onCreateOptionsMenu(menu);
        return menu;
    }

    static void elegirDelMenu(BandejaDeEntradaActivity bandeja, int id) {
        MenuItem item = menu(bandeja).findItem(id);
        bandeja.onMenuItemSelected(0, item);
        Entorno.esperar(() -> true);
    }

    /** Menu "sincronizar", then the dialog's accept (with "descargar inspecciones" as it comes). */
    static void sincronizar(BandejaDeEntradaActivity bandeja) {
        elegirDelMenu(bandeja, R.id.action_sincronizar_inspecciones);
        apretar(dialogo(), DialogInterface.BUTTON_POSITIVE);
    }

    /** The unsent-files dialog's list, while that dialog is showing. */
    static ListView listaSinEnviar() {
        AlertDialog d = dialogo();
        return d != null && d.isShowing() ? (ListView) d.findViewById(R.id.listviewFotosSinEnviar) : null;
    }

    /**
     * A file attached to a finished ticket, synchronized while the server can't store uploads (its
     * folder for them is gone): the file is listed as unsent and the ticket stays on the device.
     */
    static void archivoSinEnviar(BandejaDeEntradaActivity bandeja, int idTicket, String nombre) throws Exception {
        InspeccionDAO inspeccionDAO = new InspeccionDAO(bandeja);
        adjuntarArchivo(bandeja, idTicket, nombre, muestra("plano.pdf"));
        inspeccionDAO.setTerminada(new Inspeccion(idTicket), true);
        File subidas = new File("target/stub-server/archivos");
        File fuera = new File("target/stub-server/archivos.fuera");
        assertTrue(subidas.renameTo(fuera));
        try {
            sincronizar(bandeja);
            Entorno.esperar(() -> listaSinEnviar() != null);
        } finally {
            assertTrue(fuera.renameTo(subidas));
        }
        ListView lista = listaSinEnviar();
        assertEquals(1, lista.getAdapter().getCount());
        assertTrue(((Foto) lista.getAdapter().getItem(0)).getPath().endsWith(nombre));
        assertTrue(inspeccionDAO.existeInspeccion(new Inspeccion(idTicket)));
    }

    /** Attaches a file through the card's "adjuntar" dialog and the file chooser. */
    static void adjuntarArchivo(BandejaDeEntradaActivity bandeja, int idTicket, String nombre, byte[] contenido) throws Exception {
        tocarEnTarjeta(bandeja, idTicket, R.id.addFile);
        apretar(dialogo(), DialogInterface.BUTTON_NEUTRAL);
        Intent selector = shadowOf(bandeja).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
        Intent pedido = selector.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pedido.getAction());
        // The host's part: the chooser hands back a content Uri of a file the user picked.
        File elegido = new File(bandeja.getExternalFilesDir(null), "descargas/" + nombre);
        elegido.getParentFile().mkdirs();
        Files.write(elegido.toPath(), contenido);
        Uri uri = documento(bandeja, elegido);
        servirPorProveedor(bandeja, new File(Constantes.MAIN_DIR + ".temporal/" + nombre));
        shadowOf(bandeja).receiveResult(selector, Activity.RESULT_OK, new Intent().setData(uri));
        Entorno.esperar(() -> true);
    }

    /**
     * The host's part of a content Uri: the provider behind it serves the bytes of the file (under
     * Robolectric on Java 17 a FileProvider stream can be read but not closed).
     */
    static void servir(Activity activity, Uri uri, File archivo) {
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new java.io.FileInputStream(archivo);
            } catch (java.io.FileNotFoundException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** A document the system picker hands back, for a file the user has. */
    static Uri documento(Activity activity, File archivo) {
        Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3ADownload%2F"
                + Uri.encode(archivo.getName()));
        servir(activity, uri, archivo);
        return uri;
    }

    /** The app reads its own files back through its FileProvider. */
    static void servirPorProveedor(Activity activity, File archivo) {
        servir(activity, gob.agc.clases.FileManager.getUri(archivo, activity), archivo);
    }

    static FotoDAO fotoDAO(Activity activity) {
        return new FotoDAO(new CategoriaDAO(activity).getDb(), new FaltaDAO(activity));
    }

    static byte[] muestra(String nombre) throws Exception {
        return Files.readAllBytes(new File("stubs/server/files/" + nombre).toPath());
    }

    /** Files the server keeps from uploads (crearArchivos), by the uploaded name. */
    static File subido(String nombre) {
        File[] archivos = new File("target/stub-server/archivos").listFiles();
        if (archivos != null) {
            for (File f : archivos) {
                if (f.getName().endsWith("_" + nombre)) {
                    return f;
                }
            }
        }
        return null;
    }

    /** POST to the server as inspector1 with a session of its own; answers the status and body. */
    static String[] servidor(String ruta) throws Exception {
        JSONObject login = new JSONObject(post("/api/account/loginMobile",
                "nombreUsuario=inspector1&clave=clave1&version=99")[1]).getJSONObject("Token");
        return post(ruta, "tokenID=" + URLEncoder.encode(login.getString("ID"), "UTF-8")
                + "&usuarioID=" + login.getString("UsuarioID") + "&version=99");
    }

    static String[] post(String ruta, String cuerpo) throws Exception {
        HttpsURLConnection c = (HttpsURLConnection) new URL("https://ws.example.gob.ar" + ruta).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(cuerpo.getBytes("UTF-8"));
        }
        int estado = c.getResponseCode();
        String texto = "";
        if (estado != 204) {
            try (InputStream in = estado < 400 ? c.getInputStream() : c.getErrorStream()) {
                texto = new String(in.readAllBytes(), "UTF-8");
            }
        }
        return new String[] { String.valueOf(estado), texto };
    }

    /** How many calls to the route the server has answered with 200 (its log keeps every start's). */
    static int respondidos(String ruta) throws Exception {
        return (int) Entorno.registroDelServidor().stream().filter(linea -> linea.contains("\"POST " + ruta + " HTTP/1.1\" 200")).count();
    }

    /** Ids of the tickets the server still has open for inspector1. */
    static String asignados() throws Exception {
        JSONArray tickets = new JSONArray(servidor("/api/ticket/auth")[1]);
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < tickets.length(); i++) {
            ids.append(tickets.getJSONObject(i).getInt("Id")).append(' ');
        }
        return ids.toString();
    }

    /** The ticket's folder of files (MAIN_DIR/.id) holds a non-empty file whose name ends so. */
    static boolean descargado(int idTicket, String fin) {
        File[] archivos = new File(Constantes.MAIN_DIR + "." + idTicket).listFiles();
        if (archivos != null) {
            for (File f : archivos) {
                if (f.getName().endsWith(fin) && f.length() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Card "Crear ticket", confirm, then the street and height of the new inspection. */
    static void crearHijo(BandejaDeEntradaActivity bandeja, String calle, String altura) {
        tocarEnTarjeta(bandeja, 1003, R.id.botonCrearZonal);
        apretar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        ((EditText) dialogo().findViewById(R.id.editCalle)).setText(calle);
        ((EditText) dialogo().findViewById(R.id.editAltura)).setText(altura);
        apretar(dialogo(), DialogInterface.BUTTON_POSITIVE);
        // The new ticket opens in its inspection tabs.
        Entorno.esperarActividad(bandeja, PestaniaInspeccionActivity.class);
    }
}
