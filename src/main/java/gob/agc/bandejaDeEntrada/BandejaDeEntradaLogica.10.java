package gob.agc.bandejaDeEntrada;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.AccountUtils;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomToast.TipoMensaje;
import gob.agc.clases.DataSender;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Downloader;
import gob.agc.clases.FileManager;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.JsonRespuesta;
import gob.agc.clases.TicketLog;
import gob.agc.clases.Token;
import gob.agc.connections.HttpConnection;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.InspeccionDAO;
import gob.agc.threads.IniciarServicioThread;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BandejaDeEntradaLogica extends PantallaLogica
{
	
	private BandejaDeEntradaLogica logica;
	private Activity activity;
	private BandejaDeEntradaGridViewListener listener;
	private GridInspeccionAdapter adapter;
	
	private Inspeccion inspeccion;
	private AlertDialog dialogLogs;
	private boolean cerroSesion;
	
	private IniciarServicioThread threadServicios;
	
	private static BandejaDeEntradaManager manager;
	
	private InspeccionDAO inspeccionDAO;
	
	/**
	 * Consulta las notificaciones y elimina las inspecciones cuyos tickets deben borrarse
	 */
	public void evaluarBorradoTickets()
	{
		Token token = AccountUtils.getToken(activity);
		try
		{
			// This network call blocks, so UI work in this method goes through runOnUiThread.
			final JsonRespuesta respuesta = new Downloader(logica, token, activity, 13,null, null, null).getNotificaciones();
			switch(respuesta.getStatusCode())
			{
				case HttpURLConnection.HTTP_OK:
					activity.runOnUiThread(new Runnable(){
						
						@Override
						public void run() {
							// Only the first map entry is used: the loop breaks after deleting
							// every inspection in that entry's key list. Deletion runs on the UI
							// thread.
							Iterator it = getListasNotificaciones(respuesta).entrySet().iterator();
							while(it.hasNext())
							{
								// Raw types: the key is cast to List<Inspeccion> without a check,
								// so a different key type fails here with ClassCastException.
								Map.Entry entrada = (Map.Entry)it.next();
								List<Inspeccion> listaInspeccion = (List<Inspeccion>) entrada.getKey();
								
								for(Inspeccion item:listaInspeccion)
									eliminarInspeccion(item);
								break;
							}							
						}
					});					
					break;
					
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					activity.runOnUiThread(new Runnable(){
						
						@Override
						public void run() {
							// An empty server body falls back to the local tickets error text, so
							// the denial never shows a blank message.
							if(respuesta.getRespuesta().isEmpty())
							{
								String mensaje = activity.getString(R.string.errorSolicitandoTickets);
								accesoDenegado(mensaje);
							}								
							else
								accesoDenegado(respuesta.getRespuesta());
						}
					});					
					break;
					
				case HttpURLConnection.HTTP_BAD_METHOD:
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							
							manager.crearToast(activity.getString(R.string.metodoSinImplementar), TipoMensaje.WARN);							
						}								
					});					
					break;				
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			// Any failure, including a failed download or a bad cast in the handling, only
			// refreshes the grid on the UI thread; no message is shown.
			activity.runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					adapter.notifyDataSetChanged();					
				}
			});			
		}
	}
	
	public void cancelarReintentoDescarga()
	{
		
	}
		
	/**
	 * Despliega un dialog con los logs de tickets en un listview
	 */
	public void abrirReportarErroresDialog()
	{
		List<TicketLog> listaTicketLog = inspeccionDAO.getListaTicketLog();
		
		// With no logs, a warning toast is shown instead of an empty dialog.
		if(listaTicketLog.size() > 0)
		{
			LayoutInflater inflaterLogs = LayoutInflater.from(activity);
			View listLogsView = inflaterLogs.inflate(R.layout.listview_logs, null);
			ListView listViewLogs = (ListView)listLogsView.findViewById(R.id.listviewLogs);
			
			ListViewLogsAdapter logsAdapter = new ListViewLogsAdapter(activity, listaTicketLog, this);
			
			// The click listener comes from the manager, so selecting a row ends in logClicked.
			manager.setAdapter(listViewLogs, logsAdapter);
			listViewLogs.setOnItemClickListener(manager.getListener());
			logsAdapter.notifyDataSetChanged();
			
			AlertDialog.Builder logsdialogBuilder = new AlertDialog.Builder(activity);
			logsdialogBuilder.setView(listLogsView);
			DialogoListener dialogListener = new DialogoListener(3, this);
			logsdialogBuilder.setNegativeButton(activity.getString(R.string.cancelar), dialogListener);
			
			View titulo = inflaterLogs.inflate(R.layout.dialog_title, null);
			TextView tvTitulo = (TextView) titulo.findViewById(R.id.titulo_dialogo);
			tvTitulo.setText(activity.getString(R.string.tickets));
			logsdialogBuilder.setCustomTitle(titulo);
			
			// Kept in a field so logClicked can dismiss it.
			dialogLogs = logsdialogBuilder.create();
			dialogLogs.show();		
		}
		else
			manager.crearToast(activity.getString(R.string.noPoseeLogs), TipoMensaje.WARN);
	}
	
	/**
	 * Posee la lógica de lo que ocurre cuando se selecciona un ticket
	 * en el listview de logs.
	 * 
	 * @param log ticket seleccionado
	 */
	public void logClicked(TicketLog log)
	{
		// The field is null if the logs dialog was never opened.
		if(dialogLogs != null)
			dialogLogs.dismiss();
		
		// Without a connection, only a warning is shown and no thread is started.
		if(HttpConnection.estaConectado(activity))
		{
			threadServicios = new IniciarServicioThread(logica, 19);
			threadServicios.setTicketLog(log);
			threadServicios.execute();
		}
		else
			manager.crearToast(activity.getString(R.string.sinConexion), TipoMensaje.WARN);
	}
	
	/**
	 * Transmite el archivo del log al servidor.
	 */
	public void transmitirArchivoLog(TicketLog log)
	{
		String contenidoLog = "";
		File archivo;
		Token token = AccountUtils.getToken(activity);
		try
		{
			contenidoLog = FileManager.getLog(activity, String.valueOf(log.getIdTicket()));
			
			// The log is written to MAIN_DIR as "<alias>.txt". FileOutputStream truncates, so a
			// previous file for the same alias is replaced.
			File archivoLog = new File(Constantes.MAIN_DIR,(log.getAlias())+".txt");
			FileOutputStream fOut = new FileOutputStream(archivoLog.getAbsolutePath());
			fOut.write(contenidoLog.getBytes());
			fOut.close();
			
			// Same path as the file just written; this is the file that gets uploaded.
			archivo = new File(Constantes.MAIN_DIR,(log.getAlias())+".txt");
			
			DataSender sender = new DataSender(token, activity);
			final JsonRespuesta respuesta = sender.subirArchivo(archivo, activity);
			
			switch(respuesta.getStatusCode())
			{	
				case HttpURLConnection.HTTP_OK:
					// Only the first object of the response array is read. An empty array skips
					// registration with no message.
					JSONArray jsonRespuesta = new JSONArray(respuesta.getRespuesta());
					if(jsonRespuesta.length() > 0)
					{
						JSONObject objetoJson = jsonRespuesta.getJSONObject(0);
						// IdArchivo must be set before asociarLog, because the registration sends
						// this log with the uploaded file's id.
						log.setIdArchivo(objetoJson.getInt("IdArchivo"));
						asociarLog(log, archivo);
					}					
					break;
										
				case 502:
					final String mensajeError;
					// A non-empty server message is preferred over the generic send error. The
					// progress bar is dismissed only on this path.
					if(respuesta.getRespuesta() != null && !respuesta.getRespuesta().isEmpty())
						mensajeError = respuesta.getRespuesta();							
					else
						mensajeError = activity.getString(R.string.errorEnviandoArchivo);
					
					activity.runOnUiThread(new Runnable(){
						
						@Override
						public void run() {
							dismissProgressBar(activity);
							manager.crearToast(mensajeError, TipoMensaje.ERROR);							
						}
					});
					break;
					
				case HttpURLConnection.HTTP_UNAUTHORIZED:					
					// The flag is set before cerrarSesion is called, so it is already true while
					// the session is closing.
					cerroSesion = true;
					cerrarSesion();
					break;					
				case HttpURLConnection.HTTP_INTERNAL_ERROR:
					activity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							manager.crearToast(activity.getString(R.string.errorFilseServer), TipoMensaje.ERROR);							
						}
					});
					break;
			}							
		}
		catch (final SocketException e2) 
		{			
		}
		catch(IOException ioe)
		{
			manager.crearToast(activity.getString(R.string.errorAbriendoLog), TipoMensaje.ERROR);			
		}
		catch (final Exception e3) 
		{			
		}		
	}
	
	/**
	 * Registra en el servidor el log cuyo archivo ya fue subido
	 * 
	 * @param log ticket con el id del archivo subido
	 * @param archivo archivo del log
	 */
	private void asociarLog(final TicketLog log, File archivo)
	{
		try 
		{
			Token token = AccountUtils.getToken(activity);
			DataSender sender = new DataSender(token, activity);
			final JsonRespuesta respuesta = sender.registrarLog(log);
			switch(respuesta.getStatusCode())
			{
				// Every outcome is reported through runOnUiThread because this runs on the same
				// thread as the upload.
				case HttpURLConnection.HTTP_OK:
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							manager.crearToast(activity.getString(R.string.logEnviado), TipoMensaje.OK);							
						}						
					});									
					break;
					
				case HttpURLConnection.HTTP_BAD_METHOD:
					activity.runOnUiThread(new Runnable(){
						@Override
						public void run() {
							manager.crearToast(activity.getString(R.string.metodoSinImplementar), TipoMensaje.WARN);							
						}											
					});
					break;
					
				case HttpURLConnection.HTTP_UNAUTHORIZED:
					activity.runOnUiThread(new Runnable() {						
						@Override
						public void run() {
							// Unlike evaluarBorradoTickets, the server text is passed as is, even
							// when empty.
							accesoDenegado(respuesta.getRespuesta());							
						}
					});
					break;
					
				case HttpURLConnection.HTTP_FORBIDDEN:
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							manager.crearToast(respuesta.getRespuesta(), TipoMensaje.WARN);								
						}							
					});
					break;
					
				case HttpURLConnection.HTTP_INTERNAL_ERROR:
					activity.runOnUiThread(new Runnable(){

						@Override
						public void run() {
							manager.crearToast(respuesta.getRespuesta(), TipoMensaje.ERROR);							
						}							
					});
					break;
			}
		} 
		catch (final UnknownHostException e) 
		{
			activity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					manager.crearToast(activity.getString(R.string.errorEnviandoArchivo), TipoMensaje.WARN);						
				}					
			});
		} 
		catch (final SocketException ec) 
		{
			activity.runOnUiThread(new Runnable(){

				@Override
				public void run() {
					manager.crearToast(activity.getString(R.string.errorEnviandoArchivo), TipoMensaje.WARN);						
				}					
			});
		} 
		catch (JSONException e1) 
		{
			e1.printStackTrace();
			activity.runOnUiThread(new Runnable() {
								
				@Override
				public void run() {
					manager.crearToast(activity.getString(R.string.errorProcesandoDatos), TipoMensaje.ERROR);
					dismissProgressBar(activity);							
				}
			});
		} 
 		catch(final Exception e)
		{
 			manager.crearToast(activity.getString(R.string.sinConexion),TipoMensaje.WARN);
			dismissProgressBar(activity);
		}
	}
	
	public void ajustarMenuCrearItem(){}
	
	public void iniciarCantidadAntecedentes(){}
}
