/*
 * Checked exception whose single fixed message reports a tipoRespuesta value that matches none of
 * the stored constants.
 */
package gob.agc.excepciones;

public class TipoRespuestaInvalidoException extends Exception {

    final static String mensajeErrorString = "El tipoRespuesta no se encuentra como constante, checkee el json y las constantes guardadas";

    public TipoRespuestaInvalidoException() {
        super(mensajeErrorString);
    }
}
