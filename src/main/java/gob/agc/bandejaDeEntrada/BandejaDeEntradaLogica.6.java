package gob.agc.bandejaDeEntrada;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.AccountUtils;
import gob.agc.clases.Categoria;
import gob.agc.clases.CustomToast;
import gob.agc.clases.DataSender;
import gob.agc.clases.DialogoListener;
import gob.agc.clases.Downloader;
import gob.agc.clases.FileManager;
import gob.agc.clases.Foto;
import gob.agc.clases.Generales;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.JsonParser;
import gob.agc.clases.JsonRespuesta;
import gob.agc.clases.Pregunta;
import gob.agc.clases.TipoRespuesta;
import gob.agc.clases.Token;
import gob.agc.connections.HttpConnection;
import gob.agc.pantallaCheckList.R;
import gob.agc.sql.CategoriaDAO;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;
import gob.agc.sql.PreguntaDAO;
import gob.agc.threads.IniciarServicioThread;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONObject;

public class BandejaDeEntradaLogica extends PantallaLogica{

	/**
	 * Static, so shared by every instance of this class.
	 */
	private static BandejaDeEntradaManager manager;	
	private Activity activity;	
    AlertDialog dialogErrorDgai;
    private GridInspeccionAdapter adapter;
	private List<Inspeccion> listaInspecciones = new ArrayList<Inspeccion>();
    private IniciarServicioThread threadServicios;
	private PreguntaDAO preguntaDAO;
	private CategoriaDAO categoriaDAO;
	private InspeccionDAO inspeccionDAO;
	private FaltaDAO faltaDAO;
	private FotoDAO fotoDAO;
	private BandejaDeEntradaLogica logica;
	private CheckBox checkBoxDescargarTickets;
	private Inspeccion inspeccion;
	/**
	 * Starts at 200 and is changed only by transmitirImagenSinGUID, on a 404 or a 502.
	 */
	private int resultadoTransmision = 200;
	/**
	 * Cleared when a 502 is received in transmitirImagenSinGUID.
	 */
	boolean mostrarCartelImagenesSinTransmitir = true;
	
	 /**
	  * Any previous error dialog is dismissed first, so only one is kept in dialogErrorDgai. The
	  * retry listener carries the inspection and ticket id so it can act on the same target.
	  */
	 private void crearDialogoErrorDgai(String respuesta, int id, Inspeccion inspeccion) {
	    	if (dialogErrorDgai != null) {
	    		dialogErrorDgai.dismiss();
	    	}	    	
	    	LayoutInflater factory = LayoutInflater.from(activity);
	    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        LinearLayout layoutExterno = new LinearLayout(activity);
	        layoutExterno.setOrientation(LinearLayout.HORIZONTAL);
	        layoutExterno.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	        layoutExterno.setVerticalGravity(Gravity.CENTER);
	        LinearLayout layoutTextos = new LinearLayout(activity);
	        layoutTextos.setOrientation(LinearLayout.VERTICAL);
	        layoutTextos.setGravity(Gravity.LEFT);
	        layoutTextos.setVerticalGravity(Gravity.CENTER);
	        TextView textViewTitulo = new TextView(activity);
	        textViewTitulo.setText(respuesta);
	        textViewTitulo.setTextSize(20);
	        textViewTitulo.setPadding(0, 10, 0, 0);
	        textViewTitulo.setGravity(Gravity.LEFT);
	        layoutTextos.addView(textViewTitulo);
	        TextView textViewMensaje = new TextView(activity);
	        textViewMensaje.setText(R.string.reintenteSincronizacion);
	        textViewMensaje.setTextSize(19);
	        textViewMensaje.setGravity(Gravity.LEFT);
	        textViewMensaje.setPadding(0, 13, 0, 6);
	        layoutTextos.addView(textViewMensaje);        
	    	builder.setView(layoutExterno);    	
	    	ImageView advertencia = new ImageView(activity);
	    	advertencia.setPadding(7, 0, 7, 0);
	    	ActionBar.LayoutParams imagenParams = new ActionBar.LayoutParams(70, 70);
	    	advertencia.setLayoutParams(imagenParams);
	    	imagenParams.gravity = Gravity.LEFT;
	        advertencia.setImageDrawable(activity.getDrawable(R.drawable.atention));
	        layoutExterno.addView(advertencia);
	        layoutExterno.addView(layoutTextos);
	        DialogoListener negativo = new DialogoListener(3,this);
	        DialogoListener positivo = new DialogoListener(57,this);
	        positivo.setInspeccion(inspeccion);
	        positivo.setIdTicket(id);
	        builder.setNegativeButton(activity.getString(R.string.cancelar), negativo);
	        builder.setPositiveButton(activity.getString(R.string.reintentar), positivo);
	        View customTitle = factory.inflate(R.layout.dialog_title, null);  
	        setCustomDialogText(customTitle , R.id.titulo_dialogo, inspeccion.getAlias());
	        builder.setCustomTitle(customTitle);
	        dialogErrorDgai = builder.create();
	        dialogErrorDgai.show();
	        // AlertDialog buttons exist only after show(), so styling has to follow it.
	        Button botonNegativo = dialogErrorDgai.getButton(AlertDialog.BUTTON_NEGATIVE);
	        Button botonPositivo = dialogErrorDgai.getButton(AlertDialog.BUTTON_POSITIVE);
	        setCustomDialogButton(botonNegativo);
	        setCustomDialogButton(botonPositivo);
	    }
	 
	private View getFotoListView (Inspeccion inspeccion, List<Foto> listaFotos, LayoutInflater factory) {
		View vista = factory.inflate(R.layout.listview_foto_sin_enviar, null);
		ListView listView = (ListView) vista.findViewById(R.id.listviewFotosSinEnviar);
		ListViewFotoAdapter adapter = new ListViewFotoAdapter(activity, listaFotos, this, inspeccion);
		manager.setAdapter(listView, adapter);
		adapter.notifyDataSetChanged();
		
		return vista;
		
	}
		
	/**
	 * Unsent photos are filtered by visibility first. When none remain, the service starts
	 * straight away without progress evaluation.
	 */
	public void mostrarImagesSinTransmitir (Inspeccion inspeccion, String mensaje) {
		List<Foto> listaFotos = fotoDAO.getFotosSinEnviar(inspeccion);
		List<Foto> fotosValidadas = validarFotos(listaFotos);

		if (!fotosValidadas.isEmpty()) {
			crearDialogoImagenesSinTransmitir(inspeccion, fotosValidadas, mensaje);

		}else{
			threadServicios = new IniciarServicioThread(this, 4);
			threadServicios.setEvaluarProgress(false);
			threadServicios.execute();
		}
	}
	
	private void crearDialogoImagenesSinTransmitir(Inspeccion inspeccion, List<Foto> listaFotos, String mensaje) {
		LayoutInflater factory = LayoutInflater.from(activity);
		View vista = getFotoListView(inspeccion, listaFotos, factory);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		if (mensaje != null) {
			builder.setMessage(mensaje);
		}
		builder.setView(vista);        
		DialogoListener negativo = new DialogoListener(3,this);
		DialogoListener positivo = new DialogoListener(57,this);
		positivo.setInspeccion(inspeccion);
		builder.setNegativeButton(activity.getString(R.string.cancelar), negativo);
		builder.setPositiveButton(activity.getString(R.string.reintentar), positivo);				
		View customTitle = factory.inflate(R.layout.dialog_title, null);  
		setCustomDialogText(customTitle , R.id.titulo_dialogo, inspeccion.getAlias());
		builder.setCustomTitle(customTitle);
		AlertDialog dialog = builder.create();
		dialog.show();
		Button botonNegativo = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		Button botonPositivo = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		Button botonNeutral = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		// With mandatory photos still unsent or a digital-act PDF among them, the neutral button
		// is disabled and the error text is shown.
		if (fotoDAO.poseeObligatoriasSinTransmitir(inspeccion) || poseeFotoActaDigital(listaFotos)) {
			botonNeutral.setEnabled(false);
			vista.findViewById(R.id.textViewMensajeError).setVisibility(View.VISIBLE);
		}

		setCustomDialogButton(botonNegativo);
		setCustomDialogButton(botonPositivo);
		setCustomDialogButton(botonNeutral);
	}
	
	/**
	 * Photos without a falta are skipped. The ".pdf" match is case-sensitive, so a path ending
	 * ".PDF" does not count.
	 */
	private boolean poseeFotoActaDigital(List<Foto> listaFotos){
		for (Foto foto : listaFotos) {
			if (foto.getFalta() !=null) {
				if (foto.getFalta().isDigital() && foto.getPath().endsWith(".pdf")) {
					return true;
				}
			}		
		}
		return false;
	}
	
	private void setCustomDialogButton (Button button) {
		button.setBackgroundResource(R.drawable.boton_dialogo);
		button.setTextSize(20);
		button.setTypeface(null, Typeface.BOLD);
	}
	
    /**
     * One DAO lookup per photo, mapping its local inspection id to the server id.
     */
    private void evaluarIdTicketServidor(List<Foto> fotos){
		for (Foto foto : fotos) {
			foto.setIdInspeccionServer(inspeccionDAO.getIdInspeccionServer(foto.getIdInspeccion()));
		}
	}
	/**
	 * Marks the local inspection for this ticket as sent, then checks whether its parent has any
	 * unsent children left.
	 */
	private void evaluarBorradoInspeccionesZonales(int idTicket , JSONArray array) {
		int idLocal = inspeccionDAO.getIdInspeccion(idTicket);
		inspeccionDAO.setEnviada(idLocal,true);
		int idInspeccionPadre = inspeccionDAO.getIdInspeccionPadre(idLocal);
		
	    int cantidadHijas = inspeccionDAO.getCantidadHijas(idInspeccionPadre);		
		int hijasEnviadas = inspeccionDAO.getCandidadHijasEnviadas(idInspeccionPadre);		
		// Once every child inspection has been sent, the parent and its zonal inspections are removed
		if (cantidadHijas == hijasEnviadas) {
			Inspeccion inspeccionPadre = new Inspeccion(idInspeccionPadre);
			eliminarInspeccion(inspeccionPadre);
			borrarInspeccion(inspeccionPadre);
			List<Inspeccion> listaZonales = inspeccionDAO.getListaInspecciones(new Inspeccion(idInspeccionPadre));
			for (Inspeccion zonal : listaZonales) {
				guardarJson(array);
				eliminarInspeccion(zonal);
				
			}
		}
	}
	
	/**
	 * Filters the list passed in and returns that same list. Only photos associated to "Pregunta"
	 * (case-insensitive) are checked; all others stay. Removals are collected first and applied
	 * after the loop, because removing while iterating would throw
	 * ConcurrentModificationException.
	 */
	private List <Foto> validarFotos (List<Foto> listaFotos) {

		List<Foto> fotosBorrados = new ArrayList<Foto>();

		for (Foto foto: listaFotos) {
			if (foto.getAsociadaA().equalsIgnoreCase("Pregunta")) {				
				boolean mostrar = validarFoto(foto);
				if (!mostrar) {
					fotosBorrados.add(foto);
				}
				continue;				
			}
		}

		for (Foto fotoBorrada : fotosBorrados) {
			listaFotos.remove(fotoBorrada);
		}
		
		return listaFotos;
	}
	
	/**
	 * A photo is rejected if its question, its category or any ancestor category checked on the
	 * way up is hidden. It is kept when the question or the category lookup returns null. The
	 * climb stops at a null lookup or at the first ancestor whose own parent id is 0, and that
	 * ancestor's isMostrar is not read. For the chain C -> B -> A (A's parent 0), C and B are
	 * checked and A is not.
	 */
	private boolean validarFoto(Foto foto) {
		Pregunta pregunta = preguntaDAO.getPregunta(foto.getIdPregunta(), foto.getIdPreguntaSecuencial(), foto.getIdInspeccion());		
		if (pregunta != null) {			
			boolean estaMostrada = pregunta.mostrar();
			if (!estaMostrada) {
				return false;
			} else {
				Categoria categoriaPregunta = categoriaDAO.getCategoria(pregunta.getIdCategoria(),pregunta.getIdCategoriaSecuencial(),  foto.getIdInspeccion());
				if (categoriaPregunta != null) {
					estaMostrada = categoriaPregunta.isMostrar();
					if (estaMostrada) {
						 Categoria categoriaPadre = categoriaDAO.getCategoria(categoriaPregunta.getIdCategoriaPadre(), categoriaPregunta.getIdCategoriaPadreSecuencial() , foto.getIdInspeccion());
						 while (categoriaPadre != null && categoriaPadre.getIdCategoriaPadre() != 0) {
							 estaMostrada = categoriaPadre.isMostrar();
							 if (estaMostrada) {
								 categoriaPadre = categoriaDAO.getCategoria(categoriaPadre.getIdCategoriaPadre(), categoriaPadre.getIdCategoriaPadreSecuencial(), foto.getIdInspeccion());
							 } else {
								 return false;
							 }
						 }			
					} else {
						return false;
					}
				}				
			}
		}
		return true;
	}
	
	 /**
	  * Returns true only for 404 and 502; every other status returns false and leaves
	  * resultadoTransmision unchanged. On 200 with borrarFoto false, the photo is marked sent.
	  * With evaluarExito, the inspection is then either marked sent (enviarInspeccion) or removed
	  * locally along with its faltas, files and list entry.
	  */
	 private boolean transmitirImagenSinGUID(Foto foto, boolean evaluarExito, Token token, boolean borrarFoto, Inspeccion inspeccion, JSONArray jSONArray, boolean enviarInspeccion) throws Exception {
	    	DataSender dataSender = new DataSender(token ,activity);
	    	final JsonRespuesta	respuesta = dataSender.enviarImagen(foto,evaluarExito,activity,borrarFoto,false);
	    	final int statusCode = respuesta.getStatusCode();
			switch (statusCode) {
			case 200:
				if (!borrarFoto) {
					fotoDAO.setEnviada(foto, true);
					if (evaluarExito) {
						if (enviarInspeccion) {							
							inspeccionDAO.setEnviada(inspeccion.getId(), true);
							inspeccion.setEnviada(true);
						} else {
							inspeccionDAO.borrarInspeccion(inspeccion);
							listaInspecciones.remove(inspeccion);
							faltaDAO.borrarFalta(inspeccion);
							// A failure saving the JSON or deleting files is only printed, so the
							// list refresh below still happens.
							try {
								guardarJson(jSONArray);
								FileManager.borrarInspeccion(inspeccion.getId());
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Adapter notifications must run on the UI thread.
							activity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									adapter.notifyDataSetChanged();
									
								}
							});		
							return false;
						}
					}
				}
				return false;
			// A 404 is recorded as 500 in resultadoTransmision.
			case 404:
				resultadoTransmision = 500;
				return true;
			// A 502 suppresses the unsent-images notice and replaces the progress bar with the
			// retry dialog showing the server message.
			case 502:
				resultadoTransmision = 502;
				mostrarCartelImagenesSinTransmitir = false;
				activity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						dismissProgressBar(activity);
						crearDialogoErrorDgai(respuesta.getRespuesta(), inspeccion.getId(),inspeccion);  						
					}
				});	    								
				return true;
			}		
			return false;		 		
	    }
    
	/**
	 * The checkbox starts checked and is kept in a field for iniciarThreadSincronizacion to read.
	 * Cancel has no listener and only dismisses.
	 */
	public void crearDialogoSincronizacion(){
		  	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        	builder.setTitle(activity.getString(R.string.atencion));
        	builder.setMessage(activity.getString(R.string.deseaSincronizar));
        	checkBoxDescargarTickets = new CheckBox(activity);
        	checkBoxDescargarTickets.setText(R.string.descargarInspecciones);
        	checkBoxDescargarTickets.setChecked(true);
        	checkBoxDescargarTickets.setPadding(35, 15 , 35, 15);
        	builder.setView(checkBoxDescargarTickets);
        	DialogoListener dialogo = new DialogoListener(42,this);
        	builder.setNegativeButton(activity.getString(R.string.cancelar), null);
        	builder.setPositiveButton(activity.getString(R.string.aceptar), dialogo);
        	AlertDialog dialog = builder.create();
        	dialog.show();    
	}
	/**
	 * With a connection, finished tickets waiting to upload take precedence over downloading. A
	 * download only starts when the checkbox is ticked or on reconnection. Offline, a retry dialog
	 * is shown instead.
	 */
	public void iniciarThreadSincronizacion(boolean reConexion){
		if (HttpConnection.estaConectado(activity)) {
			if (!listaInspecciones.isEmpty() && tieneTicketsTerminados(true)) {
				threadServicios  = new IniciarServicioThread(this,4);
				threadServicios.execute();
			} else  if (checkBoxDescargarTickets.isChecked() || reConexion) {
				iniciarSincronizacion();
			}	
		} else {
			crearDialogoReintentarAccion(57, 0, 0, false, null, false, null, true,null);			
		} 
	}
	
	/**
	 * True when at least one ticket is counted.
	 */
	private boolean tieneTicketsTerminados(boolean soloTicketsTerminados) {
		int cantidadTicketsTerminados = inspeccionDAO.getCantidadTicketsTerminados(soloTicketsTerminados);
		if (cantidadTicketsTerminados > 0) {
			return true;
		} else {
			return false;
		}		
	}
	
	/**
	 * Checks connectivity before starting the worker; offline only shows a toast.
	 */
	public void iniciarThreadSolicitud() {  
		if (HttpConnection.estaConectado(activity)) {
    		threadServicios  = new IniciarServicioThread(this,1);
    		threadServicios.execute();
    	} else {
    		manager.crearToast(activity.getString(R.string.sinConexion),CustomToast.TipoMensaje.WARN);    		
    	}
    }
    
    /**
     * For the eight listed types (case-insensitive), the answer is returned unchanged; any other
     * type goes through Generales.evaluarCondicion. Any exception, including a null type, also
     * returns the input unchanged.
     */
    public String getValorPorDefault(String respuesta, TipoRespuesta tipoRespuestaObjeto) {
    	String tipoDeRespuesta= null;
		try {
			tipoDeRespuesta = tipoRespuestaObjeto.getTipoRespuesta();
			if (!tipoDeRespuesta.equalsIgnoreCase("Numero") &&
	        		!tipoDeRespuesta.equalsIgnoreCase("Selector") &&
	        		!tipoDeRespuesta.equalsIgnoreCase("Radio") && 
	        		!tipoDeRespuesta.equalsIgnoreCase("Multiple") &&
	        		!tipoDeRespuesta.equalsIgnoreCase("Booleano") &&
	        		!tipoDeRespuesta.equalsIgnoreCase("Parrafo") &&
	        		!tipoDeRespuesta.equalsIgnoreCase("Texto") &&
	        		!tipoDeRespuesta.equalsIgnoreCase("Decimal")) {
				respuesta = Generales.evaluarCondicion(respuesta);

			}
		} catch (Exception e) {
			
		}
		return respuesta;
    }
    
   /**
    * Runs off the UI thread, so every view change is posted with runOnUiThread. A 200 and a 401
    * both end the local session. A 403 shows the message and resyncs. A 500 shows a toast. Other
    * codes show nothing.
    */
   public void cerrarSesionWS () {
	   activity.runOnUiThread(new Runnable() {
			public void run() {
		    	try {
					checkearProgressBar(18, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	  

		final Token tokenServidor = AccountUtils.getToken(activity);
		try {
			DataSender dataSender = new DataSender (tokenServidor, activity);
			final JsonRespuesta respuesta = dataSender.cerrarSesion(); 
			int statusCode	=	respuesta.getStatusCode();
			switch (statusCode) {
			case 200:
				cerrarSesion();
				break;
			case 401 :
				cerrarSesion();
				break;
			case 403 :
				activity.runOnUiThread(new Runnable() {
					public void run() {
						manager.crearToast(respuesta.getRespuesta(),CustomToast.TipoMensaje.WARN);
						iniciarThreadSincronizacion(true);
					}
				});	 
				break;
			case 500:
				activity.runOnUiThread(new Runnable() {
					public void run() {
						manager.crearToast(respuesta.getRespuesta(),CustomToast.TipoMensaje.WARN);
					}
				});	
				break;	
			}	
		} catch (UnknownHostException e) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					manager.crearToast(activity.getString(R.string.sinConexion),CustomToast.TipoMensaje.WARN);
				}
			});
		} catch (ConnectTimeoutException e) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					manager.crearToast(activity.getString(R.string.sinConexion),CustomToast.TipoMensaje.WARN);
				}
			});
		} catch (TimeoutException e) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					manager.crearToast(activity.getString(R.string.sinConexion),CustomToast.TipoMensaje.WARN);
				}
			});
		} catch (SocketException e) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					manager.crearToast(activity.getString(R.string.sinConexion),CustomToast.TipoMensaje.WARN);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					manager.crearToast(activity.getString(R.string.noSePudoCerrarSesion),CustomToast.TipoMensaje.ERROR);
				}
			});
		}
		// Runs after every branch, so the progress bar opened with id 18 is always closed.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				actualizarDatosProgressBar(0, true, null, 18,null);
			}
		});	    	
  }
   
    /**
     * Runs off the UI thread. A tipoDeTicket of -1 skips the request.
     */
    public void iniciarSolicitud (final int tipoDeTicket){	    	
    	activity.runOnUiThread(new Runnable() {
			public void run() {
				try {
					checkearProgressBar(5, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});	    		
    	final Token tokenServidor = AccountUtils.getToken(activity);
    	// Unchecked here so a later sync started with reConexion false does not download again
    	// unless the box is ticked.
    	checkBoxDescargarTickets.setChecked(false);
    	if (tipoDeTicket != -1) {
    		try {
    			Downloader downloader = new Downloader(logica,tokenServidor,activity,5,null,null,null);
    			final JsonRespuesta respuesta = downloader.solicitarTickets(tipoDeTicket);
    			String parsedResponse = "";
    			// An empty body leaves the message as "". A 401 then falls back to
    			// errorSolicitandoTickets.
    			if (!respuesta.getRespuesta().isEmpty()) {
    				parsedResponse = JsonParser.parsearJsonRespuesta(new JSONObject(respuesta.getRespuesta()));
    			}
    			final String response = parsedResponse;	    				
    			final int statusCode = respuesta.getStatusCode();
    			switch (statusCode) {
    			case 200:
    				iniciarThreadSincronizacion(true);
    				activity.runOnUiThread(new Runnable() {
    					public void run() {
    						manager.crearToast(response,CustomToast.TipoMensaje.OK);
    					}
    				});	   
    				break;
    			case 403:	
    				activity.runOnUiThread(new Runnable() {
    					public void run() {	
    						manager.crearToast(response,CustomToast.TipoMensaje.WARN);
    						iniciarThreadSincronizacion(true);
    					}
    				});	   			
    				break;
    			case 401:	
    				activity.runOnUiThread(new Runnable() {
    					public void run() {	
    						if (response.isEmpty()) {
    							String mensajeError = activity.getString(R.string.errorSolicitandoTickets);
    							accesoDenegado(mensajeError);
    						} else {
    							accesoDenegado(response);
    						}
    					}
    				});	   	
    				break;
    			case 500:
    				activity.runOnUiThread(new Runnable() {
    					public void run() {
    						manager.crearToast(response,CustomToast.TipoMensaje.ERROR);
    					}
    				});	   				
    				break;
    			}
    		} catch (UnknownHostException e) {
    			e.printStackTrace();
    			activity.runOnUiThread(new Runnable() {
					public void run() {	
    			crearDialogoReintentarAccion(18, 0, tipoDeTicket, false, null, false,null,false,null);
					}
    			});	   				
    		} catch (TimeoutException e) {
    			e.printStackTrace();
    			activity.runOnUiThread(new Runnable() {
					public void run() {	
    			crearDialogoReintentarAccion(18, 0, tipoDeTicket, false, null, false,null,false,null);
					}
    			});	   		
    		} catch (SocketException e) {
    			e.printStackTrace();
    			activity.runOnUiThread(new Runnable() {
					public void run() {
    			crearDialogoReintentarAccion(18, 0, tipoDeTicket, false, null, false,null,false,null);
					}
    			});	   		
    		} catch (ConnectTimeoutException e) {
    			e.printStackTrace();
    			activity.runOnUiThread(new Runnable() {
					public void run() {	
    			crearDialogoReintentarAccion(18, 0, tipoDeTicket, false, null, false,null,false,null);
					}
    			});	   				
    		} catch (Exception e) {
    			e.printStackTrace();
    			activity.runOnUiThread(new Runnable() {
					public void run() {	
                manager.crearToast(activity.getString(R.string.errorSolicitandoTickets),CustomToast.TipoMensaje.ERROR);
					}
    			});	   		
    		}
    		// Closes the progress bar opened with id 5, whatever the outcome of the request.
    		activity.runOnUiThread(new Runnable() {
    			public void run() {
        	    	actualizarDatosProgressBar(0, true, null, 5,null);
    			}
    		});	    	    		
    	}
    }
		
	public void iniciarSolicitarTickets (int tipoDeTickets) {
		threadServicios  = new IniciarServicioThread(this,5,tipoDeTickets);
		threadServicios.execute();
	}
	
	/**
	 * Offline, only a toast is shown and no worker is started.
	 */
	public void cerrarSesionService() {
		if (HttpConnection.estaConectado(activity)) {
			threadServicios = new IniciarServicioThread(this, 18);
			threadServicios.execute();
		} else {
			manager.crearToast(activity.getString(R.string.sinConexion), CustomToast.TipoMensaje.WARN);
		}
	}

	public void iniciarEnvioImagenes() {
		threadServicios  = new IniciarServicioThread(this,9);
		threadServicios.execute();
	}
	

}
