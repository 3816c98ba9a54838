/*
 * Scales each bitmap set on it to a fixed height while keeping its aspect ratio, and can widen it
 * to the full screen width. setHeight and isInScreen must be called before setImageBitmap to take
 * effect.
 */
package com.mireto.mobile.gamehall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 固定高度的图片
 * 
 */
public class FixedHeightImageView extends ImageView {

	private boolean mIsInScreen = false;
	private int mHeight;
	private int mScreenW;
	private float mDensity;

	public FixedHeightImageView(Context context) {
		super(context);
	}

	public FixedHeightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedHeightImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// A null bitmap clears the image, with nothing to scale.
		if (bm == null) {
			super.setImageBitmap(bm);
			return;
		}
		try {
			// The width keeps the aspect ratio using integer math: a 400x100 bitmap with mHeight
			// 200 becomes 800x200, and mHeight 0 keeps the original size.
			bm = Bitmap.createScaledBitmap(bm,
					mHeight == 0 ? bm.getWidth() : (bm.getWidth() * mHeight)
							/ bm.getHeight(), mHeight == 0 ? bm.getHeight()
							: mHeight, false);
			if (mIsInScreen && mScreenW > 10) {
				// Compares the width against the screen width in dp. With mScreenW 1080 and
				// density 3 the limit is 360, so the 800-wide bitmap is rescaled to 1080x270.
				if (bm.getWidth() >= (mScreenW / mDensity)) {
					bm = Bitmap.createScaledBitmap(bm, mScreenW,
							(int) ((mScreenW * bm.getHeight()) / (float) (bm
									.getWidth())), false);
				}
			}
		} catch (OutOfMemoryError e) {
			// On out-of-memory, bm keeps whatever was last assigned, either the original or the
			// first scaled copy, and that bitmap is still shown.
			e.printStackTrace();
		}
		super.setImageBitmap(bm);
	}

	public void setHeight(int px) {
		mHeight = px;
	}

	public void isInScreen(boolean b, int screenW, float density) {
		mIsInScreen = b;
		mScreenW = screenW;
		mDensity = density;
	}

}
