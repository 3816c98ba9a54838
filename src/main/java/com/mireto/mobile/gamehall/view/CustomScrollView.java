/*
 * A ScrollView that leaves horizontal drags to its children. A gesture detector judges each drag
 * as vertical or horizontal, and the view intercepts touches only when the ScrollView itself would
 * and the drag is still judged vertical.
 */
package com.mireto.mobile.gamehall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 只在纵向滑动时拦截触摸事件的ScrollView
 */
public class CustomScrollView extends ScrollView {

    private GestureDetector mGestureDetector = new GestureDetector(new YScrollDetector());

    /**
     * Set to false by the first mostly-horizontal scroll step and reset only on ACTION_UP, so a
     * gesture cannot switch back to vertical partway through.
     */
    private boolean canScroll = true;
    View.OnTouchListener mGestureListener;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            this.canScroll = true;
        }
        // Because of short-circuiting, the detector sees an event only when the parent ScrollView
        // already wants it. A horizontal verdict makes this return false, so the child keeps the
        // touch.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (CustomScrollView.this.canScroll) {
                // Ties count as vertical: distanceX 5 with distanceY 5 keeps canScroll true.
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    CustomScrollView.this.canScroll = true;
                } else {
                    CustomScrollView.this.canScroll = false;
                }
            }
            return CustomScrollView.this.canScroll;
        }
    }
}
