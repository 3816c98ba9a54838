/*
 * Holds a running count of extracted bytes that UnZip adds to per chunk, then hands itself to the
 * optional listener; reset zeroes the count for reuse.
 */
package org.elrivex.mini.zip;

public class ReportCurrentSize {
	int tongjie_size = 0;
	
	
	public static interface onReport {
		public void onReportOut(ReportCurrentSize currentSize);
	}
	onReport listener = null;
	public ReportCurrentSize(onReport listener) {
		this.listener = listener;
	}
	public ReportCurrentSize() {
		this(null);
	}
	void reportProgress() {
		if (listener != null) listener.onReportOut(this);
	}
	public int getTongjie_size() {
		return tongjie_size;
	}
	public ReportCurrentSize reset() {
		tongjie_size = 0;
		return this;
	}
}
