/*
 * Wraps a String-to-String map. The field initializer and the no-arg constructor each create an
 * empty map, while the other constructor and the setter keep the passed map itself, which may be
 * null.
 */
package gob.agc.clases;

import java.util.HashMap;

public class Encabezado {

    private HashMap<String, String> datosEncabezado = new HashMap<String, String>();

    public Encabezado() {
        datosEncabezado = new HashMap();
    }

    public Encabezado(HashMap<String, String> datosEncabezado) {
        this.datosEncabezado = datosEncabezado;
    }

    public HashMap<String, String> getDatosEncabezado() {
        return datosEncabezado;
    }

    public void setDatosEncabezado(HashMap<String, String> datosEncabezado) {
        this.datosEncabezado = datosEncabezado;
    }

}
