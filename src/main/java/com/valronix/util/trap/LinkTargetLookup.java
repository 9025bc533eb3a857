package com.valronix.util.trap;

/**
 * Used to retrieve the LinkTargets associated with labels.
 */
public interface LinkTargetLookup {
	/**
	 * Returns an array, so one label key can map to several LinkTargets.
	 */
	LinkTarget[] lookup(String key);
}
