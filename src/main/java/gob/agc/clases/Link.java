/*
 * Describes one downloadable item tied to an inspection id, with a display name, a url, a local
 * File and flags for mandatory download and esDomicilio. All six values are given to the single
 * constructor, and the setters then change one field at a time. The class is Serializable, so the
 * File field is written along with the rest.
 */
package gob.agc.clases;

import java.io.File;
import java.io.Serializable;

public class Link implements Serializable{
	private String nombre;
	private String url;
	private File archivo;
	private int idInspeccion;
	private boolean descargaObligatoria;
	private boolean esDomicilio;

	public String getUrl() {
		return url;
	}

	/**
	 * Writes the url field, the same one getUrl returns; there is no separate path field.
	 */
	public void setPath(String path) {
		this.url = path;
	}

	public File getArchivo(){ return this.archivo;}
	public void setArchivo(File link){ this.archivo=link;}

	public Link(String url, File archivo, int idInspeccion, String nombre, boolean descargaObligatoria, boolean esDomicilio) {
		this.url = url;
		this.archivo=archivo;
		this.idInspeccion=idInspeccion;
		this.descargaObligatoria=descargaObligatoria;
		this.esDomicilio=esDomicilio;
		// The name goes through setNombre rather than a direct assignment, so a subclass that
		// overrides that setter has its version run during construction.
		setNombre(nombre);
	}

	public int getIdInspeccion() {
		return idInspeccion;
	}

	public void setIdInspeccion(int idInspeccion) {
		this.idInspeccion = idInspeccion;
	}

	public String getNombre() {
		return  this.nombre;
	}

	public boolean esDescargaObligatoria() {
		return descargaObligatoria;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}


	public void setEsDescargaObligatoria(boolean descargaObligatoria) {
		this.descargaObligatoria = descargaObligatoria;
	}

	public boolean esDomicilio() {
		return esDomicilio;
	}

	public void setEsDomicilio(boolean esDomicilio) {
		this.esDomicilio = esDomicilio;
	}
}
