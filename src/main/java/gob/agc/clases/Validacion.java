package gob.agc.clases;

import java.util.ArrayList;
import java.util.List;

/**
 * The validation criteria of a question. The getter hands out the list itself, so criteria the
 * callers add or remove there are part of this validation.
 */
public class Validacion {

	private List<Criterio> listaCriteriosEvaluacion = new ArrayList<Criterio>();

	public Validacion() {
	}

	public List<Criterio> getListaCriteriosEvaluacion() {
		return listaCriteriosEvaluacion;
	}

	public void addCriterio(Criterio criterio) {
		listaCriteriosEvaluacion.add(criterio);
	}
}
