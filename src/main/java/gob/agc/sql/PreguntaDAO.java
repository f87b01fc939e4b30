package gob.agc.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gob.agc.clases.Categoria;
import gob.agc.clases.Criterio;
import gob.agc.clases.DAO;
import gob.agc.clases.Generales;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Opcion;
import gob.agc.clases.Pregunta;
import gob.agc.clases.Regla;
import gob.agc.clases.Respuesta;
import gob.agc.clases.TipoRespuesta;
import gob.agc.clases.Validacion;
import gob.agc.pantallaCheckList.PreguntaRelacionada;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for Pregunta rows and the rows that hang off them: TipoRespuesta, Opcion,
 * Validacion, Regla, PreguntaRelacionada and UltimaPregunta. Almost every row is scoped by
 * idInspeccion. Booleans are stored as the text "true" or "false" and read back with
 * Boolean.parseBoolean.
 */
public class PreguntaDAO extends DAO{
	private RespuestaDAO respuestaDAO;
	public PreguntaDAO(Context contexto){
		super(contexto);
		respuestaDAO = new RespuestaDAO(contexto);
	}
	
	/**
	 * 
	 * @param pregunta Pregunta a guardar en la base de datos
	 * @param categoria Categoria con orden de multiplicidad en la que se encuentra la pregunta
	 * @param inspeccion inspeccion a la que pertenece la pregunta
	 */
	public void guardarPregunta(Pregunta pregunta, Categoria categoria,Inspeccion inspeccion){
		
		// A question can appear in several copies of a category, and idCategoriaSecuencial (the
		// category's ordenMultiplicidad) tells the copies apart. bindString throws on null, so the
		// description, ordenMultiplicidad and valorPorDefault must all be non-null.
		statement=db.compileStatement("INSERT INTO Pregunta(_id,descripcion,idCategoria," +
				"idCategoriaSecuencial,mostrar,estaContestada,idInspeccion,esObligatoria,idOriginal," +
				"requiereFoto,ordenPosicion,valorPorDefecto,permiteAdjuntar) values(?,?,?,?,?,?,?,?,?,?,?,?,?)");
		statement.bindLong(1,pregunta.getIdPregunta());
		statement.bindString(2,pregunta.getDescripcion());
		statement.bindLong(3,categoria.getIdCategoria());
		statement.bindString(4,categoria.getOrdenMultiplicidad());
		// Booleans go in as Boolean.toString text. The SQL in getPrimeraPreguntaSinContestar and
		// getPrimeraPreguntaSinFotos compares against 'true', so both sides must change together.
		statement.bindString(5,Boolean.toString(pregunta.mostrar()));
		statement.bindString(6,Boolean.toString(pregunta.getContestada()));
		statement.bindLong(7,inspeccion.getId());
		statement.bindString(8,Boolean.toString(pregunta.esObligatoria()));
		statement.bindLong(9, pregunta.getIdOriginal());
		statement.bindString(10,Boolean.toString(pregunta.isRequiereFoto()));
		statement.bindLong(11,pregunta.getOrdenPosicion());
		statement.bindString(12,pregunta.getValorPorDefault());
		statement.bindString(13,Boolean.toString(pregunta.isPermiteAdjuntar()));
		statement.executeInsert();
		
		statement.clearBindings();
		
		// The dependent rows are written after the Pregunta row and take the same idPregunta and
		// idInspeccion. They are not linked by any generated key.
		insertarTipoRespuesta(pregunta,inspeccion);
		insertarValidacion(pregunta,inspeccion);
		insertarReglas(pregunta,inspeccion);
		List<PreguntaRelacionada> listaPreguntasRelacionadas = pregunta.getListaPreguntasRelacionadas();
		// One PreguntaRelacionada row is written per relation, tagged with this category copy's
		// ordenMultiplicidad, so relations stay per copy. An empty list writes nothing.
		for (int i = 0; i < listaPreguntasRelacionadas.size(); i++) {
			PreguntaRelacionada preguntaRelacionada = listaPreguntasRelacionadas.get(i);
			int idPreguntaRelacionada = preguntaRelacionada.getIdPreguntaRelacionada();
			String idSecuencialRelacionada = preguntaRelacionada.getIdSecuencialRelacionada();
			statement=db.compileStatement("INSERT INTO PreguntaRelacionada(idPregunta," +
					"idPreguntaRelacionada,idSecuencial,idSecuencialRelacionada,idInspeccion," +
					"idPreguntaOriginal) values(?,?,?,?,?,?)");
			statement.bindLong(1,pregunta.getIdPregunta());
			statement.bindLong(2, idPreguntaRelacionada);
			statement.bindString(3,categoria.getOrdenMultiplicidad());
			statement.bindString(4,idSecuencialRelacionada);
			statement.bindLong(5, inspeccion.getId());
			statement.bindLong(6, pregunta.getIdOriginal());
			statement.executeInsert();
			statement.clearBindings();
		}
	}
	
	/**
	 * 
	 * @param pregunta Pregunta a la que se desea insertar la respuesta por defecto
	 * @param categoria Categoria con orden de multiplicidad a la que pertenece la pregunta
	 * @param inspeccion
	 */
	private void insertarRespuesta(Pregunta pregunta,Categoria categoria, Inspeccion inspeccion){
		
		// The type name is matched ignoring case. A type outside these seven names stores no
		// default answer.
		TipoRespuesta tipoRespuesta = pregunta.getTipoRespuesta();
		if(tipoRespuesta.getTipoRespuesta().equalsIgnoreCase("Multiple") || tipoRespuesta.getTipoRespuesta().equalsIgnoreCase("Selector") || tipoRespuesta.getTipoRespuesta().equalsIgnoreCase("Booleano") || tipoRespuesta.getTipoRespuesta().equalsIgnoreCase("Radio")) {			
			insertarRespuestaRadio(pregunta,categoria,inspeccion);
    	}else if(tipoRespuesta.getTipoRespuesta().equalsIgnoreCase("Parrafo") || tipoRespuesta.getTipoRespuesta().equalsIgnoreCase("Texto") || tipoRespuesta.getTipoRespuesta().equalsIgnoreCase("Numero")){			
			insertarRespuestaEdit(pregunta,categoria,inspeccion);
    	}
		return;
	}
	
	/**
	 * Devuelve la descripcion de una opcion
	 * 
	 * @param idOpcion
	 * @return
	 */
	public String getDescripcionOpcion(int idOpcion){
		String descripcion =null;
		Cursor cursor =db.rawQuery("SELECT descripcion FROM Opcion where _id = "+idOpcion,null);
		if(cursor.moveToNext()){
			descripcion = cursor.getString(0);
		}
		cursor.close();
		return descripcion;
	}
	
	/**
	 * Metodo encargado de guardar en base de datos una respuesta por defecto 
	 * 		para las preguntas de tipo mutiples editText
	 * @param pregunta
	 * @param categoria
	 * @param inspeccion
	 */
	private void insertarRespuestaEdit(Pregunta pregunta, Categoria categoria, Inspeccion inspeccion) {
		// With no default value, no Respuesta is stored. For "Numero", a default that
		// Integer.parseInt rejects is replaced by an empty answer: "12" is stored as "12", but
		// "3.5" or "abc" is stored as "".
		if(pregunta.getValorPorDefault()!=null){
			String respuestaString="";
			if(pregunta.getTipoRespuesta().getTipoRespuesta().equalsIgnoreCase("Numero")){
				try{
					Integer.parseInt(pregunta.getValorPorDefault());
					respuestaString = pregunta.getValorPorDefault();
				}catch(Exception e){
					e.printStackTrace();
				}
			}else{
				respuestaString = pregunta.getValorPorDefault();
			}
			Respuesta respuesta = new Respuesta(pregunta.getIdPregunta(),respuestaString);
			respuestaDAO.guardarRespuesta(respuesta, categoria, inspeccion);
		}
	}
	
	/**
	 * Metodo encargado de guardar en base de datos una respuesta por defecto 
	 * 	para las preguntas de tipo radio
	 * @param pregunta 
	 * @param categoria
	 * @param inspeccion
	 */
	private void insertarRespuestaRadio(Pregunta pregunta, Categoria categoria, Inspeccion inspeccion) {
		if(pregunta.getValorPorDefault()!=null){
			String respuestaString = pregunta.getValorPorDefault();
			// The mapping is: "true" in any case gives option 1111 with the text "True". Any other
			// value gives option 2222, with "false" in any case rewritten as "False". For example,
			// "TRUE" becomes 1111/"True", "False" becomes 2222/"False", and "x" becomes 2222/"x".
			int idOpcion=-1;
			if(respuestaString!=null){
				if(respuestaString.equalsIgnoreCase("true")){
					idOpcion = 1111;
					respuestaString = "True";
				}else{
					if(respuestaString.equalsIgnoreCase("false")){
						respuestaString = "False";
					}
					idOpcion = 2222;
				}
			}
			List<Opcion> listaOpciones = new ArrayList<Opcion>();
			listaOpciones.add(new Opcion(idOpcion,true));
			Respuesta respuesta = new Respuesta(pregunta.getIdPregunta(),listaOpciones);
			TipoRespuesta tipoRespuesta = pregunta.getTipoRespuesta();
			// Only "Booleano" answers keep the text. The other radio-like types store just the
			// chosen option.
			if(tipoRespuesta.getTipoRespuesta().equalsIgnoreCase("Booleano")){
				respuesta.setDescripcion(respuestaString);
			}
			respuestaDAO.guardarRespuesta(respuesta, categoria, inspeccion);
		}
	}
	
	private void insertarReglas(Pregunta pregunta,Inspeccion inspeccion) {
		for (Regla regla : pregunta.getListaReglas()) {
			insertarRegla(pregunta,regla,inspeccion);
		}
	}

	private void insertarRegla(Pregunta pregunta, Regla regla, Inspeccion inspeccion) {
		statement=db.compileStatement("INSERT INTO Regla(respuestaValor,idFalta," +
				"idAccion,idTipoActa,idPregunta,idInspeccion) values (?,?,?,?,?,?)");
		statement.bindString(1,regla.getRespuestaValor());
		statement.bindLong(2,regla.getIdFalta());
		statement.bindLong(3, regla.getIdAccion());
		statement.bindLong(4, regla.getTipoActa());
		statement.bindLong(5, pregunta.getIdPregunta());
		statement.bindLong(6, inspeccion.getId());
		statement.executeInsert();
		statement.clearBindings();
	}

	/**
	 * A null Validacion writes nothing. Each criterion is inserted on its own, so an exception on
	 * one of them is printed and the remaining criteria are still written.
	 */
	private void insertarValidacion(Pregunta pregunta, Inspeccion inspeccion) {
		Validacion validacion = pregunta.getValidacion();
		if(validacion!=null){
			List<Criterio> listaCriteriosEvaluacion = validacion.getListaCriteriosEvaluacion();
			for (Criterio criterio : listaCriteriosEvaluacion) {
				try{
					statement=db.compileStatement("INSERT INTO Validacion(idPregunta," +
							"criterio,msjError,idInspeccion) values(?,?,?,?)");
					statement.bindLong(1,pregunta.getIdPregunta());
					statement.bindString(2, criterio.getCriterio());
					statement.bindString(3,criterio.getMsjError());	
					statement.bindLong(4,inspeccion.getId());
					
					statement.executeInsert();
					statement.clearBindings();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	private void insertarTipoRespuesta(Pregunta pregunta, Inspeccion inspeccion) {
		TipoRespuesta tipoRespuesta = pregunta.getTipoRespuesta();
		statement=db.compileStatement("INSERT INTO TipoRespuesta(idString,idPregunta,idInspeccion,claveDataset) values(?,?,?,?)");
		statement.bindString(1, tipoRespuesta.getTipoRespuesta());
		statement.bindLong(2,pregunta.getIdPregunta());
		statement.bindLong(3, inspeccion.getId());
		statement.bindString(4, pregunta.getTipoRespuesta().getClaveDataset());
		statement.executeInsert();
		statement.clearBindings();
		
		// id del tipo de respuesta recien insertado
		Cursor c = db.rawQuery("SELECT _id from TipoRespuesta order by _id DESC limit 1",null);
		c.moveToNext();
		int idTipoRepsuesta = c.getInt(0);
		c.close();
		
		// Opcion keeps the id that comes with the option. The options are linked to the
		// TipoRespuesta row through the _id read above.
		for (Opcion opcion : tipoRespuesta.getListaOpciones()) {
			statement=db.compileStatement("INSERT INTO Opcion(_id,descripcion,respuesta,idTipoRespuesta) values(?,?,?,?)");
			statement.bindLong(1, opcion.getId());
			statement.bindString(2,opcion.getDescripcion());
			statement.bindString(3,Boolean.toString(opcion.isRespuesta()));
			statement.bindLong(4,idTipoRepsuesta);
			statement.executeInsert();
			statement.clearBindings();
		}
	}

	
	/**
	 * Devuelve la cantidad de preguntas que posee la categoria enviada por parametros
	 * @param categoria
	 * @return
	 */
	public int getCantidadPreguntasCategoria(Categoria categoria) {
		// This counts rows of every inspection, because no idInspeccion filter is applied.
		int cantidad=0;
		String consulta = "SELECT * from Pregunta where idCategoria=? AND idCategoriaSecuencial=?";
		Cursor c=db.rawQuery(consulta, new String[]{String.valueOf(categoria.getIdCategoria()),
				String.valueOf(categoria.getOrdenMultiplicidad())});
		cantidad = c.getCount();
		c.close();
		return cantidad;
	}

	/**
	 * Borra las preguntas pertenecientes a la categoria pasada por parametro asi como todas las subcategorias
	 * @param categoria
	 * @param inspeccion
	 */
	public void borrarPreguntasByCategoria(Categoria categoria,Inspeccion inspeccion) {
		// The recursion follows the subcategory tree, and each subcategory is deleted with its own
		// ordenMultiplicidad. Only Pregunta rows are removed here.
		deleteByIds(db, "DELETE FROM Pregunta where idCategoria=? AND idCategoriaSecuencial=? AND idInspeccion=?", categoria.getIdCategoria(),categoria.getOrdenMultiplicidad(),inspeccion.getId());
		for (Categoria categoria1 : categoria.getListaCategorias()) {
			borrarPreguntasByCategoria(categoria1,inspeccion);
		}
		return;
	}

	/**
	 * Guarda la lista de Preguntas que se pasa por parametro
	 * @param listaPreguntas
	 * @param categoria
	 * @param inspeccion
	 */
	public void guardarListaPreguntas(List<Pregunta> listaPreguntas,Categoria categoria, Inspeccion inspeccion) {
		// The questions of this category are saved before those of its subcategories, depth-first.
		// Each subcategory uses its own question list and ordenMultiplicidad.
		for(int i=0;i<listaPreguntas.size();i++){
			guardarPregunta(listaPreguntas.get(i),categoria,inspeccion);
		}
		for (Categoria categoria1 : categoria.getListaCategorias()) {
			guardarListaPreguntas(categoria1.getListaPreguntas(), categoria1, inspeccion);
		}
		
	}

	/**
	 * Guarda un identificador de pregunta como ultima pregunta contestada
	 * @param ultimaPregunta
	 * @param inspeccion
	 */
	public void guardarUltimaPregunta(int ultimaPregunta, Inspeccion inspeccion) {
		// The UPDATE only changes an existing row. insertarUltimaPregunta must have created the
		// row for this inspection first.
		updateValueById(db,"UPDATE UltimaPregunta set idUltimaPregunta=? WHERE idInspeccion=?",inspeccion.getId(),ultimaPregunta);
	}

	
	/**
	 * Devuelve la ultima pregunta contestada
	 * @param inspeccion
	 * @return
	 */
	public Categoria getUltimaPregunta(Inspeccion inspeccion) {
		Categoria categoria = null;
		// The returned Categoria carries only its id, its secuencial and one Pregunta with only
		// its id set. It is null when there is no UltimaPregunta row or the join finds no matching
		// Pregunta or Categoria.
		Cursor cursor =db.rawQuery("select c._id,u.idUltimaPregunta,c.idSecuencial from UltimaPregunta u "
				+ "join Pregunta p on u.idUltimaPregunta=p._id "
				+ "join Categoria c on p.idCategoria=c._id "
				+ "AND u.idInspeccion="+inspeccion.getId(),null);
		if(cursor.moveToNext()){
			categoria = new Categoria();
			categoria.setIdCategoria(cursor.getInt(0));
			categoria.setOrdenMultiplicidad(cursor.getString(2));
			Pregunta pregunta = new Pregunta();
			pregunta.setIdPregunta(cursor.getInt(1));
			categoria.agregarPregunta(pregunta);
		}
		cursor.close();
		return categoria;
	}

	/**
	 * Devuelve verdadero si una pregunta es relacionada de otra
	 * es decir tiene condicion de mostrado
	 * @param pregunta
	 * @param inspeccion
	 * @return
	 */
	public boolean esPreguntaRelacionada(Pregunta pregunta,
			Inspeccion inspeccion) {
		Cursor cursor =db.rawQuery("SELECT count(*) FROM PreguntaRelacionada" +
				" WHERE idPreguntaRelacionada="+pregunta.getIdOriginal()+
				" AND idInspeccion="+inspeccion.getId()+" AND idCategoria=0",null);
		// count(*) always yields one row. The moveToNext check only guards the read.
		boolean flag = cursor.moveToNext() && cursor.getInt(0) > 0;
		cursor.close();
		return flag;
	}
	
	/**
	 * Devuelve las preguntas relacionadas de una pregunta de una categoria determinada 
	 * indicada por el idCategoriaSecuencial
	 * 
	 * @param idPregunta id de la pregunta que se desea conocer las preguntas relacionadas
	 * @param rowCategoria Categoria con el orden de multiplicidad de la pregunta
	 * @param inspeccion
	 * @return List<PreguntaRelacionada> list de preguntas relacionadas
	 */
	public List<PreguntaRelacionada> getPreguntasRelacionadasByIdPregunta(int idPregunta, Categoria rowCategoria, Inspeccion inspeccion){
		List<PreguntaRelacionada> listaPreguntasRelacionadas = new ArrayList<PreguntaRelacionada>();
		Cursor cursor =db.rawQuery("SELECT * from PreguntaRelacionada WHERE idPregunta="+idPregunta+" AND idInspeccion="+inspeccion.getId()+" AND idCategoria=0 AND idSecuencial=?",
				new String[]{String.valueOf(rowCategoria.getOrdenMultiplicidad())});
		while(cursor.moveToNext()){
			// Columns are read by position from SELECT *, so this depends on the column order of
			// the PreguntaRelacionada table.
			PreguntaRelacionada p = new PreguntaRelacionada(cursor.getInt(2),cursor.getString(3),cursor.getString(4),cursor.getInt(7));
			p.setIdPregunta(idPregunta);
			listaPreguntasRelacionadas.add(p);
		}
		cursor.close();
		return listaPreguntasRelacionadas;
	}
	
	/**
	 * Devuelve las relaciones en las que la pregunta indicada es la pregunta relacionada
	 * 
	 * @param pregunta pregunta relacionada cuyo idOriginal se busca
	 * @param inspeccion
	 * @return List<PreguntaRelacionada> list de preguntas relacionadas
	 */
	public List<PreguntaRelacionada> getPreguntasRelacionadasByIdPreguntaRelacionada(Pregunta pregunta, Inspeccion inspeccion){
		List<PreguntaRelacionada> listaPreguntasRelacionadas = new ArrayList<PreguntaRelacionada>();
		Cursor cursor =db.rawQuery("SELECT * from PreguntaRelacionada WHERE idPreguntaRelacionada="+pregunta.getIdOriginal()+" AND idInspeccion="+inspeccion.getId()+" AND idCategoria=0",null);
		while(cursor.moveToNext()){
			PreguntaRelacionada p = new PreguntaRelacionada(cursor.getInt(2),cursor.getString(3),cursor.getString(4),cursor.getInt(7));
			// Here the question id comes from column 1 of each row, not from a parameter, because
			// the lookup goes from the related side.
			p.setIdPregunta(cursor.getInt(1));
			listaPreguntasRelacionadas.add(p);
		}
		cursor.close();
		return listaPreguntasRelacionadas;
	}
	
	/**
	 * Devuelve el tipo de respuesta de una pregunta 
	 * @param pregunta
	 * @param inspeccion
	 * @return
	 */
	public TipoRespuesta getTipoRespuesta(Pregunta pregunta,
			Inspeccion inspeccion) {
		TipoRespuesta tipoRespuesta =null;
		String[] arrayString = Generales.getStringArray(pregunta.getIdPregunta(),inspeccion.getId());
		// Only the first matching TipoRespuesta row is used. claveDataset is read by position
		// (column 5).
		Cursor cursor =db.rawQuery("SELECT * FROM TipoRespuesta WHERE idPregunta=? AND idInspeccion=?",arrayString);
		if(cursor.moveToNext()){
			int idTipoRepsuesta = cursor.getInt(0);
			String tipo = cursor.getString(1);
			tipoRespuesta = new TipoRespuesta(tipo);
			tipoRespuesta.setClaveDataset(cursor.getString(5));
			tipoRespuesta.setOpciones(getListaOpciones(idTipoRepsuesta));
		}
		cursor.close();
		return tipoRespuesta;
	}
	
	/**
	 * Devuelve la lista de opciones de un tipo de respuesta
	 * @param idTipoRepsuesta
	 * @return
	 */
	private List<Opcion> getListaOpciones(int idTipoRepsuesta) {
		List<Opcion> listaOpciones = new ArrayList<Opcion>();
		// Boolean.parseBoolean turns anything other than "true" (any case), including null, into
		// false.
		Cursor cursor =db.rawQuery("SELECT * FROM OPCION WHERE idTipoRespuesta="+idTipoRepsuesta,null);
		while(cursor.moveToNext()){
			int idOpcion = cursor.getInt(0);
			String descripcion = cursor.getString(1);
			boolean respuesta = Boolean.parseBoolean(cursor.getString(2));
			Opcion opcion = new Opcion(idOpcion,descripcion,respuesta);
			listaOpciones.add(opcion);
		}
		cursor.close();
		return listaOpciones;
	}

	/**
	 * Devuelve la lista de preguntas pertenecientes a una categoria 
	 * 
	 * @param idCategoria identificador de la categoria que se desea saber las preguntas
	 * @param idSecuencial orden de multiplicidad de la categoria 
	 * @param inspeccion inspeccion a la que pertenece la categoria
	 * @return
	 */
	public List<Pregunta> getListaPreguntas(int idCategoria,String idSecuencial, Inspeccion inspeccion){
		List<Pregunta> listaPreguntas = new ArrayList<Pregunta>();
		String[] consulta = Generales.getStringArray(idCategoria,
				idSecuencial,inspeccion.getId());
		Cursor cursor =db.rawQuery("SELECT * FROM Pregunta WHERE idCategoria=? AND " +
				"idCategoriaSecuencial=? AND idInspeccion=? order by ordenPosicion asc",
				consulta);
		while(cursor.moveToNext()){
			Pregunta p = getPreguntaFromCursor(cursor, inspeccion,idSecuencial);
			listaPreguntas.add(p);
		}
		cursor.close();
		return listaPreguntas;
	}
	
	/**
	 * Devuelve la lista de Reglas de una pregunta
	 * @param pregunta
	 * @param inspeccion
	 * @return
	 */
	private List<Regla> getListaReglas(Pregunta pregunta, Inspeccion inspeccion) {
		List<Regla> listaReglas = new ArrayList<Regla>();
		String[] clausula = Generales.getStringArray(pregunta.getIdPregunta(),
				inspeccion.getId());
		Cursor cursor =db.rawQuery("select * from Regla WHERE idPregunta=? AND idInspeccion=?",clausula);
		while(cursor.moveToNext()){
			String respuestaValor = cursor.getString(1);
			int idFalta = cursor.getInt(2);
			int idAccion = cursor.getInt(3);
			int idTipoActa = cursor.getInt(4);
			Regla regla = new Regla(respuestaValor,idFalta,idAccion,idTipoActa);
			listaReglas.add(regla);
		}
		cursor.close();
		return listaReglas;
	}

	/**
	 * Devuelve la validacion de una pregunta 
	 * @param pregunta
	 * @param inspeccion
	 * @return
	 */
	private Validacion getValidacion(Pregunta pregunta, Inspeccion inspeccion) {
		Validacion validacion =  null;
		String[] clausula = Generales.getStringArray(pregunta.getIdPregunta(),inspeccion.getId());
		
		Cursor cursor =db.rawQuery("SELECT * FROM Validacion WHERE idPregunta=? AND idInspeccion=?",clausula);
		// This always returns a Validacion, empty when there are no criteria, never null.
		validacion = new Validacion();
		while(cursor.moveToNext()){
			validacion.addCriterio(new Criterio(cursor.getString(2),cursor.getString(3)));
		}
		cursor.close();
		return validacion;
	}
	
	/**
	 * Guarda un identificador de pregunta para luego llevar el seguimiento de las preguntas
	 * @param idPregunta
	 * @param inspeccion
	 */
	public void insertarUltimaPregunta(int idPregunta,Inspeccion inspeccion) {
		statement=db.compileStatement("INSERT INTO UltimaPregunta(idUltimaPregunta,idInspeccion) values(?,?)");
		statement.bindLong(1,idPregunta);
		statement.bindLong(2,inspeccion.getId());
		statement.executeInsert();
		statement.clearBindings();
		
	}
	
	/**
	 * Borra todos los criterios de evaluacion almacenados de todas las preguntas
	 */
	public void borrarValidaciones() {
		// This clears the criteria of every inspection, not just one.
		deleteAll(db, "DELETE FROM Validacion");
	}

	/**
	 * Cambia el mostrado de una pregunta en una categoria determinada.
	 * @param pregunta
	 * @param categoria
	 * @param inspeccion
	 * @param mostrar
	 */
	public void setMostrar(Pregunta pregunta, Categoria categoria, Inspeccion inspeccion,boolean mostrar) {
		updateValueByIds(db, "UPDATE Pregunta SET mostrar=? WHERE _id=? AND ordenPosicion=? AND idInspeccion=? AND idCategoriaSecuencial=?",
				categoria.getOrdenMultiplicidad(), pregunta.getIdPregunta(), pregunta.getOrdenPosicion(), inspeccion.getId(),Boolean.toString(mostrar));
	}

	/**
	 * Cambia el mostrado de una pregunta.
	 * @param pregunta
	 * @param inspeccion
	 * @param mostrar
	 */
	public void setMostrar(Pregunta pregunta, Inspeccion inspeccion,
			boolean mostrar){
		updateValueByIds(db, "UPDATE Pregunta SET mostrar=? WHERE _id=? AND idInspeccion=? AND idCategoriaSecuencial=?",
				pregunta.getIdPregunta(), inspeccion.getId(),Boolean.toString(mostrar), pregunta.getIdCategoriaSecuencial());
		
	}
	
	/**
	 * Borra todos los datos de las tablas que utiliza el DAO
	 */
	public void borrarTodo(){
		// This wipes these tables for all inspections.
		deleteAll(db, "DELETE FROM Validacion");
		deleteAll(db, "DELETE FROM Pregunta");
		deleteAll(db, "DELETE FROM UltimaPregunta");
		deleteAll(db, "DELETE FROM Regla");
		deleteAll(db, "DELETE FROM Opcion");
		deleteAll(db, "DELETE FROM TipoRespuesta");
		deleteAll(db, "DELETE FROM PreguntaRelacionada");
	}

	/**
	 * Cambia el valor de estaContestada para una pregunta en una categoria determinada.
	 * @param pregunta
	 * @param inspeccion
	 */
	public void setContestada(Pregunta pregunta, Inspeccion inspeccion) {
		updateValueByIds(db, "UPDATE Pregunta set estaContestada=? WHERE _id=? AND idInspeccion=? AND idCategoriaSecuencial=?",
				pregunta.getIdPregunta(), inspeccion.getId(), Boolean.toString(pregunta.getContestada()), pregunta.getIdCategoriaSecuencial());
		
	}

	/**
	 * Devuelve la pregunta solicitada
	 * @param idPregunta
	 * @param inspeccion
	 * @return
	 */
	public Pregunta getPregunta(int idPregunta, Inspeccion inspeccion) {
		Cursor cursor =db.rawQuery("SELECT * FROM Pregunta WHERE _id="+
				idPregunta+" AND idInspeccion="+inspeccion.getId(),null);
		Pregunta p= null;
		// The loop keeps the last matching row. If the question exists in several category copies,
		// the last one is returned. Column 3 is idCategoriaSecuencial, following the insert column
		// order.
		while(cursor.moveToNext()){
			p = getPreguntaFromCursor(cursor,inspeccion,cursor.getString(3));
		}
		cursor.close();
		return p;
	}
	
	/**
	 * Devuelve la pregunta original a partir de la pregunta relacionada
	 * @param idOriginal
	 * @param inspeccion
	 * @return
	 */
	public Pregunta getPreguntaByIdOriginal(int idOriginal,
			Inspeccion inspeccion) {
		Cursor cursor =db.rawQuery("SELECT * FROM Pregunta WHERE idOriginal="+
				idOriginal+" AND idInspeccion="+inspeccion.getId(),null);
		Pregunta p= null;
		while(cursor.moveToNext()){
			p = getPreguntaFromCursor(cursor,inspeccion,cursor.getString(3));
		}
		cursor.close();
		return p;
	}

	public void borrarPreguntasPorInspeccion(Inspeccion inspeccion) {
		// The dependent rows are deleted per question before the Pregunta rows. Opcion rows must
		// go before their TipoRespuesta rows, because they are found only through the
		// TipoRespuesta _id.
		Cursor cursor = db.rawQuery("SELECT _id FROM Pregunta WHERE idinspeccion="+inspeccion.getId(), null);
		while(cursor.moveToNext()){
			int pregunta = cursor.getInt(0);
			deleteByIds(db, "DELETE FROM Regla WHERE idPregunta=? AND idInspeccion=?", pregunta, inspeccion.getId());
			deleteByIds(db, "DELETE FROM Validacion WHERE idPregunta=? AND idInspeccion=?", pregunta, inspeccion.getId());
			deleteByIds(db, "DELETE FROM PreguntaRelacionada WHERE idPregunta=? AND idInspeccion=?", pregunta, inspeccion.getId());
			Cursor cursorTipoRespuesta = db.rawQuery("SELECT _id FROM TipoRespuesta WHERE idPregunta="+pregunta+" AND idInspeccion="+inspeccion.getId(),null);
			while(cursorTipoRespuesta.moveToNext()){
				deleteById(db, "DELETE FROM Opcion WHERE idTipoRespuesta=?", cursorTipoRespuesta.getInt(0));
			}
			deleteByIds(db, "DELETE FROM TipoRespuesta WHERE idPregunta=? AND idInspeccion=?", pregunta, inspeccion.getId());
			cursorTipoRespuesta.close();
		}
		cursor.close();
		deleteById(db,"DELETE FROM Pregunta where idInspeccion=?",inspeccion.getId());
	}
	
	/**
	 * Devuelve "mostrar" de la pregunta especificada por los parametros 
	 * @param idPregunta
	 * @param idInspeccion
	 * @param idCategoria
	 * @param idCategoriaSecuencial
	 * @return
	 */
	public boolean esMostrar(int idPregunta,int idInspeccion,int idCategoria,int idCategoriaSecuencial){
		// Returns true when no matching row exists.
		boolean mostrar = true;
		Cursor cursor =db.rawQuery("SELECT mostrar FROM Pregunta WHERE _id="+idPregunta+" and idInspeccion="+idInspeccion+" and idCategoria="+idCategoria+" and idCategoriaSecuencial="+idCategoriaSecuencial,null);
		if(cursor.moveToNext()){
			mostrar = Boolean.parseBoolean(cursor.getString(0));
		}
		cursor.close();
		return mostrar;
	}
	

	/**
	 * Devuelve "mostrar" de la pregunta especificada por los parametros 
	 * @param idPregunta
	 * @param idInspeccion
	 * @param idCategoriaSecuencial
	 * @return
	 */
	public boolean esMostrar(int idPregunta,int idInspeccion,
			int idCategoriaSecuencial) {
		// Returns true when no matching row exists.
		boolean mostrar = true;
		Cursor cursor =db.rawQuery("SELECT mostrar FROM Pregunta WHERE _id="
				+idPregunta+" and idInspeccion="+idInspeccion+" and idCategoriaSecuencial="
				+idCategoriaSecuencial,null);
		if(cursor.moveToNext()){
			mostrar = Boolean.parseBoolean(cursor.getString(0));
		}
		cursor.close();
		return mostrar;
	}

	/**
	 * Devuelve la Categoria a la que pertenece la pregunta
	 * @param idPregunta
	 * @param idSecuencial
	 * @param inspeccion
	 * @return
	 */
	public Categoria getCategoria(int idPregunta, String idSecuencial,
			Inspeccion inspeccion) {
		// There is no idInspeccion filter, so a match from any inspection may be returned. The
		// result is null when nothing matches.
		Cursor cursor =db.rawQuery("select idCategoria,idCategoriaSecuencial from Pregunta " +
				"where _id="+idPregunta+" and idCategoriaSecuencial=?",
				new String[]{String.valueOf(idSecuencial)});
		Categoria categoria=null;
		if(cursor.moveToNext()){
			categoria = new Categoria(cursor.getInt(0),cursor.getString(1));
		}
		cursor.close();
		return categoria;
	}
	
	/**
	 * Devuelve una Pregunta con los atributos 'mostrar' y 'idCategoria'
	 * para idPregunta en idCategoriaSecuencial para la inspeccion idInspeccion
	 * @param idPregunta
	 * @param idCategoriaSecuencial
	 * @param idInspeccion
	 * @return
	 */
	public Pregunta getPregunta(int idPregunta, String idCategoriaSecuencial,
			int idInspeccion) {
		// The loop keeps the last matching row. Only mostrar, idCategoria and
		// idCategoriaSecuencial are filled in.
		Cursor cursor = db.rawQuery("SELECT mostrar,idCategoria FROM Pregunta" +
				" WHERE _id="+idPregunta+" AND idInspeccion="+idInspeccion+
				" AND idCategoriaSecuencial=?",new String[]{String.valueOf(idCategoriaSecuencial)});
		Pregunta pregunta = null;
		while(cursor.moveToNext()){
			boolean mostrar = Boolean.parseBoolean(cursor.getString(0));
			pregunta = new Pregunta();
			pregunta.setMostrar(mostrar);
			pregunta.setIdCategoria(cursor.getInt(1));
			pregunta.setIdCategoriaSecuencial(idCategoriaSecuencial);
		}
		cursor.close();
		return pregunta;
	}

	/**
	 * Devuelve una pregunta desde un cursor
	 * @param cursor
	 * @param inspeccion
	 * @param idSecuencial
	 * @return
	 */
	private Pregunta getPreguntaFromCursor(Cursor cursor,
			Inspeccion inspeccion,String idSecuencial) {
		Pregunta p;
		// Columns are read by position in the order used by the INSERT in guardarPregunta, from 0
		// (_id) to 12 (permiteAdjuntar). Column 6 (idInspeccion) is not read. Adding or reordering
		// columns breaks this.
		int idPregunta = cursor.getInt(0);
		String descripcion = cursor.getString(1);
		int idCategoria = cursor.getInt(2);
		boolean mostrar = Boolean.parseBoolean(cursor.getString(4));
		boolean obligatoria = Boolean.parseBoolean(cursor.getString(5));
		boolean esObligatoria = Boolean.parseBoolean(cursor.getString(7));
		int idOriginal = cursor.getInt(8);
		boolean requiereFoto = Boolean.parseBoolean(cursor.getString(9));
		int ordenPosicion = cursor.getInt(10);
		String valorPorDefecto = cursor.getString(11);
		boolean permiteAdjuntar = Boolean.parseBoolean(cursor.getString(12));
		p = new Pregunta(idPregunta,descripcion,obligatoria,mostrar);
		p.setObligatoria(esObligatoria);
		// These lookups use getIdPregunta, so they must run after the constructor sets the id.
		// Each question loaded costs several extra queries.
		p.setTipoRespuesta(getTipoRespuesta(p, inspeccion));
		p.setValidacion(getValidacion(p, inspeccion));
		p.setListaReglas(getListaReglas(p,inspeccion));
		p.setIdOriginal(idOriginal);
		p.setRequiereFoto(requiereFoto);
		p.setOrdenPosicion(ordenPosicion);
		p.setValorPorDefault(valorPorDefecto);
		p.setIdCategoriaSecuencial(idSecuencial);
		p.setPermiteAdjuntar(permiteAdjuntar);
		p.setIdCategoria(idCategoria);
		CondicionMostradoDAO condicionDAO = new CondicionMostradoDAO(context);
		// The condition and relation lookups use the idSecuencial passed in, so they match the
		// category copy the row came from.
		p.setCondicionMostrado(condicionDAO.getCondicionMostradoPregunta(p,idSecuencial,inspeccion));
		List<PreguntaRelacionada> listaPreguntasRelacionadas = 
				getPreguntasRelacionadasByIdPregunta(p.getIdPregunta(),
				new Categoria(idCategoria,idSecuencial),inspeccion);
		p.setListaPreguntasRelacionadas(listaPreguntasRelacionadas);
		return p;
	}
	
	/**
	 * Devuelve la primera pregunta obligatoria no respondida en una inspeccion
	 * @param inspeccion Inspeccion a la que pertenecen la pregunta
	 * @return primera Pregunta obligatoria sin responder de la inspeccion
	 */
	public Pregunta getPrimeraPreguntaSinContestar(Inspeccion inspeccion) {
		// With SELECT * over the join, the Pregunta columns come first. Index 3 is therefore still
		// p.idCategoriaSecuencial, and getPreguntaFromCursor reads the right positions. Rows are
		// ordered by idCategoria and only the first one is returned.
		String sql = "SELECT * from pregunta p join categoria c on p.idCategoria = c._id where esObligatoria='true' and p.mostrar='true' and c.mostrar='true' and p.idInspeccion="+inspeccion.getId()+" and c.idInspeccion="+inspeccion.getId()+" and p._id not in (select idPregunta from Respuesta r where r.idInspeccion="+inspeccion.getId()+" and idPregunta=p._id) order by idCategoria asc limit 1";
		Pregunta pregunta=null;
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToNext()){
			String idCategoriaSecuencial = cursor.getString(3);
			pregunta = getPreguntaFromCursor(cursor, inspeccion,idCategoriaSecuencial);
		}
		cursor.close();
		return pregunta;
	}

	/**
	 * Devuelve la primera pregunta de la inspeccion que requiere foto y que no tiene adjuntada ninguna.
	 * @param inspeccion
	 * @return
	 */
	public Pregunta getPrimeraPreguntaSinFotos(Inspeccion inspeccion) {
		// This has the same column layout and ordering as getPrimeraPreguntaSinContestar. A
		// question counts as lacking photos when no Foto row for this inspection has its id.
		String sql = "select * from pregunta p join categoria c on p.idCategoria = c._id where requiereFoto='true' and p.mostrar='true' and c.mostrar='true' and p.idInspeccion="+inspeccion.getId()+" and c.idInspeccion="+inspeccion.getId()+" and p._id not in (select idPregunta from Foto f where f.idInspeccion="+inspeccion.getId()+" and idPregunta=p._id) order by idCategoria asc limit 1";
		Pregunta pregunta=null;
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor.moveToNext()){
			String idCategoriaSecuencial = cursor.getString(3);
			pregunta = getPreguntaFromCursor(cursor, inspeccion,idCategoriaSecuencial);
		}
		cursor.close();
		return pregunta;
	}
	
	
}
