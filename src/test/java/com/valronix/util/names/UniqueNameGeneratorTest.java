/*
 * Tests UniqueNameGenerator, which numbers names in the form "Name (n)": choosing the next free
 * name, and splitting such a name into its base and numeric suffix.
 */
package com.valronix.util.names;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Set;

import org.junit.jupiter.api.Test;

class UniqueNameGeneratorTest {
	@Test
	void nextFullName() {
		Set<String> taken = Set.of("Records", "Records (1)", "Records (3)");
		// The predicate says which names are free; with Records, Records (1) and Records (3)
		// taken, the lowest free suffix is 2, while a base that is free is returned unchanged.
		UniqueNameGenerator names = new UniqueNameGenerator(n -> !taken.contains(n));
		assertEquals("Records (2)", names.getNextFullName("Records"));
		assertEquals("Notes", names.getNextFullName("Notes"));
	}

	@Test
	void prettyNameAndSuffix() {
		// Only one trailing " (digits)" group is stripped, and a non-numeric or non-final group is
		// kept; a suffix too large for an int fails with NumberFormatException.
		assertEquals("Records", UniqueNameGenerator.getPrettyName("Records (12)"));
		assertEquals("A (1)", UniqueNameGenerator.getPrettyName("A (1) (2)"));
		assertEquals("Records (x)", UniqueNameGenerator.getPrettyName("Records (x)"));
		assertEquals("Records (2) extra", UniqueNameGenerator.getPrettyName("Records (2) extra"));
		assertEquals(12, UniqueNameGenerator.getSuffix("Records (12)"));
		assertEquals(0, UniqueNameGenerator.getSuffix("Records"));
		assertThrows(NumberFormatException.class, () -> UniqueNameGenerator.getSuffix("A (99999999999)"));
	}
}
