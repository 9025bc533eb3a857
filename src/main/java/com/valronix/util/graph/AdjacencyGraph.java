/*
 * Stores a directed multigraph as two insertion-ordered maps from each node to its outgoing and
 * incoming edge sets, kept in step by add, addEdge, removeEdge and remove. A node must be added
 * before any edge that touches it, since addEdge looks up both endpoint sets without creating
 * them. Topological order comes from an iterative depth-first walk that emits nodes in postorder,
 * which orderedNodes reverses. Equality and hashing look only at the successor map.
 */
package com.valronix.util.graph;

import com.valronix.util.data.Pair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;

/**
 * Directed multigraph representation that maintains information about
 * successors and predecessors of nodes.
 */
public class AdjacencyGraph<Node, EdgeLabel> implements IGraph<Node, EdgeLabel>, Serializable {
	private static final long serialVersionUID = -1490066875573469606L;

	/**
	 * Keys define the node set; LinkedHashMap keeps nodes(), edges() and toString in insertion
	 * order.
	 */
	private Map<Node, Set<Edge<Node, EdgeLabel>>> successors = new LinkedHashMap<Node, Set<Edge<Node, EdgeLabel>>>();
	/**
	 * Mirror of successors indexed by target; add and remove keep the two key sets equal.
	 */
	private Map<Node, Set<Edge<Node, EdgeLabel>>> predecessors = new LinkedHashMap<Node, Set<Edge<Node, EdgeLabel>>>();

	@Override
	public boolean contains(Node n) {
		return successors.containsKey(n);
	}

	@Override
	public boolean containsEdge(Edge<Node, EdgeLabel> e) {
		// Checks only the source's outgoing set; a source that is not a node gives false.
		Collection<Edge<Node, EdgeLabel>> es = successors.get(e.source());
		if (es == null)
			return false;
		return es.contains(e);
	}

	@Override
	public Set<Node> nodes() {
		return successors.keySet();
	}

	@Override
	public List<Node> orderedNodes() {
		// For edges a->b and b->c the postorder is [c, b, a], reversed here to [a, b, c]; on a
		// cycle each node still appears once, but no order can satisfy every edge.
		List<Node> result = reverseOrderedNodes();
		Collections.reverse(result);
		return result;
	}
	
	/**
	 * First Part of the result of topological sort(a result of applying dfs)
	 * Just use graph.orderedNodes() to get the whole in right order
	 */
	@Override
	public List<Node> reverseOrderedNodes() {
		// seen is shared across all roots, so each node is emitted once even if several roots
		// reach it.
		Set<Node> seen = new LinkedHashSet<Node>();
		List<Node> reverseResult = new ArrayList<Node>();
		for (Node n : nodes())
			topoWalk(n, seen, reverseResult);
		return reverseResult;
	}

	/**
	 * Uses an explicit stack instead of recursion; each entry pairs a node with a queue of its
	 * not-yet-followed edges, and the node goes into reverseResult once that queue is empty.
	 */
	private void topoWalk(Node cur, Set<Node> seen, List<Node> reverseResult) {
		if (!seen.add(cur))
			return;

		Stack<Pair<Node, Queue<Edge<Node, EdgeLabel>>>> worklist = new Stack<Pair<Node, Queue<Edge<Node, EdgeLabel>>>>();
		worklist.push(worklistItem(cur));
		while (!worklist.isEmpty()) {
			Edge<Node, EdgeLabel> curEdge = worklist.peek().snd().poll();
			if (curEdge == null) {
				reverseResult.add(worklist.peek().fst());
				worklist.pop();
			} else {
				Node curChild = curEdge.target();
				// A child already in seen is either finished or still on the stack through a
				// cycle, so it is skipped; this makes the walk end on cycles.
				if (!seen.add(curChild))
					continue;

				worklist.push(worklistItem(curChild));
			}
		}
	}

	private Pair<Node, Queue<Edge<Node, EdgeLabel>>> worklistItem(Node cur) {
		// The edges are copied into a LinkedList so polling consumes the copy, not the graph's own
		// set.
		return new Pair<Node, Queue<Edge<Node, EdgeLabel>>>(cur, new LinkedList<Edge<Node, EdgeLabel>>(successors(cur)));
	}

	@Override
	public Collection<Edge<Node, EdgeLabel>> successors(Node n) {
		// Unknown nodes get a fresh empty set; known nodes get a read-only view of the live set.
		Collection<Edge<Node, EdgeLabel>> result = successors.get(n);
		if (result == null)
			return new LinkedHashSet<Edge<Node, EdgeLabel>>();
		else
			return Collections.unmodifiableCollection(result);
	}

	@Override
	public Collection<Edge<Node, EdgeLabel>> predecessors(Node n) {
		Collection<Edge<Node, EdgeLabel>> result = predecessors.get(n);
		// Unlike successors, returns the stored set itself for a known node.
		if (result == null)
			return new LinkedHashSet<Edge<Node, EdgeLabel>>();
		else
			return result;
	}

	@Override
	public Collection<EdgeLabel> edgeLabels(Node source, Node target) {
		List<EdgeLabel> labels = new ArrayList<EdgeLabel>();
		if (!this.successors.containsKey(source))
			return labels;
		for (Edge<Node,EdgeLabel> edge : successors(source)) {
			if (edge.target().equals(target))
				labels.add(edge.label());
		}
		return labels;
	}

	@Override
	public EdgeLabel edgeLabel(Node source, Node target) {
		// Returns the label of the first matching edge in insertion order; null also results when
		// that edge's label is null.
		if (!this.successors.containsKey(source))
			return null;
		for (Edge<Node,EdgeLabel> edge : successors(source)) {
			if (edge.target().equals(target))
				return edge.label();
		}
		return null;
	}

	@Override
	public Iterator<Edge<Node, EdgeLabel>> edges() {
		// Gathers every edge into a new list, so the iterator does not see later changes to the
		// graph.
		ArrayList<Edge<Node, EdgeLabel>> edges = new ArrayList<Edge<Node, EdgeLabel>>();
		for (Map.Entry<Node, Set<Edge<Node, EdgeLabel>>> entry : successors.entrySet()) {
		  edges.addAll(entry.getValue());
		}
		return edges.iterator();
	}

	@Override
	public boolean add(Node n) {
		if (successors.containsKey(n))
			return false;

		successors.put(n, new LinkedHashSet<Edge<Node, EdgeLabel>>());
		predecessors.put(n, new LinkedHashSet<Edge<Node, EdgeLabel>>());
		return true;
	}

	@Override
	public void addEdge(Edge<Node, EdgeLabel> e) {
		// Both endpoints must already be nodes, otherwise the lookup yields null and add throws
		// NullPointerException; an edge equal to one already stored is not added again.
		Set<Edge<Node, EdgeLabel>> succs = successors.get(e.source());
		Set<Edge<Node, EdgeLabel>> preds = predecessors.get(e.target());
		succs.add(e);
		preds.add(e);
	}

	@Override
	public void addEdge(Node source, Node target, EdgeLabel label) {
		addEdge(new Edge<Node, EdgeLabel>(source, target, label));
	}

	@Override
	public void remove(Node n) {
		// n must be a node, since its sets are copied without a null check; the copies let
		// removeEdge shrink the original sets during the loops. A self-loop sits in both copies,
		// and its second removal does nothing.
		Set<Edge<Node, EdgeLabel>> preds = predecessors.get(n);
		Set<Edge<Node, EdgeLabel>> succs = successors.get(n);
		// avoid ConcurrentModificationException
		preds = new LinkedHashSet<Edge<Node, EdgeLabel>>(preds);
		succs = new LinkedHashSet<Edge<Node, EdgeLabel>>(succs);
		for (Edge<Node, EdgeLabel> pred : preds) {
			removeEdge(pred);
		}
		for (Edge<Node, EdgeLabel> succ : succs) {
			removeEdge(succ);
		}
		successors.remove(n);
		predecessors.remove(n);
	}

	@Override
	public void removeEdge(Edge<Node, EdgeLabel> e) {
		Set<Edge<Node, EdgeLabel>> succs = successors.get(e.source());
		if (succs != null)
			succs.remove(e);
		Set<Edge<Node, EdgeLabel>> preds = predecessors.get(e.target());
		if (preds != null)
			preds.remove(e);
	}

	@Override
	public void addGraph(IGraph<Node, EdgeLabel> g) {
		// Nodes are added first so every edge's endpoints exist when addEdge runs; the same Edge
		// objects from g are stored here.
		for (Node n : g.nodes())
			add(n);
		for (Node n : g.nodes()) {
			for (Edge<Node, EdgeLabel> e : g.successors(n))
				addEdge(e);
		}
	}

	@Override
	public IGraph<Node, EdgeLabel> copy() {
		return new AdjacencyGraph<Node, EdgeLabel>(this);
	}

	@Override
	public IGraph<Node, EdgeLabel> subgraph(Collection<Node> nodes) {
		// Nodes not in this graph become isolated nodes, since successors returns an empty set for
		// them; edges are kept only when both ends are in nodes.
		AdjacencyGraph<Node, EdgeLabel> copy = new AdjacencyGraph<Node, EdgeLabel>();
		for (Node n : nodes) {
			copy.add(n);
		}
		for (Node n : nodes) {
			for (Edge<Node, EdgeLabel> e : successors(n)) {
				if (nodes.contains(e.target()))
					copy.addEdge(e);
			}
		}
		return copy;
	}

	@Override
	public IGraph<Node, EdgeLabel> converse() {
		AdjacencyGraph<Node, EdgeLabel> copy = new AdjacencyGraph<Node, EdgeLabel>();
		for (Node n : nodes()) {
			copy.add(n);
		}
		for (Iterator<Edge<Node, EdgeLabel>> it = edges(); it.hasNext();) {
			Edge<Node, EdgeLabel> e = it.next();
			copy.addEdge(e.target(), e.source(), e.label());
		}
		return copy;
	}

  @Override
  public boolean isSubgraph(IGraph<Node, EdgeLabel> other) {
    // Only edges are compared, so isolated nodes are ignored and a graph with no edges is a
    // subgraph of any graph.
    for (Set<Edge<Node, EdgeLabel>> es : successors.values())
      for (Edge<Node, EdgeLabel> e : es)
        if (!other.containsEdge(e))
          return false;
    return true;
  }

	@Override
	public boolean equals(Object o) {
		// Requires exactly the same class, so a subclass instance never equals an AdjacencyGraph;
		// predecessors are not compared because they hold the same edges as successors.
		if (o == null || o.getClass() != getClass())
			return false;
		@SuppressWarnings({ "unchecked", "rawtypes" })
		AdjacencyGraph<?, ?> g = (AdjacencyGraph) o;
		return successors.equals(g.successors);
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + successors.hashCode();
		return result;
	}

  @Override
  public String toString() {
    return toStringImpl(false);
  }
  
  @Override
  public String toStringLong() {
    return toStringImpl(true);
  }
  
	/**
	 * A node without outgoing edges prints alone, otherwise once per edge as source-label->target;
	 * with one edge a-x->b the single-line form is {a-x->b, b}, since b has an empty successor
	 * set.
	 */
	private String toStringImpl(boolean multiLine) {
	  StringBuffer buf = new StringBuffer("{");
	  boolean first = true;
	  for (Map.Entry<Node, Set<Edge<Node, EdgeLabel>>> entry : successors.entrySet()) {
	    Node source = entry.getKey();
	    if (entry.getValue().isEmpty()) {
        if (first) {
          if (multiLine) buf.append("\n ");
        } else {
          if (multiLine) buf.append(", \n ");
          else buf.append(", ");
        }
        buf.append(source);
        first = false;
	    } else {
	      for (Edge<Node, EdgeLabel> e : entry.getValue()) {
	        Node target = e.target();
	        EdgeLabel label = e.label();
	        if (first) {
	          if (multiLine) buf.append("\n ");
	        } else {
	          if (multiLine) buf.append(", \n ");
	          else buf.append(", ");
	        }
	        buf.append(source);
	        buf.append('-');
	        buf.append(label);
	        buf.append("->");
	        buf.append(target);
	        first = false;
	      }
	    }
	  }
	  if (multiLine)
	    buf.append("\n}");
	  else
	    buf.append("}");
	  return buf.toString();
	}

  public AdjacencyGraph() {
  }
  
  /**
   * Each adjacency set is copied, so adding or removing edges in either graph leaves the other
   * unchanged, while node and edge objects are shared.
   */
  protected AdjacencyGraph(AdjacencyGraph<Node, EdgeLabel> adjacencyGraph) {
    this.predecessors = new LinkedHashMap<Node, Set<Edge<Node, EdgeLabel>>>();
    for (Map.Entry<Node, Set<Edge<Node, EdgeLabel>>> e : adjacencyGraph.predecessors.entrySet())
      this.predecessors.put(e.getKey(), new LinkedHashSet<Edge<Node, EdgeLabel>>(e.getValue()));
    this.successors =  new LinkedHashMap<Node, Set<Edge<Node, EdgeLabel>>>();
    for (Map.Entry<Node, Set<Edge<Node, EdgeLabel>>> e : adjacencyGraph.successors.entrySet())
      this.successors.put(e.getKey(), new LinkedHashSet<Edge<Node, EdgeLabel>>(e.getValue()));
  }
}
