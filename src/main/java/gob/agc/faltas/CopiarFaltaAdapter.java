/*
 * Binds a list of Falta objects to checkbox rows. Each row shows the falta's description and
 * whether it is marked as copied. Rows are recycled through the view-holder pattern: a new row is
 * inflated only when the list offers no view to reuse, and its widgets are cached in an Envoltorio
 * stored as the row's tag.
 */
package gob.agc.faltas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import gob.agc.clases.Falta;
import gob.agc.pantallaCheckList.R;

import java.util.ArrayList;
import java.util.List;

public class CopiarFaltaAdapter extends ArrayAdapter<Falta> {

    private LayoutInflater lInflater;
    private FaltaLogica logica;

    //ArrayList que almacena los datos
    //a cargar en el ListView
    private ArrayList<Falta> mData = new ArrayList<Falta>();

    public CopiarFaltaAdapter(Context context, List<Falta> data,
                              FaltaLogica logicaInterface) {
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
            convertView = lInflater.inflate(R.layout.row_copiar_falta, null);
            holder.descripcion = (TextView) convertView.findViewById(R.id.descripcionCopiarFalta);
            holder.checkCopiarBox = (CheckBox) convertView.findViewById(R.id.checkCopiar);

            convertView.setTag(holder);
        } else {
            holder = (Envoltorio) convertView.getTag();
        }

        holder.descripcion.setText(falta.getDescripcion());
        holder.checkCopiarBox.setChecked(falta.esCopiada());
        // The checkbox carries its Falta as its tag, so code handling the checkbox can reach the
        // item without knowing the row position. The tag is reset on every bind because a recycled
        // row would otherwise still point at the item it showed before.
        holder.checkCopiarBox.setTag(falta);

        return convertView;
    }

    public class Envoltorio {
        TextView descripcion;
        CheckBox checkCopiarBox;
    }
}
