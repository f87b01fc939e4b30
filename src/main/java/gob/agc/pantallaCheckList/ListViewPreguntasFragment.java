/*
 * Fragment that hosts the question list: onCreateView inflates list_view_preguntas, onAttach
 * requires the host activity to implement OnItemSelectedListener and keeps it, and setLogica takes
 * the CheckListLogica that fills the list and refreshes its question adapter.
 */
package gob.agc.pantallaCheckList;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that shows the list of questions.
 * <p>
 * Activities containing this fragment MUST implement the
 * {@link OnItemSelectedListener} interface.
 */
public class ListViewPreguntasFragment extends Fragment {
 
	private CheckListLogica logica;
	private OnItemSelectedListener listener;
	
	/**
	 * Empty public constructor so the framework can recreate the fragment.
	 */
	public ListViewPreguntasFragment(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
        View view = inflater.inflate(R.layout.list_view_preguntas, container, false);
        
        
        return view;
    }
    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
    	// Fails at attach time when the host lacks the callback, instead of later at first use.
    	if (!(activity instanceof OnItemSelectedListener)) {
    		throw new ClassCastException(activity.toString() + " must implemenet MyListFragment.OnItemSelectedListener");
    	}
    	listener = (OnItemSelectedListener) activity;
    	
    	
    }
	public void setLogica(CheckListLogica logica) {

		this.logica = logica;
		// Must run before the refresh below, and logica must already hold a PreguntaAdapter, since
		// getPreguntaAdapter is dereferenced directly.
		logica.setListViewPreguntas();
		logica.getPreguntaAdapter().notifyDataSetChanged();
	}
	 public interface OnItemSelectedListener {
		 public void onRssItemSelected(String link);
	    }
}
