/*
 * Mirrors the step progress of a ProgressMonitorMXBean onto a ProgressMonitor by listening for the
 * bean's attribute-change notifications. The constructor registers a listener that starts the
 * monitor on the first CurrentStepName change, then renames or advances steps to follow the bean's
 * current step. close finishes the monitor if it was started and unregisters the listener.
 */
package com.valronix.util.progressmonitor.impl;

import com.valronix.util.exception.Exceptions;
import com.valronix.util.progressmonitor.ProgressMonitor;
import com.valronix.util.progressmonitor.RunningProgressMonitor;

import java.io.Closeable;

import javax.management.AttributeChangeNotification;
import javax.management.ListenerNotFoundException;
import javax.management.Notification;
import javax.management.NotificationEmitter;
import javax.management.NotificationListener;

/**
 * Helper class to connect a {@link ProgressMonitor} to a {@link ProgressMonitorMXBean}.
 * 
 */
public class BeanMonitorAdapter implements Closeable {
	private NotificationEmitter sourceNotification;
	private NotificationListener notificationListener;
	private RunningProgressMonitor output;

	@SuppressWarnings("synthetic-access")
	public BeanMonitorAdapter(final ProgressMonitorMXBean source, NotificationEmitter sourceNotification,
			final ProgressMonitor preoutput) {
		this.sourceNotification = sourceNotification;
		this.notificationListener = new NotificationListener() {
			private int currentStep;
			private boolean initialized = false;

			@Override
			public void handleNotification(Notification notification, Object handback) {
				if (!(notification instanceof AttributeChangeNotification))
					return;
				AttributeChangeNotification acn = (AttributeChangeNotification) notification;
				if (!"CurrentStepName".equals(acn.getAttributeName()))
					return;
				if (!initialized) {
					currentStep = source.getCurrentStep();
					// Sizes the run from the step seen first: with 10 steps and current step 3 it
					// starts 10 - 3 + 1 = 8 steps, counting the current one.
					output = preoutput.start(source.getNumberOfSteps() - currentStep + 1);
					initialized = true;
				}
				int step = source.getCurrentStep();
				if (step == currentStep) {
					output.setStepName(source.getStepName());
				} else {
					// Advances once for each step the bean moved past and names only the last one,
					// so going from 3 to 5 calls nextStep() and then nextStep(name). A lower step
					// number changes nothing.
					while (step > currentStep) {
						++currentStep;
						if (step == currentStep) {
							output.nextStep(source.getStepName());
						} else {
							output.nextStep();
						}
					}
				}
			}
		};
		sourceNotification.addNotificationListener(notificationListener, null, null);
	}

	public void close() {
		// output stays null if no matching notification arrived before close.
		if (output != null) {
			output.finish();
		}
		try {
			sourceNotification.removeNotificationListener(notificationListener);
		} catch (ListenerNotFoundException e) {
			Exceptions.ignore(e, "Cleanup is allowed to fail");
		}
	}
}
