/*
 * Turns touches on the file detail view into navigation: a MyGestureDetector.esAvanzar result of 0
 * moves to the previous file, 1 moves to the next, and any other value does nothing.
 */
package gob.agc.antecedentes;

import android.view.MotionEvent;
import android.view.View;

import gob.agc.clases.MyGestureDetector;

public class AntecedenteListenerFragment implements View.OnTouchListener{

	AntecedenteLogica logica;
	
	public AntecedenteListenerFragment(AntecedenteLogica logica)
	{
		this.logica = logica;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent e) 
	{
		int avanzar = MyGestureDetector.esAvanzar(e);
		
		if(avanzar == 0)
			logica.clickAnterior();
		else if(avanzar == 1)
			logica.clickSiguiente();	
		
		return true; 
	}
	
	
}
