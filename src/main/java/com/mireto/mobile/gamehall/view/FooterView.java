/*
 * Load-more footer for a FixedListView. The constructor inflates the footer row, builds an
 * endlessly spinning icon animation, adds the footer as non-selectable and installs the list's
 * scroll listener. When scrolling settles with the last position visible, no request in flight and
 * more pages left, it shows the loading row and calls OnFooterCallBack.requestData. The caller
 * then ends that request with hiddenView, loadFailHideView, restoreState or lastPageRemoveView. It
 * also refreshes the adapter after a fling stops on a new first item.
 */
package com.mireto.mobile.gamehall.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mireto.mobile.gamehall.commont.R;

/**
 * @文件名 FooterView.java
 * @类 简述 listview
 * @功能描述 底部显示更多 完成监听滚动和滚动后数据刷新
 */
public class FooterView {
	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 1000; // 旋转动画的时间
	public FixedListView mListView; // listview
	public View lin_more; // 布局中的View 包含imageView以及文字
	public TextView textView;	//文本View 显示文字
	public ImageView imageView; // 加载中旋转的图片
	public  View footerView; // listview中 frameLayout 包含lin_more
	private BaseAdapter mAdapter;	
	public OnFooterCallBack onFooterCallBack;	// 结果回调
	
	
	public boolean isCallBack = false; // 正在执行请求回调的标记
	public boolean isHaveFooterView = false;
	public boolean isLastPage = false; // 是否是最后一页

	public FooterView(FixedListView listView, BaseAdapter adapter, Context context) {
		mListView = listView;
		isLastPage = false;
		mAdapter = adapter;
		footerView = LayoutInflater.from(context).inflate(R.layout.more_item, null);
		lin_more = footerView.findViewById(R.id.lin_more);
		textView=(TextView) footerView.findViewById(R.id.textView);
		imageView = (ImageView) footerView.findViewById(R.id.imageView);
		LinearInterpolator interpolator = new LinearInterpolator(); // 线性插补器
		// Two full turns per one-second cycle, restarted forever until clearAnimation stops it.
		mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5F,
				Animation.RELATIVE_TO_SELF, 0.5F); // 旋转动画
		mRotateAnimation.setInterpolator(interpolator); // 设置时间插值器
		mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION); // 动画时间
		mRotateAnimation.setRepeatCount(Animation.INFINITE); //动画重复的次数 -1：不停的播放
		mRotateAnimation.setRepeatMode(Animation.RESTART); // 动画的方式 Animation.RESTART 重新从头开始播放
		lin_more.setVisibility(View.GONE); // 隐藏“更多”
		// Added with isSelectable false. The footer counts in getCount, so the load check below
		// fires when the footer comes into view.
		mListView.addFooterView(footerView, null, false);

		// setOnScrollListener replaces any scroll listener already on the list, so only this one
		// receives callbacks.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				visibleItem = firstVisibleItem;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mListView.setScrollState(scrollState); // 该方法检测listview是否在滑动
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
						&& (lastScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
						&& (visibleItem != lastVisibleItem)) {
					mAdapter.notifyDataSetChanged(); // listview滑动完成之后在刷新一次
				}
				lastVisibleItem = visibleItem; // visibleItem 第一个Item的下标
				lastScrollState = scrollState;
				// Example: 20 rows plus the footer give a count of 21, so loading starts when
				// position 20 is the last visible one.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if ((!isLastPage) && (!isCallBack)) {
						isCallBack = true;
						lin_more.setVisibility(View.VISIBLE);
						// Disabled while loading; only restoreState enables it again.
						lin_more.setEnabled(false);
						imageView.startAnimation(mRotateAnimation); // 开始动画
						textView.setText("正在加载中");
						if (onFooterCallBack != null) {
							onFooterCallBack.requestData();
						}
						// The busy flag stays set until the request ends: hiddenView, loadFailHideView
						// or restoreState clears it.
					}
				}
			}
		});
	}

	/**
	 * 隐藏View
	 */
	public void hiddenView() {
		imageView.clearAnimation();
		lin_more.setVisibility(View.GONE);
		isCallBack = false;
	}

	/**
	 * listview移除FooterView,并标记已到达最后一页
	 */
	public void lastPageRemoveView() {
		lin_more.setVisibility(View.GONE);
		mListView.removeFooterView(footerView);
		// isLastPage blocks any further request until restoreState clears it.
		isLastPage = true;
	}

	/**
	 * @用途 加载失败的时候隐藏View,方便用户从底部往上滑时加载更多数据。
	 */
	public void loadFailHideView() {
		imageView.clearAnimation();
		lin_more.setVisibility(View.GONE);
		isCallBack = false;
	}

	/**
	 * 恢复状态(复位)
	 */
	public void restoreState() {
		imageView.clearAnimation();
		// INVISIBLE, unlike the GONE used elsewhere, keeps the footer row's space in the list.
		lin_more.setVisibility(View.INVISIBLE);
		lin_more.setEnabled(true);
		isLastPage = false;
		isCallBack = false;
	}
	/**
	 * @用途 	到达底部，加载时通过回调接口去请求数据
	 */
	public void setScrollStateToFooterCallBack(OnFooterCallBack callBack) {
		onFooterCallBack = callBack;
	}

	/**
	 * 到达底部时的回调
	 */
	public interface OnFooterCallBack {
		/**
		 * 执行具体请求操作
		 */
		public abstract void requestData();
	}

	/**
	 * Fields read by the scroll listener to detect a fling that ended on a different first item.
	 */
	private int lastScrollState;
	private int lastVisibleItem;
	private final Animation mRotateAnimation;
	private int visibleItem;
}
