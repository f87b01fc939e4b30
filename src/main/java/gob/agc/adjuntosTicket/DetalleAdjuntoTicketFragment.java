/*
 * Fragment that inflates the view_flipper_main layout, where the attachment pages are shown, and
 * keeps the hosting activity taken from the inflated view's context. setLogica only stores the
 * logic reference it is given.
 */
package gob.agc.adjuntosTicket;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import gob.agc.pantallaCheckList.R;

public class DetalleAdjuntoTicketFragment extends Fragment {
	private AdjuntoTicketLogica logica;
	private Activity activity;
	private SlidingMenu menu;
	private View view;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	view =  inflater.inflate(R.layout.view_flipper_main, container, false);
    	activity = (Activity) view.getContext();
    	return view;
    }
	
	public void setLogica(AdjuntoTicketLogica pLogica) {
		logica = pLogica;
	}
}
