/*
 * True only when text is non-null and made only of the digits 0 to 9, so "-1" and "1.5" give
 * false.
 */
package com.talrenix.util;

public final class NumberUtils {
	public static boolean isNumber(String text) {
		return text != null && text.matches("\\d+");
	}
}
