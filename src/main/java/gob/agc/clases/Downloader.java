/*
 * Runs the app's network calls against the server base in Constantes.ambiente. Each call is a
 * form-encoded POST carrying token ID, user ID and app version, and its result is wrapped as a
 * JsonRespuesta; there is also a file download for a list of links. descargarDatos dispatches on
 * the integer action code passed to the constructor and stores any JSON result in respuestaJson.
 * After a run without exceptions it publishes completion on the UI thread to whichever
 * BandejaDeEntradaLogica or AntecedenteLogica the constructor received. The link path also removes
 * finished links from static lists held by BandejaDeEntradaLogica and deletes their pending-file
 * records in the database.
 */
package gob.agc.clases;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import gob.agc.antecedentes.AntecedenteLogica;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaLogica;
import gob.agc.camara.CameraUtil;
import gob.agc.connections.HttpConnection;
import gob.agc.pantallaCheckList.R;
import gob.agc.pantallaLogin.LoginActivity;
import gob.agc.sql.ArchivosSinDescargarDAO;
import gob.agc.sql.DatabaseManager;
import gob.agc.sql.InspeccionDAO;
import gob.agc.sql.MyOpenHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 *
 * Downloader
 *
 * Clase para descargas
 *
 */

public class Downloader {
	
	/**
	 * Constructors copy the passed list into a new ArrayList, so later changes to the caller's
	 * list do not alter which links are downloaded. The Link objects themselves are shared.
	 */
	private List<Link> listaLinks = new ArrayList<Link>();
	private Activity context;
	/**
	 * cargarVariables reads this for every request. Only getCantidadAntecedentes and
	 * getPaginadoAntecedentes reload it themselves, from AccountUtils.
	 */
	private Token token=null;
	private NotificationManager notificationManager;
	private NotificationCompat.Builder notificationBuilder;
	private  List<Inspeccion> listaInspecciones = new ArrayList<Inspeccion>();
	/**
	 * Each constructor that takes a logic object sets exactly one of logica and antecedenteLogica.
	 * publishResults uses logica when it is non-null and otherwise antecedenteLogica.
	 */
	private BandejaDeEntradaLogica logica;
	private AntecedenteLogica antecedenteLogica;
	private Inspeccion inspeccion;
	/**
	 * descargarDatos fills this for codes 1, 3, 8, 16 and 17, and every progress update passes it
	 * to logica. Code 2 leaves its previous value in place.
	 */
	private JsonRespuesta respuestaJson;
	private boolean descargarTodo;
	/**
	 * Selects the branch in descargarDatos and is forwarded to every progress callback.
	 */
	private int accionString;
	private String fechaDescarga;
	private InspeccionDAO inspeccionDAO;

	/**
	 * Leaves token and both logic objects null. Of the request methods, only
	 * getCantidadAntecedentes and getPaginadoAntecedentes load a token on their own.
	 */
	public Downloader(Activity context) {
		super();
		this.context=context;
	}
	
	public Downloader(AntecedenteLogica antecedenteLogica, Token token, Activity context,int accionString, List<Link> listaLinks,
					  String fechaDescarga) {
		super();
		this.antecedenteLogica=antecedenteLogica;
		this.context=context;
		this.accionString=accionString;
		this.fechaDescarga=fechaDescarga;
		if (listaLinks!=null) {
			this.listaLinks=new ArrayList<Link> (listaLinks);
		}
		this.token=token;		
		iniciarDatabase();		
	}	
	
	public Downloader(AntecedenteLogica antecedenteLogica, Token token, Activity context,int accionString, List<Link> listaLinks, List<Inspeccion> listaInspecciones,
					  String fechaDescarga) {
		super();
		this.antecedenteLogica=antecedenteLogica;
		this.context=context;
		this.accionString=accionString;
		this.fechaDescarga=fechaDescarga;
		if (listaLinks!=null) {
			this.listaLinks=new ArrayList<Link> (listaLinks);
		}
		// The inspection list is kept by reference, not copied the way the links are.
		this.listaInspecciones=listaInspecciones;

		this.token=token;		
		iniciarDatabase();		
	}	
	
	public Downloader(BandejaDeEntradaLogica logica, Token token, Activity context,int accionString, List<Link> listaLinks, List<Inspeccion> listaInspecciones,
					  String fechaDescarga) {
		super();
		this.logica=logica;
		this.context=context;
		this.accionString=accionString;
		this.fechaDescarga=fechaDescarga;
		if (listaLinks!=null) {
			this.listaLinks=new ArrayList<Link> (listaLinks);
		}
		this.listaInspecciones=listaInspecciones;

		this.token=token;		
		iniciarDatabase();		
	}
	
	/**
	 * Reports completion using the link count as progress. For 5 links, this sends 5 after the
	 * code 2 loop has sent 0 through 4.
	 */
	private void finalizarDescarga(int accionString) {
		publishResults(true, this.listaLinks.size(),accionString);		
	}
	
	public boolean isDescargarTodo() {
		return descargarTodo;
	}

	public void setDescargarTodo(boolean descargarTodo) {
		this.descargarTodo = descargarTodo;
	}

	public Inspeccion getInspeccion() {
		return inspeccion;
	}

	public void setInspeccion(Inspeccion inspeccion) {
		this.inspeccion = inspeccion;
	}	
	
	/**
	 * Any status other than 200 produces an empty body paired with the real status code. An empty
	 * string therefore signals a non-200 answer, not an empty server reply.
	 */
	public JsonRespuesta getNotificaciones() throws Exception {
		HttpPost httpPost;
    	HttpResponse response;    	
    	
    	int statusCode;
    	List<NameValuePair> pairs = null;    	    	
    	String jsonStatus ="";

		pairs=cargarVariables();    	

		httpPost = new HttpPost(Constantes.ambiente+"/api/ticket/traerAsignadosActualmente/");
		httpPost.setHeader("Accept", "text/plain");
		httpPost.setEntity(new UrlEncodedFormEntity(pairs));			
		response = HttpConnection.getInstance(httpPost.getURI()).execute(httpPost);
		
		statusCode = response.getStatusLine().getStatusCode(); 
		if (statusCode==200) { 
			jsonStatus =EntityUtils.toString(response.getEntity());    								
		}										
		
		JsonRespuesta jsonRespuesta = new JsonRespuesta(jsonStatus, statusCode);
		return jsonRespuesta;				
	}
	
	/**
	 * Only prepares the manager and builder; nothing is shown until notify is called, which in
	 * this class happens only at the end of code 2. Tapping the notification opens LoginActivity
	 * on top of its declared parent stack through an immutable pending intent.
	 */
	private void crearNotificationManager (String titulo, String texto) {
		notificationManager = (NotificationManager)
		        context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationBuilder = new NotificationCompat.Builder(context);
		notificationBuilder.setContentTitle(titulo)
	        .setContentText(texto)
	        .setSmallIcon(R.drawable.ic_launcher_agc);

		Intent resultIntent = new Intent(context, LoginActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addParentStack(LoginActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(
		            0, PendingIntent.FLAG_IMMUTABLE	);
		notificationBuilder.setContentIntent(resultPendingIntent);		
	}

	/**
	 * Initializes the shared database before dispatching so the pending-file DAO is ready for code
	 * 2. Any exception leaves the switch, skips finalizarDescarga and reaches the caller
	 * unchanged.
	 */
	public void descargarDatos() throws Exception, UnknownHostException, ConnectTimeoutException {		
		Link link;
		List<Link> listaLinksProcesados;
				
		int porcentajePublish=0;
		try {			
			//Iniciar la base de datos
			DatabaseManager.initializeInstance(new MyOpenHelper(context));
			SQLiteDatabase db=DatabaseManager.getInstance().openDatabase();
			ArchivosSinDescargarDAO archivosSinDescargarDAO = new ArchivosSinDescargarDAO(db);

			//Arrancar. Determinar que tipo de operacion sera
			switch (accionString) {
				case 1:
					crearNotificationManager (context.getString(R.string.descargando), context.getString(R.string.descargandoJson));
					respuestaJson = descargarJson();		
				break;
			
				case 2:
					// Sends progress 0 before the first link, so a start is reported even when the
					// list is empty.
					publishResults(false, porcentajePublish, accionString);
					listaLinksProcesados = new ArrayList<Link>();

					for (int numLink=0; numLink<this.listaLinks.size(); numLink++) {					
						link=this.listaLinks.get(numLink);
						try {
							// Links whose URL is null or the literal text "null" are skipped but
							// still advance the progress.
							if (link.getUrl()!=null && !link.getUrl().equalsIgnoreCase("null")) {
								//Si es descarga obligatoria o si el usuario pidio descargar todo, o si es un domicilio -se descargan las imagenes al entrar
								if (link.esDescargaObligatoria() || descargarTodo || link.esDomicilio()) {											    
									// The file is saved first and its pending record deleted
									// second. If the save fails, the record is kept, the link is
									// not added to the processed list, and it stays in the static
									// lists.
									guardarArchivo(link);
									archivosSinDescargarDAO.borrarArchivosSinDescargar(link);
									listaLinksProcesados.add(link);
								}
							}
						} catch (FileNotFoundException e) {
							// Each failure is only printed, so one bad link does not stop the loop
							// over the rest.
							e.printStackTrace();						
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// Progress is the zero-based index of the link just handled, not a
						// percentage. The final count comes from finalizarDescarga.
						porcentajePublish = numLink;
						publishResults(false, porcentajePublish, accionString);
					}

					//Borrar los links de la lista global asi puede seguir descargando en background
					borrarLinks(listaLinksProcesados);
					// The content text given here is replaced on the next line. The notification
					// is then posted with id 1, replacing any earlier one with that id.
					crearNotificationManager (context.getString(R.string.descargando), context.getString(R.string.descargandoAntecedentes));							
					notificationBuilder.setContentText(context.getString(R.string.descargando));
					notificationManager.notify(1, notificationBuilder.build());			
							
				break;
				case 8:
					crearNotificationManager (context.getString(R.string.descargando), context.getString(R.string.descargandoAntecedentes));
					respuestaJson = descargarAntecedentesJson(inspeccion);	
				break;
				case 3:
					crearNotificationManager (context.getString(R.string.descargando), context.getString(R.string.descargandoDatasets));
					respuestaJson = descargarJsonDataset(fechaDescarga);
				break;
				// Codes 8, 16 and 17 read the inspeccion field, so setInspeccion must be called
				// before descargarDatos for them. Codes 16 and 17 build no notification.
				case 16:
					respuestaJson = descargarDirectorObraJson(inspeccion);
				break;
				case 17:
					respuestaJson = descargarInstalacionesJson(inspeccion);
				break;
				// Any other code makes no request but still reports completion below.
				default:				
				break;
			}			
	    	//Finalizar
			finalizarDescarga(accionString);	
		} catch(UnknownHostException e) {
			throw e;
		} catch (ConnectTimeoutException e) {
			throw e;
		}catch(Exception e) {
			throw e;
		}		
	}
	

	private JsonRespuesta descargarInstalacionesJson(Inspeccion inspeccion) throws Exception {

		HttpPost httpPost;
    	HttpResponse response;    	
    	JsonRespuesta jsonRespuesta;
    	
    	int statusCode;
    	List<NameValuePair> pairs = null;    	    	
    	String jsonStatus ="";
    	String url="";

    	pairs=cargarVariables();    	
    	
    	// The path comes from the inspeccion and is appended directly to Constantes.ambiente.
    	// Status handling matches getNotificaciones: the body is read only on 200.
    	url=Constantes.ambiente+inspeccion.getUrlInstalaciones();    	
		httpPost = new HttpPost(url);
		httpPost.setHeader("Accept", "text/plain");
		httpPost.setEntity(new UrlEncodedFormEntity(pairs));			
		response = HttpConnection.getInstance(httpPost.getURI()).execute(httpPost);
		
		statusCode = response.getStatusLine().getStatusCode(); 
		if (statusCode==200) { 
			jsonStatus =EntityUtils.toString(response.getEntity());    								
		}										
		
		jsonRespuesta = new JsonRespuesta(jsonStatus, statusCode);
		return jsonRespuesta;	
	}
	
	private JsonRespuesta descargarDirectorObraJson(Inspeccion inspeccion) throws Exception {
		//Cargar las variables para enviar
    	List<NameValuePair> pairs = null;
    	String url="";

    	//Obtener las variables para enviar    	
		pairs=cargarVariables();    		
		url=Constantes.ambiente+inspeccion.getUrlDirectorObra();
		
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Accept", "text/plain");			
		httpPost.setEntity(new UrlEncodedFormEntity(pairs));	
		
		HttpResponse response = HttpConnection.getInstance(httpPost.getURI()).execute(httpPost);
		
		int statusCode = response.getStatusLine().getStatusCode(); 
		String jsonStatus="";
				
		if (statusCode == 200) { 
			jsonStatus =EntityUtils.toString(response.getEntity());    								
		}		
		
		JsonRespuesta jsonRespuesta = new JsonRespuesta(jsonStatus, statusCode);
		return jsonRespuesta;
	}	

	private JsonRespuesta descargarAntecedentesJson(Inspeccion inspeccion) throws Exception {
		//Cargar las variables para enviar
    	List<NameValuePair> pairs = null;
    	String url="";

    	//Obtener las variables para enviar    	
		pairs=cargarVariables();    		
		// Fetches page 0 only. getPaginadoAntecedentes fetches any page with the same URL pattern.
		url=Constantes.ambiente+"/api/antecedentesPaginado/"+inspeccion.getId()+"/0";
		
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Accept", "text/plain");			
		httpPost.setEntity(new UrlEncodedFormEntity(pairs));	
		
		HttpResponse response = HttpConnection.getInstance(httpPost.getURI()).execute(httpPost);			
		
		int statusCode = response.getStatusLine().getStatusCode(); 
		String jsonStatus="";
				
		if (statusCode == 200) { 
			jsonStatus =EntityUtils.toString(response.getEntity());    								
		}		
		
		JsonRespuesta jsonRespuesta = new JsonRespuesta(jsonStatus, statusCode);
		return jsonRespuesta;
	}
	
	/**
	 * Receives only links saved without error and removes each from the two static lists in
	 * BandejaDeEntradaLogica. Removal relies on Link equality and does nothing for a link missing
	 * from a list.
	 */
	private void borrarLinks(List<Link> listaLinksDescargados) {
		for (Link link: listaLinksDescargados) {				
			BandejaDeEntradaLogica.listaLinksDescarga.remove(link);
			BandejaDeEntradaLogica.listaLinksDescargaObligatoria.remove(link);
		}
	}	

	private JsonRespuesta descargarJsonDataset(String fechaDescarga) throws Exception {		
		List<NameValuePair> pairs=cargarVariables();
		HttpPost httpPost = new HttpPost(Constantes.ambiente+"/api/checklist/datasets/"+fechaDescarga);
		httpPost.setEntity(new UrlEncodedFormEntity(pairs));		
		httpPost.setHeader("Accept", "text/plain");
		HttpResponse response = HttpConnection.getInstance(httpPost.getURI()).execute(httpPost);
		// Unlike the methods that read only on 200, this reads the body for every status, so an
		// error response's text reaches the caller together with its code.
		int statusCode = response.getStatusLine().getStatusCode(); 
		//Recibe el json por respuesta
		String jsonString =EntityUtils.toString(response.getEntity());					
		JsonRespuesta jsonRespuesta = new JsonRespuesta(jsonString, statusCode);
		return jsonRespuesta;	
	}	
	
	private JsonRespuesta descargarJson() throws Exception {		
		List<NameValuePair> pairs=cargarVariables();
		HttpPost httpPost = new HttpPost(Constantes.ambiente+"/api/ticket/auth");
		httpPost.setHeader("Accept", "text/plain");
		httpPost.setEntity(new UrlEncodedFormEntity(pairs));
		HttpResponse response = HttpConnection.getInstance(httpPost.getURI()).execute(httpPost);		
		// As in descargarJsonDataset, the body is read whatever the status code.
		int statusCode = response.getStatusLine().getStatusCode(); 
		//Recibe el json por respuesta
		String jsonString =EntityUtils.toString(response.getEntity());					

		JsonRespuesta jsonRespuesta = new JsonRespuesta(jsonString, statusCode);
		return jsonRespuesta;	
	}	
	
	/**
	 * Builds the three form fields sent with every request. The token must be non-null, and the
	 * version name is read through VersionGetter for the current context.
	 */
	private List<NameValuePair> cargarVariables() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("tokenID", this.token.getIdToken()));
		pairs.add(new BasicNameValuePair("usuarioID", this.token.getIdusuario())); 
		pairs.add(new BasicNameValuePair("version", VersionGetter.getVersionName(context)));
		return pairs;
	}
	
	public JsonRespuesta getCantidadAntecedentes(Inspeccion inspeccion) throws Exception {
		// Reloads the token from AccountUtils before building the parameters. The request
		// therefore carries the currently stored token, not the one given at construction.
		this.token=AccountUtils.getToken(context);
		//Cargar las variables para enviar
    	List<NameValuePair> pairs = null;
    	String url="";

    	//Obtener las variables para enviar    	
		pairs=cargarVariables();    		
		url=Constantes.ambiente+"/api/antecedentesTotal/"+inspeccion.getId();
		
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Accept", "text/plain");			
		httpPost.setEntity(new UrlEncodedFormEntity(pairs));	
		
		HttpResponse response = HttpConnection.getInstance(httpPost.getURI()).execute(httpPost);			
		
		int statusCode = response.getStatusLine().getStatusCode(); 
		String jsonStatus="";
				
		if (statusCode == 200) { 
			jsonStatus =EntityUtils.toString(response.getEntity());    								
		}		
		
		JsonRespuesta jsonRespuesta = new JsonRespuesta(jsonStatus, statusCode);
		return jsonRespuesta;
	}	
	
	/**
	 * Returns only the body text. A non-200 status yields an empty string, and the code itself is
	 * not exposed to the caller.
	 */
	public String getPaginadoAntecedentes(Inspeccion inspeccion, int pagina) throws Exception {
		this.token=AccountUtils.getToken(context);
		//Cargar las variables para enviar
    	List<NameValuePair> pairs = null;
    	String url="";

    	//Obtener las variables para enviar    	
		pairs=cargarVariables();    		
		url=Constantes.ambiente+"/api/antecedentesPaginado/"+inspeccion.getId()+"/"+pagina;
		
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Accept", "text/plain");			
		httpPost.setEntity(new UrlEncodedFormEntity(pairs));	
		
		HttpResponse response = HttpConnection.getInstance(httpPost.getURI()).execute(httpPost);			
		
		int statusCode = response.getStatusLine().getStatusCode(); 
		String jsonStatus="";
				
		if (statusCode == 200) { 
			jsonStatus =EntityUtils.toString(response.getEntity());    								
		}		

		return jsonStatus;
	}	
	
	/**
	 * Streams the response into the path from link.getArchivo in 1024-byte chunks. It then creates
	 * a thumbnail when FileManager recognizes the file as an image, so the thumbnail is built from
	 * a complete file.
	 */
	private void guardarArchivo(Link link) throws FileNotFoundException, MalformedURLException, Exception {
		URL url = null;	

		url = new URL(link.getUrl());
		
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
									
		FileOutputStream stream = null;
		InputStream inputStream = null;
		try {
			urlConnection.connect();
									
			stream = new FileOutputStream(link.getArchivo());
								
			inputStream = urlConnection.getInputStream();
									
		byte[] buffer = new byte[1024];
		int read = 0;									
									
		// Only the count actually read is written, so a short final chunk is not padded. The loop
		// ends when read returns -1 at end of stream.
		while ((read = inputStream.read(buffer)) > 0) {
			stream.write(buffer, 0, read);
		}
		
		//Almacenar imagenes en formato thumb
		if (FileManager.esImagen(link.getArchivo()))  {
			CameraUtil.storeByeImageThumbAntecedente(link);
		}
		} finally {
			// Nested finally blocks close the input stream and disconnect even when closing the
			// output stream throws.
			try {
				if (stream != null) stream.close();
			} finally {
				try {
					if (inputStream != null) inputStream.close();
				} finally {
					urlConnection.disconnect();
				}
			}
		}
	}			
	
	private void iniciarDatabase() {
		this.inspeccionDAO=new InspeccionDAO(context);			
	}
	
	/**
	 * Posts to the Activity's UI thread, so callbacks run there whichever thread called
	 * descargarDatos. With logica set, every update is forwarded; otherwise only the final one
	 * reaches antecedenteLogica.
	 */
	private void publishResults(final boolean termino, final int progresoInt, final int accionString) {
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (logica!=null)
					logica.actualizarDatosProgressBar(progresoInt, termino, respuestaJson,accionString, inspeccion);
				else {
					if (termino) {
						antecedenteLogica.finalizarDescarga();
					}
				}
			}
		});		
	}

	/**
	 * Builds a notification but does not post it, then performs the request synchronously on the
	 * calling thread.
	 */
	public JsonRespuesta solicitarTickets(int cantidadTickets) throws TimeoutException, UnknownHostException, Exception {		
		crearNotificationManager (context.getString(R.string.solicitandoTickets), context.getString(R.string.solicitandoTickets));
		return solicitarTicketsWS(cantidadTickets);
		
	}

	private JsonRespuesta solicitarTicketsWS(int cantidadTickets) throws Exception {		
		List<NameValuePair> pairs=cargarVariables();
		// cantidadTickets is placed in the URL path, and the body is read whatever the status
		// code.
		HttpPost httpPost = new HttpPost(Constantes.ambiente+"/api/ticket/pull/"+cantidadTickets);
		httpPost.setHeader("Accept", "text/plain");
		httpPost.setEntity(new UrlEncodedFormEntity(pairs));
		HttpResponse response = HttpConnection.getInstance(httpPost.getURI()).execute(httpPost);
		
		int statusCode = response.getStatusLine().getStatusCode(); 
		String jsonString =EntityUtils.toString(response.getEntity());					

		JsonRespuesta jsonRespuesta = new JsonRespuesta(jsonString, statusCode);
		return jsonRespuesta;
	}

	public JsonRespuesta getIdsByPadre(int padreId) throws Exception {
		HttpPost httpPost;
    	HttpResponse response;    	
    	
    	int statusCode;
    	List<NameValuePair> pairs = null;    	    	
    	String jsonStatus ="";

		pairs=cargarVariables();    	

		// padreId is placed in the URL path. As in getNotificaciones, the body is read only on
		// status 200.
		httpPost = new HttpPost(Constantes.ambiente+"/api/ticket/getZonales/"+padreId);
		httpPost.setHeader("Accept", "text/plain");
		httpPost.setEntity(new UrlEncodedFormEntity(pairs));			
		response = HttpConnection.getInstance(httpPost.getURI()).execute(httpPost);
		
		statusCode = response.getStatusLine().getStatusCode(); 
		if (statusCode==200) { 
			jsonStatus =EntityUtils.toString(response.getEntity());    								
		}										
		
		JsonRespuesta jsonRespuesta = new JsonRespuesta(jsonStatus, statusCode);
		return jsonRespuesta;		
	}	
}
