/*
 * Feeds the file list, whose rows are either file entries or section separators. Rows live in
 * mData and are appended by addItem or addSectionHeaderItem; sectionHeader keeps the separator
 * positions so getItemViewType can pick the layout. Count and items come from mData, not from the
 * list passed to the constructor. In getView, entries are highlighted or cleared using the
 * selected and previous indexes stored statically in AntecedenteLogica.
 */
package gob.agc.antecedentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gob.agc.clases.Archivo;
import gob.agc.pantallaCheckList.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ArchivoAdapter extends ArrayAdapter<Archivo> 
{
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_SEPARATOR = 1;

	private LayoutInflater lInflater;
	private AntecedenteLogica logica;

	 private ArrayList<Archivo> mData = new ArrayList<Archivo>();
     /**
      * Positions in mData that are separators; each is recorded as the item's index at the moment
      * it is appended.
      */
     private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

	public ArchivoAdapter(Context context, AntecedenteLogica logica) { 
		super(context, 0);
		this.logica = logica;
		this.lInflater = LayoutInflater.from(context); 
	} 

	public ArchivoAdapter(Context context, List<Archivo> objects, AntecedenteLogica logica) { 
		super(context, 0, objects);
		this.lInflater = LayoutInflater.from(context); 
		this.logica = logica;
	} 
	
	/**
	 * Scans every entry and keeps the last one whose title matches case-insensitively: with titles
	 * A, b, B and item "b" it returns 2. When nothing matches it also returns 0, the same value as
	 * a match at the first row.
	 */
	public int getIndex(Archivo item)
	{
		int index = 0;
		for(int i = 0; i<this.mData.size(); i++)
		{
			Archivo h = mData.get(i);
			// Si es el item que buscaba guardo su posicion.
			if(h.getTitulo().equalsIgnoreCase(item.getTitulo()))
				index = i;
		}
		
		return index;
	}
	
    public void addItem(final Archivo item) {
        mData.add(item);
        this.notifyDataSetChanged();
    }

    public void addSectionHeaderItem(final Archivo item) {
        mData.add(item);
        // size - 1 is the index the header just received, for example 4 after it becomes the fifth
        // row.
        sectionHeader.add(mData.size() - 1);
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getCount() {
    	
    	
        return mData.size();
    }

    @Override
    public Archivo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Two view types let the list recycle item rows only into item rows and separator rows only
     * into separator rows, so the holder found in a recycled tag fits the row type.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }
    

	public class Envoltorio
	{
		TextView titulo;
		TextView descripcion;
		
		
	}

	@Override
	public View getView(int posicion, View convertView, ViewGroup parent)
	{
		int rowType = getItemViewType(posicion);
		View view=null;
		Envoltorio envoltorio=null;

		Archivo item = (getItem(posicion));
		
		 if (convertView == null) 
		 {
			 envoltorio = new Envoltorio();
			 view = null;
	         switch (rowType) {
	         
	             case TYPE_ITEM:
				     view = lInflater.inflate(R.layout.row_archivo_antecedente, null);
	            	 envoltorio.titulo = (TextView) view.findViewById(R.id.titulo_archivo);
	            	 envoltorio.descripcion = (TextView) view.findViewById(R.id.descripcion_archivo);
	
	                 break;
	             case TYPE_SEPARATOR:
	            	 view = lInflater.inflate(R.layout.separador_listview, null);
	            	 envoltorio.titulo = (TextView) view.findViewById(R.id.textSeparator);
	            	 // Separators are disabled and have no click listener; only their title field
	            	 // is filled, so their holder's descripcion stays null.
	            	 view.setEnabled(false);
	            	 view.setOnClickListener(null);
	                 break;
	         }
	         view.setTag(envoltorio);
		 }
		 else
		 {
			 envoltorio = (Envoltorio) convertView.getTag();
			 view = convertView;
			 
		 }

        envoltorio.titulo.setText(item.getTitulo());
        
        // Description and selection state apply to file entries only, because separator holders
        // have no description view. For example, with archivoSeleccionado 3 and archivoAnterior 1,
        // row 3 is marked selected and rows 0 and 1 are cleared.
        if(rowType == TYPE_ITEM)
        {
        	envoltorio.descripcion.setText(item.getDescripcion());

        	//Si es el item seleccionado modifico el background para que sea seleccionado.
			if(AntecedenteLogica.archivoSeleccionado == posicion)
				AntecedenteLogica.setViewSeleccionada(view);
			//Si es verdadero quiere decir que se abrio el menu -> se debe
			//cambiar el fondo de la view seleccionada al finalizar el fragmento de archivos
			else if(posicion == 0 && AntecedenteLogica.archivoSeleccionado!=0)
				AntecedenteLogica.setViewDeseleccionada(view);

			if(posicion == AntecedenteLogica.archivoAnterior && (posicion!=AntecedenteLogica.archivoSeleccionado))
				AntecedenteLogica.setViewDeseleccionada(view);
        }

		return view;
	}

}
