package gob.agc.clases;

/**
 * An acta serie offered by the acta number autocomplete, read from a Dataset "Acta" value
 * "serie/iniciales": iniciales are the first digits of the numbers of that serie.
 */
public class Acta {

	private int serie;
	private int iniciales;

	public Acta(int serie, int iniciales) {
		this.serie = serie;
		this.iniciales = iniciales;
	}

	public int getSerie() {
		return serie;
	}

	/**
	 * Returns iniciales, the text the autocomplete shows and matches what is typed against.
	 */
	@Override
	public String toString() {
		return String.valueOf(iniciales);
	}
}
