/*
 * Dispatches item clicks from the two lists of the records screen by the list's id, after
 * vibrating for every click. Picking a record selects it with index 0 and toggles the menu.
 * Picking a file hands its position, item, row view and ArchivoAdapter to AntecedenteLogica.
 * Clicks from any other list only vibrate.
 */
package gob.agc.antecedentes;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import gob.agc.clases.Antecedente;
import gob.agc.clases.Archivo;
import gob.agc.pantallaCheckList.R;

public class AntecedenteListenerListView implements AdapterView.OnItemClickListener
{

	AntecedenteLogica logica;
	Context context;
	
	public AntecedenteListenerListView(AntecedenteLogica logica, Context context)
	{
		this.logica = logica;
		this.context = context;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		int resId = parent.getId();
		
		//vibra
		logica.getPantallaManager().vibrarPantalla();
		
		switch(resId)
		{
			case R.id.listViewAntecedentes:
				AntecedenteAdapter adapter = (AntecedenteAdapter) parent.getAdapter();
				Antecedente item = adapter.getItem(position);
				logica.seleccionAntecedente(item, 0);
				logica.toggleMenu();
				break;
			case R.id.listViewPregunta:
				ArchivoAdapter adapterArchivo = (ArchivoAdapter) parent.getAdapter();
				Archivo archivo = adapterArchivo.getItem(position);
				logica.seleccionArchivo(position,archivo, view, adapterArchivo);
				break;
		}
	}
}
