package com.valronix.util.progressmonitor;

import java.io.Closeable;

/**
 * A started progress monitor. Steps count from 1, and a step's name is its parts joined.
 */
public interface RunningProgressMonitor extends Closeable {
    /** Moves to the next step and names it. */
    void nextStep(String... name);

    /** Renames the current step. */
    void setStepName(String... name);

    /** The current step's name. */
    String getStepName();

    /**
     * The current steps from the outermost monitor down to this one, each with its position, for
     * example "Extract (2/3) > Parse (1/4)".
     */
    String getFullStepName();

    /** The same chain as {@link #getFullStepName()} without positions: "Extract > Parse". */
    String getSimplifiedFullStepName();

    /** A monitor whose started monitors sit under the current step of this one. */
    ProgressMonitor createChild();

    boolean isCanceled();

    /** Ends the task; afterwards this monitor adds nothing to the full step name. */
    void finish();

    @Override
    void close();

    void report(String text);

    void reportDetail(String text);

    void reportWarning(String text);

    void reportError(String text);
}
