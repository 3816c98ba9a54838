package com.mireto.mobile.gamehall.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.mireto.mobile.gamehall.homepage.LinePageIndicator;

/**
 * Page indicator drawn as a row of dots; the dot of the current page takes the highlight colour.
 */
public class CirclePageIndicator extends LinePageIndicator {

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemWidth = 6 * density;
		// Equal to the width, so each dot is a circle of diameter itemWidth, e.g. 12 px at density
		// 2.
		itemHeight = itemWidth;
		gap = 6 * density;
	}

	@Override
	protected void drawItem(Canvas canvas, float x, float centerY, Paint paint) {
		// Centred in its slot, with a radius of half the width.
		canvas.drawCircle(x + itemWidth / 2, centerY, itemWidth / 2, paint);
	}
}
