/*
 * Tests the progress monitor family. A monitor started with a step count gives a
 * RunningProgressMonitor, nextStep advances it, and a child created from a running monitor nests
 * its step names under the parent's current step. The stream monitor prints steps and reports into
 * a shared byte buffer, the timer monitor builds a time report on finish, the throw-on-cancel
 * monitor raises CancellationException, and the synchronized monitor is shared between threads.
 * Tests read the printed lines back through printed().
 */
package com.valronix.util.progressmonitor;

import static org.junit.jupiter.api.Assertions.*;

import com.valronix.util.progressmonitor.delegate.DelegateProgressMonitor;
import com.valronix.util.progressmonitor.delegate.SynchronizedProgressMonitor;
import com.valronix.util.progressmonitor.interrupt.ThrowOnCancelProgressMonitor;
import com.valronix.util.progressmonitor.streams.StreamProgressMonitor;
import com.valronix.util.progressmonitor.timer.TimerProgressMonitor;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.Test;

class ProgressMonitorTest {
    /**
     * JUnit creates a new instance for each test method, so every test starts with an empty
     * buffer.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private List<String> printed() {
        // Splits the buffer on newlines; an empty buffer gives a list holding one empty string.
        return List.of(out.toString().split("\n"));
    }

    @Test
    void streamPrintsStepsAndReportsAlsoFromAChild() {
        // The two booleans decide whether steps and reports are printed: the next test shows that
        // (false, true) prints only reports and (true, false) prints only steps.
        RunningProgressMonitor run = new StreamProgressMonitor(null, out, true, true).start(3);
        run.setStepName("Extract");
        run.nextStep("Compile", "A.java");
        // The child counts its own 2 steps, its step lines are prefixed with the parent's full
        // step name, and its warning prints bare; try-with-resources closes the child before the
        // parent continues.
        try (RunningProgressMonitor child = run.createChild().start(2, 5)) {
            child.setStepName("Parse");
            // The simplified full step name joins the step names without their counters.
            assertEquals("Compile A.java > Parse", child.getSimplifiedFullStepName());
            child.reportWarning("odd token");
            child.nextStep("Store");
        }
        run.report("r");
        run.reportDetail("d");
        run.reportError("e");
        // Closing the child leaves the parent's step name as nextStep set it; after finish the
        // full step name is empty.
        assertEquals("Compile A.java", run.getStepName());
        run.finish();
        assertEquals("", run.getFullStepName());
        assertEquals(List.of("Extract (1/3)", "Compile A.java (2/3)", "Compile A.java (2/3) > Parse (1/2)", "odd token",
                "Compile A.java (2/3) > Store (2/2)", "r", "d", "e"), printed());
    }

    @Test
    void streamPrintsOnlyWhatItIsAskedTo() {
        RunningProgressMonitor run = new StreamProgressMonitor(null, out, false, true).start(2);
        run.nextStep("hidden");
        run.report("shown");
        new StreamProgressMonitor(null, out, true, false).start(1).report("hidden");
        assertEquals(List.of("shown"), printed());
    }

    @Test
    void timerReportsStepsWithTheirChildren() throws Exception {
        TimerProgressMonitor.StartedTimerMonitor run = new TimerProgressMonitor(null).start(2);
        run.setStepName("Slow");
        RunningProgressMonitor child = run.createChild().start(1);
        child.setStepName("Inner");
        Thread.sleep(50);
        child.finish();
        run.nextStep("Fast");
        // The time report stays null until finish is called.
        assertNull(run.getTimeReport());
        run.finish();
        String[] lines = run.getTimeReport().split("\n");
        // The report has a header with the total time, one line per step with its duration and
        // share, and the child's step nested under Slow, ahead of Fast.
        assertTrue(lines[0].matches("Took \\d+ ms:"), lines[0]);
        assertTrue(lines[1].matches(" Slow \\(1/2\\) : \\d+ ms \\(\\d+%\\)"), lines[1]);
        assertTrue(lines[2].startsWith(" Slow (1/2) > Inner (1/1) : "), lines[2]);
        assertTrue(lines[3].startsWith(" Fast (2/2) : "), lines[3]);
        assertEquals(4, lines.length);
    }

    @Test
    void throwOnCancelStopsWithoutAdvancing() {
        AtomicBoolean canceled = new AtomicBoolean();
        // The predicate is the cancel check; once it returns true, nextStep, createChild and a
        // child created earlier all throw, and the counter stays at step 2 of 3, so a refused step
        // does not advance.
        RunningProgressMonitor run = new ThrowOnCancelProgressMonitor(null, v -> canceled.get()).start(3);
        run.nextStep("second");
        ProgressMonitor child = run.createChild();
        canceled.set(true);
        assertThrows(CancellationException.class, () -> run.nextStep("third"));
        assertThrows(CancellationException.class, run::createChild);
        assertThrows(CancellationException.class, () -> child.start(2).nextStep("x"));
        assertEquals("second (2/3)", run.getFullStepName());

        // A parent whose delegate always reports itself canceled; a ThrowOnCancelProgressMonitor
        // built on it with no predicate throws on the first nextStep, so cancellation here comes
        // from the parent, and the empty step name gives " (1/2)".
        ProgressMonitor canceledInside = new DelegateProgressMonitor(null) {
            @Override
            protected RunningProgressMonitor createDelegate(RunningProgressMonitor delegand) {
                return new Started(delegand) {
                    @Override
                    public boolean isCanceled() {
                        return true;
                    }
                };
            }
        };
        RunningProgressMonitor inner = new ThrowOnCancelProgressMonitor(canceledInside).start(2);
        assertThrows(CancellationException.class, () -> inner.nextStep("x"));
        assertEquals(" (1/2)", inner.getFullStepName());
    }

    @Test
    void synchronizedMonitorIsSharedBetweenThreads() throws Exception {
        // Two threads each call nextStep 10000 times after the first step, so the run ends exactly
        // at 20001 of 20001; a lost concurrent update would leave the counter short. Each
        // iteration also starts and finishes a one-step child of the shared child monitor.
        RunningProgressMonitor run = new SynchronizedProgressMonitor(null).start(20001);
        ProgressMonitor child = run.createChild();
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 2; t++) {
            threads.add(new Thread(() -> {
                for (int i = 0; i < 10000; i++) {
                    run.nextStep("step");
                    child.start(1).finish();
                }
            }));
        }
        threads.forEach(Thread::start);
        for (Thread thread : threads)
            thread.join();
        assertEquals("step (20001/20001)", run.getFullStepName());
    }

    @Test
    void wrapStepsThroughTheElements() throws Exception {
        List<String> seen = new ArrayList<>();
        // wrap yields the elements in order and names one step after each, printed as "a (1/3)"
        // and so on.
        for (String s : new StreamProgressMonitor(null, out, true, false).wrap(List.of("a", "b", "c")))
            seen.add(s);
        assertEquals(List.of("a", "b", "c"), seen);
        assertEquals(List.of("a (1/3)", "b (2/3)", "c (3/3)"), printed());

        // A child's last step reaches the timer's report only when the child finishes.
        TimerProgressMonitor.StartedTimerMonitor run = new TimerProgressMonitor(null).start(1);
        run.setStepName("Loop");
        // The child's step y is listed under Loop in the report, since the wrapped child is
        // finished before run.finish.
        for (String s : new SynchronizedProgressMonitor(run.createChild()).wrap(List.of("x", "y")))
            Thread.sleep(20);
        run.finish();
        assertTrue(run.getTimeReport().contains(" Loop (1/1) > y (2/2) : "), run.getTimeReport());
    }
}
