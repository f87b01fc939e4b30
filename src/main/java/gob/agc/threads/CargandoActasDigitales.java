/*
 * Generates the digital records for one inspection on a background thread while the screen shows a
 * progress bar, then closes the screen. The constructor supplies the screen logic, key store,
 * password and alias. The inspection and the four DAOs come only through setters and must be set
 * before execute(), because doInBackground hands every field unchanged to
 * PantallaLogica.generarActasDigitales.
 */
package gob.agc.threads;

import android.os.AsyncTask;

import gob.agc.abstractas.PantallaLogica;
import gob.agc.clases.Inspeccion;
import gob.agc.sql.DatasetDAO;
import gob.agc.sql.FaltaDAO;
import gob.agc.sql.FotoDAO;
import gob.agc.sql.InspeccionDAO;

import java.security.KeyStore;

public class CargandoActasDigitales extends AsyncTask<Void, Void, Boolean> {

	
	private PantallaLogica logica =null;
	private Inspeccion inspeccion=null;
	private KeyStore keyStore =null;
	private char[] password=null;
	private InspeccionDAO inspeccionDAO=null;
	private FaltaDAO faltaDAO=null;
	private FotoDAO fotoDAO = null;
	private DatasetDAO datasetDAO = null;
	private String alias=null;
	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the UI thread after generation. The result is always true, so the screen is
		// closed whenever generarActasDigitales returns without throwing.
		logica.dismissProgressBar();
		logica.finalizarPantalla();
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		logica.iniciarProgress();
		super.onPreExecute();
	}

	
	
	
	
	
	public CargandoActasDigitales(PantallaLogica logica, KeyStore keyStore, char[] password, String alias) {
		super();
		this.logica = logica;
		this.keyStore = keyStore;
		this.password = password;
		this.alias = alias;
	}





	public PantallaLogica getLogica() {
		return logica;
	}

	public void setLogica(PantallaLogica logica) {
		this.logica = logica;
	}

	public Inspeccion getInspeccion() {
		return inspeccion;
	}

	public KeyStore getKeyStore() {
		return keyStore;
	}

	public void setKeyStore(KeyStore keyStore) {
		this.keyStore = keyStore;
	}

	public char[] getPassword() {
		return password;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public void setInspeccion(Inspeccion inspeccion) {
		this.inspeccion = inspeccion;
	}
	
	

	public FaltaDAO getFaltaDAO() {
		return faltaDAO;
	}

	public InspeccionDAO getInspeccionDAO() {
		return inspeccionDAO;
	}

	public void setInspeccionDAO(InspeccionDAO inspeccionDAO) {
		this.inspeccionDAO = inspeccionDAO;
	}



	public void setFaltaDAO(FaltaDAO faltaDAO) {
		this.faltaDAO = faltaDAO;
	}



	public FotoDAO getFotoDAO() {
		return fotoDAO;
	}



	public void setFotoDAO(FotoDAO fotoDAO) {
		this.fotoDAO = fotoDAO;
	}



	public DatasetDAO getDatasetDAO() {
		return datasetDAO;
	}



	public void setDatasetDAO(DatasetDAO datasetDAO) {
		this.datasetDAO = datasetDAO;
	}



	@Override
	protected Boolean doInBackground(Void... params) {
		// Any field not set beforehand reaches generarActasDigitales as null, and the password
		// array is passed by reference rather than copied here.
		logica.generarActasDigitales(inspeccion,inspeccionDAO,faltaDAO,fotoDAO,datasetDAO,keyStore,password, alias);
		return true;
	}

}
