package com.valronix.util.progressmonitor;

/**
 * A monitor that is told about the progress of a task. Starting it gives the running monitor that
 * the task moves through its steps.
 */
public interface ProgressMonitor {
    /**
     * An iterable whose iteration starts this monitor with one step per element, names each step
     * after its element, and finishes after the last.
     */
    <T> MonitoredIterable<T> wrap(Iterable<T> iterable);

    /** Starts a task of numSteps steps; the running monitor is on the first step. */
    RunningProgressMonitor start(int numSteps);

    /** Starts a task with one step per weight; the running monitor is on the first step. */
    RunningProgressMonitor start(int... stepsWeights);
}
