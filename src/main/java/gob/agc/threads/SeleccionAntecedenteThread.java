package gob.agc.threads;

import android.os.AsyncTask;

import gob.agc.antecedentes.AntecedenteLogica;
import gob.agc.clases.Antecedente;

/**
 * Loads the files of the selected antecedente in the background. The caller opens the progress
 * dialog before execute(), and it is closed here once loading ends.
 */
public class SeleccionAntecedenteThread extends AsyncTask<Void, Void, Boolean>
{
	private AntecedenteLogica logica;
	private Antecedente antecedente;
	private int index;
	
	public SeleccionAntecedenteThread(AntecedenteLogica logica, Antecedente antecedente, int index)
	{
		this.logica = logica;
		this.antecedente = antecedente;
		this.index = index;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		// The view changes inside are posted to the UI thread by the manager.
		logica.iniciarSeleccionAntecedente(antecedente, index);
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		logica.desbloquearPantalla();
		super.onPostExecute(result);
	}
}
