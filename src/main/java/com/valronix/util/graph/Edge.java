/*
 * Stores an edge's two end nodes and its label unchanged, and both equality and hashing use
 * exactly these three fields, so equal edges hash alike.
 */
package com.valronix.util.graph;

import java.io.Serializable;
import java.util.Objects;

/**
 * A labelled edge from source to target. Two edges are equal when source, target and label are.
 */
public class Edge<Node, EdgeLabel> implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Node source;
	private final Node target;
	private final EdgeLabel label;

	public Edge(Node source, Node target, EdgeLabel label) {
		this.source = source;
		this.target = target;
		this.label = label;
	}

	public Node source() {
		return source;
	}

	public Node target() {
		return target;
	}

	public EdgeLabel label() {
		return label;
	}

	@Override
	public boolean equals(Object o) {
		// A null or non-Edge argument is unequal. Type arguments are not checked, so edges with
		// equal fields are equal whatever their declared types, and null fields compare through
		// Objects.equals.
		if (!(o instanceof Edge))
			return false;
		Edge<?, ?> e = (Edge<?, ?>) o;
		return Objects.equals(source, e.source) && Objects.equals(target, e.target) && Objects.equals(label, e.label);
	}

	@Override
	public int hashCode() {
		return Objects.hash(source, target, label);
	}
}
