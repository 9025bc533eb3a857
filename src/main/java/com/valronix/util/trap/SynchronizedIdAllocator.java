/*
 * Wraps an IdAllocator so that each of its four methods runs while holding this wrapper's lock.
 * Threads can share one delegate only if they all reach it through the same wrapper.
 */
package com.valronix.util.trap;

import com.valronix.util.data.Pair;

/** A synchronized wrapper for an IdAllocator. */
public class SynchronizedIdAllocator implements IdAllocator {
	private final IdAllocator delegate;
	
	public SynchronizedIdAllocator(IdAllocator delegate) {
		this.delegate = delegate;
	}
	
	@Override
	synchronized public int getFreshId() {
		return delegate.getFreshId();
	}

	@Override
	synchronized public int getElementId(String key) {
		return delegate.getElementId(key);
	}

	@Override
	synchronized public boolean containsId(String key) {
		return delegate.containsId(key);
	}

	/**
	 * Forwarding the combined call keeps the delegate's containment check and id lookup under a
	 * single hold of the lock.
	 */
	@Override
	synchronized public Pair<Integer, Boolean> getElementIdAndFreshness(String key) {
		return delegate.getElementIdAndFreshness(key);
	}
}
