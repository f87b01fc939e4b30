package gob.agc.bandejaDeEntrada;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gob.agc.clases.Inspeccion;
import gob.agc.clases.ViewFlipperGrilla;
import gob.agc.pantallaCheckList.R;

import java.util.List;

/**
 * 
 * GridInspeccionAdapter es el adaptador utilizado para la vista de la grilla.
 * Utiliza una lista de inspecciones, para cargar una grilla con sus datos.
 *
 */

public class GridInspeccionAdapter extends ArrayAdapter<Inspeccion> {

	private BandejaDeEntradaLogica logica;
	private Context context;
	private LayoutInflater lInflater;

	// Constructor.

	public GridInspeccionAdapter(Context context, List<Inspeccion> items, BandejaDeEntradaLogica logica) {
		// Resource id 0 is never used, because getView is overridden and inflates its own layout.
		// The list backs getCount and getItem.
		super(context, 0, items);
		this.lInflater = LayoutInflater.from(context);
		this.logica = logica;
		this.context = context;
	}

	// Logica para el renderizado de las vistas en la Grilla.
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem is not overridden here, so positions index the list given to the constructor.
		Inspeccion objeto = (Inspeccion) getItem(position);
		Envoltorio envoltorio;
		if (convertView != null) {
			// A recycled view always carries the Envoltorio set on it when it was first inflated,
			// so its children are not looked up again.
			envoltorio = (Envoltorio) convertView.getTag();
		} else {
			// Si no existe, infla la vista.
			convertView = lInflater.inflate(R.layout.view_flipper_grilla, null);

			// completa los datos del envoltorio
			envoltorio = new Envoltorio();

			// Captura cada campo de texto que se usa para mostrar datos.
			envoltorio.textViewDireccion = (TextView) convertView.findViewById(R.id.textViewDireccion);
			envoltorio.textViewFecha = (TextView) convertView.findViewById(R.id.textViewFecha);
			envoltorio.textViewTipoInspeccion = (TextView) convertView.findViewById(R.id.textViewTipoInspeccion);
			envoltorio.textViewTipoFecha = (TextView) convertView.findViewById(R.id.textViewTipoFecha);
			// Captura el fliper de la vista, para las operaciones de arrastre
			envoltorio.flipper = (ViewFlipperGrilla) convertView.findViewById(R.id.view_flipper_grilla);
			// Captura el layout que contiene las caracteristicas.
			envoltorio.layoutUnidadesFuncionales = (LinearLayout) convertView
					.findViewById(R.id.layoutUnidadesFuncionalesGrilla);

			// Captura los botones, y les asigna el valor de tag. Luego los
			// agrega a la logica.
			envoltorio.botonEntrarInspeccion = (Button) convertView.findViewById(R.id.botonEntrarInspeccion);
			// These tags only cover the first inspeccion bound to this view. They are overwritten
			// on every bind below, because a recycled view shows other inspecciones.
			envoltorio.botonEntrarInspeccion.setTag(objeto);
			envoltorio.botonCrearZonal = (Button) convertView.findViewById(R.id.botonCrearZonal);
			envoltorio.botonCrearZonal.setTag(objeto);
			// Captura el boton para finalizar inspeccion.
			envoltorio.botonFinalizar = (Button) convertView.findViewById(R.id.botonFinalizarZonal);
			envoltorio.botonFinalizar.setTag(objeto);
			envoltorio.botonDevolver = (ImageButton) convertView.findViewById(R.id.botonDevolver);
			envoltorio.botonDevolver.setTag(objeto);
			envoltorio.botonAddFile = (ImageButton) convertView.findViewById(R.id.addFile);
			envoltorio.botonAddFile.setTag(objeto);
			envoltorio.botonGuardarBorrador = (ImageButton) convertView.findViewById(R.id.botonGuardarBorrador);
			envoltorio.botonGuardarBorrador.setTag(objeto);
			//boton mas info
			envoltorio.botonMasInfo = (ImageButton) convertView.findViewById(R.id.botonMasInfo);
			envoltorio.botonMasInfo.setTag(objeto);

			// si la logica avisa que se debe activar el boton devolver.
			if (logica.actualizarMostradoDevolver(objeto, envoltorio.botonDevolver)) {
				logica.setOnTouchListener(envoltorio.botonDevolver);
			}
			// Listeners are attached once per inflated view. The inspeccion each button refers to
			// is its tag, which is refreshed on every bind.
			logica.setOnTouchListener(envoltorio.botonGuardarBorrador);
			logica.setOnTouchListener(envoltorio.botonEntrarInspeccion);
			logica.setOnTouchListener(envoltorio.botonCrearZonal);
			logica.setOnTouchListener(envoltorio.botonAddFile);
			logica.setOnTouchListener(envoltorio.botonFinalizar);
			logica.setOnTouchListener(envoltorio.botonMasInfo);

			// agrega el envoltorio lleno al convertView.
			convertView.setTag(envoltorio);

		}
		// Le asigna un tamaño fijo a la grilla para que no se pierda al
		// scrollear por la misma.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, context.getResources()
				.getInteger(R.integer.altoGrilla)));
		// Agrega el fliper a la logica.
		logica.setearFlipper(envoltorio.flipper, objeto);
		// completa los datos en la grilla.
		envoltorio.textViewDireccion.setText(objeto.getDireccion());
		// Alias "A1" with motivo "Ruidos" shows "[A1] Ruidos". A null alias is concatenated as the
		// text "null".
		envoltorio.textViewTipoInspeccion.setText("[" + objeto.getAlias() + "] " + objeto.getMotivo());
		// setTextSize(float) interprets the value in scaled pixels (sp).
		envoltorio.textViewTipoInspeccion.setTextSize(logica.getTamanioLetraDescripcion());
		envoltorio.textViewFecha.setText(objeto.getFecha());
		envoltorio.textViewTipoFecha.setText(objeto.getTipoFecha());
		// Setea a cada boton la inspeccion a la cual refiere.
		envoltorio.botonCrearZonal.setTag(objeto);
		// Tags must be reset here, because logica and the touch listeners find the inspeccion
		// through them.
		envoltorio.botonEntrarInspeccion.setTag(objeto);
		envoltorio.botonGuardarBorrador.setTag(objeto);
		envoltorio.botonDevolver.setTag(objeto);
		envoltorio.botonAddFile.setTag(objeto);
		envoltorio.botonFinalizar.setTag(objeto);
		envoltorio.botonMasInfo.setTag(objeto);
		// Limpia todos los datos de las unidades funcionales.
		envoltorio.layoutUnidadesFuncionales.removeAllViews();
		// Without the removeAllViews above, a recycled row would keep the previous inspeccion's
		// units next to the new ones. If building the layout fails, the error is only printed and
		// the container stays empty.
		try {
			// Completa con los nuevos datos.
			LinearLayout layouts = logica.getLayoutUnidadesFuncionales(objeto, false, true);
			envoltorio.layoutUnidadesFuncionales.addView(layouts);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Actualiza el color de fondo de los tipo de fecha.
		LinearLayout linearLayoutColoresFecha;
		// The layout must keep textViewTipoFecha inside a LinearLayout, or this cast fails. A null
		// getTipoFecha throws in the comparisons below.
		linearLayoutColoresFecha = (LinearLayout) convertView.findViewById(R.id.textViewTipoFecha).getParent();
		// Comparisons ignore case. Only "Limite", "Sugerida", "Minima" and "Fija" set a color; any
		// other value keeps the current background.
		if (objeto.getTipoFecha().equalsIgnoreCase("Limite")) {
			linearLayoutColoresFecha.setBackgroundColor(getContext().getResources().getColor(R.color.fondoLimite));
		}
		if (objeto.getTipoFecha().equalsIgnoreCase("Sugerida")) {
			linearLayoutColoresFecha.setBackgroundColor(getContext().getResources().getColor(R.color.fondoSugerida));
		}
		if (objeto.getTipoFecha().equalsIgnoreCase("Minima")) {
			linearLayoutColoresFecha.setBackgroundColor(getContext().getResources().getColor(R.color.fondoMinima));
		}
		if (objeto.getTipoFecha().equalsIgnoreCase("Fija")) {
			linearLayoutColoresFecha.setBackgroundColor(getContext().getResources().getColor(R.color.fondoFija));
		}
		// Actualiza el estado del zonal.
		logica.setZonal(objeto, envoltorio);
		// Actualiza el estado de la inspeccion.
		logica.setEstado(objeto, envoltorio);
		// These receive the whole envoltorio, so they run after its texts, tags and flipper are
		// already updated for this inspeccion.
		logica.setBotonInspeccionar(objeto, envoltorio);

		// Every row is forced to the height of R.integer.altoGrilla, read as raw pixels by
		// AbsListView.LayoutParams.
		return convertView;
	}

	// clase que contiene las vistas para la grilla.
	public class Envoltorio {

		private TextView textViewDireccion;
		private TextView textViewFecha;
		private TextView textViewTipoInspeccion;
		private TextView textViewTipoFecha;
		private Button botonEntrarInspeccion;
		private Button botonCrearZonal;
		private ImageButton botonDevolver;
		private ImageButton botonGuardarBorrador;
		private ImageButton botonAddFile;
		private ViewFlipperGrilla flipper;
		private LinearLayout layoutUnidadesFuncionales;
		private Button botonFinalizar;
		private ImageButton botonMasInfo;

		public ImageButton getBotonGuardarBorrador() {
			return botonGuardarBorrador;
		}

		public void setBotonGuardarBorrador(ImageButton botonGuardarBorrador) {
			this.botonGuardarBorrador = botonGuardarBorrador;
		}

		public TextView getTextViewDireccion() {
			return textViewDireccion;
		}

		public void setTextViewDireccion(TextView textViewDireccion) {
			this.textViewDireccion = textViewDireccion;
		}

		public TextView getTextViewTipoInspeccion() {
			return textViewTipoInspeccion;
		}

		public void setTextViewTipoInspeccion(TextView textViewTipoInspeccion) {
			this.textViewTipoInspeccion = textViewTipoInspeccion;
		}

		public TextView getTextViewFecha() {
			return textViewFecha;
		}

		public void setTextViewFecha(TextView textViewFecha) {
			this.textViewFecha = textViewFecha;
		}

		public TextView getTextViewTipoFecha() {
			return textViewTipoFecha;
		}

		public void setTextViewTipoFecha(TextView textViewTipoFecha) {
			this.textViewTipoFecha = textViewTipoFecha;
		}

		public Button getBotonEntrarInspeccion() {
			return botonEntrarInspeccion;
		}

		public Button getBotonCrearZonal() {
			return botonCrearZonal;
		}

		public void setBotonEntrarInspeccion(Button botonEntrarInspeccion) {
			this.botonEntrarInspeccion = botonEntrarInspeccion;
		}

		public ImageButton getBotonDevolver() {
			return botonDevolver;
		}

		public void setBotonDevolver(ImageButton botonDevolver) {
			this.botonDevolver = botonDevolver;
		}

		public ViewFlipperGrilla getFlipper() {
			return flipper;
		}

		public void setFlipper(ViewFlipperGrilla flipper) {
			this.flipper = flipper;
		}

		public ImageButton getBotonAddFile() {
			return botonAddFile;
		}

		public void setBotonAddFile(ImageButton botonAddFile) {
			this.botonAddFile = botonAddFile;
		}

		public LinearLayout getLayoutUnidadesFuncionales() {
			return layoutUnidadesFuncionales;
		}

		public void setLayoutUnidadesFuncionales(LinearLayout layoutUnidadesFuncionales) {
			this.layoutUnidadesFuncionales = layoutUnidadesFuncionales;
		}

		public Button getBotonFinalizar() {
			return botonFinalizar;
		}

		public void setBotonFinalizar(Button botonFinalizar) {
			this.botonFinalizar = botonFinalizar;
		}
		
		public ImageButton getBotonMasInfo() {
			return botonMasInfo;
		}

		public void setBotonMasInfo(ImageButton botonMasInfo) {
			this.botonMasInfo = botonMasInfo;
		}

	}

	/**
	 * Destruir el adaptador.
	 */
	public void destroy() {
		// After this, getView throws NullPointerException, since it calls logica on every bind.
		// context is not cleared.
		logica = null;
		lInflater = null;
	}
}
