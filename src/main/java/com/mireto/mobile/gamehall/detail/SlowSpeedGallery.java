/*
 * Gallery that moves one item per fling and keeps an enclosing ViewPager from taking its touches.
 * onFling turns a horizontal swipe of more than 20 pixels into a single D-pad key step and ignores
 * velocity. Each touch override sets the pager's disallow-intercept flag again before normal
 * handling.
 */
package com.mireto.mobile.gamehall.detail;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SlowSpeedGallery extends Gallery {

	private ViewPager mvViewPager;
	
	public SlowSpeedGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SlowSpeedGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SlowSpeedGallery(Context context) {
		super(context);
	}

	
	public void setViewPager(ViewPager viewPager) {
		mvViewPager = viewPager;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (e1 == null || e2 == null) {
			return false;
		}
		try {
			// Example: a finger moving from x=100 to x=150 gives +50 and a left step; a 15-pixel
			// move returns false.
			if (e2.getX() - e1.getX() > 20) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
				return true;
			} else if (e2.getX() - e1.getX() < -20) {
				onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ViewGroup clears this flag at each new gesture, so it is set on every event; without it
		// the pager could intercept horizontal drags and switch pages.
		if (mvViewPager != null){
			mvViewPager.requestDisallowInterceptTouchEvent(true);
		}
		 return super.dispatchTouchEvent(ev);		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mvViewPager != null){
			mvViewPager.requestDisallowInterceptTouchEvent(true);
		}
		 return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mvViewPager != null){
			mvViewPager.requestDisallowInterceptTouchEvent(true);
		}
		 return super.onTouchEvent(event);
	}

}
