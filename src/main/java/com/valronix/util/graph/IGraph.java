package com.valronix.util.graph;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Interface for generic directed graphs.
 */
public interface IGraph<Node, EdgeLabel> {
	/**
	 * Does this graph contain <tt>n</tt> as a node?
	 */
	public boolean contains(Node n);

	/**
	 * Does this graph include <tt>e</tt> as an edge?
	 */
	public boolean containsEdge(Edge<Node, EdgeLabel> e);

	/**
	 * The set of nodes in this graph.
	 */
	public Collection<Node> nodes();

	/**
	 * The set of nodes in this graph, ordered topologically.
	 */
	public List<Node> orderedNodes();

	/**
	 * For a node n, get the set of edges { (n,m) }.
	 */
	public Collection<Edge<Node, EdgeLabel>> successors(Node n);
	
	/**
	 * For a node n, get the set of edges { (m,n) }.
	 */
	public Collection<Edge<Node, EdgeLabel>> predecessors(Node n);

	/**
	 * Get the set of edge labels on all edges between <tt>source</tt> and <tt>target</tt>
	 * (or an empty collection if there are none).
	 */
	public Collection<EdgeLabel> edgeLabels(Node source, Node target);

	/**
	 * Get the label of some edge between <tt>source</tt> and <tt>target</tt> (or
	 * <tt>null</tt>) if they are not connected.
	 */
	public EdgeLabel edgeLabel(Node source, Node target);

	/**
	 * Get an iterator for all edges in the graph.
	 */
	public Iterator<Edge<Node, EdgeLabel>> edges();

	/**
	 * Add a node to this graph. Returns false if the node was already present.
	 */
	public boolean add(Node n);

	/**
	 * Add an edge to this graph.
	 */
	public void addEdge(Edge<Node, EdgeLabel> e);
	
	/**
	 * Add an edge to this graph.
	 */
	public void addEdge(Node source, Node target, EdgeLabel label);

	/**
	 * Remove a node from this graph.
	 */
	public void remove(Node n);

	/**
	 * Remove an edge from this graph.
	 */
	public void removeEdge(Edge<Node, EdgeLabel> e);

	/**
	 * Add all nodes and edges from the given graph.
	 */
	public void addGraph(IGraph<Node, EdgeLabel> g);

	/**
	 * Make a copy of this graph.
	 */
	public IGraph<Node, EdgeLabel> copy();

	/**
	 * Make a subgraph over the given nodes.
	 */
	public IGraph<Node, EdgeLabel> subgraph(Collection<Node> nodes);
	
	/**
	 * Make the converse graph (i.e. swap source and target on all edges).
	 */
	public IGraph<Node, EdgeLabel> converse();

	/**
	 * Is every edge of this graph an edge of <tt>other</tt>?
	 */
	public boolean isSubgraph(IGraph<Node, EdgeLabel> other);
	
	/**
	 * Print information about all the edges in the graph on multiple lines.
	 */
	public String toStringLong();

  /**
   * The set of nodes in this graph, ordered topologically and reversed.
   */
	public List<Node> reverseOrderedNodes();
}
