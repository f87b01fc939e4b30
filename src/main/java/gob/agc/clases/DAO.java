/*
 * Base for data-access classes. The constructor opens a database through DatabaseManager, and each
 * helper compiles a caller-supplied SQL update or delete, binds its arguments to numbered
 * placeholders, runs it and returns the affected row count. Every helper reassigns the one
 * protected statement field, so it holds only the statement compiled by the latest call. Each
 * overload fixes its own bind order, which often differs from its parameter order, so the SQL text
 * must place its ? marks to match. destroy drops the context and helper afterwards.
 */
package gob.agc.clases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import gob.agc.interfaces.DBInterface;
import gob.agc.sql.DatabaseManager;
import gob.agc.sql.MyOpenHelper;

//DATA ACCESS OBJECT ABSTRACT CLASS
public abstract class DAO implements DBInterface {
	protected Context context;
	private MyOpenHelper helper;
	public SQLiteDatabase db;

	/**
	 * Replaced on every helper call by a new compilation of that call's sql; clearBindings after
	 * execution leaves it with no bound values.
	 */
	protected SQLiteStatement statement = null;

	/**
	 * The new helper is passed to DatabaseManager.initializeInstance before
	 * getInstance().openDatabase() runs, so the manager is set up before the first open and db is
	 * usable once construction ends.
	 */
	public DAO(Context c) {
		context = c;
		helper = new MyOpenHelper(this.context);
		DatabaseManager.initializeInstance(this.helper);
		db = DatabaseManager.getInstance().openDatabase();
	}

	public SQLiteDatabase getDb() {
		return db;
	}

	/**
	 * Uses the db parameter, which shadows the field, so callers may pass any open database; sql
	 * needs exactly one ? bound to value as a long.
	 */
	public int deleteById(SQLiteDatabase db, String sql, int value) {
		statement = db.compileStatement(sql);
		statement.bindLong(1, value);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	/**
	 * Binds value1, value2, value3 to placeholders 1, 2, 3 in parameter order; the three-value
	 * overloads differ only in which position takes a string.
	 */
	public int deleteByIds(SQLiteDatabase db, String sql, int value1,
			String value2, int value3) {
		statement = db.compileStatement(sql);
		statement.bindLong(1, value1);
		statement.bindString(2, value2);
		statement.bindLong(3, value3);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	public int deleteByIds(SQLiteDatabase db, String sql, int value1,
			int value2, String value3) {
		statement = db.compileStatement(sql);
		statement.bindLong(1, value1);
		statement.bindLong(2, value2);
		statement.bindString(3, value3);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	public int deleteByIds(SQLiteDatabase db, String sql, int value1,
			int value2, int value3) {
		statement = db.compileStatement(sql);
		statement.bindLong(1, value1);
		statement.bindLong(2, value2);
		statement.bindLong(3, value3);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	/**
	 * Two long placeholders, bound in parameter order.
	 */
	public int deleteByIds(SQLiteDatabase db, String sql, int value1, int value2) {
		statement = db.compileStatement(sql);
		statement.bindLong(1, value1);
		statement.bindLong(2, value2);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	public int deleteByValue(SQLiteDatabase db, String sql, String value) {
		statement = db.compileStatement(sql);
		statement.bindString(1, value);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	/**
	 * Nothing is bound, so sql must contain no placeholders.
	 */
	public int deleteAll(SQLiteDatabase db, String sql) {
		statement = db.compileStatement(sql);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	/**
	 * The new value goes to placeholder 1 and id to 2, matching SQL shaped like UPDATE ... SET col
	 * = ? WHERE id = ?.
	 */
	public int updateValueById(SQLiteDatabase db, String sql, int id,
			String value) {
		statement = db.compileStatement(sql);
		statement.bindString(1, value);
		statement.bindLong(2, id);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	public int updateValueById(SQLiteDatabase db, String sql, int id,
			int value) {
		statement = db.compileStatement(sql);
		statement.bindLong(1, value);
		statement.bindLong(2, id);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	/**
	 * value is bound first, then id and idInspReal, so the SET placeholder must come before both
	 * WHERE placeholders.
	 */
	public int updateValueByIds(SQLiteDatabase db, String sql, int id,
			int idInspReal, String value) {
		statement = db.compileStatement(sql);
		statement.bindString(1, value);
		statement.bindLong(2, id);
		statement.bindLong(3, idInspReal);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	/**
	 * Same as above with value2 bound last, at position 4.
	 */
	public int updateValueByIds(SQLiteDatabase db, String sql, int id,
			int idInspReal, String value, String value2) {
		statement = db.compileStatement(sql);
		statement.bindString(1, value);
		statement.bindLong(2, id);
		statement.bindLong(3, idInspReal);
		statement.bindString(4, value2);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	/**
	 * idTipoEstadoElemento, the last parameter, is bound first, ahead of id and idInspReal.
	 */
	public int updateValueByIds(SQLiteDatabase db, String sql, int id,
			int idInspReal, int idTipoEstadoElemento) {
		statement = db.compileStatement(sql);
		statement.bindLong(1, idTipoEstadoElemento);
		statement.bindLong(2, id);
		statement.bindLong(3, idInspReal);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	/**
	 * Positions are value2, id, value, idTipoArchivo, idEstadoExistencia: the last parameter comes
	 * first and the string value sits between the ids.
	 */
	public int updateValueByIds(SQLiteDatabase db, String sql, int id,
			String value, int idTipoArchivo, int idEstadoExistencia, String value2) {
		statement = db.compileStatement(sql);
		statement.bindString(1, value2);
		statement.bindLong(2, id);
		statement.bindString(3, value);
		statement.bindLong(4, idTipoArchivo);
		statement.bindLong(5, idEstadoExistencia);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	/**
	 * Sets idTipoRecurso and value at 1 and 2, then filters on id and idUsuario at 3 and 4.
	 */
	public int updateValuesByIds(SQLiteDatabase db, String sql, int id,
			int idUsuario, int idTipoRecurso, String value) {
		statement = db.compileStatement(sql);
		statement.bindLong(1, idTipoRecurso);
		statement.bindString(2, value);
		statement.bindLong(3, id);
		statement.bindLong(4, idUsuario);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	/**
	 * value at 1, then id, idInspReal and idAvisoEntidad at 2 to 4.
	 */
	public int updateValueByIds(SQLiteDatabase db, String sql, int id,
			int idInspReal, int idAvisoEntidad, String value) {
		statement = db.compileStatement(sql);
		statement.bindString(1, value);
		statement.bindLong(2, id);
		statement.bindLong(3, idInspReal);
		statement.bindLong(4, idAvisoEntidad);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	/**
	 * value2 is the first parameter yet bound last at 5, while value, the last parameter, is bound
	 * first; the next overload binds the same positions from a different parameter order.
	 */
	public int updateValueByIds(SQLiteDatabase db, String sql, String value2,
			int id, int idInspReal, int idAvisoEntidad, String value) {
		statement = db.compileStatement(sql);
		statement.bindString(1, value);
		statement.bindLong(2, id);
		statement.bindLong(3, idInspReal);
		statement.bindLong(4, idAvisoEntidad);
		statement.bindString(5, value2);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	public int updateValueByIds(SQLiteDatabase db, String sql, int id,
			int idInspReal, int idAvisoEntidad, String value, String value2) {
		statement = db.compileStatement(sql);
		statement.bindString(1, value);
		statement.bindLong(2, id);
		statement.bindLong(3, idInspReal);
		statement.bindLong(4, idAvisoEntidad);
		statement.bindString(5, value2);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	/**
	 * user at 1, then id, esera and producto at 2 to 4.
	 */
	public int updateValueByIds(SQLiteDatabase db, String sql, int id,
			String esera, int producto, String user) {
		statement = db.compileStatement(sql);
		statement.bindString(1, user);
		statement.bindLong(2, id);
		statement.bindString(3, esera);
		statement.bindLong(4, producto);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	/**
	 * user at 1, then id, producto, estado and ea at 2 to 5.
	 */
	public int updateValueByIds(SQLiteDatabase db, String sql, int id,
			int producto, int estado, int ea, String user) {
		statement = db.compileStatement(sql);
		statement.bindString(1, user);
		statement.bindLong(2, id);
		statement.bindLong(3, producto);
		statement.bindLong(4, estado);
		statement.bindLong(5, ea);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	public int updateValue(SQLiteDatabase db, String sql, String value) {
		statement = db.compileStatement(sql);
		statement.bindString(1, value);
		int rowsAffected = statement.executeUpdateDelete();
		statement.clearBindings();
		return rowsAffected;
	}

	/**
	 * helper is dereferenced before being set to null, so a second call on the same object throws
	 * NullPointerException; the db field keeps its value.
	 */
	public void destroy() {
		context = null;
		helper.destroy();
		helper = null;
	}
}
