/*
 * Exercises AdjacencyGraph as a directed multigraph with labelled edges: building and querying
 * nodes and edges, removal, equality and Java serialization, copies, subgraphs and converses, and
 * topological ordering. Each test rebuilds its own sample graph, which has a repeated edge and an
 * isolated node, so no test sees another test's changes.
 */
package com.valronix.util.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class AdjacencyGraphTest {
	/** a -x-> b, a -y-> b, b -z-> c, and d alone. */
	private static AdjacencyGraph<String, String> sample() {
		AdjacencyGraph<String, String> g = new AdjacencyGraph<>();
		for (String n : List.of("a", "b", "c", "d"))
			g.add(n);
		g.addEdge("a", "b", "x");
		// Adds the edge from the previous line again, this time as an Edge object; the edge count
		// of 3 shows that an edge with the same source, target and label is stored once, while
		// a-y->b, with another label, is kept as a second edge.
		g.addEdge(new Edge<>("a", "b", "x"));
		g.addEdge("a", "b", "y");
		g.addEdge("b", "c", "z");
		return g;
	}

	/**
	 * Drains the graph's edge iterator into a list so that the edges can be counted.
	 */
	private static <N, L> List<Edge<N, L>> edges(IGraph<N, L> g) {
		List<Edge<N, L>> result = new ArrayList<>();
		for (Iterator<Edge<N, L>> it = g.edges(); it.hasNext();)
			result.add(it.next());
		return result;
	}

	@Test
	void buildAndQuery() {
		AdjacencyGraph<String, String> g = sample();
		assertFalse(g.add("a"));
		assertTrue(g.contains("d"));
		assertEquals(3, edges(g).size(), "an equal edge is kept once");
		assertTrue(g.containsEdge(new Edge<>("a", "b", "y")));
		assertFalse(g.containsEdge(new Edge<>("a", "b", "z")));
		assertFalse(g.containsEdge(new Edge<>("q", "b", "x")));
		// edgeLabels lists labels in insertion order and edgeLabel returns the first of them; for
		// a missing edge or an unknown node they give null or an empty list rather than throwing.
		assertEquals(List.of("x", "y"), g.edgeLabels("a", "b"));
		assertEquals("x", g.edgeLabel("a", "b"));
		assertNull(g.edgeLabel("b", "a"));
		assertNull(g.edgeLabel("q", "a"));
		assertTrue(g.edgeLabels("q", "a").isEmpty());
		assertEquals(List.of(new Edge<>("b", "c", "z")), new ArrayList<>(g.successors("b")));
		assertEquals(2, g.predecessors("b").size());
		assertTrue(g.successors("q").isEmpty());
		// successors returns an unmodifiable view, so callers cannot change the graph through it.
		assertThrows(UnsupportedOperationException.class, () -> g.successors("a").clear());
		// Nodes are printed in order, each as its outgoing edges "source-label->target" or, if it
		// has none, as its bare name; toStringLong puts each entry on its own indented line.
		assertEquals("{a-x->b, a-y->b, b-z->c, c, d}", g.toString());
		assertEquals("{\n a-x->b, \n a-y->b, \n b-z->c, \n c, \n d\n}", g.toStringLong());
		// An edge to a node that was never added throws NullPointerException instead of adding the
		// node.
		assertThrows(NullPointerException.class, () -> g.addEdge("a", "q", "x"));
	}

	@Test
	void removeNodesAndEdges() {
		AdjacencyGraph<String, String> g = sample();
		g.removeEdge(new Edge<>("a", "b", "y"));
		// Removing an edge whose endpoints are not in the graph changes nothing.
		g.removeEdge(new Edge<>("q", "r", "y"));
		assertEquals(List.of("x"), g.edgeLabels("a", "b"));
		// Removing a node also drops its edges in both directions, as the empty successors of a
		// and predecessors of c show.
		g.remove("b");
		assertFalse(g.contains("b"));
		assertTrue(g.successors("a").isEmpty());
		assertTrue(g.predecessors("c").isEmpty());
		assertEquals("{a, c, d}", g.toString());
	}

	@Test
	void equalityAddGraphAndSerialization() throws Exception {
		AdjacencyGraph<String, String> g = sample();
		AdjacencyGraph<String, String> other = new AdjacencyGraph<>();
		// addGraph copies every node and edge, so the result is equal to the source and has the
		// same hash code.
		other.addGraph(g);
		assertEquals(g, other);
		assertEquals(g.hashCode(), other.hashCode());
		other.addEdge("c", "d", "w");
		assertNotEquals(g, other);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(g);
		}
		// The deserialized graph equals the original and prints the same way.
		Object read = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(g, read);
		assertEquals(g.toString(), read.toString());
	}

	@Test
	void derivedGraphs() {
		AdjacencyGraph<String, String> g = sample();
		IGraph<String, String> copy = g.copy();
		copy.addEdge("c", "d", "w");
		assertFalse(g.containsEdge(new Edge<>("c", "d", "w")), "a copy's edges are its own");
		assertTrue(g.isSubgraph(copy));
		assertFalse(copy.isSubgraph(g));

		// subgraph keeps only the edges between the listed nodes, so b-z->c is dropped, and it
		// adds "e" as a node even though g never held it.
		IGraph<String, String> sub = g.subgraph(List.of("a", "b", "e"));
		assertEquals("{a-x->b, a-y->b, b, e}", sub.toString());
		assertTrue(sub.isSubgraph(g));

		IGraph<String, String> converse = g.converse();
		// converse reverses each edge and keeps its label; taking the converse twice gives a graph
		// equal to the original.
		assertEquals("{a, b-x->a, b-y->a, c-z->b, d}", converse.toString());
		assertEquals(g, converse.converse());
	}

	@Test
	void topologicalOrder() {
		AdjacencyGraph<String, String> g = new AdjacencyGraph<>();
		for (String n : List.of("d", "b", "c", "a"))
			g.add(n);
		g.addEdge("a", "b", "");
		g.addEdge("a", "c", "");
		g.addEdge("b", "d", "");
		g.addEdge("c", "d", "");
		List<String> order = g.orderedNodes();
		// The expected list is a topological order of this diamond, and reverseOrderedNodes
		// returns exactly its reverse.
		assertEquals(List.of("a", "c", "b", "d"), order);
		assertEquals(List.of("d", "b", "c", "a"), g.reverseOrderedNodes());

		g.addEdge("d", "a", "");
		// With the edge d->a the graph has a cycle and no topological order exists, yet
		// orderedNodes still returns all four nodes.
		assertEquals(4, g.orderedNodes().size(), "a cycle still lists each node once");
	}
}
