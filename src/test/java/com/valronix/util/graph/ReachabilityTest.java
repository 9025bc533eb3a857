/*
 * Tests forward and converse reachability over a small graph with a cycle between b and c. The
 * reflexive variants always include the roots, while the non-reflexive variants include a root
 * only when a path of at least one edge leads back to it.
 */
package com.valronix.util.graph;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class ReachabilityTest {
	/** a -> b -> c -> b, and d -> c. */
	private static IGraph<String, Integer> graph() {
		IGraph<String, Integer> g = new AdjacencyGraph<>();
		for (String n : List.of("a", "b", "c", "d"))
			g.add(n);
		g.addEdge("a", "b", 1);
		g.addEdge("b", "c", 2);
		g.addEdge("c", "b", 3);
		g.addEdge("d", "c", 4);
		return g;
	}

	@Test
	void forward() {
		IGraph<String, Integer> g = graph();
		assertEquals(List.of("a", "b", "c"), List.copyOf(Reachability.calculate(g, "a")));
		// With the roots d then a, the result lists nodes in discovery order: d, then c, then b
		// through the cycle, and a last.
		assertEquals(List.of("d", "c", "b", "a"), List.copyOf(Reachability.calculate(g, List.of("d", "a"))));
		assertEquals(Set.of("b", "c"), Reachability.calculateNonReflexive(g, "a"));
		assertEquals(Set.of("b", "c"), Reachability.calculateNonReflexive(g, "b"), "a root on a cycle reaches itself");
	}

	@Test
	void converse() {
		IGraph<String, Integer> g = graph();
		assertEquals(Set.of("c", "b", "a", "d"), Reachability.Converse.calculate(g, "c"));
		assertEquals(Set.of("a"), Reachability.Converse.calculate(g, List.of("a")));
		// a has no predecessors, so its converse non-reflexive set is empty; b lies on the cycle
		// and is reached back from c.
		assertEquals(Set.of(), Reachability.Converse.calculateNonReflexive(g, "a"));
		assertEquals(Set.of("b", "c", "a", "d"), Reachability.Converse.calculateNonReflexive(g, "b"));
	}
}
