/*
 * Plain value object for one rule: a response value string paired with three integer ids. The
 * constructor sets every field, each setter replaces one field, and nothing is validated.
 */
package gob.agc.clases;

public class Regla {
	
	private String respuestaValor;
	private int idFalta;
	private int idAccion;
	private int idTipoActa;
	
	public Regla(String respuestaValor, int idFalta, int idAccion, int idTipoActa) {
		this.respuestaValor = respuestaValor;
		this.idFalta = idFalta;
		this.idAccion = idAccion;
		this.idTipoActa = idTipoActa;
	}
	
	public String getRespuestaValor() {
		return respuestaValor;
	}
	public void setRespuestaValor(String respuestaValor) {
		this.respuestaValor = respuestaValor;
	}
	public int getIdFalta() {
		return idFalta;
	}
	public void setIdFalta(int idFalta) {
		this.idFalta = idFalta;
	}
	public int getIdAccion() {
		return idAccion;
	}
	public void setIdAccion(int idAccion) {
		this.idAccion = idAccion;
	}

	/**
	 * This accessor pair reads and writes idTipoActa even though the method names drop the id
	 * prefix.
	 */
	public int getTipoActa() {
		return idTipoActa;
	}

	public void setTipoActa(int idTipoActa) {
		this.idTipoActa = idTipoActa;
	}

}
