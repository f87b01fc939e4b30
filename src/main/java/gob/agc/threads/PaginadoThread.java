package gob.agc.threads;

import android.app.Activity;
import android.os.AsyncTask;

import gob.agc.antecedentes.AntecedenteLogica;
import gob.agc.clases.Inspeccion;

/**
 * Asks the server for the next page of antecedentes of the inspection and refreshes the list
 * when it arrives.
 */
public class PaginadoThread extends AsyncTask<Void, Void, Boolean>
{
	private Inspeccion inspeccion;
	AntecedenteLogica logica = null;
	Activity context = null;

	public PaginadoThread(AntecedenteLogica logica, Activity context)
	{
		this.logica = logica;
		this.context = context;
	}

	public void setInspeccion(Inspeccion inspeccion)
	{
		this.inspeccion = inspeccion;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		// iniciarProgress posts the dialog to the UI thread, so it is shown before onPostExecute
		// closes it.
		logica.iniciarProgress();
		logica.descargarAntecedentes();
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		// The page parsed by descargarAntecedentes is saved before this runs, since both are
		// posted to the UI thread in that order.
		logica.refreshListView();
		logica.dismissProgressBar();
		super.onPostExecute(result);
	}
}
