package gob.agc.clases;

/**
 * One row of a named dataset (calles, patentes, faltas, plantillas de acta...). The constructors
 * that take fewer values leave the rest as they start: nombre, valor, accion and wildcard null.
 */
public class Dataset {

	private int idDataset;
	private String nombre;
	private String valor;
	private String accion;
	private String wildcard;

	/**
	 * Only the id, for looking a dataset up by getIdDataset.
	 */
	public Dataset(int idDataset) {
		this.idDataset = idDataset;
	}

	public Dataset(int idDataset, String nombre, String valor) {
		this.idDataset = idDataset;
		this.nombre = nombre;
		this.valor = valor;
	}

	public Dataset(int idDataset, String nombre, String valor, String accion, String wildcard) {
		this.idDataset = idDataset;
		this.nombre = nombre;
		this.valor = valor;
		this.accion = accion;
		this.wildcard = wildcard;
	}

	public int getIdDataset() {
		return idDataset;
	}

	public String getNombre() {
		return nombre;
	}

	public String getValor() {
		return valor;
	}

	public String getAccion() {
		return accion;
	}

	public String getWildcard() {
		return wildcard;
	}

	/**
	 * Returns valor: the autocomplete adapters show and filter the datasets by this text.
	 */
	@Override
	public String toString() {
		return valor;
	}
}
