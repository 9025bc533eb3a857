package com.valronix.util.trap;

/**
 * A target that a label links to, as a {@link LinkTargetLookup} returns it.
 */
public class LinkTarget {
}
