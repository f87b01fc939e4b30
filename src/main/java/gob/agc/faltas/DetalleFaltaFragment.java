/*
 * Fragment for the detail area of the faltas screen. It inflates its layout and, once given the
 * FaltaLogica, attaches a touch listener that turns gestures on that view into clickAnterior or
 * clickSiguiente calls.
 */
package gob.agc.faltas;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import gob.agc.pantallaCheckList.R;

public class DetalleFaltaFragment extends Fragment {
    private View view;
    private FaltaLogica logica;
    private SlidingMenu menu;
    private Activity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_flipper_main_actas, container, false);
        activity = (Activity) view.getContext();
        return view;
    }

    private void setListenerViewFragment(View view) {
        view.setOnTouchListener(new FaltaListenerFragment(logica));
    }

    /**
     * Must run after onCreateView, because it hands the inflated view to setListenerViewFragment.
     */
    public void setLogica(FaltaLogica logica) {
        this.logica = logica;
        setListenerViewFragment(view);
    }
}
