package com.mireto.mobile.gamehall.homepage;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of short lines, one per page of the bound ViewPager, centred in the view; the line of the
 * current page is drawn in the highlight colour. It becomes the pager's page listener and passes
 * every page event on to the listener set on it; a change of the pager's data re-measures it.
 */
public class LinePageIndicator extends View implements PageIndicator {
	protected final Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final float density;
	protected float itemWidth;
	protected float itemHeight;
	protected float gap;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;

	public LinePageIndicator(Context context) {
		this(context, null);
	}

	public LinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// Sizes in dp scaled to pixels, e.g. density 2 gives 24x6 px lines with 8 px gaps.
		itemWidth = 12 * density;
		itemHeight = 3 * density;
		gap = 4 * density;
		paintNormal.setColor(0xffcccccc);
		paintSelected.setColor(0xffff6c00);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// Replaces any listener on the pager; others should listen through setOnPageChangeListener
		// here.
		mViewPager.setOnPageChangeListener(this);
		// The pager's adapter must already be set when this is called.
		mViewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		});
		// Read from the pager so the mark matches a page chosen before binding.
		mCurrentPage = view.getCurrentItem();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// Moves the pager as well as the mark.
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// The page count sets the width, so a new count needs a new measure.
		requestLayout();
		invalidate();
	}

	@Override
	public void setCurrentItem(int item) {
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// E.g. 5 pages at density 2: 5 * 24 + 4 * 8 = 152 px plus padding; no pages gives padding
		// only.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * itemWidth + Math.max(0, count - 1) * gap);
		int height = (int) (getPaddingTop() + getPaddingBottom() + itemHeight);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		// Page i sits at left + i * (itemWidth + gap), the whole row centred horizontally.
		float left = (getWidth() - count * itemWidth - Math.max(0, count - 1) * gap) / 2;
		float centerY = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			// A current page outside 0..count-1 highlights no mark.
			drawItem(canvas, left + i * (itemWidth + gap), centerY, i == mCurrentPage ? paintSelected : paintNormal);
		}
	}

	/**
	 * Draws one page mark whose left edge is x and vertical centre is centerY.
	 */
	protected void drawItem(Canvas canvas, float x, float centerY, Paint paint) {
		canvas.drawRect(x, centerY - itemHeight / 2, x + itemWidth, centerY + itemHeight / 2, paint);
	}

	private int getCount() {
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			// No pager or adapter yet: nothing is drawn and only padding is measured.
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}
}
