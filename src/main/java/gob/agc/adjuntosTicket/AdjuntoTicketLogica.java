/*
 * Loads the attachments of the inspection whose id comes in the launching intent's "inspeccion"
 * extra, and shows each one whose file exists twice: as a page in the manager's ViewFlipper and as
 * a row in a list. A selected index kept in static fields ties the two views together, so row
 * highlighting and the flipper page move as one on direct selection, next and previous, and the
 * index wraps at both ends. Tapping a page opens the file with an intent chosen by file type, with
 * fallbacks for PDF and DWF files. The other public methods start sibling screens with the same
 * inspection id. setPantallaManager must be called before iniciarLogica, because every step there
 * goes through the static manager.
 */
package gob.agc.adjuntosTicket;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.antecedentes.AntecedentesActivity;
import gob.agc.clases.Archivo;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomToast.TipoMensaje;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.FileManager;
import gob.agc.clases.Generales;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.StringManager;
import gob.agc.datosEI.DatosEI;
import gob.agc.faltas.FaltasActivity;
import gob.agc.pantallaCheckList.ChecklistActivity;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.InspeccionDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdjuntoTicketLogica extends PantallaLogica {
	/**
	 * Shared by all instances and assigned only in setPantallaManager; the constructor hands the
	 * superclass whatever value it holds at that moment.
	 */
	private static AdjuntoTicketManager manager;
	/**
	 * Position of the shown attachment in listaCompletaArchivos, which is also its flipper child
	 * index; public and static so it can be read from outside.
	 */
	public static int indexArchivoSeleccionado;
	/**
	 * Index held before the last move, kept so that row's highlight can be cleared.
	 */
	public static int indexArchivoAnterior;
	public static Archivo adjuntoEnPantalla;
	
	private Activity context;

	private AdjuntoAdapter archivoAdapter;
	private ListView adjuntoListView;
	private InspeccionDAO inspeccionDAO;
	private Inspeccion inspeccion;
	/**
	 * Index i here matches index i in listaCompletaArchivos, because that list is rebuilt from
	 * these views' tags. Attachments whose file is missing appear in neither list.
	 */
	private List<ImageView> listaArchivosImageViews = new ArrayList<ImageView>();
	private List<Archivo> listaCompletaArchivos = new ArrayList<Archivo>();
	
	public AdjuntoTicketLogica(Activity activity) {
		super(manager, null, 0);
		context = activity;
		// The DAO must exist before getInspeccion runs on the next line, since that call loads the
		// attachments through it.
		inspeccionDAO = new InspeccionDAO(activity);
		inspeccion = getInspeccion();
	}

	private Inspeccion getInspeccion() {
		Inspeccion inspeccion = new Inspeccion(getIdInspeccion());
		return inspeccionDAO.getInspeccionAdjuntos(inspeccion);
	}
	
	private int getIdInspeccion() {
		// Throws if the launching intent carries no extras, so every caller must pass the
		// "inspeccion" int.
		int idInspeccion = context.getIntent().getExtras().getInt("inspeccion");
		return idInspeccion;
	}
	
	public void setPantallaManager(AdjuntoTicketManager manager) {
		AdjuntoTicketLogica.manager = manager;
		PantallaLogica.setPantallaManager(manager);
	}
	
	public void iniciarLogica() {
		// With no attachments nothing is built, and adjuntoListView is never assigned.
		if(!inspeccion.getListaAdjuntos().isEmpty()) {
			adjuntoEnPantalla = inspeccion.getListaAdjuntos().get(0);
			indexArchivoSeleccionado = 0;
			// Order matters: the page views must exist before they go into the flipper, and
			// setearListaArchivos assigns adjuntoListView before actualizarListViewPregunta reads
			// it. The previous index of -1 maps to no child, so only row 0 is styled.
			generarListas();
			setArchivosEnPantalla(listaArchivosImageViews);
			setearListaArchivos(listaCompletaArchivos);
			actualizarListViewPregunta(-1, 0);
			manager.setArchivo(0);
		}
	}
	
	/**
	 * Direct jump: it moves the highlight, then sets the flipper child without an animation,
	 * unlike the one-step moves in clickSiguiente and clickAnterior.
	 */
	public void seleccionArchivo(final int pIndexArchivoSeleccionado, final Archivo adjunto) {
		indexArchivoAnterior = indexArchivoSeleccionado;
		indexArchivoSeleccionado = pIndexArchivoSeleccionado;
		actualizarListViewPregunta(indexArchivoAnterior, indexArchivoSeleccionado);
		
		manager.setArchivo(indexArchivoSeleccionado);
		adjuntoEnPantalla = adjunto;
	}
	
	private void actualizarListViewPregunta(int indexAnterior, int indexSeleccionado) {
		// ListView children are only the rows on screen, so a list position becomes a child index
		// by subtracting the first visible position. For example, selecting 7 while row 5 is at
		// the top gives child 2. A row that is off screen returns null and is skipped.
		int indexEnListASeleccionar = indexSeleccionado - adjuntoListView.getFirstVisiblePosition();
		int indexEnListADeseleccionar = indexAnterior - adjuntoListView.getFirstVisiblePosition();
		View preguntaSeleccionada = adjuntoListView.getChildAt(indexEnListASeleccionar);
		View preguntaDeseleccionada = adjuntoListView.getChildAt(indexEnListADeseleccionar);
		if(preguntaDeseleccionada != null) setViewDeseleccionada(preguntaDeseleccionada);
		if(preguntaSeleccionada != null) setViewSeleccionada(preguntaSeleccionada);
	}
	
	/**
	 * The row layout must contain titulo_archivo and descripcion_archivo, or the setTextColor
	 * calls throw.
	 */
	public static void setViewDeseleccionada(View viewDeseleccionada) {
		viewDeseleccionada.setBackgroundColor(viewDeseleccionada.getResources().getColor(R.color.transparente));
		TextView viewDeseleccionadaNombre = (TextView) viewDeseleccionada.findViewById(R.id.titulo_archivo);
		TextView viewDeseleccionadaTipo = (TextView) viewDeseleccionada.findViewById(R.id.descripcion_archivo);
		viewDeseleccionadaNombre.setTextColor(Color.BLACK);
		viewDeseleccionadaTipo.setTextColor(Color.BLACK);
	}

	public void clickSiguiente() {
		// On the last item it wraps to 0 through seleccionArchivo, which jumps with no animation;
		// with 3 files, index 2 goes to 0. Otherwise the index moves up by one and the flipper
		// slides forward one page.
		if(indexArchivoSeleccionado == listaCompletaArchivos.size()-1) {
			seleccionArchivo(0, listaCompletaArchivos.get(0));
		} else {
			indexArchivoAnterior = indexArchivoSeleccionado;
			// The pre-increment updates the shared index before the attachment is fetched, so the
			// highlight and the flipper both use the new value.
			Archivo adjunto = listaCompletaArchivos.get(++indexArchivoSeleccionado);
			actualizarListViewPregunta(indexArchivoAnterior, indexArchivoSeleccionado);
			
			manager.avanzarViewFlipper();
			adjuntoEnPantalla = adjunto;
		}
	}

	public void clickAnterior() {
		// At index 0 it wraps to the last item; with 3 files that is index 2.
		if(indexArchivoSeleccionado == 0) {
			int index = listaCompletaArchivos.size()-1;
			seleccionArchivo(index, listaCompletaArchivos.get(index));
		} else {
			indexArchivoAnterior = indexArchivoSeleccionado;
			Archivo adjunto = listaCompletaArchivos.get(--indexArchivoSeleccionado);
			actualizarListViewPregunta(indexArchivoAnterior, indexArchivoSeleccionado);

			manager.retrocederViewFlipper();
			adjuntoEnPantalla = adjunto;
		}
	}
	
	public static void setViewSeleccionada(View viewSeleccionada) {
		viewSeleccionada.setBackgroundResource(R.drawable.listview_background);
		TextView viewSeleccionadaNombre = (TextView) viewSeleccionada.findViewById(R.id.titulo_archivo);
		TextView viewSeleccionadaTipo = (TextView) viewSeleccionada.findViewById(R.id.descripcion_archivo);
		viewSeleccionadaNombre.setTextColor(viewSeleccionada.getResources().getColor(R.color.amarillo_gcba));
		viewSeleccionadaTipo.setTextColor(viewSeleccionada.getResources().getColor(R.color.amarillo_gcba));
	}
	
	private void setearListaArchivos(List<Archivo> listaAdjuntos) {
		// Uses the list view found by the manager, and looks up the same id in the activity only
		// if that one is null.
		adjuntoListView = manager.getListViewArchivo();
		if(adjuntoListView == null) adjuntoListView = (ListView) context.findViewById(R.id.listViewPregunta);
		archivoAdapter = new AdjuntoAdapter(context, listaAdjuntos, this);
		manager.setAdapter(adjuntoListView, archivoAdapter);
		archivoAdapter.notifyDataSetChanged();
	}

	/**
	 * The first page that throws shows an error toast and finishes the activity, and the pages
	 * after it are not added.
	 */
	private void setArchivosEnPantalla(List<ImageView> listaArchivosImageViews2) {
		try {
			for (int i = 0; i < listaArchivosImageViews2.size(); i++) {
				ImageView imageView = listaArchivosImageViews2.get(i);
				setearArchivo(imageView);
			}
		} catch (Exception e) {
			manager.crearToast(context.getString(R.string.errorLecturaArchivo), TipoMensaje.ERROR);
			context.finish();
		}
	}

	/**
	 * For each attachment the path falls back to getPathOriginal when it is null or empty, and
	 * files that do not exist are skipped without notice. A PDF with no thumbnails gets an icon,
	 * an image gets its thumbnail, and anything else gets an icon chosen by extension. A failure
	 * shows a toast and finishes the activity, but the loop still goes on to the later
	 * attachments.
	 */
	private void generarListas() {
		for (Archivo adjunto : inspeccion.getListaAdjuntos()) {
			try {
				String filePath = adjunto.getPath();
				if(adjunto.getPath() == null || adjunto.getPath().isEmpty()) filePath = adjunto.getPathOriginal();
				File file = new File(filePath);
				if(file.exists()) {
					if(adjunto.getListaThumbnails().isEmpty() && adjunto.esPdf()) {
						listaArchivosImageViews.add(crearImageview(adjunto, StringManager.getExtension(filePath)));
					} else if(FileManager.esImagen(file)) {
						listaArchivosImageViews.add(crearImageview(adjunto, inspeccion));
					} else {
						listaArchivosImageViews.add(crearImageview(adjunto, StringManager.getExtension(filePath)));
					}
				}
			} catch (Exception e) {
				manager.crearToast(context.getString(R.string.errorLecturaArchivo), TipoMensaje.ERROR);
				context.finish();
				e.printStackTrace();
			}
		}
		
		// Rebuilding from the tags keeps this list in the same order as the pages later added to
		// the flipper.
		for (ImageView imageView : listaArchivosImageViews) {
			Archivo adjunto = (Archivo) imageView.getTag();
			listaCompletaArchivos.add(adjunto);
		}
	}
	
	private ImageView crearImageview(final Archivo adjunto, Inspeccion inspeccion) {
		final ImageView imageView = new ImageView(context);
		imageView.setTag(adjunto);
		
		try {
			// With inspection id 42 and title "foto.jpg", this reads MAIN_DIR +
			// ".42/thumbnail/foto.jpg".
			String filePath = Constantes.MAIN_DIR + "." + inspeccion.getId() + "/thumbnail/" + adjunto.getTitulo();
			// decodeFile returns null for a missing or undecodable file, and then
			// createScaledBitmap throws. That lands in the catch, which shows the broken-file
			// image at 400x400. The scale is always a fixed 900x700, whatever the aspect ratio.
			Bitmap cropedBitmap = BitmapFactory.decodeFile(filePath);
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(cropedBitmap, 900, 700, false);
			imageView.setImageBitmap(scaledBitmap);
			imageView.setScaleType(ScaleType.FIT_XY);
			
			// createScaledBitmap may return its input unchanged, so the source is recycled only
			// when a new bitmap was made.
			if(scaledBitmap != cropedBitmap) cropedBitmap.recycle();
		} catch (Exception e) {
			context.getResources();
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(400, 400);
			imageView.setLayoutParams(params);
			imageView.setImageResource(R.drawable.broken_file2);
		}
		
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				manager.setListener(imageView);
			}
		});
		return imageView;
	}	

	/**
	 * Handles a tap on a page: it uses the same path fallback, then picks an image viewer, a PDF
	 * opener or a generic intent. Any exception, including no app to handle the intent, falls to
	 * the catch. There a DWF file is copied for CAD Pocket and opened there, and if that fails it
	 * is downloaded instead, with a toast for each outcome.
	 */
	public void seleccionArchivo(ImageView imageViewSeleccionado) {
		Uri uri = null;
		File file = null;
		try {
			Archivo adjuntoSeleccionado = (Archivo) imageViewSeleccionado.getTag();
			String filePath = adjuntoSeleccionado.getPath();
			
			if(filePath == null || filePath.isEmpty()) filePath = adjuntoSeleccionado.getPathOriginal();
			file = new File(filePath);
			uri = FileManager.getUri(file, context);

			Intent intent = null;

			if (FileManager.esImagen(file)) {
				intent = FileManager.abrirImagen(uri);
				context.startActivity(intent);
			} else if (FileManager.esPdf(file)) {
				abrirPdf(uri);
			} else {
				intent = FileManager.abrirArchivoDefault(file,uri);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			if(FileManager.EsDwf(file)) {
				try {
					//Descargar el archivo en el cad pocket
					FileManager.DescargarArchivoCadPocket(file);
					manager.crearToast(context.getString(R.string.archivoCopiadoCadPockets), TipoMensaje.OK);
					//Abrir con cad pocket
					Intent intent = FileManager.abrirCadPocket((Activity)context, file, uri);
					context.startActivity(intent);
				} catch (Exception e2) {
					//No se puede abrir con Cad Pocket, sigo el flujo normal
					try {
						FileManager.DescargarArchivo(file);
						manager.crearToast(context.getString(R.string.archivoDescargado), TipoMensaje.OK);
					} catch (Exception e1) {
						manager.crearToast(context.getString(R.string.archivoNoDescargado), TipoMensaje.WARN);
					}
				}
			} else {
				manager.crearToast(context.getString(R.string.errorAbriendoArchivo), TipoMensaje.WARN);
			}
		}
	}
	
	/**
	 * Tries the Adobe-specific intent first, then a generic PDF viewer. Only if both throw does it
	 * show a dialog, whose accept button goes to a DialogoListener built with code 3 and this
	 * object.
	 */
	public void abrirPdf(Uri uri) {
		try {
			Intent intent = FileManager.abrirPdfAdobe(uri);
			context.startActivity(intent);
		} catch (Exception e) {
			//Puede ser que no se tenga el acrobat instalado
			try {
				Intent intent = FileManager.abrirPdfDefault(uri);
				context.startActivity(intent);
			} catch (Exception e2) {
				//Si ocurre problemas con todo lo anterior.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getString(R.string.atencion));
				builder.setMessage(context.getString(R.string.deseaAbrirPdf));
				DialogoListener listener = new DialogoListener(3, this);
				builder.setPositiveButton(context.getString(R.string.aceptar), listener);
				builder.create().show();
			}
		}
	}

	/**
	 * Picks an icon by case-insensitive extension, including the leading dot, so ".PDF" matches
	 * the PDF icon; unknown extensions get the default icon. The view is a square whose side comes
	 * from R.integer.ladoIconoArchivo.
	 */
	private ImageView crearImageview(Archivo adjunto, String extension) {
		int iconoRes;
		ImageView imageView = new ImageView(context);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(context.getResources().getInteger(R.integer.ladoIconoArchivo), context.getResources().getInteger(R.integer.ladoIconoArchivo));
		params.gravity = Gravity.CENTER;
		imageView.setLayoutParams(params);
		imageView.setTag(adjunto);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setAdjustViewBounds(true);
		
		if(extension.equalsIgnoreCase(".pdf")) {
			iconoRes = R.drawable.pdf;
		} else if(extension.equalsIgnoreCase(".xls") || extension.equalsIgnoreCase(".xlsx")) {
			iconoRes = R.drawable.xls_icon;
		} else if(extension.equalsIgnoreCase(".doc") || extension.equalsIgnoreCase(".docx")) {
			iconoRes = R.drawable.word_icon;
		} else if(extension.equalsIgnoreCase(".rar")) {
			iconoRes = R.drawable.rar_icon;
		} else if(extension.equalsIgnoreCase(".zip")) {
			iconoRes = R.drawable.zip_icon;
		} else if(extension.equalsIgnoreCase(".txt")) {
			iconoRes = R.drawable.txt_icon;
		} else if(extension.equalsIgnoreCase(".dwf")) {
			iconoRes = R.drawable.dwf_icon;
		} else if(extension.equalsIgnoreCase(".rtf")) {
			iconoRes = R.drawable.rtf;
		} else {
			iconoRes = R.drawable.default_file;
		}
		imageView.setImageResource(iconoRes);
	
		// Sets the listener directly, while the thumbnail overload posts this step to the UI
		// thread.
		manager.setListener(imageView);
		return imageView;
	}
	
	private LinearLayout crearLayout(int orientation, int width, int height) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(orientation);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(width, height);
		linearLayout.setLayoutParams(params);
		return linearLayout;
	}
	
	private ScrollView crearScrollView(int width, int height) {
		ScrollView scrollView = new ScrollView(context);
		scrollView.setBackgroundColor(android.R.color.transparent);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(width, height);
		params.gravity = Gravity.TOP;
		return scrollView;
	}
	
	/**
	 * Puts the header from getLayoutCabecera above the image in a full-size vertical layout and
	 * adds it as one flipper page, so the call order fixes the page index. An Android view can
	 * have only one parent, so each ImageView may be passed in only once.
	 */
	public void setearArchivo(ImageView imageViewSeleccionado) throws Exception {
		final LinearLayout linearLayoutPadre = crearLayout(LinearLayout.VERTICAL, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Archivo adjuntoSelecccionado = (Archivo) imageViewSeleccionado.getTag();
		linearLayoutPadre.addView(getLayoutCabecera(adjuntoSelecccionado.getTitulo(), context));
		linearLayoutPadre.addView(imageViewSeleccionado);
		manager.addView(linearLayoutPadre);
	}
	
	/**
	 * Each navigation method passes the inspection id as "inspeccion" and finishes this activity,
	 * so Back does not return here.
	 */
	public void verChecklist() {
		Intent intent = new Intent(context, ChecklistActivity.class);
		intent.putExtra("inspeccion", inspeccion.getId());
		context.startActivity(intent);
		context.finish();
	}

	public void iniciarDatosEI() {
		Intent intent = new Intent();
		intent.setClass(context, DatosEI.class);
		intent.putExtra("inspeccion",inspeccion.getId());
		context.startActivity(intent);
		context.finish();
	}

	public void iniciarAntecedentes() {
		// Opens the antecedents screen only when the inspection has some; otherwise it shows an
		// info toast and stays here.
		if(!inspeccion.getListaAntecedentes().isEmpty()) {
			Intent intent = new Intent();
			intent.setClass(context, AntecedentesActivity.class);
			intent.putExtra("inspeccion",inspeccion.getId());
			context.startActivity(intent);
			context.finish();
		} else {
			manager.crearToast(context.getString(R.string.sinAntecedentes), TipoMensaje.INFO);
		}
	}
	
	public void iniciarFaltas() {
		Intent intent = new Intent(context, FaltasActivity.class);
		intent.putExtra("inspeccion", inspeccion.getId());
		context.startActivity(intent);
		context.finish();
	}

	public void vibrarPantalla(int numVibraciones) {
		Generales.vibrarPantalla(context, numVibraciones);
	}
}
