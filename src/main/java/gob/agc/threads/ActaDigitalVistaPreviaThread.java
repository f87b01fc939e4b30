package gob.agc.threads;

import android.app.Activity;
import android.os.AsyncTask;

import gob.agc.faltas.FaltaLogica;

/**Clase creada para abrir el acta digital en un dialog para previsualizarla.
 * 
 *
 */
public class ActaDigitalVistaPreviaThread extends AsyncTask<Void, Void, Void>{

	String html;
	FaltaLogica logica=null;
	Activity context=null;
	
	@Override
	protected Void doInBackground(Void... params) {

		// Runs on a worker thread; the HTML is kept in a field so that onPostExecute can pass it
		// to the dialog on the UI thread.
		html=logica.getPrevisualizacionActaDigital();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		// The progress started in onPreExecute is closed before the preview dialog opens.
		logica.getPantallaManager().dismissProgress();	
		logica.crearDialogoPrevisualizacionActaDigital(html);
		super.onPostExecute(result);
	}
	
	@Override
	protected void onPreExecute() {
		logica.getPantallaManager().iniciarProgress(0);
		super.onPreExecute();
	}
	
	/**Crea el THREAD inicializando la lógica y la activity actual.
	 * @param logica
	 * @param context
	 */
	public ActaDigitalVistaPreviaThread(FaltaLogica logica,Activity context) {
		this.logica = logica;
		this.context=context;
		
	}
}
