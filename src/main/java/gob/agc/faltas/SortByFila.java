/*
 * Orders ActaDigitalClave items by ascending fila: fila 3 against fila 5 gives -2, so 3 sorts
 * first.
 */
package gob.agc.faltas;

import gob.agc.clases.ActaDigitalClave;

import java.util.Comparator;

class SortByFila implements Comparator<ActaDigitalClave> {

    @Override
    public int compare(ActaDigitalClave lhs, ActaDigitalClave rhs) {
        return lhs.getFila() - rhs.getFila();
    }
}
