package gob.agc.adjuntosTicket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gob.agc.clases.Archivo;
import gob.agc.pantallaCheckList.R;

import java.util.List;

/**
 * Clase que se utiliza para la creacion de un adaptador personalizado del
 * objeto Archivo para mostrar el archivo en un ListView.
 */
public class AdjuntoAdapter extends ArrayAdapter<Archivo> {
    private LayoutInflater lInflater;
    private AdjuntoTicketLogica logica;

    public AdjuntoAdapter(Context context, AdjuntoTicketLogica logica) {
        // Resource id 0 is unused because getView inflates its own row layout.
        super(context, 0);
        this.logica = logica;
        lInflater = LayoutInflater.from(context);
    }

    public AdjuntoAdapter(Context context, List<Archivo> objects, AdjuntoTicketLogica logica) {
        super(context, 0, objects);
        lInflater = LayoutInflater.from(context);
        this.logica = logica;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Envoltorio holder;
        Archivo a = getItem(position);

        // Rows are recycled, and the view holder is kept in the view's tag.
        if(convertView == null) {
            holder = new Envoltorio();
            view = lInflater.inflate(R.layout.row_archivo_antecedente, null);
            holder.titulo = (TextView) view.findViewById(R.id.titulo_archivo);
            holder.descripcion = (TextView) view.findViewById(R.id.descripcion_archivo);
            view.setTag(holder);
        } else {
            holder = (Envoltorio) convertView.getTag();
        }
        holder.titulo.setText(a.getTitulo());
        holder.descripcion.setText(a.getDescripcion());
        // Selection state is static in AdjuntoTicketLogica. Recycled views must be re-marked so a
        // reused row does not keep an old highlight. Every row other than the selection is
        // explicitly cleared.
        if(AdjuntoTicketLogica.indexArchivoSeleccionado == position) {
            AdjuntoTicketLogica.setViewSeleccionada(view);
        } else {
            AdjuntoTicketLogica.setViewDeseleccionada(view);
        }
        return view;
    }

    public class Envoltorio {
        TextView titulo;
        TextView descripcion;
    }
}
