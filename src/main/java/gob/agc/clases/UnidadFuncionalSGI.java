/*
 * Holds one functional unit's data from the registry. Values go in through a constructor and come
 * out unchanged through getters. With no setters, an instance never changes after it is built.
 */
package gob.agc.clases;

/**
 * Functional unit data of the address as the SGI registry has it. The seven-argument constructor
 * leaves id at 0.
 */
public class UnidadFuncionalSGI {

	/**
	 * Only the eight-argument constructor sets id, and no getter shown here exposes it.
	 */
	private int id = 0;
	private String idPropiedadHorizontal;
	private String nroPartidaHorizontal;
	private String datoUnidadFuncional;
	private String observaciones;
	private boolean esEntidadGubernamental;
	private String piso;
	private String depto;

	/**
	 * Sets every field except id, so both constructors share this one place for the assignments.
	 */
	public UnidadFuncionalSGI(String idPropiedadHorizontal, String nroPartidaHorizontal, String datoUnidadFuncional,
			String observaciones, boolean esEntidadGubernamental, String piso, String depto) {
		this.idPropiedadHorizontal = idPropiedadHorizontal;
		this.nroPartidaHorizontal = nroPartidaHorizontal;
		this.datoUnidadFuncional = datoUnidadFuncional;
		this.observaciones = observaciones;
		this.esEntidadGubernamental = esEntidadGubernamental;
		this.piso = piso;
		this.depto = depto;
	}

	public UnidadFuncionalSGI(int id, String idPropiedadHorizontal, String nroPartidaHorizontal, String datoUnidadFuncional,
			String observaciones, boolean esEntidadGubernamental, String piso, String depto) {
		// Java requires the delegating call to come first, so id is assigned after it. The call
		// leaves id at 0, so the value written next is the one that stays.
		this(idPropiedadHorizontal, nroPartidaHorizontal, datoUnidadFuncional, observaciones,
				esEntidadGubernamental, piso, depto);
		this.id = id;
	}

	public String getIdPropiedadHorizontal() {
		return idPropiedadHorizontal;
	}

	public String getNroPartidaHorizontal() {
		return nroPartidaHorizontal;
	}

	public String getDatoUnidadFuncional() {
		return datoUnidadFuncional;
	}

	public String getObservaciones() {
		return observaciones;
	}

	public boolean getEsEntidadGubernamental() {
		return esEntidadGubernamental;
	}

	public String getPiso() {
		return piso;
	}

	public String getDepto() {
		return depto;
	}
}
