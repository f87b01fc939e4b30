/*
 * Small stand-in written for this project from the app's calls, replacing the tree-view-list
 * library (pl.polidea.treeview), which no reachable registry serves. It has only the members the
 * app uses: a list that shows a tree of nodes by level and expands and collapses them.
 */
package pl.polidea.treeview;

import java.util.List;

/**
 * Holds the tree and which of its nodes are expanded.
 */
public interface TreeStateManager<T> {

	/**
	 * Adds newChild as the last child of parent, or as the last top-level node when parent is
	 * null.
	 */
	void addAfterChild(T parent, T newChild);

	/**
	 * The nodes on show, in tree order: every top-level node, and the children of expanded nodes
	 * whose ancestors are all expanded.
	 */
	List<T> getVisibleList();

	TreeNodeInfo<T> getNodeInfo(T id);

	void expandDirectChildren(T id);

	void collapseChildren(T id);
}
