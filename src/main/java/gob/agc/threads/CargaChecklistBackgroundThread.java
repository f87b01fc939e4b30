/*
 * Loads an inspection's checklist through InspeccionDAO on a background thread and publishes it
 * through static state shared by every instance. The loaded inspection is stored in the static
 * inspeccionCargada. When execution finishes, the static CheckListLogica registered with
 * setChecklistLogica, if there is one, receives it through finalizacionCargaChecklist.
 */
package gob.agc.threads;

import android.os.AsyncTask;

import gob.agc.clases.Inspeccion;
import gob.agc.pantallaCheckList.CheckListLogica;
import gob.agc.sql.InspeccionDAO;

public class CargaChecklistBackgroundThread extends AsyncTask<Void, Void, Boolean> {

	private Inspeccion inspeccion =null;
	
	
	private InspeccionDAO inspeccionDAO=null;
	
	
	/**
	 * Each run's doInBackground overwrites this, so the latest finished load wins. It stays
	 * readable through getInspeccionCargada even when no logic was registered.
	 */
	public static Inspeccion inspeccionCargada=null;
	
	private static CheckListLogica checklistLogica=null;
	
	
	
	public static Inspeccion getInspeccionCargada() {
		return inspeccionCargada;
	}


	public static void setInspeccionCargada(Inspeccion inspeccionCargada) {
		CargaChecklistBackgroundThread.inspeccionCargada = inspeccionCargada;
	}


	public CargaChecklistBackgroundThread(
			InspeccionDAO inspeccionDAO,Inspeccion inspeccion) {
		super();
		this.inspeccionDAO = inspeccionDAO;
		this.inspeccion = inspeccion;
	}


	@Override
	protected Boolean doInBackground(Void... params) {
		
		inspeccionCargada=inspeccionDAO.getInspeccionChecklist(this.inspeccion);
		
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		
		if (checklistLogica!=null){
			checklistLogica.finalizacionCargaChecklist(inspeccionCargada);
		}
		
		
		super.onPostExecute(result);
	}


	@Override
	protected void onPreExecute() {
		
		super.onPreExecute();
	}


	public static CheckListLogica getChecklistLogica() {
		return checklistLogica;
	}


	public static void setChecklistLogica(CheckListLogica checklistLogica) {
		CargaChecklistBackgroundThread.checklistLogica = checklistLogica;
	}
	
	
	
	
}
