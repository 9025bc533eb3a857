/*
 * Reports extractor diagnostics to an SLF4J logger and, when one is supplied, to a
 * DiagnosticTrapWriter that records them as diagnostic tuples. Each public severity method fixes a
 * DiagSeverity and passes everything to the private log, which logs first through writeLog and
 * then writes the tuple with its kind and location label. An attached Exception reaches only the
 * logger, never the tuple, and info skips the trap writer.
 */
package com.valronix.extractor.java;

import com.valronix.extractor.java.DiagnosticTrapWriter.DiagKind;
import com.valronix.extractor.java.DiagnosticTrapWriter.DiagSeverity;
import com.valronix.util.trap.TrapWriter.Label;

import org.slf4j.Logger;

public class DiagnosticWriter {
	/** The writer to write diagnostic tuples. May be null. */
	protected final DiagnosticTrapWriter dtw;

	private final Logger log;

	/**
	 * Passing null for dtw gives log-only reporting; log must be non-null because every report
	 * calls it without a check.
	 */
	public DiagnosticWriter(DiagnosticTrapWriter dtw, Logger log) {
		this.dtw = dtw;
		this.log = log;
	}

	/**
	 * Each severity has a pair of overloads; the three-argument form behaves like passing a null
	 * exception.
	 */
	public void errorGlobal(DiagKind diagKind, final Label locId, String msg) {
		log(DiagSeverity.ErrorGlobal, diagKind, locId, msg, null);
	}

	public void errorGlobal(DiagKind diagKind, final Label locId, String msg, Exception e) {
		log(DiagSeverity.ErrorGlobal, diagKind, locId, msg, e);
	}

	public void errorSevere(DiagKind diagKind, final Label locId, String msg) {
		log(DiagSeverity.ErrorSevere, diagKind, locId, msg, null);
	}

	public void errorSevere(DiagKind diagKind, final Label locId, String msg, Exception e) {
		log(DiagSeverity.ErrorSevere, diagKind, locId, msg, e);
	}


	public void errorHigh(DiagKind diagKind, final Label locId, String msg) {
		log(DiagSeverity.ErrorHigh, diagKind, locId, msg, null);
	}

	public void errorHigh(DiagKind diagKind, final Label locId, String msg, Exception e) {
		log(DiagSeverity.ErrorHigh, diagKind, locId, msg, e);
	}

	public void error(DiagKind diagKind, final Label locId, String msg) {
		log(DiagSeverity.Error, diagKind, locId, msg, null);
	}

	public void error(DiagKind diagKind, final Label locId, String msg, Exception e) {
		log(DiagSeverity.Error, diagKind, locId, msg, e);
	}

	public void errorLow(DiagKind diagKind, final Label locId, String msg) {
		log(DiagSeverity.ErrorLow, diagKind, locId, msg, null);
	}

	public void errorLow(DiagKind diagKind, final Label locId, String msg, Exception e) {
		log(DiagSeverity.ErrorLow, diagKind, locId, msg, e);
	}

	public void warnHigh(DiagKind diagKind, final Label locId, String msg) {
		log(DiagSeverity.WarnHigh, diagKind, locId, msg, null);
	}

	public void warnHigh(DiagKind diagKind, final Label locId, String msg, Exception e) {
		log(DiagSeverity.WarnHigh, diagKind, locId, msg, e);
	}

	public void warn(DiagKind diagKind, final Label locId, String msg) {
		log(DiagSeverity.Warn, diagKind, locId, msg, null);
	}

	public void warn(DiagKind diagKind, final Label locId, String msg, Exception e) {
		log(DiagSeverity.Warn, diagKind, locId, msg, e);
	}

	public void warnLow(DiagKind diagKind, final Label locId, String msg) {
		log(DiagSeverity.WarnLow, diagKind, locId, msg, null);
	}

	public void warnLow(DiagKind diagKind, final Label locId, String msg, Exception e) {
		log(DiagSeverity.WarnLow, diagKind, locId, msg, e);
	}

	/**
	 * Logs at info level only; no tuple is written and no severity or kind is recorded.
	 */
	public void info(String msg) {
		log.info(JavaExtractor.LOG_ID, msg);
	}

	/**
	 * The logger is written before the tuple, so the message is already logged if writeDiagnostic
	 * throws.
	 */
	private void log(DiagSeverity severity, DiagKind diagKind, final Label locId, String msg, Exception e) {
		writeLog(severity, msg, e);
		if (dtw != null) {
			dtw.writeDiagnostic(severity, msg, diagKind, locId);
		}
	}

	/**
	 * Sends the three Warn severities to log.warn and the five Error severities to log.error,
	 * using the overload with the throwable only when e is non-null so its stack trace is logged
	 * with the message.
	 */
	private void writeLog(DiagSeverity severity, String msg, Exception e) {
		switch (severity) {
		case WarnLow:
		case Warn:
		case WarnHigh:
			if (e == null) {
				log.warn(JavaExtractor.LOG_ID, msg);
			} else {
				log.warn(JavaExtractor.LOG_ID, msg, e);
			}
			break;
		case ErrorLow:
		case Error:
		case ErrorHigh:
		case ErrorSevere:
		case ErrorGlobal:
			if (e == null) {
				log.error(JavaExtractor.LOG_ID, msg);
			} else {
				log.error(JavaExtractor.LOG_ID, msg, e);
			}
			break;
		}
	}

	/**
	 * Returns null when no trap writer was given.
	 */
	public DiagnosticTrapWriter getDiagnosticTrapWriter() {
		return dtw;
	}
}
