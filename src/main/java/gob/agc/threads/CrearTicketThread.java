/*
 * Creates a ticket for an inspection id through BandejaDeEntradaLogica.crearTicketEnBase on a
 * background thread. The logic's zonal progress is started in onPreExecute and dismissed with
 * false in onPostExecute, whereas the deletion task passes true.
 */
package gob.agc.threads;

import android.os.AsyncTask;

import gob.agc.bandejaDeEntrada.BandejaDeEntradaLogica;

/**Clase creada para el thread de creación del ticket.
 * 
 *
 */
public class CrearTicketThread extends AsyncTask<Void, Void, Void>
{
	private int idInspeccion;
	private BandejaDeEntradaLogica logica;
	
	
	public CrearTicketThread(int idInspeccion, BandejaDeEntradaLogica logica)
	{
		this.idInspeccion = idInspeccion;
		this.logica = logica;
	}

	@Override
	protected void onPreExecute()
	{
		logica.iniciarProgressCrearZonal();
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		logica.crearTicketEnBase(idInspeccion);
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		logica.dismissProgressZonal(false);
		super.onPostExecute(result);
	}
}
