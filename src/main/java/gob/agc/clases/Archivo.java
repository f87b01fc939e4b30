/*
 * Describes a file attached to a prior record: an id, a path, an optional original path, a
 * description, a title, a thumbnail list, a GUID, and flags for PDF and report. The twelve
 * constructors fill different subsets of fields. Fields they leave out keep their defaults: "" for
 * path, description and title, false for both flags, null for pathOriginal and GUID, and an empty
 * thumbnail list. Antecedente reads path and pathOriginal to decide whether a file has size, and
 * finds entries in lists by identity, since no equals is defined here. clone returns a shallow
 * copy.
 */
package gob.agc.clases;

import java.util.ArrayList;
import java.util.List;

public class Archivo implements Cloneable {

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    /**
     * No constructor sets this field, so it stays null until setGUID is called.
     */
    private String GUID;

    private int idArchivoAntecedente;
    /**
     * These "" defaults survive only when a constructor leaves the field out; a constructor that
     * takes the value stores a null argument as null.
     */
    private String path = "";
    private String descripcion = "";
    private String titulo = "";
    private boolean esPdf;
    private boolean esInforme = false;
    private String pathOriginal;
    /**
     * Starts empty; constructors that take a thumbnail list store the caller's list, which may be
     * null.
     */
    private List<String> listaThumbnails = new ArrayList<>();

    public Archivo(int idArchivoAntecedente, String path, String descripcion, String titulo, boolean esPdf)
    {
        this.idArchivoAntecedente = idArchivoAntecedente;
        this.path = path;
        this.descripcion = descripcion;
        this.titulo = titulo;
        this.esPdf = esPdf;
    }

    public Archivo(int idArchivoAntecedente, String path, String descripcion,
                   String titulo, boolean esPdf, boolean esInforme, List<String> listaThumbnails)
    {
        this.idArchivoAntecedente = idArchivoAntecedente;
        this.path = path;
        this.descripcion = descripcion;
        this.titulo = titulo;
        this.esPdf = esPdf;
        this.esInforme = esInforme;
        this.listaThumbnails = listaThumbnails;
    }

    public Archivo(int idArchivoAntecedente, String path, String pathOriginal,
                   String descripcion, String titulo, boolean esPdf, boolean esInforme)
    {
        this.idArchivoAntecedente = idArchivoAntecedente;
        this.path = path;
        this.pathOriginal = pathOriginal;
        this.descripcion = descripcion;
        this.titulo = titulo;
        this.esPdf = esPdf;
        this.esInforme = esInforme;
    }

    public Archivo(int idArchivoAntecedente, String path, String pathOriginal,
                   String descripcion, String titulo, boolean esPdf,
                   boolean esInforme, List<String> listaThumbnails)
    {
        this.idArchivoAntecedente = idArchivoAntecedente;
        this.path = path;
        this.pathOriginal = pathOriginal;
        this.descripcion = descripcion;
        this.titulo = titulo;
        this.esPdf = esPdf;
        this.esInforme = esInforme;
        this.listaThumbnails = listaThumbnails;
    }

    public Archivo(String path, String descripcion, String titulo)
    {
        this.path = path;
        this.descripcion = descripcion;
        this.titulo = titulo;
    }

    public Archivo(String path, String descripcion, String titulo, boolean esPdf)
    {
        this.path = path;
        this.descripcion = descripcion;
        this.titulo = titulo;
        this.esPdf = esPdf;
    }

    public Archivo(String path, String pathOriginal, String descripcion,
                   String titulo, boolean esPdf, boolean esInforme)
    {
        this.path = path;
        this.pathOriginal = pathOriginal;
        this.descripcion = descripcion;
        this.titulo = titulo;
        this.esPdf = esPdf;
        this.esInforme = esInforme;
    }

    public Archivo(String path, String descripcion,
                   String titulo, boolean esPdf, boolean esInforme, List<String> listaThumbnails)
    {
        this.path = path;
        this.descripcion = descripcion;
        this.titulo = titulo;
        this.esPdf = esPdf;
        this.esInforme = esInforme;
        this.listaThumbnails = listaThumbnails;
    }

    /**
     * Unlike the constructors that begin with three strings, here the first string goes to
     * pathOriginal and path stays ""; picking the wrong overload puts a value into the wrong
     * field.
     */
    public Archivo(String pathOriginal, String descripcion, String titulo, boolean esPdf,
                   boolean esInforme)
    {
        this.pathOriginal = pathOriginal;
        this.descripcion = descripcion;
        this.titulo = titulo;
        this.esPdf = esPdf;
        this.esInforme = esInforme;
    }

    /**
     * Only the title is set; path and description stay "" and pathOriginal stays null.
     */
    public Archivo(String titulo)
    {
        this.titulo = titulo;
    }

    public Archivo(String descripcion, String titulo)
    {
        this.descripcion = descripcion;
        this.titulo = titulo;
    }

    /**
     * Description comes before path here, the reverse of the other constructors; a call with two
     * strings and no boolean goes to the (descripcion, titulo) constructor instead.
     */
    public Archivo(String descripcion,String path, boolean esPdf){
        this.descripcion = descripcion;
        this.path = path;
        this.esPdf = esPdf;
    }

    public int getIdArchivoAntecedente()
    {
        return this.idArchivoAntecedente;
    }

    public void setIdArchivoAntecedente(int idArchivoAntecedente)
    {
        this.idArchivoAntecedente = idArchivoAntecedente;
    }

    public String getPath()
    {
        return this.path;
    }

    public String getPathOriginal() {
        return pathOriginal;
    }

    public void setPathOriginal(String pathOriginal) {
        this.pathOriginal = pathOriginal;
    }

    public List<String> getListaThumbnails() {
        return listaThumbnails;
    }

    public void setListaThumbnails(List<String> listaThumbnails) {
        this.listaThumbnails = listaThumbnails;
    }

    /**
     * isEsInforme and esInforme both return the same field.
     */
    public boolean isEsInforme() {
        return esInforme;
    }

    public boolean esInforme() {
        return this.esInforme;
    }

    public void setEsInforme(boolean esInforme) {
        this.esInforme = esInforme;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getDescripcion()
    {
        return this.descripcion;
    }

    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }

    public String getTitulo()
    {
        return this.titulo;
    }

    public void setTitulo(String titulo)
    {
        this.titulo = titulo;
    }

    public boolean esPdf()
    {
        return this.esPdf;
    }

    public void setEsPdf(boolean esPdf) {
        this.esPdf = esPdf;
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the thumbnail list and any change to
     * it through one object shows in the other. The class implements Cloneable, so the catch never
     * runs; if it did, null would be returned.
     */
    @Override
    public Object clone() {

        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return o;
    }
}
