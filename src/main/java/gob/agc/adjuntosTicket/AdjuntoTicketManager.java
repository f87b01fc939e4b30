/*
 * Finds the screen's views in the activity (the list and detail fragments, the ViewFlipper and the
 * attachment list) and wires the list's item clicks and each page's click listener. The logic
 * class calls it to add flipper pages, set the list adapter, and jump or slide between pages.
 * Those changes are posted with runOnUiThread, so callers need not be on the main thread. The
 * activity's layout must already hold these ids when the manager is built.
 */
package gob.agc.adjuntosTicket;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import gob.agc.abstractas.PantallaManager;
import gob.agc.pantallaCheckList.R;

public class AdjuntoTicketManager extends PantallaManager {
	private FragmentActivity activity;
	private AdjuntoTicketListener listener;
	private AdjuntoTicketListenerListView listenerListView;
	private DetalleAdjuntoTicketFragment antecedenteDetalleArchivos;
	private ListViewAdjuntoTicketFragment listViewArchivosFragment;
	/**
	 * Static, so each new manager replaces the flipper that every other caller sees.
	 */
	public static ViewFlipper flipper;
	private ListView listViewArchivo;

	public AdjuntoTicketManager(FragmentActivity activity, AdjuntoTicketListener listener, AdjuntoTicketListenerListView listenerListView) {
		super(activity, listener);
		this.activity = activity;
		this.listenerListView = listenerListView;
		this.listener = listener;
		
		listViewArchivosFragment = (ListViewAdjuntoTicketFragment) activity.getSupportFragmentManager().findFragmentById(R.id.listFragment);
		antecedenteDetalleArchivos = (DetalleAdjuntoTicketFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detailFragment);
		
		flipper = (ViewFlipper) activity.findViewById(R.id.view_flipper); 
		listViewArchivo = (ListView) activity.findViewById(R.id.listViewPregunta);
		// The list id must resolve in the activity's current layout, or this call throws a
		// NullPointerException.
		setOnItemClickListenerListView(listViewArchivo);
	}

	public void setOnItemClickListenerListView(ListView listViewArchivo) {
		listViewArchivo.setOnItemClickListener(listenerListView);
	}

	/**
	 * Jumps straight to a child index with no slide; the index must match the order in which pages
	 * were added.
	 */
	public void setArchivo(final int indexSeleccionado) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				flipper.setDisplayedChild(indexSeleccionado);
			}
		});
	}
	
	public ListView getListViewArchivo() {
		return listViewArchivo;
	}

	public void addView(final View view) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				flipper.addView(view);
			}
		});
	}

	public void setListener(View view) {
		view.setOnClickListener(listener);
	}

	public void setAdapter(final ListView listView, final ArrayAdapter adapter) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listView.setAdapter(adapter);
			}
		});
	}

	public void lanzarActivity(Intent intent) {
		activity.startActivity(intent);
	}

	/**
	 * The next page enters from the right while the current one leaves to the left;
	 * retrocederViewFlipper mirrors this.
	 */
	public void avanzarViewFlipper() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				flipper.setInAnimation(activity, R.anim.in_from_right);
				flipper.setOutAnimation(activity, R.anim.out_to_left);
				flipper.showNext();
			}
		});
	}

	public void retrocederViewFlipper() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				flipper.setInAnimation(activity, R.anim.in_from_left);
				flipper.setOutAnimation(activity, R.anim.out_to_right);
				flipper.showPrevious();
			}
		});
	}
}
