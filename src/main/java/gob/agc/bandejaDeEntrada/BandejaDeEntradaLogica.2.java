package gob.agc.bandejaDeEntrada;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.AccountUtils;
import gob.agc.clases.Categoria;
import gob.agc.clases.CustomProgressDialog;
import gob.agc.clases.CustomToast;
import gob.agc.clases.Dataset;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Downloader;
import gob.agc.clases.FileManager;
import gob.agc.clases.ImagenDireccion;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.JsonParser;
import gob.agc.clases.Link;
import gob.agc.clases.Pregunta;
import gob.agc.clases.StringManager;
import gob.agc.clases.Token;
import gob.agc.connections.HttpConnection;
import gob.agc.pantallaCheckList.R;
import gob.agc.pestaniasInspeccion.PestaniaInspeccionActivity;
import gob.agc.sql.AdjuntoTicketDAO;
import gob.agc.sql.AntecedenteDAO;
import gob.agc.sql.ArchivosSinDescargarDAO;
import gob.agc.sql.CategoriaDAO;
import gob.agc.sql.CondicionMostradoDAO;
import gob.agc.sql.DatasetDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.sql.PreguntaDAO;
import gob.agc.threads.IniciarServicioThread;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;

public class BandejaDeEntradaLogica extends PantallaLogica
{
	/**
	 * These static lists are shared by every instance. They are filled elsewhere and emptied by
	 * borrarTodo.
	 */
	public static List<Link> listaLinksDescarga = 		new ArrayList<Link>();
	public static List<Link> listaLinksDescargaObligatoria = 		new ArrayList<Link>();
	
	/**
	 * Static, so the most recently set manager serves every instance.
	 */
	private static BandejaDeEntradaManager manager;

	private SQLiteDatabase db;
	private Activity activity;
	private CategoriaDAO categoriaDAO;
	private PreguntaDAO preguntaDAO;
	private InspeccionDAO inspeccionDAO;
	private AntecedenteDAO antecedenteDAO;
	private AdjuntoTicketDAO adjuntoTicketDAO;
	private ArchivosSinDescargarDAO archivosSinDescargarDao;
	private CondicionMostradoDAO condicionMostradoDAO;
	private List<Inspeccion> listaInspecciones = 		new ArrayList<Inspeccion>();

	private GridView grid;
	private DatasetDAO datasetDAO;
	private CustomProgressDialog progress;
	private AlertDialog dialogListadoZonales;
	private GridInspeccionAdapter adapter;
	private IniciarServicioThread threadServicios;
	private BandejaDeEntradaGridViewListener listener;
	private Inspeccion inspeccion;
	
	public void iniciarSincronizacion()
	{
		if(HttpConnection.estaConectado(activity))
		{
			threadServicios = new IniciarServicioThread(this, 3);
			threadServicios.execute();
		}
		else
			manager.crearToast(activity.getString(R.string.sinConexion),
					CustomToast.TipoMensaje.WARN);
	}
	
	/**
	 * UI changes are posted through runOnUiThread so this method can run off the UI thread. Any
	 * failure closes the progress bar before the retry dialog appears.
	 */
	public void iniciarServicio()
	{
		activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				try {checkearProgressBar(1, false);} 
				catch (Exception e) {e.printStackTrace();}
			}
		});				
		Token tokenCompleto = AccountUtils.getToken(activity);
		
		try
		{
			Downloader downloader =
					new Downloader(this, tokenCompleto, activity, 
								1,
								null, null, null);
			downloader.descargarDatos();
		}
		catch (Exception e)
		{
			activity.runOnUiThread(new Runnable(){
				
				@Override
				public void run()
				{
					manager.dismissProgressBar(activity, progress); 
					crearDialogoReintentarAccion(11, 0, 0, false,
							null, false, null, false, null);
				}
			});
		}
	}
	
	public void iniciarServicioDescargaDateset()
	{
		activity.runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				try {checkearProgressBar(3, false);} 
				catch (Exception e) {e.printStackTrace();}
			}
		});				
		Token tokenCompleto = AccountUtils.getToken(activity);
		
		String fechaUltimaDescarga = datasetDAO.getFechaUltimaDescargaDataset();
		
		// On the first dataset run the table is wiped and the start date forced to 2000-01-01, so
		// everything is fetched again.
		if(primerIngresoDataset())
		{
			datasetDAO.borrarTodo();
			setearPrimerIngresoDataset();
			fechaUltimaDescarga = "2000-01-01";
		}
		
		// An empty last-download date from the DAO also means a full download from 2000-01-01.
		if(fechaUltimaDescarga.isEmpty())
			fechaUltimaDescarga = "2000-01-01";
		
		try
		{
			Downloader downloader =
					new Downloader(this, tokenCompleto, activity, 
								3,
								null, null, fechaUltimaDescarga);
			downloader.descargarDatos();
		}
		catch (Exception e)
		{
			activity.runOnUiThread(new Runnable(){
				
				@Override
				public void run()
				{
					manager.dismissProgressBar(activity, progress); 
					crearDialogoReintentarAccion(11, 0, 0, false,
							null, false, null, false, null);
				}
			});
		}
	}
	
	/**
	 * Every link from both static lists is recorded as pending before the download starts, but
	 * only the mandatory list is handed to the Downloader.
	 */
	public void descargarAntecedentes()
	{
		insertarArchivosDescarga(listaLinksDescarga);
		insertarArchivosDescarga(listaLinksDescargaObligatoria);
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try {checkearProgressBar(2, false);} 
				catch (Exception e) {e.printStackTrace();}
			}
		});				
		
		try
		{
			Downloader downloader =
					new Downloader(this, null, activity,
								2,
								listaLinksDescargaObligatoria, listaInspecciones, null);
			downloader.descargarDatos();
			
			// Refreshes the grid on the UI thread once the download call returns.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					adapter.notifyDataSetChanged();
				}
			});
		}
		catch(UnknownHostException e)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					manager.dismissProgressBar(activity, progress);
					crearDialogoReintentarAccion(37, 0, 0, false, null, false, null, false, null);
				}
			});
		}
		catch(ConnectTimeoutException e)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					manager.dismissProgressBar(activity, progress); 
					crearDialogoReintentarAccion(37, 0, 0, false, null, false, null, false, null);
				}
			});
		}
		catch(Exception e)
		{
			activity.runOnUiThread(new Runnable(){
				
				@Override
				public void run()
				{
					manager.dismissProgressBar(activity, progress); 
					crearDialogoReintentarAccion(11, 0, 0, false,
							null, false, null, false, null);
				}
			});
		}
	}
	
	/**
	 * Each link is inserted once per occurrence in the list. An empty list inserts nothing.
	 */
	private void insertarArchivosDescarga(List<Link> linksDescarga)
	{
		for (Link link : linksDescarga)
		{
			archivosSinDescargarDao.insertarArchivoSinDescargar(link);
		}
	}

	/**
	 * Clearing happens on the UI thread. Files are removed before the rows, since
	 * FileManager.limpiarInspecciones is handed the DAO whose rows are deleted next.
	 */
	private void borrarTodo()
	{
		activity.runOnUiThread(new Runnable(){
	
			@Override
			public void run()
			{
				FileManager.limpiarInspecciones(inspeccionDAO);
				inspeccionDAO.borrarTodo();
				listaInspecciones.clear();
				listaLinksDescarga.clear();
				listaLinksDescargaObligatoria.clear();
			}
		});
	}
	
	/**
	 * Serializes copies that carry only the ids, not the full inspections. Returns null if
	 * serialization fails.
	 */
	private byte[] getByteArrayInspecciones(List<Inspeccion> listaInspecciones)
	{
		List<Inspeccion> listaIds = getIdsListaInspecciones(listaInspecciones);
		byte[] byteArray = null;
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(listaIds);
			byteArray = bos.toByteArray();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return byteArray;
	}
	
	private List<Inspeccion> getIdsListaInspecciones(List<Inspeccion> listaInspecciones)
	{
		List<Inspeccion> listaIds = new ArrayList<Inspeccion>();
		for (Inspeccion inspeccion : listaInspecciones)
		{
			listaIds.add(new Inspeccion(inspeccion.getId()));
		}
		return listaIds;
	}
	
	private byte[] getByteArrayLista(List<Link> listaLinks)
	{
		byte[] byteArray = null;
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(listaLinks);
			byteArray = bos.toByteArray();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return byteArray;
	}

	public void setMostar(Pregunta preguntaPadre, Categoria cat, Inspeccion inspeccion, boolean mostrar)
	{
		preguntaDAO.setMostrar(preguntaPadre, cat, inspeccion, mostrar);
	}
	
	private void jsonMalformado()
	{
		manager.crearToast(activity.getString(R.string.errorJsonRecibido), CustomToast.TipoMensaje.ERROR);
	}
	
	/**
	 * All new inspections are saved in one transaction. Any exception skips
	 * setTransactionSuccessful, so the whole batch rolls back and the error is only printed.
	 * Inspections already stored are never overwritten.
	 */
	private void guardarDatos()
	{
		try{
			db.beginTransaction();
			for (Inspeccion inspeccion : listaInspecciones)
			{
				if(!inspeccionDAO.existeInspeccion(inspeccion))
				{
					FileManager.crearLog(activity, "", String.valueOf(inspeccion.getId()));
					guardarDatosTicket(inspeccion);
				}
			}
			db.setTransactionSuccessful();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			db.endTransaction();
		}
	}

	/**
	 * Antecedents are deleted before being saved again so repeated saves don't duplicate them.
	 */
	private void guardarDatosTicket(Inspeccion inspeccion)
	{	
		inspeccionDAO.guardarInspeccion(inspeccion);
		
		antecedenteDAO.borrarAntecedentes(inspeccion);
		antecedenteDAO.guardarAntecedentes(inspeccion);
		adjuntoTicketDAO.guardarAdjuntosTicket(inspeccion);
		guardarDatosCategorias(inspeccion);
	}

	/**
	 * Each category and its questions are deleted and reinserted. Display conditions are stored
	 * only after the questions exist.
	 */
	private void guardarDatosCategorias(Inspeccion inspeccion)
	{
		int idInspeccion = inspeccion.getId();
		
		for (int j = 0; j < inspeccion.getCheckList().getListaCategorias().size();
				j++)
		{
			Categoria cat = inspeccion.getCheckList().getListaCategorias().get(j);
			categoriaDAO.borrarCategoria(cat, idInspeccion);
			categoriaDAO.guardarCategoria(cat, idInspeccion, 0, "");
			preguntaDAO.borrarPreguntasByCategoria(cat, inspeccion);
			preguntaDAO.guardarListaPreguntas(cat.getListaPreguntas(), cat, inspeccion);
			condicionMostradoDAO.guardarCondicionPreguntas(cat, inspeccion);
			condicionMostradoDAO.guardarCondicionMostradoCategoria(cat, inspeccion.getId());
		}
	}

	/**
	 * The list is reloaded from the database when asked, or when the in-memory list is null or
	 * empty. Otherwise the cached list is reused.
	 */
	public void iniciarGrilla(boolean reCargarListaInspecciones)
	{
		if(reCargarListaInspecciones || listaInspecciones == null ||
				listaInspecciones.isEmpty())
			listaInspecciones = inspeccionDAO.getListaInspecciones();
			
		adapter = new GridInspeccionAdapter(activity, listaInspecciones, this);
		listener = new BandejaDeEntradaGridViewListener(this);
		grid = (GridView) activity.findViewById(R.id.gridViewInspecciones);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(listener);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * An empty string leaves the dataset untouched. Malformed JSON shows an error toast. The four
	 * types are deleted and reinserted in one transaction, so a failed insert keeps the old rows.
	 * Every new row is stamped with the current date.
	 */
	private void guardarDataset(String jsonDataset)
	{
		try
		{
			if(!jsonDataset.isEmpty())
			{
				JSONArray jArr = new JSONArray(jsonDataset);
				List<Dataset> dataset =	JsonParser.parsearDataset(jArr);
				Calendar ahora = new GregorianCalendar();
				String fecha = StringManager.getStringFromFecha(ahora, '-', true);
				try
				{
					db.beginTransaction();
					
					datasetDAO.borrarDataset("Calle");
					datasetDAO.borrarDataset("ActaDigitalHtml");
					datasetDAO.borrarDataset("Falta");
					datasetDAO.borrarDataset("ActaDigitalVariable");
					
					datasetDAO.insertarListaDataset(dataset, fecha);
					
					db.setTransactionSuccessful();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					db.endTransaction();
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			jsonMalformado();
		}
	}
	
	/**
	 * Returns a copy padded with blank inspections up to 6 cells. For example, 2 inspections gain
	 * 4 blanks, and 8 are returned unchanged.
	 */
	private List<Inspeccion> iniciarGrillaDefault(List<Inspeccion> listaInspecciones)
	{
		List<Inspeccion> lista = new ArrayList<Inspeccion>();
		
		for (Inspeccion inspeccion : listaInspecciones)
		{
			lista.add(inspeccion);
		}

		int i = listaInspecciones.size();
		
		// Completa la grilla con inspecciones vacias hasta 6 elementos
		if(i < 6)
		{
			for (int j = i; j < 6; j++)
			{
				lista.add(new Inspeccion());	
			}
		}
		
		return lista;
	}
	
	/**
	 * Also sets the manager in PantallaLogica, so both levels use the same one.
	 */
	public void setPantallaManager(BandejaDeEntradaManager managerBandejaDeEntrada)
	{
		manager = managerBandejaDeEntrada;
		PantallaLogica.setPantallaManager(manager);
	}

	/**
	 * Zonal inspections open a confirmation if finished, or their list of children if not.
	 * Returned ones show the returned dialog. Otherwise an id of 0 opens nothing.
	 */
	public void seleccionItemGrilla(Inspeccion inspeccion)
	{
		Inspeccion inspeccionCompleta = inspeccionDAO.getInspeccionSinListas(inspeccion);
		
		if(inspeccionCompleta.esZonal())
		{
			if(inspeccionCompleta.isTerminada())
				crearDialogoZonalFinalizado(inspeccionCompleta);
			else
				crearDialogoInspeccionesZonales(inspeccionCompleta);
		}
		else if(inspeccionCompleta.isDevuelta())
			crearDialogoDevuelta(inspeccionCompleta.getId());
		else
		{
			if(inspeccionCompleta.getId() != 0)
			{
				// Closes the zonal list when a child inspection is picked from it.
				if(dialogListadoZonales != null)
					dialogListadoZonales.dismiss();
				
				iniciarCargaDeChecklist(inspeccionCompleta);
				
				Intent intent = new Intent();
				intent.setClass(activity, PestaniaInspeccionActivity.class);
				intent.putExtra("inspeccion", inspeccionCompleta.getId());
				activity.startActivity(intent);
			}
		}
	}
	
	private void crearDialogoZonalFinalizado(Inspeccion inspeccion)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(R.string.atencion));
		DialogoListener listener = new DialogoListener(46, this);
		listener.setInspeccion(inspeccion);
		builder.setMessage(activity.getString(R.string.continuarZonal));
		builder.setNegativeButton(activity.getString(R.string.cancelar), null);
		builder.setPositiveButton(activity.getString(R.string.aceptar), listener);
		builder.create().show();
	}
	
	private void crearDialogoInspeccionesZonales(Inspeccion inspPadre)
	{
		LayoutInflater inflaterDialogo = LayoutInflater.from(activity);
		
		List<Inspeccion> listaInspecciones = inspeccionDAO.getListaInspecciones(inspPadre);
		
		// With no child inspections only a toast is shown and no dialog is built.
		if(listaInspecciones.isEmpty())
			manager.crearToast(activity.getString(R.string.noPoseeZonales),
					CustomToast.TipoMensaje.WARN);
		else
		{
			View viewDialogo = inflaterDialogo.inflate(R.layout.listview_muestra_zonales, null);
			ListView listviewInspeccionesZonales = 
					(ListView) viewDialogo.findViewById(R.id.listviewInspeccionesZonales);
			
			ListviewInspeccionesAdapter listadoAdapter = 
					new ListviewInspeccionesAdapter(activity, listaInspecciones, this);
			
			manager.setAdapter(listviewInspeccionesZonales, listadoAdapter);
			listadoAdapter.notifyDataSetChanged();
			
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setView(viewDialogo);
			DialogoListener listener = new DialogoListener(3, this);
			builder.setNegativeButton(activity.getString(R.string.cancelar), listener );
			
			View customTitle = inflaterDialogo.inflate(R.layout.dialog_title, null);
			TextView textTitle = (TextView)customTitle.findViewById(R.id.titulo_dialogo);
			textTitle.setText(activity.getString(R.string.tickets));
			builder.setCustomTitle(customTitle);
			
			dialogListadoZonales = builder.create();
			dialogListadoZonales.show();
			
			// The button is styled after show(), because AlertDialog.getButton returns null until
			// the dialog has been shown.
			Button botonNeutro = dialogListadoZonales.getButton(DialogInterface.BUTTON_NEGATIVE);
			
			if(botonNeutro != null)
			{
				botonNeutro.setBackgroundResource(R.drawable.boton_dialogo);
				botonNeutro.setTextSize(20);
				botonNeutro.setTypeface(null, Typeface.BOLD);
			}
		}
	}
	
	/**
	 * PDF paths get a fixed icon; other paths are decoded as bitmaps. An undecodable file throws
	 * so the caller can skip it. Every layout gets the same id, 123456.
	 */
	public LinearLayout crearLayout(String ruta) throws Exception
	{
		LinearLayout prin = new LinearLayout(activity);
		prin.setOrientation(LinearLayout.VERTICAL);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, 
					ActionBar.LayoutParams.MATCH_PARENT
				);
		params.gravity = Gravity.CENTER;
		prin.setLayoutParams(params);
		prin.setGravity(Gravity.CENTER);
		prin.setId(123456);
		
		if(ruta.endsWith(".pdf"))
			prin.setBackgroundDrawable(activity.getResources()
					.getDrawable(R.drawable.pdf));
		else
		{
			Bitmap imagen = BitmapFactory.decodeFile(ruta);
			
			if(imagen == null)
				throw new Exception();
			
			prin.setBackgroundDrawable(new BitmapDrawable(imagen));
		}
		
		return prin;
	}
	
	/**
	 * The zonal image goes first and counts as valid. Images that fail to load are skipped. If
	 * nothing valid was added, the unavailable-photo placeholder is shown, so the flipper never
	 * ends up empty.
	 */
	public void setearFlipper(ViewFlipper flipper, Inspeccion inspeccion)
	{
		flipper.removeAllViews();
		boolean esValida = false;
		
		if(inspeccion.esZonal())
		{
			LinearLayout prin = crearLayout(R.drawable.imagen_zonal);
			flipper.addView(prin);
			manager.setOnTouchListener(prin);
			esValida = true;
		}
		
		for (ImagenDireccion imagen : inspeccion.getDomicilio()
				.getListaImagenesDireccion())
		{
			try
			{
				LinearLayout prin = crearLayout(imagen.getRuta());
				manager.setOnTouchListener(prin);
				flipper.addView(prin);
				esValida = true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		if((inspeccion.getDomicilio().getListaImagenesDireccion()
				.isEmpty() && flipper.getChildCount() == 0) || (!esValida))
		{
			LinearLayout prin = crearLayout(R.drawable.fotonodisponible);
			flipper.addView(prin);
		}

	}
	
	/**
	 * Same layout as crearLayout(String), but the background is taken from a drawable resource.
	 */
	private LinearLayout crearLayout(int res)
	{
		LinearLayout prin = new LinearLayout(activity);
		prin.setOrientation(LinearLayout.VERTICAL);
		ActionBar.LayoutParams params = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, 
					ActionBar.LayoutParams.MATCH_PARENT
				);
		params.gravity = Gravity.CENTER;
		prin.setLayoutParams(params);
		prin.setGravity(Gravity.CENTER);
		prin.setBackgroundResource(res);
		prin.setId(123456);
		
		return prin;
	}
	
	public void avanzarFlipper(View flipper)
	{
		manager.avanzarFlipper(flipper);
	}
	
	public Activity getActivity()
	{
		return activity;
	}
	

}
