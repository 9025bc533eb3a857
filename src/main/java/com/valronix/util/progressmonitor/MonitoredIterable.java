package com.valronix.util.progressmonitor;

/**
 * An iterable whose iteration is reported to a progress monitor.
 */
public interface MonitoredIterable<T> extends Iterable<T> {
}
