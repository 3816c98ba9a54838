package org.elrivex.mini.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the progress of ZipUtil.uncompressZip, which calls it on the unzipping thread; it closes
 * when the unzip ends. Cancelling the dialog sets the TagClass flag that stops the unzip.
 */
public class ZipDialog extends Dialog implements ProgressCallback {

	/**
	 * Cancel flag checked by ZipUtil.uncompressZip before each entry and each buffer.
	 */
	public static class TagClass {
		/**
		 * Set by cancel on the main thread and read on the unzipping thread, so it must be
		 * volatile.
		 */
		private volatile boolean flag;

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}
	}

	private TagClass tagClass = new TagClass();
	/**
	 * Bound to the looper of the thread that builds the dialog. Build it on the main thread so the
	 * posted view updates run there.
	 */
	private Handler mHandler = new Handler();
	private ProgressBar progress;
	private TextView progressTxt;

	public ZipDialog(Context context) {
		super(context);
		setTitle("正在解压数据包");
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progress.setMax(100);
		progressTxt = new TextView(context);
		layout.addView(progress);
		layout.addView(progressTxt);
		setContentView(layout);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// One-way: nothing here clears the flag, so a cancelled dialog stays cancelled. It
				// only stops an unzip that was handed this object from getTagClass.
				tagClass.setFlag(true);
			}
		});
	}

	public TagClass getTagClass() {
		return tagClass;
	}

	@Override
	public void updateProgress(long done, long total, final int percent, int tag) {
		// Runs on the unzipping thread, so view changes are posted rather than made here.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				progress.setProgress(percent);
				progressTxt.setText(percent + "%");
			}
		});
	}

	@Override
	public void unzipSucc(int tag) {
		// Posted like the progress, so the dismiss runs after any progress update already queued.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}
}
