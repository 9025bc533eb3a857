package com.valronix.util.trap;

import com.valronix.util.data.Pair;

public abstract class AbstractIdAllocator implements IdAllocator {
	@Override
	public abstract int getFreshId();

	@Override
	public abstract int getElementId(String key);
	
	@Override
	public abstract boolean containsId(String key);

	/*
	 * Subclasses may choose to override this method for performance reasons.
	 * 
	 * @see com.valronix.util.trap.IdAllocator#getElementIdAndFreshness(java.lang.String)
	 */
	@Override
	public Pair<Integer, Boolean> getElementIdAndFreshness(String key) {
		// Freshness is checked before getElementId. The reverse order would see the key already
		// present and report it as not fresh.
		boolean fresh = !containsId(key);
		int id = getElementId(key);
		return Pair.make(id, fresh);
	}
}
