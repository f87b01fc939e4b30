/*
 * Holds a set of integer identifiers plus a manual flag that link a Falta to a rule entry, and is
 * stored in Falta's listaFaltaRegla. The constructor sets only idFaltaLiza and esManual; every
 * other field starts at 0 until its setter is called.
 */
package gob.agc.clases;

public class Falta_Regla {

    private int idFaltaPk, idFaltaRegla, idFaltaLiza;
    /**
     * Explicitly 0 here, which is also what idFaltaPk and idFaltaRegla default to when not set.
     */
    private int idPregunta = 0, idFaltaOriginal = 0;
    private boolean esManual;

    /**
     * The only constructor, so every instance must be given idFaltaLiza and esManual up front.
     */
    public Falta_Regla(int idFaltaLiza, boolean esManual) {
        this.idFaltaLiza = idFaltaLiza;
        this.esManual = esManual;
    }

    public int getIdPregunta() {
        return idPregunta;
    }

    public void setIdPregunta(int idPregunta) {
        this.idPregunta = idPregunta;
    }

    public int getIdFaltaOriginal() {
        return idFaltaOriginal;
    }

    public void setIdFaltaOriginal(int idFaltaOriginal) {
        this.idFaltaOriginal = idFaltaOriginal;
    }

    public int getIdFaltaLiza() {
        return idFaltaLiza;
    }

    public void setIdFaltaLiza(int idFaltaLiza) {
        this.idFaltaLiza = idFaltaLiza;
    }

    public boolean esManual() {
        return esManual;
    }

    public void setEsManual(boolean esManual) {
        this.esManual = esManual;
    }

    public int getIdFaltaPk() {
        return idFaltaPk;
    }

    public void setIdFaltaPk(int idFaltaPk) {
        this.idFaltaPk = idFaltaPk;
    }

    public int getIdFaltaRegla() {
        return idFaltaRegla;
    }

    public void setIdFaltaRegla(int idFaltaRegla) {
        this.idFaltaRegla = idFaltaRegla;
    }
}
