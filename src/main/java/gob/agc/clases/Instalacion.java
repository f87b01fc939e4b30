/*
 * Groups three lists of installation types (fixed installations, termicas and elevadores) with an
 * id. All three lists stay null until their setters are called, so callers must check for null
 * before iterating.
 */
package gob.agc.clases;

import java.util.List;

public class Instalacion {

	private List<InstalacionFija> listaInstalacionesFijas;
	private List<Termica> listaTermicas;
	private List<Elevador> listaElevadores;

	/**
	 * Exposed only as getId and setId. It defaults to 0 when never set.
	 */
	private int _id;

	public List<InstalacionFija> getListaInstalacionesFijas() {
		return listaInstalacionesFijas;
	}
	public void setListaInstalacionesFijas(
			List<InstalacionFija> listaInstalacionesFijas) {
		this.listaInstalacionesFijas = listaInstalacionesFijas;
	}
	public List<Termica> getListaTermicas() {
		return listaTermicas;
	}
	public void setListaTermicas(List<Termica> listaTermicas) {
		this.listaTermicas = listaTermicas;
	}
	public List<Elevador> getListaElevadores() {
		return listaElevadores;
	}
	public void setListaElevadores(List<Elevador> listaElevadores) {
		this.listaElevadores = listaElevadores;
	}


	public int getId() {
		return _id;
	}

	public void setId(int id) {
		this._id = id;
	}
	
	

}
