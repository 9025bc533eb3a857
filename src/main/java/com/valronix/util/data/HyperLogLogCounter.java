package com.valronix.util.data;

/**
 * Probabilistic Counting Algorithms for Data Base Applications;
 * The HyperLogLog algorithm.
 */

public class HyperLogLogCounter {
	private final byte[] regs;
	private final int logNumRegs;
	private final double alpha;
	private final int numRegs;
	private final int regMask;

	/**
	 * Uses 2^logNumRegs registers. For example, 6 gives 64 registers and a register mask of 63.
	 */
	public HyperLogLogCounter(int logNumRegs) {
		this.numRegs = 1 << logNumRegs;
		this.regs = new byte[numRegs];
		this.regMask = numRegs - 1;
		this.logNumRegs = logNumRegs;

		// see equation (3) in "The HyperLogLog algorithm"
		if (numRegs == 16) {
			this.alpha = 0.673;
		} else if (numRegs == 32) {
			this.alpha = 0.697;
		} else if (numRegs == 64) {
			this.alpha = 0.709;
		} else {
			// For 128 registers this gives 0.7213 / 1.0084, which is about 0.7153.
			this.alpha = 0.7213 / (1 + 1.079 / numRegs);
		}
	}

	private static long hash64(long[] tuple) {
		long m = 0xc6a4a7935bd1e995L;
		int r = 47;
		// use arbitrary magic numbers for seeding
		// note that the seed must be non-zero
		long seed = 0xe17a1465L;
		long h = seed ^ (tuple.length * m);
		for (int i = 0; i < tuple.length; i++) {
			long k = tuple[i];
			k *= m;
			k ^= k >>> r;
			k *= m;
			h ^= k;
			h *= m;
		}
		h ^= h >>> r;
		h *= m;
		h ^= h >>> r;
		return h;
	}

	public void insert(long[] tuple) {
		long hash = hash64(tuple);
		// The low logNumRegs bits of the hash pick the register. The zero run is counted from the
		// top bits and capped at 64 - logNumRegs, so a register never stores more than 65 -
		// logNumRegs.
		int reg = (int)(hash & regMask);
		// +1, since [0,0,0,1,...] has leftmostSetBit of 3, but we
		// count it as 4: 3 zeroes + 1
		int zeroRun = Math.min(Long.numberOfLeadingZeros(hash), 64 - logNumRegs) + 1;
		regs[reg] = (byte) Math.max(regs[reg], zeroRun);
	}

	public double getCardinalityEstimate() {
		// see figure 3 in "The HyperLogLog algorithm" for reference
		double regSum = 0;
		for (int reg : regs) {
			regSum += Math.pow(2.0, -reg);
		}
		double est = alpha * numRegs * numRegs / regSum;
		// Small-range correction: below 2.5 * numRegs, and only if some register is still empty,
		// linear counting replaces the raw estimate. For example, 64 registers with 32 empty give
		// 64 * ln 2, about 44.4.
		if (est < 5 * numRegs / 2) {
			int zeros = 0;
			for (int i = 0; i < regs.length; i++) {
				int reg = regs[i];
				if (reg == 0) {
					zeros = zeros + 1;
				}
			}
			if (zeros != 0) {
				est = numRegs * Math.log((double) numRegs / zeros);
			}
		}
		return est;
	}
}
