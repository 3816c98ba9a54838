package com.mireto.mobile.gamehall.detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for game screenshots that shows every bitmap upright in portrait: a landscape bitmap
 * (wider than tall) is turned 90 degrees clockwise before it is shown.
 */
public class FocePortraitImageView extends ImageView {

	public FocePortraitImageView(Context context) {
		super(context);
	}

	public FocePortraitImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A square or portrait bitmap passes through unchanged; null goes straight to the
		// superclass.
		if (bm != null && bm.getWidth() > bm.getHeight()) {
			Matrix matrix = new Matrix();
			matrix.postRotate(90);
			// New rotated bitmap with width and height swapped, e.g. 800x480 becomes 480x800.
			bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		}
		super.setImageBitmap(bm);
	}
}
