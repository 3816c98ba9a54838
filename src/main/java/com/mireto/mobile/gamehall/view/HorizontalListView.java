package com.mireto.mobile.gamehall.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * A row of all the adapter's views laid side by side, scrolled sideways by dragging or flinging;
 * a tap on a view reports it through the OnItemClickListener. Made for the few screenshots of a
 * detail page, so every item view is built at once and none is recycled.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter mAdapter;
	private ScrollView mScrollView;
	private ViewPager mViewPager;
	private final Scroller mScroller;
	private final GestureDetector mGesture;
	private int mMaxScrollX;

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling at once.
				mScroller.forceFinished(true);
				// Returning true lets the detector see the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// A sideways drag keeps the enclosing scroll view from taking the gesture.
				if (mScrollView != null && Math.abs(distanceX) > Math.abs(distanceY)) {
					mScrollView.requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is the old point minus the new, so a drag to the left scrolls right;
				// scrollTo clamps it.
				scrollTo(getScrollX() + (int) distanceX, 0);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Velocity is negated because the content moves against the finger; the fling
				// stays within 0..mMaxScrollX.
				mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
				invalidate();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Touch x plus the scroll offset gives x in the children's layout coordinates.
				int x = (int) e.getX() + getScrollX();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (x >= child.getLeft() && x < child.getRight()) {
						// Child index equals adapter position, as setAdapter adds one view per
						// item in order.
						performItemClick(child, i, mAdapter.getItemId(i));
						break;
					}
				}
				return true;
			}
		});
	}

	public void setScrollView(ScrollView scrollView) {
		mScrollView = scrollView;
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		// All old views are dropped; nothing is recycled.
		removeAllViewsInLayout();
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			// Added in layout, so no layout is requested per child; one requestLayout follows.
			addViewInLayout(child, -1, params != null ? params : generateDefaultLayoutParams(), true);
		}
		// A new adapter starts at the left edge.
		scrollTo(0, 0);
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Items get the row's height when it is fixed; otherwise the row is as tall as its tallest item.
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), heightMode);
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width unbounded, so each item takes its own width and the row may be far wider than
			// the view.
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
					child.getLayoutParams().width), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		// E.g. 900 px of content in a 400 px view allows 500; narrower content allows 0.
		mMaxScrollX = Math.max(0, left + getPaddingRight() - getWidth());
		// Clamps the offset again after the content or view width changed.
		scrollTo(getScrollX(), 0);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Every scroll, flings included, stays within 0..mMaxScrollX.
		super.scrollTo(Math.max(0, Math.min(x, mMaxScrollX)), y);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			// Keeps redrawing until the fling ends.
			postInvalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The row keeps every sideways swipe from an enclosing pager, as SlowSpeedGallery does.
		if (mViewPager != null) {
			mViewPager.requestDisallowInterceptTouchEvent(true);
		}
		boolean handled = super.dispatchTouchEvent(ev);
		// The view's own dispatch runs first; the gesture result only adds to it.
		return mGesture.onTouchEvent(ev) || handled;
	}
}
