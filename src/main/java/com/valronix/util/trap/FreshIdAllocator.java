package com.valronix.util.trap;

import com.valronix.util.data.IntHashSet;
import com.valronix.util.data.Pair;

/**
 * An id allocator that tracks which ids have been freshly allocated.
 */
public class FreshIdAllocator extends AbstractIdAllocator {
	private final IdAllocator delegate;
	/**
	 * Holds ids created through this wrapper, either by getFreshId or from keys first seen via
	 * getElementId.
	 */
	private final IntHashSet freshIds = new IntHashSet();

	public FreshIdAllocator(IdAllocator delegate) {
		this.delegate = delegate;
	}
	
	@Override
	synchronized public int getFreshId() {
		int id = delegate.getFreshId();
		freshIds.insert(id);
		return id;
	}

	@Override
	public int getElementId(String key) {
		// One combined call, so the id and its freshness come from the same lookup.
		Pair<Integer, Boolean> pair = delegate.getElementIdAndFreshness(key);
		int id = pair.fst();
		boolean fresh = pair.snd();

		// It's OK if the freshness is wrong (i.e. we get an old id that
		// still appears fresh) because this class mainly looks for stuff
		// that is entirely missing from trap files. This means that we
		// need only lock the insert into the set, which is not thread-safe.
		if(fresh) {
			synchronized (this) {
				freshIds.insert(id);
			}
		}
		
		return id;
	}

	@Override
	public boolean containsId(String key) {
		return delegate.containsId(key);
	}

	/**
	 * True only for ids observed as fresh through this wrapper. Ids allocated directly on the
	 * delegate are not recorded.
	 */
	synchronized public boolean isFresh(int id) {
		return freshIds.contains(id);
	}
}
