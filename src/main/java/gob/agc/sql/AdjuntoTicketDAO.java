/*
 * Stores and reads the attachment records of an inspection in the AdjuntoTicket table, with every
 * row keyed by the inspection's id. Writes reuse the compiled statement and database inherited
 * from DAO, while reads run raw queries and close their cursors before returning. The PDF flag is
 * stored as the text "true" or "false" and parsed back when the list is rebuilt.
 */
package gob.agc.sql;

import android.content.Context;
import android.database.Cursor;

import gob.agc.clases.Archivo;
import gob.agc.clases.DAO;
import gob.agc.clases.Inspeccion;

import java.util.ArrayList;
import java.util.List;

public class AdjuntoTicketDAO extends DAO{


    public AdjuntoTicketDAO(Context context) {
        super(context);
    }

    public void guardarAdjuntoTicket(Archivo adjuntoTicket, Inspeccion inspeccion){
        // The inherited statement is recompiled on every call; Android's bindString rejects null,
        // so path, description, title and GUID must all be non-null.
        statement = db.compileStatement("INSERT INTO AdjuntoTicket(url,descripcion,titulo,esPdf,idInspeccion,GUID) values(?,?,?,?,?,?)");
        statement.bindString(1,adjuntoTicket.getPath());
        statement.bindString(2,adjuntoTicket.getDescripcion());
        statement.bindString(3,adjuntoTicket.getTitulo());
        // Stored as text so that getListaArchivosAdjuntos can read it back with
        // Boolean.parseBoolean.
        statement.bindString(4, Boolean.toString(adjuntoTicket.esPdf()));
        statement.bindLong(5,inspeccion.getId());
        statement.bindString(6,adjuntoTicket.getGUID());
        statement.executeInsert();
        statement.clearBindings();
    }

    /**
     * Inserts one row per attachment with no duplicate check, so saving the same inspection twice
     * stores each attachment twice.
     */
    public void guardarAdjuntosTicket(Inspeccion inspeccion){
        for(Archivo adjuntoTicket:inspeccion.getListaAdjuntos()){
            guardarAdjuntoTicket(adjuntoTicket,inspeccion);
        }
    }

    public int getCantidadAdjuntos(Inspeccion inspeccion){
        int cantidad=0;
        // count(*) always yields one row, so the default of 0 is returned only if the cursor has
        // none.
        Cursor cursor=db.rawQuery("SELECT count(*) FROM AdjuntoTicket WHERE idInspeccion="+inspeccion.getId(),null);
        if(cursor.moveToNext()){
            cantidad=cursor.getInt(0);
        }
        cursor.close();
        return cantidad;
    }

    public boolean existeGUID(String GUID,int idInspeccion){
        boolean existe = false;
        // String.valueOf turns a null GUID into the text "null", so a null argument matches only
        // rows holding that literal text.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM AdjuntoTicket WHERE idInspeccion=" + idInspeccion + " AND GUID=?", new String[]{String.valueOf(GUID)});
        if(cursor.moveToNext()){
            if(cursor.getInt(0)!=0){
                existe=true;
            }
        }
        cursor.close();
        return existe;
    }

    public List<Archivo> getListaArchivosAdjuntos(Inspeccion inspeccion){
        List<Archivo> listaAdjuntos = new ArrayList<Archivo>();
        // Columns are read by position in the table's own column order, not in the INSERT's order:
        // 0 id, 1 description, 3 title, 4 path, 6 PDF flag, 7 GUID.
        Cursor cursor = db.rawQuery("SELECT * FROM AdjuntoTicket WHERE idInspeccion="+inspeccion.getId(), null);
        while (cursor.moveToNext()){
            int id = cursor.getInt(0);
            String path = cursor.getString(4);
            String descripcion = cursor.getString(1);
            String titulo = cursor.getString(3);
            // Any text other than "true" (ignoring case), including null, becomes false.
            boolean esPdf = Boolean.parseBoolean(cursor.getString(6));
            String GUID = cursor.getString(7);

            Archivo archivo = new Archivo(id,path,descripcion,titulo,esPdf);
            archivo.setGUID(GUID);
            listaAdjuntos.add(archivo);
        }
        cursor.close();
        return listaAdjuntos;
    }


    public void borrarTodo(){
        deleteAll(db,"DELETE FROM AdjuntoTicket");
    }
}
