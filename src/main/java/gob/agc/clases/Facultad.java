package gob.agc.clases;

/**
 * A faculty of the inspector attached to a ticket.
 */
public class Facultad {

	private int id;
	private String nombre;

	public Facultad(int id, String nombre) {
		this.id = id;
		this.nombre = nombre;
	}

	public int getId() {
		return id;
	}

	public String getNombre() {
		return nombre;
	}
}
