/*
 * Fragment tied to the file list that checks its host activity and holds an AntecedenteLogica
 * reference. It creates no view of its own, since onCreateView returns null.
 */
package gob.agc.antecedentes;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment para la lista de archivos; la activity contenedora debe implementar OnItemSelectedListener
 *
 */
public class ListViewArchivoFragment extends Fragment 
{

	private AntecedenteLogica logica;
	private OnItemSelectedListener listener;

    public interface OnItemSelectedListener
    {
        public void onRssItemSelected(String link);
    }
      /**
       * Attaching fails with a ClassCastException unless the activity implements
       * OnItemSelectedListener; on success the cast activity is kept as the listener.
       */
      @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (activity instanceof OnItemSelectedListener)
        {
              listener = (OnItemSelectedListener) activity;
        }
        else
        {
            throw new ClassCastException(activity.toString()+ " must implemenet MyListFragment.OnItemSelectedListener");
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return null;

	}

	// Getters y setters ------------------------------------

	/**
	 * @param _logica the logica to set
	 */
	public void setLogica(AntecedenteLogica _logica) 
	{
		this.logica = _logica;
	}
	
}
