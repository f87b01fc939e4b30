/*
 * Runs on the IntentService worker thread, one login intent at a time. The path is: read the
 * credentials from the extras, POST them as a form with the app version, read the status and body,
 * parse the body through JsonParser, then broadcast. No state is kept between intents.
 */
package gob.agc.servicios;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import gob.agc.clases.Constantes;
import gob.agc.clases.JsonParser;
import gob.agc.clases.LoginRespuesta;
import gob.agc.clases.VersionGetter;
import gob.agc.connections.HttpConnection;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the user name and password started by LoginLogica.iniciarServicio to the login web
 * service, in the background, and broadcasts the answer with the action "login" for
 * InfoReceiver.
 */
@SuppressWarnings("deprecation")
public class LoginService extends IntentService {

	public LoginService() {
		super("LoginService");
	}

	/**
	 * The broadcast carries statusCode and, when the body could be parsed, resultado, mensaje,
	 * idToken and idUsuario. A request that fails without an answer sends statusCode 0, which the
	 * login screen shows as no connection.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		String usuario = intent.getStringExtra(Constantes.USUARIO);
		String clave = intent.getStringExtra(Constantes.CLAVE);

		Intent respuesta = new Intent(Constantes.LOGIN);
		// Limiting the broadcast to this package keeps the token out of other apps' receivers.
		respuesta.setPackage(getPackageName());

		int statusCode = 0;
		String contenido = null;
		try {
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair(Constantes.USUARIO, usuario));
			pairs.add(new BasicNameValuePair(Constantes.CLAVE, clave));
			// VersionGetter gives "" when the package cannot be read, so the field is sent even
			// then.
			pairs.add(new BasicNameValuePair(Constantes.VERSION, VersionGetter.getVersionName(this)));

			// The address is the environment base and the login path joined as plain strings.
			HttpPost httpPost = new HttpPost(Constantes.ambiente + Constantes.METODO_LOGIN);
			httpPost.setHeader("Accept", "text/plain");
			httpPost.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));

			// The URI is not used by getInstance; each login gets a new client of its own.
			HttpClient httpClient = HttpConnection.getInstance(httpPost.getURI());
			HttpResponse response = httpClient.execute(httpPost);
			statusCode = response.getStatusLine().getStatusCode();
			contenido = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
		} catch (Exception e) {
			Log.e("LoginService", "Error en el login: " + e.getMessage());
			// Reset here because an exception from reading the body comes after statusCode is set.
			// For example, a 200 followed by a failed read is broadcast as 0 with no body, which
			// shows as no connection.
			statusCode = 0;
			contenido = null;
		}

		respuesta.putExtra(Constantes.STATUS_CODE, statusCode);

		if (contenido != null) {
			try {
				// A body that is not JSON throws JSONException, and a null parse result adds
				// nothing. In both cases the broadcast carries only statusCode.
				LoginRespuesta loginRespuesta = JsonParser.parsearLoginRespuesta(new JSONObject(contenido), statusCode);
				if (loginRespuesta != null) {
					respuesta.putExtra(Constantes.RESULTADO, loginRespuesta.getResultado());
					respuesta.putExtra(Constantes.MENSAJE, loginRespuesta.getMensaje());
					// Answers without a token broadcast neither ID_TOKEN nor ID_USUARIO.
					if (loginRespuesta.getToken() != null) {
						respuesta.putExtra(Constantes.ID_TOKEN, loginRespuesta.getToken().getIdToken());
						respuesta.putExtra(Constantes.ID_USUARIO, loginRespuesta.getToken().getIdusuario());
					}
				}
			} catch (JSONException e) {
				Log.e("LoginService", "Respuesta de login invalida: " + e.getMessage());
			}
		}

		// Sent on every path, failures included, so each login request gets exactly one answer.
		sendBroadcast(respuesta);
	}
}
