/*
 * Data holder linking a question to a related one by numeric ids and sequential string ids. The
 * four-argument constructor sets the related id and both sequential ids and stores its int
 * argument as idPreguntaOriginal, so idPregunta and idCategoria stay 0. The two-argument
 * constructor sets only idPregunta and idSecuencial, leaving the other ints 0 and
 * idSecuencialRelacionada null.
 */
package gob.agc.pantallaCheckList;

public class PreguntaRelacionada {

	private int idPreguntaRelacionada;
	private int idCategoria;
	private int idPregunta;
	private int idPreguntaOriginal;
	private String idSecuencial;
	private String idSecuencialRelacionada;

	public PreguntaRelacionada(int idPr, String idSecuencial,
			String idSecuencialRelacionada, int idPregunta) {
		this.idPreguntaRelacionada = idPr;
		this.idSecuencial = idSecuencial;
		this.idSecuencialRelacionada = idSecuencialRelacionada;
		// The argument named idPregunta lands in idPreguntaOriginal, not in idPregunta.
		this.setIdPreguntaOriginal(idPregunta);
	}

	public int getIdPregunta() {
		return idPregunta;
	}

	public void setIdPregunta(int idPregunta) {
		this.idPregunta = idPregunta;
	}

	public PreguntaRelacionada(int idPregunta2, String ordenMultiplicidad) {
		this.idPregunta = idPregunta2;
		this.idSecuencial = ordenMultiplicidad;
	}

	public String getIdSecuencial() {
		return idSecuencial;
	}

	public void setIdSecuencial(String idSecuencial) {
		this.idSecuencial = idSecuencial;
	}

	public int getIdPreguntaRelacionada() {
		return idPreguntaRelacionada;
	}

	public void setIdPreguntaRelacionada(int idPreguntaRelacionada) {
		this.idPreguntaRelacionada = idPreguntaRelacionada;
	}

	public String getIdSecuencialRelacionada() {
		return idSecuencialRelacionada;
	}

	public void setIdSecuencialRelacionada(String idSecuencialRelacionada) {
		this.idSecuencialRelacionada = idSecuencialRelacionada;
	}

	public int getIdCategoria() {
		return idCategoria;
	}

	public void setIdCategoria(int idCategoria) {
		this.idCategoria = idCategoria;
	}

	public int getIdPreguntaOriginal() {
		return idPreguntaOriginal;
	}

	public void setIdPreguntaOriginal(int idPreguntaOriginal) {
		this.idPreguntaOriginal = idPreguntaOriginal;
	}

}
