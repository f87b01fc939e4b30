/*
 * Groups the answers given for one category, keyed by category id and, for copies of a duplicated
 * category, by idSecuencial.
 */
package gob.agc.clases;

import java.util.ArrayList;
import java.util.List;

public class CategoriaRespuesta {

    private List<Respuesta> listaRespuestas;
    private int idCategoria;
    private String idSecuencial;


    public CategoriaRespuesta(int idCategoria) {
        this.listaRespuestas = new ArrayList<Respuesta>();
        this.idCategoria = idCategoria;
    }

    /**
     * The other constructors leave idSecuencial null, so callers comparing it must allow for that.
     */
    public CategoriaRespuesta(int idCategoria, String idSecuencial) {
        this.listaRespuestas = new ArrayList<Respuesta>();
        this.idCategoria = idCategoria;
        setIdSecuencial(idSecuencial);
    }

    /**
     * Stores the given list itself, so agregarRespuesta appends to the caller's list.
     */
    public CategoriaRespuesta(List<Respuesta> listaRespuestas,
                              int idCategoria) {
        this.listaRespuestas = listaRespuestas;
        this.idCategoria = idCategoria;
    }

    public List<Respuesta> getListaRespuestas() {
        return listaRespuestas;
    }

    public void setListaRespuestas(List<Respuesta> listaRespuestas) {
        this.listaRespuestas = listaRespuestas;
    }

    public int getIdCategoria() {
        return idCategoria;
    }

    public void setIdCategoria(int idCategoria) {
        this.idCategoria = idCategoria;
    }

    public void agregarRespuesta(Respuesta r) {
        this.listaRespuestas.add(r);
    }

    public String getIdSecuencial() {
        return idSecuencial;
    }

    public void setIdSecuencial(String idSecuencial) {
        this.idSecuencial = idSecuencial;
    }


}
