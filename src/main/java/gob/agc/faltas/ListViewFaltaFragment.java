/*
 * Fragment that shows the faltas list layout and requires its host activity to implement
 * OnItemSelectedListener. onAttach throws a ClassCastException otherwise, and FaltasActivity meets
 * this requirement. The logic is handed in later through setLogica rather than at creation.
 */
package gob.agc.faltas;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gob.agc.pantallaCheckList.R;

public class ListViewFaltaFragment extends Fragment {

    private OnItemSelectedListener listener;
    private FaltaLogica logica;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list_view_faltas, container, false);
    }

    /**
     * Callback contract the host activity must implement; FaltasActivity implements it with an
     * empty method.
     */
    public static interface OnItemSelectedListener {
        public void onRssItemSelected(String link);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }

    public void setLogica(FaltaLogica logica) {
        this.logica = logica;
    }
}
