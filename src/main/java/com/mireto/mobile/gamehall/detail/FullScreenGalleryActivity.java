package com.mireto.mobile.gamehall.detail;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.mireto.mobile.gamehall.adapter.PreviewAdapter;

/**
 * The game's screenshots full screen, one at a time, opened on the tapped one. Extras: "previews"
 * (the image URLs) and "position".
 */
public class FullScreenGalleryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, so the gallery is built in code and set last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		PreviewAdapter adapter = new PreviewAdapter(this, true);
		adapter.updateDate(getIntent().getStringArrayListExtra("previews"));
		SlowSpeedGallery gallery = new SlowSpeedGallery(this);
		gallery.setBackgroundColor(Color.BLACK);
		gallery.setAdapter(adapter);
		// Without a position extra the first screenshot shows; set after the adapter so the index
		// exists.
		gallery.setSelection(getIntent().getIntExtra("position", 0));
		setContentView(gallery);
	}

}
