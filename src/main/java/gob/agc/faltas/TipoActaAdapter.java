/*
 * Feeds acta types to a list, each row showing the type's description and a completion count, and
 * lets FaltaLogica style the row as selected or not. Rows are recycled through an Envoltorio
 * holder stored in the view tag.
 */
package gob.agc.faltas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gob.agc.clases.TipoActa;
import gob.agc.pantallaCheckList.R;

import java.util.List;

public class TipoActaAdapter extends ArrayAdapter<TipoActa> {

	private LayoutInflater lInflater;
	private FaltaLogica logica;

	public TipoActaAdapter(Context context, List<TipoActa> objects, FaltaLogica logicaInterface) {
		super(context, 0, objects);

		this.lInflater = LayoutInflater.from(context);
		this.logica = logicaInterface;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Envoltorio holder = null;

		if (convertView == null) {
			convertView = lInflater.inflate(R.layout.row_tipo_falta, null);
			holder = new Envoltorio();
			holder.tipoActa = (TextView) convertView.findViewById(R.id.textViewTipoActa);
			holder.cantidadFaltas = (TextView) convertView.findViewById(R.id.textViewCantidad);

			convertView.setTag(holder);
		} else {
			holder = (Envoltorio) convertView.getTag();
		}

		TipoActa item = getItem(position);
		holder.tipoActa.setText(item.getDescripcion());
		// The count reads completed over total in brackets, so 3 of 7 completed faltas shows as
		// (3/7).
		holder.cantidadFaltas.setText("(" + item.getCantidadFaltasCompletadas() + "/" + item.getCantidadFaltas() + ")");

		// One of the two styling calls runs on every bind, so a recycled row drops the selected
		// look of the type it last showed. Only the position equal to tipoFaltaSeleccionada is
		// styled as selected.
		if (logica.tipoFaltaSeleccionada == position) {

			logica.setViewTipoActaSeleccionada(convertView, holder);
		} else {
			logica.setViewTipoActaDeseleccionada(convertView, holder);
		}

		return convertView;
	}

	public class Envoltorio {
		private TextView tipoActa;
        private TextView cantidadFaltas;

        public TextView getTipoActa() {
            return tipoActa;
        }

        public TextView getCantidadFaltas() {
            return cantidadFaltas;
        }
    }
}
