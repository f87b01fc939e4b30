/*
 * Keeps a checklist progress indicator on screen until another thread ends the wait.
 * doInBackground checks continuar every 500 ms. Once setContinuar(false) is called, the loop exits
 * and onPostExecute dismisses the progress on the UI thread.
 */
package gob.agc.threads;

import android.os.AsyncTask;

import gob.agc.pantallaCheckList.CheckListLogica;

public class EsperaCargaChecklist extends AsyncTask<Void, Void, Boolean> {

	private CheckListLogica checklistLogica=null;

	private boolean continuar =true;

	
	public EsperaCargaChecklist(CheckListLogica checklistLogica) {
		super();
		this.checklistLogica = checklistLogica;
	}



	public boolean isContinuar() {
		return continuar;
	}


	public void setContinuar(boolean continuar) {
		this.continuar = continuar;
	}


	@Override
	protected Boolean doInBackground(Void... params) {
		while (continuar) {
			
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		
		checklistLogica.dismissProgress();
		
		
		super.onPostExecute(result);
	}


	@Override
	protected void onPreExecute() {
		
		
		checklistLogica.iniciarProgress(true);
		super.onPreExecute();
	}


	public CheckListLogica getChecklistLogica() {
		return checklistLogica;
	}


	public void setChecklistLogica(CheckListLogica checklistLogica) {
		this.checklistLogica = checklistLogica;
	}
	
	
	
	
	
}
