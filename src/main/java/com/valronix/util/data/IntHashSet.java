package com.valronix.util.data;

import java.util.HashSet;
import java.util.Set;

/**
 * A set of ints.
 */
public class IntHashSet {
	private final Set<Integer> values = new HashSet<Integer>();

	/** Adds the value; adding it again changes nothing. */
	public void insert(int value) {
		values.add(value);
	}

	public boolean contains(int value) {
		return values.contains(value);
	}
}
