package gob.agc.pantallaLogin;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import gob.agc.interfaces.PantallaListenerInterface;
import gob.agc.pantallaCheckList.R;

/**
 * Listener of the login screen: the login button starts the login request.
 */
public class LoginListener implements PantallaListenerInterface
{
	private LoginLogica logica;
	private long mLastClickTime;

	public LoginListener(LoginLogica logica)
	{
		this.logica = logica;
	}

	/**
	 * Clicks within MIN_DELAY_MS of the previous one are ignored, so a double tap sends a single
	 * login request.
	 */
	@Override
	public void onClick(View v)
	{
		long lastClickTime = mLastClickTime;
		long now = System.currentTimeMillis();
		mLastClickTime = now;

		if (now - lastClickTime > MIN_DELAY_MS)
		{
			switch (v.getId())
			{
				case R.id.botonInicioSesion:
					logica.inicioSesionRequest();
					break;
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
	}

	/**
	 * Returning false leaves the touch event unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		return false;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
	}

	/**
	 * Clears the logic reference.
	 */
	public void destroy()
	{
		logica = null;
	}
}
