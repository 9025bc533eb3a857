/*
 * Forwards progress calls to a next monitor, with a hook for subclasses to wrap each running
 * monitor it hands out. The start methods pass through to next and return the result through
 * createDelegate, which by default wraps it in Started. Started forwards each call to the running
 * monitor it holds and adds no locking. Subclasses can change behaviour by overriding
 * createDelegate, or the Started methods, which they can reach because its constructor and field
 * are protected.
 */
package com.valronix.util.progressmonitor.delegate;

import com.valronix.util.progressmonitor.MonitoredIterable;
import com.valronix.util.progressmonitor.ProgressMonitor;
import com.valronix.util.progressmonitor.RunningProgressMonitor;
import com.valronix.util.progressmonitor.impl.AbstractProgressMonitor;
import com.valronix.util.progressmonitor.impl.NullProgressMonitor;

/**
 * A progress monitor that passes all instructions to a delegate.
 */
public class DelegateProgressMonitor implements ProgressMonitor {

    /**
     * Never null: a missing monitor is replaced by a NullProgressMonitor, so forwarding needs no
     * null checks.
     */
    protected final ProgressMonitor next;

    public DelegateProgressMonitor(ProgressMonitor next) {
        this.next = next != null ? next : new NullProgressMonitor();
    }

    @Override
    public <T> MonitoredIterable<T> wrap(Iterable<T> iterable) {
        // Passes this monitor rather than next, so iteration progress goes through start and
        // createDelegate here.
        return AbstractProgressMonitor.wrap(this, iterable);
    }

    @Override
    public RunningProgressMonitor start(int numSteps) {
        return createDelegate(next.start(numSteps));
    }

    @Override
    public RunningProgressMonitor start(int... stepsWeights) {
        return createDelegate(next.start(stepsWeights));
    }

    /**
     * The single point where running monitors are wrapped. Both start overloads go through it, so
     * one override covers both.
     */
    protected RunningProgressMonitor createDelegate(RunningProgressMonitor delegand) {
        return new Started(delegand);
    }

    /**
     * A running progress monitor that passes all instructions to another running progress monitor _without_ taking care of synchronization.
     */
    public static class Started implements RunningProgressMonitor {

        protected final RunningProgressMonitor started;

        protected Started(RunningProgressMonitor started) {
            this.started = started;
        }

        @Override
        public void nextStep(String... name) {
            started.nextStep(name);
        }

        @Override
        public void finish() {
            started.finish();
        }

        @Override
        public void close() {
            // Goes through finish rather than straight to the running monitor, so a subclass
            // override of finish also runs on close, for example in try-with-resources.
            finish();
        }

        @Override
        public String getFullStepName() {
            return started.getFullStepName();
        }

        @Override
        public String getSimplifiedFullStepName() {
            return started.getSimplifiedFullStepName();
        }

        @Override
        public String getStepName() {
            return started.getStepName();
        }

        @Override
        public void setStepName(String... name) {
            started.setStepName(name);
        }

        @Override
        public ProgressMonitor createChild() {
            // Returns the running monitor's child unwrapped, so calls on the child skip this
            // delegation layer.
            return started.createChild();
        }

        @Override
        public boolean isCanceled() {
            return started.isCanceled();
        }

        @Override
        public void report(String text) {
            started.report(text);
        }

        @Override
        public void reportDetail(String text) {
            started.reportDetail(text);
        }

        @Override
        public void reportWarning(String text) {
            started.reportWarning(text);
        }

        @Override
        public void reportError(String text) {
            started.reportError(text);
        }

    }
}
