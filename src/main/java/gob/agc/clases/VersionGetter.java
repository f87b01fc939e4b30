package gob.agc.clases;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * The app's version name, sent as "version" with every request.
 */
public class VersionGetter {

	private VersionGetter() {
	}

	/**
	 * versionName from the manifest, or "" when the package cannot be read.
	 */
	public static String getVersionName(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("VersionGetter", "Error al obtener la version de la app.");
		}
		return version;
	}
}
