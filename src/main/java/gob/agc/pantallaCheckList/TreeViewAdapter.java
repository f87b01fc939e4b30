/*
 * Feeds Categoria nodes from a TreeStateManager into a tree list, drawing each row with the
 * category description and a mandatory/total count, and passing clicks to CheckListLogica. A tap
 * opens the category; a long press asks logica to duplicate it if it is duplicable, and otherwise
 * calls categoriaNoDuplicable. The selected set is kept as the reference the caller passed in.
 */
package gob.agc.pantallaCheckList;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import gob.agc.clases.Categoria;

import java.util.Set;

import pl.polidea.treeview.AbstractTreeViewAdapter;
import pl.polidea.treeview.TreeNodeInfo;
import pl.polidea.treeview.TreeStateManager;

public class TreeViewAdapter extends AbstractTreeViewAdapter<Categoria> {

	private final Set<Long> selected;
	private CheckListLogica logica;
	private final CompoundButton.OnCheckedChangeListener onCheckedChange = new CompoundButton.OnCheckedChangeListener() {

		public void onCheckedChanged(final CompoundButton buttonView,
				final boolean isChecked) {
			final Long id = (Long) buttonView.getTag();
			changeSelected(isChecked, id);
		}

	};

	/**
	 * Adds the id when checked and removes it otherwise; adding an id that is already present
	 * leaves the set unchanged.
	 */
	private void changeSelected(final boolean isChecked, final Long id) {
		if (isChecked) {
			selected.add(id);
		} else {
			selected.remove(id);
		}
	}

	private String getDescription(Categoria c) {
		return c.getDescripcion();
	}

	public TreeViewAdapter(final Activity treeViewListDemo,
			final Set<Long> selected,
			final TreeStateManager<Categoria> treeStateManager,
			final int numberOfLevels, CheckListLogica cl) {
		super(treeViewListDemo, treeStateManager, numberOfLevels);
		this.selected = selected;
		this.logica = cl;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getNewChildView(final TreeNodeInfo<Categoria> treeNodeInfo) {
		final LinearLayout viewLayout = (LinearLayout) getActivity()
				.getLayoutInflater().inflate(R.layout.row_categoria_listview,
						null);
		// New rows are filled through updateView, so new and recycled rows are bound the same way.
		return updateView(viewLayout, treeNodeInfo);
	}

	@SuppressWarnings("unchecked")
	@Override
	public LinearLayout updateView(final View view,
			final TreeNodeInfo<Categoria> treeNodeInfo) {
		final LinearLayout viewLayout = (LinearLayout) view;
		final TextView descriptionView = (TextView) viewLayout
				.findViewById(R.id.row_title);
		final TextView descriptionViewCantidadObligatorias = (TextView) viewLayout
				.findViewById(R.id.textViewCantidadObligatorias);
		descriptionView.setText(getDescription(treeNodeInfo.getCategoria()));
		// E.g. a category with 3 mandatory questions out of 10 shows "3/10".
		descriptionViewCantidadObligatorias.setText(treeNodeInfo.getCategoria()
				.getCantidadObligatorias()
				+ "/"
				+ treeNodeInfo.getCategoria().getCantidadPreguntas());
		return viewLayout;
	}

	@Override
	public void handleItemClick(final View view, final Object id) {

		// The node id handed in by the tree is the Categoria itself, so it is cast directly.
		Categoria mCategoriaSeleccionada = (Categoria) id;
		logica.seleccionCategoriaThread(mCategoriaSeleccionada,0,"0",false);
	
	}
	public void handleLongItemClick(final View view, final Object id){
		Categoria mCategoriaSeleccionada = (Categoria) id;
	

		if(mCategoriaSeleccionada.isDuplicable()){
			logica.longClickCategoria(mCategoriaSeleccionada);
		}else{
			logica.categoriaNoDuplicable();
		}
		
		
	}
	

	/**
	 * Item ids are just list positions.
	 */
	public long getItemId(final int position) {
		return position;
	}

}
