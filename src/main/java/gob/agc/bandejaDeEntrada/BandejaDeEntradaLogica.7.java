package gob.agc.bandejaDeEntrada;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.bandejaDeEntrada.GridInspeccionAdapter.Envoltorio;
import gob.agc.bandejaDeEntrada.ListviewInspeccionesAdapter.EnvoltorioInspecciones;
import gob.agc.camara.CameraUtil;
import gob.agc.clases.Accion;
import gob.agc.clases.AccountUtils;
import gob.agc.clases.Constantes;
import gob.agc.clases.CustomProgressDialog;
import gob.agc.clases.CustomToast.TipoMensaje;
import gob.agc.clases.DataSender;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.FileManager;
import gob.agc.clases.Foto;
import gob.agc.clases.GeneradorTipoRespuesta;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.JsonParser;
import gob.agc.clases.JsonRespuesta;
import gob.agc.clases.Token;
import gob.agc.connections.HttpConnection;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.ArchivosSinDescargarDAO;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.threads.IniciarServicioThread;
import java.io.File;
import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class BandejaDeEntradaLogica extends PantallaLogica {


	private Inspeccion inspeccion;

	private View viewGrilla;
	private File archivofoto;
	private static BandejaDeEntradaManager manager;
	private boolean cerroSesion;
	private GridInspeccionAdapter adapter;
	private IniciarServicioThread threadServicios;
	private EditText editTextJustificacion;
	private Menu menu;
	private Activity activity;
	private List<Inspeccion> listaInspecciones = new ArrayList<Inspeccion>();
	private boolean respuestaDevolver;
	private InspeccionDAO inspeccionDAO;
	private FaltaDAO faltaDAO;
	private FotoDAO fotoDAO;
	private ArchivosSinDescargarDAO archivosSinDescargarDao;
	private CustomProgressDialog progress,progressArchivos;
	private Foto fotoSacada;
	private BandejaDeEntradaLogica logica;

	
	/**
	 * Stores the ticket id, creates the target Foto and asks the camera app to write the full
	 * image to its URI. The result arrives with request code 1. Any exception is only printed, and
	 * then no camera is launched.
	 */
	public void sacarfoto(int inspeccionAdjuntado) {
		try
		{
			this.inspeccionAdjuntado = inspeccionAdjuntado;
			final String PATHFOTODIAGRAMA = "0";
			int numeroPrimeraFaltaFoto = 0;
			int tipo = 3;

			fotoSacada = CameraUtil.crearImagen(inspeccionAdjuntado, numeroPrimeraFaltaFoto, tipo, PATHFOTODIAGRAMA, "Ticket");
			archivofoto = new File(fotoSacada.getPath());
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, FileManager.getUri(archivofoto, activity));

			activity.startActivityForResult(intent, 1);
		}catch (Exception e)
		{
			e.printStackTrace();
		}

	}



	/**
	 * Both overloads first release the orientation lock (UNSPECIFIED) and then dismiss both
	 * progress dialogs. A null screen skips only the orientation step. This overload dismisses
	 * against the activity field; the other uses the given screen.
	 */
	public void dismissProgressBar(int currentapiVersion, Activity screen) {
		if (screen != null)
		{
			screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		manager.dismissProgressBar(activity, progress, currentapiVersion);
		manager.dismissProgressBar(activity, progressArchivos, currentapiVersion);

	}

	public void dismissProgressBar(Activity screen) {
		if (screen != null)
		{
			screen.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		manager.dismissProgressBar(screen, progress);
		manager.dismissProgressBar(screen, progressArchivos);

	}

	/**
	 * Nothing changes while the DAO or the menu is null. Retry-download is shown only when at
	 * least one mandatory file is still pending. The archivoKsgcba item is shown only on API level
	 * 30 (R) and above.
	 */
	public void ajustarMenuItemDescarga()
	{
		int cantidadDescargas = 0;
		if(archivosSinDescargarDao != null)
		{
			cantidadDescargas = archivosSinDescargarDao.getCantidadArchivosObligatoriosSinDescargar();
			if(menu != null)
			{
				MenuItem menuDescarga = menu.findItem(R.id.action_reintentar_descarga);
				MenuItem menuDownArchivoksgc = menu.findItem(R.id.archivoKsgcba);
				if (menuDescarga != null)
				{
					if (cantidadDescargas > 0)
						menuDescarga.setVisible(true);
					else
						menuDescarga.setVisible(false);
				}
				if (menuDownArchivoksgc != null)
				{
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
						menuDownArchivoksgc.setVisible(true);
					else
						menuDownArchivoksgc.setVisible(false);
				}	
			}
		}

	}

	

	public void setMenu(Menu menu) {
		this.menu = menu;
	}
	
	
	public void devolverTicket(int idTicket)
	{   
	   
	   // An empty or whitespace-only justification marks nothing. It warns and reopens the dialog
	   // on the stored parent view.
	   String s = editTextJustificacion.getText().toString();
	   if(s.trim().isEmpty())
	   {
		manager.crearToast(activity.getString(R.string.colocarJustificacion), TipoMensaje.WARN);
		crearDialogoJustificacion(idTicket,viewGrilla);
	   }
	   else
	   {
		   
		   // The database is updated first. The in-memory item and the grid change only if the
		   // ticket is in listaInspecciones.
		   inspeccionDAO.setDevuelta( new Inspeccion(idTicket), true);
		   inspeccionDAO.setJustificacion(idTicket, s);
		   Inspeccion inspeccionCompleta = getInspeccion(idTicket);
		   if(inspeccionCompleta != null)
		   {
			   inspeccionCompleta.setDevuelta(true);
			   adapter.notifyDataSetChanged();
		   }
		   
	   } 
	}
	 
	 private Inspeccion getInspeccion(int idTicket)
	 {
		 return getInspeccion(idTicket, listaInspecciones);
	 }
	 
	 
	 /**
	  * Linear search by id. Returns the first match, or null when the id is absent or the list is
	  * empty.
	  */
	 private Inspeccion getInspeccion(int idTicket, List<Inspeccion> lista )
	 {
		 Inspeccion inspeccionCompleta = null;
		   for (Inspeccion insp : lista) {
				if(insp.getId() == idTicket )
				{
					inspeccionCompleta = insp;
					break;
				}
			}
		 return inspeccionCompleta;  
	 }
	
	
	public void crearDialogoJustificacion(int idTicket, View vistaGrilla)
	{
	  // Keeps the parent of the pressed view so devolverTicket can reopen this dialog after an
	  // empty justification.
	  viewGrilla = (View) vistaGrilla.getParent();
	
	  Builder dialogo= new AlertDialog.Builder(activity);
	  dialogo.setTitle(activity.getString(R.string.atencion));
	  dialogo.setMessage(activity.getString(R.string.justificacionDevolucion));
	  
	  editTextJustificacion= GeneradorTipoRespuesta.getEditText(activity);
	  dialogo.setView(this.editTextJustificacion );
	
	  DialogoListener listenerCancel = new DialogoListener(3,this);
	  DialogoListener listenerAceptar = new DialogoListener(9, this);
      
      dialogo.setNegativeButton(activity.getString(R.string.cancelar), listenerCancel);
  	  dialogo.setPositiveButton(activity.getString(R.string.devolver), listenerAceptar);
  	  // The accept listener (code 9) needs the ticket id before the user can press it.
  	  listenerAceptar.setIdTicket(idTicket);

  	  AlertDialog  alerta =dialogo.create();
	  alerta.show();
	}
	
	
	/**
	 * The button is hidden only when the ticket has an action list without DEVOLVER. A null list
	 * keeps it visible and returns true.
	 */
	public boolean actualizarMostradoDevolver(Inspeccion insp,ImageButton btn)
	{
			boolean devolver = true;
			List<Accion> listaAcciones = insp.getListaAcciones();
			if(listaAcciones != null && !tieneAccionDevolver(listaAcciones) )
			{
			  btn.setVisibility(View.INVISIBLE);
			  devolver = false;

			}

			return devolver ;
			
	}
	
	private boolean tieneAccionDevolver(List<Accion> listaAcciones )
	{
		boolean accionDevolver = false;
			for (Accion accion : listaAcciones) 
			{
				// Case-insensitive match. The loop keeps going after a hit, but the result stays
				// true.
				if(accion.getDescripcion().equalsIgnoreCase("DEVOLVER"))
				{
					accionDevolver = true;
				}
			}
			return accionDevolver;
	}
	
	
	/**
	 * Removes the first entry with the same id. The grid refresh is posted to the UI thread, so
	 * this can run off it.
	 */
	public void borrarInspeccion(Inspeccion i)
	{
		Inspeccion inspRemover = null;
		for (Inspeccion insp : listaInspecciones) {
			if(i.getId() == insp.getId())
			{
				inspRemover = insp;
				break;
			}
		}
		listaInspecciones.remove(inspRemover);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();

			}
		});
	}
	
	
	/**
	 * Blocking network call. Returns true only for status 200. Every UI effect is posted with
	 * runOnUiThread. Codes without a case return false and show nothing.
	 */
	public boolean devolverTicketWS(final int idTicket)
	{
		respuestaDevolver = false;
	    Token token = AccountUtils.getToken(activity);
	    DataSender envio = new DataSender(token,activity);
	    
	    String justificacion = inspeccionDAO.getJustificacion(idTicket);
	    JsonRespuesta respuesta = envio.devolverTicket(idTicket,justificacion);
	   
	    int statusCode = respuesta.getStatusCode();
	    
    	String mensajeDevuelto ="";
    	try
    	{
    		// If the body cannot be parsed, the exception is printed and mensajeDevuelto stays "".
    		// A 403 then shows an empty toast.
    		JSONObject jsonRespuesta = new JSONObject(respuesta.getRespuesta());
        
        	mensajeDevuelto  = JsonParser.parsearJsonRespuesta(jsonRespuesta);

	    }catch(Exception e){e.printStackTrace();}
    	
	    switch (statusCode)
	    {
	     case 200:   
	    	 respuestaDevolver = true;
			 break;
			 
		 // The server refused the return, so the returned flag is cleared both in memory and in
		 // the database before the grid is redrawn.
		 case 403:
			 Inspeccion inspeccionCompleta = getInspeccion(idTicket);
			 inspeccionCompleta.setDevuelta(false);
			 inspeccionDAO.setDevuelta(inspeccionCompleta, false);
			 final String respuesta1 = mensajeDevuelto;
			 activity.runOnUiThread(new Runnable() 
				{    
			        @Override
			        public void run()
			        {
			        	manager.crearToast(respuesta1 , TipoMensaje.WARN);
			        	adapter.notifyDataSetChanged();
			        }
				});
			 
			 break; 
			 
		 case 401:
			 // Flags the session as closed before the access-denied handling runs on the UI
			 // thread.
			 cerroSesion = true;
			 activity.runOnUiThread(new Runnable() 
				{    
			        @Override
			        public void run()
			        {
			        	accesoDenegado();
			        }
				});
			 
			 break;
			 
		 case 405:
			 activity.runOnUiThread(new Runnable() 
			{
		        @Override
		        public void run()
		        {
			        manager.crearToast("Funci\ufffdn no implementada",TipoMensaje.ERROR);
		        }
			});
			 break;
		 case 500:
			 activity.runOnUiThread(new Runnable() 
				{
			        @Override
			        public void run() 
			        {
			        	manager.crearToast(activity.getString(R.string.errorDevolver) , TipoMensaje.ERROR);
			        }
				});
			 
			 break;
	    }
	    return respuestaDevolver;
	}
	
	public void accionApretar(View vistaAccionApretar) 
	{
		manager.accionApretar(vistaAccionApretar);
	}
	
	public void accionSoltar(View vistaAccionSoltar)
	{
	  manager.accionSoltar(vistaAccionSoltar);
	}



	
	public void setEstadoZonal(Inspeccion i, EnvoltorioInspecciones env) {
		manager.setTerminada(env,i.isTerminada());
	}
	/**
	 * Non-zonal tickets get their draft button and returned state from isDevuelta. The terminated
	 * state is applied only to tickets that are not returned.
	 */
	public void setEstado(Inspeccion i, Envoltorio env)
	{    boolean esZonal = i.esZonal();
	   	 if(!esZonal)
	   	 {
		   manager.ocultarGuardarborrador(env, i.isDevuelta());
		   manager.setDevuelta(env,i.isDevuelta());
	   	 }
	   	 if(!i.isDevuelta())
	   	 {
	    	manager.setTerminada(env, i.isTerminada(), esZonal);
	     }
	}
	
	
	private void crearDialogoDevuelta(int idTicket)
	{
	  Builder builder = new AlertDialog.Builder(activity);
	  builder.setTitle(activity.getString(R.string.atencion));
	  builder.setMessage(activity.getString(R.string.inspeccionDevuelta));

	  DialogoListener listenerCancel = new DialogoListener(3,this);
      DialogoListener listenerAceptar = new DialogoListener(10,this );
  	  listenerAceptar.setIdTicket(idTicket);    

  	  
  	  
  	  builder.setNegativeButton(activity.getString(R.string.cancelar), listenerCancel);
  	  builder.setPositiveButton(activity.getString(R.string.continuar), listenerAceptar);
  
  	  
  	  AlertDialog alert11 = builder.create();
	  alert11.show();
	  
	}

	/**
	 * Clears the returned flag in the database and in the list. Then it opens the ticket through a
	 * new Inspeccion holding only its id.
	 */
	public void setDevuelta(int idTicket)
	{

		Inspeccion i = new Inspeccion(idTicket);
	    inspeccionDAO.setDevuelta(i, false);
	    
	    Inspeccion inspeccionCompleta = getInspeccion(idTicket);
	    if(inspeccionCompleta != null)
	    {
	     inspeccionCompleta.setDevuelta(false);
	     adapter.notifyDataSetChanged();
	    }
	     
	    seleccionItemGrilla(i);
	}
	
	
	public void actualizarTerminado()
	{
		iniciarGrilla(true);
	}
	
	
	/**
	 * Bundle.getBoolean yields false when the "Sincronizar" extra is missing.
	 */
	public boolean getSincronizar()
	{
		Intent intent = activity.getIntent();
		Bundle extras = intent.getExtras();
		return extras.getBoolean("Sincronizar");

	}




	public void crearDialogoGuargarBorrador(int idTicket,View v)
	{
	  Builder builder = new AlertDialog.Builder(activity);
	  builder.setTitle(activity.getString(R.string.atencion));
	  builder.setMessage(activity.getString(R.string.guardarBorrador));

	  DialogoListener listenerCancel = new DialogoListener(3,this);
      // Listener code 12 is the same code guardarBorradorWs uses to offer a retry of this action.
      DialogoListener listenerAceptar = new DialogoListener(12,this );
  	  listenerAceptar.setIdTicket(idTicket);    

  	  
  	  
  	  builder.setNegativeButton(activity.getString(R.string.cancelar), listenerCancel);
  	  builder.setPositiveButton(activity.getString(R.string.aceptar), listenerAceptar);
  
  	  
  	  AlertDialog alert11 = builder.create();
	  alert11.show();
	}
	
	/**
	 * Service 7 saves a draft, and service 10 is used when the ticket is a zonal child. The work
	 * runs in IniciarServicioThread with the logica field as its callback.
	 */
	public void guardarBorrador(int idTicket)
	{
		final int GUARDARBORRADOR = 7;
		final int GUARDARBORRADOR_ZONAL = 10;
		int servicio = GUARDARBORRADOR;
		boolean esZonal= false;

		esZonal = inspeccionDAO.esZonalHijo(idTicket);
		if(esZonal)
			servicio = GUARDARBORRADOR_ZONAL;

		threadServicios = new IniciarServicioThread(this.logica, servicio);

		threadServicios.setEsZonal(esZonal);
		threadServicios.setInspeccion(new Inspeccion(idTicket));
		threadServicios.execute(new Void[0]);

	}
	

	
	private boolean poseeFotoActaDigital(Inspeccion insp)
	{
	    List<Foto> listaFotos = fotoDAO.getFotosSinEnviar(insp);
		return poseeFotoActaDigital(listaFotos);
	}


	/**
	 * Checks run in this order: connection, digital act, returned state, then images before the
	 * ticket json. If sending images yields 500 or 502, the json is not sent.
	 */
	public void guardarBorradorWs(int idTicket , boolean esDuplicada)
	{
		boolean hayConexion = HttpConnection.estaConectado(activity);
		if(hayConexion )
		{
			// The ticket is loaded without lists. Only the faults meant for transmission are
			// attached, and photos are read separately.
			Inspeccion insp= inspeccionDAO.getInspeccionSinListas(new Inspeccion(idTicket));
			try {

				insp.setListaFaltas(faltaDAO.getListaFaltasTransmision(insp, false));
				if(!insp.poseeActaDigital())
				{
					if(!inspeccionDAO.esDevuelta(insp))
					{

						List<Foto> listaFotos = fotoDAO.getFotosSinEnviar(insp);
						List<Foto> listaFotosAEnviar = validarFotos(listaFotos);

						Token token  = AccountUtils.getToken(activity);

						final Inspeccion inspeccion = insp;
						int resultadoEnvio = transmitirImagenesBorrador(inspeccion, listaFotosAEnviar);

						// Logs the failure and shows the images still not transmitted, all on the
						// UI thread.
						if(resultadoEnvio == 500)
						{
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										String s = "Error guardando imagenes en borrador: internal server error \n";
										FileManager.crearLog(activity, s, String.valueOf(inspeccion.getId()));
									}
									catch(IOException e) {
										manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
									}
									catch(Exception e) {
										manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
									}
									mostrarImagesSinTransmitir(inspeccion, null);
								}
							});
						}
						else if(resultadoEnvio == 502 )
						{
							// This branch logs on the calling thread, not on the UI thread. The
							// json is not sent.
							try {
								String s = "Error guardando imagenes en borrador: Bad gateway \n";
								FileManager.crearLog(activity, s, String.valueOf(inspeccion.getId()));
							}
							catch(IOException e) {
								manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
							}
						}
						else
						{

							final JSONArray jsonInspeccion = this.getJsonArrayInspeccion(inspeccion, inspeccion.esDuplicada(), true);

							try {
								// The trailing newline ends the log entry on its own line.
								String json = jsonInspeccion.toString() + '\n';
								String s = "Guardando borrador... \n" + "Json enviado:  \n" + json;
								FileManager.crearLog(activity, s, String.valueOf(inspeccion.getId()));
							}
							catch(IOException e) {
								manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
							}

							DataSender envio = new DataSender(token, activity);
							final JsonRespuesta respuesta= envio.enviarJson(jsonInspeccion, Constantes.ambiente+"/api/ticket/post");
							int statusCode = respuesta.getStatusCode();
							// Codes that fail validation lead to accesoDenegado. Validated codes
							// other than 409, 500 and 200 are dropped silently.
							if(AccountUtils.validarStatusCode(statusCode))
							{

								switch (statusCode)
								{
									// the ticket belongs to another user: keep its json and drop it locally
									case 409:
										// The json is kept before the local ticket is removed, so
										// the data survives the deletion.
										guardarJson(jsonInspeccion);
										eliminarInspeccion(inspeccion);
										activity.runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												adapter.notifyDataSetChanged();
												String respuestaWS = activity.getString(R.string.ticketNoPertenece);

												try {
													String s = "Error guardando borrador, el ticket no pertenece al usuario \n";
													FileManager.crearLog(activity, s, String.valueOf(inspeccion.getId()));
												}
												catch(IOException e) {
													manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
												}
												catch(Exception e) {
													manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
												}

												// A non-empty server body replaces the default
												// not-owner message.
												if(!respuesta.getRespuesta().isEmpty())
													respuestaWS = respuesta.getRespuesta();

												// Duplicated tickets were opened from the zonal
												// dialog, so that dialog is closed too.
												if(inspeccion.esDuplicada())
													cerrarDialogoZonales();
												manager.crearToast(respuestaWS, TipoMensaje.WARN);
											}
										});
										break;

									case 500:
										activity.runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{

												manager.crearToast(activity.getString(R.string.errorProcesandoDatos), TipoMensaje.ERROR);
												try {
													String s = "Error guardando borrador internal server error \n";
													FileManager.crearLog(activity, s, String.valueOf(inspeccion.getId()));
												}
												catch(IOException e) {
													manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
												}
												catch(Exception e) {
													manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
												}
											}
										});
										break;

									case 200:
										activity.runOnUiThread(new Runnable()
										{
											@Override
											public void run()
											{
												manager.crearToast(activity.getString(R.string.guardadoBorradorExitoso), TipoMensaje.OK);
												
												if (inspeccion.esDuplicada()) {
													cerrarDialogoZonales();
												}
												try {
													String s = "Guardado borrador exitoso \n";
													FileManager.crearLog(activity, s, String.valueOf(inspeccion.getId()));
												}
												catch(IOException e) {
													manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
												}
												catch(Exception e) {
													manager.crearToast(activity.getString(R.string.errorGuardandoLog), TipoMensaje.ERROR);
												}
											}
										});

										break;
								}

							}
							else
							{
								activity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										accesoDenegado();
									}
								});
							}
						}
					}
					else
					{
						activity.runOnUiThread(new Runnable() 
						{
							@Override
							public void run()
							{
								manager.crearToast(activity.getString(R.string.inspeccionDevuelta), TipoMensaje.INFO);
								
							}
						});
						
					}
				}
				else
				{
					activity.runOnUiThread(new Runnable() 
					{
					        @Override
					        public void run()
					        {
					        	manager.crearToast(activity.getString(R.string.ticketConActaDigital), TipoMensaje.WARN);
					        }
					});
				}
			} 
			// network failures offer to retry the save-draft action (code 12)
			catch (UnknownHostException e)
			{
				activity.runOnUiThread(new Runnable() 
				{
				        @Override
				        public void run()
				        {
				        	crearDialogoReintentarAccion(12, idTicket, 0, false,null, false, null, false, null);
				        }
				});
			}
			catch (TimeoutException e) 
			{
				activity.runOnUiThread(new Runnable() 
				{
				        @Override
				        public void run()
				        {
				        	crearDialogoReintentarAccion(12, idTicket, 0, false,null, false, null, false, null);
				        }
				});
			}
			catch (SocketException e)
			{
				e.printStackTrace();
				activity.runOnUiThread(new Runnable() 
				{
				        @Override
				        public void run()
				        {
				        	crearDialogoReintentarAccion(12, idTicket, 0, false,null, false, null, false, null);
				        }
				});
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				activity.runOnUiThread(new Runnable() 
				{
					  @Override
			          public void run()
			          {
					   crearDialogoReintentarAccion(12, idTicket, 0, false,null, false, null, false, null);
			          }
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
				activity.runOnUiThread(new Runnable() 
				{
					@Override
					public void run()
					{
						manager.crearToast(activity.getString(R.string.errorProcesandoDatos), TipoMensaje.ERROR);
					}
				});
			}
		}
		else
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
		        public void run()
		        {
					// Without a connection only a warning is shown. Nothing is read or sent.
					manager.crearToast(activity.getString(R.string.sinConexion), TipoMensaje.WARN); 
			    }
			});
		
		}
		
	}
}
