/*
 * Stores and reads photo records in the Foto table of a SQLite database, each tied to a question,
 * a category repetition (idPreguntaSecuencial), an inspection, a file path and a Falta with its
 * TipoActa. Every read that returns Foto objects goes through getFotoFromCursor, which rebuilds
 * the Foto by column position and runs a second query on the falta table, plus a FaltaDAO call
 * when that row exists. Boolean columns such as enviada and esFachada hold the text 'true' or
 * 'false', which setEnviada, the cancelarEnvio methods and the unsent-photo queries rely on.
 */
package gob.agc.sql;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gob.agc.clases.Categoria;
import gob.agc.clases.Falta;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.TipoActa;

import java.util.ArrayList;
import java.util.List;

public class FotoDAO {

	private SQLiteDatabase db;
	/**
	 * Used only by getFotoFromCursor to load the rule list of a photo's falta.
	 */
	private FaltaDAO faltaDAO;
	
	public FotoDAO(SQLiteDatabase db,FaltaDAO faltaDAO) {
		this.db = db;
		this.faltaDAO = faltaDAO;
	}
	
	/**
	 * The path, asociadaA, ordenMultiplicidad and esFachada values go through String.valueOf, so a
	 * boolean esFachada is stored as 'true' or 'false', which is what the esFachada='true' filters
	 * match. idPreguntaSecuencial is written as quoted text. The photo's falta and its TipoActa
	 * must be non-null.
	 */
	public void guardarFoto(Foto foto){
		db.execSQL("INSERT INTO Foto(ruta,idPregunta,idPreguntaSecuencial,idInspeccion,secuencialFoto,asociadaA,idFalta,tipoActa,ordenMultiplicidad,esFachada) values(?"	
				+ "," + foto.getIdPregunta()+ ",'" + foto.getIdPreguntaSecuencial() + "'"
				+ "," +  foto.getIdInspeccion() + "," 
				+  foto.getSecuenciaFoto()+ "," + "?"
				+ "," +  foto.getFalta().getId()+ "," +  foto.getFalta().getTipoActa().getTipoActa() + ",?,?)",
				new Object[]{String.valueOf(foto.getPath()), String.valueOf(foto.getAsociadaA()), String.valueOf(foto.getOrdenMultiplicidad()), String.valueOf(foto.esFachada())});
	}
	
	/**
	 * The category's ordenMultiplicidad is matched against idPreguntaSecuencial, so only photos of
	 * that repetition of the question are counted. The result is 0 if the cursor returns no row.
	 */
	public int getCantidadFotos( Pregunta pregunta, Categoria categoria, Inspeccion inspeccion) {
		Cursor c = db.rawQuery("SELECT count(*) FROM Foto WHERE idPregunta=" + pregunta.getIdPregunta() + " AND idPreguntaSecuencial=? AND idInspeccion=" + inspeccion.getId(), new String[]{String.valueOf(categoria.getOrdenMultiplicidad())});
		int cantidad = 0;
		
		if(c.moveToNext()){
			cantidad = c.getInt(0);
		}
		c.close();
		return cantidad;
	}
	
	public List<Foto> getListaFotos(Pregunta pregunta, Categoria categoria, Inspeccion inspeccion) {
		List<Foto> lista = new ArrayList<Foto>();
        String select = "SELECT * FROM Foto WHERE idPregunta=" + pregunta.getIdPregunta() + " AND idInspeccion=" + inspeccion.getId() + " AND idPreguntaSecuencial=?";
        Cursor cursor = db.rawQuery(select, new String[]{String.valueOf(categoria.getOrdenMultiplicidad())});
        while (cursor.moveToNext()) {                                    
               Foto entity = getFotoFromCursor(cursor);
			   lista.add(entity);
        }
        cursor.close();                      
        return lista;
	}
	
	public List<Foto> getListaFotos(Falta falta,Inspeccion inspeccion) {
		List<Foto> lista = new ArrayList<Foto>();
        String select = "SELECT * FROM Foto WHERE idFalta=" + falta.getId() + " AND tipoActa=" + falta.getTipoActa().getTipoActa() + " AND idInspeccion=" + inspeccion.getId();
        Cursor cursor = db.rawQuery(select, null);
        while (cursor.moveToNext()) {                                    
               Foto entity = getFotoFromCursor(cursor);
			   lista.add(entity);
        }
        cursor.close();                      
        return lista;
	}
	
	/**
	 * Only rows with asociadaA='Ticket' are returned. With fachada false the extra filter is
	 * empty, so facade and non-facade Ticket photos are both listed.
	 */
	public List<Foto> getListaFotos(Inspeccion inspeccion,boolean fachada) {
		List<Foto> lista = new ArrayList<Foto>();
		String esFachada = "";
		if(fachada){
			esFachada = " and esFachada='true'";
		}
        String select = "SELECT * FROM Foto WHERE asociadaA='Ticket' AND idInspeccion=" + inspeccion.getId() + esFachada;
        Cursor cursor = db.rawQuery(select, null);
        while (cursor.moveToNext()) {                                    
               Foto entity = getFotoFromCursor(cursor);
			   lista.add(entity);
        }
        cursor.close();                      
        return lista;
	}

	/**
	 * Reads columns by position (1 ruta, 2 idPregunta, 3 idPreguntaSecuencial, 4 idInspeccion, 5
	 * secuencialFoto, 8 idFalta, 9 tipoActa, 10 GUID, 11 ordenMultiplicidad, 13 idArchivo), so
	 * callers must pass a SELECT * cursor on Foto, and reordering the table's columns changes what
	 * each field gets.
	 */
	private Foto getFotoFromCursor(Cursor cursor) {
		Foto entity = new Foto(cursor.getInt(4),cursor.getInt(2),cursor.getString(3),cursor.getInt(5),cursor.getString(1),cursor.getString(7));
		entity.setOrdenMultiplicidad(cursor.getString(11));
		entity.setIdArchivo(cursor.getInt(13));
		Falta falta = new Falta(cursor.getInt(8));
		falta.setIdInspeccion(entity.getIdInspeccion());
		falta.setTipoActa(new TipoActa(cursor.getInt(9)));
		// Runs one extra query per photo. If no falta row matches, the falta keeps numero 0, serie
		// 0 and esDigital false, and the rule list is not fetched.
		String selectFalta = "SELECT numero,serie,esDigital FROM falta WHERE _id=" + falta.getId() + " AND tipoActa=" + falta.getTipoActa().getTipoActa() + " AND idInspeccion=" + entity.getIdInspeccion();
        Cursor cursorFalta = db.rawQuery(selectFalta, null);
        boolean esDigital = false;
        int numero = 0;
        int serie = 0;
        if(cursorFalta.moveToNext()){
        	numero = cursorFalta.getInt(0);
        	serie = cursorFalta.getInt(1);
        	esDigital = Boolean.parseBoolean(cursorFalta.getString(2));
        	entity.setListaFaltaRegla(faltaDAO.getListaFaltaRegla(falta));
        }
        falta.setNumero(numero);
        falta.setSerie(serie);
        falta.setDigital(esDigital);
        // The falta and the photo share the same rule list reference.
        falta.setListaFaltaRegla(entity.getListaFaltaRegla());
        entity.setFalta(falta);
        // GUID is set only when the column is non-null, so a null column leaves the Foto's own
        // default.
        if(cursor.getString(10) != null){
        	entity.setGUID(cursor.getString(10));
        }
        cursorFalta.close();
		return entity;
	}
	
	public void eliminarFoto(Foto foto) {
		// All five keys must match, including the path, so deleting one photo leaves the others of
		// the same question.
		String sql = "DELETE FROM Foto WHERE idPregunta=" + foto.getIdPregunta() + " AND idInspeccion=" + foto.getIdInspeccion() + " AND idPreguntaSecuencial='" + foto.getIdPreguntaSecuencial() + "' AND secuencialFoto=" + foto.getSecuenciaFoto() + " and ruta=?";
        db.execSQL(sql, new Object[]{String.valueOf(foto.getPath())});
    }
	
	 public void borrarTodo(){
         db.execSQL("DELETE FROM Foto");
	 }
	 
	 /**
	  * Same query as the Inspeccion overload, taking the id directly.
	  */
	 public List<Foto> getFotosSinEnviar(int idInspeccion){
			List<Foto> lista = new ArrayList<Foto>();
        String sql = "SELECT * FROM foto WHERE foto.enviada='false' AND idInspeccion  = " + idInspeccion;
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {                            
        	Foto entity = getFotoFromCursor(cursor);
			lista.add(entity);
        }
        cursor.close();
        return lista;	
	 }
	 
	 public List<Foto> getFotosSinEnviar(Inspeccion inspeccion){
			List<Foto> lista = new ArrayList<Foto>();
       String sql = "SELECT * FROM foto WHERE foto.enviada='false' AND foto.idInspeccion=" + inspeccion.getId();
       Cursor cursor = db.rawQuery(sql, null);
       while (cursor.moveToNext()) {                            
       	Foto entity = getFotoFromCursor(cursor);
			lista.add(entity);
       }
       cursor.close();
       return lista;	
	 }
	 
	 public List<Foto> getFotos(Inspeccion inspeccion){
			List<Foto> lista = new ArrayList<Foto>();
       String sql = "SELECT * FROM foto WHERE foto.idInspeccion=" + inspeccion.getId();
       Cursor cursor = db.rawQuery(sql, null);
       while (cursor.moveToNext()) {                            
       	Foto entity = getFotoFromCursor(cursor);
			lista.add(entity);
       }
       cursor.close();
       return lista;	
	 }
	 
	 public void setEnviada(Foto foto,boolean enviada){
		 // The sent flag and idArchivo are written together, and the row is matched on the same
		 // five keys that eliminarFoto uses.
		 String sql = "UPDATE Foto set enviada='" + enviada + "',idArchivo="+foto.getIdArchivo()+" WHERE idPregunta=" + foto.getIdPregunta() + " AND ruta=? AND idPreguntaSecuencial='" + foto.getIdPreguntaSecuencial() +
				"' AND idInspeccion=" + foto.getIdInspeccion() + " AND secuencialFoto=" + foto.getSecuenciaFoto();
		 db.execSQL(sql, new Object[]{String.valueOf(foto.getPath())});
	 }
	 
	 public void borrarFotos(Inspeccion inspeccion){
		 db.execSQL("DELETE FROM Foto WHERE idInspeccion=" + inspeccion.getId());
	 }
	 
	 public void borrarPdfs(Falta falta,Inspeccion inspeccion){
        // Scans this falta's photos and deletes only those whose path ends in lowercase ".pdf".
        String select = "SELECT _id,ruta FROM Foto WHERE idFalta=" + falta.getId() + " AND tipoActa=" + falta.getTipoActa().getTipoActa() + " AND idInspeccion=" + inspeccion.getId();
        Cursor cursor = db.rawQuery(select, null);
        while (cursor.moveToNext()) {
        	String ruta = cursor.getString(1);
        	if(ruta.endsWith(".pdf")){
        		// The delete matches on ruta alone, so any other row with the same path is removed
        		// too, whatever its falta or inspection.
        		String sqlBorrar = "DELETE FROM Foto WHERE ruta=?";
        		db.execSQL(sqlBorrar, new Object[]{ruta});
        	}
        }
        cursor.close();                      
	 }
	 
	 public void cancelarEnvioImagenes(){
		 // Resets the sent flag for photos of every inspection whose terminada column is 'true'.
		 db.execSQL("UPDATE Foto set enviada='false' WHERE idInspeccion in (SELECT _id From Inspeccion WHERE terminada='true')");
	 }
	 
	 public void cancelarEnvioImagenesPorInspeccion(Inspeccion inspeccion){
		 db.execSQL("UPDATE Foto set enviada='false' WHERE idInspeccion = " + inspeccion.getId());
	 }
	 
	 public void borrarFotos(Falta falta,Inspeccion inspeccion){
		 db.execSQL("DELETE FROM Foto WHERE idFalta=" + falta.getId() + " AND tipoActa=" + falta.getTipoActa().getTipoActa() + " AND idInspeccion=" + inspeccion.getId());
	 }

	public String getGUID(Foto foto) {
		String GUID = null;		
		// Returns null when no row matches or the stored GUID is null.
		Cursor c = db.rawQuery("SELECT GUID FROM Foto WHERE ruta=? AND idInspeccion="+foto.getIdInspeccion()+" AND idPregunta="+foto.getIdPregunta()+" AND idPreguntaSecuencial='"+foto.getIdPreguntaSecuencial()+
		"' AND idFalta="+foto.getFalta().getId()+" and tipoActa="+foto.getFalta().getTipoActa().getTipoActa(), new String[]{String.valueOf(foto.getPath())});
		if(c.moveToNext()){
			GUID = c.getString(0);
		}
		c.close();
		return GUID;
	}

	public void setGUID(Foto foto) {
		// A null GUID passes through String.valueOf and is stored as the text "null".
		db.execSQL("UPDATE foto set GUID=? WHERE ruta=? AND idInspeccion="+foto.getIdInspeccion()+" AND idPregunta="+foto.getIdPregunta()
		        +" AND idPreguntaSecuencial='"+foto.getIdPreguntaSecuencial()+ "' AND idFalta="+foto.getFalta().getId()+" and tipoActa="+foto.getFalta().getTipoActa().getTipoActa(),
		        new Object[]{String.valueOf(foto.getGUID()), String.valueOf(foto.getPath())});
		
	}

	public void actualizarFoto(Falta falta, TipoActa tipoActaAnterior) {
		// Moves all photos of this falta from the old acta type to the new one; no inspection
		// filter is applied.
		String query = "UPDATE foto set tipoActa="+falta.getTipoActa().getTipoActa()+" where idFalta="+falta.getId()+" AND tipoActa="+tipoActaAnterior.getTipoActa();
		db.execSQL(query);
	}

	/**
	 * Rewrites every path in the table by replacing each occurrence of original. For example,
	 * "/a/b/x.jpg" with original "/a/" and reemplazo "/c/" becomes "/c/b/x.jpg". Each update
	 * matches the old path, so all rows that share a path change together.
	 */
	public void moverArchivos(String original, String reemplazo) {
		Cursor c = db.rawQuery("SELECT idPregunta,idPreguntaSecuencial,idFalta,tipoActa,ruta FROM Foto", null);
		String nuevoRuta = null;
		while(c.moveToNext()){
			String anterior = c.getString(4);
			nuevoRuta = c.getString(4).replace(original, reemplazo);
			db.execSQL("UPDATE Foto set ruta=? WHERE ruta=?", new Object[]{nuevoRuta, anterior});
		}
		c.close();
	}

	/**
	 * True when at least one Ticket row of the inspection marked esFachada='true' exists.
	 */
	public boolean tieneFotoFachada(Inspeccion inspeccion) {
		Cursor c = db.rawQuery("SELECT count(*) FROM Foto where asociadaA='Ticket' and esFachada='true' and idInspeccion=" + inspeccion.getId(), null);
		boolean res = c.moveToNext() && c.getInt(0) > 0; 
		c.close();
		return res;
	}
	
	/**
	 * Walks the unsent photos of the inspection and looks up requiereFoto for each photo's
	 * question, using the photo's ordenMultiplicidad as idCategoriaSecuencial, or an empty string
	 * when that is null. The loop stops at the first true, so the result is true exactly when some
	 * unsent photo belongs to a question that requires a photo. Each step also runs the falta
	 * queries inside getFotoFromCursor.
	 */
	public boolean poseeObligatoriasSinTransmitir(Inspeccion inspeccion){
		boolean debeSalir = false;
		boolean obligatoria = false;
		String sqlFotos = "SELECT * FROM foto WHERE foto.enviada='false' AND foto.idInspeccion="+inspeccion.getId();
		Cursor cursorFotos = db.rawQuery(sqlFotos, null);
		while(!debeSalir && cursorFotos.moveToNext()){
			Foto foto = this.getFotoFromCursor(cursorFotos);
			String categoria = foto.getOrdenMultiplicidad()!=null?foto.getOrdenMultiplicidad():"";
			String sql = "SELECT requiereFoto FROM pregunta WHERE _id="+foto.getIdPregunta()+" AND idCategoriaSecuencial=?";
			Cursor cursor = db.rawQuery(sql, new String[]{categoria});
			if(cursor.moveToNext()){
				obligatoria = Boolean.parseBoolean(cursor.getString(0));
				if(obligatoria){
					debeSalir = true;
				}
			}
			cursor.close();
		}
		cursorFotos.close();
		return obligatoria;
	}
}
