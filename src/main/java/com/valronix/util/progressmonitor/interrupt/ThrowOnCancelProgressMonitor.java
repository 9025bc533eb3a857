package com.valronix.util.progressmonitor.interrupt;

import com.valronix.util.functional.Predicate;
import com.valronix.util.progressmonitor.ProgressMonitor;
import com.valronix.util.progressmonitor.RunningProgressMonitor;
import com.valronix.util.progressmonitor.delegate.DelegateProgressMonitor;

import java.util.concurrent.CancellationException;

/**
 * A progress monitor that throws a {@link CancellationException} when canceled.
 */
public class ThrowOnCancelProgressMonitor extends DelegateProgressMonitor {
	/** Callback to call to check for cancellation. */
	private final Predicate<Void> cancellationCallback;
	
	/** Construct a progress monitor that looks for cancellation via {@link RunningProgressMonitor#isCanceled()} only. */
	public ThrowOnCancelProgressMonitor(ProgressMonitor monitor) {
		// The default callback never reports cancellation, so only isCanceled() can trigger the
		// exception.
		this(monitor, new Predicate<Void>(){
			@Override
			public Boolean apply(Void arg) {
				return false;
			}});
	}

	/** Construct a progress monitor that calls the <pre>interruptCallback</pre> to also look for cancellations. */
	public ThrowOnCancelProgressMonitor(ProgressMonitor monitor, Predicate<Void>interruptCallback) {
		super(monitor);
		this.cancellationCallback = interruptCallback;
	}

	@Override
	protected RunningProgressMonitor createDelegate(RunningProgressMonitor delegand) {
		return new StartedThrowOnCancel(delegand);
	}
	
	@SuppressWarnings("synthetic-access")
	private class StartedThrowOnCancel extends DelegateProgressMonitor.Started {
		private StartedThrowOnCancel(RunningProgressMonitor started) {
			super(started);
		}
		
		/** @throws CancellationException if this progress monitor is now canceled. */
		private void interruptIfCanceled() {
			// Checked before advancing or creating a child. A canceled monitor therefore throws
			// without moving to the next step.
			if (isCanceled() || cancellationCallback.apply(null)) {
				throw new CancellationException();
			}
		};
		
		@Override
		public void nextStep(String... name) {
			interruptIfCanceled();
			super.nextStep(name);
		}
		
		@Override
		public ProgressMonitor createChild() {
			interruptIfCanceled();
			// The child is wrapped with the same callback, so cancellation also interrupts nested
			// monitors.
			return new ThrowOnCancelProgressMonitor(super.createChild(), cancellationCallback);
		}
	}
}
