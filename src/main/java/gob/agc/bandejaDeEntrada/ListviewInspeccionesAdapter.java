package gob.agc.bandejaDeEntrada;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import gob.agc.clases.Inspeccion;
import gob.agc.pantallaCheckList.R;

import java.util.List;

/**
 * 
 * ListviewInspeccionesAdapter es el adaptador utilizado para la vista de las
 * ListView. Utiliza una lista de inspecciones para cargar al ListView.
 *
 */

public class ListviewInspeccionesAdapter extends ArrayAdapter<Inspeccion> {

	private BandejaDeEntradaLogica logica;
	private List<Inspeccion> listaInspecciones;
	private LayoutInflater lInflater;

	// Constructor.
	public ListviewInspeccionesAdapter(Context context, List<Inspeccion> items, BandejaDeEntradaLogica logica) {
		super(context, 0, items);
		this.logica = logica;
		this.listaInspecciones = items;
		lInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// Count comes from the list passed in, which must match the adapter's items.
		return listaInspecciones.size();
	}

	@Override
	public Inspeccion getItem(int position) {
		return listaInspecciones.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when rows are added or removed.
		return position;
	}

	// Setea a cada vista su valor correspondiente.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Inspeccion objeto = (Inspeccion) getItem(position);
		EnvoltorioInspecciones envoltorio;
		envoltorio = new EnvoltorioInspecciones();
		// convertView is ignored, so each call inflates a fresh row. Tags and touch listeners are
		// attached anew every time.
		convertView = lInflater.inflate(R.layout.row_inspeccion_zonal, null);
		// Captura el textview de la direccion, y lo agrega al envoltorio.
		envoltorio.direccion = (TextView) convertView.findViewById(R.id.direccion);
		// Captura el Boton Enviada, y lo agrega al envoltorio.
		envoltorio.setEnviada((Button) convertView.findViewById(R.id.botonInspeccionEnviada));

		// Captura los botones, y los agrega al envoltorio, ademas les agrega el
		// tag objeto.
		envoltorio.botonInspeccionar = (Button) convertView.findViewById(R.id.botonEntrarInspeccion);
		envoltorio.botonBorrar = (Button) convertView.findViewById(R.id.botonBorrar);
		envoltorio.botonBorrador = (ImageButton) convertView.findViewById(R.id.botonGuardarBorradorZonal);

		// The tags carry the inspeccion each button acts on when its listener fires.
		envoltorio.botonInspeccionar.setTag(objeto);
		envoltorio.botonBorrar.setTag(objeto);
		envoltorio.botonBorrador.setTag(objeto);

		logica.setOnTouchListener(envoltorio.botonInspeccionar);
		logica.setOnTouchListener(envoltorio.botonBorrar);
		logica.setOnTouchListener(envoltorio.botonBorrador);

		// Agrega un tag a la convertView con el envoltorio.
		convertView.setTag(envoltorio);
		// Setea los datos de cada vista.
		envoltorio.direccion.setText(objeto.getDireccion());
		// Both calls receive the envoltorio, so every field must be filled before this point. A
		// field not yet assigned would reach logica as null.
		logica.setearEnviada(objeto, envoltorio);
		logica.setEstadoZonal(objeto, envoltorio);

		return convertView;
	}

	// Clase que contiene las vistas.
	public class EnvoltorioInspecciones {
		private TextView direccion;
		private Button enviada;

		public Button getEnviada() {
			return enviada;
		}

		public void setEnviada(Button enviada) {
			this.enviada = enviada;
		}

		private Button botonInspeccionar;
		private Button botonBorrar;
		private ImageButton botonBorrador;

		public Button getBotonInspeccionar() {
			return botonInspeccionar;
		}

		public void setBotonInspeccionar(Button botonInspeccionar) {
			this.botonInspeccionar = botonInspeccionar;
		}

		public Button getBotonBorrar() {
			return botonBorrar;
		}

		public void setBotonBorrar(Button botonBorrar) {
			this.botonBorrar = botonBorrar;
		}

		public ImageButton getBotonBorrador() {
			return botonBorrador;
		}

		public void setBotonBorrador(ImageButton botonBorrador) {
			this.botonBorrador = botonBorrador;
		}

	}
}
