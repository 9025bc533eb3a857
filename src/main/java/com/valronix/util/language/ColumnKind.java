package com.valronix.util.language;

/**
 * How a language counts the columns of its source locations.
 */
public enum ColumnKind {
    /** Columns count UTF-16 code units. */
    UTF16
}
