/*
 * Sends field data and files to the server by HTTP POST and wraps each reply's status code and
 * body in a JsonRespuesta. Form requests start from cargarVariables, which adds tokenID, usuarioID
 * and the app version from the stored Token, plus an optional dto field holding JSON. File uploads
 * read the whole file into memory and send it as a multipart part named Archivo with the same
 * credential fields. Clients come from HttpConnection per target URI, except in registrarLog,
 * which uses HttpConnection.getHttpClient.
 */
package gob.agc.clases;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import gob.agc.connections.HttpConnection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class DataSender {

	private Token token;
	private Context context;

	public DataSender(Token token, Context context) {
		this.token = token;
		this.context = context;
	}
	
	/**
	 * Leaves token null. Every public method here reads token, so with this constructor
	 * finalizarZonal and devolverTicket return code 500 from their catch, and the others throw
	 * once they reach it.
	 */
	public DataSender(Context context) {
		this.context = context;
	}

	/**
	 * Both JSON overloads append the JSON text under dto after the three credential fields.
	 */
	private List<NameValuePair> cargarVariables(JSONArray datos) {
		List<NameValuePair> data = cargarVariables();
		data.add(new BasicNameValuePair("dto", datos.toString()));
		
		return data;
	}
	
	private List<NameValuePair> cargarVariables(JSONObject datos) {
		List<NameValuePair> data = cargarVariables();
		data.add(new BasicNameValuePair("dto", datos.toString()));
		return data;
	}
	
	/**
	 * Builds a fresh list on each call so the overloads can append to it; field order is tokenID,
	 * usuarioID, version.
	 */
	private List<NameValuePair> cargarVariables() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("tokenID", token.getIdToken()));
		nameValuePairs.add(new BasicNameValuePair("usuarioID", token.getIdusuario()));
		nameValuePairs.add(new BasicNameValuePair("version", VersionGetter.getVersionName(context)));
		return nameValuePairs;
	}

	/**
	 * Form-encodes the fields as UTF-8. Any HTTP status, error codes included, comes back inside
	 * JsonRespuesta, while network failures propagate; the body is read before
	 * closeExpiredConnections runs.
	 */
	public JsonRespuesta enviarJson(JSONArray json, String url) throws UnknownHostException, TimeoutException, Exception 	{
		List<NameValuePair> nameValuePairs = cargarVariables(json);
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Accept", "text/plain");
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
				
		HttpClient httpClient = HttpConnection.getInstance(httppost.getURI());
		HttpResponse response = httpClient.execute(httppost);
		
		int codigo = response.getStatusLine().getStatusCode();
		String contenido = EntityUtils.toString(response.getEntity());
		
		JsonRespuesta jsonRespuesta = new JsonRespuesta(contenido, codigo);
		httpClient.getConnectionManager().closeExpiredConnections();
		
		return jsonRespuesta;
	}
	
	/**
	 * Wraps the photo's path in a File and uploads it through subirArchivo to crearArchivos.
	 */
	public JsonRespuesta subirArchivoFoto(Foto foto, Context context) throws Exception {
		File file = new File(foto.getPath());
		return subirArchivo(file, context);
	}

	public JsonRespuesta enviarImagen(Foto foto, boolean omitido, Context context, boolean esAvo, boolean nuevo) throws Exception {
		HttpPost post;
		JSONObject json;
		// nuevo picks both endpoint and JSON: set with generarJsonImagenDTO, otherwise setComplete
		// with generarJsonImagenSinGUID, which also receives context.
		if(nuevo) {
			post = new HttpPost(Constantes.ambiente+ "/api/ticket/files/set");
			json = JsonParser.generarJsonImagenDTO(foto,omitido, esAvo);
		}
		else {
			post = new HttpPost(Constantes.ambiente+"/api/ticket/files/setComplete");
			json = JsonParser.generarJsonImagenSinGUID(foto,omitido, esAvo, context);
		}
		
		File file = new File(foto.getPath());
		// The buffer size comes from file.length() cast to int, and is filled by one read call. If
		// the file cannot be opened, the error is logged and thrown to the caller, and no upload
		// is made.
		byte[] buffer = new byte[(int) file.length()];
		BufferedInputStream bis;
		
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			bis.read(buffer, 0, buffer.length);
			bis.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			throw e1;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		
		// The part name comes from the photo path. The MIME type is looked up from the extension
		// lowercased with its dot removed; e.g. an extension returned as ".JPG" becomes "jpg".
		String name = StringManager.getNombreFromUrl(foto.getPath());
		String extension = StringManager.getExtension(Uri.fromFile(file).toString());
		extension = extension.replace(".", "").toLowerCase();
         
		String fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	    ContentType content = ContentType.create(fileMimeType);
        ByteArrayBody archivoBody = new ByteArrayBody(buffer, content ,name);
        
		// Parts are Archivo with the raw bytes, Dto with the JSON encoded as UTF-8, then
		// usuarioID, tokenID and version as string parts.
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		entity.addPart("Archivo", archivoBody);
		entity.addPart("Dto", new StringBody(json.toString(), Charset.forName(HTTP.UTF_8)));
		entity.addPart("usuarioID", new StringBody(token.getIdusuario()));
		entity.addPart("tokenID", new StringBody(token.getIdToken()));
		entity.addPart("version", new StringBody(VersionGetter.getVersionName(context)));

		post.setEntity(entity);
		HttpClient httpClient = HttpConnection.getInstance(post.getURI());
		Log.i("imagen","antes");
		HttpResponse response = httpClient.execute(post);
		Log.i("imagen","despues");
		httpClient.getConnectionManager().closeExpiredConnections();
		int code = response.getStatusLine().getStatusCode();
		String result = EntityUtils.toString(response.getEntity());
		httpClient.getConnectionManager().closeExpiredConnections();
		JsonRespuesta mJsonRespuesta = new JsonRespuesta(result, code);

		return mJsonRespuesta;
	}
	
	/**
	 * Posts the credentials to ambiente with idSector appended directly, so the base passed in
	 * must end where the id belongs; e.g. a base ending in "/" and id 12 gives that base followed
	 * by 12. Any exception becomes code 500 with an empty body, so callers see failures only
	 * through the code.
	 */
	public JsonRespuesta finalizarZonal(int idSector, String ambiente) {
		String result = "";
		int code = 500;
		try {
			List<NameValuePair> nameValuePairs = cargarVariables();
			HttpPost httppost = new HttpPost(ambiente + idSector);
			httppost.setHeader("Accept", "text/plain");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpClient httpClient1 = HttpConnection.getInstance(httppost.getURI());
			HttpResponse response = httpClient1.execute(httppost);
			code = response.getStatusLine().getStatusCode();
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			result = "";
		}

		JsonRespuesta mJsonRespuesta = new JsonRespuesta(result, code);

		return mJsonRespuesta;
	}

	/**
	 * idTicket and the URL-encoded motivo travel in the query string while credentials go in the
	 * form body; e.g. motivo "sin acceso" is sent as sin+acceso. Failures become code 500 with an
	 * empty body, as in finalizarZonal.
	 */
	public JsonRespuesta devolverTicket(int idTicket, String motivo) {
		String result = "";
		int code = 500;
		try {
			List<NameValuePair> nameValuePairs = cargarVariables();
			String params = "?idTicket="+idTicket+"&justificacion="+URLEncoder.encode(motivo, HTTP.UTF_8);
			HttpPost httppost = new HttpPost(Constantes.ambiente + "/api/ticket/desocupar" + params);
			httppost.setHeader("Accept", "text/plain");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpClient httpClient = HttpConnection.getInstance(httppost.getURI());
			HttpResponse response = httpClient.execute(httppost);
			code = response.getStatusLine().getStatusCode();
			result = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			result = "";
		}

		JsonRespuesta mJsonRespuesta = new JsonRespuesta(result, code);

		return mJsonRespuesta;
	}
	
	/**
	 * Unlike the two methods above, exceptions propagate; status and body are returned as
	 * received.
	 */
	public JsonRespuesta cerrarSesion() throws UnknownHostException, TimeoutException, SocketException, java.util.concurrent.TimeoutException, ConnectTimeoutException, Exception {
		List<NameValuePair> nameValuePairs = cargarVariables();
		HttpPost httppost = new HttpPost(Constantes.ambiente + "/api/account/logout");
		httppost.setHeader("Accept", "text/plain");
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		HttpClient httpClient = HttpConnection.getInstance(httppost.getURI());
		HttpResponse response = httpClient.execute(httppost);
		int code = response.getStatusLine().getStatusCode();
		String result = EntityUtils.toString(response.getEntity());

		JsonRespuesta jsonRespuesta = new JsonRespuesta(result, code);
		return jsonRespuesta;
	}

	/**
	 * Posts only the credentials, with the ticket id as the last path segment.
	 */
	public JsonRespuesta omitirArchivos(int idTicket) throws UnknownHostException, Exception {
		List<NameValuePair> nameValuePairs = cargarVariables();
		HttpPost httppost = new HttpPost(Constantes.ambiente + "/api/ticket/finalizarTicket/"+idTicket);
		httppost.setHeader("Accept", "text/plain");
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		HttpClient httpClient = HttpConnection.getInstance(httppost.getURI());
		Log.i("omitir","antes");
		HttpResponse response = httpClient.execute(httppost);
		Log.i("omitir","despues");
		int code = response.getStatusLine().getStatusCode();
		String result = EntityUtils.toString(response.getEntity());

		JsonRespuesta mJsonRespuesta = new JsonRespuesta(result, code);
		return mJsonRespuesta;
	}

	/**
	 * Builds Fecha from the device clock in its default time zone. Hours, minutes and seconds are
	 * zero-padded but month and day are not; e.g. March 3 at 9:05:07 gives year/3/3 09:05:07.
	 */
	public JsonRespuesta registrarLog(TicketLog log) throws UnknownHostException, Exception {
	 	JSONObject json = new JSONObject();
		GregorianCalendar tiempo = new GregorianCalendar();
		int min = tiempo.get(GregorianCalendar.MINUTE);
		int sec = tiempo.get(GregorianCalendar.SECOND);
		int hor = tiempo.get(GregorianCalendar.HOUR_OF_DAY);
		
		String minutos = String.valueOf(min);
		String horas = String.valueOf(hor);
		String segundos = String.valueOf(sec);
		if(min < 10) {
			minutos = "0"+minutos;
		}
		if(hor < 10) {
			horas = "0"+horas;
		}
		if(sec < 10) {
			segundos = "0"+segundos;
		}
		// MONTH is zero-based in GregorianCalendar, hence the +1.
		String fecha = tiempo.get(GregorianCalendar.YEAR)+"/"+(tiempo.get(GregorianCalendar.MONTH)+1)+"/"+tiempo.get(GregorianCalendar.DATE)+" "+horas+":"+minutos+":"+segundos;
		json.put("Fecha", fecha);
		json.put("Alias", log.getAlias());
		json.put("IdArchivo", log.getIdArchivo());

		List<NameValuePair> nameValuePairs = cargarVariables(json);
		HttpPost httppost = new HttpPost(Constantes.ambiente + "/api/reporteErrores/registrar/");
		httppost.setHeader("Accept", "text/plain");
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		// Uses HttpConnection.getHttpClient rather than getInstance with the request URI, unlike
		// the other methods.
		HttpClient httpClient = HttpConnection.getHttpClient();
		HttpResponse response = httpClient.execute(httppost);
		int code = response.getStatusLine().getStatusCode();
		String result = EntityUtils.toString(response.getEntity());

		JsonRespuesta mJsonRespuesta = new JsonRespuesta(result, code);

		return mJsonRespuesta;
	}

	/**
	 * Maps the status code: 204 means the file is not on the server and returns false, 500 throws,
	 * and any other code, e.g. 200 or 404, returns true. The response body is not read.
	 */
	public boolean existeFoto(Foto foto) throws UnknownHostException, Exception {
		File file = new File(foto.getPath());

		String params = "?idTicket="+foto.getIdInspeccion()+"&nombreArchivo="+file.getName()+"&asociadoA="+foto.getAsociadaA();

		List<NameValuePair> nameValuePairs = cargarVariables();
		HttpPost httppost = new HttpPost(Constantes.ambiente + "/api/ticket/validarArchivo/"+params);
		httppost.setHeader("Accept", "text/plain");
		httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		HttpClient httpClient = HttpConnection.getInstance(httppost.getURI());

		HttpResponse response = httpClient.execute(httppost);
		int code = response.getStatusLine().getStatusCode();
		boolean salida = false;
		if(code == 204) {
			salida = false;
		}
		else if (code == 500) {
			throw new Exception("Error en el servidor");
		}
		else {
			salida = true;
		}

		return salida;
	}
	
	/**
	 * Reads the whole file into a byte array sized by file.length() and posts it with the
	 * credentials to crearArchivos. Unlike enviarImagen there is no Dto part, and the part name is
	 * the file's own name. Read failures are logged and rethrown before any request is made.
	 */
	public JsonRespuesta subirArchivo(File file, Context context) throws Exception {
		HttpPost post = new HttpPost(Constantes.ambiente + "/api/ticket/crearArchivos/");
		byte[] buffer = new byte[(int) file.length()];
		BufferedInputStream bis;
		
		try {
			bis = new BufferedInputStream(new FileInputStream(file));
			bis.read(buffer, 0, buffer.length);
			bis.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			throw e1;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		
		String name = file.getName();

		String extension = StringManager.getExtension(Uri.fromFile(file).toString());
		extension = extension.replace(".", "").toLowerCase();

		String fileMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
	    ContentType content = ContentType.create(fileMimeType);
        ByteArrayBody byteBody = new ByteArrayBody(buffer, content ,name);
        
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

		entity.addPart("Archivo", byteBody);
		entity.addPart("usuarioID", new StringBody(token.getIdusuario()));
		entity.addPart("tokenID", new StringBody(token.getIdToken()));
		entity.addPart("version", new StringBody(VersionGetter.getVersionName(this.context)));

		post.setEntity(entity);
		HttpClient httpClient = HttpConnection.getInstance(post.getURI());
		Log.i("imagen","antes");
		HttpResponse response = httpClient.execute(post);
		Log.i("imagen","despues");
		httpClient.getConnectionManager().closeExpiredConnections();
		int code = response.getStatusLine().getStatusCode();
		String result = EntityUtils.toString(response.getEntity());
		httpClient.getConnectionManager().closeExpiredConnections();
		JsonRespuesta mJsonRespuesta = new JsonRespuesta(result, code);

		return mJsonRespuesta;
	}
}
