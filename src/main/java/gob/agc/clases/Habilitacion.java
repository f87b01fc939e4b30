/*
 * Plain holder for a business name, a request number and a state, set by the constructor and
 * changeable by setters.
 */
package gob.agc.clases;

public class Habilitacion {

	/**
	 * The fields are package-private, so other classes in this package can read and write them
	 * without the accessors.
	 */
	String razonSocial;
	String nroSolicitud;
	String estado;
	public Habilitacion(String razonSocial,String nroSolicitud,String estado) {
		super();
		this.razonSocial=razonSocial;
		this.nroSolicitud=nroSolicitud;
		this.estado=estado;
	}
	public String getRazonSocial() {
		return razonSocial;
	}
	public void setRazonSocial(String razonSocial) {
		this.razonSocial = razonSocial;
	}
	public String getNroSolicitud() {
		return nroSolicitud;
	}
	public void setNroSolicitud(String nroSolicitud) {
		this.nroSolicitud = nroSolicitud;
	}
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	
	
}
