/*
 * Persists the prior records (Antecedente) of an inspection, together with their files and
 * thumbnail paths, across the tables Antecedente, ArchivoAntecedente, Thumbnail and
 * GuardadoAntecedentes. On save, each row's id is taken as the table's highest _id plus one and
 * written back onto the object, and child rows are inserted afterwards with that id. A Thumbnail
 * row whose idArchivoAntecedente is 0 belongs to the record itself, and any other value ties it to
 * one file. Reading rebuilds that tree with nested queries, and deletes remove children before
 * parents. Per-record download attempts and a per-inspection saved state are tracked as text
 * flags.
 */
package gob.agc.sql;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;

import gob.agc.clases.Antecedente;
import gob.agc.clases.Archivo;
import gob.agc.clases.DAO;
import gob.agc.clases.Generales;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Token;
import gob.agc.clases.VersionGetter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AntecedenteDAO extends DAO{

    private Token token=null;
    private Activity activity;

    public AntecedenteDAO(Context context) {
        super(context);
    }

    /**
     * Runs one query per record for its files, each of which runs another query for its
     * thumbnails, plus one more for the record's own thumbnails.
     */
    public List<Antecedente> getListaAntecedentes(Inspeccion inspeccion){
        List<Antecedente> listaAntecedentes = new ArrayList<Antecedente>();
        Cursor cursor = db.rawQuery("SELECT * FROM Antecedente WHERE idInspeccion=" + inspeccion.getId(), null);
        while (cursor.moveToNext()){
            int idAntecedente = cursor.getInt(0);
            String fecha = cursor.getString(3);
            String tipoInspeccion = cursor.getString(4);
            String pathInforme = cursor.getString(5);
            String motivo = cursor.getString(6);
            String resultadoInspeccion = cursor.getString(7);
            List<Archivo> listaArchivos = getListaArchivosAntecedentes(idAntecedente);
            // Passing 0 selects the record's own thumbnails, matching the 0 that
            // guardarAntecedente writes.
            List<String> listaPathsThumbnail = getListaThumbnail(idAntecedente,0);
            Antecedente antecedente = new Antecedente(fecha, tipoInspeccion, listaArchivos,pathInforme);
            antecedente.setIdAntecedente(idAntecedente);
            antecedente.setListaPathsThumbnail(listaPathsThumbnail);
            antecedente.setMotivo(motivo);
            antecedente.setResultadoInspeccion(resultadoInspeccion);
            listaAntecedentes.add(antecedente);
        }
        cursor.close();
        return listaAntecedentes;
    }

    /**
     * Column 1 of Thumbnail holds the path; both ids must match, so a file's thumbnails never
     * appear among the record's own.
     */
    private List<String> getListaThumbnail(int idAntecedente, int idArchivoAntecedente){
        List<String> listaThumbnail = new ArrayList<String>();
        Cursor cursor = db.rawQuery("SELECT * FROM Thumbnail WHERE idAntecedente=" + idAntecedente + " AND idArchivoAntecedente=" + idArchivoAntecedente, null);
        while(cursor.moveToNext()){
            listaThumbnail.add(cursor.getString(1));
        }
        cursor.close();
        return listaThumbnail;
    }

    /**
     * Each file's thumbnails are loaded with its own id, so they stay apart from the record-level
     * ones under id 0.
     */
    private List<Archivo> getListaArchivosAntecedentes(int idAntecedente){
        List<Archivo> listaArchivosAntecedentes = new ArrayList<Archivo>();
        Cursor cursor = db.rawQuery("SELECT * FROM ArchivoAntecedente WHERE idAntecedente=" + idAntecedente, null);
        while (cursor.moveToNext()){
            int idArchivoAntecedente = cursor.getInt(0);
            String path = cursor.getString(2);
            String descripcion = cursor.getString(3);
            String titulo = cursor.getString(4);
            boolean esPdf = Boolean.parseBoolean(cursor.getString(5));
            String GUID = cursor.getString(6);
            List<String> listaPathsThumbnail = getListaThumbnail(idAntecedente,idArchivoAntecedente);

            Archivo archivoAntecedente = new Archivo(idArchivoAntecedente,path, descripcion, titulo, esPdf);
            archivoAntecedente.setGUID(GUID);
            archivoAntecedente.setListaThumbnails(listaPathsThumbnail);
            listaArchivosAntecedentes.add(archivoAntecedente);
        }
        cursor.close();
        return listaArchivosAntecedentes;
    }

    private void guardarAntecedente(Antecedente antecedente,Inspeccion inspeccion){
        // The id is derived by hand: if the highest _id is 41 the new row gets 42, and on an empty
        // table getUltimoId returns 0 so the first row gets 1. It is set on the object before the
        // insert because the child rows read it back.
        int id = getUltimoId("Antecedente") + 1;
        antecedente.setIdAntecedente(id);

        statement = db.compileStatement("INSERT INTO Antecedente(_id,idInspeccion,fecha,tipoInspeccion,pathInforme,motivo,resultadoInspeccion) values(?,?,?,?,?,?,?)");
        statement.bindLong(1, antecedente.getIdAntecedente());
        statement.bindLong(2, inspeccion.getId());
        statement.bindString(3,antecedente.getFecha());
        statement.bindString(4,antecedente.getTipoInspeccion());
        statement.bindString(5,antecedente.getPathInforme());
        statement.bindString(6,antecedente.getMotivo());
        // bindString rejects null, so date, type, report path, reason and result must all be set.
        statement.bindString(7,antecedente.getResultadoInspeccion());
        statement.executeInsert();
        statement.clearBindings();

        // Runs only after the parent insert, since the files and thumbnails reference the id
        // assigned above.
        guardarArchivoAntecedentes(antecedente,inspeccion);
        guardarThumbnails(antecedente.getListaPathsThumbnail(),antecedente.getIdAntecedente(),0);
    }

    private void guardarThumbnails(List<String>listaThumbnail, int idAntecedente, int idArchivoAntecedente){
        for (String path:listaThumbnail){
            statement = db.compileStatement("INSERT INTO Thumbnail(path,idAntecedente,idArchivoAntecedente) values(?,?,?)");
            statement.bindString(1,path);
            statement.bindLong(2, idAntecedente);
            statement.bindLong(3, idArchivoAntecedente);
            statement.executeInsert();
            statement.clearBindings();
        }
    }

    private void guardarArchivoAntecedentes(Antecedente antecedente,Inspeccion inspeccion){
        for(Archivo archivoAntecedente:antecedente.getListaArchivoAntecedentes()){
            // Recomputed for every file because each insert raises the maximum: with a highest _id
            // of 7, two files get 8 and then 9.
            int id=getUltimoId("ArchivoAntecedente")+1;
            archivoAntecedente.setIdArchivoAntecedente(id);
            statement = db.compileStatement("INSERT INTO ArchivoAntecedente(_id,idAntecedente,path,descripcion,titulo,esPdf,GUID) values(?,?,?,?,?,?,?)");
            statement.bindLong(1,archivoAntecedente.getIdArchivoAntecedente());
            statement.bindLong(2,antecedente.getIdAntecedente());
            statement.bindString(3, archivoAntecedente.getPath());
            statement.bindString(4, archivoAntecedente.getDescripcion());
            statement.bindString(5, archivoAntecedente.getTitulo());
            statement.bindString(6, Boolean.toString(archivoAntecedente.esPdf()));
            statement.bindString(7, archivoAntecedente.getGUID());
            statement.executeInsert();
            statement.clearBindings();

            // Each thumbnail is stored with both the record id and the file id so that
            // getListaArchivosAntecedentes can find it again.
            guardarThumbnails(archivoAntecedente.getListaThumbnails(),antecedente.getIdAntecedente(),archivoAntecedente.getIdArchivoAntecedente());

        }
    }

    public void guardarAntecedentes(Inspeccion inspeccion){
        for(Antecedente antecedente:inspeccion.getListaAntecedentes()) {
            guardarAntecedente(antecedente, inspeccion);
        }
    }

    /**
     * In the shown code this does the same as guardarAntecedentes, saving every record of the
     * inspection in list order.
     */
    public void guardarAntecedentesPaginado(Inspeccion inspeccion){
        for(Antecedente antecedente:inspeccion.getListaAntecedentes()){
            guardarAntecedente(antecedente, inspeccion);
        }
    }
    private int getUltimoId(String table){
        int id = 0;

        // The table name is joined into the SQL text, and this method is only called here with
        // fixed names. It returns 0 when the table has no rows.
        Cursor cursor = db.rawQuery("SELECT _id FROM "+table+"  order by _id DESC limit 1", null);
        if(cursor.moveToNext()){
            id=cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    public void borrarAntecedentes(Inspeccion inspeccion){
        // Thumbnail and file rows are removed first because their subqueries find the record ids
        // through Antecedente rows, which are deleted on the next lines.
        deleteById(db,"DELETE FROM Thumbnail WHERE idAntecedente in (SELECT _id FROM Antecedente WHERE idInspeccion=?)",inspeccion.getId());
        deleteById(db,"DELETE FROM ArchivoAntecedente where idAntecedente in (SELECT _id FROM Antecedente WHERE idInspeccion=?)",inspeccion.getId());
        deleteById(db,"DELETE FROM Antecedente WHERE idInspeccion=?",inspeccion.getId());
        deleteById(db,"DELETE FROM GuardadoAntecedentes WHERE idInspeccion=?",inspeccion.getId());
    }

    /**
     * Works as an upsert: it updates the flag if a row already exists for the inspection,
     * otherwise it inserts one, so each inspection keeps a single row here.
     */
    public void setGuardadoInspeccion(int idInspeccion,boolean esTerminado){
        Cursor cursor = db.rawQuery("SELECT * FROM GuardadoAntecedentes WHERE idInspeccion="+idInspeccion,null);
        if(cursor.moveToNext()){
            updateValueById(db,"UPDATE GuardadoAntecedentes set esTerminado=? WHERE idInspeccion=?",idInspeccion,Boolean.toString(esTerminado));
        }else{
            statement = db.compileStatement("INSERT INTO GuardadoAntecedentes(idInspeccion,esTerminado) values(?,?)");
            statement.bindLong(1, idInspeccion);
            statement.bindString(2,Boolean.toString(esTerminado));
            statement.executeInsert();
            statement.clearBindings();
        }
        cursor.close();
    }

    /**
     * Children are cleared before parents, in the same order as borrarAntecedentes, but for all
     * inspections.
     */
    public void borrarTodo(){
        deleteAll(db,"DELETE FROM Thumbnail");
        deleteAll(db,"DELETE FROM ArchivoAntecedente");
        deleteAll(db,"DELETE FROM Antecedente");
        deleteAll(db,"DELETE FROM GuardadoAntecedentes");
    }

    public int getCantidadAntecedentes(Inspeccion inspeccion){
        int cantidad=0;
        Cursor cursor=db.rawQuery("SELECT count(*) FROM Antecedente WHERE idInspeccion="+inspeccion.getId(),null);
        if(cursor.moveToNext()){
            cantidad=cursor.getInt(0);
        }
        cursor.close();
        return cantidad;
    }

    private List<NameValuePair> cargarVariables(){
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("tokenID",token.getIdToken()));
        pairs.add(new BasicNameValuePair("usuarioID",token.getIdusuario()));
        pairs.add(new BasicNameValuePair("version", VersionGetter.getVersionName(context)));

        return pairs;
    }

    public boolean isDescargaIntentada(Antecedente antecedente){
        boolean descargaIntentada=false;
        // The flag is stored as text; a missing row, a null value or anything other than "true"
        // gives false.
        Cursor cursor=db.rawQuery("SELECT descargaIntentada FROM Antecedente WHERE _id="+antecedente.getIdAntecedente(),null);
        if(cursor.moveToNext()){
            descargaIntentada=Boolean.parseBoolean(cursor.getString(0));
        }
        cursor.close();
        return descargaIntentada;
    }

    public void setDescargaIntentada(Antecedente antecedente){
        // Writes the literal 'true' that isDescargaIntentada parses back.
        db.execSQL("update Antecedente set descargaIntentada='true' WHERE _id="+antecedente.getIdAntecedente());
    }

    public boolean existeGUID(String GUID,int idInspeccion){
        boolean existe=false;
        // The GUID is only matched among files of records that belong to the given inspection,
        // found through the Antecedente subquery.
        Cursor cursor=db.rawQuery("SELECT count(*) FROM ArchivoAntecedente WHERE idAntecedente in (SELECT _id FROM Antecedente WHERE idInspeccion="+idInspeccion+") AND GUID=?",new String[]{String.valueOf(GUID)});
        if(cursor.moveToNext()){
            if(cursor.getInt(0)!=0){
                existe=true;
            }
        }
        cursor.close();
        return existe;
    }

    public void borrarAntecedente(Antecedente antecedente){
        // Its Thumbnail and ArchivoAntecedente rows are removed along with the Antecedente row.
        deleteById(db, "DELETE FROM Thumbnail WHERE idAntecedente=?", antecedente.getIdAntecedente());
        deleteById(db, "DELETE FROM ArchivoAntecedente WHERE idAntecedente=?", antecedente.getIdAntecedente());
        deleteById(db, "DELETE FROM Antecedente WHERE _id=?", antecedente.getIdAntecedente());
    }

    /**
     * Returns true as soon as the record has one or more ArchivoAntecedente rows; its thumbnails
     * are not counted.
     */
    public boolean tieneArchivos(Antecedente antecedente){
        boolean tieneArchivos=false;
        Cursor cursor=db.rawQuery("SELECT count(*) FROM ArchivoAntecedente where idAntecedente=?", Generales.getStringArray(antecedente.getIdAntecedente()));
        if(cursor.moveToNext()){
            if(cursor.getInt(0)>0){
                tieneArchivos=true;
            }
        }
        cursor.close();
        return tieneArchivos;
    }
}
