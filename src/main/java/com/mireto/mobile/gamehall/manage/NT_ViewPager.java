/*
 * Gates the pager's touch handling on one flag. While it is false, interception and touch handling
 * both return false, so swipes go to the children or are dropped.
 */
package com.mireto.mobile.gamehall.manage;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; setCurrentItem still changes pages while it is off.
 */
public class NT_ViewPager extends ViewPager {
	/**
	 * Starts true, so the pager acts as a normal ViewPager until setPagingEnabled(false) is
	 * called.
	 */
	private boolean pagingEnabled = true;

	public NT_ViewPager(Context context) {
		super(context);
	}

	public NT_ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so while paging is disabled the superclass never sees the event.
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onTouchEvent(ev);
	}
}
