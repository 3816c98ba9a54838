/*
 * Keeps one loading dialog in a static field. A show call reuses it while it is showing and
 * otherwise builds a new one on the given context, which must be an Activity; dismiss() closes it
 * and clears the field.
 */
package com.mireto.mobile.gamehall.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mireto.mobile.gamehall.commont.R;

public final class ProgressDialogUtil {
	private static Dialog dialog = null;

	public static void showCustomProgressDialog(Context context, String tips) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog((Activity) context,R.style.dialog);
		}
		dialog.setContentView(R.layout.dialog_loading);
		TextView textView = (TextView) dialog.findViewById(R.id.textView);
		if (tips != null && !tips.equals("")) {
			textView.setText(tips);
		}
		dialog.setCancelable(true);
		dialog.show();
	}

	public static void dismiss() {
		try {
			if (dialog != null&&dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			} 
 		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
