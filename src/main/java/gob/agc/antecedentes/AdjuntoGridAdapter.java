/*
 * Builds each cell of a grid of attached files: every call inflates a fresh row, asks
 * AntecedenteLogica for a LinearLayout that represents the file, writes the file title into either
 * the row or that generated layout, and inserts the generated layout at the top of the row's root
 * layout.
 */
package gob.agc.antecedentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gob.agc.clases.Archivo;
import gob.agc.pantallaCheckList.R;

import java.util.List;

public class AdjuntoGridAdapter extends BaseAdapter
{
	private Context context;
	private final List<Archivo> archivosArray;
	private AntecedenteLogica logica;


    public AdjuntoGridAdapter(Context context, List<Archivo> archivosArray, AntecedenteLogica logica)
    {
        this.context = context;
        this.archivosArray = archivosArray;
        this.logica = logica;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View gridView;

        // A new row is inflated on every call and convertView is never reused, so each cell gets
        // its own generated layout.
        gridView = inflater.inflate(R.layout.row_grid_adjunto, null);

        Archivo archivo = archivosArray.get(position);

        LinearLayout linearLayoutImage = logica.generarImageView(archivo);

        LinearLayout linearLayoutRoot = (LinearLayout) gridView.findViewById(R.id.rootLayout);

        // When the generated layout starts with an ImageView, the title goes to the row's own
        // nombreArchivo label. Otherwise it goes to the titulo_archivo_roto label inside the
        // generated layout, and is skipped if that label is absent.
        if (linearLayoutImage.getChildAt(0) instanceof ImageView)
        {
        	 TextView text = (TextView) gridView.findViewById(R.id.nombreArchivo);
             text.setText(archivo.getTitulo());
        }
        else
        {
        	TextView text = (TextView) linearLayoutImage.findViewById(R.id.titulo_archivo_roto);
        	if(text!=null)
        		 text.setText(archivo.getTitulo());
        }
        
        if(linearLayoutImage!= null)
            linearLayoutRoot.addView(linearLayoutImage,0); // add the generated layout at the top

        return gridView;
    }

    @Override
    public int getCount()
    {
        return archivosArray.size();
    }

    /**
     * getItem and getItemId return null and 0 for every position, so item data is only reachable
     * through the list given to the constructor.
     */
    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }
}
