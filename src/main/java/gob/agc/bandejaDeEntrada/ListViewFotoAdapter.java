package gob.agc.bandejaDeEntrada;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import gob.agc.camara.CameraUtil;
import gob.agc.clases.Foto;
import gob.agc.clases.Inspeccion;
import gob.agc.pantallaCheckList.R;

import java.io.File;
import java.util.List;

/**
 * Adaptador utilizado para mostrar las fotos que fueron capturadas por un
 * usuario.
 *
 */
public class ListViewFotoAdapter extends ArrayAdapter<Foto> {
	private BandejaDeEntradaLogica logica;
	/**
	 * getCount and getItem read this list directly, so it must hold the same items as the adapter.
	 */
	private List<Foto> listaFotos;
	private Inspeccion inspeccion;
	private LayoutInflater lInflater;

	public ListViewFotoAdapter(Context context, List<Foto> items, BandejaDeEntradaLogica logica,
			Inspeccion inspeccion) {
		super(context, 0, items);
		this.logica = logica;
		this.listaFotos = items;
		this.inspeccion = inspeccion;
		lInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return listaFotos.size();
	}

	@Override
	public Foto getItem(int position) {
		return listaFotos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list changes.
		return position;
	}

	@Override
	// Llena la vista de las fotos.
	public View getView(int position, View convertView, ViewGroup parent) {
		EnvoltorioFoto envoltorio;
		Foto objeto = (Foto) getItem(position);
		if (convertView == null) {
			// si no existe, infla la vista.
			envoltorio = new EnvoltorioFoto();
			convertView = lInflater.inflate(R.layout.row_foto_preview, null);
			envoltorio.layoutImagen = (LinearLayout) convertView.findViewById(R.id.layoutFoto);
			envoltorio.fotoName = (TextView) convertView.findViewById(R.id.fotoName);
			// agrega el envoltorio al convertView.
			convertView.setTag(envoltorio);
		} else {
			envoltorio = (EnvoltorioFoto) convertView.getTag();
		}
		// archivo de la foto.
		File file = new File(objeto.getPath());
		// Carga el thumb file de la img.
		File thumbFile = new File(CameraUtil.getDirectorioImagenesThumb() + "/" + file.getName());
		// setea el texto.
		envoltorio.fotoName.setText(file.getName());

		// Any failure is printed and swallowed, leaving the row with only the file name.
		try {
			// Limpia los datos actuales.
			envoltorio.layoutImagen.removeAllViews();
			// si el nombre termina con .pdf quita el fondo del layout.
			if (thumbFile.getName().endsWith(".pdf")) {
				// Entries whose name ends in ".pdf" are shown without the layout's background.
				envoltorio.layoutImagen.setBackgroundResource(0);
			}
			// Clearing first keeps a recycled row from stacking the previous photo's view.
			envoltorio.layoutImagen.addView(logica.crearLayout(thumbFile.getAbsolutePath()));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	// Clase que contiene las vistas para la row.
	public class EnvoltorioFoto {
		private TextView fotoName;
		private LinearLayout layoutImagen;
	}

}
