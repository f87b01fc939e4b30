/*
 * Handles taps and long presses on grid items. A tap flips the tapped cell's flipper through the
 * logic. A long press on the inspections grid hands that position's Inspeccion to
 * seleccionItemGrilla.
 */
package gob.agc.bandejaDeEntrada;

import android.view.View;
import android.widget.AdapterView;

import gob.agc.clases.Inspeccion;
import gob.agc.pantallaCheckList.R;

public class BandejaDeEntradaGridViewListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

	BandejaDeEntradaLogica logica;
	
	public BandejaDeEntradaGridViewListener(BandejaDeEntradaLogica logica)
	{
		this.logica = logica;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		logica.avanzarFlipper(view);
		
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) 
	{
		// Only the inspections grid is cast to GridInspeccionAdapter; long presses on any other
		// AdapterView do nothing.
		if(parent.getId() == R.id.gridViewInspecciones)
		{
			GridInspeccionAdapter adapter = (GridInspeccionAdapter)parent.getAdapter();
			Inspeccion inspeccion = adapter.getItem(position);
			logica.seleccionItemGrilla(inspeccion);
		}
		
		// Reports the long press as not consumed.
		return false;
	}

	public void destroy() 
	{
		logica = null;
	}
	
}
