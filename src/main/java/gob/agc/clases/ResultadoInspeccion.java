package gob.agc.clases;

/**
 * One of the results an inspection can be closed with.
 */
public class ResultadoInspeccion {

	private int idResultadoInspeccion;
	private String descripcion;

	public ResultadoInspeccion(int idResultadoInspeccion, String descripcion) {
		this.idResultadoInspeccion = idResultadoInspeccion;
		this.descripcion = descripcion;
	}

	public int getIdResultadoInspeccion() {
		return idResultadoInspeccion;
	}

	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * Returns descripcion, the text the results spinner shows.
	 */
	@Override
	public String toString() {
		return descripcion;
	}
}
