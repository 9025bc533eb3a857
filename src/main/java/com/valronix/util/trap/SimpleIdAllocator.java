package com.valronix.util.trap;

import java.util.HashMap;
import java.util.Map;

/**
 * An id allocator that counts ids up from 0 and remembers the id of each key. A null key names no
 * element: it gets a fresh id each time and is never contained.
 */
public class SimpleIdAllocator extends AbstractIdAllocator {
	private int nextId = 0;
	private final Map<String, Integer> ids = new HashMap<String, Integer>();

	@Override
	public int getFreshId() {
		return nextId++;
	}

	@Override
	public int getElementId(String key) {
		if (key == null)
			return getFreshId();
		Integer id = ids.get(key);
		if (id == null) {
			id = getFreshId();
			ids.put(key, id);
		}
		return id;
	}

	@Override
	public boolean containsId(String key) {
		return key != null && ids.containsKey(key);
	}
}
