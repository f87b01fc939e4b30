/*
 * Holds one functional unit's descriptive data. Both constructors set all four text fields, and
 * nothing can change them afterwards because there are no setters.
 */
package gob.agc.clases;

/**
 * A functional unit of the inspected address. The four-argument constructor leaves id at 0.
 */
public class UnidadFuncional {

	/**
	 * Only the five-argument constructor sets id, and no getter shown here returns it.
	 */
	private int id = 0;
	private String descripcion;
	private String tipo;
	private String piso;
	private String depto;

	public UnidadFuncional(String descripcion, String tipo, String piso, String depto) {
		this.descripcion = descripcion;
		this.tipo = tipo;
		this.piso = piso;
		this.depto = depto;
	}

	public UnidadFuncional(int id, String descripcion, String tipo, String piso, String depto) {
		this.id = id;
		this.descripcion = descripcion;
		this.tipo = tipo;
		this.piso = piso;
		this.depto = depto;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public String getTipo() {
		return tipo;
	}

	public String getPiso() {
		return piso;
	}

	public String getDepto() {
		return depto;
	}
}
