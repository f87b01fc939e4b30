/*
 * Stores and reads inspection answers in SQLite through the db and statement inherited from DAO.
 * Each answer is keyed by question, inspection and the category's ordenMultiplicidad. In Respuesta
 * the question id doubles as _id, and the chosen options go to RespuestaSeleccion with idRespuesta
 * set to the question id and idSecuencial set to ordenMultiplicidad. Saving writes the Respuesta
 * row first and then its options, and reading rebuilds a Respuesta and attaches its Opcion list.
 * Deleting and updating reach both tables with the same keys, and a separate table keeps a
 * per-inspection count of answered mandatory questions.
 */
package gob.agc.sql;

import android.content.Context;
import android.database.Cursor;

import gob.agc.clases.Categoria;
import gob.agc.clases.CategoriaRespuesta;
import gob.agc.clases.DAO;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Opcion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.Respuesta;

import java.util.ArrayList;
import java.util.List;

public class RespuestaDAO extends DAO {

    public RespuestaDAO(Context context) {
        super(context);

    }

    /**
     * Saves each answer in list order with the same category and inspection; an empty list writes
     * nothing.
     */
    public void guardarRespuestas(List<Respuesta> respuestas, Categoria categoria, Inspeccion inspeccion) {
        for (int i = 0; i < respuestas.size(); i++) {
            guardarRespuesta(respuestas.get(i), categoria, inspeccion);
        }
    }

    public Respuesta getRespuesta(Pregunta pregunta, String ordenMultiplicidad, Inspeccion inspeccion) {
        Opcion opcion;
        Respuesta respuesta = null;
        Cursor cursor = null;
        String secuencial1 = "", secuencial2 = "";
        String[] argumentos = null;
        // The ordenMultiplicidad filter is added only for a non-null, non-empty value; otherwise
        // argumentos stays null and the query matches any ordenMultiplicidad, so the first row
        // found is used.
        if (ordenMultiplicidad != null && !ordenMultiplicidad.isEmpty()) {
            secuencial1 = " AND ordenMultiplicidad = ? ";
            secuencial2 = " AND idSecuencial = ? ";
            argumentos = new String[]{ordenMultiplicidad};
        }

        // The same argumentos array fills the single placeholder in both queries, because
        // secuencial1 and secuencial2 are added together.
        cursor = db.rawQuery("SELECT * from Respuesta WHERE idPregunta=" + pregunta.getIdPregunta() + " " + secuencial1 + " AND idInspeccion=" + inspeccion.getId(), argumentos);
        // Only the first matching row is read; with no match the method returns null and no
        // options are loaded.
        if (cursor.moveToNext()) {
            respuesta = new Respuesta(cursor.getInt(0), pregunta.getIdPregunta(), cursor.getString(1));
            // Options are found by the question id because guardarRespuesta writes the question id
            // into idRespuesta.
            Cursor cursor1 = db.rawQuery("SELECT * FROM RespuestaSeleccion WHERE idRespuesta=" + respuesta.getIdPregunta() + " " + secuencial2 + " AND idInspeccion=" + inspeccion.getId(), argumentos);
            List<Opcion> opcionesRespuesta = new ArrayList<>();
            while (cursor1.moveToNext()) {
                // parseBoolean yields true only for the text "true", ignoring case; stored values
                // come from Boolean.toString, so they are "true" or "false".
                boolean valorRespuesta = Boolean.parseBoolean(cursor1.getString(3));
                int idSeleccion = cursor1.getInt(2);
                opcion = new Opcion(idSeleccion, valorRespuesta);
                opcionesRespuesta.add(opcion);
            }
            cursor1.close();
            respuesta.setOpcionesRespuesta(opcionesRespuesta);
        }
        cursor.close();
        return respuesta;
    }

    /**
     * Uses the category's ordenMultiplicidad as the sequence key for both tables.
     */
    public Respuesta getRespuesta(Pregunta pregunta, Categoria categoria, Inspeccion inspeccion) {
        return getRespuesta(pregunta, categoria.getOrdenMultiplicidad(), inspeccion);
    }

    public void guardarRespuesta(Respuesta respuesta, Categoria categoria, Inspeccion inspeccion) {
        String des = "";
        // Apostrophes become spaces, so "it's" is stored as "it s"; a null description is stored
        // as an empty string.
        if (respuesta.getDescripcion() != null)
            des = respuesta.getDescripcion().replace("'", " ");
        // Both _id and idPregunta receive the question id, and both idSecuencial and
        // ordenMultiplicidad receive the category's ordenMultiplicidad. bindString throws
        // IllegalArgumentException on null, so the category must carry a non-null
        // ordenMultiplicidad.
        statement = db.compileStatement("INSERT INTO Respuesta(_id,descripcion,idPregunta,idSecuencial,idInspeccion,ordenMultiplicidad) values (?,?,?,?,?,?)");
        statement.bindLong(1, respuesta.getIdPregunta());
        statement.bindString(2, des);
        statement.bindLong(3, respuesta.getIdPregunta());
        statement.bindString(4, categoria.getOrdenMultiplicidad());
        statement.bindLong(5, inspeccion.getId());
        statement.bindString(6, categoria.getOrdenMultiplicidad());
        statement.executeInsert();
        statement.clearBindings();

        // Options are written after the answer row and use the same question, sequence and
        // inspection keys.
        guardarRespuestaSeleccion(respuesta.getOpcionesRespuestas(), respuesta, categoria, inspeccion);
    }

    public void guardarRespuestaSeleccion(List<Opcion> opciones, Respuesta respuesta, Categoria categoria, Inspeccion inspeccion) {
        for (int i = 0; i < opciones.size(); i++) {
            // The existence check also matches the stored value. An option already saved as
            // "false" and now passed as true therefore gets a second row instead of being skipped.
            if (!existeRespuestaSeleccion(opciones.get(i), respuesta, categoria, inspeccion)) {
                statement = db.compileStatement("INSERT INTO RespuestaSeleccion(idRespuesta,idSeleccion,respuesta,idSecuencial,idInspeccion) values (?,?,?,?,?)");
                statement.bindLong(1, respuesta.getIdPregunta());
                statement.bindLong(2, opciones.get(i).getId());
                statement.bindString(3, Boolean.toString(opciones.get(i).isRespuesta()));
                statement.bindString(4, categoria.getOrdenMultiplicidad());
                statement.bindLong(5, inspeccion.getId());
                statement.executeInsert();
                statement.clearBindings();
            }
        }
    }

    private boolean existeRespuestaSeleccion(Opcion opcion, Respuesta respuesta, Categoria categoria, Inspeccion inspeccion) {
        boolean existe = false;
        // The boolean is concatenated as 'true' or 'false', which matches the text written by
        // Boolean.toString in guardarRespuestaSeleccion.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM RespuestaSeleccion WHERE idRespuesta=" + respuesta.getIdPregunta() + " AND idSeleccion=" + opcion.getId() + " AND respuesta='" + opcion.isRespuesta() + "' AND idSecuencial=?" +
                " AND idInspeccion=" + inspeccion.getId(), new String[]{String.valueOf(categoria.getOrdenMultiplicidad())});
        // count(*) always returns one row, so the result is true only when that count is above
        // zero.
        while (cursor.moveToNext()) {
            if (cursor.getInt(0) != 0)
                existe = true;
        }
        cursor.close();
        return existe;
    }

    public List<CategoriaRespuesta> getListaCategoriaRespuesta(Inspeccion inspeccion) {
        List<CategoriaRespuesta> lista = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT * FROM Categoria WHERE idInspeccion=" + inspeccion.getId(), null);
        Categoria categoria;
        CategoriaRespuesta auxCatRes;
        while (cursor.moveToNext()) {
            // The category is built from the first and fifth columns of SELECT *, so this depends
            // on the Categoria table's column order.
            categoria = new Categoria(cursor.getInt(0), cursor.getString(4));
            auxCatRes = getRespuestasByCategoria(categoria, inspeccion);
            // Categories with no saved answers give null and are left out of the list.
            if (auxCatRes != null)
                lista.add(auxCatRes);
        }
        cursor.close();
        return lista;
    }

    public CategoriaRespuesta getRespuestasByCategoria(Categoria categoria, Inspeccion inspeccion) {
        CategoriaRespuesta catRespuesta = null;
        int idInspeccion = inspeccion.getId();
        Cursor cursor;
        List<Respuesta> listaRespuestas = new ArrayList<>();
        // Answers are matched to the category through Pregunta.idCategoria and to the category's
        // ordenMultiplicidad. DISTINCT collapses rows that the join would repeat.
        cursor = db.rawQuery("Select distinct r._id,r.descripcion,r.idPregunta,r.ordenMultiplicidad from "
                + "Respuesta r join Pregunta p on r.idPregunta=p._id where r.ordenMultiplicidad=?"
                + " and p.idCategoria="
                + categoria.getIdCategoria() + " and r.idInspeccion=" + idInspeccion,
                new String[]{String.valueOf(categoria.getOrdenMultiplicidad())});
        Respuesta respuesta;
        while (cursor.moveToNext()) {
            respuesta = new Respuesta(cursor.getInt(0), cursor.getInt(2), cursor.getString(1));
            respuesta.setOrdenMultiplicidad(cursor.getString(3));
            // Each answer costs one more query to load its options.
            respuesta.setOpcionesRespuesta(getListaRespuestaSeleccion(respuesta, categoria, inspeccion));
            listaRespuestas.add(respuesta);
        }

        cursor.close();
        // An empty result gives null rather than a CategoriaRespuesta with an empty list.
        if (listaRespuestas.size() != 0) {
            catRespuesta = new CategoriaRespuesta(categoria.getIdCategoria(), categoria.getOrdenMultiplicidad());
            catRespuesta.setListaRespuestas(listaRespuestas);
        }
        return catRespuesta;
    }

    public void borrarRespuesta(Pregunta pregunta, Categoria categoria, Inspeccion inspeccion) {
        // Removes the answer row first and then its option rows. The options are matched with the
        // question id as idRespuesta and ordenMultiplicidad as idSecuencial, mirroring how they
        // were inserted.
        deleteByIds(db,"DELETE FROM Respuesta WHERE idPregunta=? AND ordenMultiplicidad=? AND idInspeccion=?",
                pregunta.getIdPregunta(),categoria.getOrdenMultiplicidad(),inspeccion.getId());
        borrarRespuestaSeleccion(pregunta, categoria, inspeccion);

    }

    private void borrarRespuestaSeleccion(Pregunta pregunta, Categoria categoria, Inspeccion inspeccion) {
        deleteByIds(db,"DELETE FROM RespuestaSeleccion WHERE idRespuesta=? AND idSecuencial=? AND idInspeccion=?",
                pregunta.getIdPregunta(),categoria.getOrdenMultiplicidad(),inspeccion.getId());
    }

    private List<Opcion> getListaRespuestaSeleccion(Respuesta respuesta, Categoria categoria, Inspeccion inspeccion) {
        // getIdRespuesta is r._id from the caller's query; guardarRespuesta wrote the question id
        // there, so it matches the stored idRespuesta.
        Cursor cursor = db.rawQuery("SELECT idSeleccion,respuesta FROM RespuestaSeleccion WHERE idRespuesta=" + respuesta.getIdRespuesta() + " AND idSecuencial=? AND idInspeccion=" + inspeccion.getId(),
                new String[]{String.valueOf(categoria.getOrdenMultiplicidad())});
        Opcion opcion;
        List<Opcion> listaRespuestaSeleccion = new ArrayList<>();
        while (cursor.moveToNext()) {
            opcion = new Opcion(cursor.getInt(0));
            opcion.setRespuesta(Boolean.parseBoolean(cursor.getString(1)));
            listaRespuestaSeleccion.add(opcion);
        }
        cursor.close();
        return listaRespuestaSeleccion;
    }

    public boolean existeRespuesta(Pregunta pregunta, Categoria categoria, Inspeccion inspeccion) {
        boolean existe = false;
        Cursor cursor = db.rawQuery("SELECT * from Respuesta where idPregunta=" + pregunta.getIdPregunta() + " AND ordenMultiplicidad=? AND idInspeccion=" + inspeccion.getId(),
                new String[]{String.valueOf(categoria.getOrdenMultiplicidad())});
        // Any matching row, regardless of how many, counts as an existing answer.
        if (cursor.getCount() > 0) {
            existe = true;
        }
        cursor.close();
        return existe;
    }

    public int getCantidadObligatoriasRespondidas(Inspeccion inspeccion) {
        int obligatorias = 0;
        // The mostrar and esObligatoria flags are compared as the text 'true'. The WHERE
        // conditions on p and c discard rows the left joins leave null, so the joins act as inner
        // joins. The count is over joined rows, not distinct questions.
        Cursor cursor = db.rawQuery("select count(r._id) from Respuesta r left join Pregunta p on r.idPregunta=p._id left join Categoria c on " +
                "p.idCategoria=c._id where  r.idInspeccion=" + inspeccion.getId() + " and c.idInspeccion=" + inspeccion.getId() + " and p.idInspeccion=" + inspeccion.getId() + " and p.mostrar='true' and p.esObligatoria='true' and c.mostrar='true'", null);
        while (cursor.moveToNext()) {
            obligatorias = cursor.getInt(0);
        }
        cursor.close();
        return obligatorias;
    }

    /**
     * An UPDATE only changes an existing row. insertarCantidadObligatoriasRespondidas creates the
     * row, and existeResgistroCantidadObligatoriasRespondidas tells whether one is present.
     */
    public void guardarCantidadObligatoriasRespondidas(int obligatorias, Inspeccion inspeccion) {
        updateValueById(db,"UPDATE CantidadObligatoriasRespondidas SET cantidad=? WHERE idInspeccion=?",
                inspeccion.getId(),obligatorias);
    }

    public void actualizarDescipcion(Respuesta respuesta, Categoria categoria, Inspeccion inspeccion) {
        String des = "";
        if (respuesta.getDescripcion() != null)
            des = respuesta.getDescripcion().replace("'", " ");
        // Only the description changes; the key values are passed to the helper first and the new
        // description last. Option rows are untouched.
        updateValueByIds(db,"UPDATE Respuesta SET descripcion=? WHERE idPregunta=? AND ordenMultiplicidad=? AND idInspeccion=?",
                respuesta.getIdPregunta(),categoria.getOrdenMultiplicidad(),inspeccion.getId(),des);
    }

    public void actualizarRespuesta(Respuesta respuesta, Categoria categoria, Inspeccion inspeccion) {
        String des = "";
        if (respuesta.getDescripcion() != null)
            des = respuesta.getDescripcion().replace("'", " ");
        updateValueByIds(db,"UPDATE Respuesta SET descripcion=? WHERE idPregunta=? AND ordenMultiplicidad=? AND idInspeccion=?",
                respuesta.getIdPregunta(),categoria.getOrdenMultiplicidad(),inspeccion.getId(),des);
        // Only option rows that already exist are updated. An option with no row under these keys
        // is not inserted here.
        actualizarRespuestaSeleccion(respuesta.getOpcionesRespuestas(), respuesta, categoria, inspeccion);
    }

    private void actualizarRespuestaSeleccion(List<Opcion> opciones, Respuesta respuesta, Categoria categoria, Inspeccion inspeccion) {
        for (Opcion opcion : opciones) {
            updateValueByIds(db,"UPDATE RespuestaSeleccion SET respuesta=? WHERE idRespuesta=? AND idSecuencial=? AND idSeleccion=? AND idInspeccion=?",
                    respuesta.getIdPregunta(),categoria.getOrdenMultiplicidad(),opcion.getId(),inspeccion.getId(),Boolean.toString(opcion.isRespuesta()));
        }
    }

    public int getCantidadDeRespuestasByPregunta(int idPregunta, int ordenMultiplicidad, Inspeccion inspeccion) {
        int cantidad = 0;
        // The int is quoted so it compares against the text that bindString stored; for example 2
        // becomes '2'.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM Respuesta WHERE idPregunta=" + idPregunta + " AND ordenMultiplicidad='" + ordenMultiplicidad + "' AND idInspeccion=" + inspeccion.getId(), null);
        while (cursor.moveToNext()) {
            cantidad = cursor.getInt(0);
        }
        cursor.close();
        return cantidad;
    }

    public boolean existeResgistroCantidadObligatoriasRespondidas(Inspeccion inspeccion) {
        boolean existe = false;
        Cursor cursor = db.rawQuery("SELECT * FROM CantidadObligatoriasRespondidas where idInspeccion=" +inspeccion.getId(), null);
        // Any row for the inspection makes this true.
        while (cursor.moveToNext()) {
            existe = true;
        }
        cursor.close();
        return existe;
    }

    public void insertarCantidadObligatoriasRespondidas(int obligatorias, Inspeccion inspeccion) {
        statement = db.compileStatement("INSERT INTO CantidadObligatoriasRespondidas (cantidad,idInspeccion) values(?,?)");
        statement.bindLong(1, obligatorias);
        statement.bindLong(2, inspeccion.getId());
        statement.executeInsert();
        statement.clearBindings();
    }

    public String getClaveDataset(int idPregunta, Inspeccion inspeccion) {
        Cursor cursor;
        String clave = null;
        // If several rows match, the last one read wins; with none the result is null.
        cursor = db.rawQuery("SELECT claveDataset FROM TipoRespuesta WHERE idPregunta=" + idPregunta + " AND idInspeccion=" + inspeccion.getId(), null);
        while (cursor.moveToNext()) {
            clave = cursor.getString(0);
        }
        cursor.close();
        return clave;
    }

    public int getIdClaveDataset(int idPregunta, Inspeccion inspeccion, String ordenMultiplicidad) {
        int idRespuesta = 0;
        Cursor cursor;
        // Returns 0 when no answer exists. Because _id was written with the question id, a found
        // value equals idPregunta for rows saved by guardarRespuesta.
        cursor = db.rawQuery("SELECT _id FROM Respuesta WHERE idPregunta=" + idPregunta + " AND idInspeccion=" + inspeccion.getId() + " AND ordenMultiplicidad=?",
                new String[]{String.valueOf(ordenMultiplicidad)});
        while (cursor.moveToNext()) {
            idRespuesta = cursor.getInt(0);
        }

        cursor.close();
        return idRespuesta;
    }

    public void borrarTodo() {
        // Clears every inspection's data, not just one. Option rows are deleted before the answer
        // rows.
        deleteAll(db,"DELETE FROM RespuestaSeleccion");
        deleteAll(db,"DELETE FROM CantidadObligatoriasRespondidas");
        deleteAll(db,"DELETE FROM UltimaPregunta");
        deleteAll(db,"DELETE FROM Respuesta");
    }
}
