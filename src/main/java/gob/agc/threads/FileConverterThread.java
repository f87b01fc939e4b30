/*
 * Holds an inspection id, file bytes, a directory, a report flag, a name and an AntecedenteDAO
 * passed to the constructor. Its pre- and post-execute hooks only call the AsyncTask base methods,
 * and doInBackground returns null at once, so executing it converts and stores nothing.
 */
package gob.agc.threads;

import android.os.AsyncTask;

import gob.agc.sql.AntecedenteDAO;

public class FileConverterThread extends AsyncTask<Void, Void, Void>
{
	private int idInspeccion;
	private byte[] archivo;
	private String mainDir;
	private boolean esInforme;
	private String nombre;
	private AntecedenteDAO antecedenteDAO;
	
	
	public FileConverterThread(int idInspeccion, byte[] archivo, String mainDir, boolean esInforme, String nombre, AntecedenteDAO antecedenteDAO)
	{
		this.idInspeccion = idInspeccion;
		this.archivo = archivo;
		this.mainDir = mainDir;
		this.esInforme = esInforme;
		this.nombre = nombre;
		this.antecedenteDAO = antecedenteDAO;
		
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		return null;
	}
}
