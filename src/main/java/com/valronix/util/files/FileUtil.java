/*
 * Names the UTF-8 charset as one shared constant.
 */
package com.valronix.util.files;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FileUtil {
	public static final Charset UTF8 = StandardCharsets.UTF_8;
}
