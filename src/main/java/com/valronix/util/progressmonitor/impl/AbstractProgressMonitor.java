package com.valronix.util.progressmonitor.impl;

import com.valronix.util.progressmonitor.MonitoredIterable;
import com.valronix.util.progressmonitor.ProgressMonitor;
import com.valronix.util.progressmonitor.RunningProgressMonitor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The base of a progress monitor chain: its running monitors keep the step names and positions
 * that the monitors delegating to them read.
 */
public abstract class AbstractProgressMonitor implements ProgressMonitor {
    /** The running monitor whose current step this monitor's tasks sit under, or null. */
    private final RunningProgressMonitor parent;

    protected AbstractProgressMonitor(RunningProgressMonitor parent) {
        this.parent = parent;
    }

    /** A monitor of the same kind whose tasks sit under the current step of parent. */
    protected abstract ProgressMonitor createChild(RunningProgressMonitor parent);

    /**
     * Iterating the result starts monitor with one step per element, is on a step named after
     * each element as it is handed out, and finishes after the last.
     */
    public static <T> MonitoredIterable<T> wrap(final ProgressMonitor monitor, final Iterable<T> iterable) {
        return () -> {
            List<T> items = new ArrayList<>();
            iterable.forEach(items::add);
            final Iterator<T> it = items.iterator();
            final RunningProgressMonitor running = monitor.start(items.size());
            return new Iterator<T>() {
                private boolean first = true;
                private boolean finished = false;

                @Override
                public boolean hasNext() {
                    if (it.hasNext())
                        return true;
                    if (!finished) {
                        finished = true;
                        running.finish();
                    }
                    return false;
                }

                @Override
                public T next() {
                    T item = it.next();
                    if (first)
                        running.setStepName(String.valueOf(item));
                    else
                        running.nextStep(String.valueOf(item));
                    first = false;
                    return item;
                }
            };
        };
    }

    @Override
    public <T> MonitoredIterable<T> wrap(Iterable<T> iterable) {
        return wrap(this, iterable);
    }

    @Override
    public RunningProgressMonitor start(int numSteps) {
        return new Started(numSteps);
    }

    @Override
    public RunningProgressMonitor start(int... stepsWeights) {
        return new Started(stepsWeights.length);
    }

    /** A started task, on its first step until nextStep is called. Reports are not kept. */
    private class Started implements RunningProgressMonitor {
        private final int numSteps;
        private int currentStep = 1;
        private String stepName = "";
        private boolean finished = false;

        private Started(int numSteps) {
            this.numSteps = numSteps;
        }

        @Override
        public void nextStep(String... name) {
            currentStep++;
            setStepName(name);
        }

        @Override
        public void setStepName(String... name) {
            stepName = String.join(" ", name);
        }

        @Override
        public String getStepName() {
            return stepName;
        }

        @Override
        public String getFullStepName() {
            String outer = parent == null ? "" : parent.getFullStepName();
            return chain(outer, stepName + " (" + currentStep + "/" + numSteps + ")");
        }

        @Override
        public String getSimplifiedFullStepName() {
            String outer = parent == null ? "" : parent.getSimplifiedFullStepName();
            return chain(outer, stepName);
        }

        private String chain(String outer, String own) {
            if (finished)
                return outer;
            return outer.isEmpty() ? own : outer + " > " + own;
        }

        @Override
        public ProgressMonitor createChild() {
            return AbstractProgressMonitor.this.createChild(this);
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public void finish() {
            finished = true;
        }

        @Override
        public void close() {
            finish();
        }

        @Override
        public void report(String text) {
        }

        @Override
        public void reportDetail(String text) {
        }

        @Override
        public void reportWarning(String text) {
        }

        @Override
        public void reportError(String text) {
        }
    }
}
