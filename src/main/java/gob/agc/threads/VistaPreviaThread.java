package gob.agc.threads;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ScrollView;

import gob.agc.pestaniasInspeccion.PestaniaInspeccionLogica;

/**Clase creada para armar la previsualización del checklist o de las actas y mostrarla en un dialog.
 * 
 *
 */
public class VistaPreviaThread extends AsyncTask<Void, Void, ScrollView>{

	PestaniaInspeccionLogica logica=null;
	Activity context=null;
	/**
	 * 1 previews the checklist and 2 the actas, as in getPrevisualizacion.
	 */
	private int tipoPrevisualizacion;
	
	@Override
	protected ScrollView doInBackground(Void... params) {
		// The preview reads the database on a worker thread; only the dialog needs the UI thread.
		return logica.getPrevisualizacion(tipoPrevisualizacion);
	}
	
	@Override
	protected void onPostExecute(ScrollView result) {
		// The progress started in onPreExecute is closed before the preview dialog opens.
		logica.getPantallaManager().dismissProgress();
		logica.crearDialogoPrevisualizar(result);
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPreExecute() {
		logica.getPantallaManager().iniciarProgress(0);
		super.onPreExecute();
	}
	
	/**Crea el THREAD inicializando la lógica, la activity actual y el tipo de previsualización.
	 * @param logica
	 * @param context
	 * @param tipoPrevisualizacion
	 */
	public VistaPreviaThread(PestaniaInspeccionLogica logica, Activity context, int tipoPrevisualizacion) {
		this.logica = logica;
		this.context = context;
		this.tipoPrevisualizacion = tipoPrevisualizacion;
	}
}
