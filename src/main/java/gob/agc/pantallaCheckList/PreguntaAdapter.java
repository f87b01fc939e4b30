/*
 * List adapter mixing question rows and category separator rows in one list. Rows live in mData,
 * and the positions recorded in sectionHeader decide whether a row is a separator (type 1) or a
 * question (type 0). getView hides questions whose mostrar() is false behind an empty placeholder
 * row, and passes checkbox state and selection highlighting to the shared CheckListLogica.
 */
package gob.agc.pantallaCheckList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import gob.agc.clases.Categoria;
import gob.agc.clases.Envoltorio;
import gob.agc.clases.Pregunta;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class PreguntaAdapter extends ArrayAdapter<Pregunta> {

	int tipoItem;
	/**
	 * Sorted set of mData indexes that are separator rows; getItemViewType reads it.
	 */
	private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

	View view = null;
	Envoltorio envoltorio = null;
	Pregunta dataListaPregunta = null;
	/**
	 * Backs getCount and getItem; getPosition and remove act on the list given to the superclass
	 * instead.
	 */
	private ArrayList<Pregunta> mData = new ArrayList<Pregunta>();
	private CheckListLogica logica;
	private LayoutInflater lInflater;

	public PreguntaAdapter(Context context, List<Pregunta> objects,
			CheckListLogica logica) {
		super(context, 0, objects);
		lInflater = LayoutInflater.from(context);
		this.logica = logica;
	}

	public ArrayList<Pregunta> getmData() {
		return mData;
	}

	public void setmData(ArrayList<Pregunta> mData) {
		this.mData = mData;
	}

	@Override
	public int getPosition(Pregunta pregunta) {
		return super.getPosition(pregunta);

	}

	/**
	 * Counts hidden questions over the inclusive range; e.g. 2..4 with only item 3 hidden returns
	 * 1. Indexes outside mData throw.
	 */
	public int getCantidadOcultas(int rangoInicio, int rangoFin) {
		int cantidadOcultas = 0;

		for (int i = rangoInicio; i <= rangoFin; i++) {
			Pregunta preguntaOculta = mData.get(i);

			if (!preguntaOculta.mostrar()) {
				cantidadOcultas++;
			}

		}

		return cantidadOcultas;

	}

	public int getItemViewType(int position) {
		return sectionHeader.contains(position) ? 1 : 0; // 1 es separador

	}

	/**
	 * The header index is stored as given; e.g. inserting at 0 marks row 0 as a separator.
	 */
	public void addSectionHeaderItem(Pregunta pregunta, int posFila) {
		mData.add(posFila, pregunta);
		sectionHeader.add(posFila);
		notifyDataSetChanged();
	}

	public TreeSet<Integer> getSectionHeader() {
		return sectionHeader;
	}

	public void setSectionHeader(TreeSet<Integer> sectionHeader) {
		this.sectionHeader = sectionHeader;
	}

	/**
	 * Two types let the list recycle question rows and separators separately, matching the 0 and 1
	 * from getItemViewType.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	public void addItem(Pregunta pregunta) {
		mData.add(pregunta);
		notifyDataSetChanged();
	}

	public int getCount() {
		return mData.size();
	}

	public Pregunta getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Scans only separator rows and matches a header whose question id equals the category id and
	 * whose sequential id equals ordenMultiplicidad, ignoring case.
	 */
	public boolean existeHeader(Categoria categoria) {
		
		for(int i=0;i<mData.size();i++){
			if(getItemViewType(i)==1){
				Pregunta p=mData.get(i);
				if(p.getIdPregunta()==categoria.getIdCategoria() && p.getIdCategoriaSecuencial().equalsIgnoreCase(categoria.getOrdenMultiplicidad())){
					return true;
				}
			}
		}
		
		return false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// These are instance fields, so they are reset on each call to keep an earlier row's state
		// out.
		view = null;
		envoltorio = null;
		dataListaPregunta = getItem(position);
		tipoItem = getItemViewType(position);

		// Separators always render, even when their mostrar() is false.
		if (dataListaPregunta.mostrar() || tipoItem == 1) {
			if (convertView == null) {
				envoltorio = new Envoltorio();
				switch (tipoItem) {
				case 0:// preguntas
					view = lInflater.inflate(R.layout.row_pregunta_listview,
							null); 
					envoltorio.setDescripcion((TextView) view
							.findViewById(R.id.textoPreguntaListView));
					envoltorio.setObligatoria((TextView) view
							.findViewById(R.id.imageViewObligatoria));
					envoltorio.setCheckBoxContestada((CheckBox) view
							.findViewById(R.id.checkBoxRespondida));
					envoltorio.getCheckBoxContestada().setClickable(false);

					break;

				case 1:// separador
					view = lInflater.inflate(R.layout.separador_checklist,
							null);
					envoltorio
							.setDescripcion((TextView) view
									.findViewById(R.id.textViewNombreCategoria));
					break;
				}
				view.setTag(envoltorio); 

			} else {
				view = convertView;
				envoltorio = (Envoltorio) convertView.getTag();
			}

			// A recycled view with no tag, such as the untagged placeholder inflated below, is
			// replaced with a fresh question row.
			if (envoltorio == null && tipoItem == 0) {
				view = lInflater.inflate(R.layout.row_pregunta_listview, null);
				envoltorio = new Envoltorio();
				envoltorio.setDescripcion((TextView) view
						.findViewById(R.id.textoPreguntaListView));
				envoltorio.setObligatoria((TextView) view
						.findViewById(R.id.imageViewObligatoria));
				envoltorio.setCheckBoxContestada((CheckBox) view
						.findViewById(R.id.checkBoxRespondida));
				envoltorio.setTipoItem(0);

				view.setTag(envoltorio);
			}

			String descripcion = dataListaPregunta.getDescripcion();

			switch (tipoItem) {
			case 0: // preguntas
				try {
					envoltorio.getDescripcion().setText(descripcion);

					if (dataListaPregunta.esObligatoria()) {
						envoltorio.getObligatoria().setVisibility(View.VISIBLE);
					} else {
						envoltorio.getObligatoria().setVisibility(View.INVISIBLE);
					}

					// Only the row at logica.preguntaSeleccionada gets the selected look; every
					// other question row is explicitly deselected, because recycled views may keep
					// an old highlight.
					logica.setCheckboxChecked(envoltorio,
							dataListaPregunta.getContestada());

					if (logica.preguntaSeleccionada == position) {
						logica.setViewSeleccionada(view, envoltorio);
					} else {
						logica.setViewDeseleccionada(view, envoltorio);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case 1:
				envoltorio.setTipoItem(1);
				envoltorio.getDescripcion().setText(descripcion);
				break;

			default:
				break;
			}
		}else{
			// Placeholder for a hidden question; it carries no tag, which the null-tag check above
			// relies on.
			view = lInflater.inflate(R.layout.null_item_listview,null); 
		}
		return view;
	}

	public void remove(Pregunta object) {
		super.remove(object);
		notifyDataSetChanged();
	}

}
