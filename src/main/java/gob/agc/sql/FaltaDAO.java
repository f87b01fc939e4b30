/*
 * Stores the Falta records of an inspection in SQLite through the inherited db handle and checks
 * them before they are sent. Each Falta row is linked to questions through Falta_Pregunta, to
 * rules through Falta_Regla, to key/value pairs through Falta_Clave_Digital, and to other Falta
 * rows through Falta_Agrupacion. Writers keep these side tables in step with the main row, and
 * readers rebuild a Falta from all of them. Booleans are stored as the text 'true' or 'false' and
 * read back with Boolean.parseBoolean, so any other text, or NULL, reads as false. Most queries
 * count a non-manual Falta only when a linked question has mostrar 'true', and they take manual
 * ones directly.
 */
package gob.agc.sql;

import android.content.Context;
import android.database.Cursor;

import gob.agc.clases.ActaDigitalClave;
import gob.agc.clases.DAO;
import gob.agc.clases.Falta;
import gob.agc.clases.Falta_Regla;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.JsonParser;
import gob.agc.clases.Pregunta;
import gob.agc.clases.Regla;
import gob.agc.clases.StringManager;
import gob.agc.clases.TipoActa;
import gob.agc.clases.TipoDocumento;
import gob.agc.pantallaCheckList.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * The db, statement and context fields used below are not declared here, so they come from DAO.
 * Every query builds its SQL by string concatenation, except the description, observation and HTML
 * values, which are passed as bind arguments.
 */
public class FaltaDAO extends DAO {

    /**
     * All database and resource access in this class goes through what DAO sets up from this
     * context.
     */
    public FaltaDAO(Context context) {
        super(context);
    }

    /**
     * Inserts the Falta, takes the highest _id as the id of the new row, writes that id back into
     * the object, and then stores its question and rule links under that id. It returns that id,
     * or 0 when the table turns out to be empty.
     */
    public int guardarFalta(Falta falta) {
        int retorno;
        // cargar always starts as 'true'. Java booleans become 'true' or 'false' through
        // concatenation. The description is trimmed, so a null description throws before anything
        // is written.
        db.execSQL("INSERT INTO Falta(idFalta,idInspeccion,accion,tipoActa,cargar,esAgregadaManual,descripcion,esDigital,esAgrupada) values(" +
                falta.getId() + "," + falta.getIdInspeccion() + "," + falta.getAccion() + "," + falta.getTipoActa().getTipoActa() + ",'true'" +
                ",'" + falta.isAgregadaManual() + "',?,'" + falta.isDigital() + "','" + falta.isAgrupada() + "'" +
                ")", new Object[]{falta.getDescripcionDeLaFalta().trim()});

        // Reads back the newest _id instead of using an insert-id call. This relies on the row
        // just inserted having the largest _id in Falta.
        Cursor c = db.rawQuery("SELECT _id from Falta order by _id DESC limit 1", null);
        retorno = 0;
        // Nos aseguramos de que existe al menos un registro
        if (c != null && c.moveToFirst()) {
            retorno = c.getInt(0);
        }
        // This has to run before the link inserts below, because they key each row on
        // falta.getId(). Otherwise they would use the idFalta value passed into the INSERT.
        falta.setId(retorno);
        c.close();

        // Questions are linked before rules. Each step skips links that already exist, so calling
        // this twice for the same id adds no duplicates.
        insertarFaltaPregunta(falta);
        insertarFaltaRegla(falta);
        return retorno;
    }

    /**
     * Replaces the Falta's key/value rows with the current contents of getListaClavesDigitales. A
     * non-digital Falta ends with no key rows at all, because the delete runs before the isDigital
     * check.
     */
    private void insertarClavesFaltaDigital(Falta falta) {
        String valor;
        try {
            // Clearing first makes the write a full replace, so keys removed from the map also
            // disappear from the table.
            deleteClavesFaltaDigital(falta);
            if (falta.isDigital()) {
                // Writes one row per map entry and binds the original entry value. A compiled
                // statement is made per entry, and its bindings are cleared after each insert.
                for (Map.Entry<String, String> entry : falta.getListaClavesDigitales().entrySet()) {
                    valor = entry.getValue().toString();
                    valor = valor.replace("'", "\\'");
                    statement = db.compileStatement("INSERT INTO Falta_Clave_Digital(idFalta,nombreDataset,valorRespuesta) values(?,?,?)");
                    statement.bindLong(1, falta.getId());
                    statement.bindString(2, entry.getKey().toString());
                    statement.bindString(3, entry.getValue().toString());
                    statement.executeInsert();
                    statement.clearBindings();
                }
            }

        } catch (Exception ex) {
            // Any exception is printed and swallowed, so the caller gets no sign that the write
            // stopped part way, after the delete had already run.
            ex.printStackTrace();
        }
    }

    /**
     * Removes every key row for the Falta's id, whatever its inspection, because
     * Falta_Clave_Digital is filtered only by idFalta.
     */
    private void deleteClavesFaltaDigital(Falta falta) {
        db.execSQL("DELETE FROM Falta_Clave_Digital WHERE idFalta=" + falta.getId());
    }

    /**
     * Links each related question id to the Falta and skips pairs already present. For example,
     * the list [4, 4, 9] produces two rows, because the second 4 finds the row just added.
     */
    public void insertarFaltaPregunta(Falta falta) {
        for (int idPregunta : falta.getListaPreguntasRelacionadas()) {
            if (!existeFaltaPregunta(falta, idPregunta))
                addFaltaPregunta(falta, idPregunta);
        }
    }

    /**
     * Sets the grouped flag on every Falta of one tipoActa in the inspection at once. Most readers
     * here then skip rows with esAgrupada 'true'.
     */
    public void setAgrupadasPorTipo(int tipoActa, boolean agrupado, Inspeccion inspeccion) {
        String sql = "UPDATE Falta set esAgrupada='" + agrupado + "' WHERE tipoActa=" + tipoActa + " AND idInspeccion=" + inspeccion.getId();
        db.execSQL(sql);
    }

    /**
     * Adds one Falta_Agrupacion row. borrarFalta reads this table back to find the grouping row
     * and to decide whether it still has members.
     */
    public void insertarFaltaAgrupacion(Falta falta, int idFaltaAgrupada) {
        String sql = "INSERT INTO Falta_Agrupacion (idFaltaDigital,idFaltaAgrupada) values(" + idFaltaAgrupada + ","
                + falta.getId() + ")";
        db.execSQL(sql);
    }

    /**
     * Removes every grouping row whose idFaltaAgrupada matches. Nothing else is deleted.
     */
    public void borarFaltaAgrupacion(int idFaltaOriginal) {
        String sql = "DELETE FROM Falta_Agrupacion WHERE idFaltaAgrupada=" + idFaltaOriginal;
        db.execSQL(sql);
    }

    /**
     * Inserts the link without checking for an existing one. Callers that need uniqueness check
     * with existeFaltaPregunta or existeFaltaPreguntaByTipo first.
     */
    public void addFaltaPregunta(Falta falta, int idPregunta) {
        String pre = "INSERT INTO Falta_Pregunta (idFalta,idPregunta,idInspeccion,tipoActa) values(" +
                +falta.getId() + "," + idPregunta + "," + falta.getIdInspeccion() + "," + falta.getTipoActa().getTipoActa() + ")";
        db.execSQL(pre);
    }

    /**
     * True when the rule's idFaltaLiza is linked in this inspection to the Falta whose _id is
     * given. count(*) yields exactly one row, so the loop reads a single value.
     */
    public boolean existeFaltaRegla(Falta_Regla regla, Inspeccion inspeccion, int falta) {
        boolean retorno;
        retorno = false;
        Cursor c = db.rawQuery("SELECT count(*) FROM  Falta_Regla fr join Falta f on fr.idFaltaPk=f._id WHERE fr.idFaltaLiza=" + regla.getIdFaltaLiza() + " AND fr.idInspeccion=" + inspeccion.getId() + " AND f._id=" + falta, null);
        while (c.moveToNext()) {
            retorno = c.getInt(0) != 0;
        }
        c.close();
        return retorno;
    }

    /**
     * Same test as the overload above, but it matches any Falta of the given tipoActa instead of
     * one specific _id.
     */
    public boolean existeFaltaRegla(Falta_Regla regla, Inspeccion inspeccion, TipoActa t) {
        boolean retorno;
        retorno = false;
        Cursor c = db.rawQuery("SELECT count(*) FROM  Falta_Regla fr join Falta f on fr.idFaltaPk=f._id WHERE fr.idFaltaLiza=" + regla.getIdFaltaLiza() + " AND fr.idInspeccion=" + inspeccion.getId() + " AND f.tipoActa = " + t.getTipoActa(), null);
        while (c.moveToNext()) {
            retorno = c.getInt(0) != 0;
        }
        c.close();
        return retorno;
    }

    /**
     * Exact-match check on inspection, tipoActa, Falta id and question. It is used to keep
     * insertarFaltaPregunta from adding duplicates.
     */
    private boolean existeFaltaPregunta(Falta falta, int idPregunta) {
        boolean retorno;
        retorno = false;
        Cursor c = db.rawQuery("SELECT count(*) FROM Falta_Pregunta WHERE idInspeccion=" + falta.getIdInspeccion() + " and tipoActa=" + falta.getTipoActa().getTipoActa() + " and idFalta=" + falta.getId() + " AND idPregunta=" + idPregunta, null);
        while (c.moveToNext()) {
            retorno = c.getInt(0) != 0;
        }
        c.close();
        return retorno;
    }

    /**
     * Unlike existeFaltaPregunta, this ignores the Falta id. It is true when any Falta of the same
     * type in the inspection is already linked to the question.
     */
    public boolean existeFaltaPreguntaByTipo(Falta falta, int idPregunta) {
        boolean retorno;
        retorno = false;
        Cursor c = db.rawQuery("SELECT count(*) FROM Falta_Pregunta WHERE idInspeccion=" + falta.getIdInspeccion() + " and tipoActa=" + falta.getTipoActa().getTipoActa() + " AND idPregunta=" + idPregunta, null);
        while (c.moveToNext()) {
            retorno = c.getInt(0) != 0;
        }
        c.close();
        return retorno;
    }

    /**
     * Removes the question's links for every Falta of this type in the inspection, not only for
     * the given Falta.
     */
    public void borrarFaltaPreguntaByTipo(Falta falta, int idPregunta) {
        String pre = "DELETE FROM Falta_Pregunta WHERE tipoActa=" + falta.getTipoActa().getTipoActa() +
                " AND idInspeccion=" + falta.getIdInspeccion() + " and idPregunta=" + idPregunta;
        db.execSQL(pre);
    }

    /**
     * tipoActa is the type the row has now, and it is used only to find the row. The values
     * written, including a new type, come from falta. The question links are then moved to the new
     * type, and the key rows are rewritten.
     */
    public void actualizarFalta(Falta falta, TipoActa tipoActa) {
        String pre = "";
        String observacion = "";
        // A null observation is stored as the empty string, and validarJustificaciones and
        // getPrimeraFaltaSinContestar test for exactly that value.
        if (falta.getObservacion() != null) {
            observacion = falta.getObservacion().trim();
        }
        // The WHERE clause matches the old type while SET writes the new one. This lets one call
        // both find the row and change its type.
        pre = "UPDATE Falta set tipoActa=" + falta.getTipoActa().getTipoActa() + ", numero=" + falta.getNumero() + ", serie=" + falta.getSerie() +
                ", observacion=?, cargar='" + falta.isCargar() + "', descripcion=?, esDigital='" + falta.isDigital() + "'" +
                " WHERE _id=" + falta.getId() + " AND idInspeccion=" + falta.getIdInspeccion() + " AND tipoActa=" + tipoActa.getTipoActa();
        // String.valueOf turns a null description into the text "null", so the column is never set
        // to NULL by this update.
        db.execSQL(pre, new Object[]{observacion, String.valueOf(falta.getDescripcionDeLaFalta())});
        // Has to use the same old type as the Falta update. Otherwise getListaFaltaPreguntas,
        // which filters by the Falta's current type, would stop finding these links.
        pre = "UPDATE Falta_Pregunta set tipoActa=" + falta.getTipoActa().getTipoActa() +
                " WHERE idFalta=" + falta.getId() + " AND idInspeccion=" + falta.getIdInspeccion() + " AND tipoActa=" + tipoActa.getTipoActa();
        db.execSQL(pre);

        // Runs last and always. It deletes the key rows and then writes them again only when the
        // Falta is digital.
        insertarClavesFaltaDigital(falta);
    }

    /**
     * Counts only rows with esAgrupada 'false'. count(*) always returns one row, so cantidad is 0
     * only when nothing matches.
     */
    public int getCantidadDeFaltas(Inspeccion inspeccion) {
        Cursor c = db.rawQuery("SELECT count(*) FROM Falta WHERE idInspeccion=" + inspeccion.getId() + " AND esAgrupada='false'", null);
        int cantidad = 0;
        while (c.moveToNext()) {
            cantidad = c.getInt(0);
        }
        c.close();
        return cantidad;
    }

    /**
     * digital is concatenated as 'true' or 'false', so it matches the text stored by guardarFalta
     * and setEsActaDigital.
     */
    public int getCantidadDeFaltas(Inspeccion inspeccion, boolean digital) {
        Cursor c = db.rawQuery("SELECT count(*) FROM Falta WHERE idInspeccion=" + inspeccion.getId() + " AND esDigital='" + digital + "' AND esAgrupada='false' ", null);
        int cantidad = 0;
        while (c.moveToNext()) {
            cantidad = c.getInt(0);
        }
        c.close();
        return cantidad;
    }

    /**
     * Builds the list in two passes, first automatic digital faltas and then manual digital faltas
     * with cargar 'true'. Each row is fully loaded through getFaltaFromCursor, which runs three
     * more queries per row.
     */
    public List<Falta> getFaltasDigitales(int idInspeccion) {
        List<Falta> listaFaltas = new ArrayList<Falta>();
        // The scalar subquery takes the mostrar value of one question linked to the Falta. If no
        // question is linked it yields NULL, NULL='true' is not true, and the row is left out.
        String sql = "SELECT * FROM Falta f  WHERE f.esDigital='true' AND f.idInspeccion=" + idInspeccion +
                " AND esAgregadaManual='false' AND esAgrupada='false' AND (select mostrar From Pregunta where idInspeccion = " +
                idInspeccion + " and idOriginal in (select idPregunta from Falta_Pregunta where idFalta = f._id and idInspeccion = " + idInspeccion +
                " ) and idInspeccion = " + idInspeccion + ")='true'";
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            Falta f = getFaltaFromCursor(c);
            listaFaltas.add(f);
        }
        c.close();


        // Manual faltas skip the visibility test but must have cargar 'true'. Automatic ones above
        // are kept whatever their cargar value.
        c = db.rawQuery("SELECT * FROM Falta WHERE esDigital='true' AND idInspeccion=" + idInspeccion + " AND  cargar='true' AND esAgregadaManual='true' AND esAgrupada='false' ", null);
        while (c.moveToNext()) {
            Falta f = getFaltaFromCursor(c);
            listaFaltas.add(f);
        }
        c.close();


        return listaFaltas;
    }

    /**
     * Same two passes as getFaltasDigitales, without the esDigital filter. Automatic rows come
     * first, then manual rows.
     */
    public List<Falta> getFaltas(int idInspeccion) {
        List<Falta> listaFaltas = new ArrayList<Falta>();
        String sql = "SELECT * FROM Falta f  WHERE f.idInspeccion=" + idInspeccion +
                " AND esAgregadaManual='false' AND esAgrupada='false' AND (select mostrar From Pregunta where idInspeccion = " +
                idInspeccion + " and idOriginal in (select idPregunta from Falta_Pregunta where idFalta = f._id and idInspeccion = " + idInspeccion +
                " ) and idInspeccion = " + idInspeccion + ")='true'";
        Cursor c = db.rawQuery(sql, null);
        while (c.moveToNext()) {
            Falta f = getFaltaFromCursor(c);
            listaFaltas.add(f);
        }
        c.close();


        c = db.rawQuery("SELECT * FROM Falta WHERE idInspeccion=" + idInspeccion + " AND  cargar='true' AND esAgregadaManual='true' AND esAgrupada='false'", null);
        while (c.moveToNext()) {
            Falta f = getFaltaFromCursor(c);
            listaFaltas.add(f);
        }
        c.close();


        return listaFaltas;
    }


    /**
     * Depends on the fixed column order of SELECT * on Falta, including index 46 for esAgrupada.
     * Adding or reordering columns in the table changes what each index reads.
     */
    private Falta getFaltaFromCursor(Cursor c) {
        Falta f = new Falta(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(4), new TipoActa(c.getInt(3)));
        f.setNumero(c.getInt(6));
        f.setSerie(c.getInt(7));
        f.setObservacion(c.getString(8));
        // parseBoolean is false for NULL and for any text other than "true" in any letter case. A
        // missing flag therefore reads as false.
        f.setCargar(Boolean.parseBoolean(c.getString(9)));
        f.setEsAgregadaManual(Boolean.parseBoolean(c.getString(10)));
        f.setDescripcionDeLaFalta(c.getString(11));
        f.setDigital(Boolean.parseBoolean(c.getString(13)));
        // The three list loaders below query by the id, inspection and type already on f, so they
        // must run after the constructor has filled those in.
        f.setListaPreguntasRelacionadas(getListaFaltaPreguntas(f));
        f.setListaFaltaRegla(getListaFaltaRegla(f));
        f.setListaClavesDigitales(getListaClaveDigital(f));
        // esAgrupada is read last, after the lists are loaded. Those loaders do not look at it.
        f.setEsAgrupada(Boolean.parseBoolean(c.getString(46)));
        return f;
    }

    /**
     * Builds a map from dataset name to answer. If one name appears in several rows, the row read
     * last wins.
     */
    private HashMap<String, String> getListaClaveDigital(Falta f) {
        Cursor c = db.rawQuery("SELECT nombreDataset,valorRespuesta FROM Falta_Clave_Digital WHERE idFalta=" + f.getId(), null);
        HashMap<String, String> listaClaves = new HashMap<String, String>();
        while (c.moveToNext()) {
            listaClaves.put(c.getString(0), c.getString(1));
        }
        c.close();
        return listaClaves;
    }

    /**
     * Returns the question ids linked to the Falta under its current inspection and type, in the
     * order SQLite returns them.
     */
    private List<Integer> getListaFaltaPreguntas(Falta falta) {
        List<Integer> listaPreguntas = new ArrayList<Integer>();
        Cursor c = db.rawQuery("SELECT idPregunta FROM Falta_Pregunta WHERE idFalta=" +
                falta.getId() + " AND idInspeccion=" + falta.getIdInspeccion() +
                " AND tipoActa=" + falta.getTipoActa().getTipoActa(), null);
        while (c.moveToNext()) {
            listaPreguntas.add(c.getInt(0));
        }
        c.close();
        return listaPreguntas;
    }

    /**
     * Column indexes match the select in getListaFaltasTransmision: 0 is idFaltaLiza, 1 is
     * idFaltaPk and 2 is esManual.
     */
    private Falta_Regla getFaltaReglaFromCursor(Cursor c) {
        Falta_Regla fr = new Falta_Regla(c.getInt(0), Boolean.parseBoolean(c.getString(2)));
        fr.setIdFaltaPk(c.getInt(1));
        return fr;
    }

    /**
     * Walks every rule row of the inspection, loads the Falta it points to, and decides per row
     * whether to keep it. Several rules can point to one Falta, so the Falta is added only once.
     * Rule rows whose Falta is missing or grouped are ignored.
     */
    public List<Falta> getListaFaltasTransmision(Inspeccion inspeccion, boolean cargar) {
        String sql = "select idFaltaLiza,idFaltaPk,esManual from Falta_Regla fr where fr.idInspeccion=" +
                inspeccion.getId();
        Cursor c = db.rawQuery(sql, null);
        List<Falta> listaFalta = new ArrayList<Falta>();
        while (c.moveToNext()) {
            boolean agregar = true;
            int idFalta = c.getInt(1);
            Falta_Regla fr = getFaltaReglaFromCursor(c);
            Falta f = getFalta(idFalta, inspeccion.getId());
            if (f != null && !f.isAgrupada()) {
                // The rule's manual flag overrides the stored esAgregadaManual. It decides below
                // whether the visibility test applies.
                f.setEsAgregadaManual(fr.esManual());

                // The parameter works against the flag. With cargar true, only faltas whose
                // isCargar is false are kept, and with cargar false only those whose isCargar is
                // true. For example, a Falta with isCargar true is dropped when cargar is true.
                if (cargar) {
                    if (f.isCargar()) {
                        agregar = false;
                    }
                } else {
                    if (!f.isCargar()) {
                        agregar = false;
                    }
                }
                if (agregar) {
                    // Only automatic faltas are checked against question visibility. Manual ones
                    // pass as soon as the cargar test passes.
                    if (!f.isAgregadaManual()) {
                        // Las faltas automáticas solo se agregan si su pregunta está visible.
                        if (!faltaVisible(inspeccion, idFalta)) {
                            agregar = false;
                        }
                    }
                }

                if (agregar) {
                    //Antes de agregarla la anexo si no existe.
                    if (!existeEnLista(listaFalta, f)) {
                        listaFalta.add(f);
                    }
                }
            }
        }
        c.close();
        return listaFalta;
    }

    /**
     * Linear scan by id, which returns on the first match. It is used to keep
     * getListaFaltasTransmision free of repeated faltas.
     */
    private boolean existeEnLista(List<Falta> listaFalta, Falta F) {
        boolean existe = false;
        for (Falta fFalta : listaFalta) {
            if (fFalta.getId() == F.getId()) {
                existe = true;
                break;
            }
        }
        return existe;
    }

    /**
     * Reads mostrar from one linked question. No linked question means no row, and the result is
     * then false.
     */
    private boolean faltaVisible(Inspeccion inspeccion, int idFalta) {
        String sql = "select mostrar From Pregunta where idInspeccion = " +
                inspeccion.getId() + " and idOriginal in (select idPregunta from Falta_Pregunta fp where fp.idFalta = " + idFalta +
                " and fp.idInspeccion = " + inspeccion.getId() + ")";
        Cursor c = db.rawQuery(sql, null);
        boolean mostrar = false;
        // Only the first returned row counts, so with several linked questions the answer depends
        // on which one SQLite returns first.
        if (c.moveToNext()) {
            mostrar = Boolean.parseBoolean(c.getString(0));
        }
        c.close();

        return mostrar;
    }

    /**
     * Linear membership test used by getListaFaltaRegla to avoid handing the same question to two
     * rules.
     */
    private boolean estaEnLista(List<Integer> lista, int id) {
        boolean retorno;
        retorno = false;
        for (int aux : lista) {
            if (aux == id) {
                retorno = true;
                break;
            }
        }

        return retorno;
    }

    /**
     * Loads the rule rows of the Falta. To each automatic rule it gives a question id that no
     * earlier rule in this call has received, so two automatic rules on one Falta get different
     * questions.
     */
    public List<Falta_Regla> getListaFaltaRegla(Falta f) {
        List<Integer> lista = new ArrayList<Integer>();
        String sql = "SELECT idFaltaLiza,esManual,idFaltaPk, _id FROM Falta_Regla WHERE idFaltaPk=" + f.getId()
                + " AND idInspeccion=" + f.getIdInspeccion();
        Cursor c = db.rawQuery(sql, null);
        List<Falta_Regla> listaFRegla = new ArrayList<Falta_Regla>();
        while (c.moveToNext()) {
            Falta_Regla fReg = new Falta_Regla(c.getInt(0), Boolean.parseBoolean(c.getString(1)));
            fReg.setIdFaltaPk(c.getInt(2));
            fReg.setIdFaltaRegla(c.getInt(3));
            listaFRegla.add(fReg);

            // Manual rules get no question. Worked example: with linked questions 5 then 7 and two
            // automatic rules, the first rule gets 5 and the second gets 7, and a third automatic
            // rule would get none.
            if (!fReg.esManual()) {
                // This question lookup filters only by Falta id, not by inspection or type, and it
                // has no ORDER BY, so which question comes first follows SQLite's row order.
                Cursor aux2 = db.rawQuery("SELECT idPregunta FROM Falta_Pregunta WHERE idFalta=" + c.getInt(2), null);
                while (aux2.moveToNext()) {
                    // lista is shared across all rules in this call. That shared list is what
                    // makes the assignment distinct.
                    if (!estaEnLista(lista, aux2.getInt(0))) {
                        fReg.setIdPregunta(aux2.getInt(0));
                        lista.add(aux2.getInt(0));
                        break;
                    }
                }
                aux2.close();
            }
        }
        c.close();
        return listaFRegla;
    }

    /**
     * Deletes the Falta with its keys, question links and rule links. It then detaches it from any
     * grouping row and, if that grouping row is left with no members, deletes it too by calling
     * itself.
     */
    public void borrarFalta(Falta f) {
        deleteClavesFaltaDigital(f);
        db.execSQL("DELETE FROM Falta WHERE _id=" + f.getId() + " and tipoActa=" + f.getTipoActa().getTipoActa() +
                " and idInspeccion=" + f.getIdInspeccion());
        db.execSQL("DELETE FROM Falta_Pregunta WHERE idFalta=" + f.getId() + " and tipoActa=" + f.getTipoActa().getTipoActa() +
                " and idInspeccion=" + f.getIdInspeccion());
        db.execSQL("DELETE FROM Falta_Regla WHERE idFaltaPk=" + f.getId() + " and idInspeccion=" + f.getIdInspeccion());

        // If several grouping rows reference this Falta, only the last one read is kept for the
        // follow-up below. 0 means none was found.
        Cursor c = db.rawQuery("SELECT idFaltaDigital FROM Falta_Agrupacion WHERE idFaltaAgrupada=" + f.getId(), null);
        int idFaltaDigital = 0;
        while (c.moveToNext()) {
            idFaltaDigital = c.getInt(0);
        }
        c.close();
        db.execSQL("DELETE FROM Falta_Agrupacion WHERE idFaltaAgrupada=" + f.getId());

        //Busco una falta digital con id=idFaltaDigital y, si el la encuentra, y ya no tiene más vinculada la borro.
        Cursor c2 = db.rawQuery("SELECT idFaltaDigital FROM Falta_Agrupacion WHERE idFaltaDigital=" + idFaltaDigital, null);
        // Set by any remaining Falta_Agrupacion row that still points to the same grouping row
        // after this Falta's rows were removed.
        boolean tieneFaltasVinculadas = false;
        while (c2.moveToNext()) {
            tieneFaltasVinculadas = true;
        }
        c2.close();
        // The recursive call uses a bare Falta with only id, inspection and type, which is all
        // borrarFalta reads. It stops when that Falta is not grouped under anything, because its
        // idFaltaDigital then stays 0.
        if (tieneFaltasVinculadas == false && idFaltaDigital != 0) {
            Falta fDigital = new Falta();
            fDigital.setId(idFaltaDigital);
            fDigital.setIdInspeccion(f.getIdInspeccion());
            fDigital.setTipoActa(f.getTipoActa());
            borrarFalta(fDigital);
        }
    }

    /**
     * Empties the four Falta tables for every inspection. Falta_Agrupacion is not part of this
     * call.
     */
    public void borrarTodo() {
        db.execSQL("DELETE FROM Falta");
        db.execSQL("DELETE FROM Falta_Pregunta");
        db.execSQL("DELETE FROM Falta_Regla");
        db.execSQL("DELETE FROM Falta_Clave_Digital");
    }

    /**
     * Two passes for one tipoActa. The first takes automatic faltas whose visible linked question
     * belongs to a Falta that also has a rule row. The second takes manual ones with cargar
     * 'true'.
     */
    public List<Falta> getListaFaltas(TipoActa tipoActa, Inspeccion i) {
        // The join with Falta_Regla means an automatic Falta without any rule row is never
        // returned here, even when its question is visible.
        String sql = "SELECT * FROM Falta f WHERE f.idInspeccion=" + i.getId() + " AND esAgregadaManual='false' AND esAgrupada='false' AND f" +
                ".tipoActa=" + tipoActa.getTipoActa() + " AND (select mostrar From Pregunta where idInspeccion=" + i.getId() +
                " and idOriginal in (select idPregunta from Falta_Pregunta fp " +
                "join Falta_Regla fr on fp.idFalta=fr.idFaltaPk where fp.idFalta=f._id and fp.idFalta=fr.idFaltaPk and fp.idInspeccion=" +
                i.getId() + " ) and idInspeccion=" + i.getId() + ")='true'";
        Cursor c = db.rawQuery(sql, null);
        List<Falta> listaPreDeterminadas = new ArrayList<Falta>();
        while (c.moveToNext()) {
            Falta falta = getFaltaFromCursor(c);
            listaPreDeterminadas.add(falta);
        }
        c.close();
        //Cargo las faltas ingresadas manualmente.
        c = db.rawQuery("SELECT * FROM Falta WHERE idInspeccion=" + i.getId() + " AND  cargar='true' AND esAgrupada='false' AND esAgregadaManual='true' AND tipoActa=" + tipoActa.getTipoActa(), null);
        while (c.moveToNext()) {
            Falta f = getFaltaFromCursor(c);
            listaPreDeterminadas.add(f);
        }
        c.close();
        return listaPreDeterminadas;
    }

    /**
     * Adds two counts for one type. The first counts non-grouped faltas with a visible question
     * under that type that also have a rule, with no manual filter. The second counts non-grouped
     * manual faltas of the type.
     */
    public int getCantidadDeFaltasContestadasPorTipo(TipoActa tipoActa, Inspeccion i) {
        Cursor c = db.rawQuery("SELECT count(*) FROM Falta f WHERE f.idInspeccion=" + i.getId() + " AND f" +
                ".tipoActa=" + tipoActa.getTipoActa() + " AND f.esAgrupada='false' AND (select mostrar From Pregunta " +
                "where idInspeccion=" + i.getId() + " and idOriginal in (select idPregunta from Falta_Pregunta fp " +
                "join Falta_Regla fr on fp.idFalta=fr.idFaltaPk  where fp.idFalta=f._id and fp.tipoActa=" + tipoActa.getTipoActa() +
                " and fp.idFalta=fr.idFaltaPk and fp.idInspeccion=" + i.getId() + " ))='true'", null);
        int cantidad = 0;
        while (c.moveToNext()) {
            cantidad = c.getInt(0);
        }
        c.close();
        // Adds the manual count without a cargar filter, so manual faltas are counted whether or
        // not they will be loaded.
        c = db.rawQuery("SELECT count(*) FROM Falta WHERE idInspeccion=" + i.getId() + " AND " +
                "tipoActa=" + tipoActa.getTipoActa() + " AND esAgregadaManual='true' AND esAgrupada='false'", null);
        while (c.moveToNext()) {
            cantidad = cantidad + c.getInt(0);
        }
        c.close();
        return cantidad;
    }

    /**
     * Like getCantidadDeFaltasContestadasPorTipo, but the first count here is limited to
     * esAgregadaManual 'false'.
     */
    public int getCantidadDeFaltasPorTipo(TipoActa tipoActa, Inspeccion i) {
        Cursor c = db.rawQuery("SELECT count(*) FROM Falta f WHERE f.idInspeccion=" + i.getId() + " AND" +
                " f.esAgrupada='false'  AND f.esAgregadaManual='false' AND f.tipoActa=" + tipoActa.getTipoActa() +
                " AND (select mostrar From Pregunta where idInspeccion=" + i.getId() +
                " and idOriginal in (select idPregunta from Falta_Pregunta fp " +
                "join Falta_Regla fr on fp.idFalta=fr.idFaltaPk  where fp.idFalta=f._id and fp.tipoActa=" + tipoActa.getTipoActa() +
                " and fp.idFalta=fr.idFaltaPk and fp.idInspeccion=" + i.getId() + " ))='true'", null);
        int cantidad = 0;
        while (c.moveToNext()) {
            cantidad = c.getInt(0);
        }
        c.close();

        c = db.rawQuery("SELECT count(*) FROM Falta WHERE idInspeccion=" + i.getId() + "" +
                " AND esAgrupada='false' AND" +
                " tipoActa=" + tipoActa.getTipoActa() + " AND esAgregadaManual='true' ", null);
        while (c.moveToNext()) {
            cantidad = cantidad + c.getInt(0);
        }
        c.close();
        return cantidad;
    }


    /**
     * Returns null when the Falta does not exist in that inspection. Callers such as
     * getListaFaltasTransmision check for it.
     */
    public Falta getFalta(int idFalta, int idInspeccion) {
        Falta falta = null;
        Cursor c = db.rawQuery("SELECT * From Falta WHERE _id=" + idFalta + " AND idInspeccion=" + idInspeccion, null);
        if (c.moveToNext()) {
            falta = getFaltaFromCursor(c);
            // Sets again what getFaltaFromCursor already filled in, with the id taken from the
            // argument.
            falta.setId(idFalta);
            falta.setNumero(c.getInt(6));
            falta.setSerie(c.getInt(7));
            falta.setTipoActa(new TipoActa(c.getInt(3)));
            falta.setEsAgregadaManual(Boolean.parseBoolean(c.getString(10)));
            falta.setDescripcionDeLaFalta(c.getString(11));
        }
        c.close();
        return falta;
    }

    /**
     * Removes all Falta data of one inspection.
     */
    public void borrarFalta(Inspeccion inspeccion) {
        // Has to run before the Falta rows are deleted, because it finds the key rows through the
        // Falta list of the inspection.
        borrarClavesDigitales(inspeccion);
        db.execSQL("DELETE FROM Falta WHERE idInspeccion=" + inspeccion.getId());
        db.execSQL("DELETE FROM Falta_Pregunta WHERE idInspeccion=" + inspeccion.getId());
        db.execSQL("DELETE FROM Falta_Regla WHERE idInspeccion=" + inspeccion.getId());
    }

    /**
     * Removes one question link of this specific Falta under its current type and inspection.
     */
    public void borrarFaltaPregunta(Falta f, int idPregunta) {
        String pre = "DELETE FROM Falta_Pregunta WHERE tipoActa=" + f.getTipoActa().getTipoActa() +
                " and idFalta=" + f.getId() + " AND idInspeccion=" + f.getIdInspeccion() + " and idPregunta=" + idPregunta;
        db.execSQL(pre);
    }

    /**
     * Goes through getListaFaltas(inspection), which returns only faltas with esAgrupada 'false',
     * so only their key rows are deleted here.
     */
    public void borrarClavesDigitales(Inspeccion inspeccion) {
        List<Falta> listaFaltas = getListaFaltas(inspeccion);
        for (Falta falta : listaFaltas) {
            deleteClavesFaltaDigital(falta);
        }
    }

    /**
     * Removes one rule link, picked by rule, inspection and Falta.
     */
    public void borrarFaltaReglaByIdFaltaLiza(int idRegla, int idInspeccion, int idFalta) {
        String pre = "DELETE FROM Falta_Regla WHERE idFaltaLiza=" + idRegla + " AND idInspeccion=" + idInspeccion + " AND idFaltaPk=" + idFalta;
        db.execSQL(pre);
    }

    /**
     * Removes every rule row of the inspection whose idFaltaOriginal matches, whatever Falta it is
     * attached to.
     */
    public void borrarFaltaReglaByIdFaltaOriginal(int idFalta, int idInspeccion) {
        String pre = "DELETE FROM Falta_Regla WHERE idFaltaOriginal=" + idFalta +
                " AND idInspeccion=" + idInspeccion;
        db.execSQL(pre);
    }

    /**
     * Removes the Falta's rule links and also all of its key rows.
     */
    public void borrarFaltaRegla(Falta f) {
        String pre = "DELETE FROM Falta_Regla WHERE idFaltaPk=" + f.getId() + " AND idInspeccion=" + f.getIdInspeccion();
        String pre2 = "DELETE FROM Falta_Clave_Digital WHERE idFalta=" + f.getId();
        db.execSQL(pre);
        db.execSQL(pre2);
    }

    /**
     * Removes a single rule row by its own _id, limited to the Falta's inspection.
     */
    public void borrarFaltaRegla(Falta f, int idFaltaRegla) {
        String pre = "DELETE FROM Falta_Regla WHERE _id=" + idFaltaRegla +
                " AND idInspeccion=" + f.getIdInspeccion();
        db.execSQL(pre);
    }

    /**
     * False as soon as a non-digital, non-grouped Falta that will be loaded (cargar 'true') and is
     * visible or manual lacks a numero or serie. An empty inspection passes.
     */
    public boolean validarNumeroActa(Inspeccion inspeccion) {
        boolean retorno;
        retorno = true;

        // "Missing" means 0 or NULL in either column. For example, numero 12 with serie 0 still
        // fails.
        String sql = "SELECT count(*) FROM Falta f WHERE f.esDigital='false' AND f.esAgrupada='false' and f.idInspeccion=" +
                inspeccion.getId() + " AND f.cargar='true' AND ((select mostrar From Pregunta  where idInspeccion = " +
                inspeccion.getId() + " and idOriginal in (select idPregunta from Falta_Pregunta where idFalta = f._id and idInspeccion = " +
                inspeccion.getId() + " ))='true' or f.esAgregadaManual='true')  AND " +
                "((f.numero=0 or f.numero is null) or (f.serie=0 or f.serie is null))";

        Cursor c = db.rawQuery(sql, null);
        int cantidad = 0;
        while (c.moveToNext()) {
            cantidad = c.getInt(0);
            if (cantidad != 0) {
                c.close();
                return false;
            }
        }
        c.close();
        // Repeats the check for manual faltas only, without the visibility subquery.
        sql = "SELECT count(*) FROM Falta f WHERE f.esDigital='false' AND f.esAgrupada='false' and f.idInspeccion=" + inspeccion
                .getId() + " AND f.cargar='true' AND f.esAgregadaManual='true' AND " +
                "((f.numero=0 or f.numero is null) or (f.serie=0 or f.serie is null))";

        c = db.rawQuery(sql, null);
        cantidad = 0;
        while (c.moveToNext()) {
            cantidad = c.getInt(0);
            if (cantidad != 0) {
                c.close();
                return false;
            }
        }
        c.close();
        return retorno;
    }

    /**
     * Counts the faltas of one type that count as answered. That means either not loaded (cargar
     * 'false') with a non-empty observation, or loaded with both numero and serie non-zero.
     */
    public int getCantidadActasContestadasPorTipo(TipoActa tipoActa, Inspeccion inspeccion) {
        // NULL in numero, serie or observacion makes those comparisons not true, so such a row is
        // not counted as answered.
        String sql = "SELECT count(*) FROM Falta f WHERE f.idInspeccion=" +
                inspeccion.getId() + " AND f.esAgrupada='false' AND ((select mostrar From Pregunta " +
                " where idInspeccion = " + inspeccion.getId() + " and idOriginal in (select idPregunta from Falta_Pregunta fp join Falta_Regla " +
                "fr on fp.idFalta=fr.idFaltaPk  where fp.idFalta=f._id and fp.idFalta=fr.idFaltaPk and fp.idInspeccion=" + inspeccion.getId() +
                " ))='true' or f.esAgregadaManual='true')  AND f.tipoActa=" + tipoActa.getTipoActa() +
                " AND ( (f.cargar='false' and ( f.observacion <> '')) or ((f.numero<>0) and (f.serie<>0)) ) ";

        Cursor c = db.rawQuery(sql, null);
        int cantidad = 0;
        while (c.moveToNext()) {
            cantidad = c.getInt(0);
        }
        c.close();
        return cantidad;
    }

    /**
     * Looks at one Falta. It returns false when the query yields a row whose first column is
     * non-zero, and true when no row matches.
     */
    public boolean validarNumeroActa(Falta falta, Inspeccion inspeccion) {
        boolean retorno;
        retorno = true;

        String sql = "SELECT * FROM Falta f  left join Pregunta p on f.idPregunta=p.idOriginal AND f" +
                ".idInspeccion=p.idInspeccion WHERE f.idInspeccion=" +
                inspeccion.getId() + " AND f._id=" + falta.getId() + " AND f.cargar='true' AND ((select mostrar From Pregunta " +
                " where idInspeccion = " + inspeccion.getId() + " and idOriginal in (select idPregunta from Falta_Pregunta fp join Falta_Regla " +
                "fr on fp.idFalta=fr.idFaltaPk  where fp.idFalta=f._id and fp.idFalta=fr.idFaltaPk and fp.idInspeccion=" + inspeccion.getId() +
                " ))='true' or f.esAgregadaManual='true') AND ((f.numero=0 or f.numero is null) or (f.serie=0 or f.serie is null)" +
                ")";

        Cursor c = db.rawQuery(sql, null);
        int cantidad = 0;
        if (c.moveToNext()) {
            cantidad = c.getInt(0);
            if (cantidad != 0) {
                c.close();
                return false;
            }
        }
        c.close();
        return retorno;
    }

    /**
     * True when the Falta has at least one question link under its current type and inspection.
     */
    public boolean tieneFaltaPregunta(Falta falta) {
        boolean retorno;
        retorno = false;
        Cursor c = db.rawQuery("SELECT count(*) FROM Falta_Pregunta WHERE tipoActa=" + falta.getTipoActa().getTipoActa() + " AND idFalta=" + falta
                .getId() + " and idInspeccion=" + falta.getIdInspeccion(), null);
        while (c.moveToNext()) {
            retorno = c.getInt(0) != 0;
        }
        c.close();
        return retorno;
    }

    /**
     * False when any non-grouped, non-digital Falta that is not loaded (cargar 'false') and is
     * visible or manual has an observation of exactly ''. A NULL observation does not match '='
     * and is not flagged.
     */
    public boolean validarJustificaciones(Inspeccion inspeccion) {
        boolean retorno;
        retorno = true;

        // The visibility subquery here also requires the question's esDigital to be 'false'.
        String sql = "SELECT count(*) FROM Falta f WHERE f.esDigital='false' AND esAgrupada='false' and f.idInspeccion=" + inspeccion
                .getId() + " AND f.cargar='false' AND ((select mostrar From Pregunta " +
                " where esDigital='false' and idInspeccion = " + inspeccion.getId() + " and idOriginal in (select idPregunta from Falta_Pregunta " +
                "where idFalta = f._id and idInspeccion = " + inspeccion.getId() +
                " ))='true' or f.esAgregadaManual='true')  AND f.observacion=''";

        Cursor c = db.rawQuery(sql, null);
        int cantidad = 0;
        while (c.moveToNext()) {
            cantidad = c.getInt(0);
            if (cantidad != 0) {
                c.close();
                return false;
            }
        }
        c.close();
        return retorno;
    }

    /**
     * Two steps. If any non-digital, non-grouped Falta of tipoActa 3 will be loaded, then at least
     * one non-grouped Falta of tipoActa 1 with cargar 'true' must exist. Without any tipoActa 3
     * row the result is true.
     */
    public boolean validarNumeroFaja(Inspeccion inspeccion) {
        boolean retorno;
        retorno = true;

        // count(*) returns one row, so the loop runs once and retorno turns false only when at
        // least one such row exists.
        String sql = "SELECT count(*) FROM falta WHERE esDigital='false' AND esAgrupada='false' and tipoActa=3 AND idInspeccion=" +
                inspeccion.getId() + " AND cargar='true'";

        Cursor c = db.rawQuery(sql, null);
        int cantidad = 0;
        while (c.moveToNext()) {
            cantidad = c.getInt(0);
            if (cantidad != 0) {
                retorno = false;
                break;
            }
        }
        c.close();

        // retorno is reset to true, so from here it depends only on the tipoActa 1 count.
        if (!retorno) {
            retorno = true;
            // This second query has no esDigital filter. Digital tipoActa 1 rows also satisfy it.
            sql = "SELECT count(*) FROM falta WHERE tipoActa=1 AND idInspeccion=" + inspeccion.getId() +
                    " AND cargar='true' AND esAgrupada='false'";

            c = db.rawQuery(sql, null);
            cantidad = 0;
            while (c.moveToNext()) {
                cantidad = c.getInt(0);
                if (cantidad == 0) {
                    retorno = false;
                    break;
                }
            }
            c.close();
        }

        return retorno;
    }

    /**
     * Lists the other faltas of a type, excluding the given one, that still lack numero or serie.
     * Automatic ones must have a visible question and a rule, and manual ones must have cargar
     * 'true'.
     */
    public List<Falta> getListaFaltasRestantes(TipoActa tipoActa, Inspeccion i, Falta falta) {
        List<Falta> listaFaltas = new ArrayList<Falta>();
        Cursor c = db.rawQuery("SELECT * FROM Falta f WHERE f.idInspeccion=" + i.getId() +
                " AND esAgregadaManual='false' AND esAgrupada='false' AND f._id<>" + falta.getId() +
                " AND f.tipoActa=" + tipoActa.getTipoActa() + " AND (select mostrar From Pregunta where idInspeccion=" +
                i.getId() +
                " and idOriginal in (select idPregunta from Falta_Pregunta fp join Falta_Regla fr on fp.idFalta=fr.idFaltaPk  where fp.idFalta=f._id and fp.idFalta=fr.idFaltaPk and fp.idInspeccion=" +
                i.getId() + " ) and idInspeccion=" + i.getId() +
                ")='true' AND ((f.numero=0 or f.numero is null) or (f.serie=0 or f.serie is null))", null);
        while (c.moveToNext()) {
            Falta f = getFaltaFromCursor(c);
            listaFaltas.add(f);
        }
        c.close();
        //Cargo las faltas ingresadas manualmente.
        c = db.rawQuery("SELECT * FROM Falta f WHERE f.idInspeccion=" + i.getId() +
                " AND  f.cargar='true' AND f.esAgrupada='false' AND f.esAgregadaManual='true' AND f._id<>" +
                falta.getId() + " AND f.tipoActa=" + tipoActa.getTipoActa() +
                " AND ((f.numero=0 or f.numero is null) or (f.serie=0 or f.serie is null))", null);
        while (c.moveToNext()) {
            Falta f = getFaltaFromCursor(c);
            listaFaltas.add(f);
        }
        c.close();
        return listaFaltas;
    }

    /**
     * Returns only question descriptions, one Pregunta per linked question found in the same
     * inspection. A link with no matching question is left out by the join.
     */
    public List<Pregunta> getPreguntasDeFalta(Falta falta) {
        List<Pregunta> listaPreguntas = new ArrayList<Pregunta>();
        Cursor c = db.rawQuery("select descripcion from Falta_Pregunta fp join Pregunta p on fp.idPregunta=p.idOriginal where fp.tipoActa=" +
                falta.getTipoActa().getTipoActa() + " and fp.idFalta=" + falta.getId() + " and p.idInspeccion=" +
                falta.getIdInspeccion() + " and fp.idInspeccion=" + falta.getIdInspeccion(), null);
        while (c.moveToNext()) {
            listaPreguntas.add(new Pregunta(c.getString(0)));
        }
        c.close();
        return listaPreguntas;
    }

    /**
     * Finds the answer still pending with the lowest idFalta. That is either a loaded Falta
     * without numero or serie, or an unloaded one with an empty observation. Returns null when all
     * are answered.
     */
    public Falta getPrimeraFaltaSinContestar(Inspeccion inspeccion) {
        String sql = "SELECT * FROM Falta f WHERE f.idInspeccion=" + inspeccion.getId() +
                " AND esAgrupada='false' AND ((select mostrar From Pregunta  where idInspeccion=" + inspeccion.getId() +
                " and idOriginal in (select idPregunta from Falta_Pregunta where idFalta=f._id and idInspeccion=" +
                inspeccion.getId() +
                " ))='true' or f.esAgregadaManual='true') AND ((f.cargar='true' AND ((f.numero=0 or f.numero is null) or (f.serie=0 or f.serie is null))) or (f.cargar='false' and f.observacion='' )) order by f.idFalta asc limit 1";
        Cursor c = db.rawQuery(sql, null);
        Falta falta = null;
        if (c.moveToNext()) {
            falta = getFaltaFromCursor(c);
        }
        c.close();
        return falta;
    }

    /**
     * soloCargar adds a cargar 'true' filter. Grouped rows never count.
     */
    public boolean tieneFaltaByTipo(Inspeccion inspeccion, int tipoActa, boolean soloCargar) {
        String filtro = soloCargar ? " AND cargar = 'true'" : "";
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM Falta WHERE tipoActa=" + tipoActa + " AND idInspeccion=" + inspeccion.getId() + " AND esAgrupada='false' " + filtro,
                null);
        boolean retorno = c.moveToNext() && c.getInt(0) > 0;
        c.close();
        return retorno;
    }

    /**
     * Writes only the esDigital flag. The key rows are left as they are.
     */
    public void setEsActaDigital(Falta falta) {
        db.execSQL("UPDATE Falta set esDigital='" + falta.isDigital() + "' WHERE _id=" + falta.getId() +
                " AND idInspeccion=" + falta.getIdInspeccion());
    }

    /**
     * Returns the first non-manual Falta of the type, or null. The object carries only the main
     * columns, without question, rule or key lists.
     */
    public Falta getFalta(Inspeccion inspeccion, int tipoActa) {
        Falta falta = null;
        Cursor c = db.rawQuery("SELECT * From Falta WHERE tipoActa=" + tipoActa + " AND idInspeccion=" + inspeccion.getId() +
                " AND esAgregadaManual='false'", null);
        if (c.moveToNext()) {
            falta = new Falta();
            falta.setId(c.getInt(0));
            falta.setNumero(c.getInt(6));
            falta.setSerie(c.getInt(7));
            falta.setTipoActa(new TipoActa(c.getInt(3)));
            falta.setEsAgregadaManual(Boolean.parseBoolean(c.getString(10)));
            falta.setDescripcionDeLaFalta(c.getString(11));
            falta.setIdInspeccion(inspeccion.getId());
        }
        c.close();
        return falta;
    }

    /**
     * Lightweight load for one type. The main columns are set directly, and only the rule list is
     * queried, so questions and keys stay unset.
     */
    public List<Falta> getListaFaltas(Inspeccion inspeccion, int tipoActa) {
        List<Falta> listaFaltas = new ArrayList<Falta>();
        Cursor c = db.rawQuery("SELECT * From Falta WHERE tipoActa=" + tipoActa + " AND idInspeccion=" +
                inspeccion.getId() + " AND esAgrupada='false'", null);
        while (c.moveToNext()) {
            Falta falta = new Falta();
            falta.setId(c.getInt(0));
            falta.setNumero(c.getInt(6));
            falta.setSerie(c.getInt(7));
            falta.setTipoActa(new TipoActa(c.getInt(3)));
            falta.setEsAgregadaManual(Boolean.parseBoolean(c.getString(10)));
            falta.setDescripcionDeLaFalta(c.getString(11));
            falta.setIdInspeccion(inspeccion.getId());
            falta.setListaFaltaRegla(getListaFaltaRegla(falta));
            listaFaltas.add(falta);
        }
        c.close();
        return listaFaltas;
    }

    /**
     * Same lightweight load as the overload above, for every non-grouped Falta of the inspection.
     */
    public List<Falta> getListaFaltas(Inspeccion inspeccion) {
        List<Falta> listaFaltas = new ArrayList<Falta>();
        Cursor c = db.rawQuery("SELECT * From Falta WHERE idInspeccion=" + inspeccion.getId() +
                " AND esAgrupada='false'", null);
        while (c.moveToNext()) {
            Falta falta = new Falta();
            falta.setId(c.getInt(0));
            falta.setNumero(c.getInt(6));
            falta.setSerie(c.getInt(7));
            falta.setTipoActa(new TipoActa(c.getInt(3)));
            falta.setEsAgregadaManual(Boolean.parseBoolean(c.getString(10)));
            falta.setDescripcionDeLaFalta(c.getString(11));
            falta.setIdInspeccion(inspeccion.getId());
            falta.setListaFaltaRegla(getListaFaltaRegla(falta));
            listaFaltas.add(falta);
        }
        c.close();
        return listaFaltas;
    }

    /**
     * Checks every rule row of the inspection for regla.getIdFalta() and loads each linked Falta
     * until one has the same tipoActa as the rule.
     */
    public boolean existeFaltaRegla(Inspeccion inspeccion, Regla regla) {
        Cursor c = db.rawQuery("select * from Falta_Regla fr where fr.idInspeccion=" + inspeccion.getId() +
                " and idFaltaLiza=" + regla.getIdFalta(), null);
        boolean retorno = false;
        while (c.moveToNext()) {
            // La columna 2 es la falta asociada a la regla
            if (getFalta(c.getInt(2), inspeccion.getId()).getTipoActa().getTipoActa() == regla.getTipoActa()) {
                retorno = true;
                break;
            }
        }
        c.close();
        return retorno;
    }

    /**
     * Counts non-grouped faltas of a type with a visible question that also have a rule and a link
     * under the same type, with no manual filter.
     */
    public int getCantidadDeFaltasAutomaticas(Inspeccion inspeccion, int tipo) {
        Cursor c = db.rawQuery("SELECT count(*) FROM Falta f WHERE f.idInspeccion=" + inspeccion.getId() +
                " AND esAgrupada='false' AND f.tipoActa=" + tipo +
                " AND (select mostrar From Pregunta where idInspeccion=" + inspeccion.getId() +
                " and idOriginal in (select idPregunta from Falta_Pregunta fp join Falta_Regla fr on fp.idFalta=fr.idFaltaPk where fp.idFalta=f._id and fp.tipoActa=" +
                tipo + " and fp.idFalta=fr.idFaltaPk and fp.idInspeccion=" + inspeccion.getId() + " ))='true'", null);
        int cantidad = 0;
        if (c.moveToNext()) {
            cantidad = c.getInt(0);
        }
        c.close();
        return cantidad;
    }

    /**
     * Check-then-insert, so one (inspection, Falta, idFaltaLiza) combination is stored only once.
     * esManual is stored as 'true' or 'false'.
     */
    public void addFaltaRegla(Falta falta, Falta_Regla regla) {
        Cursor c = db.rawQuery("SELECT count(*) FROM Falta_Regla WHERE idInspeccion=" + falta.getIdInspeccion() +
                " AND idFaltaPk=" + falta.getId() + " AND idFaltaLiza=" + regla.getIdFaltaLiza(), null);
        int cantidad = 0;
        if (c.moveToNext()) {
            cantidad = c.getInt(0);
        }
        c.close();
        if (cantidad == 0) {
            String pre = "INSERT INTO Falta_Regla (idFaltaPk,idFaltaLiza,idInspeccion,esManual,idFaltaOriginal) values(" +
                    falta.getId() + "," + regla.getIdFaltaLiza() + "," + falta.getIdInspeccion() + ",'" +
                    regla.esManual() + "'," + regla.getIdFaltaOriginal() + ")";
            db.execSQL(pre);
        }
    }

    /**
     * Stores every rule in the Falta's list under its current id, skipping those already linked.
     */
    public void insertarFaltaRegla(Falta falta) {
        for (Falta_Regla regla : falta.getListaFaltaRegla()) {
            addFaltaRegla(falta, regla);
        }
    }

    /**
     * Enforces the pairing between a document number and its type in both directions, for four
     * pairs of key names compared without case. An empty value for the current key passes. It
     * returns a message, or null when there is nothing to report.
     */
    private String validarDocumentoConTipo(List<ActaDigitalClave> listaValidaciones, ActaDigitalClave actaDigitalClave, String valor, Falta
            falta) {
        ActaDigitalClave actaDigitalClaveTipo = null;
        String valorTipo = null;
        // Number keys need their type key to be filled and not the literal "Tipo". For example,
        // number "30111222" with type "Tipo" fails.
        if (actaDigitalClave.getNombre().equalsIgnoreCase("infraccion.infractor.identidad.documento.nroDocumento")) {
            if (valor != null && !valor.isEmpty()) {
                actaDigitalClaveTipo = getActaDigitalClaveByNombre(listaValidaciones, "infraccion.infractor.identidad.documento.tipoDocumento");
                valorTipo = falta.getListaClavesDigitales().get(actaDigitalClaveTipo.getNombre());
                // The partner key must be in listaValidaciones, because its name is read from the
                // lookup result.
                if (valorTipo == null || valorTipo.isEmpty() || valorTipo.equalsIgnoreCase("Tipo"))
                    return context.getString(R.string.debeCargarDocumentoyTipo);
            }
        } else if (actaDigitalClave.getNombre().equalsIgnoreCase("atendidoPorObject.identidad.documento" +
                ".nroDocumento")) {
            if (valor != null && !valor.isEmpty()) {
                actaDigitalClaveTipo = getActaDigitalClaveByNombre(listaValidaciones, "atendidoPorObject.identidad.documento.tipoDocumento");
                valorTipo = falta.getListaClavesDigitales().get(actaDigitalClaveTipo.getNombre());
                if (valorTipo == null || valorTipo.isEmpty() || valorTipo.equalsIgnoreCase("Tipo"))
                    return context.getString(R.string.debeCargarDocumentoyTipo);
            }
        } else if (actaDigitalClave.getNombre().equalsIgnoreCase("testigos1Documento")) {
            if (valor != null && !valor.isEmpty()) {
                actaDigitalClaveTipo = getActaDigitalClaveByNombre(listaValidaciones, "testigos1TipoDocumento");
                valorTipo = falta.getListaClavesDigitales().get(actaDigitalClaveTipo.getNombre());
                if (valorTipo == null || valorTipo.isEmpty() || valorTipo.equalsIgnoreCase("Tipo"))
                    return context.getString(R.string.debeCargarDocumentoyTipo);
            }
        } else if (actaDigitalClave.getNombre().equalsIgnoreCase("testigos2Documento")) {
            if (valor != null && !valor.isEmpty()) {
                actaDigitalClaveTipo = getActaDigitalClaveByNombre(listaValidaciones, "testigos2TipoDocumento");
                valorTipo = falta.getListaClavesDigitales().get(actaDigitalClaveTipo.getNombre());
                if (valorTipo == null || valorTipo.isEmpty() || valorTipo.equalsIgnoreCase("Tipo"))
                    return context.getString(R.string.debeCargarDocumentoyTipo);
            }
        } else if (actaDigitalClave.getNombre().equalsIgnoreCase("infraccion.infractor.identidad.documento" +
                ".tipoDocumento")) {
            // Type keys only require the partner number to be non-empty. There is no "Tipo" test
            // in this direction.
            if (valor != null && !valor.isEmpty()) {
                actaDigitalClaveTipo = getActaDigitalClaveByNombre(listaValidaciones, "infraccion.infractor.identidad.documento.nroDocumento");
                valorTipo = falta.getListaClavesDigitales().get(actaDigitalClaveTipo.getNombre());
                if (valorTipo == null || valorTipo.isEmpty())
                    return context.getString(R.string.debeCargarDocumentoyTipo);
            }
        } else if (actaDigitalClave.getNombre().equalsIgnoreCase("atendidoPorObject.identidad.documento" +
                ".tipoDocumento")) {
            if (valor != null && !valor.isEmpty()) {
                actaDigitalClaveTipo = getActaDigitalClaveByNombre(listaValidaciones, "atendidoPorObject.identidad.documento.nroDocumento");
                valorTipo = falta.getListaClavesDigitales().get(actaDigitalClaveTipo.getNombre());
                if (valorTipo == null || valorTipo.isEmpty())
                    return context.getString(R.string.debeCargarDocumentoyTipo);
            }
        } else if (actaDigitalClave.getNombre().equalsIgnoreCase("testigos1TipoDocumento")) {
            if (valor != null && !valor.isEmpty()) {
                actaDigitalClaveTipo = getActaDigitalClaveByNombre(listaValidaciones, "testigos1Documento");
                valorTipo = falta.getListaClavesDigitales().get(actaDigitalClaveTipo.getNombre());
                if (valorTipo == null || valorTipo.isEmpty())
                    return context.getString(R.string.debeCargarDocumentoyTipo);
            }
        } else if (actaDigitalClave.getNombre().equalsIgnoreCase("testigos2TipoDocumento")) {
            if (valor != null && !valor.isEmpty()) {
                actaDigitalClaveTipo = getActaDigitalClaveByNombre(listaValidaciones, "testigos2Documento");
                valorTipo = falta.getListaClavesDigitales().get(actaDigitalClaveTipo.getNombre());
                if (valorTipo == null || valorTipo.isEmpty())
                    return context.getString(R.string.debeCargarDocumentoyTipo);
            }
        }
        return null;
    }

    /**
     * Case-insensitive lookup by key name. It returns the first match, or null when none matches.
     */
    private ActaDigitalClave getActaDigitalClaveByNombre(List<ActaDigitalClave> listaValidaciones, String nombre) {
        ActaDigitalClave actaDigitalClave = null;
        for (ActaDigitalClave adc : listaValidaciones) {
            if (adc.getNombre().equalsIgnoreCase(nombre)) {
                actaDigitalClave = adc;
                break;
            }
        }
        return actaDigitalClave;
    }

    /**
     * Maps text that is not numeric to -1, which every range check below rejects. For example, "7"
     * gives 7 and "x" gives -1.
     */
    private int valorEntero(String valor) {
        try {
            return Integer.parseInt(valor);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    /**
     * Validates each non-grouped digital Falta of the inspection in turn and returns the first
     * non-empty message. An empty string means every Falta passed.
     */
    public String validarActasDigitales(Inspeccion inspeccion, DatasetDAO datasetDAO, Context context) throws JSONException {
        String sql = "SELECT * FROM Falta f WHERE f.esDigital='true' AND esAgrupada='false' and idInspeccion=" +
                inspeccion.getId();

        Cursor c = db.rawQuery(sql, null);
        String mensaje = "";
        while (c.moveToNext()) {
            Falta falta = getFaltaFromCursor(c);
            // Once a message is set the loop breaks, so later faltas are neither loaded nor
            // checked.
            if (mensaje == null || mensaje.isEmpty()) {
                mensaje = validarActaDigital(falta, datasetDAO);

                if (mensaje != null && !mensaje.isEmpty())
                    break;
            }
        }
        c.close();
        return mensaje;
    }

    /**
     * Returns the id of one Falta linked to the question under that type and inspection, or 0 when
     * there is none.
     */
    public int getIdFalta(int idInspeccion, int idPregunta, int tipoActa) {
        Cursor c = db.rawQuery("SELECT idFalta FROM Falta_Pregunta WHERE tipoActa=" + tipoActa + " AND idInspeccion=" + idInspeccion
                + " and idPregunta=" + idPregunta, null);
        int idFalta = 0;
        if (c.moveToNext()) {
            idFalta = c.getInt(0);
        }
        c.close();
        return idFalta;
    }

    /**
     * All four checks run every time, with no short-circuit. A JSONException while reading the
     * dataset fails the validation.
     */
    public boolean validarActas(Inspeccion inspeccion, DatasetDAO datasetDAO, Context context) {
        boolean numeroActa = validarNumeroActa(inspeccion);
        boolean justificacion = validarJustificaciones(inspeccion);
        boolean numeroFaja = validarNumeroFaja(inspeccion);
        String mensajeValidacionDigital = "";
        try {
            mensajeValidacionDigital = validarActasDigitales(inspeccion, datasetDAO, context);
        } catch (JSONException ex) {
            ex.printStackTrace();
            return false;
        }
        // Every result from the calls above is used. A null or empty digital message counts as a
        // pass.
        return numeroActa && justificacion && numeroFaja && (mensajeValidacionDigital == null || mensajeValidacionDigital.isEmpty());
    }

    /**
     * Updates only the HTML column, matched by _id alone. String.valueOf stores a null HTML as the
     * text "null".
     */
    public void guardarActa(Falta falta) {
        String pre = "UPDATE Falta set actaHtml=?" +
                " WHERE _id=" + falta.getId();
        db.execSQL(pre, new Object[]{String.valueOf(falta.getActaHtmlString())});
    }

    /**
     * Checks each key defined for the Falta's tipoActa against the Falta's answers. It returns a
     * message for a failing key, or "" when all pass.
     */
    public String validarActaDigital(Falta falta, DatasetDAO datasetDAO) throws JSONException {

        // The rules come from the dataset named ActaDigitalVariable, read through datasetDAO and
        // filtered by type, so the list changes with that dataset rather than with the code.
        List<ActaDigitalClave> listaValidaciones = JsonParser.getListaActaDigitalClaveFromWildCard(datasetDAO.getDataSet("ActaDigitalVariable"),
                falta.getTipoActa().getTipoActa());
        String mensaje = "";

        for (ActaDigitalClave actaDigitalClave : listaValidaciones) {
            String valor = falta.getListaClavesDigitales().get(actaDigitalClave.getNombre());
            // Only a required empty key stops the loop at once. Other failures set mensaje and the
            // loop goes on, so a later failing key replaces an earlier message.
            if (actaDigitalClave.getObligatoria() && (valor == null || valor.isEmpty())) {
                mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context.getString(R.string.esObligatorio);
                break;
            } else if (valor != null && !valor.isEmpty()) {
                // tipoValidacion picks the check. Codes that have no case, such as 14, get no
                // format check.
                switch (actaDigitalClave.getTipoValidacion()) {
                    case 1:
                    // Codes 1 and 15 share the 11-character limit.
                    case 15:
                        if (valor.length() > 11) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmite11);
                        }
                        break;
                    case 2:
                        // parseInt also rejects numbers outside the int range. For example,
                        // "3000000000" fails even though it has only digits.
                        try {
                            Integer.parseInt(valor);
                        } catch (NumberFormatException ex) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmiteEnteros);
                        }
                        break;
                    case 3:
                        try {
                            // Double.parseDouble also accepts forms such as "1e3" or "NaN", so
                            // these pass as decimals.
                            Double.parseDouble(valor);
                        } catch (NumberFormatException ex) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmiteDecimales);
                        }
                        break;
                    case 4:
                        // The email format is tested first. Only a well-formed address is then
                        // checked against the 100-character limit.
                        if (!StringManager.validarMail(valor)) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.debeSerMail);
                        } else if (valor.length() > 100) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmite100);
                        }
                        break;
                    case 5:
                        // Codes 5 and 6 use different StringManager checks but show the same
                        // message.
                        if (!StringManager.validarFecha(valor)) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.debeSerFecha);
                        }
                        break;
                    case 6:
                        if (!StringManager.validarFechaHora(valor)) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.debeSerFecha);
                        }
                        break;
                    case 7:
                        // Codes 7, 8, 13, 16, 17, 18, 19 and 20 are pure length limits: 30, 2000,
                        // 4, 8, 5, 100, 200 and 50 characters.
                        if (valor.length() > 30) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmite30);
                        }
                        break;
                    case 8:
                        if (valor.length() > 2000) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmite2000);
                        }
                        break;
                    case 9:
                        if (valor.length() > 2) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmite2);
                            break;
                        }
                        // Reached only with at most two characters. A non-numeric value such as
                        // "ab" fails the range check. "31" passes and "32" fails.
                        if (!(valorEntero(valor) >= 0 && valorEntero(valor) <= 31)) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmiteEntre0y31);
                        }
                        break;
                    case 10:
                        // Codes 10 to 12 follow the pattern of code 9: at most two characters,
                        // then a range. For code 10, "0" fails, "12" passes and "13" fails.
                        if (valor.length() > 2) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmite2);
                            break;
                        }
                        if (!(valorEntero(valor) >= 1 && valorEntero(valor) <= 12)) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmiteEntre1y12);
                        }
                        break;
                    case 11:
                        if (valor.length() > 2) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmite2);
                            break;
                        }
                        // Hours from 0 to 23. "-1" has two characters but still fails, because it
                        // is below 0.
                        if (!(valorEntero(valor) >= 0 && valorEntero(valor) <= 23)) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmiteEntre0y23);
                        }
                        break;
                    case 12:
                        if (valor.length() > 2) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmite2);
                            break;
                        }
                        // Minutes from 0 to 59. Non-numeric text fails through valorEntero
                        // returning -1.
                        if (!(valorEntero(valor) >= 0 && valorEntero(valor) <= 59)) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmiteEntre0y59);
                        }
                        break;
                    case 13:
                        if (valor.length() > 4) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmite4);
                        }
                        break;
                    case 16:
                        if (valor.length() > 8) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmite8);
                        }
                        break;
                    case 17:
                        if (valor.length() > 5) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmite5);
                        }
                        break;
                    case 18:
                        if (valor.length() > 100) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmite100);
                        }
                        break;
                    case 19:
                        if (valor.length() > 200) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmite200);
                        }
                        break;
                    case 20:
                        if (valor.length() > 50) {
                            mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                    .getString(R.string.soloAdmite50);
                        }
                        break;
                }

            }

            // Document checks run only while no message is set, so a format failure on this key
            // skips them.
            if (mensaje == null || mensaje.isEmpty()) {
                // Reaching the length checks below requires this pairing check to pass. For a
                // non-empty number it has already made sure the type key is filled.
                mensaje = validarDocumentoConTipo(listaValidaciones, actaDigitalClave, valor, falta);
                if (mensaje == null || mensaje.isEmpty()) {
                    ActaDigitalClave actaDigitalClaveTipo = null;
                    if (actaDigitalClave.getNombre().equalsIgnoreCase("infraccion.infractor.identidad.documento" +
                            ".nroDocumento")) {
                        actaDigitalClaveTipo = getActaDigitalClaveByNombre(listaValidaciones,
                                "infraccion.infractor.identidad.documento.tipoDocumento");
                    } else if (actaDigitalClave.getNombre().equalsIgnoreCase("atendidoPorObject.identidad.documento" +
                            ".nroDocumento")) {
                        actaDigitalClaveTipo = getActaDigitalClaveByNombre(listaValidaciones,
                                "atendidoPorObject.identidad.documento.tipoDocumento");
                    } else if (actaDigitalClave.getNombre().equalsIgnoreCase("testigos1Documento")) {
                        actaDigitalClaveTipo = getActaDigitalClaveByNombre(listaValidaciones, "testigos1TipoDocumento");
                    } else if (actaDigitalClave.getNombre().equalsIgnoreCase("testigos2Documento")) {
                        actaDigitalClaveTipo = getActaDigitalClaveByNombre(listaValidaciones, "testigos2TipoDocumento");
                    }
                    // Applies only to the four document-number keys with a non-empty value. Type
                    // keys and other keys skip the length rules.
                    if (actaDigitalClaveTipo != null && valor != null && !valor.isEmpty()) {
                        // This is not null here, because validarDocumentoConTipo has already
                        // returned a message when a filled number had no type.
                        String tipoDocumento = (String) falta.getListaClavesDigitales().get(actaDigitalClaveTipo.getNombre());
                        // LE and LC allow at most 7 characters. Types not listed in this chain get
                        // no length rule.
                        if (tipoDocumento.equalsIgnoreCase("LE") || tipoDocumento.equalsIgnoreCase("LC")) { //LE+LC
                            if (valor.length() > 7) {
                                mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                        .getString(R.string.soloAdmite7);
                            }
                        } else if (tipoDocumento.equalsIgnoreCase("DNI") || tipoDocumento.equalsIgnoreCase("EXT")) { //DNI+EXT
                            // DNI and EXT need exactly 8 characters. For example, "1234567" fails
                            // and "12345678" passes.
                            if (valor.length() != 8) {
                                mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                        .getString(R.string.soloAdmite8_2);
                            }
                        } else if (tipoDocumento.equalsIgnoreCase("PAS")) {
                            // Passports need between 5 and 13 characters, both included.
                            if (valor.length() < 5 || valor.length() > 13) {
                                mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                        .getString(R.string.soloAdmite5y13);
                            }
                        } else if (tipoDocumento.equalsIgnoreCase("CI")) {
                            try {
                                // CI must parse as an int no larger than 20000000. For example,
                                // "25000000" fails, and "abc" fails with the same message.
                                int valorInt = Integer.valueOf(valor);
                                if (valorInt > 20000000) {
                                    mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                            .getString(R.string.soloAdmiteValoresMen20000000);
                                }
                            } catch (NumberFormatException ex) {
                                mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                        .getString(R.string.soloAdmiteValoresMen20000000);
                            } catch (Exception ex) {
                                mensaje = context.getString(R.string.errorValidacion);
                            }
                        } else if (tipoDocumento.equalsIgnoreCase("CUIT")) {
                            // CUIT needs exactly 11 characters and must also pass
                            // TipoDocumento.validarCuit.
                            if (valor.length() != 11) {
                                mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                        .getString(R.string.soloAdmite11);
                            } else if (!TipoDocumento.validarCuit(valor)) {
                                mensaje = context.getString(R.string.elCampo) + " " + actaDigitalClave.getDescripcion() + " " + context
                                        .getString(R.string.debeSerCuitValido);
                            }
                        }

                    }
                }
            }
        }
        return mensaje;
    }


}
