package org.elrivex.mini.zip;

import java.io.IOException;

/**
 * Thrown if a invalid zipfile or an unsupported feature is read from a zip
 * input stream.
 */
public class ZipException extends IOException {
	/**
	 * Package-private, so only classes in this package can raise it.
	 */
	ZipException(String string) {
		super(string);
	}
}
