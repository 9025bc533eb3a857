/*
 * Checks that DiagnosticWriter writes each diagnostic both as a trap tuple and as a log line. A
 * dynamic proxy implements the slf4j Logger and records every call it gets, and each test compares
 * those calls, in order, with the calls it expects.
 */
package com.valronix.extractor.java;

import static org.junit.jupiter.api.Assertions.*;

import com.valronix.extractor.java.DiagnosticTrapWriter.DiagKind;
import com.valronix.util.trap.SimpleIdAllocator;
import com.valronix.util.trap.TrapWriter.Label;

import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;
import org.slf4j.Logger;

class DiagnosticWriterTest {
	/** The logger's calls, each as its method name and arguments. */
	private final List<String> logged = new ArrayList<>();
	/**
	 * Every Logger method lands in this handler, which records the method name and its arguments,
	 * for example warn[java-extractor, m], and returns null.
	 */
	private final Logger log = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class<?>[] { Logger.class },
			(proxy, method, args) -> {
				logged.add(method.getName() + Arrays.asList(args));
				return null;
			});

	@Test
	void writesTuplesAndLogLines() {
		StringWriter trap = new StringWriter();
		DiagnosticTrapWriter dtw = new DiagnosticTrapWriter(trap, new SimpleIdAllocator());
		DiagnosticWriter diags = new DiagnosticWriter(dtw, log);
		Label file = dtw.getLabelFor("src/A.java");
		// Asking for the same key again gives the same id and, as the expected output below shows,
		// writes no second definition line.
		assertEquals(file.toString(), dtw.getLabelFor("src/A.java").toString());
		Exception e = new IllegalStateException("boom");
		diags.warn(DiagKind.Parse, file, "say \"hi\"");
		diags.errorGlobal(DiagKind.Internal, null, "gave up", e);
		diags.info("done");

		// The quotes inside say "hi" are doubled, the global error prints its null location as
		// null, and info adds no tuple, only a log line.
		assertEquals("#0=@\"src/A.java\"\n"
				+ "diagnostics(Warn, Parse, \"say \"\"hi\"\"\", #0)\n"
				+ "diagnostics(ErrorGlobal, Internal, \"gave up\", null)\n", trap.toString());
		// Each logged call starts with the java-extractor marker, and when an exception is given
		// it follows the message as the last argument.
		assertEquals(List.of("warn[java-extractor, say \"hi\"]", "error[java-extractor, gave up, " + e + "]",
				"info[java-extractor, done]"), logged);
		assertSame(dtw, diags.getDiagnosticTrapWriter());
	}

	@Test
	void everySeverityGoesToItsLogLevel() {
		// With no trap writer the diagnostics still reach the logger, so this test checks only the
		// log levels.
		DiagnosticWriter diags = new DiagnosticWriter(null, log);
		assertNull(diags.getDiagnosticTrapWriter());
		List<Consumer<DiagnosticWriter>> warns = List.of(d -> d.warnLow(DiagKind.Parse, null, "m"),
				d -> d.warn(DiagKind.Parse, null, "m"), d -> d.warnHigh(DiagKind.Parse, null, "m"));
		List<Consumer<DiagnosticWriter>> errors = List.of(d -> d.errorLow(DiagKind.Parse, null, "m"),
				d -> d.error(DiagKind.Parse, null, "m"), d -> d.errorHigh(DiagKind.Parse, null, "m"),
				d -> d.errorSevere(DiagKind.Parse, null, "m"), d -> d.errorGlobal(DiagKind.Parse, null, "m"));
		warns.forEach(w -> w.accept(diags));
		errors.forEach(w -> w.accept(diags));
		Exception e = new Exception("x");
		diags.warnLow(DiagKind.Extraction, null, "m", e);
		diags.warn(DiagKind.Extraction, null, "m", e);
		diags.warnHigh(DiagKind.Extraction, null, "m", e);
		diags.errorLow(DiagKind.Extraction, null, "m", e);
		diags.error(DiagKind.Extraction, null, "m", e);
		diags.errorHigh(DiagKind.Extraction, null, "m", e);
		diags.errorSevere(DiagKind.Extraction, null, "m", e);

		List<String> expected = new ArrayList<>();
		warns.forEach(w -> expected.add("warn[java-extractor, m]"));
		errors.forEach(w -> expected.add("error[java-extractor, m]"));
		// There are seven levels for the seven calls above that pass an exception, in the same
		// order: three warnings, then four errors, with no errorGlobal among them.
		for (String level : List.of("warn", "warn", "warn", "error", "error", "error", "error"))
			expected.add(level + "[java-extractor, m, " + e + "]");
		assertEquals(expected, logged);
	}
}
