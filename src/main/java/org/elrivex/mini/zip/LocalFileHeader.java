package org.elrivex.mini.zip;

/**
 * One entry of a zip file, as listed by ZipFile.headers().
 */
public class LocalFileHeader {
	/**
	 * The entry's name inside the zip, with '/' separators; a directory's name ends in '/'.
	 */
	public String FileName;

	LocalFileHeader(String fileName) {
		FileName = fileName;
	}

	/**
	 * Goes by the trailing '/': "a/b/" is a directory, "a/b" a file.
	 */
	public boolean isDir() {
		return FileName.endsWith("/");
	}
}
