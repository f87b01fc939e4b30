/*
 * Feeds Falta rows, each showing its description, to a list, and lets FaltaLogica style every
 * bound row. Rows are recycled with an Envoltorio holder kept in the view tag. After setting the
 * text, getView asks the logic to mark the row selected when its position equals
 * faltaSeleccionada, or deselected otherwise. It then passes the falta and holder to
 * setFaltaCompleta.
 */
package gob.agc.faltas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gob.agc.clases.Falta;
import gob.agc.pantallaCheckList.R;

import java.util.ArrayList;
import java.util.List;

public class FaltaAdapter extends ArrayAdapter<Falta> {

    private LayoutInflater lInflater;
    private FaltaLogica logica;

    //ArrayList que almacena los datos
    //a cargar en el ListView
    private ArrayList<Falta> mData = new ArrayList<Falta>();

    /**
     * Calls the ArrayAdapter constructor without a list, so this adapter starts with no items
     * until some are added through the ArrayAdapter methods.
     */
    public FaltaAdapter(Context context, FaltaLogica logicaInterface) {
        super(context, 0);
        logica = logicaInterface;
        lInflater = LayoutInflater.from(context);
    }


    public FaltaAdapter(Context context, List<Falta> data, FaltaLogica logicaInterface) {
        super(context,0,data);
        lInflater = LayoutInflater.from(context);
        this.logica = logicaInterface;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Envoltorio holder = null;
        Falta falta = getItem(position);

        if (convertView == null) {
            holder = new Envoltorio();
            convertView = lInflater.inflate(R.layout.row_falta, null);
            holder.descripcion = (TextView) convertView.findViewById(R.id.descripcionFalta);

            convertView.setTag(holder);
        } else {
            holder = (Envoltorio) convertView.getTag();
        }

        holder.descripcion.setText(falta.getDescripcion());

        // Styling is reapplied on every bind because a recycled view may still carry the look of
        // the row it last showed. With faltaSeleccionada at 2, only the row at position 2 gets the
        // selected style.
        if (logica.faltaSeleccionada == position){
            logica.setViewSeleccionada(convertView);
        }else
        {
            // Any row that is not the current selection is cleared.
            logica.setViewDeseleccionada(convertView, holder);
        }

        logica.setFaltaCompleta(falta,holder);

        return convertView;
    }

    public class Envoltorio {
        private TextView descripcion;

        public TextView getDescripcion() {
            return descripcion;
        }

    }
}
