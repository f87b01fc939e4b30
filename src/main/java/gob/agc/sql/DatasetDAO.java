/*
 * Maintains the Dataset table in SQLite, where each row holds an idDataset, nombre, valor, accion
 * and wildCard text, and the one-row UltimaDescargaDataset table, which stores the last download
 * date. insertarListaDataset applies a downloaded batch inside one transaction. It routes each
 * entry to insertarDataset, modificarDataset or borrarDataset by its accion and name, refreshes
 * Falta wildcards, and records the date after the commit. The read methods look rows up by nombre,
 * valor or idDataset and mostly return "" or null when nothing matches.
 */
package gob.agc.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import gob.agc.clases.Acta;
import gob.agc.clases.Dataset;
import gob.agc.clases.Falta;
import gob.agc.clases.Falta_Regla;
import gob.agc.clases.Generales;
import gob.agc.clases.JsonParser;
import gob.agc.clases.Pregunta;
import gob.agc.clases.TipoActa;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DatasetDAO {

    private SQLiteDatabase db;
    private String insert;
    private String delete, deleteByNombre;
    /**
     * Holds only the statement compiled by the latest write call; every write method compiles a
     * fresh one before binding, so no bindings carry over between calls.
     */
    private SQLiteStatement statement = null;

    public DatasetDAO(SQLiteDatabase db) {
        this.db = db;
        this.insert = "INSERT INTO Dataset(_id,idDataset,nombre,valor,accion,wildCard) values (?,?,?,?,?,?)";
        this.delete = "DELETE FROM Dataset WHERE idDataset=? and nombre=?";
        this.deleteByNombre = "DELETE FROM Dataset WHERE nombre=?";
    }


    /**
     * The new _id is the current highest _id plus one, or 1 on an empty table; with a highest _id
     * of 41 the row gets 42. Existing rows with the same idDataset and nombre stay, so repeated
     * inserts add further rows.
     */
    public void insertarDataset(Dataset dataset) {
        Cursor cur = db.rawQuery("SELECT _id from Dataset order by _id DESC limit 1", null);
        int ultimoId = 0;

        if (cur != null && cur.moveToFirst()) {

            ultimoId = cur.getInt(0);
        }

        this.statement = db.compileStatement(this.insert);

        this.statement.bindLong(1, ultimoId + 1);
        this.statement.bindLong(2, dataset.getIdDataset());
        this.statement.bindString(3, dataset.getNombre());
        this.statement.bindString(4, dataset.getValor());
        this.statement.bindString(5, dataset.getAccion());
        this.statement.bindString(6,dataset.getWildcard());
        this.statement.executeInsert();
        this.statement.clearBindings();
        cur.close();


    }

    /**
     * Removes every row matching both idDataset and nombre, which can be several when an entry was
     * inserted more than once.
     */
    public void borrarDataset(Dataset dataset) {


        this.statement = db.compileStatement(this.delete);
        this.statement.bindLong(1, dataset.getIdDataset());
        this.statement.bindString(2, dataset.getNombre());
        this.statement.executeUpdateDelete();
        this.statement.clearBindings();

    }

    /**
     * Deletes all rows of the entry and inserts one fresh row, whose _id is computed after the
     * delete. If the entry held _id 42 and that was the highest, 41 becomes the top and the new
     * row reuses 42.
     */
    public void modificarDataset(Dataset dataset) {
        borrarDataset(dataset);
        Cursor cur = db.rawQuery("SELECT _id from Dataset order by _id DESC limit 1", null);
        int ultimoId = 0;

        if (cur != null && cur.moveToFirst()) {

            ultimoId = cur.getInt(0);
        }

        this.statement = db.compileStatement(this.insert);

        this.statement.bindLong(1, ultimoId + 1);
        this.statement.bindLong(2, dataset.getIdDataset());
        this.statement.bindString(3, dataset.getNombre());
        this.statement.bindString(4, dataset.getValor());
        this.statement.bindString(5, dataset.getAccion());
        this.statement.bindString(6, dataset.getWildcard());
        this.statement.executeInsert();
        this.statement.clearBindings();
        cur.close();


    }

    public List<Dataset> getDataSet(Pregunta pregunta) {

        return getDataSet(pregunta.getTipoRespuesta().getClaveDataset());
    }

    /**
     * Keeps the rows of one name sorted by valor, dropping a row whose idDataset equals the
     * previous row's and whose valor matches it ignoring case. Rows arriving as (3,"Norte"),
     * (3,"norte"), (4,"norte") yield the first and third. Because the previous values start as 0
     * and "", a first row with idDataset 0 and an empty valor is dropped too.
     */
    public List<Dataset> getDataSet(String tipoPregunta) {
        List<Dataset> listaDataset = new ArrayList<>();
        int idDatasetAnterior = 0;
        String valorNuevo = "", valorAnterior = "";

        Cursor cursorDataSet = db.rawQuery("SELECT idDataset,nombre,valor,accion,wildCard FROM Dataset WHERE nombre=? ORDER BY valor", new String[]{String.valueOf(tipoPregunta)});

        while (cursorDataSet.moveToNext()) {


            int idDataset = cursorDataSet.getInt(0);
            valorNuevo = cursorDataSet.getString(2);

            // Se omiten las filas consecutivas con el mismo idDataset y valor
            if ((idDatasetAnterior != idDataset) || !(valorAnterior.equalsIgnoreCase(valorNuevo))) {

                Dataset dataset = new Dataset(idDataset,
                        cursorDataSet.getString(1),
                        cursorDataSet.getString(2),
                        cursorDataSet.getString(3), cursorDataSet.getString(4));
                listaDataset.add(dataset);
            }

            idDatasetAnterior = idDataset;
            valorAnterior=valorNuevo;
        }
        cursorDataSet.close();

        return listaDataset;
    }

    /**
     * Same filtering without ORDER BY, so only duplicates that SQLite happens to return next to
     * each other are dropped.
     */
    public List<Dataset> getDataSetSinOrden(String tipoPregunta) {
        List<Dataset> listaDataset = new ArrayList<>();
        int idDatasetAnterior = 0;
        String valorNuevo = "", valorAnterior = "";

        Cursor cursorDataSet = db.rawQuery("SELECT idDataset,nombre,valor,accion,wildCard FROM Dataset WHERE nombre=?", new String[]{String.valueOf(tipoPregunta)});

        while (cursorDataSet.moveToNext()) {

            int idDataset = cursorDataSet.getInt(0);
            valorNuevo = cursorDataSet.getString(2);
            // Se omiten las filas consecutivas con el mismo idDataset y valor
            if ((idDatasetAnterior != idDataset) || !(valorAnterior.equalsIgnoreCase(valorNuevo))) {

                Dataset dataset = new Dataset(idDataset,
                        cursorDataSet.getString(1),
                        cursorDataSet.getString(2),
                        cursorDataSet.getString(3), cursorDataSet.getString(4));
                listaDataset.add(dataset);
            }

            idDatasetAnterior = idDataset;
            valorAnterior=valorNuevo;
        }
        cursorDataSet.close();

        return listaDataset;
    }

    /**
     * If any entry throws, endTransaction in the finally block rolls back the whole batch, and the
     * exception skips the date update.
     */
    public void insertarListaDataset(List<Dataset> listaDataset, String fechaDescarga) {
        this.db.beginTransaction();
        try {
        Dataset d;
        for (Iterator iterator = listaDataset.iterator(); iterator.hasNext(); ) {
            d = (Dataset) iterator.next();

            // Only entries that are not ALTA and not named Falta, Calle, ActaDigitalVariable or
            // ActaDigitalHtml reach modify or delete, and any other accion on them does nothing.
            // ALTA entries and every entry with one of those four names take the else branch and
            // are inserted, whatever their accion.
            if (!(d.getAccion().equalsIgnoreCase("ALTA"))&&
            !d.getNombre().equalsIgnoreCase("Falta")
                    &&!d.getNombre().equalsIgnoreCase("Calle")
                    &&!d.getNombre().equalsIgnoreCase("ActaDigitalVariable")&&
                    !d.getNombre().equalsIgnoreCase("ActaDigitalHtml")){




                if (d.getAccion().equalsIgnoreCase("MODIFICACION")) {
                    modificarDataset(d);
                } else if (d.getAccion().equalsIgnoreCase("BAJA")) {
                    borrarDataset(d);
                }

            }else {

                //Los datasets con acción alta se insertan sin borrar los registros existentes
                insertarDataset(d);

            }
            //Actualizamos el wilcard del dataset independientemenete de la accion si es falta
            updateWildCard(d);
        }
        this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }

        // Runs only after the commit, so a failed batch leaves the previous download date in
        // place.
        insertarFechaDeDescarga(fechaDescarga);
    }

    /**
     * Sets the wildCard on every Falta row with the entry's idDataset, whatever the entry's own
     * name. String.valueOf stores a null wildcard as the text "null".
     */
    private void updateWildCard(Dataset d) {
        try {
            db.execSQL("UPDATE Dataset set wildCard=? WHERE nombre='Falta' AND idDataset=" + d.getIdDataset(), new Object[]{String.valueOf(d.getWildcard())});

        } catch (Exception e) {
            // Errors are printed and swallowed, so a failed update neither stops the loop nor
            // aborts the batch transaction.
            e.printStackTrace();
        }
    }

    /**
     * Writing _id 1 with insert or replace keeps a single row, which each call overwrites.
     */
    public void insertarFechaDeDescarga(String fecha) {
        db.execSQL("insert or replace into UltimaDescargaDataset (_id,ultimaDescargaDataset) values( 1,?)", new Object[]{String.valueOf(fecha)});
    }

    /**
     * Reads column 1, which matches the (_id, ultimaDescargaDataset) layout written above. Returns
     * "" when no download has been recorded.
     */
    public String getFechaUltimaDescargaDataset() {
        String fecha = "";
        Cursor res = db.rawQuery("SELECT * FROM UltimaDescargaDataset", null);

        if (res.moveToNext()) {
            fecha = res.getString(1);
        }

        res.close();
        return fecha;
    }

    public void borrarTodo() {
        db.execSQL("DELETE FROM Dataset");
        db.execSQL("DELETE FROM UltimaDescargaDataset");
    }

    /**
     * Reads from claveDataset, taking the first five columns by position. With several matches the
     * last one wins; with none it returns null.
     */
    public Dataset getClaveDataset(Pregunta pregunta, int idClave) {

        String tipoRespuesta = pregunta.getTipoRespuesta().getClaveDataset();

        Cursor res = db.rawQuery("SELECT * FROM claveDataset WHERE nombre=? AND idDataset=" + idClave, new String[]{String.valueOf(tipoRespuesta)});
        Dataset dataset = null;
        while (res.moveToNext()) {
            dataset = new Dataset(res.getInt(0), res.getString(1), res.getString(2), res.getString(3), res.getString(4));
        }
        res.close();
        return dataset;
    }

    /**
     * Each valor must be two integers separated by a slash, so "12/3" yields Acta(12, 3). A valor
     * without a slash throws ArrayIndexOutOfBoundsException and non-numeric parts throw
     * NumberFormatException, ending the read.
     */
    public List<Acta> getDataSetActas() {
        String valor;
        String[] valorAux;
        int iniciales, id;
        List<Acta> actas = new ArrayList<>();
        Cursor cursorClaveAspectoFondo = db.rawQuery("SELECT valor FROM Dataset WHERE nombre='Acta'", null);
        while (cursorClaveAspectoFondo.moveToNext()) {
            valor = cursorClaveAspectoFondo.getString(0);
            valorAux = valor.split("/");
            id = Integer.parseInt(valorAux[0]);
            iniciales = Integer.parseInt(valorAux[1]);
            actas.add(new Acta(id, iniciales));
        }
        cursorClaveAspectoFondo.close();
        return actas;
    }

    /**
     * A distinct Falta value applies when its row has no wildCard, when the ids parsed from the
     * wildCard's Areas field are empty, or when those ids include idActa. For example, areas 2 and
     * 5 admit idActa 5 but not 3.
     */
    public List<String> getListaFaltas(int idActa) {
        String wildCard = "";
        JSONObject jsonWildCard = null;
        String areasString = "";
        List<String> listaFaltas = new ArrayList<>();

        Cursor cursorFalta = db.rawQuery("SELECT DISTINCT valor,wildCard FROM Dataset WHERE nombre='Falta' order by valor asc", null);

        while (cursorFalta.moveToNext()) {
            try {
                wildCard = cursorFalta.getString(1);
                boolean contieneArea = false;

                // Sin wildCard o sin áreas, la falta aplica a cualquier acta
                if (wildCard == null || wildCard.isEmpty()) {

                    contieneArea = true;
                } else {
                    jsonWildCard = new JSONObject(cursorFalta.getString(1));
                    areasString = jsonWildCard.getString("Areas");
                    int[] areas = Generales.getArrayIdsFromRespuesta(areasString);

                    if (areas.length == 0) {
                        contieneArea = true;
                    } else {
                        for (int i = 0; i < areas.length; i++) {
                            if (areas[i] == idActa) {
                                contieneArea = true;
                                break;
                            }
                        }
                    }
                }
                // Applicable rows are then dropped when JsonParser reports the wildCard as
                // historic; if that check throws JSONException, the row is kept.
                try {
                    if (contieneArea && !JsonParser.esHistoricaFromWildCard(cursorFalta.getString(1))) {
                        listaFaltas.add(cursorFalta.getString(0));
                    }
                } catch (JSONException e) {
                    listaFaltas.add(cursorFalta.getString(0));
                }



            } catch ( JSONException e) {
                e.printStackTrace();
            }

        }
        cursorFalta.close();
        return listaFaltas;
    }

    /**
     * Returns the last matching row's wildCard, or "" when none matches; a stored null comes back
     * as null.
     */
    public String getWildCard(int idClave, String nombrePregunta) {
        String wildCard = "";
        String query = "SELECT wildCard FROM Dataset WHERE nombre=? AND idDataset=" + idClave;
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(nombrePregunta)});

        while (cursor.moveToNext()) {
            wildCard = cursor.getString(0);
        }
        cursor.close();
        return wildCard;
    }

    /**
     * Matches on valor across every dataset name, so the last of several matches is returned.
     */
    public String getWildCard(String valor) {
        String wildCard = "";
        String query = "SELECT wildCard FROM Dataset WHERE valor=?";
        wildCard=getStringFromQuery(query, new String[]{String.valueOf(valor)});
        return wildCard;
    }

    /**
     * Keeps every match in cursor order, duplicates and nulls included; an unknown valor gives an
     * empty list.
     */
    public List<String> getWildCardList(String valor){
        String[] selectionArgs = new String[] { valor };
        String query = "SELECT wildCard FROM Dataset WHERE valor = ?";
        Cursor c = db.rawQuery(query, selectionArgs);
        List<String> valores = new ArrayList<>();
        while (c.moveToNext()) {
            String v = c.getString(0);
            valores.add(v);
        }
        c.close();
        return valores;
    }

    public String getStringFromQuery(String query) {
        return getStringFromQuery(query, null);
    }

    /**
     * Keeps the first column of the final row, or "" when the query returns no rows.
     */
    private String getStringFromQuery(String query, String[] selectionArgs) {
        String wildCard = "";
        Cursor cursor = db.rawQuery(query, selectionArgs);
        while (cursor.moveToNext()) {
            wildCard = cursor.getString(0);
        }
        cursor.close();
        return wildCard;
    }

    public String getWildCard(String valor, String nombreDataset){
        String query = "SELECT wildCard FROM Dataset WHERE valor=? and nombre=?";
        return getStringFromQuery(query, new String[]{String.valueOf(valor), String.valueOf(nombreDataset)});
    }

    public List<TipoActa> getListaTipoActas() {

        List<TipoActa> listaTipoActas = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT idDataset,valor FROM Dataset WHERE nombre='TipoActa'", null);
        while (c.moveToNext()) {
            listaTipoActas.add(new TipoActa(c.getInt(0), c.getString(1)));
        }
        c.close();
        return listaTipoActas;
    }

    /**
     * Fills each Falta's description in place and returns the same list. Rules with descriptions A
     * and B give "*A\n\n*B\n\n". A Falta without rules gets "", and a rule whose id has no Falta
     * row adds only "*" and the newlines.
     */
    public List<Falta> getDespcripcionListaFaltas(List<Falta> listaFaltas) {
        String descripcion;
        StringBuilder descripcionBuilder;
        List<Falta_Regla> listaFaltaRegla;
        Falta_Regla faltaRegla;
        for (Falta falta : listaFaltas) {
            descripcionBuilder = new StringBuilder();
            listaFaltaRegla = falta.getListaFaltaRegla();

            for (Iterator iterator = listaFaltaRegla.iterator(); iterator.hasNext(); ) {
                faltaRegla = (Falta_Regla) iterator.next();
                descripcion = getDespcripcionFalta(faltaRegla.getIdFaltaLiza());
                descripcionBuilder.append("*");
                descripcionBuilder.append(descripcion);
                descripcionBuilder.append("\n");
                descripcionBuilder.append("\n");

            }
            falta.setDescripcion(descripcionBuilder.toString());
        }
        return listaFaltas;
    }

    /**
     * Returns the first matching valor, or "" when none exists.
     */
    public String getDespcripcionFalta(int idFalta) {
        String descripcionFalta = "";
        Cursor c = db.rawQuery("SELECT valor FROM Dataset WHERE nombre='Falta' AND idDataset=" + idFalta, null);
        if (c.moveToNext()) {
            descripcionFalta = c.getString(0);
        }
        c.close();
        return descripcionFalta;

    }



    public boolean existeFalta(String valor){
        boolean existe=false;
        String query = "SELECT count(*) FROM Dataset WHERE nombre='Falta' AND valor=?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(valor)});
        if(c.moveToNext() && c.getInt(0) != 0){
            existe = true;
        }

        c.close();
        return existe;
    }

    /**
     * Builds the Falta from the first match's idDataset only; returns null for an unknown valor.
     */
    public Falta getFalta(String valor){
        Falta falta=null;
        int idDataset;
        String query = "SELECT idDataset FROM Dataset WHERE nombre='Falta' AND valor=?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(valor)});
        if(c.moveToNext()){
            idDataset = c.getInt(0);
            falta = new Falta(idDataset);
        }

        c.close();
        return falta;
    }



    public boolean  validarDataset(String nombre, String valor){
        boolean existe=false;
        String query = "SELECT count(*) FROM Dataset WHERE nombre=? AND valor=?";
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(nombre), String.valueOf(valor)});
        if(c.moveToNext()){
            if(c.getInt(0) != 0)
                existe = true;
        }

        c.close();
        return existe;

    }

    /**
     * Uses the three-argument constructor, so accion and wildCard are not loaded; returns null
     * when nothing matches.
     */
    public Dataset getDataSet(String nombre, String valor){
        Dataset dataset=null;

        String selection = "nombre = ? AND valor = ?";
        String[] selectionArgs = new String[] { nombre, valor };

        String query = "SELECT idDataset, valor FROM Dataset WHERE " + selection;
        Cursor c = db.rawQuery(query, selectionArgs);
        if(c.moveToNext()){
            dataset = new Dataset(c.getInt(0),nombre,c.getString(1));
        }
        c.close();

        return dataset;
    }

    /**
     * Deletes every row of the named dataset, whatever its idDataset.
     */
    public void borrarDataset(String dataset) {


        this.statement = db.compileStatement(this.deleteByNombre);
        this.statement.bindString(1, dataset);
        this.statement.executeUpdateDelete();
        this.statement.clearBindings();

    }




}
