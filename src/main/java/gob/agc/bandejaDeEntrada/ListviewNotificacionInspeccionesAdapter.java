package gob.agc.bandejaDeEntrada;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gob.agc.clases.Inspeccion;
import gob.agc.pantallaCheckList.R;

import java.util.List;

/**
 * Adaptador usado para la Vista de Notificaciones
 *
 */
public class ListviewNotificacionInspeccionesAdapter extends ArrayAdapter<Inspeccion> {

	private BandejaDeEntradaLogica logica;
	private List<Inspeccion> listaInspecciones;
	private LayoutInflater lInflater;

	// Constructor.
	public ListviewNotificacionInspeccionesAdapter(Context context, List<Inspeccion> items, BandejaDeEntradaLogica logica) {
		super(context, 0, items);
		this.logica = logica;
		this.listaInspecciones = items;
		lInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// Count is read straight from the list given to the constructor.
		return listaInspecciones.size();
	}

	@Override
	public Inspeccion getItem(int position) {
		return listaInspecciones.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not stable across list changes.
		return position;
	}

	// Setea a cada vista su valor correspondiente.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Inspeccion objeto = (Inspeccion) getItem(position);
		EnvoltorioInspecciones envoltorio;
		envoltorio = new EnvoltorioInspecciones();
		// convertView is ignored, and each call inflates a new row. The holder tag set below is
		// not read in this class.
		convertView = lInflater.inflate(R.layout.row_notificacion_inspeccion, null);
		// Captura el textview de la direccion, y lo agrega al envoltorio.
		envoltorio.direccion = (TextView) convertView.findViewById(R.id.direccion);
		//captura el textview de la fecha
		envoltorio.fecha = (TextView) convertView.findViewById(R.id.fecha);
		
		// Agrega un tag a la convertView con el envoltorio.
		convertView.setTag(envoltorio);
		// Setea los datos de cada vista.
		envoltorio.direccion.setText(objeto.getDireccion());
		//Setea la fecha
		envoltorio.fecha.setText(objeto.getFecha());

		// The fecha text is shown exactly as getFecha returns it, without formatting.
		return convertView;

	}

	// Clase que contiene las vistas.
	public class EnvoltorioInspecciones {
		private TextView direccion;
		private TextView fecha;

	}
}
