package org.elrivex.mini.ui;

/**
 * Progress of an unzip (ZipUtil.uncompressZip); called on the unzipping thread.
 */
public interface ProgressCallback {
	/**
	 * @param done bytes written so far
	 * @param total the zip file's length
	 * @param percent done against total, in percent
	 * @param tag the caller's tag, handed back as given
	 */
	void updateProgress(long done, long total, int percent, int tag);

	/**
	 * The end of an unzip, with the same caller's tag as updateProgress.
	 */
	void unzipSucc(int tag);
}
