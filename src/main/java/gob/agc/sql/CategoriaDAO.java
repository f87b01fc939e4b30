/*
 * Stores the checklist's category tree for an inspection in the SQLite table Categoria and
 * rebuilds it as nested Categoria objects. guardarCategoria inserts a category, its
 * related-question rows and then its subcategories depth-first, giving each one an
 * ordenMultiplicidad string derived from its parent's stored row. getListaCategoria reads the root
 * rows (idCategoriaPadre=0) and getListaCategoriasHijas attaches children matched on the parent's
 * _id and ordenMultiplicidad. Each object is built by getCategoriaFromCursor, which also loads its
 * display condition and questions through CondicionMostradoDAO and PreguntaDAO. A row is
 * identified by _id, idSecuencial (which holds the ordenMultiplicidad text) and idInspeccion, and
 * booleans are stored as the text "true" or "false".
 */
package gob.agc.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import gob.agc.clases.Categoria;
import gob.agc.clases.CondicionMostrado;
import gob.agc.clases.DAO;
import gob.agc.clases.Generales;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Pregunta;
import gob.agc.pantallaCheckList.PreguntaRelacionada;

import java.util.ArrayList;
import java.util.List;

public class CategoriaDAO extends DAO {

	/**
	 * Kept so that getCategoriaFromCursor can create the PreguntaDAO and CondicionMostradoDAO it
	 * needs for each category it reads.
	 */
	private Context context;

	public CategoriaDAO(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * True when a row exists with the same _id, the same ordenMultiplicidad and the same
	 * inspection, so copies of a category with other multiplicities are not counted.
	 */
	public boolean existeCategoria(Categoria categoria, Inspeccion inspeccion) {

		final String SQL_SELECT_CATEGORIA = "SELECT * from Categoria WHERE "
				+ "_id=" + categoria.getIdCategoria() + " AND "
				+ "ordenMultiplicidad=? AND " + "idInspeccion="
				+ inspeccion.getId();

		Cursor c = db.rawQuery(SQL_SELECT_CATEGORIA,
				new String[]{String.valueOf(categoria.getOrdenMultiplicidad())});
		boolean existe = false;

		if (c.getCount() > 0) {
			existe = true;
		}

		c.close();
		return existe;
	}

	private int getIndexMultiplicidad(int idCategoriaPadre, int idInspeccion, int idCategoria) {

		int indexMultiplicidad = 1;

		Cursor c = db.rawQuery("select _id from categoria "
						+ " where idCategoriaPadre=" + idCategoriaPadre
						+ " AND duplicable='true' AND idInspeccion=" + idInspeccion
						+ " order by ordenPosicion asc", null);
		while (c.moveToNext()) {
			if (c.getInt(0) == idCategoria)
				break;
			indexMultiplicidad++;
		}

		c.close();
		return indexMultiplicidad;
	}

	/*
	 * VALIDO - Validacion del checklist
	 * - Verifica el minimo de categorias y preguntas definidas
	 */
	public boolean esChecklistValido(int idInspeccion) {

		String SQL = "SELECT count(*) FROM Categoria WHERE " + "idInspeccion=" + idInspeccion;
		Cursor cursor = db.rawQuery(SQL, null);

		boolean valido = false;

		if (cursor.moveToNext()) {
			if (cursor.getInt(0) > 0) {
				SQL = "SELECT count(*) FROM Pregunta where idInspeccion=" + idInspeccion;
				Cursor cursorPreguntas = db.rawQuery(SQL, null);
				if (cursorPreguntas.moveToNext()) {
					if (cursorPreguntas.getInt(0) > 0) {
						valido = true;
					}
				}
				cursorPreguntas.close();
			}
		}

		cursor.close();
		return valido;
	}

	public void guardarCategoria(Categoria categoria, int idInspeccion, int idCategoriaPadre, String idCategoriaPadreSecuencial) {

		// The sequence is derived only when the object has none. The parent's row is looked up by
		// the parent's sequence, and an empty result means no parent row was found. Examples: no
		// parent and duplicable gives "1.1"; parent "1.1" and duplicable gives "1.1.1"; no parent
		// and not duplicable gives "1"; parent "1.1" and not duplicable inherits "1.1".
		if (categoria.getOrdenMultiplicidad().isEmpty()) {
			String ordenMultiplicidad = getOrdenMultiplicidad(idCategoriaPadre, idInspeccion, idCategoriaPadreSecuencial);

			if (ordenMultiplicidad.isEmpty() && categoria.isDuplicable())
				categoria.setOrdenMultiplicidad("1.1");
			else if (!ordenMultiplicidad.isEmpty() && categoria.isDuplicable())
				categoria.setOrdenMultiplicidad(ordenMultiplicidad + "."+ "1");
			else if (!categoria.isDuplicable() && ordenMultiplicidad.isEmpty())
				categoria.setOrdenMultiplicidad( "1");
			else
				categoria.setOrdenMultiplicidad(ordenMultiplicidad);
		}

		// The placeholders follow the listed column order. The same ordenMultiplicidad value is
		// bound to both idSecuencial and ordenMultiplicidad, which is why later lookups can filter
		// on idSecuencial with a category's ordenMultiplicidad.
		statement = db.compileStatement(
				"INSERT INTO Categoria("
						+ "_id,"
						+ "descripcion,"
						+ "idInspeccion,"
						+ "duplicable,"
						+ "idSecuencial,"
						+ "esDuplicada,"
						+ "idCategoriaPadre,"
						+ "mostrar,"
						+ "ordenPosicion,"
						+ "idCategoriaPadreSecuencial,"
						+ "ordenMultiplicidad,"
						+ "visualizacionIntegral) "
						+ "values(?,?,?,?,?,?,?,?,?,?,?,?)");

		statement.bindLong(1,  categoria.getIdCategoria());
		statement.bindString(2,  categoria.getDescripcion());
		statement.bindLong(3,  idInspeccion);
		// Booleans are written as "true"/"false" text. Readers parse them with
		// Boolean.parseBoolean and queries compare against the literal 'true'.
		statement.bindString(4,  Boolean.toString(categoria.isDuplicable()));
		statement.bindString(5,  categoria.getOrdenMultiplicidad());
		statement.bindString(6,  Boolean.toString(categoria.esDuplicada()));
		statement.bindLong(7,  idCategoriaPadre);
		statement.bindString(8,  Boolean.toString(categoria.isMostrar()));
		statement.bindLong(9,  categoria.getOrdenPosicion());
		statement.bindString(10,  idCategoriaPadreSecuencial);
		statement.bindString(11,  categoria.getOrdenMultiplicidad());
		statement.bindString(12,  Boolean.toString(categoria.isVisualizacionIntegral()));

		statement.executeInsert();
		statement.clearBindings();

		guardarPreguntasRelacionadas(categoria, idInspeccion);

		// This must run before the loop below, so that a hidden category's whole subtree is
		// inserted with mostrar='false'.
		if (!categoria.isMostrar()) {
			ocultarSubCategorias(categoria);
		}

		// Each child receives this category's _id and sequence as its parent keys, so that its
		// getOrdenMultiplicidad lookup finds the row inserted just above.
		for (Categoria cat : categoria.getListaCategorias()) {
			guardarCategoria(cat, idInspeccion, categoria.getIdCategoria(), categoria.getOrdenMultiplicidad());
		}

	}

	/**
	 * Changes only the in-memory objects, recursively through every level; no rows are updated
	 * here.
	 */
	private void ocultarSubCategorias(Categoria categoria) {
		for (Categoria cat : categoria.getListaCategorias()) {
			cat.setMostrar(false);
			ocultarSubCategorias(cat);
		}
	}

	/**
	 * Returns the ordenMultiplicidad of the row with this _id whose idSecuencial equals the given
	 * sequence, or "" when there is no such row. guardarCategoria relies on that empty string.
	 */
	private String getOrdenMultiplicidad(int idCategoria, int idInspeccion, String ordenMultiplicidad) {

		final String SQL = "SELECT "  + "ordenMultiplicidad"
				+ " FROM Categoria "
				+ "WHERE "
				+ "_id=" + idCategoria
				+ " AND idSecuencial=? "
				+ " AND idInspeccion=" + idInspeccion;

		Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(ordenMultiplicidad)});
		String idMultiplicidad = "";

		if (cursor.moveToNext()) {
			idMultiplicidad = cursor.getString(0);
		}

		cursor.close();

		return idMultiplicidad;

	}

	/**
	 * Writes one PreguntaRelacionada row per entry, tagged with the category's current
	 * ordenMultiplicidad as idSecuencial. That is the key both getListaPreguntasRelacionadas
	 * variants and CondicionMostradoDAO filter on.
	 */
	private void guardarPreguntasRelacionadas(Categoria categoria, int idInspeccion) {

		List<PreguntaRelacionada> listaPreguntasRelacionadas = categoria.getListaPreguntasRelacionadas();
		for (int x = 0; x < listaPreguntasRelacionadas.size(); x++) {

			PreguntaRelacionada preguntaRelacionada = listaPreguntasRelacionadas.get(x);

			int idPreguntaRelacionada = preguntaRelacionada.getIdPreguntaRelacionada();
			String idSecuencialRelacionada = preguntaRelacionada.getIdSecuencialRelacionada();

			statement = db.compileStatement("INSERT INTO PreguntaRelacionada"
					+ "(idCategoria,"
					+ "idPreguntaRelacionada,"
					+ "idSecuencial,"
					+ "idSecuencialRelacionada,"
					+ "idInspeccion) "
					+ "values(?,?,?,?,?)");

			statement.bindLong(1, categoria.getIdCategoria());
			statement.bindLong(2, idPreguntaRelacionada);
			statement.bindString(3, categoria.getOrdenMultiplicidad());
			statement.bindString(4, idSecuencialRelacionada);
			statement.bindLong(5, idInspeccion);

			statement.executeInsert();
			statement.clearBindings();

		}
	}

	/**
	 * Deletes only the row for this exact multiplicity, then recurses through the in-memory
	 * children, so the database rows removed follow the object tree passed in.
	 */
	public void borrarCategoria(Categoria categoria, int idInspeccion) {

		final String SQL = "DELETE FROM Categoria where "
				+ "_id=?"
				+ " AND idInspeccion=?"
				+ " AND idSecuencial=?";

		deleteByIds(db, SQL, categoria.getIdCategoria(), idInspeccion, categoria.getOrdenMultiplicidad());

		for (Categoria cat : categoria.getListaCategorias()) {
			borrarCategoria(cat, idInspeccion);
		}
		

	}

	/**
	 * Counts the Respuesta rows joined through Pregunta to this category, keeping only answers
	 * whose idSecuencial equals the category's ordenMultiplicidad. The result is 0 when the cursor
	 * yields no row.
	 */
	public int getCantidadRespuestas(Categoria categoria, int idInspeccion) {

		StringBuilder SQL = new StringBuilder();
		SQL.append("select distinct count(*) from Respuesta r ");
		SQL.append("join Pregunta p on r.idPregunta=p._id ");
		SQL.append("join Categoria c on p.idCategoria=c._id ");
		SQL.append("where c._id=" + categoria.getIdCategoria());
		SQL.append(" and r.idSecuencial=?");
		SQL.append(" and c.idInspeccion=" + idInspeccion);

		int cantidadRespuestas = 0;

		Cursor cursor = db.rawQuery(SQL.toString(),
				new String[]{String.valueOf(categoria.getOrdenMultiplicidad())});

		if (cursor.moveToNext()) {
			cantidadRespuestas = cursor.getInt(0);
		}

		cursor.close();
		return cantidadRespuestas;
	}

	/**
	 * Only rows with idCategoriaPadre=0 are treated as roots. Each root gets its related questions
	 * and then its full subtree loaded before the next root is read.
	 */
	public List<Categoria> getListaCategoria(Inspeccion inspeccion) {

		List<Categoria> listaCategorias = new ArrayList<>();

		final String SQL = "SELECT * FROM Categoria WHERE idInspeccion=? AND idCategoriaPadre=0";

		Cursor cursor = db.rawQuery(SQL, Generales.getStringArray(inspeccion.getId()));

		while (cursor.moveToNext()) {

			Categoria categoria = getCategoriaFromCursor(cursor, inspeccion, true);
			categoria.setListaPreguntasRelacionadas(getListaPreguntasRelacionadas(categoria, inspeccion));
			listaCategorias.add(categoria);

			getListaCategoriasHijas(categoria, inspeccion);
		}

		cursor.close();
		return listaCategorias;
	}

	/**
	 * Builds each entry from columns 2 to 4 by position, so the result depends on the
	 * PreguntaRelacionada column layout. This variant tags entries with getIdOriginal.
	 */
	private List<PreguntaRelacionada> getListaPreguntasRelacionadas(Categoria
																			categoria,
																	Inspeccion inspeccion) {

		List<PreguntaRelacionada> listaPreguntasRelacionadas = new ArrayList<>();

		final String SQL = "SELECT * FROM PreguntaRelacionada WHERE "
				+ "idCategoria=? AND idSecuencial=? AND idInspeccion=?";

		Cursor cursor = db
				.rawQuery(SQL, Generales.getStringArray(categoria.getIdCategoria(), categoria.getOrdenMultiplicidad(), inspeccion.getId()));

		while (cursor.moveToNext()) {
			PreguntaRelacionada preguntaRelacionada = new PreguntaRelacionada(
					cursor.getInt(2),
					cursor.getString(3),
					cursor.getString(4), 0);

			preguntaRelacionada.setIdCategoria(categoria.getIdOriginal());

			listaPreguntasRelacionadas.add(preguntaRelacionada);
		}

		cursor.close();
		return listaPreguntasRelacionadas;
	}


	/**
	 * Same query and column positions as the private variant, but it tags entries with
	 * getIdCategoria. The filter uses inspeccion.getId().
	 */
	public List<PreguntaRelacionada> getListaPreguntasRelacionadas(Categoria categoria,
	                                                              Inspeccion inspeccion,
	                                                               int idInspeccion) {

		List<PreguntaRelacionada> listaPreguntasRelacionadas = new ArrayList<>();

		final String SQL = "SELECT * FROM PreguntaRelacionada WHERE "
				+ "idCategoria=? AND idSecuencial=? AND idInspeccion=?";

		Cursor cursor = db.rawQuery(SQL, Generales.getStringArray(categoria.getIdCategoria(), categoria.getOrdenMultiplicidad(), inspeccion.getId()));

		while (cursor.moveToNext()) {
			PreguntaRelacionada preguntaRelacionada = new PreguntaRelacionada(
					cursor.getInt(2),
					cursor.getString(3),
					cursor.getString(4), 0);

			preguntaRelacionada.setIdCategoria(categoria.getIdCategoria());

			listaPreguntasRelacionadas.add(preguntaRelacionada);
		}

		cursor.close();
		return listaPreguntasRelacionadas;
	}

	/**
	 * Reads Categoria columns by position, so the cursor must come from SELECT * on Categoria, or
	 * from a join whose first columns are Categoria's. The constructor receives ordenPosicion from
	 * column 8, but setOrdenPosicion then replaces it with column 10. The display condition is
	 * always loaded; determinarHijas only decides whether questions are loaded, and when it is
	 * false the list is set empty.
	 */
	private Categoria getCategoriaFromCursor(Cursor cursor, Inspeccion inspeccion, boolean
			determinarHijas) {

		int idCategoria = cursor.getInt(0);
		String descripcion = cursor.getString(1);
		boolean duplicable = Boolean.parseBoolean(cursor.getString(3));
		String idSecuencial = cursor.getString(4);
		boolean esDuplicada = Boolean.parseBoolean(cursor.getString(5));
		boolean mostrar = Boolean.parseBoolean(cursor.getString(7));
		int idCategoriaPadre = cursor.getInt(6);
		String idCategoriaPadreSecuencial = cursor.getString( 11);
		int ordenPosicion = cursor.getInt(8);
		int ultimaCategoriaContestada = cursor.getInt(9);
		int ordenPosicion2 = cursor.getInt(10);
		String ordenMultiplicidad = cursor.getString(12);
		String ultimaCategoriaContestadaSecuencial = cursor.getString( 13);
		boolean visualizacionIntegral = Boolean.parseBoolean(cursor.getString(14));

		Categoria categoria = new Categoria(idCategoria, idSecuencial, descripcion,
				duplicable, esDuplicada, mostrar, ordenPosicion);

		PreguntaDAO preguntaDAO = new PreguntaDAO(context);

		CondicionMostradoDAO condicionMostradoDAO = new CondicionMostradoDAO(context);
		CondicionMostrado condicionMostrado = condicionMostradoDAO.getCondicionMostradoCategoria
				(categoria, inspeccion.getId());
		categoria.setCondicionMostrado(condicionMostrado);
		categoria.setUltimaCategoriaContestada(ultimaCategoriaContestada);
		categoria.setUltimaCategoriaContestadaSecuencial(ultimaCategoriaContestadaSecuencial);
		categoria.setOrdenMultiplicidad(ordenMultiplicidad);
		categoria.setOrdenPosicion(ordenPosicion2);
		categoria.setIdCategoriaPadre(idCategoriaPadre);
		categoria.setIdCategoriaPadreSecuencial(idCategoriaPadreSecuencial);
		categoria.setVisualizacionIntegral(visualizacionIntegral);


		List<Pregunta> listaPreguntas = new ArrayList<>();
		if(determinarHijas) {
			listaPreguntas = preguntaDAO.getListaPreguntas(idCategoria,
					ordenMultiplicidad,
					inspeccion);
		}
		categoria.setListaPreguntas(listaPreguntas);

		return categoria;
	}

	/**
	 * Children are selected by the parent's _id and by idCategoriaPadreSecuencial equal to the
	 * parent's ordenMultiplicidad, ordered by ordenPosicion and then ordenMultiplicidad. Each
	 * child is attached and then expanded depth-first. The method returns the same object it
	 * received, now filled in.
	 */
	private Categoria getListaCategoriasHijas(Categoria categoria,
	                                         Inspeccion inspeccion) {

		final String SQL = "SELECT * from Categoria WHERE idCategoriaPadre=? AND idInspeccion=? and idCategoriaPadreSecuencial=? order by ordenPosicion,ordenMultiplicidad asc";

		Cursor cursor = db.rawQuery(SQL, Generales.getStringArray(categoria.getIdCategoria(), inspeccion.getId(), categoria.getOrdenMultiplicidad()));
		while (cursor.moveToNext()) {

			Categoria subCategoria = getCategoriaFromCursor(cursor, inspeccion, true);

			categoria.agregarCategoria(subCategoria);


			subCategoria.setListaPreguntasRelacionadas(getListaPreguntasRelacionadas(subCategoria, inspeccion));
			getListaCategoriasHijas(subCategoria, inspeccion);

		}

		cursor.close();

		return categoria;
	}

	/**
	 * Filters on the in-memory category's idCategoriaPadreSecuencial. When several rows match, the
	 * loop keeps the last one; with no match the result is 0.
	 */
	public int getIdCategoriaPadre(Categoria categoria, Inspeccion inspeccion) {

		StringBuilder SQL = new StringBuilder();
		SQL.append("SELECT idCategoriaPadre ");
		SQL.append("FROM Categoria ");
		SQL.append("WHERE ");
		SQL.append("_id=" + categoria.getIdCategoria());
		SQL.append(" AND idCategoriaPadreSecuencial=?");
		SQL.append(" AND idInspeccion=" + inspeccion.getId());

		Cursor cursor = db.rawQuery(SQL.toString(),
				new String[]{String.valueOf(categoria.getIdCategoriaPadreSecuencial())});
		int idCategoriaPadre = 0;

		while (cursor.moveToNext()) {
			idCategoriaPadre = cursor.getInt(0);
		}

		cursor.close();

		return idCategoriaPadre;

	}

	/**
	 * Runs two queries. The first gets the parent id; the second fetches the parent row, whose
	 * idSecuencial must equal the child's idCategoriaPadreSecuencial. determinarPreguntas controls
	 * question loading and determinarHijas controls subtree loading. The method returns null when
	 * no parent row is found.
	 */
	public Categoria getCategoriaPadre(Categoria categoria, Inspeccion inspeccion, boolean
			determinarHijas, boolean determinarPreguntas) {

		int idCategoriaPadre = getIdCategoriaPadre(categoria, inspeccion);

		StringBuilder SQL = new StringBuilder();
		SQL.append("SELECT * FROM Categoria WHERE ");
		SQL.append("_id=" + idCategoriaPadre);
		SQL.append(" AND idSecuencial=?");
		SQL.append(" AND idInspeccion=" + inspeccion.getId());

		Categoria categoriaPadre = null;

		Cursor cursor = db.rawQuery(SQL.toString(),
				new String[]{String.valueOf(categoria.getIdCategoriaPadreSecuencial())});

		while (cursor.moveToNext()) {
			categoriaPadre = getCategoriaFromCursor(cursor, inspeccion, determinarPreguntas);
		}

		cursor.close();

		if (categoriaPadre != null && determinarHijas) {
			categoriaPadre = getListaCategoriasHijas(categoriaPadre, inspeccion);
		}

		return categoriaPadre;
	}

	/**
	 * The WHERE clause has no idSecuencial, so every multiplicity copy of this category in the
	 * inspection is updated.
	 */
	public void setUltimaCategoriaContestada(
			Categoria categoria,
			int ultimaCategoriaContestada,
			String ultimoIdSecuencial,
			Inspeccion inspeccion) {

		final String SQL = "UPDATE Categoria set "
				+ "ultimaCategoriaContestada=? , "
				+ "ultimaCategoriaContestadaSecuencial=? "
				+ "WHERE _id=? AND idInspeccion=?";

		updateValuesByIds(db, SQL, categoria.getIdCategoria(),
				inspeccion.getId(),
				ultimaCategoriaContestada,
				ultimoIdSecuencial );
	}

	/**
	 * Like the method above, this matches on _id and inspection only, so all copies of the
	 * category receive the same question id.
	 */
	public void setUltimaPreguntaContestada(Categoria categoria,
	                                        Pregunta pregunta,
	                                        Inspeccion inspeccion){

		final String SQL = "UPDATE Categoria set ultimaPreguntaContestada=? WHERE _id=? AND idInspeccion=?";
		updateValueByIds(db, SQL, categoria.getIdCategoria(),
				inspeccion.getId(),
				pregunta.getIdPregunta());

	}

	/**
	 * Updates only the row for this category's current multiplicity, storing the flag as
	 * "true"/"false" text.
	 */
	public void setMostrar(Categoria categoria, Inspeccion inspeccion, boolean mostrar) {

		final String SQL = "UPDATE Categoria set mostrar=? WHERE _id=? AND idSecuencial=? AND idInspeccion=?";
		updateValueByIds(db, SQL, categoria.getIdCategoria(),
				categoria.getOrdenMultiplicidad(),
				inspeccion.getId(),
				Boolean.toString(mostrar));

	}

	/**
	 * Clears Categoria for every inspection; rows in related tables are not touched here.
	 */
	public void borrarTodo() {
		final String SQL = "DELETE FROM Categoria";
		deleteAll(db, SQL);
	}

	/**
	 * The join matches on idCategoria only, so a category stored under several multiplicities
	 * appears once per copy. Categoria columns come first in SELECT *, which keeps the positional
	 * reads in getCategoriaFromCursor valid. Matching uses the question's getIdOriginal.
	 */
	public List<Categoria> getCategoriasPorPreguntaRelacionada(Pregunta pregunta, Inspeccion inspec) {
		List<Categoria> resultado = new ArrayList<>();
		String SQL = "select * from Categoria c "
				+ "join PreguntaRelacionada p on p.idCategoria=c._id "
				+ "where p.idCategoria<>0 and idPreguntaRelacionada="
				+ pregunta.getIdOriginal()
				+ " and c.idInspeccion=" + inspec.getId()
				+ " and p.idInspeccion=" + inspec.getId();

		Cursor cursor = db.rawQuery(SQL, null);
		while (cursor.moveToNext()) {
			resultado.add(getCategoriaFromCursor(cursor, inspec, true));
		}
		cursor.close();
		return resultado;
	}

	/**
	 * Returns false when no row matches, which callers cannot tell apart from a hidden category.
	 */
	public boolean isMostrar(Categoria categoria, Inspeccion inspeccion) {
		boolean mostrar = false;

		final String SQL = "SELECT mostrar FROM Categoria WHERE _id="
				+ categoria.getIdCategoria()
				+ " AND idSecuencial=?"
				+ " AND idInspeccion=" + inspeccion.getId();

		Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(categoria.getOrdenMultiplicidad())});
		if (cursor.moveToNext()) {
			mostrar = Boolean.parseBoolean(cursor.getString(0));
		}
		cursor.close();
		return mostrar;
	}

	/**
	 * Builds a light Categoria holding only id, sequence, parent keys and mostrar, without loading
	 * questions, conditions or children. Returns null when no row matches.
	 */
	public Categoria getCategoria(int idCategoria, String idSecuencial, int idInspeccion) {

		final String SQL = "SELECT _id,mostrar,idCategoriaPadre,idCategoriaPadreSecuencial FROM Categoria WHERE "+
				"_id=" + idCategoria+
				" AND idSecuencial=?"+
				" AND idInspeccion=" + idInspeccion;

		int idCatPadre;
		String idCategoriaPadreSecuencial;
		boolean mostrar;

		Categoria categoria = null;

		Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(idSecuencial)});
		if (cursor.moveToNext()) {
			mostrar = Boolean.parseBoolean(cursor.getString(1));
			idCatPadre = cursor.getInt(2);
			idCategoriaPadreSecuencial = cursor.getString(3);
			categoria = new Categoria(idCategoria, idSecuencial);
			categoria.setIdCategoriaPadre(idCatPadre);
			categoria.setIdCategoriaPadreSecuencial(idCategoriaPadreSecuencial);
			categoria.setMostrar(mostrar);
		}
		cursor.close();

		return categoria;
	}

	/*
	 * Devuelve la categoria hermana visible siguiente (valorAdelante) o anterior
	 * a la indicada, o null si no existe.
	 */
	public Categoria getSiguienteCategoriaHermana(Categoria categoria, Inspeccion inspeccion,
	                                              boolean valorAdelante){

		// Only visible siblings (mostrar='true') under the same parent copy are listed, in
		// ordenPosicion order. If the given category is hidden it is not in the list and the
		// result is null.
		final String SQL = "SELECT * FROM Categoria WHERE "
				+"idCategoriaPadre=" + categoria.getIdCategoriaPadre()
				+ " AND mostrar='true'"
				+ " AND idCategoriaPadreSecuencial=?"
				+ " AND idInspeccion="	+ inspeccion.getId()
				+ " order by ordenPosicion asc  ";

		Categoria categoriaHermana = null;

		Cursor cursor = db.rawQuery(SQL,
				new String[]{String.valueOf(categoria.getIdCategoriaPadreSecuencial())});

		while (cursor.moveToNext()) {

			// Column 4 is idSecuencial, compared case-insensitively with the category's
			// ordenMultiplicidad. Example with visible siblings A, B, C: from B, forward gives C
			// and backward gives A; from A, backward finds no previous row and returns null.
			if (cursor.getInt(0) == categoria.getIdCategoria() &&
					cursor.getString(4).equalsIgnoreCase(categoria.getOrdenMultiplicidad())	) {

				if (valorAdelante) {
					if (cursor.moveToNext()) {
						categoriaHermana = getCategoriaFromCursor(cursor, inspeccion, true);
					}
				}
				else{
					if (cursor.moveToPrevious()) {
						categoriaHermana = getCategoriaFromCursor(cursor, inspeccion, true);
					}
				}

				break;
			}
		}

		cursor.close();

		return categoriaHermana;
	}

	/**
	 * Counts every stored copy of this _id in the inspection, whatever its multiplicity.
	 */
	public int getCantidadCategorias(Categoria categoria, Inspeccion inspeccion) {

		final String SQL = "SELECT count(*) FROM Categoria WHERE _id=" + categoria.getIdCategoria()
				+ " AND idInspeccion=" + inspeccion.getId();

		int cantidadCategorias= 0;

		Cursor cursor = db.rawQuery(SQL, null);

		if (cursor.moveToNext()) {
			cantidadCategorias = cursor.getInt(0);
		}

		cursor.close();
		return cantidadCategorias;
	}

	/**
	 * Returns 0 when no row matches, the same value as an unset column.
	 */
	public int getUltimaCategoriaContestada(Categoria categoria, Inspeccion inspeccion) {

		final String SQL = "SELECT ultimaCategoriaContestada from Categoria WHERE _id=" +
				categoria.getIdCategoria() + " and idSecuencial=? and idInspeccion=?";

		int ultimaCategoria = 0;

		Cursor cursor = db.rawQuery(SQL, new String[]{String.valueOf(categoria.getOrdenMultiplicidad()), String.valueOf(inspeccion.getId())});

		if (cursor.moveToNext()) {
			ultimaCategoria = cursor.getInt(0);
		}

		cursor.close();
		return ultimaCategoria;
	}




}
