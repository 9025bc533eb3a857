package com.valronix.util.trap;

import com.valronix.util.data.Pair;

/**
 * A generator of unique ids
 *
 */
public interface IdAllocator {

	/** 
	 * Generate a new id
	 *
	 * @return a fresh id
	 */
	int getFreshId();

	/**
	 * Get the id of the element identified by key
	 *
	 * @param key key of the element, or <code>null</code>
	 * @return id of the element
	 */
	int getElementId(String key);
	
	/**
	 * Get both id and freshness of the element identified by key. This method should be
	 * preferred to calling {@link #containsId(String)} and {@link #getElementId(String)}
	 * in consecutive statements, which is less efficient. Additionally, the containment
	 * statement becomes likely to refer to a stale ID in parallel environments.
	 *
	 * @param key key of the element, or <code>null</code>
	 * @return a boolean indicating whether the element identified by it key is newly added to this IdAllocator along with its id
	 */
	Pair<Integer, Boolean> getElementIdAndFreshness(String key);
	
	/**
	 * Whether the allocator already has the given key.
	 * 
	 * @param key  key of the element, or <code>null</code>
	 * @return  true if <code>key</code> is known to the allocator; false otherwise
	 */
	boolean containsId(String key);
}
