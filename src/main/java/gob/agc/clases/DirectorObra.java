/*
 * Holds a DirectorObra record made of seven text fields and a list of DatosPorSector. Setters and
 * the full constructor store values exactly as given. Each text getter cleans on read, returning
 * empty text in place of null or the word "null" in any letter case, so callers can display
 * results without null checks. The list getter applies no such rule.
 */
package gob.agc.clases;

import java.util.List;

public class DirectorObra {

    /**
     * The text fields start empty under the no-argument constructor. The full constructor may
     * store null, which the getters then hide.
     */
    private String expedienteDGROC="";
    private String trata="";
    private String tipoObra="";
    private String destino="";
    private String metros="";
    private String doNombre="";
    private String doTelefono="";
    /**
     * Has no initial value, so it stays null after the no-argument constructor, and
     * getDatosPorSector returns it as is.
     */
    private List<DatosPorSector> datosPorSector;

    public DirectorObra(){
    }

    public DirectorObra(String expedienteDGROC, String trata, String tipoObra, String destino, String metros, String doNombre, String doTelefono, List<DatosPorSector> datosPorSector) {
        this.expedienteDGROC = expedienteDGROC;
        this.trata = trata;
        this.tipoObra = tipoObra;
        this.destino = destino;
        this.metros = metros;
        this.doNombre = doNombre;
        this.doTelefono = doTelefono;
        this.datosPorSector = datosPorSector;
    }

    public String getExpedienteDGROC() {
        // Example: a stored "NULL" or null yields "", while "120" yields "120". Every text getter
        // repeats this same test.
        return (expedienteDGROC!=null && !expedienteDGROC.equalsIgnoreCase("null"))?expedienteDGROC:"";
    }

    /**
     * Stores the value raw, with no normalising; cleaning happens only when the value is read
     * back.
     */
    public void setExpedienteDGROC(String expedienteDGROC) {
        this.expedienteDGROC = expedienteDGROC;
    }

    public String getTrata() {
        return (trata!=null && !trata.equalsIgnoreCase("null"))?trata:"";
    }

    public void setTrata(String trata) {
        this.trata = trata;
    }

    public String getTipoObra() {
        return (tipoObra!=null && !tipoObra.equalsIgnoreCase("null"))?tipoObra:"";
    }

    public void setTipoObra(String tipoObra) {
        this.tipoObra = tipoObra;
    }

    public String getDestino() {
        return (destino!=null && !destino.equalsIgnoreCase("null"))?destino:"";
    }

    public void setDestino(String destino) {
        this.destino = destino;
    }

    public String getMetros() {
        return (metros!=null && !metros.equalsIgnoreCase("null"))?metros:"";
    }

    public void setMetros(String metros) {
        this.metros = metros;
    }

    public String getDoNombre() {
        return (doNombre!=null && !doNombre.equalsIgnoreCase("null"))?doNombre:"";
    }

    public void setDoNombre(String doNombre) {
        this.doNombre = doNombre;
    }

    public String getDoTelefono() {
        return (doTelefono!=null && !doTelefono.equalsIgnoreCase("null"))?doTelefono:"";
    }

    public void setDoTelefono(String doTelefono) {
        this.doTelefono = doTelefono;
    }

    public List<DatosPorSector> getDatosPorSector() {
        return datosPorSector;
    }

    public void setDatosPorSector(List<DatosPorSector> datosPorSector) {
        this.datosPorSector = datosPorSector;
    }

}
