package gob.agc.clases;

/**
 * An image of the ticket's address: ruta is the local file path, nombre its title.
 */
public class ImagenDireccion {

	private String ruta;
	private String nombre;

	public ImagenDireccion(String ruta, String nombre) {
		this.ruta = ruta;
		this.nombre = nombre;
	}

	public String getRuta() {
		return ruta;
	}

	public String getNombre() {
		return nombre;
	}
}
