/*
 * Holds one static lookup, which always returns null.
 */
package com.mireto.mobile.htm5;

public class HtmlGameMode {
	public static String getHtmlGame() {
		return null;

	}
}
