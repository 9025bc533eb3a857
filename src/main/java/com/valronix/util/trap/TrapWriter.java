package com.valronix.util.trap;

import com.valronix.util.data.Pair;
import com.valronix.util.exception.CatastrophicError;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes tuples as lines of text, such as <code>files(#0, "A.java")</code>, and hands out the
 * labels that tuples refer to. The first time a key gets its id, a line defines the label as that
 * key: <code>#0=@"A.java"</code>.
 */
public class TrapWriter {
	private final Writer out;
	private final IdAllocator ids;

	public TrapWriter(Writer out, IdAllocator ids) {
		this.out = out;
		this.ids = ids;
	}

	/** The label of the element named by key, defined in the output when it is new. */
	public Label getLabelFor(String key) {
		Pair<Integer, Boolean> idAndFreshness = ids.getElementIdAndFreshness(key);
		Label label = new Label(idAndFreshness.fst());
		if (idAndFreshness.snd())
			writeLine(label + "=@" + quote(key));
		return label;
	}

	/**
	 * Writes one tuple of the given table. Strings are quoted; labels and other values print as
	 * they are.
	 */
	public void writeTuple(String table, Object... values) {
		StringBuilder line = new StringBuilder(table).append('(');
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				line.append(", ");
			line.append(values[i] instanceof String ? quote((String) values[i]) : String.valueOf(values[i]));
		}
		writeLine(line.append(')').toString());
	}

	/** Quotes text so that any text survives: a quote inside it is doubled. */
	private static String quote(String text) {
		return "\"" + String.valueOf(text).replace("\"", "\"\"") + "\"";
	}

	private void writeLine(String line) {
		try {
			out.write(line);
			out.write('\n');
		} catch (IOException e) {
			throw new CatastrophicError(e);
		}
	}

	/** A label for an element of the trap output; it prints as # and its id. */
	public static class Label {
		private final int id;

		public Label(int id) {
			this.id = id;
		}

		@Override
		public String toString() {
			return "#" + id;
		}
	}
}
