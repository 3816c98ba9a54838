/*
 * Shows the app's exit prompt on an AlertDialog that is displayed first, then resized to 70% of
 * screen width and filled from the exits_dailog layout. The caller's count of running downloads
 * decides which texts and click handlers the two buttons get. Every button that leaves calls the
 * activity's finish(). The pause path first sets the loop flag of each item from
 * LoadManager.getDownloadItems() to false.
 */
package com.mireto.mobile.gamehall.ui.dialog;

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

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.net.LoadManager;

import java.util.List;

/**
 * 退出确认对话框
 */
public class ExitDialog {

	/**
	 * Shows the exit prompt; with downloadingCount above zero the buttons choose between
	 * background downloading and pausing, otherwise between staying and leaving.
	 */
	public static void exitdialog(final Activity context,
			int downloadingCount) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The window is resized and given its content only after show(), so the custom layout
		// replaces what the AlertDialog set up while showing.
		dlg.show();
		dlg.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		DisplayMetrics metric = new DisplayMetrics(); 
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);  
		int width = metric.widthPixels; 
		int heightPixels = metric.heightPixels;
		// Example: a 1080-pixel-wide screen gives a dialog 756 pixels wide, and the height stays
		// as the window had it.
		lp.width = (int) ((double) width * 0.7);
		Window window = dlg.getWindow();
		dlg.getWindow().setAttributes(lp);
		// 获取一个LayoutInflater对象
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.exits_dailog, null);
		window.setContentView(view);
		Button no = (Button)window.findViewById(R.id.button1);
		Button ok = (Button)window.findViewById(R.id.button2);
		TextView tv_up_tilte=(TextView) window.findViewById(R.id.tv_up_tilte);
		tv_up_tilte.setTextColor(context.getResources().getColor(R.color.nt_nomal_green));
		TextView tvcontent_up=(TextView) window.findViewById(R.id.tvcontent_up);
		if(downloadingCount>0){
			
				tvcontent_up.setText("当前有正在下载的任务，是否在后台继续下载？");
				tvcontent_up.setTextSize(14);
				ok.setText("继续下载");
				no.setText("暂停下载");
				ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						context.finish();
					} 
				});
				no.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) { 
						// Only the flag is changed here; what it does to a download is up to the
						// code that reads it.
						List<DownloadItem> items=LoadManager.getDownloadItems();
						for (DownloadItem item : items) {
							item.setLoop(false);
						}
						context.finish();
					}
				}); 
			
		}else{
			tvcontent_up.setText("是否要退出7k7k游戏盒?");
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) { 
					// In this branch the ok button keeps the user in the activity by only closing
					// the dialog.
					dlg.dismiss();
				}
			});
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					context.finish();
				}
			});
		}
	}

}
