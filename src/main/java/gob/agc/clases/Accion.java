package gob.agc.clases;

/**
 * An action allowed on a ticket, e.g. "DEVOLVER". The one-argument constructor leaves id at 0.
 */
public class Accion {

	private int id = 0;
	private String descripcion;

	public Accion(String descripcion) {
		this.descripcion = descripcion;
	}

	public Accion(int id, String descripcion) {
		this.id = id;
		this.descripcion = descripcion;
	}

	public String getDescripcion() {
		return descripcion;
	}
}
