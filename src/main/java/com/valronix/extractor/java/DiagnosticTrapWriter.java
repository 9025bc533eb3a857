package com.valronix.extractor.java;

import com.valronix.util.trap.IdAllocator;
import com.valronix.util.trap.TrapWriter;

import java.io.Writer;

/**
 * A trap writer that also writes the extractor's diagnostics.
 */
public class DiagnosticTrapWriter extends TrapWriter {
	/** How severe a diagnostic is, from the least to the most. */
	public enum DiagSeverity {
		WarnLow, Warn, WarnHigh, ErrorLow, Error, ErrorHigh, ErrorSevere, ErrorGlobal
	}

	/** The kind of problem that a diagnostic reports. */
	public enum DiagKind {
		Parse, Extraction, Internal
	}

	public DiagnosticTrapWriter(Writer out, IdAllocator ids) {
		super(out, ids);
	}

	/**
	 * Writes one diagnostics tuple: severity, kind, the quoted message and the location label,
	 * which may be null for a global error.
	 */
	public void writeDiagnostic(DiagSeverity severity, String msg, DiagKind kind, Label locId) {
		writeTuple("diagnostics", severity, kind, msg, locId);
	}
}
