package gob.agc.clases;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Build;

import gob.agc.pantallaCheckList.R;

import java.net.HttpURLConnection;

/**
 * Static helpers over the app's account in the AccountManager. The account has the user name as
 * its name, the password, the session token as auth token (of the account type) and the user data
 * "idUsuario", "logueado" ("1" while logged in) and "ambiente".
 */
public class AccountUtils {

	private AccountUtils() {
	}

	private static String getTipoCuenta(Context context) {
		return context.getString(R.string.account_type);
	}

	/**
	 * The app's account, or null when there is none.
	 */
	private static Account getCuenta(Context context) {
		Account[] cuentas = AccountManager.get(context).getAccountsByType(getTipoCuenta(context));
		if (cuentas.length > 0) {
			return cuentas[0];
		}
		return null;
	}

	/**
	 * The account with this name whose stored ambiente is the given one, or null.
	 */
	public static Account getUserAccount(Context context, String nombreUsuario, String ambiente) {
		AccountManager am = AccountManager.get(context);
		for (Account cuenta : am.getAccountsByType(getTipoCuenta(context))) {
			if (cuenta.name.equals(nombreUsuario) && ambiente.equals(am.getUserData(cuenta, Constantes.AMBIENTE))) {
				return cuenta;
			}
		}
		return null;
	}

	public static boolean tieneCuenta(Context context) {
		return getCuenta(context) != null;
	}

	public static boolean estaLogueado(Context context) {
		Account cuenta = getCuenta(context);
		if (cuenta == null) {
			return false;
		}
		return "1".equals(AccountManager.get(context).getUserData(cuenta, Constantes.LOGUEADO));
	}

	/**
	 * The ambiente stored on the account; null without account or value.
	 */
	public static String getAmbiente(Context context) {
		Account cuenta = getCuenta(context);
		if (cuenta == null) {
			return null;
		}
		return AccountManager.get(context).getUserData(cuenta, Constantes.AMBIENTE);
	}

	public static String getUserName(Context context) {
		Account cuenta = getCuenta(context);
		if (cuenta == null) {
			return null;
		}
		return cuenta.name;
	}

	/**
	 * The session token and user id sent with every request; null without account.
	 */
	public static Token getToken(Context context) {
		Account cuenta = getCuenta(context);
		if (cuenta == null) {
			return null;
		}
		AccountManager am = AccountManager.get(context);
		String idToken = am.peekAuthToken(cuenta, getTipoCuenta(context));
		String idUsuario = am.getUserData(cuenta, Constantes.ID_USUARIO);
		return new Token(idToken, idUsuario);
	}

	/**
	 * Removes the app's accounts at once, so that a new one with the same name can be added right
	 * after.
	 */
	@SuppressWarnings("deprecation")
	public static void borrarCuenta(Context context) {
		AccountManager am = AccountManager.get(context);
		for (Account cuenta : am.getAccountsByType(getTipoCuenta(context))) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				am.removeAccountExplicitly(cuenta);
			} else {
				am.removeAccount(cuenta, null, null);
			}
		}
	}

	/**
	 * Logs out but keeps the account, so the login screen can show the user name again: the
	 * account is marked as not logged in and its session token is dropped.
	 */
	public static void desloguearCuenta(Context context) {
		Account cuenta = getCuenta(context);
		if (cuenta == null) {
			return;
		}
		AccountManager am = AccountManager.get(context);
		String tipo = getTipoCuenta(context);
		am.setUserData(cuenta, Constantes.LOGUEADO, "0");
		String idToken = am.peekAuthToken(cuenta, tipo);
		if (idToken != null) {
			am.invalidateAuthToken(tipo, idToken);
		}
	}

	/**
	 * False when the server refused the session (401); the caller then logs the user out. Any
	 * other code is left to the caller.
	 */
	public static boolean validarStatusCode(int statusCode) {
		return statusCode != HttpURLConnection.HTTP_UNAUTHORIZED;
	}

	public static boolean validarStatusCode(JsonRespuesta jsonRespuesta) {
		return validarStatusCode(jsonRespuesta.getStatusCode());
	}
}
