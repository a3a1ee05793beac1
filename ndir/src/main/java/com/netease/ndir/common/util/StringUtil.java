/*
 * Reads a Reader to its end in 100-character chunks and returns the whole text; the reader is not
 * closed here.
 */
package com.netease.ndir.common.util;

import java.io.IOException;
import java.io.Reader;

public class StringUtil {
	public static String fromReader(Reader reader) throws IOException {
		StringBuilder strBuilder = new StringBuilder();
		char[] buf = new char[100];
		while (true) {
			int count = reader.read(buf);
			if (count == -1)
				break;
			strBuilder.append(buf, 0, count);
		}
		return strBuilder.toString();
	}
}
