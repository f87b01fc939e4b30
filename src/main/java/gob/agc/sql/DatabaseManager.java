package gob.agc.sql;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the one SQLiteDatabase that every DAO shares. Only the first helper given to
 * initializeInstance is kept; later calls with a new helper change nothing.
 */
public class DatabaseManager {

	private static DatabaseManager instance;
	private static SQLiteOpenHelper helper;
	private SQLiteDatabase database;

	public static synchronized void initializeInstance(SQLiteOpenHelper openHelper) {
		if (instance == null) {
			instance = new DatabaseManager();
			helper = openHelper;
		}
	}

	public static synchronized DatabaseManager getInstance() {
		if (instance == null) {
			throw new IllegalStateException(DatabaseManager.class.getSimpleName()
					+ " no fue inicializado, llamar antes a initializeInstance(..)");
		}
		return instance;
	}

	/**
	 * Opens the writable database the first time and hands out the same one afterwards.
	 */
	public synchronized SQLiteDatabase openDatabase() {
		if (database == null || !database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		return database;
	}
}
