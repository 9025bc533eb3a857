package com.valronix.util.progressmonitor.impl;

/**
 * The JMX view of a running task's progress, as {@link BeanMonitorAdapter} follows it. The process
 * that publishes the bean implements it.
 */
public interface ProgressMonitorMXBean {
    int getCurrentStep();

    int getNumberOfSteps();

    String getStepName();
}
