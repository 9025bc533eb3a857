package com.valronix.util.process;

/**
 * The process environment that the library reads.
 */
public class Env {
    /** The environment variables the library reads. */
    public enum Var {
        /** The root of the distribution. */
        VALRONIX_DIST
    }
}
