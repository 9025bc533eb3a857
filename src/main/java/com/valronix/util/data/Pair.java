/*
 * Holds two values fixed at construction, and make builds one with its type arguments inferred
 * from the call.
 */
package com.valronix.util.data;

/**
 * An immutable pair of two values.
 */
public class Pair<A, B> {
	private final A fst;
	private final B snd;

	public Pair(A fst, B snd) {
		this.fst = fst;
		this.snd = snd;
	}

	public static <A, B> Pair<A, B> make(A fst, B snd) {
		return new Pair<A, B>(fst, snd);
	}

	public A fst() {
		return fst;
	}

	public B snd() {
		return snd;
	}
}
