/*
 * Tests the id allocators. The simple allocator gives one id per key and fresh ids on request,
 * FreshIdAllocator wraps another allocator and records which ids were handed out through it, and
 * SynchronizedIdAllocator keeps the one-id-per-key rule across threads.
 */
package com.valronix.util.trap;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class IdAllocatorTest {
	@Test
	void plainAllocator() {
		IdAllocator ids = new SimpleIdAllocator();
		int fresh = ids.getFreshId();
		assertNotEquals(fresh, ids.getFreshId());
		assertFalse(ids.containsId("k"));
		// The flag in the pair is true the first time a key is seen and false afterwards, and the
		// id matches the one getElementId returns.
		assertEquals(true, ids.getElementIdAndFreshness("k").snd());
		assertTrue(ids.containsId("k"));
		assertEquals(false, ids.getElementIdAndFreshness("k").snd());
		assertEquals(ids.getElementId("k"), (int) ids.getElementIdAndFreshness("k").fst());

		// A null key gets a new id on each call, is never recorded, and always counts as new.
		int nullId = ids.getElementId(null);
		assertNotEquals(nullId, ids.getElementId(null), "a null key names no element");
		assertFalse(ids.containsId(null));
		assertEquals(true, ids.getElementIdAndFreshness(null).snd());
	}

	@Test
	void freshIds() {
		IdAllocator plain = new SimpleIdAllocator();
		int old = plain.getElementId("old");
		int direct = plain.getFreshId();
		// The wrapper shares the plain allocator's ids, so "old" keeps its id, but only ids made
		// or first seen through the wrapper count as fresh; an id taken from the plain allocator
		// directly does not.
		FreshIdAllocator fresh = new FreshIdAllocator(plain);
		int made = fresh.getFreshId();
		int seen = fresh.getElementId("new");
		assertEquals(old, fresh.getElementId("old"));
		assertTrue(fresh.isFresh(made));
		assertTrue(fresh.isFresh(seen));
		assertFalse(fresh.isFresh(old));
		assertFalse(fresh.isFresh(direct));
		assertTrue(fresh.containsId("new"));
	}

	@Test
	void freshIdsSharedBetweenThreadsAreAllRecorded() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			for (int round = 0; round < 20; round++) {
				AtomicInteger next = new AtomicInteger();
				// A stub whose getElementId makes a new id on every call, so each of the 100000
				// ids per round must be added to the wrapper's record; 20 rounds on two threads
				// give concurrent recording a chance to lose ids.
				FreshIdAllocator fresh = new FreshIdAllocator(new AbstractIdAllocator() {
					public int getFreshId() { return next.getAndIncrement(); }
					public int getElementId(String key) { return getFreshId(); }
					public boolean containsId(String key) { return false; }
				});
				Callable<List<Integer>> task = () -> {
					List<Integer> result = new ArrayList<>();
					for (int i = 0; i < 50000; i++)
						result.add(fresh.getElementId("key"));
					return result;
				};
				for (Future<List<Integer>> result : pool.invokeAll(List.of(task, task)))
					for (int id : result.get())
						assertTrue(fresh.isFresh(id), "id " + id + " was lost");
			}
		} finally {
			pool.shutdown();
		}
	}

	@Test
	void synchronizedAllocatorGivesOneIdPerKeyAcrossThreads() throws Exception {
		// Both threads request key0 to key1999 in the same order; matching lists with 2000
		// distinct ids mean each key received a single id even when both threads asked for it at
		// once.
		IdAllocator ids = new SynchronizedIdAllocator(new SimpleIdAllocator());
		Callable<List<Integer>> task = () -> {
			List<Integer> result = new ArrayList<>();
			for (int i = 0; i < 2000; i++)
				result.add(ids.getElementId("key" + i));
			return result;
		};
		ExecutorService pool = Executors.newFixedThreadPool(2);
		try {
			Future<List<Integer>> first = pool.submit(task);
			Future<List<Integer>> second = pool.submit(task);
			assertEquals(first.get(), second.get());
			Set<Integer> distinct = new HashSet<>(first.get());
			assertEquals(2000, distinct.size());
		} finally {
			pool.shutdown();
		}
	}
}
