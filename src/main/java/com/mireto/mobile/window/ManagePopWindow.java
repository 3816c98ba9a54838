/*
 * Builds a full-width popup from the managepopwindow layout that is as tall as its content and
 * focusable, with a transparent background. Clicks on its fff view go to this class.
 */
package com.mireto.mobile.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mireto.mobile.gamehall.commont.R;

public class ManagePopWindow extends PopupWindow implements OnClickListener{

	private   TextView btn_take_photo, btn_pick_photo, btn_cancel;
	private View view;
	Context context;
	public ManagePopWindow(Context mcontext) {
		context = mcontext;
		LayoutInflater inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    view = inflater.inflate(R.layout.managepopwindow,null);
		setContentView(view);
		btn_cancel = (TextView) view.findViewById(R.id.fff);
		btn_cancel.setOnClickListener(this);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// The int sets no alpha byte, so this ColorDrawable is fully transparent; it still gives
		// the popup a non-null background.
		ColorDrawable background = new ColorDrawable(0xffffff);
		this.setBackgroundDrawable(background);
	}

	@Override
	public void onClick(View v) {
	}

}
