package gob.agc.pantallaLogin;

import android.accounts.AccountAuthenticatorActivity;
import android.os.Bundle;

import gob.agc.clases.ApplicationContext;
import gob.agc.pantallaCheckList.R;

/**
 * Login screen and launcher. It builds the logic first, then the listener around it, then the
 * manager, and hands the manager back to the logic before the screen is started.
 */
public class LoginActivity extends AccountAuthenticatorActivity
{
	private LoginLogica logica;
	private LoginManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Constantes.MAIN_DIR is built from this context, so it is kept before anything reads
		// Constantes.
		ApplicationContext.getInstance().init(getApplicationContext());

		setContentView(R.layout.activity_login);

		logica = new LoginLogica(this);
		LoginListener listener = new LoginListener(logica);
		manager = new LoginManager(this, listener);
		logica.serPantallaManager(manager);

		logica.setearReceiver();
		logica.cargarVersion();
		logica.adaptarCelulares();
		logica.iniciarPantalla();
	}

	/**
	 * The receiver of the login answer is registered only while the screen is in front.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		logica.registrarReceiver(true);
	}

	@Override
	protected void onPause()
	{
		logica.registrarReceiver(false);
		super.onPause();
	}

	/**
	 * From API 23 LoginLogica.requestPermissions only asks for the permissions (request code 1),
	 * so the login service starts here once the user has answered. The login itself needs only
	 * INTERNET, which is granted at install time.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		logica.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1)
		{
			logica.iniciarServicio();
		}
	}

	@Override
	protected void onDestroy()
	{
		manager.destroy();
		logica.destroy();
		super.onDestroy();
	}
}
