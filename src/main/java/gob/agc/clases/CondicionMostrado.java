package gob.agc.clases;

import java.util.ArrayList;
import java.util.List;

/**
 * The condition that decides whether a question or a category is shown. condicion is the
 * expression as it comes from the server; CheckListLogica fills in its values and evaluates it.
 */
public class CondicionMostrado {

	private String condicion;
	private List<Integer> listaPreguntasRelacionadas = new ArrayList<Integer>();

	public CondicionMostrado(String condicion) {
		this.condicion = condicion;
	}

	public String getCondicion() {
		return condicion;
	}

	public void setListaPreguntasRelacionadas(List<Integer> listaPreguntasRelacionadas) {
		this.listaPreguntasRelacionadas = listaPreguntasRelacionadas;
	}
}
