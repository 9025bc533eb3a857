/*
 * Checks the cardinality estimates of a HyperLogLogCounter fed with two-element long tuples, both
 * for small counts with repeated tuples and for large counts across several register sizes.
 */
package com.valronix.util.data;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class HyperLogLogCounterTest {
	/**
	 * Inserts the tuples {i, 31i} for each i below distinct, repeated copies times, so the true
	 * cardinality is always distinct.
	 */
	private static double estimate(int logNumRegs, int distinct, int copies) {
		HyperLogLogCounter counter = new HyperLogLogCounter(logNumRegs);
		for (int copy = 0; copy < copies; copy++)
			for (long i = 0; i < distinct; i++)
				counter.insert(new long[] { i, i * 31 });
		return counter.getCardinalityEstimate();
	}

	@Test
	void smallCountsUseLinearCounting() {
		assertEquals(0.0, new HyperLogLogCounter(10).getCardinalityEstimate());
		assertEquals(20, estimate(10, 20, 5), 1.0, "repeated tuples count once");
	}

	@Test
	void largeCountsUseTheRawEstimate() {
		// 4 to 6 registers' logs take the fixed alphas, 7 and 12 the formula.
		for (int logNumRegs : new int[] { 4, 5, 6, 7, 12 }) {
			// Allows three standard errors of 1.04/sqrt(m) for m registers; with 2^12 registers
			// that is 3 * 1.04 / 64 = 0.04875, so 100000 may be off by about 4875.
			double tolerance = 3 * 1.04 / Math.sqrt(1 << logNumRegs);
			assertEquals(100000, estimate(logNumRegs, 100000, 1), 100000 * tolerance, "with 2^" + logNumRegs + " registers");
		}
	}
}
