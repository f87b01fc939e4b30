/*
 * Small stand-in written for this project from the app's calls, replacing the tree-view-list
 * library (pl.polidea.treeview), which no reachable registry serves. It has only the members the
 * app uses: a list that shows a tree of nodes by level and expands and collapses them.
 */
package pl.polidea.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a tree from nodes given in tree order, each with its level.
 */
public class TreeBuilder<T> {

	private final TreeStateManager<T> manager;
	/**
	 * The last node added at each level, from 0 up to the level of the last node.
	 */
	private final List<T> ultimos = new ArrayList<T>();

	public TreeBuilder(TreeStateManager<T> manager) {
		this.manager = manager;
	}

	/**
	 * Adds the node under the last node added one level above it; level 0 makes it a top-level
	 * node. A level more than one deeper than the previous node's is an error.
	 */
	public synchronized void sequentiallyAddNextNode(T id, int level) {
		if (level < 0 || level > ultimos.size())
			throw new IllegalArgumentException("Level " + level + " does not follow the previous node's level " + (ultimos.size() - 1));
		T padre = level == 0 ? null : ultimos.get(level - 1);
		manager.addAfterChild(padre, id);
		while (ultimos.size() > level)
			ultimos.remove(ultimos.size() - 1);
		ultimos.add(id);
	}
}
