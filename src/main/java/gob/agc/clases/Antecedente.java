/*
 * Models a prior inspection record: a date, inspection type, motive, result, a report path, a list
 * of Archivo files, thumbnail paths and a descargaIntentada flag that is only stored and returned.
 * Constructors fill different subsets of these fields. Those that take a file list store the
 * caller's list, and the rest keep the initial empty one. The date, type and report-path getters
 * turn null into "", so tieneArchivos and tieneArchivosValidos can test the report path directly.
 * tieneArchivosValidos asks FileManager.tienePeso about the report and each file.
 * getSiguienteArchivo and getAnteriorArchivo walk a list passed in, not the stored one.
 */
package gob.agc.clases;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Antecedente {

    private int idAntecedente;
    private String fecha;
    private String tipoInspeccion;
    private String motivo;
    private String resultadoInspeccion;
    private String pathInforme;
    /**
     * Starts empty so agregarArchivoAntecedente works after the constructors that take no list; a
     * null list given to a constructor or setter makes tieneArchivos and tieneArchivosValidos
     * throw NullPointerException.
     */
    private List<Archivo> listaArchivoAntecedentes = new ArrayList<>();
    private boolean descargaIntentada;
    /**
     * Has no initial value, so it stays null unless the six-argument constructor or the setter
     * supplies a list.
     */
    private List<String> listaPathsThumbnail;

    public Antecedente(int idAntecedente, String fecha, String tipoInspeccion, String pathInforme, List<Archivo> listaArchivoAntecedentes
        , List<String> listaPathsThumbnail)
    {
        this.idAntecedente = idAntecedente;
        this.fecha = fecha;
        this.tipoInspeccion = tipoInspeccion;
        this.pathInforme = pathInforme;
        this.listaArchivoAntecedentes = listaArchivoAntecedentes;
        this.listaPathsThumbnail = listaPathsThumbnail;
    }

    public Antecedente(int idAntecedente, String fecha, String tipoInspeccion, List<Archivo> listaArchivoAntecedentes)
    {
        this.idAntecedente = idAntecedente;
        this.fecha = fecha;
        this.tipoInspeccion = tipoInspeccion;
        this.listaArchivoAntecedentes = listaArchivoAntecedentes;
    }

    public Antecedente(String fecha, String tipoInspeccion)
    {
        this.fecha = fecha;
        this.tipoInspeccion = tipoInspeccion;
    }

    public Antecedente(String fecha, String tipoInspeccion, List<Archivo> listaArchivoAntecedentes)
    {
        this.fecha = fecha;
        this.tipoInspeccion = tipoInspeccion;
        this.listaArchivoAntecedentes = listaArchivoAntecedentes;
    }

    public Antecedente(String fecha, String tipoInspeccion, List<Archivo> listaArchivoAntecedentes,
                       String pathInforme)
    {
        this.fecha = fecha;
        this.tipoInspeccion = tipoInspeccion;
        this.listaArchivoAntecedentes = listaArchivoAntecedentes;
        this.pathInforme = pathInforme;
    }

    public List<String> getListaPathsThumbnail() {
        return listaPathsThumbnail;
    }

    public void setListaPathsThumbnail(List<String> listaPathsThumbnail) {
        this.listaPathsThumbnail = listaPathsThumbnail;
    }

    public String getFecha()
    {
        // Returns "" rather than null so callers can display or compare the date directly.
        return this.fecha == null ? "" : this.fecha;
    }

    public void setFecha(String fecha)
    {
        this.fecha = fecha;
    }

    public String getTipoInspeccion()
    {
        return this.tipoInspeccion == null ? "" : this.tipoInspeccion;
    }

    public void setTipoInspeccion(String tipoInspeccion)
    {
        this.tipoInspeccion = tipoInspeccion;
    }

    public List<Archivo> getListaArchivoAntecedentes()
    {
        return this.listaArchivoAntecedentes;
    }

    public String getMotivo()
    {
        return this.motivo;
    }

    public void setMotivo(String motivo)
    {
        this.motivo = motivo;
    }

    public String getResultadoInspeccion()
    {
        return this.resultadoInspeccion;
    }

    public void setResultadoInspeccion(String resultadoInspeccion)
    {
        this.resultadoInspeccion = resultadoInspeccion;
    }

    public void setListaArchivoAntecedentes(List<Archivo> listaArchivoAntecedentes)
    {
        this.listaArchivoAntecedentes = listaArchivoAntecedentes;
    }

    /**
     * Appends to whatever list is stored, so when that list came from a caller, the caller's own
     * list grows too.
     */
    public void agregarArchivoAntecedente(Archivo archivo)
    {
        listaArchivoAntecedentes.add(archivo);
    }

    public String getPathInforme()
    {
        return this.pathInforme == null ? "" : this.pathInforme;
    }

    public void setPathInforme(String pathInforme)
    {
        this.pathInforme = pathInforme;
    }

    public int getIdAntecedente()
    {
        return this.idAntecedente;
    }

    public void setIdAntecedente(int idAntecedente)
    {
        this.idAntecedente = idAntecedente;
    }

    public boolean isDescargaIntentada() {
        return descargaIntentada;
    }

    public void setDescargaIntentada(boolean descargaIntentada) {
        this.descargaIntentada = descargaIntentada;
    }

    /**
     * Archivo defines no equals, so this finds the same object by identity; for the list [a, b,
     * c], passing b returns c, while passing c or an object not in the list returns null.
     */
    public Archivo getSiguienteArchivo(List<Archivo> list,Archivo archivo){

        for (int i=0;i<list.size();i++){
            if (list.get(i).equals(archivo)){
               if (i+1 < list.size())
               {
                   return list.get(i+1);
               }
            }
        }
        return null;
    }

    /**
     * Mirror of getSiguienteArchivo: for the list [a, b, c], passing b returns a, while passing a
     * or an object not in the list returns null.
     */
    public Archivo getAnteriorArchivo(List<Archivo> list,Archivo archivo){

        for (int i=0;i<list.size();i++){
            if (list.get(i).equals(archivo)){
                if (i-1 >= 0)
                {
                    return list.get(i-1);
                }
            }
        }
        return null;
    }

    public boolean tieneArchivos(){
        // getPathInforme never returns null, so the null test always passes. A path equal to the
        // text "null", in any case, counts as no report. Otherwise a non-empty path or any entry
        // in the file list is enough, without checking that the files exist.
        return (getPathInforme()!=null && !getPathInforme().equalsIgnoreCase("null") 
                && !getPathInforme().isEmpty()) || !getListaArchivoAntecedentes().isEmpty();
    }

    // Devuelve true si el informe o alguno de los archivos tiene peso
    public boolean tieneArchivosValidos(){
        // True only when the report path is not the text "null" and FileManager.tienePeso accepts
        // that file; an empty path is passed to it as new File("").
        boolean pesoCeroInforme = (getPathInforme() != null &&
                !getPathInforme().equalsIgnoreCase("null") &&
                FileManager.tienePeso(new File(getPathInforme())));

        // Attached files are checked only when the report fails the check, and the first file that
        // passes ends the method with true.
        if (!pesoCeroInforme){
            for (Archivo archivoAntecedente : getListaArchivoAntecedentes()){
                // Entries with neither path are skipped; otherwise a missing path becomes new
                // File(""), and pathOriginal and path are each tested on their own.
                if (archivoAntecedente.getPathOriginal() == null && archivoAntecedente.getPath() == null){
                    continue;
                }

                File fileTumbnail =
                        new File(archivoAntecedente.getPathOriginal() != null ? archivoAntecedente.getPathOriginal() : "");
                File fileOriginal =
                        new File(archivoAntecedente.getPath() != null ? archivoAntecedente.getPath() : "");

                if (FileManager.tienePeso(fileTumbnail) || FileManager.tienePeso(fileOriginal)){
                    return true;
                }
            }
        }

        // Reaching this line means either the report passed (true) or it failed and no file passed
        // (false).
        return pesoCeroInforme;
    }

}
