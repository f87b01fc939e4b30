/*
 * Fetches the number of background records for an inspection through Downloader and hands it to a
 * caller through a wait/notify handshake on the task's own monitor. setInspeccion must be called
 * before execute(), since both onPreExecute and doInBackground pass the inspection to
 * getCantidadAntecedentes.
 */
package gob.agc.threads;

import android.app.Activity;
import android.os.AsyncTask;

import gob.agc.bandejaDeEntrada.BandejaDeEntradaLogica;
import gob.agc.clases.Downloader;
import gob.agc.clases.Inspeccion;

public class GetCantidadAntecedentesThread extends AsyncTask<Void, Void, String>
{
	private Inspeccion inspeccion;
	private String cantidadTotal;
	private boolean notificado = false;
	BandejaDeEntradaLogica logica = null;
	Downloader downloader = null;
	Activity context = null;

	public void setInspeccion(Inspeccion inspeccion)
	{
		this.inspeccion = inspeccion;
	}

	/**
	 * This method and doInBackground are both synchronized. Once the background fetch holds the
	 * monitor, a caller blocks here until the fetch is done and doInBackground starts waiting. The
	 * caller then sleeps 500 ms, releases the wait and returns the count, or "" if interrupted.
	 */
	public synchronized String getCantidadTotal()
	{
		try
		{
			Thread.sleep(500);
			notificado = true;
			notify();
			return cantidadTotal;
		}
		catch(InterruptedException e)
		{
			return "";
		}
	}

	@Override
	public synchronized String doInBackground(Void... params)
	{
		try
		{
			cantidadTotal = downloader.getCantidadAntecedentes(inspeccion).getRespuesta();
			while(!notificado)
				wait();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return cantidadTotal;
	}

	@Override
	protected void onPreExecute()
	{
		try
		{
			downloader.getCantidadAntecedentes(inspeccion);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

		super.onPreExecute();
	}

	public GetCantidadAntecedentesThread(BandejaDeEntradaLogica logica, Activity context)
	{
		this.logica = logica;
		this.context = context;
		downloader = new Downloader(context);
	}
}
