/*
 * Handles taps and long presses on the category list and the question list, vibrating and then
 * routing them to CheckListLogica. A question-list row can stand for a question or a category, and
 * each kind opens a different path. Long-pressing a category duplicates it only when it is
 * duplicable.
 */
package gob.agc.pantallaCheckList;

import android.view.View;
import android.widget.AdapterView;

import gob.agc.clases.Categoria;
import gob.agc.clases.Envoltorio;
import gob.agc.clases.Pregunta;

public class CheckListListenerListView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	CheckListLogica logica;
	
	public CheckListListenerListView(CheckListLogica logica) {
		this.logica = logica;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
		int id_listview = adapter.getId();
		Pregunta pregunta;
		logica.vibrarPantalla(70);
		switch (id_listview){
			case R.id.listViewCategorias:
				Categoria categoria = ((CategoriaAdapter) adapter.getAdapter()).getItem(index);
				// The shared static preguntaSeleccionada is reset first so the chosen category
				// opens at question 0, and that value is then passed along.
				CheckListLogica.preguntaSeleccionada = 0;
				logica.seleccionCategoriaThread(categoria, CheckListLogica.preguntaSeleccionada, "0", false);
				
				break;
	
			case R.id.listViewPregunta:
				PreguntaAdapter preguntaAdapter = (PreguntaAdapter) adapter.getAdapter();
				Envoltorio vh = (Envoltorio) view.getTag();
				// 0: pregunta, 1: categoria
				switch (vh.getTipoItem()){
					case 0:
						pregunta = preguntaAdapter.getItem(index);
						logica.seleccionPreguntaThread(index, pregunta);
						break;
		
					case 1:
						pregunta = preguntaAdapter.getItem(index);
						int idPregunta = pregunta.getIdPregunta();
						String idCatSec = pregunta.getIdCategoriaSecuencial();
						// A category row still yields a Pregunta from the adapter, and its id and
						// sequential category id pick the category to open.
						logica.seleccionCategoriaThread(idPregunta, idCatSec, true, false, false, true, -1);
						break;
					}
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int index,
			long id) {		 
		Categoria categoria;
		logica.vibrarPantalla(110);
		int id_listview = adapter.getId();
		switch (id_listview){
			case R.id.listViewCategorias:
				categoria = ((CategoriaAdapter) adapter.getAdapter()).getItem(index);
				if (categoria.isDuplicable()){
					logica.longClickCategoria(categoria);
				}else{
					logica.categoriaNoDuplicable();
				}
				break;	
		}
		// Returns true for any list, so a long press is never followed by a plain click.
		return true;
	}

}
