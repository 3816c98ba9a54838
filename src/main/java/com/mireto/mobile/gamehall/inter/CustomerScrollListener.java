/*
 * Scroll callbacks with the same two signatures as AbsListView.OnScrollListener, for passing list
 * scroll events.
 */
package com.mireto.mobile.gamehall.inter;

import android.widget.AbsListView;

public interface CustomerScrollListener {

	public void onScroll( AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount);

	public void onScrollStateChanged(AbsListView view, int scrollState);
}
