package com.valronix.util.functional;

/**
 * A test on a value of type T.
 */
public interface Predicate<T> {
	Boolean apply(T arg);
}
