/*
 * Supplies the detail pane, a ViewFlipper layout; AntecedenteManager treats finding this fragment
 * as tablet mode. Once setLogica hands it the logic, a touch listener on the inflated view turns
 * gestures into previous and next navigation.
 */
package gob.agc.antecedentes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import gob.agc.pantallaCheckList.R;

public class DetalleArchivoFragment extends Fragment{
	private View view;

	private AntecedenteLogica logica;
	private SlidingMenu menu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		view = inflater.inflate(R.layout.view_flipper_main, container, false);
		return view;
	}
	
	private void setListenerViewFragment(View view)
	{
		AntecedenteListenerFragment antecedenteListenerFragment = new AntecedenteListenerFragment(logica);
	
		view.setOnTouchListener(antecedenteListenerFragment);
	}
	
	/**
	 * Must run after onCreateView, because the touch listener is set on the view inflated there.
	 */
	public void setLogica(AntecedenteLogica _logica)
	{
		this.logica = _logica;
		setListenerViewFragment(view);
	}

	
	
}
