/*
 * Fragment that inflates the list_view_preguntas layout; the manager then finds the list inside it
 * by id through the activity. setLogica only keeps a reference to the logic object.
 */
package gob.agc.adjuntosTicket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import gob.agc.antecedentes.ListViewArchivoFragment;
import gob.agc.pantallaCheckList.R;

public class ListViewAdjuntoTicketFragment extends Fragment {
	private ListViewArchivoFragment.OnItemSelectedListener listener;
	private AdjuntoTicketLogica logica;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.list_view_preguntas, container, false);
    }
	
	public void setLogica(AdjuntoTicketLogica logica) {
		this.logica = logica;
	}
}
