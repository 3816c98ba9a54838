package com.mireto.mobile.gamehall.view;

import android.content.Context;
import android.util.AttributeSet;

import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.ui.OnLoadMoreListener;

/**
 * A LoadMoreListView whose listener also hears pull-to-refresh requests.
 */
public class XListView extends LoadMoreListView {

	/**
	 * onLoadMore is the LoadMoreListView callback, so a listener can be handed to
	 * setOnLoadMoreListener.
	 */
	public interface IXListViewListener extends OnLoadMoreListener {
		/**
		 * Pull-to-refresh request.
		 */
		void onRefresh();

		/**
		 * Same method as OnLoadMoreListener's; declaring it again adds no second callback.
		 */
		void onLoadMore();
	}

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
