package org.elrivex.mini.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Offers to share a text and its link through the system's share chooser.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

	private String shareText;
	private String title;

	/**
	 * @param img the icon's URL (not shown)
	 * @param text the text to share
	 * @param url the page the text links to; blank for an HTML5 game
	 * @param unused blank at every caller
	 * @param title the chooser's title and the share subject, or blank
	 * @param downloadUrl the link used when url is blank (an HTML5 game's address), or blank
	 */
	public ShareDialog(Context context, String img, String text, String url, String unused,
			String title, String downloadUrl) {
		super(context);
		// title must not be null. Trimming makes a whitespace-only title count as blank.
		this.title = title.trim();
		// A non-blank url wins. Otherwise downloadUrl is used, so an HTML5 game still shares its
		// address. downloadUrl is read only when url is blank.
		String link = !TextUtils.isEmpty(url.trim()) ? url.trim() : downloadUrl.trim();
		shareText = TextUtils.isEmpty(link) ? text : text + " " + link;
		// A blank title falls back to the same default as the chooser's title in onClick.
		setTitle(TextUtils.isEmpty(this.title) ? "分享" : this.title);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(24, 24, 24, 24);
		TextView textView = new TextView(context);
		textView.setText(shareText);
		Button button = new Button(context);
		button.setText("分享");
		button.setOnClickListener(this);
		layout.addView(textView);
		layout.addView(button);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		// The subject is added only for a real title, while the chooser still gets the default.
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		getContext().startActivity(Intent.createChooser(intent, TextUtils.isEmpty(title) ? "分享" : title));
		// Closes once the chooser is started. Each tap starts one chooser.
		dismiss();
	}
}
