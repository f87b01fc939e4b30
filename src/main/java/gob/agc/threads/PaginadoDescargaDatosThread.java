package gob.agc.threads;

import android.app.Activity;
import android.os.AsyncTask;

import gob.agc.antecedentes.AntecedenteLogica;

/**
 * Downloads in the background the files of the antecedentes loaded by the paging, while a
 * progress dialog shows.
 */
public class PaginadoDescargaDatosThread extends AsyncTask<Void, Void, Boolean>
{
	AntecedenteLogica logica = null;
	Activity context = null;

	public PaginadoDescargaDatosThread(AntecedenteLogica logica, Activity context)
	{
		this.logica = logica;
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		// iniciarProgressFiles posts the dialog to the UI thread, so it is shown before
		// onPostExecute closes it.
		logica.iniciarProgressFiles();
		logica.descargarDatosPaginado();
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		logica.dismissProgressBar();
		super.onPostExecute(result);
	}
}
