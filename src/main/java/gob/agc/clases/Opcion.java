package gob.agc.clases;

/**
 * One option of a question, or one selected value of an answer. respuesta tells whether the option
 * is chosen. Boolean questions use the ids Constantes.ID_OPCION_TRUE (1111, "Si") and
 * Constantes.ID_OPCION_FALSE (2222, "No").
 */
public class Opcion {

	private int id;
	private String descripcion;
	private boolean respuesta = false;

	/**
	 * Leaves descripcion null and respuesta false.
	 */
	public Opcion(int id) {
		this.id = id;
	}

	/**
	 * Leaves respuesta false.
	 */
	public Opcion(int id, String descripcion) {
		this.id = id;
		this.descripcion = descripcion;
	}

	/**
	 * Leaves descripcion null.
	 */
	public Opcion(int id, boolean respuesta) {
		this.id = id;
		this.respuesta = respuesta;
	}

	public Opcion(int id, String descripcion, boolean respuesta) {
		this.id = id;
		this.descripcion = descripcion;
		this.respuesta = respuesta;
	}

	public int getId() {
		return id;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public boolean isRespuesta() {
		return respuesta;
	}

	public void setRespuesta(boolean respuesta) {
		this.respuesta = respuesta;
	}

	/**
	 * Returns descripcion, the text a spinner of options shows.
	 */
	@Override
	public String toString() {
		return descripcion;
	}
}
