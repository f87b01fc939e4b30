/*
 * Handles button clicks on the records screen. Each click vibrates; unless it came within a second
 * of the previous click, it is then routed by view id to the matching AntecedenteLogica action,
 * and unknown ids are treated as a file selection. The other interface callbacks do nothing.
 */
package gob.agc.antecedentes;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import gob.agc.interfaces.PantallaListenerInterface;
import gob.agc.pantallaCheckList.R;

public class AntecedenteListener implements PantallaListenerInterface 
{
	private AntecedenteLogica logica;
	private static final long MIN_DELAY_MS = 1000;
	private long mLastClickTime;
	
	public AntecedenteListener(AntecedenteLogica logica)
	{
		this.logica = logica;
	}
	
	@Override
	public void onClick(View view) 
	{
	
		long lastClickTime = mLastClickTime;
		long now = System.currentTimeMillis();
		logica.vibrarPantalla(70);
		
		// The timestamp is updated even for ignored clicks, so taps at 5000, 5600 and 6800 ms run
		// only the first and third: 600 ms is not over 1000, but 1200 is.
		mLastClickTime = now;
		
		if(now - lastClickTime > MIN_DELAY_MS)
		{
			switch(view.getId())
			{
				case R.id.botonVerAdjuntos:
					logica.verAdjuntos();
					break;
				case R.id.botonVerInforme:
					logica.verInforme();
					break;
				case R.id.botonDescargarAdjuntos:
					logica.descargarAdjuntos();
					break;
				case R.id.botonAnteriorId:
					logica.clickAnterior();
					break;
				case R.id.botonSiguienteId:
					logica.clickSiguiente();
					break;
				default:
					logica.seleccionArchivo(view);
					break;
			}
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) 
	{

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
	}

	/**
	 * Returning false leaves the touch unconsumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		return false;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) 
	{
	}


}
