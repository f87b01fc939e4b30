/*
 * Keeps a list of files still waiting to be downloaded in the ArchivosSinDescargar table. Each row
 * holds the source URL, the local absolute path, the inspection id, the file name and a mandatory
 * flag stored as text. Inserts and deletes first look the path up, so the path acts as the key and
 * a second insert for the same file is ignored. Most lists and counts only return rows whose
 * inspection still exists in Inspeccion. Rows are rebuilt into Link objects in the column order
 * used by the insert.
 */
package gob.agc.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gob.agc.clases.Inspeccion;
import gob.agc.clases.Link;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArchivosSinDescargarDAO {
    private SQLiteDatabase db;


    /**
     * Unlike the DAO subclasses, this one works on a database handed in by the caller rather than
     * an inherited one.
     */
    public ArchivosSinDescargarDAO(SQLiteDatabase db) {
        this.db = db;
    }

    public void insertarArchivoSinDescargar(Link link){
        if(!existeArchivoSinDescargar(link)){
            // The inspection id is joined into the SQL, and the other values are bound. The
            // mandatory flag is stored as "true" or "false", which is the text the 'true' filters
            // below compare against.
            db.execSQL("insert into ArchivosSinDescargar(url,path,idInspeccion,nombre,descargaObligatoria) values(?,?,"+link.getIdInspeccion()+",?,?)", new Object[]{String.valueOf(link.getUrl()),link.getArchivo().getAbsolutePath(),link.getArchivo().getName(),String.valueOf(link.esDescargaObligatoria())});
        }
    }

    /**
     * Matching is by absolute path only, so two links to different URLs but the same local file
     * count as the same entry.
     */
    private boolean existeArchivoSinDescargar(Link link){
        boolean existe=false;
        Cursor cursor=db.rawQuery("SELECT count(*) FROM ArchivosSinDescargar WHERE path=?",new String[]{link.getArchivo().getAbsolutePath()});
        if(cursor.moveToNext()){
            if(cursor.getInt(0)>0){
                existe=true;
            }
        }
        cursor.close();
        return existe;
    }

    public void borrarArchivosSinDescargar(Link link){
        if(existeArchivoSinDescargar(link)){
            db.execSQL("DELETE FROM ArchivosSinDescargar WHERE path=?",new Object[]{link.getArchivo().getAbsolutePath()});
        }
    }

    /**
     * Returns null when no row has that path; a null path is turned into the text "null" and only
     * matches that literal.
     */
    public String getUrlByPath(String path){
        String url=null;
        Cursor cursor=db.rawQuery("SELECT url FROM ArchivosSinDescargar WHERE path=?",new String[]{String.valueOf(path)});
        if(cursor.moveToNext()){
            url=cursor.getString(0);
        }
        cursor.close();
        return url;
    }



    public void borrarTodo(){
        db.execSQL("DELETE FROM ArchivosSinDescargar");
    }

    public List<Link> getArchivosSinDescargar(){
        List<Link> lista=new ArrayList<Link>();
        // The subquery leaves out rows whose inspection no longer exists in Inspeccion.
        Cursor cursor=db.rawQuery("SELECT * FROM ArchivosSinDescargar WHERE idInspeccion in (SELECT _id From Inspeccion)",null);
        while (cursor.moveToNext()){
            // Columns map to the insert order after the id: 1 URL, 2 path, 3 inspection id, 4
            // name, 5 mandatory flag.
            Link link=new Link(cursor.getString(1),new File(cursor.getString(2)),cursor.getInt(3),cursor.getString(4),Boolean.parseBoolean(cursor.getString(5)),false);
            lista.add(link);
        }
        cursor.close();
        return lista;
    }

    public List<Link> getArchivosObligatoriosSinDescargar(){
        List<Link> lista=new ArrayList<Link>();
        // Only rows whose flag is exactly the text 'true' match; parseBoolean would also accept
        // other casings, but this comparison does not.
        Cursor cursor=db.rawQuery("SELECT * FROM ArchivosSinDescargar WHERE descargaObligatoria= 'true' AND idInspeccion in (SELECT _id From Inspeccion)",null);
        while (cursor.moveToNext()){
            Link link=new Link(cursor.getString(1),new File(cursor.getString(2)),cursor.getInt(3),cursor.getString(4),Boolean.parseBoolean(cursor.getString(5)),false);
            lista.add(link);
        }
        cursor.close();
        return lista;
    }

    public List<Link> getArchivosSinDescargar(Inspeccion inspeccion){
        List<Link> lista=new ArrayList<Link>();
        // No Inspeccion subquery is needed here because the caller names the inspection directly.
        Cursor cursor=db.rawQuery("SELECT * FROM ArchivosSinDescargar WHERE idinspeccion="+inspeccion.getId(),null);
        while (cursor.moveToNext()){
            Link link=new Link(cursor.getString(1),new File(cursor.getString(2)),cursor.getInt(3),cursor.getString(4),Boolean.parseBoolean(cursor.getString(5)),false);
            lista.add(link);
        }
        cursor.close();
        return lista;
    }

    public int getCantidadArchivosObligatoriosSinDescargar(){
        int cantidad=0;
        // Uses the same filter as getArchivosObligatoriosSinDescargar, so the count equals that
        // list's size.
        Cursor cursor=db.rawQuery("SELECT count(*) FROM ArchivosSinDescargar WHERE descargaObligatoria='true' and idInspeccion in (SELECT _id From Inspeccion)",null);
        if(cursor.moveToNext()){
            cantidad=cursor.getInt(0);
        }
        cursor.close();
        return cantidad;
    }

    public List<String> getNombresArchivos(){
        List<String> listaNombres=new ArrayList<String>();
        // Unlike the list methods, this has no Inspeccion filter, so it also returns names from
        // rows of inspections that no longer exist.
        Cursor cursor=db.rawQuery("SELECT nombre FROM ArchivosSinDescargar", null);
        while (cursor.moveToNext()){
            listaNombres.add(cursor.getString(0));
        }
        cursor.close();
        return listaNombres;
    }

    public List<String> getNombresArchivos(Inspeccion inspeccion){
        List<String> listaNombres=new ArrayList<String>();
        Cursor cursor=db.rawQuery("SELECT nombre FROM ArchivosSinDescargar WHERE idinspeccion="+inspeccion.getId(), null);
        while (cursor.moveToNext()){
            listaNombres.add(cursor.getString(0));
        }
        cursor.close();
        return listaNombres;
    }
}
