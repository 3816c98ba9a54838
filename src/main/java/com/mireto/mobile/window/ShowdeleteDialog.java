/*
 * Shows a cancelable delete confirmation at 80% of screen width, with a message chosen by a flag
 * code. The caller is called back only when the user confirms.
 */
package com.mireto.mobile.window;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.mireto.mobile.gamehall.commont.R;

public class ShowdeleteDialog {

	/**
	 * 删除确认框的回调，确认时两个方法都会被调用
	 */
	public interface Delectonclik {
		/**
		 * Implementations receive both methods back to back on each confirmation, delectclik
		 * first.
		 */
		public abstract void delectclik();
        public abstract void  delectclik_right();
	}

	/**
	 * 弹出删除确认框，flag决定提示内容：1 单个任务，2 全部任务，3 收藏，4 礼包
	 */
	public static void showdeletDialog(Context context,int flag,final Delectonclik delectonclik) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// show() comes before setContentView, so the inflated layout replaces the alert's default
		// content.
		dlg.show();
		dlg.setCancelable(true);
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		int width = metric.widthPixels; // 宽度
		lp.width = (int) ((double) width * 0.8);
		Window window = dlg.getWindow();
		dlg.getWindow().setAttributes(lp);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.downloadtask_dialog, null);
		window.setContentView(view);
		//初始化控件
		Button no  = (Button)window.findViewById(R.id.button1);
		Button ok = (Button)window.findViewById(R.id.button2);
		TextView content = (TextView)window.findViewById(R.id.tvcontent_up);
		TextView title = (TextView)window.findViewById(R.id.tv_up_tilte);
		// Codes 1 to 4 pick the message, and only 4 also changes the title. Any other code leaves
		// the layout's own texts in place.
		if(flag==1){
			content.setText("是否删除任务记录?");
		}
		if(flag==2){
			content.setText("是否删除全部任务记录?");
		}
		if(flag==3){
			content.setText("是否删除该条收藏?");
		}
		if (flag == 4) {
			title.setText("温馨提示");
			content.setText("是否删除该礼包?");
		}
		
		// In this layout button2 is the confirm button: it dismisses first, then runs both
		// callbacks. Cancelling with back dismisses without any callback.
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				delectonclik.delectclik();
				delectonclik.delectclik_right();

			}
		});
		
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			
			}
		});

	}

}
