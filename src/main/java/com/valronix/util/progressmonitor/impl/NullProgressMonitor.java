package com.valronix.util.progressmonitor.impl;

import com.valronix.util.progressmonitor.ProgressMonitor;
import com.valronix.util.progressmonitor.RunningProgressMonitor;

/**
 * The end of a monitor chain: it prints and reports nothing, but keeps step names and positions.
 */
public class NullProgressMonitor extends AbstractProgressMonitor {
    public NullProgressMonitor() {
        this(null);
    }

    private NullProgressMonitor(RunningProgressMonitor parent) {
        super(parent);
    }

    @Override
    protected ProgressMonitor createChild(RunningProgressMonitor parent) {
        return new NullProgressMonitor(parent);
    }
}
