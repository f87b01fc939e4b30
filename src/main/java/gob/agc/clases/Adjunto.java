/*
 * Describes an attachment by title, name, description, URL, a PDF flag and a list of thumbnail
 * paths, with a plain getter and setter for each. The five-argument constructor keeps the initial
 * empty thumbnail list, while the six-argument one and the setter replace it.
 */
package gob.agc.clases;

import java.util.ArrayList;
import java.util.List;

public class Adjunto {

    /**
     * Fields are package-private, so any class in gob.agc.clases can read and write them directly
     * without the accessors.
     */
    String titulo;
    String nombre;
    String descripcion;
    String url;
    boolean esPdf;
    /**
     * Starts empty so that objects built with the five-argument constructor have a usable list; a
     * null passed to the other constructor or to the setter replaces it with null.
     */
    List<String> listaPathThumbnail = new ArrayList<>();

    public Adjunto(String titulo, String nombre, String descripcion, String url, boolean esPdf)
    {
        this.titulo = titulo;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.url = url;
        this.esPdf = esPdf;
    }

    public Adjunto(String titulo, String nombre, String descripcion, String url, boolean esPdf
            , List<String> listaPathsThumbnail)
    {
        this.titulo = titulo;
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.url = url;
        this.esPdf = esPdf;
        // Only the reference is stored, so later changes the caller makes to that list also show
        // through getListaPathThumbnail.
        this.listaPathThumbnail = listaPathsThumbnail;
    }

    public String getTitulo ()
    {
        return this.titulo;
    }

    public void setTitulo (String titulo)
    {
        this.titulo = titulo;
    }

    public String getNombre()
    {
        return this.nombre;
    }

    public void setNombre (String nombre)
    {
        this.nombre = nombre;
    }

    public String getDescripcion()
    {
        return this.descripcion;
    }

    public void setDescripcion (String descripcion)
    {
        this.descripcion = descripcion;
    }

    public String getUrl()
    {
        return this.url;
    }

    public void setUrl (String url)
    {
        this.url = url;
    }

    public boolean isEsPdf()
    {
        return this.esPdf;
    }

    public void setEsPdf (boolean esPdf)
    {
        this.esPdf = esPdf;
    }

    public List<String> getListaPathThumbnail() {
        return listaPathThumbnail;
    }

    public void setListaPathThumbnail (List<String> listaPathThumbnail){
        this.listaPathThumbnail = listaPathThumbnail;
    }
}
