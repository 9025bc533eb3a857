package com.valronix.util.data;

import java.util.List;

public class StringUtil {
	/** The strings joined by sep, for example "a, b" for ", " and [a, b]. */
	public static String glue(String sep, List<String> strings) {
		return String.join(sep, strings);
	}
}
