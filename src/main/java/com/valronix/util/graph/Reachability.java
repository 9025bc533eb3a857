/*
 * Computes the set of nodes reachable from one or more roots by a recursive depth-first walk over
 * successor edges. Converse does the same over predecessor edges, which gives reachability in the
 * converse graph without building it. The result set also serves as the visited set, and its
 * insertion order is the order in which nodes were first reached.
 */
package com.valronix.util.graph;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Utility functions for computing the set of nodes reachable from given roots.
 */
public class Reachability {
	private static <Node, EdgeLabel> void visit(Set<Node> reachable, IGraph<Node, EdgeLabel> graph, Node node) {
		// add returns false for a node already reached, which stops the walk on cycles and on
		// shared descendants.
		if (!reachable.add(node)) {
			return;
		}

		for (Edge<Node, EdgeLabel> edge : graph.successors(node)) {
			visit(reachable, graph, edge.target());
		}
	}

	public static <Node, EdgeLabel> Set<Node> calculate(IGraph<Node, EdgeLabel> graph, Collection<? extends Node> roots) {
		Set<Node> reachable = new LinkedHashSet<Node>();
		for (Node root : roots)
			visit(reachable, graph, root);
		return reachable;
	}

	public static <Node, EdgeLabel> Set<Node> calculate(IGraph<Node, EdgeLabel> graph, Node root) {
		Set<Node> reachable = new LinkedHashSet<Node>();
		visit(reachable, graph, root);
		return reachable;
	}

	/**
	 * Starts from the root's successors, so the root is in the result only if a cycle leads back
	 * to it: with r->a and a->r the result is {a, r}, and with only r->a it is {a}.
	 */
	public static <Node, EdgeLabel> Set<Node> calculateNonReflexive(IGraph<Node, EdgeLabel> graph, Node root) {
		Set<Node> reachable = new LinkedHashSet<Node>();
		for (Edge<Node, EdgeLabel> edge : graph.successors(root)) {
			visit(reachable, graph, edge.target());
		}
		return reachable;
	}
	
	public static class Converse {
		private static <Node, EdgeLabel> void visit(Set<Node> reachable, IGraph<Node, EdgeLabel> graph, Node node) {
			if (!reachable.add(node)) {
				return;
			}

			for (Edge<Node, EdgeLabel> edge : graph.predecessors(node)) {
				visit(reachable, graph, edge.source());
			}
		}

		public static <Node, EdgeLabel> Set<Node> calculate(IGraph<Node, EdgeLabel> graph, Collection<? extends Node> roots) {
			Set<Node> reachable = new LinkedHashSet<Node>();
			for (Node root : roots)
				visit(reachable, graph, root);
			return reachable;
		}

		public static <Node, EdgeLabel> Set<Node> calculate(IGraph<Node, EdgeLabel> graph, Node root) {
			Set<Node> reachable = new LinkedHashSet<Node>();
			visit(reachable, graph, root);
			return reachable;
		}

		public static <Node, EdgeLabel> Set<Node> calculateNonReflexive(IGraph<Node, EdgeLabel> graph, Node root) {
			Set<Node> reachable = new LinkedHashSet<Node>();
			for (Edge<Node, EdgeLabel> edge : graph.predecessors(root)) {
				visit(reachable, graph, edge.source());
			}
			return reachable;
		}
	}
}
