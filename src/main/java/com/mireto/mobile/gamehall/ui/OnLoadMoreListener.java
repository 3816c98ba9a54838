/*
 * Callback for asking for the next page of a list; the paging screens route it through their
 * in-flight guard.
 */
package com.mireto.mobile.gamehall.ui;

public interface OnLoadMoreListener {
	public void onLoadMore();
}
