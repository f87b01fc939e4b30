/*
 * Serializable value holding a key's id, name and wildcard; toString returns only nombreClave, so
 * any string conversion of the object, such as a list display, shows the name.
 */
package gob.agc.clases;

import java.io.Serializable;

public class ClaveDataset implements Serializable {
    private int idClave;
    private String nombreClave;
    private String wildcard;

    public int getIdClave() {
        return idClave;
    }

    public void setIdClave(int idClave) {
        this.idClave = idClave;
    }

    public String getNombreClave() {
        return nombreClave;
    }

    public void setNombreClave(String nombreClave) {
        this.nombreClave = nombreClave;
    }

    public String getWildcard() {
        return wildcard;
    }

    public void setWildcard(String wildcard) {
        this.wildcard = wildcard;
    }

    public ClaveDataset(int idClave, String nombreClave, String wildcard) {
        this.idClave = idClave;
        this.nombreClave = nombreClave;
        this.wildcard = wildcard;

    }

    /**
     * Leaves wildcard null.
     */
    public ClaveDataset(int idClave, String nombreClave) {
        this.idClave = idClave;
        this.nombreClave = nombreClave;
    }

    @Override
    public String toString() {
        return this.nombreClave;
    }
}
