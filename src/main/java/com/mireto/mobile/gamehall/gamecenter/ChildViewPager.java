package com.mireto.mobile.gamehall.gamecenter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that reports a tap (a touch that moved less than the touch slop) with the current
 * page and the touch point in the pager's own coordinates.
 */
public class ChildViewPager extends ViewPager {

	public interface OnSimpleClickListener {
		void setOnSimpleClickListener(int pagerPosition, float x, float y);
	}

	private OnSimpleClickListener onSimpleClickListener;
	private final int touchSlop;
	private float downX;
	private float downY;

	public ChildViewPager(Context context) {
		this(context, null);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Scaled for the screen density; movement under this on both axes counts as a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setOnSimpleClickListener(OnSimpleClickListener listener) {
		onSimpleClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Watched here rather than in onTouchEvent so taps on clickable pages are seen as well.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Measured from the DOWN point, and the tap reports the DOWN position, not the UP one.
			if (onSimpleClickListener != null && Math.abs(ev.getX() - downX) < touchSlop
					&& Math.abs(ev.getY() - downY) < touchSlop) {
				onSimpleClickListener.setOnSimpleClickListener(getCurrentItem(), downX, downY);
			}
			break;
		default:
			break;
		}
		// The event always goes on to the pager, so taps still reach the page and swipes still
		// change pages.
		return super.dispatchTouchEvent(ev);
	}
}
