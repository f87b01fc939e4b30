/*
 * Runs one service operation chosen by the accion code on a background thread, for either the
 * inbox logic or the attachments logic. Each constructor sets exactly one of logica and
 * logicaAntecedentes. In doInBackground only code 2 can run with the attachments logic; every
 * other code calls logica. Per-operation inputs such as the inspection, JSON array, photo list and
 * ticket log come from setters that must run before execute().
 */
package gob.agc.threads;

import android.os.AsyncTask;

import gob.agc.antecedentes.AntecedenteLogica;
import gob.agc.bandejaDeEntrada.BandejaDeEntradaLogica;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Link;
import gob.agc.clases.TicketLog;

import java.util.List;

import org.json.JSONArray;

/**Clase creada para el thread del iniciar servicio.
 * 
 *
 */
public class IniciarServicioThread extends AsyncTask<Void, Void, Boolean>
{
	private BandejaDeEntradaLogica logica;
	/**
	 * Stays -1 unless the three-argument constructor supplies a value. Only code 5 reads it, as
	 * the argument to iniciarSolicitud.
	 */
	private int solicitarTickets = -1;
	private Inspeccion inspeccion;
	private boolean esZonal;
	private int accion;
	private JSONArray jsonSalida;
	private boolean esBorrador;
	private boolean transmitirInspecciones;
	private boolean evaluarProgress;
	/**
	 * Selects the branch taken by code 13, and is also passed to checkearProgressBar when progress
	 * starts.
	 */
	private boolean actualizarTickets = false;
	private List<Link> listaArchivosDescarga;
	private List<Foto> listFotosSinEnviar;
	private TicketLog ticketLog;
	private AntecedenteLogica logicaAntecedentes;
	
	public IniciarServicioThread(AntecedenteLogica logica, int accion)
	{
		this.logicaAntecedentes = logica;
		this.accion = accion;
		evaluarProgress = true;
	}
	
	public IniciarServicioThread(BandejaDeEntradaLogica logica, int accion)
	{
		this.logica = logica;
		this.accion = accion;
		evaluarProgress = true;
	}

	public IniciarServicioThread(BandejaDeEntradaLogica logica, int accion, int solicitarTickets)
	{
		this.logica = logica;
		this.accion = accion;
		this.solicitarTickets = solicitarTickets;
		evaluarProgress = true;
	}
	public TicketLog getTicketLog()
	{
		return ticketLog;
	}

	public void setTicketLog(TicketLog ticketLog)
	{
		this.ticketLog = ticketLog;
	}
	
	public List<Foto> getListFotosSinEnviar() {
		return listFotosSinEnviar;
	}

	public void setListFotosSinEnviar(List<Foto> listFotosSinEnviar) {
		this.listFotosSinEnviar = listFotosSinEnviar;
	}
	
	public List<Link> getListaArchivosDescarga() {
		return listaArchivosDescarga;
	}
	
	public void setListaArchivosDescarga(List<Link> listaArchivosDescarga) {
		this.listaArchivosDescarga = listaArchivosDescarga;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		// With the attachments constructor logica is null, so these codes close the download
		// progress through logicaAntecedentes instead. Unlike the set in onPreExecute, this set
		// leaves out 14.
		if(accion == 19 || accion == 13 || accion == 12 || accion == 9 || accion == 4 || accion == 10 || accion == 7 || accion == 8 || accion == 16 || accion == 17) 
		{
			if(logica != null)
			{
				logica.dismissProgressBar(accion, null);
			}
			else
			{
				logicaAntecedentes.dismissProgressBarDescarga();
			}
		}
		else if(accion == 2) 
		{
			if(logicaAntecedentes != null)
			{
				logicaAntecedentes.finalizarDescarga();
			}
		}
		
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute()
	{
		//Si es antecedentes en descarga inicio el progreso del descargar.
		if(accion == 19 || accion == 13 || accion == 14 || accion == 12 || accion == 9 || accion == 4 || accion == 7 || accion == 10 
				|| accion == 8 || accion == 16 || accion == 17)
		{
			try
			{
				// For these codes only the inbox logic starts progress. Any exception is printed
				// and execution continues.
				if(logica != null)
				{
					logica.checkearProgressBar(accion, actualizarTickets);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else if(accion == 2)
		{
			if(logicaAntecedentes!= null)
			{
				logicaAntecedentes.iniciarProgressBar();
			}				
		}
		super.onPreExecute();
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		switch(accion)
		{
		case 1:
			logica.iniciarServicio();
			break;
		case 2:
			// Code 2 is the only case that picks its target by which logic was supplied: the inbox
			// logic downloads the records, while the attachments logic downloads the links set
			// with setListaArchivosDescarga.
			if(logica!= null)
			{
				logica.descargarAntecedentes();
			}
			else
			{
				logicaAntecedentes.descargarAdjuntosService(listaArchivosDescarga);
			}				
			break;
		case 3:
			logica.iniciarServicioDescargaDateset();
			break;
		case 4:
			logica.transmitirInspecciones();
			break;
		case 5:
			logica.iniciarSolicitud(solicitarTickets);
			break;
		// Codes 7, 9, 10, 12 and 14 read the inspection set with setInspeccion, and codes 7 and 14
		// also read esZonal.
		case 7:
			logica.guardarBorradorWs(inspeccion.getId(), esZonal);
			break;
		case 8:
			logica.descargarAntecedentesJSON();
			break;
		case 9:
			logica.transmitirImagenes(inspeccion);
			break;
		case 10:
			logica.guardarBorradorZonalWs(inspeccion.getId());
			break;
		// Also uses the photo list and the JSON array given to their setters; code 14 likewise
		// reads the JSON array, along with esBorrador.
		case 12:
			logica.omitirArchivosInspeccionWs(inspeccion, listFotosSinEnviar, jsonSalida);
			break;
		case 13:
			if(actualizarTickets)
			{
				logica.evaluarBorradoTickets();
			}
			else
			{
				logica.iniciarDescargaNotificaciones();
			}
			break;
		case 14:
			logica.validarImagenes(esBorrador, esZonal, inspeccion, jsonSalida);
			break;
		case 16:
			logica.descargarDirectorObraJSON();
			break;
		case 17:
			logica.descargarInstalacionesJSON();
			break;
		case 18:
			logica.cerrarSesionWS();
			break;
		case 19:
			logica.transmitirArchivoLog(ticketLog);
			break;
		}
		// Codes without a case, such as 6, 11 and 15, do nothing. Every code returns true, so
		// onPostExecute cannot tell whether the operation failed.
		return true;
	}

	public int getSolicitarTickets()
	{
		return solicitarTickets;
	}

	public void setSolicitarTickets(int solicitarTickets)
	{
		this.solicitarTickets = solicitarTickets;
	}
	
	public void setInspeccion(Inspeccion inspeccion)
	{
		this.inspeccion = inspeccion;
	}

	public void setEsZonal(boolean esZonal)
	{
		this.esZonal = esZonal;
	}

	public boolean isActualizarTickets()
	{
		return actualizarTickets;
	}

	public void setActualizarTickets(boolean actualizarTickets)
	{
		this.actualizarTickets = actualizarTickets;
	}

	public JSONArray getJsonSalida()
	{
		return jsonSalida;
	}

	public void setJsonSalida(JSONArray jsonSalida)
	{
		this.jsonSalida = jsonSalida;
	}

	public boolean isEsBorrador()
	{
		return esBorrador;
	}

	public void setEsBorrador(boolean esBorrador)
	{
		this.esBorrador = esBorrador;
	}
	
	public void setTransmitirInspecciones(boolean transmitirInspecciones)
	{
		this.transmitirInspecciones = transmitirInspecciones;
	}
	
	public void setEvaluarProgress(boolean evaluarProgress)
	{
		this.evaluarProgress = evaluarProgress;
	}
}
