/*
 * Opens the app's SQLite database from a prebuilt file. The constructor copies the asset named
 * DATABASE_NAME into the app's database directory when that file cannot be opened read-only,
 * before SQLiteOpenHelper opens it. Schema changes then come from raw resources named script_N,
 * which onUpgrade runs line by line for each version above the stored one, up to DB_VERSION.
 * onCreate is empty because the tables come from the copied file.
 */
package gob.agc.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class MyOpenHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "LizaMobile.db";
	/**
	 * Raising this value needs a raw resource script_ followed by the new number; otherwise that
	 * step is skipped.
	 */
	public static final int DB_VERSION = 87;
	private static final int DB_VERSION_INICIAL = 22;
	private String dbFilePath;
	private Context context;

	private String dbFileName;
	
	public MyOpenHelper(Context context) {
		super(context.getApplicationContext() , DATABASE_NAME , null, DB_VERSION);
		final File databasePath = context.getDatabasePath(DATABASE_NAME);
		dbFilePath = databasePath.getAbsolutePath();
        // Keeps only the directory with its trailing slash, so dbFilePath + dbFileName rebuilds
        // the full file path.
        dbFilePath = dbFilePath.substring(0, dbFilePath.lastIndexOf("/") + 1);
        this.context = context;
        dbFileName = DATABASE_NAME;
        // The copy runs in the constructor, so the file exists before any getReadableDatabase or
        // getWritableDatabase call.
        checkDataBase();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		int lresourceName;
		int dbCursor;
		// Starts from db.getVersion(), not oldVersion. The loop bound works out to DB_VERSION + 1,
		// so a stored version of 85 runs script_86 and then script_87.
		dbCursor = db.getVersion(); 
		// Runs raw/script_N for every version after the current one up to DB_VERSION
		while( ++dbCursor < DB_VERSION_INICIAL +(DB_VERSION - DB_VERSION_INICIAL +1))
        {
            try {
                lresourceName = getResourceName(dbCursor);
                insertFromFile(context, lresourceName , db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	
	private int getResourceName(int version){
        String name = "script_" + version;
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
}
	
	private void checkDataBase() {
	    crearDatabase();
	}
	
	/**
	 * Any failure to open read-only is treated as a missing file. A failed copy removes the
	 * partial file and throws.
	 */
	private void crearDatabase(){
	    SQLiteDatabase tempDb = null;
	    try {
	        tempDb = SQLiteDatabase.openDatabase(dbFilePath + dbFileName, null, SQLiteDatabase.OPEN_READONLY);
	    } catch (SQLiteException e) {
	        //database does't exist yet.
	        try {
	            Log.d("helper", "Copying database from assets");
	            copyDataBase();
	        } catch (IOException e1) {
	            new File(dbFilePath + dbFileName).delete();
	            throw new RuntimeException("Error copying database from assets", e1);
	        }
	    }
	    if (tempDb != null)
	        tempDb.close();
	}
	
	/**
	 * Each line is executed as one SQL statement. A failing line is printed and skipped, and the
	 * returned count includes failed lines as well.
	 */
	public int insertFromFile(Context context, int resourceId , SQLiteDatabase db) throws IOException {
        // Reseting Counter
        int result = 0;
        // Open the resource
        InputStream insertsStream = context.getResources().openRawResource(resourceId);
        BufferedReader insertReader = new BufferedReader(new InputStreamReader(insertsStream));

        // Iterate through lines (assuming each insert has its own line and theres no other stuff)
        while (insertReader.ready()) {
                try {
					String insertStmt = insertReader.readLine();
                        db.execSQL(insertStmt);
                } catch (Exception e) {
                	e.printStackTrace();
                }
                result++;
        }
        insertReader.close();
        return result;
}
	
	/**
	 * Creates the directory first, then streams the asset in 1024-byte chunks, overwriting any
	 * existing file at the target path.
	 */
	private void copyDataBase() throws IOException{
	    new File(dbFilePath).mkdirs();
	    InputStream externalDbStream = context.getAssets().open(dbFileName);
	    String outFileName = dbFilePath + dbFileName;
	    OutputStream localDbStream = new FileOutputStream(outFileName);
	    int bytesRead;
	    byte[] buffer = new byte[1024];
	    while ((bytesRead = externalDbStream.read(buffer)) > 0) {
	        Log.d("helper", "Copying " + bytesRead + " bytes");
	        localDbStream.write(buffer, 0, bytesRead);
	    }
	    localDbStream.flush();
	    localDbStream.close();
	    externalDbStream.close();
	}
	
	/**
	 * Writes the asset "databasePruebas.db" over the same file path as the main database.
	 */
	public void copyDebugDataBase() throws IOException{
	    new File(dbFilePath).mkdirs();
	    InputStream externalDbStream = context.getAssets().open("databasePruebas.db");
	    String outFileName = dbFilePath + dbFileName;
	    OutputStream localDbStream = new FileOutputStream(outFileName);
	    int bytesRead;
	    byte[] buffer = new byte[1024];
	    while ((bytesRead = externalDbStream.read(buffer)) > 0) {
	        Log.d("helper", "Copying " + bytesRead + " bytes");
	        localDbStream.write(buffer, 0, bytesRead);
	    }
	    localDbStream.flush();
	    localDbStream.close();
	    externalDbStream.close();
	}
	
	/**
	 * After this call, onUpgrade and getResourceName would fail on the null context, so it must
	 * come last.
	 */
	public void destroy() {
		context = null;
	}

}
