/*
 * Small stand-in written for this project from the app's calls, replacing the tree-view-list
 * library (pl.polidea.treeview), which no reachable registry serves. It has only the members the
 * app uses: a list that shows a tree of nodes by level and expands and collapses them.
 */
package pl.polidea.treeview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Adapter of a TreeViewList: one row per visible node, indented by its level. Subclasses build and
 * fill the row of a node.
 */
public abstract class AbstractTreeViewAdapter<T> extends BaseAdapter {

	/** Indent per level, in dp. */
	private static final int SANGRIA_DP = 20;

	private final Activity activity;
	private final TreeStateManager<T> treeStateManager;
	private final int numberOfLevels;
	private final int sangria;
	private boolean collapsible = true;
	private List<T> visibles;

	/**
	 * numberOfLevels is the deepest level that is indented further; deeper nodes keep its indent.
	 */
	public AbstractTreeViewAdapter(Activity activity, TreeStateManager<T> treeStateManager, int numberOfLevels) {
		this.activity = activity;
		this.treeStateManager = treeStateManager;
		this.numberOfLevels = numberOfLevels;
		this.sangria = (int) (SANGRIA_DP * activity.getResources().getDisplayMetrics().density);
		this.visibles = treeStateManager.getVisibleList();
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Builds the row of a node.
	 */
	public abstract View getNewChildView(TreeNodeInfo<T> treeNodeInfo);

	/**
	 * Fills a row, new or reused, with the node's data.
	 */
	public abstract View updateView(View view, TreeNodeInfo<T> treeNodeInfo);

	/**
	 * A tap on a node with children expands or collapses it; collapsing only when the list is
	 * collapsible. id is the node's id object.
	 */
	public void handleItemClick(View view, Object id) {
		@SuppressWarnings("unchecked")
		T nodo = (T) id;
		TreeNodeInfo<T> info = treeStateManager.getNodeInfo(nodo);
		if (info.isWithChildren()) {
			if (!info.isExpanded())
				treeStateManager.expandDirectChildren(nodo);
			else if (collapsible)
				treeStateManager.collapseChildren(nodo);
			notifyDataSetChanged();
		}
	}

	/**
	 * A long press on a node. Nothing happens unless a subclass replaces it.
	 */
	public void handleLongItemClick(View view, Object id) {
	}

	void setCollapsible(boolean collapsible) {
		this.collapsible = collapsible;
	}

	@Override
	public void notifyDataSetChanged() {
		visibles = treeStateManager.getVisibleList();
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return visibles.size();
	}

	/**
	 * The id object of the node at that row.
	 */
	@Override
	public Object getItem(int position) {
		return visibles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each row is the subclass's view inside a wrapper whose left padding gives the indent.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TreeNodeInfo<T> info = treeStateManager.getNodeInfo(visibles.get(position));
		LinearLayout contenedor;
		if (convertView == null) {
			contenedor = new LinearLayout(activity);
			contenedor.addView(getNewChildView(info), new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			contenedor = (LinearLayout) convertView;
			View hijo = contenedor.getChildAt(0);
			View nuevo = updateView(hijo, info);
			if (nuevo != hijo) {
				contenedor.removeViewAt(0);
				contenedor.addView(nuevo, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
		}
		contenedor.setPadding(Math.min(info.getLevel(), numberOfLevels) * sangria, 0, 0, 0);
		return contenedor;
	}
}
