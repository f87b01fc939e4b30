/*
 * Small stand-in written for this project from the app's calls, replacing the tree-view-list
 * library (pl.polidea.treeview), which no reachable registry serves. It has only the members the
 * app uses: a list that shows a tree of nodes by level and expands and collapses them.
 */
package pl.polidea.treeview;

/**
 * What the adapter needs to know to draw one node.
 */
public class TreeNodeInfo<T> {
	private final T id;
	private final int level;
	private final boolean withChildren;
	private final boolean expanded;

	public TreeNodeInfo(T id, int level, boolean withChildren, boolean expanded) {
		this.id = id;
		this.level = level;
		this.withChildren = withChildren;
		this.expanded = expanded;
	}

	/**
	 * The node's id object, which in the checklist tree is the Categoria itself.
	 */
	public T getCategoria() {
		return id;
	}

	/**
	 * Depth of the node: 0 for a top-level node.
	 */
	public int getLevel() {
		return level;
	}

	public boolean isWithChildren() {
		return withChildren;
	}

	public boolean isExpanded() {
		return expanded;
	}
}
