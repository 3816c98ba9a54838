/*
 * Builds a reusable prompt from three parts: a Nt_NomalDialog_Style holds the texts and a bit set
 * choosing one or two buttons and an optional checkbox, showDialog applies it to the
 * nt_nomal_dailog layout on a shown AlertDialog 70% of screen width wide, and the optional
 * Nt_NomalDialog_Listener hears confirm, cancel and checkbox changes. Confirm calls onClickOk and
 * then dismisses. The left button, a touch outside or any other cancel reaches onClickCancel
 * through the cancel listener. Any exception while building is caught and printed, leaving
 * whatever was already shown.
 */
package com.mireto.mobile.gamehall.ui.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mireto.mobile.gamehall.commont.R;

public class Nt_NomalDialog {
	/**
	 * 显示通用提示对话框
	 * 
	 * @param context
	 * @param style
	 *            ：参照type Nt_NomalDialog_Style
	 * @param listener
	 */
	public static void showDialog(final Context context,
			Nt_NomalDialog_Style style, final Nt_NomalDialog_Listener listener) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		try {
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			DisplayMetrics metric = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(metric);
			int width = metric.widthPixels;
			lp.width = (int) ((double) width * 0.7);
			Window window = dialog.getWindow();
			dialog.getWindow().setAttributes(lp);
			// 获取一个LayoutInflater对象
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.nt_nomal_dailog, null);
			window.setContentView(view);
			TextView title = (TextView) view
					.findViewById(R.id.nt_nomal_dialog_title);
			Button button_no = (Button) view
					.findViewById(R.id.nt_nomal_dialog_left_button);
			Button button_ok = (Button) view
					.findViewById(R.id.nt_nomal_dialog_right_button);
			TextView content = (TextView) view
					.findViewById(R.id.nt_dialog_content);
			TextView oneButton = (TextView) window
					.findViewById(R.id.nt_nomal_dialog_one_button);
			final CheckBox checkButton = (CheckBox) view
					.findViewById(R.id.nt_dialog_check_box);
			TextView checkText = (TextView) view
					.findViewById(R.id.nt_dialog_check_txt);

			button_no.setText(style.getTxtCancelButton());
			button_ok.setText(style.getTxtOkButton());
			// The two-button right button and the single button both show the ok text, and further
			// down they share one click handler.
			oneButton.setText(style.getTxtOkButton());
			title.setText(style.getTxtTilte());
			// The content is parsed as HTML, so markup such as <b> formats the text rather than
			// appearing literally.
			content.setText(Html.fromHtml(style.getTxtContent()));
			checkText.setText(style.getTxtCheck());

			checkButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (listener != null) {
								listener.onClickCheck(isChecked);
							}
						}
					});

			// The bits are tested independently. The default two-button style hides only the
			// single button, the one-button bit hides the nt_nomal_dialog_onebtn group and the
			// content divider, and a style with both bits or neither hides all of these or none.
			if (style.isOneButtom()) {
				view.findViewById(R.id.nt_nomal_dialog_onebtn).setVisibility(
						View.GONE);
				view.findViewById(R.id.nt_dialog_content_line).setVisibility(
						View.GONE);
			}
			if (style.isTwoButtom()) {
				view.findViewById(R.id.nt_nomal_dialog_one_button)
						.setVisibility(View.GONE);
			}
			// Without the checkbox bit, the check row is hidden and nt_dialog_insize is made
			// visible in its place.
			if (!style.isShowCheckBtn()) {
				view.findViewById(R.id.nt_dialog_check_content).setVisibility(
						View.GONE);
				view.findViewById(R.id.nt_dialog_insize).setVisibility(
						View.VISIBLE);
			}
			button_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This uses cancel() rather than dismiss() so that the OnCancelListener set
					// below runs and the listener gets onClickCancel.
					dialog.cancel();
				}
			});
			View.OnClickListener okListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClickOk();
					}
					// dismiss() does not run the cancel listener, so a confirm does not also
					// report onClickCancel.
					dialog.dismiss();
				}
			};
			button_ok.setOnClickListener(okListener);
			oneButton.setOnClickListener(okListener);

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (listener != null) {
						listener.onClickCancel();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public interface Nt_NomalDialog_Listener {
		public void onClickOk();

		public void onClickCancel();

		public void onClickCheck(boolean checked);
	}

	/**
	 * Style flags are OR-ed together. For example, new Nt_NomalDialog_Style() starts at 2, and
	 * addStyle(SYTLE_SHOWCHECKBOTTOM) makes it 6, so isTwoButtom and isShowCheckBtn return true
	 * and isOneButtom returns false.
	 */
	public static class Nt_NomalDialog_Style {
		public static final int SYTLE_ONEBUTTOM = 1;// 显示一个按钮
		public static final int SYTLE_TWOTBUTTOM = 1 << 1;// 显示两个按钮（默认）
		public static final int SYTLE_SHOWCHECKBOTTOM = 1 << 2;// 显示复选框
		public static final int SYTLE_DEFAULT = SYTLE_TWOTBUTTOM;
		private String txtTilte = "温馨提示";
		private String txtContent="";
		private String txtOkButton = "确定";
		private String txtCancelButton = "取消";
		private String txtCheck = "记住当前选择";
		private int STYLE;

		public void addStyle(int style) {
			STYLE|=style;
		}
		
		public Nt_NomalDialog_Style() {
			this(SYTLE_DEFAULT);
		}

		public Nt_NomalDialog_Style(int style) {
			STYLE = style;
		}

		public boolean isOneButtom() {
			return mask(STYLE, SYTLE_ONEBUTTOM);
		}

		public boolean isTwoButtom() {
			return mask(STYLE, SYTLE_TWOTBUTTOM);
		}

		public boolean isShowCheckBtn() {
			return mask(STYLE, SYTLE_SHOWCHECKBOTTOM);
		}

		/**
		 * True only when every bit of mask is also set in style.
		 */
		private boolean mask(int style, int mask) {
			return (style & mask) == mask;
		}
        
		
		
		public String getTxtTilte() {
			return txtTilte;
		}

		public void setTxtTilte(String txtTilte) {
			this.txtTilte = txtTilte;
		}

		public String getTxtContent() {
			return txtContent;
		}

		public void setTxtContent(String txtContent) {
			this.txtContent = txtContent;
		}

		public String getTxtOkButton() {
			return txtOkButton;
		}

		public void setTxtOkButton(String txtOkButton) {
			this.txtOkButton = txtOkButton;
		}

		public String getTxtCancelButton() {
			return txtCancelButton;
		}

		public void setTxtCancelButton(String txtCancelButton) {
			this.txtCancelButton = txtCancelButton;
		}

		public String getTxtCheck() {
			return txtCheck;
		}

		public void setTxtCheck(String txtCheck) {
			this.txtCheck = txtCheck;
		}
	}
}
