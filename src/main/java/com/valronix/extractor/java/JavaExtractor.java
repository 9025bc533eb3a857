package com.valronix.extractor.java;

import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

/**
 * The Java extractor.
 */
public class JavaExtractor {
	/** The marker of every log line that the extractor writes. */
	public static final Marker LOG_ID = MarkerFactory.getMarker("java-extractor");
}
