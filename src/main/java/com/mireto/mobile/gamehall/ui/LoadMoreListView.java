/*
 * Extends a list view with a footer that shows a looping spinner while a page loads and a no-more
 * text once paging ends. Coming to rest with the last row visible moves state from DONE to
 * REFRESHING and calls the OnLoadMoreListener. The owner then calls onAddMoreComplete to return to
 * DONE, and setNomore blocks further calls. Scroll events are also forwarded to an optional
 * CustomerScrollListener.
 */
package com.mireto.mobile.gamehall.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.inter.CustomerScrollListener;

public class LoadMoreListView extends NormalListView implements AbsListView.OnScrollListener {
	private OnLoadMoreListener onLoadMoreListener;
	/**
	 * Either DONE (footer hidden, ready to trigger) or REFRESHING (spinner shown, waiting for
	 * onAddMoreComplete).
	 */
	private int state;
	private static final int DONE = 3;
	private static final int REFRESHING = 2;
	private LayoutInflater inflater;
	private LinearLayout footView;
	/**
	 * One past the last visible position, recorded by onScroll and compared in
	 * onScrollStateChanged.
	 */
	private int visibleLastIndex;
	private int Recod = 0;
	private boolean setNoMore = false;
	private ImageView loadingImg;
	private CustomerScrollListener customerScrollListener;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
		footView = (LinearLayout) inflater.inflate(R.layout.gcenter_general_loading, null);
		// Added as non-selectable and with no data, before any adapter is set.
		addFooterView(footView, null, false);
		// The list listens to its own scroll events; calling setOnScrollListener again would
		// replace this and stop the bottom trigger, so outside listeners go through
		// setCustomerScrollListener.
		this.setOnScrollListener(this);
		loadingImg = (ImageView) footView.findViewById(R.id.loadingImg);
		loadingImg.setImageResource(R.drawable.myprogress);
		AnimationDrawable mRocketAnimation = (AnimationDrawable) loadingImg.getDrawable();
		// keep the loading animation looping
		mRocketAnimation.setOneShot(false);
		mRocketAnimation.start();
		state = DONE;
		changeFootViewByState();
	}

	// setCustomerScrollListener
	public void setCustomerScrollListener(CustomerScrollListener customerScrollListener) {
		this.customerScrollListener = customerScrollListener;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (customerScrollListener != null) {
			customerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		this.visibleLastIndex = firstVisibleItem + visibleItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		if (customerScrollListener != null) {
			customerScrollListener.onScrollStateChanged(view, scrollState);
		}
		if (getAdapter() != null) {
			// With a header or footer present, getAdapter counts them, so lastIndex is the total
			// row count; e.g. 1 header, 20 games and the footer give 22, reached with first
			// visible 14 and 8 visible.
			int itemsLastIndex = getAdapter().getCount() - 1;
			int lastIndex = itemsLastIndex + 1;
			// 表示滑动到重这开始加载
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && onLoadMoreListener != null && !setNoMore) {
				// 有状态--->刷新的时候不会有
				if (state == DONE) {
					state = REFRESHING;
					changeFootViewByState();
					onLoadMoreListener.onLoadMore();
				}
			}
		}
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		// Passing null keeps the previous listener and only shows the no-more footer, which stops
		// scroll-triggered loading until setNomore(false).
		if (onLoadMoreListener == null) {
			this.setNomore(true);
		} else {
			this.onLoadMoreListener = onLoadMoreListener;
		}
	}

	public void onAddMoreComplete() {
		state = DONE;
		changeFootViewByState();
	}

	private void changeFootViewByState() {
		if (state == REFRESHING) {
			footView.findViewById(R.id.loadingImg).setVisibility(View.VISIBLE);
			footView.findViewById(R.id.gcenter_greneral_loadingtext).setVisibility(View.GONE);
			footView.setVisibility(View.VISIBLE);
		} else if (state == DONE) {
			footView.setVisibility(View.GONE);
		}
	}

	public void setFooterVis(int vis) {
		footView.setVisibility(vis);
	}

	/**
	 * Shows the spinner without calling the listener, for owners that start a load themselves.
	 */
	public void startRef() {
		state = REFRESHING;
		changeFootViewByState();

	}

	public void setNomore(boolean nomore) {
		this.setNoMore = nomore;
		// The no-more text replaces the spinner and the footer stays visible; clearing it hides
		// the footer and restores the spinner for the next load.
		if (setNoMore) {
			footView.setVisibility(View.VISIBLE);
			footView.findViewById(R.id.gcenter_greneral_loadingtext).setVisibility(View.VISIBLE);
			footView.findViewById(R.id.loadingImg).setVisibility(View.GONE);
		} else {
			footView.setVisibility(View.GONE);
			footView.findViewById(R.id.gcenter_greneral_loadingtext).setVisibility(View.GONE);
			footView.findViewById(R.id.loadingImg).setVisibility(View.VISIBLE);
		}
	}

}
