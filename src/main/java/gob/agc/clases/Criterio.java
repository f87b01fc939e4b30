/*
 * Holds a criterio string together with its error message msjError; the constructor sets both, the
 * setters replace them, and nothing checks either value.
 */
package gob.agc.clases;

public class Criterio {
	
	String criterio;
	String msjError;

	public Criterio(String criterio, String msjError) {
		super();
		this.criterio = criterio;
		this.msjError = msjError;
	}

	public String getCriterio() {
		return criterio;
	}
	public void setCriterio(String criterio) {
		this.criterio = criterio;
	}
	public String getMsjError() {
		return msjError;
	}
	public void setMsjError(String msjError) {
		this.msjError = msjError;
	}
	
	
}
