/*
 * Deletes one inspection through BandejaDeEntradaLogica.eliminarInspeccion away from the UI
 * thread. onPreExecute starts the zonal progress and onPostExecute dismisses it with true; the
 * ticket-creation task passes false instead.
 */
package gob.agc.threads;

import android.os.AsyncTask;

import gob.agc.bandejaDeEntrada.BandejaDeEntradaLogica;
import gob.agc.clases.Inspeccion;

public class EliminarInspeccionThread extends AsyncTask<Void, Void, Void>
{
	private Inspeccion inspeccion;
	private BandejaDeEntradaLogica logica;
	
	
	public EliminarInspeccionThread(Inspeccion inspeccion, BandejaDeEntradaLogica logica)
	{
		this.inspeccion = inspeccion;
		this.logica = logica;
	}

	@Override
	protected void onPreExecute()
	{
		logica.iniciarProgressZonal();
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		logica.eliminarInspeccion(inspeccion);
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		logica.dismissProgressZonal(true);
		super.onPostExecute(result);
	}
}
