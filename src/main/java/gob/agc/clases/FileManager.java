package gob.agc.clases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import gob.agc.camara.CameraUtil;
import gob.agc.sql.InspeccionDAO;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * Static helpers for the files of the app: the folders under Constantes.MAIN_DIR, the per-ticket
 * logs in internal storage, the intents that open a file in another app and the digital
 * signature key.
 */
public final class FileManager {

	/** Authority of the FileProvider declared in the manifest. */
	private static final String AUTORIDAD_PROVIDER = "lizaMobile.provider";

	/** Configuration file in the assets, read by getPropertie. */
	private static final String ARCHIVO_CONFIGURACION = "config.properties";

	/**
	 * Where the PKCS#12 key for the digital signature is kept, under Constantes.MAIN_DIR.
	 * FilePickerActivity copies the file the user picks to this same place.
	 */
	private static final String CARPETA_FIRMA = "firma/";
	private static final String ARCHIVO_CLAVE_FIRMA = "clave.p12";

	/** Folder, under MAIN_DIR, for the copies of files picked through a content Uri. */
	private static final String CARPETA_TEMPORAL = ".temporal/";

	/** Package of the CAD Pocket viewer and the folder, on external storage, that it reads. */
	private static final String PAQUETE_CAD_POCKET = "com.cadpockets.viewer";
	private static final String CARPETA_CAD_POCKET = "CadPockets/";

	private static final String PAQUETE_ADOBE = "com.adobe.reader";

	private static final String[] EXTENSIONES_IMAGEN = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };

	private FileManager() {
	}

	/**
	 * Content Uri for a local file. From API 23 the FileProvider is used, so the file must lie
	 * under the app's external files folder.
	 */
	public static Uri getUri(File archivo, Context context) {
		Uri uri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			uri = FileProvider.getUriForFile(context, AUTORIDAD_PROVIDER, archivo);
		} else {
			uri = Uri.fromFile(archivo);
		}
		return uri;
	}

	public static Intent abrirImagen(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "image/*");
		return intent;
	}

	public static Intent abrirPdfDefault(Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, "application/pdf");
		return intent;
	}

	/**
	 * Same as abrirPdfDefault but only for Adobe Reader; starting it throws
	 * ActivityNotFoundException when the reader is not installed.
	 */
	public static Intent abrirPdfAdobe(Uri uri) {
		Intent intent = abrirPdfDefault(uri);
		intent.setPackage(PAQUETE_ADOBE);
		return intent;
	}

	/**
	 * The type comes from the file extension; an unknown extension leaves the choice to the
	 * system.
	 */
	public static Intent abrirArchivoDefault(File archivo, Uri uri) {
		String tipo = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(archivo));
		if (tipo == null) {
			tipo = "*/*";
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(uri, tipo);
		return intent;
	}

	/**
	 * Opens the file in CAD Pocket; starting it throws ActivityNotFoundException when the app is
	 * not installed.
	 */
	public static Intent abrirCadPocket(Activity activity, File archivo, Uri uri) {
		Intent intent = abrirArchivoDefault(archivo, uri);
		intent.setPackage(PAQUETE_CAD_POCKET);
		return intent;
	}

	/**
	 * Copies the file to the public Downloads folder.
	 */
	public static void DescargarArchivo(File archivo) throws IOException {
		File carpeta = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		carpeta.mkdirs();
		copiar(archivo, new File(carpeta, archivo.getName()));
	}

	/**
	 * Copies the file to the folder that CAD Pocket reads.
	 */
	public static void DescargarArchivoCadPocket(File archivo) throws IOException {
		File carpeta = new File(Environment.getExternalStorageDirectory(), CARPETA_CAD_POCKET);
		carpeta.mkdirs();
		copiar(archivo, new File(carpeta, archivo.getName()));
	}

	public static boolean esImagen(File archivo) {
		String extension = getExtension(archivo);
		for (String ext : EXTENSIONES_IMAGEN) {
			if (ext.equals(extension)) {
				return true;
			}
		}
		return false;
	}

	public static boolean esPdf(File archivo) {
		return "pdf".equals(getExtension(archivo));
	}

	public static boolean EsDwf(File archivo) {
		return "dwf".equals(getExtension(archivo));
	}

	/**
	 * True when the file exists and is not empty, i.e. its download really happened.
	 */
	public static boolean tienePeso(File archivo) {
		return archivo.exists() && archivo.length() > 0;
	}

	/**
	 * True for an inspection folder of this app: a folder named "." followed by the inspection
	 * id.
	 */
	public static boolean esInspeccionLiza(File carpeta) {
		return carpeta.isDirectory() && carpeta.getName().matches("\\.[0-9]+");
	}

	/**
	 * File of the inspection folder; nombre may carry a subfolder, e.g. "thumbnail/x.jpg". The
	 * folders are created so that the caller can create the file.
	 */
	public static File generarNombre(int idInspeccion, String nombre) {
		File archivo = new File(Constantes.MAIN_DIR + "." + idInspeccion + "/" + nombre);
		archivo.getParentFile().mkdirs();
		return archivo;
	}

	/**
	 * Another name in the same folder: "_" + numero goes before the extension, so the same
	 * arguments always give the same file.
	 */
	public static File generarNombre(int idInspeccion, String nombre, int numero) {
		String nuevoNombre;
		int punto = nombre.lastIndexOf('.');
		if (punto > nombre.lastIndexOf('/')) {
			nuevoNombre = nombre.substring(0, punto) + "_" + numero + nombre.substring(punto);
		} else {
			nuevoNombre = nombre + "_" + numero;
		}
		return generarNombre(idInspeccion, nuevoNombre);
	}

	/**
	 * Copies origen into directorioDestino under nombre and returns the copy. With
	 * borrarOrigen the original is deleted afterwards.
	 */
	public static File moverImagen(String nombre, Activity activity, File origen, File directorioDestino, boolean borrarOrigen) throws IOException {
		directorioDestino.mkdirs();
		File destino = new File(directorioDestino, nombre);
		copiar(origen, destino);
		if (borrarOrigen) {
			origen.delete();
		}
		return destino;
	}

	/**
	 * Copies the whole tree of origen into destino.
	 */
	public static void moverCarpeta(File origen, File destino) throws IOException {
		if (origen.isDirectory()) {
			destino.mkdirs();
			File[] hijos = origen.listFiles();
			if (hijos != null) {
				for (File hijo : hijos) {
					moverCarpeta(hijo, new File(destino, hijo.getName()));
				}
			}
		} else if (origen.exists()) {
			copiar(origen, destino);
		}
	}

	/**
	 * Deletes the photo's file and its thumbnail. True when the photo file existed and was
	 * deleted.
	 */
	public static boolean eliminarFoto(Foto foto) {
		if (foto.getPath() == null) {
			return false;
		}
		File archivo = new File(foto.getPath());
		File thumbnail = new File(CameraUtil.getDirectorioImagenesThumb(), archivo.getName());
		if (thumbnail.exists()) {
			thumbnail.delete();
		}
		return archivo.exists() && archivo.delete();
	}

	/**
	 * Deletes the file if it exists.
	 */
	public static void borrarArchivo(String path) {
		File archivo = new File(path);
		if (archivo.exists()) {
			archivo.delete();
		}
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void borrarTodo(File archivo) {
		if (archivo.isDirectory()) {
			File[] hijos = archivo.listFiles();
			if (hijos != null) {
				for (File hijo : hijos) {
					borrarTodo(hijo);
				}
			}
		}
		if (archivo.exists()) {
			archivo.delete();
		}
	}

	public static void borrarInspeccion(int idInspeccion) {
		borrarTodo(new File(Constantes.MAIN_DIR + "." + idInspeccion));
	}

	/**
	 * Deletes the inspection folders under MAIN_DIR whose inspection is no longer in the database.
	 */
	public static void limpiarInspecciones(InspeccionDAO inspeccionDAO) {
		File[] carpetas = new File(Constantes.MAIN_DIR).listFiles();
		if (carpetas == null) {
			return;
		}
		for (File carpeta : carpetas) {
			if (esInspeccionLiza(carpeta)) {
				int idInspeccion = Integer.parseInt(carpeta.getName().substring(1));
				if (!inspeccionDAO.existeInspeccion(new Inspeccion(idInspeccion))) {
					borrarTodo(carpeta);
				}
			}
		}
	}

	/**
	 * Appends texto, with the date and time, to the log of the ticket ("<idTicket>.txt" in
	 * internal storage). An empty texto only creates the log.
	 */
	public static void crearLog(Activity activity, String texto, String idTicket) throws IOException {
		File archivo = new File(activity.getFilesDir(), idTicket + ".txt");
		FileOutputStream salida = new FileOutputStream(archivo, true);
		try {
			if (!texto.isEmpty()) {
				String fecha = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date());
				salida.write((fecha + " " + texto + "\n").getBytes("UTF-8"));
			}
		} finally {
			salida.close();
		}
	}

	/**
	 * The whole log of the ticket, or "" when it has none.
	 */
	public static String getLog(Activity activity, String idTicket) throws IOException {
		File archivo = new File(activity.getFilesDir(), idTicket + ".txt");
		if (!archivo.exists()) {
			return "";
		}
		InputStream entrada = new FileInputStream(archivo);
		try {
			return new String(leer(entrada), "UTF-8");
		} finally {
			entrada.close();
		}
	}

	/**
	 * Keeps the json of a ticket that could not be sent in a new file under MAIN_DIR.
	 */
	public static void guardarArray(JSONArray array) throws IOException {
		File carpeta = new File(Constantes.MAIN_DIR);
		carpeta.mkdirs();
		File archivo = new File(carpeta, System.currentTimeMillis() + "_" + Constantes.JSON_SALIDA);
		FileOutputStream salida = new FileOutputStream(archivo);
		try {
			salida.write(array.toString().getBytes("UTF-8"));
		} finally {
			salida.close();
		}
	}

	/**
	 * Path of a readable file for a Uri returned by a file chooser. A content Uri is copied, with
	 * its name, to a folder under MAIN_DIR. "" when it cannot be resolved.
	 */
	public static String getPathFromURI(Uri uri, Activity activity) {
		String path = "";
		if (uri == null) {
			return path;
		}
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			path = uri.getPath();
		} else {
			try {
				String nombre = null;
				Cursor cursor = activity.getContentResolver().query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						nombre = cursor.getString(0);
					}
					cursor.close();
				}
				if (nombre == null) {
					nombre = uri.getLastPathSegment();
				}
				File carpeta = new File(Constantes.MAIN_DIR + CARPETA_TEMPORAL);
				carpeta.mkdirs();
				File copia = new File(carpeta, new File(nombre).getName());
				InputStream entrada = activity.getContentResolver().openInputStream(uri);
				try {
					copiar(entrada, copia);
				} finally {
					entrada.close();
				}
				path = copia.getAbsolutePath();
			} catch (Exception e) {
				e.printStackTrace();
				path = "";
			}
		}
		return path == null ? "" : path;
	}

	/**
	 * A value of assets/config.properties, or "" when the key or the file is missing.
	 */
	public static String getPropertie(String clave, Context context) {
		Properties propiedades = new Properties();
		try {
			InputStream entrada = context.getAssets().open(ARCHIVO_CONFIGURACION);
			try {
				propiedades.load(entrada);
			} finally {
				entrada.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return propiedades.getProperty(clave, "").trim();
	}

	/**
	 * Opens the user's signing key (PKCS#12) with the password. The map holds the store and the
	 * alias of its first key entry; null when it has no key. FileNotFoundException when the key
	 * file is missing and IOException when the password is wrong.
	 */
	public static HashMap<KeyStore, String> getClaveFirmaDigital(String clave, Activity activity) throws FileNotFoundException, IOException, GeneralSecurityException {
		File archivo = getArchivoClaveFirma();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		InputStream entrada = new FileInputStream(archivo);
		try {
			keyStore.load(entrada, clave.toCharArray());
		} finally {
			entrada.close();
		}
		Enumeration<String> alias = keyStore.aliases();
		while (alias.hasMoreElements()) {
			String nombre = alias.nextElement();
			if (keyStore.isKeyEntry(nombre)) {
				HashMap<KeyStore, String> resultado = new HashMap<KeyStore, String>();
				resultado.put(keyStore, nombre);
				return resultado;
			}
		}
		return null;
	}

	/**
	 * Where the signing key is kept (see FilePickerActivity).
	 */
	public static File getArchivoClaveFirma() {
		return new File(Constantes.MAIN_DIR + CARPETA_FIRMA + ARCHIVO_CLAVE_FIRMA);
	}

	/**
	 * The password as the signer must receive it. The key store does the PKCS#12 encoding of the
	 * characters itself, so the text that opened the store in getClaveFirmaDigital is handed on
	 * as it is: any other text would not unlock the key.
	 */
	public static String encode(String clave) {
		return clave;
	}

	private static String getExtension(File archivo) {
		String nombre = archivo.getName();
		int punto = nombre.lastIndexOf('.');
		if (punto < 0) {
			return "";
		}
		return nombre.substring(punto + 1).toLowerCase(Locale.ROOT);
	}

	private static void copiar(File origen, File destino) throws IOException {
		InputStream entrada = new FileInputStream(origen);
		try {
			copiar(entrada, destino);
		} finally {
			entrada.close();
		}
	}

	private static void copiar(InputStream entrada, File destino) throws IOException {
		OutputStream salida = new FileOutputStream(destino);
		try {
			byte[] buffer = new byte[8192];
			int leidos;
			while ((leidos = entrada.read(buffer)) > 0) {
				salida.write(buffer, 0, leidos);
			}
		} finally {
			salida.close();
		}
	}

	private static byte[] leer(InputStream entrada) throws IOException {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int leidos;
		while ((leidos = entrada.read(buffer)) > 0) {
			salida.write(buffer, 0, leidos);
		}
		return salida.toByteArray();
	}
}
