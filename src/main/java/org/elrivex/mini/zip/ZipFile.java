package org.elrivex.mini.zip;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;

/**
 * Reads the entries of a zip file through java.util.zip. A file that is missing or not a zip
 * opens with no entries: headers() is empty, entryExists is false and getInputStream throws.
 */
public class ZipFile {
	private java.util.zip.ZipFile mZip;

	public ZipFile(String path) {
		try {
			mZip = new java.util.zip.ZipFile(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The entries in the order the zip lists them.
	 */
	public Collection<LocalFileHeader> headers() {
		List<LocalFileHeader> headers = new ArrayList<LocalFileHeader>();
		if (mZip != null) {
			// Iterates in the zip's own listing order, with duplicates and directory entries kept.
			Enumeration<? extends ZipEntry> entries = mZip.entries();
			while (entries.hasMoreElements()) {
				headers.add(new LocalFileHeader(entries.nextElement().getName()));
			}
		}
		return headers;
	}

	public boolean entryExists(String name) {
		// Returns false rather than an exception when the zip did not open.
		return mZip != null && mZip.getEntry(name) != null;
	}

	/**
	 * The entry's uncompressed bytes.
	 */
	public InputStream getInputStream(String name) throws IOException {
		ZipEntry entry = mZip == null ? null : mZip.getEntry(name);
		// An unopened zip and an absent entry both end in the same exception.
		if (entry == null) {
			throw new ZipException("no entry " + name);
		}
		// The caller owns the stream and must close it.
		return mZip.getInputStream(entry);
	}
}
