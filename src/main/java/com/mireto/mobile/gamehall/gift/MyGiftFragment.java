/*
 * Shows the user's game gifts, loaded either from the server or from JSON cached in preferences
 * under giftData. onCreateView wires the views, chooses the first visible panel by connectivity
 * and requests the gift count. onResume reads isFirstMyGift to pick the server or the cache. A
 * non-empty result goes to setData, which builds GiftListAdapter, shows the list and re-caches the
 * JSON. Network callbacks post what codes to handler. The adapter gets this fragment as a
 * FreshView so it can call fresh, which re-saves the list.
 */
package com.mireto.mobile.gamehall.gift;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.GiftBean;
import com.mireto.mobile.gamehall.bean.ResultBean;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.network.Nt_HttpUtils;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.SharedPreferencesUtil;
import com.mireto.mobile.gamehall.utils.TextUtil;

import java.util.ArrayList;

/**
 * 我的游戏礼包
 * 
 */
public class MyGiftFragment extends Fragment implements CommonInterface.FreshView, View.OnClickListener {
	private ListView xListView; // 控件
	private View noDataView, loadingView, loadFailView;
	/**
	 * Shared by the server load, the cache load, setData and fresh; it can be null until one of
	 * the loads assigns it.
	 */
	public ArrayList<GiftBean> gameBeans; // 装载礼包信息
	private GiftListAdapter giftAdpater; // 适配器
	private Context ctx;
	private View getBtn;// 领取新礼包按钮
	private TextView totalNum;// 总礼包数量
	/**
	 * Handed to each GiftListAdapter so the adapter can call fresh after it changes gameBeans.
	 */
	private CommonInterface.FreshView callBack;
	private ResultBean resultBean; // 礼包列表结果
	private ResultBean giftNumResultBean;// 礼包数量结果
	private SharedPreferencesUtil sharedUtil; // 首选项
	/**
	 * Overwritten from preferences on every onResume and on every retry tap, so its initial true
	 * only matters before the first resume.
	 */
	boolean isFirstShow = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_gift_list, container, false);
		ctx = getActivity();
		callBack = this;
		sharedUtil = new SharedPreferencesUtil(getActivity());
		initView(view);
		// onResume calls initGiftNum again, so the count is requested twice when the fragment
		// first appears.
		initGiftNum();
		return view;
	}

	/**
	 * 初始化本地数据
	 */
	public void initLocalData() {
		// 读取礼包数据
		String str = sharedUtil.readStr("giftData", "");
		// The parsed cache replaces gameBeans, and setData then picks the list or the no-data view
		// from its size.
		if (str != null) {
			gameBeans = (ArrayList<GiftBean>) FastJsonHelper.getListObject(str, GiftBean.class);
		} else {
			gameBeans = new ArrayList<GiftBean>();
		}
		setData();
	}

	/**
	 * 获取礼包的数量
	 **/
	public void initGiftNum() {
		// A detached fragment has no activity, so no request is sent.
		if (getActivity() != null) {
			Nt_HttpUtils.get("http://api.gamehall.example/gift/index.php?m=gift&a=getnum", null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						// A body that fails to parse is treated like a null result and clears the
						// count through what 3.
						giftNumResultBean = JSON.parseObject(content, ResultBean.class);
					} catch (Exception e) {
						giftNumResultBean = null;
					}
					if (giftNumResultBean == null) {
						handler.sendEmptyMessage(3);
					} else if (!giftNumResultBean.isSucess()) {
						handler.sendEmptyMessage(3);
					} else {
						// An empty data field sends nothing, so the count text keeps whatever it
						// showed before.
						if (!TextUtil.isEmpty(giftNumResultBean.getData())) {
							handler.sendEmptyMessage(4);
						}
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					handler.sendEmptyMessage(3);
				}
			});
		}
	}

	/**
	 * 初始化控件
	 * 
	 **/
	public void initView(View view) {
		xListView = (ListView) view.findViewById(R.id.listView);
		noDataView = view.findViewById(R.id.noDataView);
		getBtn = view.findViewById(R.id.getBtn);
		totalNum = (TextView) view.findViewById(R.id.totalNum);
		loadingView = view.findViewById(R.id.nt_listloading_content);
		loadFailView = view.findViewById(R.id.nt_listloading_fail);
		// Tapping the failure view retries the load through onClick.
		loadFailView.setOnClickListener(this);
		// 进入礼包页面
		getBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, GiftActivity.class);
				AndroidUtils.startActivity(((Activity) ctx), intent);
			}
		});
		// Offline shows the no-data view at once; online shows the loading view until a load
		// callback or setData switches panels.
		if (!AndroidUtils.isOnline(ctx)) {// 无网络
			noDataView.setVisibility(View.VISIBLE);
			xListView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			loadFailView.setVisibility(View.GONE);
		} else {// 有网络
			noDataView.setVisibility(View.GONE);
			xListView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadFailView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化服务器数据
	 */
	public void initServerData() {
		// Offline, the cache is used even when isFirstMyGift asks for the server.
		if (!AndroidUtils.isOnline(ctx)) {
			initLocalData();
		} else {
			// The device IMEI is appended as the dev parameter to pick this device's gifts.
			String url = "https://api.gamehall.example/gift/index.php?m=gift&a=MyList" + "&dev=" + AndroidUtils.getIMEI(getActivity());
			Nt_HttpUtils.get(url, null, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					try {
						resultBean = JSON.parseObject(content, ResultBean.class);
					} catch (Exception e) {
						resultBean = null;
					}
					if (resultBean == null) {
						// A missing or unsuccessful result shows the no-data view, not the failure
						// view.
						handler.sendEmptyMessage(1);
					} else if (!resultBean.isSucess()) {
						handler.sendEmptyMessage(1);
					} else {
						// With empty data, gameBeans keeps its earlier value, so setData may show
						// the previously loaded list.
						if (!TextUtil.isEmpty(resultBean.getData())) {
							gameBeans = (ArrayList<GiftBean>) JSON.parseArray(resultBean.getData(), GiftBean.class);
						}
						// 有礼包时下次使用本地数据
						if (gameBeans != null && gameBeans.size() > 0) {
							sharedUtil.saveBool("isFirstMyGift", false);
						} else {
							sharedUtil.saveBool("isFirstMyGift", true);
						}
						setData();
					}
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Only a transport failure reaches the failure view, whose tap retries the
					// load.
					noDataView.setVisibility(View.GONE);
					xListView.setVisibility(View.GONE);
					loadingView.setVisibility(View.GONE);
					loadFailView.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * The what codes are 1 for the no-data view, 2 for the list, 3 to clear the gift count and 4
	 * to show the count from giftNumResultBean. UI changes requested from network callbacks go through
	 * here.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				noDataView.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				loadFailView.setVisibility(View.GONE);
				break;
			case 2:
				noDataView.setVisibility(View.GONE);
				xListView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				loadFailView.setVisibility(View.GONE);
				break;
			case 3:
				totalNum.setText("");
				break;
			case 4:
				if (giftNumResultBean != null) 
					totalNum.setText("有"+giftNumResultBean.getTotalNum()+"个礼包等着你抢!");
				break;
			}
		}
	};

	/**
	 * 设置适配器
	 */
	public void setData() {
		// 如果游戏礼包集合不为零，给列表设置数据源
		if (gameBeans != null && gameBeans.size() > 0) {
			// Each call builds a new adapter around the current gameBeans and attaches it to the
			// list.
			giftAdpater = new GiftListAdapter(ctx, gameBeans, callBack);
			xListView.setAdapter(giftAdpater);
			handler.sendEmptyMessage(2);
			// The cache is rewritten only when there are gifts, so an empty server result leaves
			// the old giftData in place.
			String str = FastJsonHelper.createJsonString(gameBeans);
			sharedUtil.saveStr("giftData", str);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page timing for this page name, paired with actionPageEnd in onPause.
		PageActionStatistics.getInstance().actionPageStart("我的礼包");
		// A first visit (no isFirstMyGift saved yet) reads true, so the server is queried; it stays
		// queried while isFirstMyGift reads true.
		isFirstShow = sharedUtil.readBool("isFirstMyGift", true);
		initGiftNum();//礼包总数
		// 第一次访问网络、非第一次访问使用本地数据
		if (isFirstShow) {
			initServerData();
		} else {
			initLocalData();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		PageActionStatistics.getInstance().actionPageEnd("我的礼包");
	}

	/**
	 * 当前页数据为空或不显示
	 */
	public void showNodata() {
		// Leaves the loading and failure views as they were.
		noDataView.setVisibility(View.VISIBLE);
		xListView.setVisibility(View.GONE);
	}

	/**
	 * Shows the no-data panel only when the list exists and is empty, then re-caches gameBeans
	 * whatever its size, so an emptied list replaces the cached one.
	 */
	@Override
	public void fresh() {
		if (gameBeans != null && gameBeans.size() <= 0) {
			noDataView.setVisibility(View.VISIBLE);
			xListView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			loadFailView.setVisibility(View.GONE);
		}
		String str = FastJsonHelper.createJsonString(gameBeans);
		sharedUtil.saveStr("giftData", str);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nt_listloading_fail) {
			// Repeats the onResume load choice without page statistics: server when isFirstMyGift
			// reads true, otherwise the cache.
			isFirstShow = sharedUtil.readBool("isFirstMyGift", true);
			initGiftNum();
			// 第一次访问网络、非第一次访问使用本地数据
			if (isFirstShow) {
				initServerData();
			} else {
				initLocalData();
			}
		}
	}
}
