/*
 * Small stand-in written for this project from the app's calls, replacing the tree-view-list
 * library (pl.polidea.treeview), which no reachable registry serves. It has only the members the
 * app uses: a list that shows a tree of nodes by level and expands and collapses them.
 */
package pl.polidea.treeview;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the tree in memory. New nodes start expanded, so the whole tree shows until a node is
 * collapsed.
 */
public class InMemoryTreeStateManager<T> implements TreeStateManager<T> {

	private static class Nodo<T> {
		private final T id;
		private final int level;
		private final List<T> hijos = new ArrayList<T>();
		private boolean expanded = true;

		Nodo(T id, int level) {
			this.id = id;
			this.level = level;
		}
	}

	/**
	 * Nodes are told apart by identity, so two ids that are equal() are still two nodes.
	 */
	private final Map<T, Nodo<T>> nodos = new IdentityHashMap<T, Nodo<T>>();
	private final List<T> raices = new ArrayList<T>();

	public InMemoryTreeStateManager() {
	}

	@Override
	public synchronized void addAfterChild(T parent, T newChild) {
		if (parent == null) {
			raices.add(newChild);
			nodos.put(newChild, new Nodo<T>(newChild, 0));
		} else {
			Nodo<T> padre = getNodo(parent);
			padre.hijos.add(newChild);
			nodos.put(newChild, new Nodo<T>(newChild, padre.level + 1));
		}
	}

	@Override
	public synchronized List<T> getVisibleList() {
		List<T> visibles = new ArrayList<T>();
		agregarVisibles(raices, visibles);
		return visibles;
	}

	private void agregarVisibles(List<T> ids, List<T> visibles) {
		for (T id : ids) {
			visibles.add(id);
			Nodo<T> nodo = nodos.get(id);
			if (nodo.expanded)
				agregarVisibles(nodo.hijos, visibles);
		}
	}

	@Override
	public synchronized TreeNodeInfo<T> getNodeInfo(T id) {
		Nodo<T> nodo = getNodo(id);
		return new TreeNodeInfo<T>(id, nodo.level, !nodo.hijos.isEmpty(), nodo.expanded);
	}

	@Override
	public synchronized void expandDirectChildren(T id) {
		getNodo(id).expanded = true;
	}

	@Override
	public synchronized void collapseChildren(T id) {
		getNodo(id).expanded = false;
	}

	private Nodo<T> getNodo(T id) {
		Nodo<T> nodo = nodos.get(id);
		if (nodo == null)
			throw new IllegalArgumentException("The node is not in the tree: " + id);
		return nodo;
	}
}
