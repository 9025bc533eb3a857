/*
 * Predicate interface: accepts tells whether a given value passes.
 */
package taldalix.com.sun.tools.javac.util;

public interface Filter<T> {
    public boolean accepts(T t);
}
