/*
 * Drives the precedents screen of an inspection: it loads the inspection and its precedents from
 * the local database, reshapes each precedent's file list so PDF pages become thumbnail entries,
 * and draws the selected file, a detail view or an attachments grid in the activity's views.
 * Navigation is tracked in static fields (current precedent, selected side-list row, previous row)
 * together with the header positions of the side list, so every move updates them together before
 * redrawing. Paging asks a downloader for ten precedents per page, parses the JSON on the UI
 * thread, stores it, records the linked files as pending and starts their download;
 * finalizarDescarga then reloads the inspection. The static manager must be set through
 * setPantallaManager before any display method runs, since every toast, dialog and view change
 * goes through it.
 */
package gob.agc.antecedentes;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.v4.content.FileProvider;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.Antecedente;
import gob.agc.clases.Archivo;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomProgressDialog;
import gob.agc.clases.CustomToast.TipoMensaje;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Downloader;
import gob.agc.clases.FileManager;
import gob.agc.clases.Generales;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.JsonParser;
import gob.agc.clases.JsonRespuesta;
import gob.agc.clases.Link;
import gob.agc.clases.StringManager;
import gob.agc.connections.HttpConnection;
import gob.agc.datosEI.DatosEI;
import gob.agc.faltas.FaltasActivity;
import gob.agc.pantallaCheckList.ChecklistActivity;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.AntecedenteDAO;
import gob.agc.sql.ArchivosSinDescargarDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.threads.IniciarServicioThread;
import gob.agc.threads.PaginadoDescargaDatosThread;
import gob.agc.threads.PaginadoThread;
import gob.agc.threads.SeleccionAntecedenteThread;

import java.io.File;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;

/* Una AntecedenteLogica posee la logica particular de cada pantalla, en este caso la pantalla de antecedentes
 * En la misma se inicializan sus componentes y se cargar los inputs necesarios para su ejecucion
 * A partir de esto podemos tanto declarar metodos que seran levantados en memoria por el manager de nuestra pestaña
 * asi como implementar casi la totalidad de los metodos declarados en la superClase PantallaLogica y que son heredados 
 * polimorficamente a partir de la extensión de la presente Clase en las pantallas 
 */
public class AntecedenteLogica extends PantallaLogica {
	private DetalleArchivoFragment detalleFragment;
	private ListViewArchivoFragment listViewFragment;
	// variables
	private Inspeccion inspeccion;
	private Activity context;
	/**
	 * Row of the selected entry in the side list, counting section header rows, not an index into
	 * the precedent's file list; it starts at 1, the first row after the leading header. Being
	 * static, it is shared by every instance of this class.
	 */
	public static int archivoSeleccionado = 1;
	/**
	 * Row selected before the last move, used to give that row its unselected colors again.
	 */
	public static int archivoAnterior;
	/**
	 * Precedent whose files are on screen; static, so any class reading it sees the value this
	 * instance last set.
	 */
	public static Antecedente antecedenteEnPantalla;
	/**
	 * Rows of the section headers in the side list, rebuilt by setearListaArchivos: position 0 in
	 * both cases, plus the attachments header row when the precedent has a report. Its size is the
	 * number of header rows above the attachment files, which adaptarIndexSeleccionado subtracts.
	 */
	private List<Integer> listaPosicionDivisores = new ArrayList<Integer>();
	/**
	 * File drawn in the main area; navigation methods replace it before calling
	 * setearArchivo(null), which draws whatever this holds.
	 */
	public Archivo archivoEnPantalla;
	// adapters
	private ArchivoAdapter archivoAdapter;
	// view
	private ListView listViewAntecedentes;
	private CustomProgressDialog progressDialog;
	private ListView archivoListView;
	// cerebros java
	private static AntecedenteManager  manager;
	private InspeccionDAO inspeccionDAO;
	private ArchivosSinDescargarDAO archivosSinDescargarDAO;
	
	/**
	 * Pending download links that belong to the precedent shown in the detail view, refilled by
	 * evaluarBotoneras and consumed by descargarAdjuntos.
	 */
	private List<Link> listaArchivosSinDescargar;
	/**
	 * Static links for the current page of precedents; parsearJsonAntecedentes empties both lists,
	 * and descargarDatosPaginado records both as pending but passes only the mandatory list to the
	 * downloader.
	 */
	public static  List<Link> listaLinksDescarga = new ArrayList<Link>();
	public static   List<Link> listaLinksDescargaObligatoria = new ArrayList<Link>();
	
	private GestureDetector gestureDetector = null;
	private int progresoDescargaAntecedentes;
	private JsonRespuesta respuestaJson;

	/**
	 * The activity is stored first because both DAOs and getInspeccion depend on it; getInspeccion
	 * reads the inspection id from the activity's intent and loads its precedents, so building
	 * this object already performs database reads.
	 */
	public AntecedenteLogica(Activity activity) {
		super (manager , null , 0);
		this.context = activity;
		this.inspeccionDAO = new InspeccionDAO(context);
		// Built on the database handle obtained from the inspection DAO.
		this.archivosSinDescargarDAO = new ArchivosSinDescargarDAO(inspeccionDAO.getDb());
		this.inspeccion = getInspeccion();
		this.listaArchivosSinDescargar = new ArrayList<Link>();
	}

	/**
	 * Appends the inspection's street name and door number to the activity title, only when a
	 * street name exists and the number is not 0; otherwise the title stays as it is.
	 */
	private void cambiarNombreActivity() {
		String titulo = context.getTitle().toString();
		if (inspeccion.getDomicilio().getNombreCalle() != null
				&& inspeccion.getDomicilio().getNumeroPuerta() != 0) {
			context.setTitle(titulo + ", "
					+ inspeccion.getDomicilio().getNombreCalle() + " "
					+ inspeccion.getDomicilio().getNumeroPuerta());
		}
	}

	/**
	 * Starts from an inspection holding only the id from the intent, lets the DAO fill its
	 * precedents, then rewrites each precedent's file list so report thumbnails and PDF pages
	 * become separate entries.
	 */
	private Inspeccion getInspeccion() {
		Inspeccion result = new Inspeccion(getIdInspeccion());
		// busca los antecedentes de la inspeccion en la bd
		result = inspeccionDAO.getInspeccionAntecedentes(result);
		adaptarListaArchivosAntecedentes(result);
		return result;
	}

	public ListView getListViewAntecedentes() {
		return listViewAntecedentes;
	}

	public void setListViewAntecedentes(ListView listViewAntecedentes) {
		this.listViewAntecedentes = listViewAntecedentes;
	}



	/**
	 * For each precedent the attachments are first expanded by agrearThumbnails, then report
	 * entries go in front: each report thumbnail is inserted at its own index, so report pages
	 * keep their order ahead of the attachments. With no report thumbnails but a report path that
	 * is set and not the text "null", the whole report is inserted at index 0 instead. Example:
	 * two report thumbnails and attachments [a PDF with three thumbnails, one image] give six
	 * entries: report page 1, report page 2, the three PDF thumbnails, then the image.
	 */
	private void adaptarListaArchivosAntecedentes(Inspeccion inspeccion) {
		for (Antecedente antecedente : inspeccion.getListaAntecedentes()) {
			List<Archivo> listaAdaptada = new ArrayList<Archivo>();
			listaAdaptada = agrearThumbnails(antecedente.getListaArchivoAntecedentes());
			//reorre la lista de paths del thumbnail para crear el archivo y ponerlo en la lista
			for (int i = 0; i < antecedente.getListaPathsThumbnail().size(); i++) {
				String pathOriginal = antecedente.getListaPathsThumbnail().get(i);
				// The report path goes in the second argument and the inspection type and date,
				// joined by a comma, take the place agrearThumbnails uses for the title.
				Archivo a = new Archivo(pathOriginal,antecedente.getPathInforme(),"",antecedente.getTipoInspeccion()+", "+antecedente.getFecha(), true, true);
				listaAdaptada.add(i,a);
			}
			if(antecedente.getListaPathsThumbnail().isEmpty() && antecedente.getPathInforme() != null &&!antecedente.getPathInforme().equalsIgnoreCase("null")){
				Archivo a = new Archivo(antecedente.getPathInforme(),"",antecedente.getTipoInspeccion()+", "+antecedente.getFecha(), true, true);
				listaAdaptada.add(0, a);
			}

			antecedente.setListaArchivoAntecedentes(listaAdaptada);

		}
	}
	
	/**
	 * Replaces each PDF attachment with one entry per thumbnail path, each carrying the PDF's path
	 * as second constructor argument; a PDF without thumbnails becomes a single entry, and any
	 * other file is kept as the same object. Order is preserved, so a PDF with thumbnails t1 and
	 * t2 followed by an image gives [t1, t2, image].
	 */
	private List<Archivo> agrearThumbnails(List<Archivo> listaOriginal){
		List<Archivo> nueva = new ArrayList<Archivo>();//recorro el archivo que leimos
		for (Archivo archivo : listaOriginal) {
			if(archivo.esPdf()){ //si es pdf recorro sus paths
				for (String pathThumb : archivo.getListaThumbnails()) {
					nueva.add(new Archivo(pathThumb,archivo.getPath(),"",archivo.getTitulo(), true, false));
				}
				//si no tiene thumbnails lo agrego directamente
				if(archivo.getListaThumbnails().isEmpty()){
					nueva.add(new Archivo(archivo.getPath(),"",archivo.getTitulo(), true, false));
				}

			}else{
				nueva.add(archivo);
			}

		}

		return nueva;
	}

	/**
	 * Reads the int extra named "inspeccion" from the launching intent, so the activity must have
	 * been started with extras.
	 */
	private int getIdInspeccion() {
		return context.getIntent().getExtras().getInt("inspeccion");
	}

	/**
	 * Chooses the file before the one on screen. Index 0 means the start of the list, so it moves
	 * to the last file of the previous precedent; otherwise the precedent resolves the predecessor
	 * of archivoEnPantalla. When nothing is found, as at the first precedent, the current file is
	 * returned so the caller redraws it instead of receiving null.
	 */
	private Archivo getArchivoAnterior(int indexArchivo) {
		Archivo result = null;
		//si el index es 0 se toma el ultimo archivo del antecedente anterior
		if (indexArchivo == 0) {
			Antecedente anterior = inspeccion
					.getAnteriorAntecedente(antecedenteEnPantalla);
			if (anterior != null) {
				result = anterior.getListaArchivoAntecedentes().get(
						anterior.getListaArchivoAntecedentes().size() - 1);
			}
		} else {
			result = antecedenteEnPantalla.getAnteriorArchivo(
					antecedenteEnPantalla.getListaArchivoAntecedentes(),
					archivoEnPantalla);
		}
		if (result == null) {
			result = archivoEnPantalla;
		}
		return result;
	}

	/**
	 * Linear scan of the header rows; true when the given side-list row is a section header.
	 */
	public boolean esDivisor(int index) {
		boolean result = false;

		for (int i = 0; i < listaPosicionDivisores.size(); i++) {

			if (index == listaPosicionDivisores.get(i)) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * Steps the selection one row back. When the selected row minus the header count is 0 or less
	 * the selection is at the first file, so the previous precedent is opened from its first file;
	 * otherwise the row is decremented, header rows are skipped, and the list colors, view and
	 * flipper are refreshed. Example: headers [0,3], row 4: 4 - 2 = 2 > 0, so the row becomes 3, a
	 * header, and then 2.
	 */
	public void clickAnterior() {
		try {
			if (archivoSeleccionado - listaPosicionDivisores.size() <= 0) {
				Antecedente anterior = inspeccion
						.getAnteriorAntecedente(antecedenteEnPantalla);
				if (anterior != null) {
					seleccionAntecedente(anterior, 0);
					archivoSeleccionado = 1;
					// The -1 gives a negative child index, for which getChildAt returns null, so
					// only row 1 is recolored.
					actualizarListViewPregunta(-1, 1);
				}
			} else {
				archivoAnterior = archivoSeleccionado;
				archivoSeleccionado--;
				// se saltean los divisores de seccion
				for (int i = 0; i < 2; i++) {
					if (esDivisor(archivoSeleccionado)) {
						archivoSeleccionado--;
					}
				}
				archivoEnPantalla = getArchivoAnterior(archivoSeleccionado);
				actualizarListViewPregunta(archivoAnterior, archivoSeleccionado);
				manager.limpiarPantalla(context);
				adaptarIndexSeleccionado(archivoSeleccionado,
						archivoEnPantalla);
				// Passing null makes setearArchivo draw archivoEnPantalla, so that field must be
				// set before this call.
				setearArchivo(null);
				manager.setArchivo(0, false);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Advances to the next file, or to the next precedent once the adapted index reaches the last
	 * file index; from the last precedent it goes back to the first. Example: headers [0,3], row 6
	 * and five files: 6 - 2 = 4 = size - 1, so the next precedent is opened.
	 */
	public void clickSiguiente() {
		try {

			if (adaptarIndexSeleccionado(archivoSeleccionado, archivoEnPantalla) >= antecedenteEnPantalla
					.getListaArchivoAntecedentes().size() - 1) {
				// si es el ultimo elemento, selecciona el siguiente antecedente
				if (inspeccion.esUltimoAntecedente(antecedenteEnPantalla)) {
					seleccionAntecedente(
							inspeccion.getListaAntecedentes().get(0), 0);

				} else {
					seleccionAntecedente(
							inspeccion
							.getSiguienteAntecedente(antecedenteEnPantalla),
							0);
				}
			} else {
				archivoAnterior = archivoSeleccionado;
				archivoEnPantalla = antecedenteEnPantalla.getSiguienteArchivo(
						antecedenteEnPantalla.getListaArchivoAntecedentes(),
						archivoEnPantalla);
				// The adapter's position of the file already counts header rows, so it can be
				// stored as the selected row directly.
				archivoSeleccionado = archivoAdapter.getIndex(archivoEnPantalla);
				adaptarIndexSeleccionado(archivoSeleccionado,
						archivoEnPantalla);
				manager.limpiarPantalla(context);
				setearArchivo(null);
				manager.setArchivo(0, true);
				actualizarListViewPregunta(archivoAnterior, archivoSeleccionado);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Takes a side-list row and its file: records the previous row, recolors both rows, makes the
	 * file current and redraws it. The index must be a side-list row, not a file-list index, since
	 * it is stored in archivoSeleccionado.
	 */
	public void seleccionArchivo(int index, Archivo archivo, View convert,
			ArchivoAdapter adapter2) {
		try {
			archivoAnterior = archivoSeleccionado;
			archivoSeleccionado = index;
			actualizarListViewPregunta(archivoAnterior, archivoSeleccionado);
			adaptarIndexSeleccionado(archivoSeleccionado, archivo);
			archivoEnPantalla = (archivo);

			manager.limpiarPantalla(context);
			setearArchivo(null);
			manager.setFlipper();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Converts a side-list row into a file-list index: a report entry only has the leading header
	 * above it, so one row is subtracted, while an attachment has every header above it, so the
	 * header count is subtracted. Example with headers [0,3]: report row 2 gives 1, attachment row
	 * 4 gives 2.
	 */
	private int adaptarIndexSeleccionado(int indexArchivo, Archivo archivo) {
		if (archivo.esInforme()) {
			indexArchivo = indexArchivo - 1;

		} else {
			indexArchivo = indexArchivo - listaPosicionDivisores.size();
		}
		return indexArchivo;
	}


	/**
	 * Recolors rows by adapter position. Positions become child indexes by subtracting the first
	 * visible position, because the list holds views only for visible rows; getChildAt returns
	 * null for rows off screen, and those are skipped. A previous position of 0 is skipped because
	 * row 0 is the leading header in every layout setearListaArchivos builds.
	 */
	private void actualizarListViewPregunta(int anterior, int actual) {
		try {

			int posicion = actual - archivoListView.getFirstVisiblePosition();
			int posicionAnterior = anterior
					- archivoListView.getFirstVisiblePosition();
			View viewSiguiente = archivoListView.getChildAt(posicion);
			View viewAnterior = archivoListView.getChildAt(posicionAnterior);
			if (viewSiguiente != null)
				setViewSeleccionada(viewSiguiente);
			if (anterior != 0 && viewAnterior != null) {
				setViewDeseleccionada(viewAnterior);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Gives a row a transparent background and black title and description; the view must contain
	 * both text views, otherwise findViewById returns null and setting the color throws.
	 */
	public static void setViewDeseleccionada(View view) {

		view.setBackgroundColor(view.getResources().getColor(
				R.color.transparente));
		TextView titulo = (TextView) view.findViewById(R.id.titulo_archivo);
		TextView descripcion = (TextView) view
				.findViewById(R.id.descripcion_archivo);
		titulo.setTextColor(Color.BLACK);
		descripcion.setTextColor(Color.BLACK);

	}

	/**
	 * Mirror of setViewDeseleccionada: list background drawable and highlight color on both texts,
	 * needing the same two text views.
	 */
	public static void setViewSeleccionada(View view) {

		view.setBackgroundResource(R.drawable.listview_background);
		TextView titulo = (TextView) view.findViewById(R.id.titulo_archivo);
		TextView descripcion = (TextView) view
				.findViewById(R.id.descripcion_archivo);
		titulo.setTextColor(view.getResources().getColor(R.color.amarillo_gcba));
		descripcion.setTextColor(view.getResources().getColor(
				R.color.amarillo_gcba));

	}

	/**
	 * Opens a precedent only if it has valid files; otherwise an info toast is shown and the
	 * screen state is untouched. The progress dialog is created through runOnUiThread so this
	 * works from any thread, and the loading runs in SeleccionAntecedenteThread, which receives
	 * this object, the precedent and the starting index.
	 */
	public void seleccionAntecedente(Antecedente antecedente, int index) {
		//verifico que el antecedente tenga el listado de archivos necesario para mostrar algo en la vista
		if(antecedente.tieneArchivosValidos()){
			context.runOnUiThread(new Runnable() { public void run() {
					progressDialog = manager.iniciarProgressBar(context, context.getString(R.string.cargandoDatos), context.getString(R.string.espere), false, true);
				}	});
			SeleccionAntecedenteThread thread = new SeleccionAntecedenteThread(this,antecedente, index);
			thread.execute();	
		}else{
			manager.crearToast(context.getString(R.string.antecedenteSinArchivos), TipoMensaje.INFO);
		}
	}


	/**
	 * Shows a progress dialog through the manager on the UI thread and keeps it in progressDialog
	 * so desbloquearPantalla can dismiss it; the activity argument goes to the dialog while
	 * runOnUiThread uses the stored activity.
	 */
	public void bloquearPantalla(final Activity context, final String titulo, final String message, final boolean canelable) {

		this.context.runOnUiThread(new Runnable() {public void run() {progressDialog = manager.iniciarProgressBar(context, titulo, message, canelable, true);
		}});
	}

	public void desbloquearPantalla() {

		manager.dismissProgressBar(null, progressDialog);
	}

	/**
	 * Makes the given file of the precedent current, then redraws. The selected row starts at the
	 * file index and is moved forward past header rows using the header positions held at the time
	 * of the call; setearListaArchivos runs last and rebuilds them for this precedent. Any
	 * failure, such as an index outside the file list, is only printed.
	 */
	public void iniciarSeleccionAntecedente(Antecedente antecedente, int index) {
		try {
			antecedenteEnPantalla = antecedente;
			archivoEnPantalla = antecedente.getListaArchivoAntecedentes().get(index);
			archivoSeleccionado = index;
			for (int i = 0; i < 2; i++) {
				if (esDivisor(archivoSeleccionado)) {
					archivoSeleccionado++;
				}
			}
			manager.limpiarPantalla(context);
			setearArchivo(null);
			manager.setFlipper();
			setearListaArchivos(antecedente.getListaArchivoAntecedentes());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the view for one file. The original path is preferred and the display path is used
	 * when it is null, empty or the text "null". A file that is missing or fails
	 * FileManager.tienePeso gets the broken-file layout; a PDF without thumbnails and any
	 * non-image file get an icon by extension; an image gets its scaled thumbnail. The outer
	 * layout and its content carry the file as tag so click handlers can recover it.
	 */
	public LinearLayout generarImageView(Archivo archivo) {
		String path = archivo.getPathOriginal();
		LinearLayout layout = new LinearLayout(context);

		if (path == null || path.isEmpty() || path.equalsIgnoreCase("null")) {
			path = archivo.getPath();
		}

		if (archivo != null && !path.isEmpty() && !path.equalsIgnoreCase("null")) {

			File f = new File(path);

			if (!f.exists() || !FileManager.tienePeso(f) ) {

				LayoutInflater inflater = context.getLayoutInflater();
				LinearLayout elLayout = (LinearLayout) inflater.inflate(R.layout.broken_file_layout, null);

				ActionBar.LayoutParams param = new ActionBar.LayoutParams(context.getResources().getInteger(
						R.integer.ladoIconoArchivo), context.getResources()
						.getInteger(R.integer.ladoIconoArchivo));

				param.gravity = Gravity.CENTER_HORIZONTAL;
				elLayout.setLayoutParams(param);
				elLayout.setTag(archivo);

				layout.addView(elLayout);


			} else {

				// Checked before the image test, so a PDF without thumbnails takes the extension
				// icon path.
				if(archivo.getListaThumbnails().isEmpty() && archivo.esPdf()){
					String extension = StringManager.getExtension(path);
					layout.addView(crearImageview(archivo, extension));
				}else{
					if (FileManager.esImagen(f)) {
						layout.addView(crearImageview(archivo, inspeccion));
					} else {
						String extension = StringManager.getExtension(path);
						layout.addView(crearImageview(archivo, extension));
					}
				}
			}

		}
		
		layout.setTag(archivo);
		manager.setListener(layout);

		return layout;
	}

	/**
	 * Returns an icon sized by the ladoIconoArchivo integer resource. The extension, with its
	 * leading dot, picks the icon without regard to case; unknown extensions get the default file
	 * icon. The broken-file image is used instead when neither the display path nor the original
	 * path passes FileManager.tienePeso; a null original path is checked as an empty path.
	 */
	private ImageView crearImageview(Archivo archivo, String extension) {

		ImageView result = new ImageView(context);
		ActionBar.LayoutParams param = new ActionBar.LayoutParams(context.getResources().getInteger(
				R.integer.ladoIconoArchivo), context.getResources()
				.getInteger(R.integer.ladoIconoArchivo));

		param.gravity = Gravity.CENTER_HORIZONTAL;
		result.setLayoutParams(param);
		result.setTag(archivo);

		result.setScaleType(ScaleType.CENTER_CROP);
		result.setAdjustViewBounds(true);
		File archivoAbrir = new File(archivo.getPath());
		File archivoAbrirOriginal = new File((archivo.getPathOriginal() != null) ? archivo.getPathOriginal() : "");
		//agrego la logica para ver si el archivo que estoy aabriendo esta roto
		if(FileManager.tienePeso(archivoAbrir) || FileManager.tienePeso(archivoAbrirOriginal)){

			if (extension.equalsIgnoreCase(".pdf")) {
				result.setImageResource(R.drawable.pdf);

			}else if (extension.equalsIgnoreCase(".xls")
					|| extension.equalsIgnoreCase(".xlsx")) {

				result.setImageResource(R.drawable.xls_icon);


			} else if (extension.equalsIgnoreCase(".doc")
					|| extension.equalsIgnoreCase(".docx")) {

				result.setImageResource(R.drawable.word_icon);

			} else if (extension.equalsIgnoreCase(".rar")) {
				result.setImageResource(R.drawable.rar_icon);

			} else if (extension.equalsIgnoreCase(".zip")) {
				result.setImageResource(R.drawable.zip_icon);

			} else if (extension.equalsIgnoreCase(".txt")) {

				result.setImageResource(R.drawable.txt_icon);


			} else if (extension.equalsIgnoreCase(".rtf")) {

				result.setImageResource(R.drawable.rtf);
			} else {
				result.setImageResource(R.drawable.default_file);
			}
			
		// la imagen esta rota se pone la img rota
		} else {
			
			result.setImageResource(R.drawable.broken_file);
		}

		manager.setListener(result);
		return result;
	}

	/**
	 * Loads the thumbnail stored under Constantes.MAIN_DIR followed by a dot, the inspection id,
	 * "/thumbnail/" and the file title, and scales it to 290 by 290 pixels without filtering, with
	 * 15 pixels of padding and 5 of margin. If the file cannot be decoded, decodeFile returns null
	 * and createScaledBitmap throws, so the catch shows the broken-file image with the icon-sized
	 * layout.
	 */
	private ImageView crearImageview(Archivo archivo, Inspeccion inspeccion) {

		ImageView result = new ImageView(context);
		result.setTag(archivo);

		try {
			Bitmap archivoAAbrir = BitmapFactory.decodeFile(Constantes.MAIN_DIR
					+ "." + inspeccion.getId() + "/thumbnail/"
					+ archivo.getTitulo());
			Bitmap escalado = Bitmap.createScaledBitmap(archivoAAbrir, 290,
					290, false);
			result.setImageBitmap(escalado);
			result.setScaleType(ScaleType.CENTER_CROP);
			result.setPadding(15, 15, 15, 15);
			ActionBar.LayoutParams params = new ActionBar.LayoutParams(290, 290);
			params.setMargins(5, 5, 5, 5);
			result.setLayoutParams(params);
			// si ya tenia el tamaño pedido el bitmap escalado es el mismo y no se puede liberar
			if (escalado != archivoAAbrir) {
				archivoAAbrir.recycle();
			}

		} 
		catch (Exception e) {
			context.getResources();
			result.setImageResource(R.drawable.broken_file);
			ActionBar.LayoutParams param = new ActionBar.LayoutParams(context.getResources().getInteger(
					R.integer.ladoIconoArchivo), context.getResources()
					.getInteger(R.integer.ladoIconoArchivo));

			param.gravity = Gravity.CENTER_HORIZONTAL;
			result.setLayoutParams(param);
			result.setTag(archivo);

			result.setScaleType(ScaleType.CENTER_CROP);
			result.setAdjustViewBounds(true);
		}
		manager.setListener(result);
		return result;
	}

	/**
	 * Adds a vertical full-size block to the manager: a header built from the file title, then the
	 * file view. With an image view argument its tag supplies the file; with null the current file
	 * is drawn through generarImageView. Exceptions go to the caller.
	 */
	public void setearArchivo(ImageView result) throws Exception {
		LinearLayout layout = crearLayout(LinearLayout.VERTICAL,
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		Archivo archivo = (result != null) ? (Archivo) result.getTag() : archivoEnPantalla;
		View vista = (result != null) ? result : generarImageView(archivo);
		layout.addView(getLayoutCabecera(archivo
				.getTitulo(), this.context));
		layout.addView(vista);
		manager.addView(layout);

	}

	/**
	 * Draws each view in order; the first failure stops the loop, shows a read error, dismisses
	 * the progress dialog and finishes the activity.
	 */
	private void setArchivosEnPantalla(List<ImageView> listaImageview) {

		try {
			for (int i = 0; i < listaImageview.size(); i++) {
				setearArchivo(listaImageview.get(i));
			}

		} catch (Exception e) {
			manager.crearToast(context.getString(R.string.errorLecturaArchivo), TipoMensaje.ERROR);
			manager.dismissProgressBar(context, progressDialog);
			context.finish();
		}

	}

	private LinearLayout crearLayout(int orientation, int ancho, int alto) {
		LinearLayout result = new LinearLayout(context);
		result.setOrientation(orientation);
		result.setLayoutParams(new ActionBar.LayoutParams(ancho, alto));
		return result;
	}

	/**
	 * Rebuilds the side list for the current precedent. With a report, rows are the report header
	 * at 0, the leading report entries, then the attachments header at index + 1, where index
	 * counts the report entries; without a report the report header is left out and only position
	 * 0 is recorded. Example: two report entries give rows 0 header, 1 and 2 reports, 3 header, 4
	 * onwards attachments, and header positions [0,3]. The list view comes from the manager, or
	 * from the activity layout when the manager returns none.
	 */
	private void setearListaArchivos(List<Archivo> listaArchivos) {
		archivoListView =  manager.getListViewArchivo();
		listaPosicionDivisores.clear();
		int index = 0;
		String separator;
		if(archivoListView == null){
			archivoListView=(ListView) context.findViewById(R.id.listViewPregunta);
		}

		archivoAdapter = new ArchivoAdapter(context, this);

		// agrego el adapder para la barra lateral
		if (!antecedenteEnPantalla.getPathInforme().equalsIgnoreCase("null")) {
			separator = context.getString(R.string.informe);
			archivoAdapter.addSectionHeaderItem(new Archivo(separator));
		}

		while (index < listaArchivos.size()) {
			Archivo archivo = listaArchivos.get(index);
			if (archivo.esInforme()) {
				archivoAdapter.addItem(archivo);
				index++;
			} else {
				break;
			}
		}
		if (antecedenteEnPantalla.getPathInforme().equalsIgnoreCase("null")) {
			listaPosicionDivisores.add(0);
		} else {
			listaPosicionDivisores.add(0);
			listaPosicionDivisores.add(index + 1);
		}
		separator = context.getString(R.string.adjuntos);
		archivoAdapter.addSectionHeaderItem(new Archivo(separator));
		while (index < listaArchivos.size()) {
			archivoAdapter.addItem(listaArchivos.get(index));
			index++;
		}

		manager.setAdapter(archivoListView,archivoAdapter);

		archivoAdapter.notifyDataSetChanged();
	}

	public void iniciarAdjuntos() {
	}

	/**
	 * Sets the static manager for this class and for PantallaLogica; it must run before any
	 * display method, since those read the static field.
	 */
	public void setPantallaManager(AntecedenteManager pantallaManager) {
		AntecedenteLogica.manager = pantallaManager;
		PantallaLogica.setPantallaManager(pantallaManager);
	}

	/**
	 * Binds the precedents to the list in the activity layout and lets the manager attach the item
	 * click listener.
	 */
	public ListView cargarListViewAntecedente() {
		
		final AntecedenteAdapter antecedenteAdapter = new AntecedenteAdapter(context, inspeccion.getListaAntecedentes(),this);
		final ListView listView = (ListView) context.findViewById(R.id.listViewAntecedentes);
		listView.setAdapter(antecedenteAdapter);
		manager.setOnItemClickListenerListView(listView);

		return  listView;
	}

	/**
	 * Inflates a standalone precedents list with no parent and no item click handling, for use
	 * inside the dialog.
	 */
	public ListView cargarListViewAntecedenteSinArchivos() {
		LayoutInflater inflater = LayoutInflater.from(context);

		final AntecedenteAdapter antecedenteAdapter = new AntecedenteAdapter(context, inspeccion.getListaAntecedentes(),this);
		final ListView listView = (ListView) inflater.inflate(R.layout.activity_antecedentes, null);
		listView.setAdapter(antecedenteAdapter);


		return  listView;
	}

	/**
	 * Picks the first precedent with valid files as current even when nothing is opened; it is
	 * opened from its first file only when the flag is true. With no valid precedent the current
	 * one becomes null and nothing opens.
	 */
	public void iniciarLogica(boolean primerAntecedenteAbierto) {

		if(!inspeccion.getListaAntecedentes().isEmpty()){
			antecedenteEnPantalla = getPrimerAntecedenteVisible(inspeccion);
			if(antecedenteEnPantalla != null && primerAntecedenteAbierto){
				int index = 0;
				seleccionAntecedente(antecedenteEnPantalla, index);
			}
		}


	}

	/**
	 * Keeps one dialog at a time: a new one is built only when none exists or the previous one is
	 * no longer showing. It lists the precedents, cannot be cancelled by back or outside touch,
	 * and routes each button to a DialogoListener with its own code and this object.
	 */
	protected void crearDialogoSinArchivosAntecedentes() {
		if (dialogSinArchivos == null || !dialogSinArchivos.isShowing()) {

			final ListView listView = cargarListViewAntecedenteSinArchivos();


			// dialogo con la lista de antecedentes de la inspeccion
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.inspeccionSinArchivos);	

			DialogoListener listenerAceptar = new DialogoListener(50, this);
			DialogoListener listenerCancelar = new DialogoListener(51, this);

			builder.setView(listView);
			builder.setNegativeButton(context.getString(R.string.cancelar), listenerCancelar);
			builder.setPositiveButton(context.getString(R.string.continuar), listenerAceptar);
			builder.setCancelable(false);

			dialogSinArchivos = builder.create();
			dialogSinArchivos.show();
		}

	}

	/**
	 * Returns the first precedent in list order whose files are valid, or null when none is.
	 */
	private Antecedente getPrimerAntecedenteVisible(Inspeccion inspeccionLeida) {
		Antecedente result = null;
		for (Antecedente antecedente : inspeccionLeida.getListaAntecedentes()) {

			if(antecedente.tieneArchivosValidos()){
				result = antecedente;
				break;
			}
		}

		return result;
	}

	public void iniciarPestania(int index) {
		manager.getPestaniasInspeccionActivity().getTabHost().setCurrentTab(index);

	}

	/**
	 * For a PDF on screen, tries the intent from FileManager.abrirPdfAdobe, then the generic PDF
	 * intent with the same URI, and when both fail shows an attention dialog whose accept button
	 * goes to DialogoListener with code 3. Other file types are ignored.
	 */
	public void abrirPdf (){
		if(archivoEnPantalla.esPdf()){
			File archivoAAbrir = new File(archivoEnPantalla.getPathOriginal());
			Uri uri = null;
			try {
				uri = FileManager.getUri(archivoAAbrir, context);
				Intent intent = FileManager.abrirPdfAdobe(uri);
				manager.lanzarActivity(intent);
			} catch (Exception e) {
				try {
					Intent intent = FileManager.abrirPdfDefault(uri);
					manager.lanzarActivity(intent);
				} catch (Exception e2) {
					AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
					dialog.setTitle(this.context.getString(R.string.atencion));
					dialog.setMessage(this.context.getString(R.string.deseaAbrirPdf));
					DialogoListener listener = new DialogoListener( 3, this);
					dialog.setPositiveButton(this.context.getString(R.string.aceptar), listener);
					dialog.create().show();
				}
			}

		}
	}

	
	/**
	 * Starts the checklist screen for the same inspection id and finishes this activity, so back
	 * navigation does not return here; iniciarDatosEI and iniciarFaltas follow the same pattern.
	 */
	public  void iniciarCheckList(){
		Intent intent = new Intent(this.context , ChecklistActivity.class);
		intent.putExtra("inspeccion", inspeccion.getId());
		context.startActivity(intent);
		context.finish();
	}
	
	public void iniciarDatosEI(){
		Intent i = new Intent();
		i.setClass(context, DatosEI.class);
		i.putExtra("inspeccion", inspeccion.getId());
		context.startActivity(i);
		context.finish();
	}
	
	public void iniciarFaltas(){
		Intent intent = new Intent(context , FaltasActivity.class);
		intent.putExtra("inspeccion", inspeccion.getId());
		context.startActivity(intent);
		context.finish();
	}
	
	
	/**
	 * Shows one entry of the current precedent in the detail area, by its index in the file list.
	 * PDFs render their first page on API 21 and later, or a PDF icon earlier, and open externally
	 * on tap; images are decoded and open in an image viewer on tap; any other file goes back to
	 * the grid and is handed to an external app. The next and previous buttons keep the index in
	 * their tags and stay within the list.
	 */
	private void mostrarDetalleImagen(int position){
		final Archivo archivo = antecedenteEnPantalla.getListaArchivoAntecedentes().get(position);
		String rutaArchivo = archivo.getPathOriginal();
		// The original path wins; a null or empty one falls back to the display path.
		if(rutaArchivo == null || rutaArchivo.isEmpty()){
			rutaArchivo = archivo.getPath();
		}



		final ImageView imagen = (ImageView) context.findViewById(R.id.imagenDetalle);
		final ImageView botonSiguiente = (ImageView) context.findViewById(R.id.botonSiguienteId);
		final ImageView botonAnterior = (ImageView) context.findViewById(R.id.botonAnteriorId);
		final TextView titulo = (TextView) context.findViewById(R.id.tituloArchivo);
		Button botonVolver = (Button) context.findViewById(R.id.botonVolverAntecedentes2);

		botonVolver.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickVolverAGrid();


			}
		});



		if (archivo.esPdf()) {
			try {

				if(Build.VERSION.SDK_INT>=21){
					File archivoAbrir = new File(rutaArchivo);
					//Pdf render necesita API minimo 21
					final String rutaArchivoAbrir = rutaArchivo;
					// The descriptor is opened read-only and owned by PdfRenderer from here on, so
					// closing the renderer also releases it.
					ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(archivoAbrir, ParcelFileDescriptor.MODE_READ_ONLY);
					PdfRenderer mPdfRenderer = new PdfRenderer(parcelFileDescriptor);
					PdfRenderer.Page currentPage = mPdfRenderer.openPage(0);
					// The page is fitted inside 1000 by 1500 pixels keeping its proportions by
					// using the smaller ratio. Example: a 612 by 792 page gives 1.634 and 1.894,
					// so 1.634 is used and the bitmap is 1000 by 1294.
					float newHeight = 1500;
					float newWidth = 1000;

					// Calcule el factor de escala para ajustar la página dentro de los límites especificados
					float scaleWidth = newWidth/currentPage.getWidth();
					float scaleHeight = newHeight/currentPage.getHeight();
					float scaleFactor = Math.min(scaleWidth, scaleHeight);
					Bitmap bitmap = Bitmap.createBitmap((int) (currentPage.getWidth() * scaleFactor),
							(int) (currentPage.getHeight() * scaleFactor), Config.ARGB_8888);


					// Renders page 0 with no clipping or transform, in display quality.
					currentPage.render(bitmap, null, null,PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
					imagen.setImageBitmap(bitmap);
					imagen.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							File archivo = new File(rutaArchivoAbrir);
							abrirPdf(archivo);

						}
					});
					// Cerrar la página para liberar recursos
					currentPage.close();
					mPdfRenderer.close();

				}else{
					imagen.setImageResource(R.drawable.pdf);
					final String rutaArchivoAbrir = rutaArchivo;
					imagen.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							File archivo = new File(rutaArchivoAbrir);
							abrirPdf(archivo);

						}
					});
				}

			} catch (Exception e) {
				manager.crearToast(context.getString(R.string.errorAbriendoArchivo), TipoMensaje.WARN);
			}

		} else {
			
			File archivoAbrir = new File(rutaArchivo);

			if(FileManager.esImagen(archivoAbrir)){
				String rutaArchivoAbrir = rutaArchivo;
				Bitmap archivoAAbrir = BitmapFactory.decodeFile(rutaArchivoAbrir);
				imagen.setImageBitmap(archivoAAbrir);
				imagen.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						File archivo = new File(rutaArchivoAbrir);
						Uri dirArchivo = null;
						// From API 23 a content URI from FileProvider with this authority is used,
						// older versions get a plain file URI; the authority must match a provider
						// declared by the app or getUriForFile fails.
						if(Build.VERSION.SDK_INT>=23){

							dirArchivo = FileProvider.getUriForFile(context, "lizaMobile.provider",archivo);

						}else{
							dirArchivo = Uri.fromFile(archivo); 

						}
						abrirImagen(dirArchivo, context);


					}
				});
			}else{
				Uri uri = null;
				try {
					// The detail area is closed first, so the screen is back on the grid whatever
					// happens with the external app.
					clickVolverAGrid();
					if(Build.VERSION.SDK_INT>=23){

						uri = FileProvider.getUriForFile(context, "lizaMobile.provider",archivoAbrir);

					}else{
						uri = Uri.fromFile(archivoAbrir); 

					}
					Intent intent = FileManager.abrirArchivoDefault(archivoAbrir,uri);
					context.startActivity(intent);
				} catch (Exception e) {
					// When no app takes the generic intent, DWF files go through
					// FileManager.DescargarArchivoCadPocket and abrirCadPocket; if that fails,
					// FileManager.DescargarArchivo is tried, with a toast for each outcome. Other
					// types only get an error toast.
					if(FileManager.EsDwf(archivoAbrir)){
						try {
							FileManager.DescargarArchivoCadPocket(archivoAbrir);
							manager.crearToast(context.getString(R.string.archivoCopiadoCadPockets), TipoMensaje.OK);
							Intent intent = FileManager.abrirCadPocket(context,archivoAbrir,uri);
							context.startActivity(intent);
						} catch (Exception e1) {
							try {
								FileManager.DescargarArchivo(archivoAbrir);
								manager.crearToast(context.getString(R.string.archivoDescargado), TipoMensaje.OK);
							} catch (Exception e2) {
								manager.crearToast(context.getString(R.string.archivoNoDescargado), TipoMensaje.WARN);
							}
						}

					}else{
						manager.crearToast(context.getString(R.string.errorAbriendoArchivo), TipoMensaje.WARN);
					}
				}
			}
		}

		titulo.setText(archivo.getTitulo());
		// The position is kept in the tags so the listeners read it at click time; each redraw
		// replaces both tags and listeners.
		final int pos = position;
		botonSiguiente.setTag(pos);
		botonAnterior.setTag(pos);
		botonSiguiente.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int p = (Integer) v.getTag();
				// Stops at the last file; unlike clickSiguiente it never moves on to another
				// precedent.
				if(p < antecedenteEnPantalla.getListaArchivoAntecedentes().size() - 1){
					mostrarDetalleImagen(p+1);
				}
			}
		});
		botonAnterior.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int p = (Integer) v.getTag();
				if(p > 0){
					mostrarDetalleImagen(p-1);
				}
			}
		});
	}

	/**
	 * Hides the detail image area and shows the precedent detail again.
	 */
	private void clickVolverAGrid() {
		// volver al grid desde la imagen
		LinearLayout imagenLayout = (LinearLayout ) context.findViewById(R.id.layoutDetalleImagen);
		imagenLayout.setVisibility(View.GONE);
		LinearLayout detalleAntecedenteLayout = (LinearLayout ) context.findViewById(R.id.detalleAntecedenteLayout);
		detalleAntecedenteLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles a tap on an attachment view. The tapped file is matched in the precedent's list by
	 * display path, or by original path when the display path is empty, ignoring case. If its file
	 * fails FileManager.tienePeso, the stored URL for its absolute path is looked up and a
	 * one-link download starts when connected; otherwise the detail area replaces the precedent
	 * detail. If nothing matches, position stays -1, the list lookup in mostrarDetalleImagen
	 * throws and the catch shows the error toast.
	 */
	public void seleccionArchivo(View view) {

		try{
			Archivo archivoVisual = (Archivo) view.getTag();
			int position = -1;
			//busco el index del archivo que estoy buscando
			for(int i = 0; i < antecedenteEnPantalla.getListaArchivoAntecedentes().size(); i++){
				Archivo archivo = antecedenteEnPantalla.getListaArchivoAntecedentes().get(i);

				if(archivoVisual.getPath() != null && !archivoVisual.getPath().isEmpty()){
					if(archivo.getPath() != null && archivo.getPath().equalsIgnoreCase(archivoVisual.getPath())){
						position = i;
						break;
					}
				}else if(archivoVisual.getPathOriginal() != null && !archivoVisual.getPathOriginal().isEmpty()){
					if(archivo.getPathOriginal() != null && archivo.getPathOriginal().equalsIgnoreCase(archivoVisual.getPathOriginal())){
						position = i;
						break;
					}
				}

			}

			File archivoOriginal = new File(archivoVisual.getPathOriginal() != null ? archivoVisual.getPathOriginal() : archivoVisual.getPath());
			if(!FileManager.tienePeso(archivoOriginal)){
				String url = this.archivosSinDescargarDAO.getUrlByPath(archivoOriginal.getAbsolutePath());
				List<Link> archivo = new ArrayList<Link>();
				Link link = new Link(url, archivoOriginal, inspeccion.getId(), archivoOriginal.getName(),false, false);
				archivo.add(link);
				if(HttpConnection.estaConectado(context)){
					IniciarServicioThread thread = new IniciarServicioThread(this, 2);
					thread.setListaArchivosDescarga(archivo);
					thread.execute();
				}else{
					manager.crearToast(context.getString(R.string.sinConexion), TipoMensaje.WARN);
				}
			}else{
				LinearLayout imagenLayout = (LinearLayout ) context.findViewById(R.id.layoutDetalleImagen);
				imagenLayout.setVisibility(View.VISIBLE);
				LinearLayout detalleAntecedenteLayout = (LinearLayout ) context.findViewById(R.id.detalleAntecedenteLayout);
				detalleAntecedenteLayout.setVisibility(View.GONE);
				mostrarDetalleImagen(position);


			}
		}catch(Exception e){
			manager.crearToast(context.getString(R.string.errorAbriendoArchivo), TipoMensaje.WARN);
		}

	}

	/**
	 * Same fallback chain as abrirPdf() but for any file, started from the activity directly
	 * instead of through the manager. If getUri throws, uri stays null and the generic intent
	 * receives null.
	 */
	public void  abrirPdf(File archivo){
		Uri uri = null;
		try {
			uri = FileManager.getUri(archivo, context);
			Intent intent = FileManager.abrirPdfAdobe(uri);
			context.startActivity(intent);
			
		} catch (Exception e) {
			//en caso de que no se encuentre la aplicacion se prueba abrir el pdf con cualquier aplicacion
			try {
				Intent intent = FileManager.abrirPdfDefault(uri);
				context.startActivity(intent);

			} catch (Exception e2) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(this.context);
				dialog.setTitle(this.context.getString(R.string.atencion));
				dialog.setMessage(this.context.getString(R.string.deseaAbrirPdf));
				DialogoListener listener = new DialogoListener( 3, this);
				dialog.setPositiveButton(this.context.getString(R.string.aceptar), listener);
				dialog.create().show();
			}
		}



	}

	public void vibrarPantalla(int vibrar) {
		//manda a vibrar el celular
		Generales.vibrarPantalla(context,vibrar);		
	}

	/**
	 * Requires the activity to be an AntecedentesActivity; toggles its sliding menu only when one
	 * exists.
	 */
	public void toggleMenu() {
		SlidingMenu menu = ((AntecedentesActivity)context).getMenu();
		if(menu != null)
			menu.toggle();
	}


	/**
	 * Binds the full precedents list only when the inspection has precedents; with none, the list
	 * keeps its previous adapter.
	 */
	public void iniciarListView(){

		if(!inspeccion.getListaAntecedentes().isEmpty()){
			final AntecedenteAdapter antecedenteAdapter = new AntecedenteAdapter(context, inspeccion.getListaAntecedentes(),this);
			final ListView listView = (ListView) context.findViewById(R.id.listViewFullAntecedentes);
			listView.setAdapter(antecedenteAdapter);
		}

	}

	/**
	 * Runs PaginadoThread on the thread pool so it does not wait behind other AsyncTasks on the
	 * serial executor.
	 */
	public void paginado(){

		PaginadoThread paginado = new PaginadoThread(AntecedenteLogica.this, context);
		paginado.setInspeccion(inspeccion);
		paginado.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}
	//Pedido de datos faltantes
	public void descargarAntecedentes() {
		// Pages hold ten precedents: the stored count picks the next page, and a count that is not
		// a multiple of ten means the last page was partial, so no more are requested. Example: 20
		// stored asks for page 2, 23 stored ends with the no-more toast; 0 stored asks for page 0.
		// Parsing is posted to the UI thread, and any exception in this method is swallowed
		// without feedback.
		String listPage;
		AntecedenteDAO antecedenteDAO = new AntecedenteDAO(context);
		Downloader dwTmp;
		try {
			dwTmp = new Downloader(context);
			int cantidadAntecedentes = antecedenteDAO.getCantidadAntecedentes(inspeccion);
			//esta es la logica para el paginado, si la cantidad de datos leidos tiene de resto 0 sigue leyendo
			if(cantidadAntecedentes%10 == 0){
				int pagina = cantidadAntecedentes/10;
				listPage = dwTmp.getPaginadoAntecedentes(inspeccion, pagina);
				//si no devuelve nada el llamado al servicio avisa que no hay mas antecedentes
				if (!listPage.isEmpty()) {
					context.runOnUiThread(new Runnable() {public void run() {
							try {
								parsearJsonAntecedentes(listPage, inspeccion);
							} catch (Exception e){
								e.printStackTrace();
							}
						}});
				}else{
					manager.crearToast(context.getString(R.string.NoHayMasAntecedentes), TipoMensaje.WARN);

				}
			}else{
				manager.crearToast(context.getString(R.string.NoHayMasAntecedentes), TipoMensaje.WARN);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Records each link as a pending download, one DAO insert per link.
	 */
	public void insertarArchivosDescarga(List<Link> links){
		for (Link link : links) {
			this.archivosSinDescargarDAO.insertarArchivoSinDescargar(link);
		}
	}

	public void paginadoDescargaDatos() {
		PaginadoDescargaDatosThread paginadoDescargaDatosThread = new PaginadoDescargaDatosThread(this, context);
		paginadoDescargaDatosThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Records both static link lists as pending downloads, the records seleccionArchivo and
	 * evaluarBotoneras later read, then downloads only the mandatory links now.
	 */
	public void descargarDatosPaginado(){
		insertarArchivosDescarga(listaLinksDescarga);
		insertarArchivosDescarga(listaLinksDescargaObligatoria);
		
		Downloader downloader;
		try {
			downloader = new Downloader(AntecedenteLogica.this, null, context, 2,  listaLinksDescargaObligatoria ,null, null);
			downloader.descargarDatos();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	

	/**
	 * Single quotes are removed from the response before it is parsed as a JSON array. The parsed
	 * page is then set on the inspection, saved, the inspection is marked as fully downloaded and
	 * the file download for the page is started. A malformed array shows the JSON error toast;
	 * other failures are only printed.
	 */
	private void parsearJsonAntecedentes(String result, Inspeccion inspeccionLeida) {
		AntecedenteDAO antecedenteDAO = new AntecedenteDAO(context);
		try {
			String respuesta = result.replace("'", "");
			JSONArray antecedentes = new JSONArray(respuesta);
			List<Antecedente> listaAntecedentes;
			// The shared download lists are emptied before this page is parsed, so that its
			// download stores only this page's links.
			listaLinksDescargaObligatoria.clear();
			listaLinksDescarga.clear();
			listaAntecedentes = JsonParser.parsearAntecedentes(inspeccionLeida.getId(), antecedentes, context, antecedenteDAO, true);
			inspeccionLeida.setListaAntecedentes(listaAntecedentes);
			//guardamos en antecedentes en la b asede datos
			antecedenteDAO.guardarAntecedentesPaginado(inspeccionLeida);
			inspeccionDAO.setDescargaCompleta(true, inspeccionLeida);
			paginadoDescargaDatos();
		} catch (JSONException e) {
			jsonMalformado();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void jsonMalformado() {
		manager.crearToast(context.getString(R.string.errorJsonRecibido), TipoMensaje.ERROR);

	}

	/**
	 * Reloads every stored precedent of the inspection on the UI thread, sets them on the
	 * inspection, rebinds the full list with a new adapter and scrolls to the last row so newly
	 * paged precedents are visible.
	 */
	public void refreshListView() {

		AntecedenteDAO antecedenteDao = new AntecedenteDAO(context);
		AntecedenteLogica logicaAntecedenteLogica = this;
		context.runOnUiThread(new Runnable() {
			public void run() {
				try {
					List<Antecedente> antecedentes = antecedenteDao.getListaAntecedentes(inspeccion);
					System.out.println(antecedentes.size());
					inspeccion.setListaAntecedentes(antecedentes);

					AntecedenteAdapter antecedenteAdapter = new AntecedenteAdapter(
							context, antecedentes,logicaAntecedenteLogica);
					ListView listView = (ListView) context.findViewById(R.id.listViewFullAntecedentes);
					listView.setAdapter(antecedenteAdapter);
					scrollMyListViewToBottom();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}});
	}

	private void scrollMyListViewToBottom() {

		final ListView listView = (ListView) context.findViewById(R.id.listViewFullAntecedentes);
		// Posting defers the selection until the list has processed the new adapter.
		listView.post(new Runnable() {
			@Override
			public void run() {
				// Select the last row so it will scroll into view...
				listView.setSelection(listView.getCount() - 1);
			}
		});
	}

	/**
	 * Closes the inherited progress dialog, which iniciarProgress or iniciarProgressFiles must
	 * already have created; both assign it asynchronously on the UI thread.
	 */
	@Override
	public void dismissProgressBar() {
		progress.dismiss();
	}

	@Override
	public void iniciarProgress() {

		// The manager's dialog goes in the inherited progress field that dismissProgressBar
		// closes; iniciarProgressFiles does the same with the downloading-files message.
		context.runOnUiThread(new Runnable() {public void run() {
				progress = manager.iniciarProgressBar(context, context.getString(R.string.cargandoMasAntecedentes), null, false, true, 0);
			}});

	}
	
	public void iniciarProgressFiles(){
		

		context.runOnUiThread(new Runnable() {public void run() {
				progress = manager.iniciarProgressBar(context, context.getString(R.string.descargandoArchivos), null, false, true, 0);
			}});

	}



	/**
	 * Sets the "see more" button to load another page on each click; calling it again only
	 * replaces the listener.
	 */
	public void verMas() {
		Button verMas = (Button)context.findViewById(R.id.botonVerMasAntecedentes);
		verMas.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				paginado();
			}

		});

	}

	/**
	 * Opens a precedent's detail: report section first, header fields, back button, action
	 * buttons, then the report preview, and finally the layout switch. The report's first page is
	 * rendered as in mostrarDetalleImagen when a report path is set and not the text "null";
	 * otherwise the no-report text replaces the preview. Render errors are only printed, so the
	 * detail still opens.
	 */
	public void verDetalleClick(Antecedente antecedente) {
		setearAdjuntoInforme(true);

		TextView areaDetalle = (TextView)context.findViewById(R.id.area_antecedente_detalle);
		TextView fecha = (TextView)context.findViewById(R.id.fecha_antecedente_detalle);
		areaDetalle.setText(antecedente.getTipoInspeccion());
		fecha.setText(antecedente.getFecha());
		Button volver = (Button)context.findViewById(R.id.botonVolverAntecedentes);
		volver.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				setearVisibility(false);
			}

		});

		// Also makes this precedent the current one, which verAdjuntos and descargarAdjuntos rely
		// on.
		evaluarBotoneras(antecedente);
		// para obtener el informe del antecedente 
		LinearLayout layoutInforme = (LinearLayout)context.findViewById(R.id.layoutInforme);
		ImageView imagePdf = (ImageView)context.findViewById(R.id.imagePdf);
		TextView sinInformeTv = (TextView)context.findViewById(R.id.sinInformeTextView);
		ScrollView scrollInforme = (ScrollView) context.findViewById(R.id.scrollInforme);
		try {
			if(antecedente.getPathInforme() != null && !antecedente.getPathInforme().isEmpty() && !antecedente.getPathInforme().equalsIgnoreCase("null")){
				scrollInforme.setVisibility(View.VISIBLE);
				sinInformeTv.setVisibility(View.GONE);
				if(Build.VERSION.SDK_INT>=21){
					File archivoAbrir = new File(antecedente.getPathInforme());
					ParcelFileDescriptor parcelFileDescriptor = ParcelFileDescriptor.open(archivoAbrir, ParcelFileDescriptor.MODE_READ_ONLY);
					PdfRenderer mPdfRenderer = new PdfRenderer(parcelFileDescriptor);
					PdfRenderer.Page currentPage = mPdfRenderer.openPage(0);
					// Same fitting to 1000 by 1500 pixels as in mostrarDetalleImagen.
					float newHeight = 1500;
					float newWidth = 1000;

					// Calcule el factor de escala para ajustar la página dentro de los límites especificados
					float scaleWidth = newWidth/currentPage.getWidth();
					float scaleHeight = newHeight/currentPage.getHeight();
					float scaleFactor = Math.min(scaleWidth, scaleHeight);
					Bitmap bitmap = Bitmap.createBitmap((int) (currentPage.getWidth() * scaleFactor),
							(int) (currentPage.getHeight() * scaleFactor), Config.ARGB_8888);


					currentPage.render(bitmap, null, null,PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
					imagePdf.setImageBitmap(bitmap);
					final String rutaArchivoAbrir = antecedente.getPathInforme();
					imagePdf.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							File archivo = new File(rutaArchivoAbrir);
							abrirPdf(archivo);

						}
					});
					// Cerrar la página para liberar recursos
					currentPage.close();
					mPdfRenderer.close();


				}else{
					imagePdf.setImageResource(R.drawable.pdf);
					final String rutaArchivoAbrir = antecedente.getPathInforme();
					imagePdf.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							File archivo = new File(rutaArchivoAbrir);
							abrirPdf(archivo);

						}
					});
				}

			}else{
				sinInformeTv.setVisibility(View.VISIBLE);    
				scrollInforme.setVisibility(View.GONE);
			}
		} catch (Exception e) {

			e.printStackTrace();
		}


		setearVisibility(true);
	}

	/**
	 * Sets the current precedent and the three buttons. The download button uses the
	 * reintentarDescarga text once a download was attempted. Pending links are those from the DAO
	 * whose name equals a file title of this precedent, ignoring case; a link matching several
	 * titles is added once per match. With no pending links the download button is hidden and
	 * attachments can be viewed; with pending links it shows, and viewing attachments is offered
	 * only after an earlier attempt.
	 */
	private void evaluarBotoneras(Antecedente antecedente) {

		AntecedenteDAO antecedenteDAO = new AntecedenteDAO(context);

		antecedenteEnPantalla = antecedente;
		Button descargarAdjuntosButton = (Button)context.findViewById(R.id.botonDescargarAdjuntos);
		Button botonVerAdjuntos = (Button)context.findViewById(R.id.botonVerAdjuntos);
		Button botonVerInfrme = (Button)context.findViewById(R.id.botonVerInforme);


		if(antecedenteDAO.isDescargaIntentada(antecedente)){
			descargarAdjuntosButton.setText(R.string.reintentarDescarga);
		}else{
			descargarAdjuntosButton.setText(R.string.descargarAdjuntos);
		}
		descargarAdjuntosButton.setOnClickListener(manager.getListener());
		botonVerAdjuntos.setOnClickListener(manager.getListener());
		botonVerInfrme.setOnClickListener(manager.getListener());
		//tengo que evaluar si los adjuntos son visualizanles
		List<Link> links = archivosSinDescargarDAO.getArchivosSinDescargar(this.inspeccion);
		listaArchivosSinDescargar.clear();
		for (Link link : links) {
			for (Archivo archivo : antecedente.getListaArchivoAntecedentes()) {
				if(archivo.getTitulo().equalsIgnoreCase(link.getNombre())){
					listaArchivosSinDescargar.add(link);
				}
			}
		}
		if (!listaArchivosSinDescargar.isEmpty()) {
			boolean noDescargarAdjuntos = true;
			for (Link link : listaArchivosSinDescargar) {
				for (Archivo archivo : antecedente.getListaArchivoAntecedentes()) {
					if(archivo.getTitulo().equalsIgnoreCase(link.getNombre())){
						noDescargarAdjuntos = false;
						break;

					}
				}
				if(!noDescargarAdjuntos){
					break;
				}
			}

			if(noDescargarAdjuntos){
				showButton(descargarAdjuntosButton,false); 
				showButton(botonVerInfrme, false);
				showButton(botonVerAdjuntos, true);

			}else{
				showButton(descargarAdjuntosButton,true); 
				showButton(botonVerInfrme, false);
				if(antecedenteDAO.isDescargaIntentada(antecedente)){
					showButton(botonVerAdjuntos, true);
				}else{
					showButton(botonVerAdjuntos, false);
				}
			}

		}else{
			showButton(descargarAdjuntosButton,false); 
			showButton(botonVerInfrme, false);
			showButton(botonVerAdjuntos, true);
		}
	}


	/**
	 * Uses GONE rather than INVISIBLE, so a hidden button takes no space.
	 */
	public void showButton(Button button,boolean showButton){
		if(showButton){
			button.setVisibility(View.VISIBLE);
		}else{
			button.setVisibility(View.GONE);
		}

	}

	/**
	 * true shows the precedent detail and hides the list; false returns to the report section,
	 * shows the list again and rebinds its adapter and the "see more" listener.
	 */
	public void setearVisibility(boolean aDetalle) {
		LinearLayout detalleAntecedenteLayout = (LinearLayout)context.findViewById(R.id.detalleAntecedenteLayout);
		LinearLayout layoutListview = (LinearLayout)context.findViewById(R.id.layoutListview);
		if (aDetalle) {
			detalleAntecedenteLayout.setVisibility(View.VISIBLE);
			layoutListview.setVisibility(View.GONE);
		}else{
			setearAdjuntoInforme(true);
			detalleAntecedenteLayout.setVisibility(View.GONE);
			layoutListview.setVisibility(View.VISIBLE);
			iniciarListView();
			verMas();
		}

	}

	//True para el informe 
	//false para los adjuntos
	public void setearAdjuntoInforme(boolean b){
		// Each section shows the button that leads to the other one, so only one of the two
		// buttons is visible afterwards.
		LinearLayout layoutInforme = (LinearLayout)context.findViewById(R.id.layoutInforme);
		LinearLayout layoutAdjuntos = (LinearLayout)context.findViewById(R.id.layoutAdjuntos);
		Button botonVerAdjuntos = (Button)context.findViewById(R.id.botonVerAdjuntos);
		Button botonVerInforme = (Button)context.findViewById(R.id.botonVerInforme);
		if(b){
			layoutInforme.setVisibility(View.VISIBLE);
			layoutAdjuntos.setVisibility(View.GONE);
			showButton(botonVerAdjuntos,true); 
			showButton(botonVerInforme, false);

		}else{
			layoutInforme.setVisibility(View.GONE);
			layoutAdjuntos.setVisibility(View.VISIBLE);
			showButton(botonVerAdjuntos,false); 
			showButton(botonVerInforme, true);
		}
	}

	public void verInforme() {
		setearAdjuntoInforme(true);

	}

	/**
	 * Switches to the attachments section and rebuilds the grid with every non-report entry of the
	 * current precedent; the adapter is cleared first so an old grid is not left when the list is
	 * null.
	 */
	public void verAdjuntos() {
		setearAdjuntoInforme(false);
		GridView gridViewAdjuntos = (GridView)context.findViewById(R.id.gridViewAdjuntos);

		gridViewAdjuntos.setAdapter(null);

		if(antecedenteEnPantalla.getListaArchivoAntecedentes() != null){

			List<Archivo> items = new ArrayList<Archivo>();

			for (Archivo archivo : antecedenteEnPantalla.getListaArchivoAntecedentes()) {
				if(!archivo.esInforme()){
					items.add(archivo);
				}
			}
			AdjuntoGridAdapter antB = new AdjuntoGridAdapter(context,items, this);
			gridViewAdjuntos.setAdapter(antB);
		}

		LinearLayout layoutGridAdjuntos = (LinearLayout)context.findViewById(R.id.layoutGridAdjuntos);
		layoutGridAdjuntos.setVisibility(View.VISIBLE);
	}

	/**
	 * Shows attachments, then starts a download of the pending links when there are any and a
	 * connection exists. The precedent is marked as attempted in every case, even when nothing
	 * started, which changes the buttons evaluarBotoneras chooses.
	 */
	public void descargarAdjuntos() {
		verAdjuntos();
		if(listaArchivosSinDescargar.size() > 0 && HttpConnection.estaConectado(context)){
			IniciarServicioThread thread = new IniciarServicioThread(AntecedenteLogica.this, 2);
			thread.setListaArchivosDescarga(listaArchivosSinDescargar);
			thread.execute();
		}
		//como intenté descargar entonces se guarda la variable para diferenciar los botones
		AntecedenteDAO antecedenteDAO = new AntecedenteDAO(context);
		antecedenteDAO.setDescargaIntentada(antecedenteEnPantalla);

	}

	/**
	 * Ends the in-place download indicator: hides it, shows the grid, recomputes the buttons and
	 * pending links, and rebuilds the grid.
	 */
	public void dismissProgressBarDescarga() {
		LinearLayout layoutDescargandoDatos = (LinearLayout)context.findViewById(R.id.layoutDescargandoDatos);

		layoutDescargandoDatos.setVisibility(View.GONE);
		LinearLayout layoutGridAdjuntos = (LinearLayout)context.findViewById(R.id.layoutGridAdjuntos);
		layoutGridAdjuntos.setVisibility(View.VISIBLE);
		evaluarBotoneras(antecedenteEnPantalla);
		verAdjuntos();
	}

	/**
	 * Inverse of dismissProgressBarDescarga: shows the download indicator in place of the grid.
	 */
	public void iniciarProgressBar() {
		LinearLayout layoutDescargandoDatos = (LinearLayout)context.findViewById(R.id.layoutDescargandoDatos);
		layoutDescargandoDatos.setVisibility(View.VISIBLE);
		LinearLayout layoutGridAdjuntos = (LinearLayout)context.findViewById(R.id.layoutGridAdjuntos);
		layoutGridAdjuntos.setVisibility(View.GONE);
	}

	/**
	 * Downloads the given links with setDescargarTodo(true); network and other failures are only
	 * printed.
	 */
	public void descargarAdjuntosService(List<Link> listaArchivosSinDescargar){
		Downloader downloader;
		try {

			downloader = new Downloader(AntecedenteLogica.this, null, context , 2, listaArchivosSinDescargar, null);
			downloader.setDescargarTodo(true);
			downloader.descargarDatos();

		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reloads the inspection so downloaded files appear, then swaps the current precedent for the
	 * reloaded object with the same id, since the old object keeps the file list from before the
	 * download. The indicator is closed and the grid refreshed only when a current precedent
	 * exists.
	 */
	public void finalizarDescarga() {
		//leo de nuevo la inspeccion, para que tome los archivos que se descargaron 
		inspeccion = getInspeccion();
		for (Antecedente antecedente : inspeccion.getListaAntecedentes()) {
			if(antecedenteEnPantalla != null){
				if(antecedente.getIdAntecedente() == antecedenteEnPantalla.getIdAntecedente()){
					antecedenteEnPantalla = antecedente;
					break;
				}	
			}
		}
		if(antecedenteEnPantalla != null){
			dismissProgressBarDescarga();
		}

	}

	public void setListViewArchivos() {
		//no lo necesito en esta logica
	}

}
