package gob.agc.antecedentes;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ViewFlipper;

import gob.agc.abstractas.PantallaManager;
import gob.agc.pantallaCheckList.R;

/**
 * Runs view changes for the records screen. All flipper operations are posted to the UI thread, so
 * callers may be on any thread.
 */
public class AntecedenteManager extends PantallaManager{
	// Objeto "padre" de Main
	private FragmentActivity activity;
	// Escuchador de pantalla
	private AntecedenteListenerListView listenerListView;
	// Fragment usado para la lista de archivos
	private ListViewArchivoFragment listViewArchivosFragment;
	// Fragment usado para el detalle de archivos
	private DetalleArchivoFragment antecedenteDetalleArchivos;
	// viewFlipper para modo tablet
	public static ViewFlipper flipper;
	// Listener para los botones de la pantalla
	private View.OnClickListener listener;
	private ListView listViewArchivo;
	
	public AntecedenteManager(FragmentActivity activity, AntecedenteListener listener, AntecedenteListenerListView listListener) {
		super (activity, listener);
		this.activity = activity;
		this.listenerListView = listListener;
		this.listener = listener;
		
		listViewArchivosFragment = (ListViewArchivoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.listFragment);
		antecedenteDetalleArchivos = (DetalleArchivoFragment) activity.getSupportFragmentManager().findFragmentById(R.id.detailFragment);
		
		// The static flipper is only assigned in the tablet layout.
		if(esTablet())
		{
			flipper = (ViewFlipper) this.activity.findViewById(R.id.view_flipper);
		}
		
		this.listViewArchivo = (ListView) activity.findViewById(R.id.listViewPregunta);
	}
	
	public void setOnItemClickListenerListView(ListView lista)
	{
		lista.setOnItemClickListener(this.listenerListView);
	}
	
	/**
	 * A layout that contains the detail fragment counts as a tablet.
	 */
	public boolean esTablet()
	{
		return this.antecedenteDetalleArchivos!=null;
	}
	
	public void limpiarPantalla(final Activity activity)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if(esTablet())
				{
					// This looks up the flipper in the given activity rather than using the static
					// field.
					ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.view_flipper);

					if(flipper.getChildCount()>0)
					{
						flipper.removeAllViewsInLayout();
					}
				}
			}
		});
	}
	
	public void setArchivo(final int indexSeleccionado)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(esTablet())
				{
					//setear el archivo en el flipper

					flipper.setDisplayedChild(indexSeleccionado);
				}
			}
		});
		
	}
	
	public void retrocederViewFlipper()
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(esTablet())
				{
					//setea la animacion de ir para atras

					flipper.setInAnimation(activity, R.anim.in_from_left);
					flipper.setOutAnimation(activity,R.anim.out_to_right);

					flipper.showPrevious();
				}
			}
		});
		
	}
	
	public void avanzarViewFlipper()
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(esTablet())
				{
					//setea la animacion de ir para adelante
					flipper.setInAnimation(activity, R.anim.in_from_right);
					flipper.setOutAnimation(activity,R.anim.out_to_left);

					flipper.showNext();
				}
			}
		});
		
	}
	

	public void setFlipperAt(int index) {
		final int child = index;

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(esTablet())
				{
					flipper.setDisplayedChild(child);
				}
			}
		});
		
	}
	
	public ListView getListViewArchivo()
	{
		return this.listViewArchivo;
	}
	
	/**
	 * Attaches the stored listener. Replacing it through setListener(OnClickListener) affects only
	 * views attached afterwards.
	 */
	public void setListener(View view)
	{
		view.setOnClickListener(this.listener);	
	}

	/**
	 * @return the listener
	 */
	public View.OnClickListener getListener() {
		return listener;
	}

	/**
	 * @param listener the listener to set
	 */
	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}
	
	public void addView(final View view)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				if(esTablet())
				{
							
					flipper.addView(view);
				}
			}
		});
	}
	

	public void setAdapter(final ListView listView, final ArrayAdapter adapter)
	{
			//setea el adapter de una lista.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {

					listView.setAdapter(adapter);

				}
			});
	}

	public void lanzarActivity(Intent intent)
	{
		activity.startActivity(intent);
	}

	/**
	 * Shows the first child with the forward animation.
	 */
	public void setFlipper()
	{
		setArchivo(0, true);
	}
	/**
	 * Swipea el ViewFlipper a la vista que se especifique.
	 * @param indexSeleccionado
	 * @param avanza: determina que animacion correr (si avanza o retrocede) en el ViewFlipper
	 */
	public void setArchivo(final int indexSeleccionado, final boolean avanza)
	{
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(!esTablet())
				{
					return;
				}

				// The animations must be set before setDisplayedChild, because that call runs
				// whatever animations are set at that moment.
				if(avanza)
				{
					//setea la animacion de ir para adelante

					flipper.setInAnimation(activity, R.anim.in_from_right);
					flipper.setOutAnimation(activity,R.anim.out_to_left);

				}
				else
				{
					//setea la animacion de ir para atras

					flipper.setInAnimation(activity, R.anim.in_from_left);
					flipper.setOutAnimation(activity,R.anim.out_to_right);
				}

				flipper.setDisplayedChild(indexSeleccionado);
			}
		});

	}
	
}
