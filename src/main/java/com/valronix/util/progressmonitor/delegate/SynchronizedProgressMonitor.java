/*
 * Serializes access to a progress monitor and to everything started or spawned from it by holding
 * one lock object. Each start runs under the lock and wraps the result in Started, whose methods
 * all take the same lock before forwarding. createChild wraps each child in a new
 * SynchronizedProgressMonitor that shares the mutex. An entire tree of parent, running monitors
 * and children therefore shares one lock, so calls made on different nodes from different threads
 * never interleave in the monitors below.
 */
package com.valronix.util.progressmonitor.delegate;

import com.valronix.util.progressmonitor.MonitoredIterable;
import com.valronix.util.progressmonitor.ProgressMonitor;
import com.valronix.util.progressmonitor.RunningProgressMonitor;
import com.valronix.util.progressmonitor.impl.AbstractProgressMonitor;
import com.valronix.util.progressmonitor.impl.NullProgressMonitor;

/**
 * A progress monitor that is only a layer synchronizing the access to another
 * progress monitor.
 */
public class SynchronizedProgressMonitor implements ProgressMonitor {

    /**
     * The lock shared by this monitor, its running monitors and all monitors created through
     * createChild.
     */
    protected final Object mutex;
    protected final ProgressMonitor next;

    public SynchronizedProgressMonitor(ProgressMonitor next) {
        // A null monitor is replaced by a NullProgressMonitor, so the locked calls never meet a
        // null.
        this.next = next != null ? next : new NullProgressMonitor();
        // Only this public constructor makes a new lock. A monitor built this way is the root of a
        // locking tree.
        this.mutex = new Object();
    }

    /**
     * Used by createChild to join an existing lock instead of creating a new one.
     */
    private SynchronizedProgressMonitor(ProgressMonitor next, Object mutex) {
        this.next = next;
        this.mutex = mutex;
    }

    @Override
    public <T> MonitoredIterable<T> wrap(Iterable<T> iterable) {
        // Passes this monitor, so the wrapped iterable's start and step calls go through the
        // locked paths.
        return AbstractProgressMonitor.wrap(this, iterable);
    }

    @Override
    public RunningProgressMonitor start(int numSteps) {
        synchronized (mutex) {
            // The start call and the wrapping both run under the lock. The Started it returns
            // takes the same mutex for every later call.
            return new Started(next.start(numSteps));
        }
    }

    @Override
    public RunningProgressMonitor start(int... stepsWeights) {
        synchronized (mutex) {
            return new Started(next.start(stepsWeights));
        }
    }

    /**
     * A non-static inner class, so each instance locks on the mutex of the monitor that created
     * it.
     */
    private class Started implements RunningProgressMonitor {

        private final RunningProgressMonitor started;

        private Started(RunningProgressMonitor started) {
            this.started = started;
        }

        @Override
        public void nextStep(String... name) {
            synchronized (mutex) {
                started.nextStep(name);
            }
        }

        @Override
        public void finish() {
            synchronized (mutex) {
                started.finish();
            }
        }

        @Override
        public void close() {
            // Does not lock itself. It relies on finish taking the mutex.
            finish();
        }

        @Override
        public String getFullStepName() {
            synchronized (mutex) {
                return started.getFullStepName();
            }
        }

        @Override
        public String getSimplifiedFullStepName() {
            synchronized (mutex) {
                return started.getSimplifiedFullStepName();
            }
        }

        @Override
        public String getStepName() {
            synchronized (mutex) {
                return started.getStepName();
            }
        }

        @Override
        public void setStepName(String... name) {
            synchronized (mutex) {
                started.setStepName(name);
            }
        }

        @Override
        public ProgressMonitor createChild() {
            synchronized (mutex) {
                // Wraps the child with the shared mutex, so monitors created further down stay
                // under the same lock as their ancestors.
                return new SynchronizedProgressMonitor(started.createChild(), mutex);
            }
        }

        @Override
        public boolean isCanceled() {
            synchronized (mutex) {
                return started.isCanceled();
            }
        }

        @Override
        public void report(String text) {
            synchronized (mutex) {
                started.report(text);
            }
        }

        @Override
        public void reportDetail(String text) {
            synchronized (mutex) {
                started.reportDetail(text);
            }
        }

        @Override
        public void reportWarning(String text) {
            synchronized (mutex) {
                started.reportWarning(text);
            }
        }

        @Override
        public void reportError(String text) {
            synchronized (mutex) {
                started.reportError(text);
            }
        }

    }

}
