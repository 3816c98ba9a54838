/*
 * Lets the user pick how many downloads may run at once, from 1 to 5. The dialog pre-checks the
 * radio button matching SettingsUtil.getDownloadingCount(). A tap on any of the five rows or five
 * radio buttons dismisses the dialog, stores the chosen number through
 * SettingsUtil.setDownloadingCounnt and writes it with the 个 suffix into the caller's TextView.
 * The handlers reach the dialog only through the static alertDialog field, which is assigned when
 * the dialog is created at the end.
 */
package com.mireto.mobile.gamehall.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.utils.SettingsUtil;

public class SettingDialog {
	/**
	 * Each click handler reads this field when clicked rather than capturing it, so it must hold
	 * the dialog before any tap; a later call replaces it.
	 */
	static AlertDialog alertDialog=null;
	@SuppressLint({ "NewApi", "CutPasteId" })
	public static void Dialog_Custom(Context context,final TextView doload_count_tv) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh view is inflated on every call, so checked states from an earlier dialog do not
		// carry over.
		View view = layoutInflater.inflate(R.layout.setting_dialog_custom,
				null);
		final RadioButton reButton = (RadioButton) view
				.findViewById(R.id.radioButton1);
		final RadioButton reButton2 = (RadioButton) view
				.findViewById(R.id.radioButton2);
		final RadioButton reButton3 = (RadioButton) view
				.findViewById(R.id.radioButton3);
		final RadioButton reButton4 = (RadioButton) view
				.findViewById(R.id.radioButton4);
		final RadioButton reButton5 = (RadioButton) view
				.findViewById(R.id.radioButton5);
		final RelativeLayout setting_cunt_one = (RelativeLayout) view
				.findViewById(R.id.setting_cunt_one);
				final RelativeLayout setting_cunt_two = (RelativeLayout) view
				.findViewById(R.id.setting_cunt_two);
				final RelativeLayout setting_cunt_there = (RelativeLayout) view
				.findViewById(R.id.setting_cunt_there);
				final RelativeLayout setting_cunt_fiure = (RelativeLayout) view
				.findViewById(R.id.setting_cunt_fiure);
				final RelativeLayout setting_cunt_five = (RelativeLayout) view
				.findViewById(R.id.setting_cunt_five);
		
				// A stored count outside 1 to 5 leaves every radio button unchecked.
				int cunt = SettingsUtil.getDownloadingCount();
				// Prints the stored count to standard output; this has no effect on the dialog.
				System.out.println("cunt" + cunt);
				if (cunt == 1) {
					reButton.setChecked(true);

				} else if (cunt == 2) {
					reButton2.setChecked(true);

				} else if (cunt == 3) {
					reButton3.setChecked(true);

				} else if(cunt == 4){
					reButton4.setChecked(true);
				}else if(cunt == 5){
					reButton5.setChecked(true);
				}
				
				// Each row and its radio button get the same action, so tapping either gives the
				// same result; for example, the second row and radioButton2 both store 2 and show
				// 2个.
				setting_cunt_one
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						// The stored value is what the next opening of this dialog reads to
						// pre-check its button.
						SettingsUtil.setDownloadingCounnt(1);
						doload_count_tv.setText("1个");
						
					}
					
				});
				setting_cunt_two
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						SettingsUtil.setDownloadingCounnt(2);
						doload_count_tv.setText("2个");
						
					}
					
				});
				setting_cunt_there
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						SettingsUtil.setDownloadingCounnt(3);
						doload_count_tv.setText("3个");
						
					}
					
				});
				setting_cunt_fiure
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						SettingsUtil.setDownloadingCounnt(4);
						doload_count_tv.setText("4个");
						
					}
					
				});
				setting_cunt_five
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						SettingsUtil.setDownloadingCounnt(5);
						doload_count_tv.setText("5个");
						
					}
					
				});
				
				reButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						SettingsUtil.setDownloadingCounnt(1);
						doload_count_tv.setText("1个");
						
					}
					
				});
				reButton2
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						SettingsUtil.setDownloadingCounnt(2);
						doload_count_tv.setText("2个");
						
					}
					
				});
				reButton3
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						SettingsUtil.setDownloadingCounnt(3);
						doload_count_tv.setText("3个");
						
					}
					
				});
				reButton4
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						SettingsUtil.setDownloadingCounnt(4);
						doload_count_tv.setText("4个");
						
					}
					
				});
				reButton5
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						SettingsUtil.setDownloadingCounnt(5);
						doload_count_tv.setText("5个");
						
					}
					
				});
		 
		// alertDialog is assigned before show(), so it is set by the time any handler can run.
		builder.setView(view);
		 alertDialog = builder.create();
		alertDialog.show();
	}
}
