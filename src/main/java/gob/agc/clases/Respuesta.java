/*
 * Mutable holder for one answer: the question id it belongs to, an optional answer id, a
 * description, an ordering string and a list of Opcion entries. Each constructor fills a different
 * subset of these fields, and the rest keep their defaults. Every field can be replaced later
 * through its setter.
 */
package gob.agc.clases;

import java.util.ArrayList;
import java.util.List;

public class Respuesta {

	/**
	 * Never set by a constructor, so it stays null until setOrdenMultiplicidad is called.
	 */
	private String ordenMultiplicidad;
	/**
	 * Stays 0 unless the three-argument constructor or setIdRespuesta assigns a value.
	 */
	private int idRespuesta = 0;
	private int idPregunta;
	private String descripcion;
	/**
	 * Starts as an empty list, so constructors that take no list still leave getOpcionesRespuestas
	 * non-null; the list-taking constructors and the setter store the caller's reference itself,
	 * so later changes to that list show up here.
	 */
	private List<Opcion> opcionesRespuesta = new ArrayList<Opcion>();
	
	public Respuesta() {
	}
	
	public Respuesta(int idRespuesta, int idPregunta, String descripcion){
		this.idRespuesta = idRespuesta;
		this.idPregunta=idPregunta;
		this.descripcion=descripcion;
	}
			
	public Respuesta(int idPregunta, String descripcion){
		this.idPregunta=idPregunta;
		this.descripcion=descripcion;
	}
	
	public Respuesta(int idPregunta,List<Opcion> opcionesRespuesta) {
		this.idPregunta=idPregunta;
		this.opcionesRespuesta= opcionesRespuesta; 
	}
	
	public Respuesta(int idPregunta,List<Opcion> opcionesRespuesta, String descripcion) {
		this.idPregunta=idPregunta;
		this.opcionesRespuesta= opcionesRespuesta; 
		this.descripcion= descripcion;
	}

	public String getOrdenMultiplicidad() {
		return ordenMultiplicidad;
	}

	public void setOrdenMultiplicidad(String ordenMultiplicidad) {
		this.ordenMultiplicidad = ordenMultiplicidad;
	}

	public int getIdRespuesta() {
		return idRespuesta;
	}

	public void setIdRespuesta(int idRespuesta) {
		this.idRespuesta = idRespuesta;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public List<Opcion> getOpcionesRespuestas() {
		return opcionesRespuesta;
	}
	
	public void setOpcionesRespuesta(List<Opcion> opcionesRespuesta) {
		this.opcionesRespuesta = opcionesRespuesta;
	}

	public int getIdPregunta() {
		return idPregunta;
	}

	public void setIdPregunta(int idPregunta) {
		this.idPregunta = idPregunta;
	}
	
}
