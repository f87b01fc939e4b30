/*
 * Binds Categoria objects to rows inflated from row_categoria_listview, showing each category's
 * description and a count of obligatory over total questions. getView recycles rows by caching
 * their child views in an Envoltorio holder kept as the row's tag.
 */
package gob.agc.pantallaCheckList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gob.agc.clases.Categoria;

import java.util.List;

public class CategoriaAdapter extends ArrayAdapter<Categoria> {
	private LayoutInflater lInflater;
	
	public CategoriaAdapter(Context context, List<Categoria> items) {
	  // Resource id 0 is passed because getView inflates its own row layout and never uses
	  // ArrayAdapter's default text row.
	  super(context, 0, items);
	  lInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 Envoltorio E;       

	    if (convertView == null) {           

	        convertView = lInflater.inflate(R.layout.row_categoria_listview, null);
	        E = new Envoltorio();
	        E.descripcion = (TextView) convertView.findViewById(R.id.row_title);
	        E.cantidadObligatorias = (TextView) convertView.findViewById(R.id.textViewCantidadObligatorias);
	        convertView.setTag(E);
	    } else {           
	        E = (Envoltorio) convertView.getTag();
	    }      
	    	    
	    Categoria categoria = getItem(position);
	    E.descripcion.setText(categoria.getDescripcion());
	    if (E.iconoImageView != null) {
	        E.iconoImageView.setImageResource(android.R.drawable.ic_menu_search);
	    }
	    // For example, a category with 3 obligatory questions out of 10 shows "3/10".
	    E.cantidadObligatorias.setText(categoria.getCantidadObligatorias() + "/" + categoria.getCantidadPreguntas());       
	    
	    return convertView;
	}
	
	public class Envoltorio {
	      TextView descripcion, cantidadObligatorias;
	      ImageView iconoImageView;
	}
}
