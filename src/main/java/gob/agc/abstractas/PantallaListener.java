package gob.agc.abstractas;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the plate field of the vehicle ticket dialog and asks the logic to validate it after
 * every change. Subclasses such as CheckListListener use the no-argument constructor and replace
 * afterTextChanged.
 */
public class PantallaListener implements TextWatcher
{
	private PantallaLogica logica;
	
	public PantallaListener()
	{
	}
	
	public PantallaListener(PantallaLogica logica)
	{
		this.logica = logica;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Sets or clears the error on the plate field.
		logica.validarPatente();
	}
}
