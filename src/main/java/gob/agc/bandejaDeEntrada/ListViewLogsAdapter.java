package gob.agc.bandejaDeEntrada;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gob.agc.clases.TicketLog;
import gob.agc.pantallaCheckList.R;

import java.util.Calendar;
import java.util.List;

/**
 * 
 * ListViewLogsAdapter es el adaptador utilizado para la vista de las ListView.
 * Utiliza una lista de tickets para cargar al ListView.
 * 
 */
public class ListViewLogsAdapter extends ArrayAdapter<TicketLog> {
	private BandejaDeEntradaLogica logica;
	private List<TicketLog> listaLogs;
	private LayoutInflater lInflater;

	// Constructor.
	public ListViewLogsAdapter(Context context, List<TicketLog> items, BandejaDeEntradaLogica logica) {
		super(context, 0, items);
		this.logica = logica;
		this.listaLogs = items;
		lInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return listaLogs.size();
	}

	@Override
	public TicketLog getItem(int position) {
		return listaLogs.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not stable across list changes.
		return position;
	}

	// Setea a cada vista su valor correspondiente.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TicketLog objeto = (TicketLog) getItem(position);
		EnvoltorioInspecciones envoltorio;
		envoltorio = new EnvoltorioInspecciones();
		// convertView is ignored, and a new row is inflated on every call. The tag set below is
		// not read in this class.
		convertView = lInflater.inflate(R.layout.row_log, null);
		// Captura el textview de la direccion, y lo agrega al envoltorio.
		envoltorio.direccion = (TextView) convertView.findViewById(R.id.direccion);
		// Captura el textview del alias, y lo agrega al envoltorio.
		envoltorio.alias = (TextView) convertView.findViewById(R.id.alias);
		// Captura el textview de la fecha, y lo agrega al envoltorio.
		envoltorio.fecha = (TextView) convertView.findViewById(R.id.fecha);

		// Agrega un tag a la convertView con el envoltorio.
		convertView.setTag(envoltorio);
		// Setea los datos de cada vista.
		envoltorio.direccion.setText(objeto.getDireccion());
		envoltorio.alias.setText(objeto.getAlias());
		// Calendar.MONTH is zero-based, hence the +1. Day 5 with MONTH 2 shows as "5/3/" followed
		// by the year, with no zero padding. A null getFechaSincronizacion throws here.
		envoltorio.fecha.setText(objeto.getFechaSincronizacion().get(Calendar.DAY_OF_MONTH) + "/"
				+ (objeto.getFechaSincronizacion().get(Calendar.MONTH) + 1) + "/"
				+ objeto.getFechaSincronizacion().get(Calendar.YEAR));

		return convertView;

	}

	// Clase que contiene las vistas.
	public class EnvoltorioInspecciones {
		private TextView direccion;
		private TextView alias;
		private TextView fecha;

	}
}
