/*
 * Saves and reads string values by key in one private SharedPreferences file. Both static methods
 * open the same file name, so a value written by setPreference under a key is what getPreference
 * returns for that key.
 */
package gob.agc.clases;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesManager {
    public static void setPreference(String key, String data,Context context) {

    	SharedPreferences settings;
    	SharedPreferences.Editor editor;
    	 
    	settings = context.getSharedPreferences("com.agc.liza.mobile", Context.MODE_PRIVATE);

    	editor = settings.edit();
    	editor.putString(key, data);
    	// commit() writes synchronously before returning, so a getPreference call made right after
    	// sees the new value.
    	editor.commit();
    }
    
    public static String getPreference(String key,Context context)
    {
    	SharedPreferences settings;
    	 
    	settings = context.getSharedPreferences("com.agc.liza.mobile", Context.MODE_PRIVATE);
    	
         // A key that was never stored yields the empty string rather than null.
         String value = settings.getString(key, "");
         return value;
    }
}
