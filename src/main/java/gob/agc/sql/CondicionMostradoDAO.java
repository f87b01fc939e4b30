/*
 * Stores and loads display conditions for questions and categories in the CondicionMostrado table.
 * Each condition is keyed by the owner's id, an idSecuencial taken from the category's
 * ordenMultiplicidad, and the inspection. Loading a condition also attaches the ids read from the
 * matching PreguntaRelacionada rows. The save methods walk a category tree recursively, visiting
 * the category first and then each subcategory.
 */
package gob.agc.sql;

import android.content.Context;
import android.database.Cursor;

import gob.agc.clases.Categoria;
import gob.agc.clases.CondicionMostrado;
import gob.agc.clases.DAO;
import gob.agc.clases.Generales;
import gob.agc.clases.Inspeccion;
import gob.agc.clases.Pregunta;

import java.util.ArrayList;
import java.util.List;

public class CondicionMostradoDAO extends DAO {

	public CondicionMostradoDAO(Context context) {
		super(context);
	}

	/**
	 * Assumes the question has a condition; guardarCondicionPreguntas checks for null before
	 * calling. The sequence stored is the owning category's, not the question's.
	 */
	public void guardarCondicionMostrado(Pregunta pregunta, Categoria categoria, Inspeccion inspeccion) {

		CondicionMostrado condicionMostrado = pregunta.getCondicionMostrado();

		String SQL = "INSERT INTO CondicionMostrado(" +
				"idPregunta," +
				"validacion," +
				"idSecuencial," +
				"idInspeccion) "+

				"values(?,?,?,?)";

		// The question form fills idPregunta; the category form below fills idCategoria instead,
		// and each reader filters on its own column.
		db.execSQL(SQL, new Object[]{pregunta.getIdPregunta(),
				condicionMostrado.getCondicion(),
				categoria.getOrdenMultiplicidad(),
				inspeccion.getId()});
	}
	
	/**
	 * Returns null when no condition row exists. The condition text is read from column 1 by
	 * position.
	 */
	public CondicionMostrado getCondicionMostradoPregunta(Pregunta pregunta, String idSecuencial,
														  Inspeccion inspeccion) {

		final String SQL = "SELECT * from CondicionMostrado where idPregunta=? AND idSecuencial=? AND idInspeccion=?";
		Cursor cursor = db.rawQuery(SQL, Generales.getStringArray(pregunta.getIdPregunta(), idSecuencial, inspeccion.getId()));

		CondicionMostrado condicionMostrado = null;

		if (cursor.moveToNext()) {

			List<Integer> listaPreguntasRelacionadas = new ArrayList<>();

			String condicion = cursor.getString(1);
			condicionMostrado = new CondicionMostrado(condicion);

			// The related ids are collected only when a condition was found, from column 1 of each
			// matching PreguntaRelacionada row.
			final String SQL2 = "SELECT * FROM PreguntaRelacionada where idPregunta=? AND idSecuencial=? AND idInspeccion=?";

			Cursor cursor2 = db.rawQuery(SQL2, Generales.getStringArray(pregunta.getIdPregunta(), idSecuencial, inspeccion.getId()));

			while (cursor2.moveToNext()) {
				listaPreguntasRelacionadas.add(cursor2.getInt(1));
			}

			condicionMostrado.setListaPreguntasRelacionadas(listaPreguntasRelacionadas);
			cursor2.close();
		}

		cursor.close();
		return condicionMostrado;
	}
	
	/**
	 * Wraps the id in a Pregunta only so that it can be passed to the question lookup with the
	 * same sequence and inspection.
	 */
	public CondicionMostrado getCondicionById(int idCondicion, String idSecuencial,
											  Inspeccion inspeccion) {

		Pregunta pregunta = new Pregunta(idCondicion);

		return getCondicionMostradoPregunta(pregunta, idSecuencial, inspeccion);
	}
	
	/**
	 * Empties both tables for every inspection.
	 */
	public void borrrarCondicionesMostrado() {

		db.execSQL("DELETE FROM CondicionMostrado");
		db.execSQL("DELETE FROM PreguntaRelacionada");

	}
	
	/**
	 * Saves only questions that carry a condition, then repeats for each subcategory at every
	 * depth.
	 */
	public void guardarCondicionPreguntas(Categoria categoria, Inspeccion inspeccion) {

		List<Pregunta> listaPreguntas = categoria.getListaPreguntas();
		Pregunta pregunta;

		for (int x = 0; x < listaPreguntas.size(); x++) {
			
			pregunta = listaPreguntas.get(x);
			
			if (pregunta.getCondicionMostrado() != null) {
				guardarCondicionMostrado(pregunta, categoria, inspeccion);
			}
		}
		
		for (Categoria cat : categoria.getListaCategorias()) {
			guardarCondicionPreguntas(cat, inspeccion);
		}
	}
	
	/**
	 * A category without a condition writes no row, but its subcategories are still visited.
	 */
	public void guardarCondicionMostradoCategoria(Categoria categoria, int idInspeccion) {

		CondicionMostrado condicionMostrado = categoria.getCondicionMostrado();

		if (condicionMostrado != null) {

			String SQL = "INSERT INTO CondicionMostrado(" +
			"idCategoria," +
			"validacion," +
			"idSecuencial," +
			"idInspeccion) " +

			"values(?,?,?,?)";

			db.execSQL(SQL, new Object[]{categoria.getIdCategoria(),
					condicionMostrado.getCondicion(),
					categoria.getOrdenMultiplicidad(),
					idInspeccion});
		}
		
		for (Categoria cat : categoria.getListaCategorias()) {
			guardarCondicionMostradoCategoria(cat, idInspeccion);
		}
	}
	
	/**
	 * Mirrors the question lookup but filters on idCategoria. It uses the category's current
	 * ordenMultiplicidad, so the same category id under another multiplicity can carry a different
	 * condition.
	 */
	public CondicionMostrado getCondicionMostradoCategoria(Categoria categoria, int idInspeccion) {

		final String SQL = "SELECT * from CondicionMostrado where idCategoria=? AND idSecuencial=? AND idInspeccion=?";
		Cursor cursor = db.rawQuery(SQL, Generales.getStringArray(categoria.getIdCategoria(), categoria.getOrdenMultiplicidad(), idInspeccion));

		CondicionMostrado condicionMostrado = null;

		if (cursor.moveToNext()) {

			List<Integer> listaPreguntasRelacionadas = new ArrayList<>();

			String condicion = cursor.getString(1);
			condicionMostrado = new CondicionMostrado(condicion);

			final String SQL2 = "SELECT * FROM PreguntaRelacionada where idCategoria=? AND idSecuencial=? AND idInspeccion=?";

			Cursor cursor2 = db.rawQuery(SQL2, Generales.getStringArray(categoria.getIdCategoria(), categoria.getOrdenMultiplicidad(), idInspeccion));

			while (cursor2.moveToNext()) {
				listaPreguntasRelacionadas.add(cursor2.getInt(1));
			}

			condicionMostrado.setListaPreguntasRelacionadas(listaPreguntasRelacionadas);
			cursor2.close();
		}

		cursor.close();
		return condicionMostrado;
	}
}
