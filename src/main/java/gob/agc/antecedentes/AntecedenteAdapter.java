/*
 * Binds Antecedente records to list rows. Each row's text views and button are cached in an
 * Envoltorio holder stored as the view tag, so recycled rows skip the findViewById lookups. Each
 * bind fills the date, reason, inspection type and result, and wires the details button to pass
 * the row's record to AntecedenteLogica.verDetalleClick.
 */
package gob.agc.antecedentes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import gob.agc.clases.Antecedente;
import gob.agc.pantallaCheckList.R;

import java.util.List;

public class AntecedenteAdapter extends ArrayAdapter<Antecedente>
{

	private LayoutInflater lInflater;
	private Context context;
	private AntecedenteLogica logica;

	public AntecedenteAdapter(Context context, List<Antecedente> objects,
			AntecedenteLogica logica) {
		// Resource id 0 is passed because getView inflates row_antecedente itself.
		super(context, 0, objects);
		this.lInflater = LayoutInflater.from(context);
		this.context = context;
		this.logica = logica;
	}

	public class Envoltorio
	{
		TextView fecha;
		TextView motivo;
		TextView tipoInspeccion;
		TextView resultadoInspeccion;
		Button verDetallesButton;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// A fresh holder is built only when the list supplies no view to recycle; otherwise the
		// holder saved in the tag is reused.
		Envoltorio envoltorio = null;
		if (convertView == null) {

			convertView = lInflater.inflate(R.layout.row_antecedente, null);

			envoltorio = new Envoltorio();

			envoltorio.fecha = (TextView) convertView
					.findViewById(R.id.fecha_antecedente);
			envoltorio.tipoInspeccion = (TextView) convertView
					.findViewById(R.id.tipoInspeccion_antecedente);
			envoltorio.motivo = (TextView) convertView
					.findViewById(R.id.motivo);
			envoltorio.resultadoInspeccion = (TextView) convertView
					.findViewById(R.id.resultadoInspeccion);

			envoltorio.verDetallesButton = (Button) convertView
					.findViewById(R.id.verDetallesButton);
			
			convertView.setTag(envoltorio);
		} else {

			envoltorio = (Envoltorio) convertView.getTag();
		}

		Antecedente item = (getItem(position));

		context.getString(R.string.sinArchivos);
		
		envoltorio.fecha.setText(item.getFecha());
		envoltorio.motivo.setText(item.getMotivo());
		envoltorio.resultadoInspeccion.setText(item.getResultadoInspeccion());
		// replace makes a single non-overlapping pass, so four spaces in a row become two, not
		// one.
		envoltorio.tipoInspeccion
				.setText(item.getTipoInspeccion().replace("  ", " "));
		// The listener is replaced on every bind, so a recycled row's button reports the position
		// it currently shows; the item is looked up again when the click happens.
		envoltorio.verDetallesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Antecedente item = (getItem(position));
				logica.verDetalleClick(item);
			}
		});

		

		return convertView;
	}

}
