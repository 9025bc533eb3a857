package com.valronix.util.progressmonitor.timer;

import com.valronix.util.progressmonitor.ProgressMonitor;
import com.valronix.util.progressmonitor.RunningProgressMonitor;
import com.valronix.util.progressmonitor.delegate.DelegateProgressMonitor;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link ProgressMonitor delegate} that measures and records how long steps run. Recorded
 * timings can be composed into a string with {@link StartedTimerMonitor#getTimeReport()}.
 */
public class TimerProgressMonitor extends DelegateProgressMonitor {
	/**
	 * Only the root builds a report. Child monitors write their steps into the parent's childSteps
	 * list.
	 */
	private final boolean isRoot;
	/** Steps are written to this list. */
	private final List<TimedStep> steps;

	public TimerProgressMonitor(ProgressMonitor monitor) {
		this(monitor, true, new ArrayList<TimedStep>());
	}

	/**
	 * Constructor for {@link StartedTimerMonitor#createChild()}.
	 */
	private TimerProgressMonitor(ProgressMonitor monitor, boolean isRoot, List<TimedStep> data) {
		super(monitor);
		this.isRoot = isRoot;
		this.steps = data;
	}
	
	@Override
	protected StartedTimerMonitor createDelegate(RunningProgressMonitor delegand) {
		return new TimerProgressMonitor.StartedTimerMonitor(delegand);
	}

	/**
	 * Overridden to return StartedTimerMonitor, so callers can reach getTimeReport without a cast.
	 */
	@Override
	public StartedTimerMonitor start(int numSteps) {
		return createDelegate(next.start(numSteps));
	}

	@Override
	public StartedTimerMonitor start(int... stepsWeights){
		return createDelegate(next.start(stepsWeights));
	}
	
	public class StartedTimerMonitor extends DelegateProgressMonitor.Started {
		/** Time monitor was started. */
		private long startMonitor;
		/** Time the current step started. */
		private long startStep;
		/** Aggregated information about the child steps. */
		private List<TimedStep> childSteps;
		/** The timing report, set when a root monitor finishes. */
		private String report;

		private StartedTimerMonitor(RunningProgressMonitor started) {
			super(started);
			startTimer();
		}
		
		// begin time utility methods
		private void startTimer() { startStep = startMonitor = now(); }

		private long now() { return System.nanoTime(); }
		
		/** Get number of milliseconds passed since *start*. */
		private long getDT(long start) {
			// Converts nanoseconds to rounded milliseconds: 1,499,999 ns gives 1 ms, 1,500,000 ns
			// gives 2 ms.
			return Math.round((((double)(now() - start)) / 1000000));
		}
		// end time utility methods

		@Override
		public void nextStep(String... name) {
			// The step is recorded before the delegate advances, while getFullStepName still names
			// the finished step.
			finishStep();
			super.nextStep(name);
		}

		/** Finishes the current step. Essentially, next step, without going to the next one. */
		private void finishStep() {
			// Collect timing metrics
			steps.add(new TimedStep(getFullStepName(), getDT(startStep), childSteps));
			// The list now belongs to the recorded step. Without resetting, the next step would
			// reuse the previous step's children.
			childSteps = null;  // null out the reference to the list

			// Reset step timer
			startStep = now();
		}

		@Override
		public void finish() {
			// The last step is recorded here, because it has no following nextStep to record it.
			finishStep();
			super.finish();
			
			// Child monitors stop here. Their steps reach the parent through the shared list.
			if (!isRoot)
				return;

			long totalDT = getDT(startMonitor);
			// This prefix is stripped from every step name in the report.
			String prefix = getFullStepName();

			StringBuilder out = new StringBuilder();
			out.append("Took ").append(formatTime(totalDT)).append(":");
			appendSteps(out, steps, totalDT, prefix);

			report = out.toString();
		}

		/**
		 * Nested steps are measured against the root total, so their percentages are of the whole
		 * run, not of the parent step.
		 */
		private void appendSteps(StringBuilder out, List<TimedStep> steps, long totalDT, String prefix) {
			for (TimedStep step : steps) {
				String name = removePrefix(step.name, prefix);
				double percent = percent(step.dt, totalDT);
				
				// Append a report on the timing.
				out.append("\n ").append(name).append(" : ").append(formatTime(step.dt))
						.append(" (").append(formatPercent(percent)).append("%)");
				
				// Append child-step information if the step took a lot of time
				// and if it has few children.
				if (percent > 5.0 && step.childSteps != null && step.childSteps.size() < 20)
					appendSteps(out, step.childSteps, totalDT, prefix);
			}
		}

		/** Remove the given prefix from <pre>name</pre> if possible.
		 * @param name Name of the step
		 * @param prefix Prefix to remove.
		 * @return <pre>name</pre> without <pre>prefix</pre> if <pre>name</pre> starts with <pre>prefix</pre>.
		 */
		private String removePrefix(String name, String prefix) {
			if (name != null && prefix != null && name.startsWith(prefix))
				return name.substring(prefix.length());
			return name;
		}

		/** What percent <pre>dt</pre> is of <pre>total</pre>. */
		private double percent(long dt, long total) {
			// With total 0, the double division yields Infinity or NaN rather than throwing.
			return dt * 100.0 / total;
		}

		/** Formatted string version of <pre>percent</pre>. */
		private String formatPercent(double percent) {
			// For example, 12.3 gives "12", 4.56 gives "4.6" and 0.123 gives "0.12".
			if (percent >= 10)
				return String.format("%.0f", percent);
			if (percent >= 1.0)
				return String.format("%.1f", percent);
			return String.format("%.2f", percent);
		}

		/** Formatted string version of <pre>dt</pre>. */
		private String formatTime(long dt) {
			// For example, 999 gives "999 ms", 1500 gives "1.5 s" and 90000 gives "1.5 min".
			if (dt < 1000)
				return dt + " ms";
			if (dt < 60 * 1000)
				return String.format("%.1f s", ((double) dt / 1000));
			return String.format("%.1f min", ((double) dt / (60 * 1000)));
		}

		/**
		 * Returns a multi-lined string with timing info about the steps since the monitor was started,
		 * or <code>null</code> before a root monitor has finished. The information on a step's sub-steps
		 * is omitted when the step takes at most 5% of the total time, or when there are 20 or more
		 * sub-steps.
		 */
		public String getTimeReport() {
			return report;
		}
		
		@Override
		public ProgressMonitor createChild() {
			ProgressMonitor result = super.createChild();
			// A new list is made per child. A second createChild within the same step replaces the
			// first child's list.
			childSteps = new ArrayList<TimedStep>();
			return new TimerProgressMonitor(result, false, childSteps);
		}
	}

	/** Keeps track of step names, their timing, and child steps. */
	private static class TimedStep {
		final String name; // Name of the step. 
		final long dt; // Time passed during the step.
		final List<TimedStep> childSteps;

		TimedStep(String name, long dt, List<TimedStep> data) {
			this.name = name;
			this.dt = dt;
			this.childSteps = data;
		}
	}
}
