package com.valronix.util.progressmonitor.streams;

import com.valronix.util.progressmonitor.ProgressMonitor;
import com.valronix.util.progressmonitor.RunningProgressMonitor;
import com.valronix.util.progressmonitor.delegate.DelegateProgressMonitor;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A progress monitor that prints messages to an {@link OutputStream}.
 */
public class StreamProgressMonitor extends DelegateProgressMonitor {
	/** The stream which notifications are sent to. */
	private final PrintStream stream;

	/** Whether step notifications should be printed to the stream. */
	private final boolean printSteps;

	/** Whether report notifications should be printed to the stream. */
	private final boolean printReports;

	/**
	 * A progress monitor that prints steps and report to a stream.
	 * @param next Next progress monitor in the chain.
	 * @param stream Stream to print steps and reports to. Should not be <code>null</code>.
	 * @param printSteps Whether step notification should be sent to stream.
	 * @param printReports Whether report notifications should be sent to stream.
	 */
	public StreamProgressMonitor(ProgressMonitor next, OutputStream stream, boolean printSteps,
			boolean printReports) {
		// Each call wraps the stream in a new PrintStream. Children made by createChild reuse that
		// wrapper rather than creating another.
		this(next, new PrintStream(stream), printSteps, printReports);
	}

	/**
	 * A progress monitor that prints steps and reports to a print stream.
	 * 
	 * @param next Next progress monitor in the chain.
	 * @param stream Stream to print steps and reports to. Should not be <code>null</code>.
	 * @param printSteps Whether step notification should be sent to stream.
	 * @param printReports Whether report notifications should be sent to stream.
	 */
	public StreamProgressMonitor(ProgressMonitor next, PrintStream stream, boolean printSteps,
			boolean printReports) {
		super(next);
		this.stream = stream;
		this.printSteps = printSteps;
		this.printReports = printReports;
	}

	@Override
	protected RunningProgressMonitor createDelegate(RunningProgressMonitor delegand) {
		return new StartedStreamMonitor(delegand);
	}

	private class StartedStreamMonitor extends DelegateProgressMonitor.Started {
		private StartedStreamMonitor(RunningProgressMonitor started) {
			super(started);
		}

		@Override
		public void nextStep(String... name) {
			// The delegate runs first, so getFullStepName already reflects the new step when it is
			// printed.
			super.nextStep(name);
			if (printSteps)
				print(getFullStepName());
		}

		@Override
		public void setStepName(String... name) {
			// Delegate first, for the same reason as nextStep: the printed name must be the
			// updated one.
			super.setStepName(name);
			if (printSteps)
				print(getFullStepName());
		}

		@Override
		public void report(String text) {
			// All four report kinds print the bare text, with nothing marking warning or error
			// level.
			super.report(text);
			if (printReports)
				print(text);
		}

		@Override
		public void reportDetail(String text) {
			super.reportDetail(text);
			if (printReports)
				print(text);
		}

		@Override
		public void reportWarning(String text) {
			super.reportWarning(text);
			if (printReports)
				print(text);
		}

		@Override
		public void reportError(String text) {
			super.reportError(text);
			if (printReports)
				print(text);
		}

		private void print(String text) {
			// Flushing after every line makes progress visible at once, even on a buffered stream.
			stream.println(text);
			stream.flush();
		}

		@Override
		public ProgressMonitor createChild() {
			// The child shares this stream and these flags, so nested steps print to the same
			// output.
			return new StreamProgressMonitor(super.createChild(), stream, printSteps, printReports);
		}
	}
}
