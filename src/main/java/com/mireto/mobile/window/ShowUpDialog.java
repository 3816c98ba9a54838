/*
 * Shows a non-cancelable update prompt at 80% of screen width, with the new version name as title
 * and the description rendered as HTML. Confirm dismisses it and starts an AppLoadTask for the
 * given url; cancel only dismisses.
 */
package com.mireto.mobile.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.net.AppLoadTask;

public class ShowUpDialog {

	/**
	 * 弹出版本更新提示框，button2关闭，button1关闭并开始下载
	 */
	public static void showUpDialog(final Context context, final String url,
			final String version_name, final String desc, final int version_code) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		try {
			// show() runs before the window content is replaced, so the custom layout below
			// overrides the AlertDialog's own. If show throws, the exception is swallowed and
			// setup continues.
			dlg.show();
		} catch (Exception e) {
		}
		dlg.setCancelable(false);
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int width = metric.widthPixels; // 宽度
		int heightPixels = metric.heightPixels; // 高度
		// A 1080-pixel-wide display gives 864. The context must be an Activity for the cast above
		// to work.
		lp.width = (int) ((double) width * 0.8);
		Window window = dlg.getWindow();
		dlg.getWindow().setAttributes(lp);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.exits_dailog, null);
		window.setContentView(view);
		// 初始化控件
		Button confirm = (Button) window.findViewById(R.id.button1);
		Button cancel = (Button) window.findViewById(R.id.button2);
		TextView tv_up_tilte = (TextView) window.findViewById(R.id.tv_up_tilte);
		tv_up_tilte.setText(version_name);
		TextView tvcontent_up = (TextView) window
				.findViewById(R.id.tvcontent_up);
		tvcontent_up.setText(Html.fromHtml(desc));

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();

			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				AppLoadTask task = new AppLoadTask((Activity) context);
				// The task receives the url first and the version name second.
				task.execute(url, version_name);

			}
		});
		
		

	}

}
