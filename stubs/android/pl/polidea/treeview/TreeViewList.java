/*
 * Small stand-in written for this project from the app's calls, replacing the tree-view-list
 * library (pl.polidea.treeview), which no reachable registry serves. It has only the members the
 * app uses: a list that shows a tree of nodes by level and expands and collapses them.
 */
package pl.polidea.treeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that shows a tree through an AbstractTreeViewAdapter. Taps and long presses on a row go
 * to the adapter with the node's id object.
 */
public class TreeViewList extends ListView {

	private AbstractTreeViewAdapter<?> treeAdapter;
	private boolean collapsible = true;

	public TreeViewList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The adapter must be an AbstractTreeViewAdapter.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		treeAdapter = (AbstractTreeViewAdapter<?>) adapter;
		treeAdapter.setCollapsible(collapsible);
		super.setAdapter(adapter);

		setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				treeAdapter.handleItemClick(getFila(view), treeAdapter.getItem(position));
			}
		});
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				treeAdapter.handleLongItemClick(getFila(view), treeAdapter.getItem(position));
				return true;
			}
		});
	}

	/**
	 * The subclass's row inside the indent wrapper.
	 */
	private View getFila(View view) {
		return ((ViewGroup) view).getChildAt(0);
	}

	/**
	 * Whether a tap on an expanded node collapses it.
	 */
	public void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
		if (treeAdapter != null)
			treeAdapter.setCollapsible(collapsible);
	}
}
