/*
 * Shows the gift list of one category, picked by tag 1, 2 or 3, in a LoadMoreListView. The
 * constructor puts tag in the arguments, and onCreateView reads it back before loading. initData
 * fetches the whole list in one request: a good reply goes to setData, which builds the adapter. A
 * failed or empty reply goes through handler, which shows the failure or empty view instead of the
 * list. Tapping the failure view retries, and the refresh, load-more and scroll callbacks do
 * nothing.
 */
package com.mireto.mobile.gamehall.gift;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mireto.mobile.gamehall.bean.GiftBean;
import com.mireto.mobile.gamehall.bean.GiftInfoBean;
import com.mireto.mobile.gamehall.bean.ResultBean;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.network.Nt_HttpUtils;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.TextUtil;
import com.mireto.mobile.gamehall.view.XListView;

import java.util.ArrayList;

public class GiftFragment extends Fragment implements XListView.IXListViewListener,
		AbsListView.OnScrollListener, View.OnClickListener {
	private LoadMoreListView xListView;
	private Context ctx;

	private GiftInfoBean giftInfoBean;
	private ResultBean resultBean;
	public ArrayList<GiftBean> giftBeans;

	private GameListAdapter giftAdpater;

	private View mLoadingView;
	private View mLoadingFail;
	private View mLoadingNo;

	private TextView emptyTxt;

	/**
	 * Gates only beginLoadData; onCreateView loads whatever its value.
	 */
	private boolean isCurrent = true;

	/**
	 * With a value other than 1, 2 or 3, initData sends no request while online, so no result view
	 * is ever chosen.
	 */
	private int tag = 1;

	public GiftFragment(int tag) {
		super();
		this.tag = tag;
		// Kept in the arguments, which the system hands back to the fragment it recreates.
		Bundle args = new Bundle();
		args.putInt("tag", tag);
		setArguments(args);
	}

	/**
	 * Leaves tag at 1 unless the arguments carry one.
	 */
	public GiftFragment() {
		super();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows on return so any change to the shared gift data made elsewhere shows.
		if (giftAdpater != null) {
			giftAdpater.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public void setCurrent(boolean isCurrent) {
		this.isCurrent = isCurrent;
	}

	public void beginLoadData() {
		if (isCurrent) {
			initData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.game_gift_list, container, false);
		// ctx must be set before initView and initData, which both use it for the online check.
		ctx = getActivity();
		if (getArguments() != null)
			tag = getArguments().getInt("tag", tag);
		initView(view);
		initData();
		return view;
	}

	public void initView(View view) {
		xListView = (LoadMoreListView) view
				.findViewById(R.id.nt_loading_more_list);

		mLoadingView = view.findViewById(R.id.nt_listloading_content);
		mLoadingFail = view.findViewById(R.id.nt_listloading_fail);
		mLoadingNo = view.findViewById(R.id.nt_list_empty);
		emptyTxt = (TextView) view.findViewById(R.id.nt_empty_txt);
		emptyTxt.setText("暂无数据.");
		view.findViewById(R.id.nt_peple_download).setVisibility(View.GONE);
		mLoadingFail.setOnClickListener(this);

		if (ctx != null) {
			if (!AndroidUtils.isOnline(ctx)) {
				xListView.setVisibility(View.GONE);
			} else {
				xListView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Shows only the failure view, which is also the retry button.
	 */
	private void onLoadFaild() {
		mLoadingFail.setVisibility(View.VISIBLE);
		xListView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mLoadingNo.setVisibility(View.GONE);
	}

	/**
	 * Shows only the empty view, with the "暂无数据." text set in initView.
	 */
	private void notdata() {
		mLoadingFail.setVisibility(View.GONE);
		xListView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.GONE);
		mLoadingNo.setVisibility(View.VISIBLE);
	}

	public void initData() {
		// When offline the failure view is shown at once with no request.
		if (!AndroidUtils.isOnline(ctx)) {
			onLoadFaild();
		} else {
			if (tag == 1) {
				Nt_HttpUtils.get(
						"http://api.gamehall.example/gift/list/1/0.html",
						null, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									String responseBody) {
								resultBean = JSON.parseObject(responseBody,
										ResultBean.class);
								// A reply that fails to parse or reports failure goes to handler
								// as message 1 to show the failure view.
								if (resultBean == null) {
									handler.sendEmptyMessage(1);
								} else {
									if (!resultBean.isSucess()) {
										handler.sendEmptyMessage(1);
									} else {
										// Empty data leaves giftBeans as it was, null on the first
										// load, and setData then shows the empty view.
										if (!TextUtil.isEmpty(resultBean
												.getData())) {
											giftInfoBean = JSON.parseObject(
													resultBean.getData(),
													GiftInfoBean.class);
											giftBeans = giftInfoBean.getInfo();
										}
										setData();
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								handler.sendEmptyMessage(1);
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {
							}
						});

			} else if (tag == 2) {
				// Same handling as tag 1 against the second category's list.
				Nt_HttpUtils.get(
						"http://api.gamehall.example/gift/list/2/0.html",
						null, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									String responseBody) {
								resultBean = JSON.parseObject(responseBody,
										ResultBean.class);
								if (resultBean == null) {
									handler.sendEmptyMessage(1);
								} else {
									if (!resultBean.isSucess()) {
										handler.sendEmptyMessage(1);
									} else {
										if (!TextUtil.isEmpty(resultBean
												.getData())) {
											giftInfoBean = JSON.parseObject(
													resultBean.getData(),
													GiftInfoBean.class);
											giftBeans = giftInfoBean.getInfo();
										}
										setData();
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								handler.sendEmptyMessage(1);
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {

							}
						});
			} else if (tag == 3) {
				// Same handling as tag 1 against the third category's list.
				Nt_HttpUtils.get(
						"http://api.gamehall.example/gift/list/3/0.html",
						null, new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									String responseBody) {
								resultBean = JSON.parseObject(responseBody,
										ResultBean.class);
								if (resultBean == null) {
									handler.sendEmptyMessage(1);
								} else {
									if (!resultBean.isSucess()) {
										handler.sendEmptyMessage(1);
									} else {
										if (!TextUtil.isEmpty(resultBean
												.getData())) {
											giftInfoBean = JSON.parseObject(
													resultBean.getData(),
													GiftInfoBean.class);
											giftBeans = giftInfoBean.getInfo();
										}
										setData();
									}
								}
							}

							@Override
							public void onFailure(Throwable error,
									String content) {
								handler.sendEmptyMessage(1);
							}

							@Override
							public void onStart() {
							}

							@Override
							public void onFinish() {

							}
						});
			}
		}
	}

	/**
	 * A non-empty list gets a new adapter and the list view; an empty or null list sends message 2
	 * for the empty view.
	 */
	public void setData() {
		if (giftBeans != null && giftBeans.size() > 0) {
			giftAdpater = new GameListAdapter(ctx, giftBeans);
			xListView.setAdapter(giftAdpater);
			xListView.onAddMoreComplete();
			// Called with true after every load, matching the empty onLoadMore.
			xListView.setNomore(true);
			xListView.setVisibility(View.VISIBLE);
			mLoadingFail.setVisibility(View.GONE);
			mLoadingView.setVisibility(View.GONE);
		} else {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onClick(View v) {
		// Only the failure view is registered with this listener, so a tap there reloads the data.
		if (mLoadingFail == v) {
			initData();
		}
	}

	/**
	 * Message 1 shows the failure view and message 2 the empty view; other values are ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				onLoadFaild();
				break;
			case 2:
				notdata();
				break;
			}
		}
	};
}
