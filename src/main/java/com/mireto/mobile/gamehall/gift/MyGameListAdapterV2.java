/*
 * Backs a list of the user's games, read from mList (set through setList), with each row built by
 * getView through one of two row builders that cache child views in a ViewHolder stored as the
 * row's tag. The type-1 builder shows a launch button that hands the row's bean to
 * DeviceUtils.run. The type-0 builder shows a reminder label read from SharedPreferencesUtil,
 * keyed by the game's package, and download progress through AdjustDownloadState. tips posts a
 * reminder request whose success reaches the UI through the handler. setList must be called before
 * the ListView asks for rows, because getCount reads mList.size() directly.
 */
package com.mireto.mobile.gamehall.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mireto.mobile.gamehall.adapter.AdjustDownloadState;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.ResultBean;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.network.Nt_HttpUtils;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.utils.CommonUtil;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.SharedPreferencesUtil;
import com.mireto.mobile.gamehall.utils.ToastUtil;

import java.util.ArrayList;

public class MyGameListAdapterV2 extends com.mireto.mobile.gamehall.adapter.GameListAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private ImageLoader imageLoader;
	private SharedPreferencesUtil sharedUtil;
	/**
	 * Created on the thread that constructs the adapter, so network callbacks can post here to
	 * show the toast there; only what 1 does anything, and what 3 from a failed tips request falls
	 * to default.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.showToast("提醒成功!");
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Null until setList is called; every count, item and row lookup reads this list, not the
	 * inherited mGames.
	 */
	private ArrayList<GameBeans.GonglueGame> mList;

	public MyGameListAdapterV2(Context context, LoadMoreListView listView) {
		super(context, listView);
		mInflater = LayoutInflater.from(context);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		sharedUtil = new SharedPreferencesUtil(context);
	}

	public void setList(ArrayList<GameBeans.GonglueGame> list) {
		this.mList = list;
	}

	/**
	 * Replaces the contents of the inherited mGames with mList's entries; the rows shown still
	 * come from mList.
	 */
	public void resetData() {
		mGames.clear();
		mGames.addAll(mList);
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * getItemViewType returns 1 for every position, so each row is built by getType1.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {

		return getItemViewType(position) == 1 ? getType1(position, v, parent)
				: getType0(position, v, parent);

	}

	private View getType1(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			// Inflated with no parent, and the holder is kept as the tag so a recycled row skips
			// the findViewById lookups.
			v = mInflater.inflate(R.layout.item_mygame, null);
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.nameTxt = (TextView) v.findViewById(R.id.nameTxt);
			holder.typeTxt = (TextView) v.findViewById(R.id.typeTxt);
			holder.despTxt = (TextView) v.findViewById(R.id.despTxt);
			holder.tipBtn = (TextView) v.findViewById(R.id.tipBtn);
			holder.installBtn = (TextView) v.findViewById(R.id.installBtn);
			holder.bottomProgress = (ProgressBar) v
					.findViewById(R.id.gdetail_bottom_dlprogress_two);
			holder.bottomProText = (TextView) v
					.findViewById(R.id.gdetail_bottom_textview_two);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final GameBeans.GonglueGame bean = mList.get(position);
		holder.nameTxt.setText(bean.getGame_name());
		// Integer.valueOf throws NumberFormatException when the size string is not a whole number,
		// and that would abort the row; the CommonUtil.nerber result plus M becomes the type line.
		String desp = CommonUtil.nerber(Integer.valueOf(bean.getSize()))
				+ "M";
		// The description is a fixed string resource here, not the game's summary.
		holder.despTxt.setText(context.getString(R.string.game_no_strategy));

		// Visibility, clickability and text are set on every bind because a recycled row carries
		// the previous game's state.
		holder.installBtn.setClickable(true);
		holder.installBtn.setVisibility(View.VISIBLE);
		holder.installBtn.setText("启动");
		holder.tipBtn.setVisibility(View.GONE);
		holder.typeTxt.setText(desp);
		// The listener captures this position's final bean; rebinding a recycled row replaces it,
		// so a click never runs a stale game.
		holder.installBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.run(bean);
			}
		});

		// tipBtn stays GONE but still gets the same label and launch action as installBtn.
		holder.tipBtn.setText("启动");
		holder.tipBtn.setClickable(true);
		imageLoader.displayImage(bean.getRound_pic_b(), holder.icon,
				ImageConfig.img_list_item_icon);
		holder.tipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.run(bean);
			}
		});
		return v;
	}

	View getType0(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			v = mInflater.inflate(R.layout.item_game_gonglue, null);
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.nameTxt = (TextView) v.findViewById(R.id.nameTxt);
			holder.typeTxt = (TextView) v.findViewById(R.id.typeTxt);
			holder.despTxt = (TextView) v.findViewById(R.id.despTxt);
			holder.tipBtn = (TextView) v.findViewById(R.id.tipBtn);
			holder.bottomProgress = (ProgressBar) v
					.findViewById(R.id.gdetail_bottom_dlprogress_two);
			holder.bottomProText = (TextView) v
					.findViewById(R.id.gdetail_bottom_textview_two);
			holder.layout = (RelativeLayout) v
					.findViewById(R.id.progress_and_button_two);
			// Row clicks go to the inherited adapter click handling, which reads the three tags
			// set below, keyed by view ids: the bean, the progress text and the holder.
			holder.layout.setOnClickListener(this);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		final GameBeans.GonglueGame bean = mList.get(position);
		System.out.println("MyGameListAdapter.getType0()-->" + bean);
		holder.layout.setTag(R.id.progress_and_button_two, bean);
		holder.layout.setTag(R.id.gdetail_bottom_textview_two,
				holder.bottomProText);
		holder.layout.setTag(R.id.gdetail_bottom_dlprogress_two, holder);
		holder.nameTxt.setText(bean.getGame_name());
		String desp = bean.getStar()+"人使用此攻略"+"    "
				+ CommonUtil.nerber(Integer.valueOf(bean.getSize()))
				+ "M";
		holder.despTxt.setText(bean.getSummary());
		holder.tipBtn.setVisibility(View.GONE);
		holder.typeTxt.setText(desp);

		// A true flag for this package marks the game as already reminded and disables the button;
		// otherwise it can be tapped.
		boolean flag = sharedUtil.readBool(bean.getApkpackage());
		if (flag) {
			holder.tipBtn.setText("已提醒");
			holder.tipBtn.setClickable(false);
		} else {
			holder.tipBtn.setText("提醒");
			holder.tipBtn.setClickable(true);
		}

		imageLoader.displayImage(bean.getRound_pic_b(), holder.icon,
				ImageConfig.img_list_item_icon);

		// Sets the progress bar and its text from the bean's download state, using the inherited
		// mPool.
		AdjustDownloadState.adjustDownloadState(bean, holder.bottomProgress,
				holder.bottomProText, super.mPool);
		return v;
	}

	public void tips(GameBeans.GonglueGame bean) {
		// game_id is sent as a string by concatenating the id with an empty string.
		RequestParams params = new RequestParams();
		params.put("game_id", bean.getId() + "");
		params.put("game_name", bean.getGame_name());
		Nt_HttpUtils.post("http://api.gamehall.example/gift/index.php?m=gift&a=UserOperate&action=remind", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						// Only a parsed result with status 1 posts what 1; a null result or any
						// other status sends nothing.
						ResultBean resultBean = JSON.parseObject(content, ResultBean.class);
						if (resultBean != null) {
							if (resultBean.getStatus() == 1) {
								Message msg = handler.obtainMessage();
								msg.what = 1;
								handler.sendMessage(msg);
							}
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						handler.sendEmptyMessage(3);
					}

				});
	}

	/**
	 * installBtn is filled only by getType1 and layout only by getType0; the other stays null for
	 * that layout.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView nameTxt, typeTxt, despTxt;
		TextView installBtn, tipBtn;
		ProgressBar bottomProgress;
		TextView bottomProText;
		View layout;
	}

	/**
	 * ListView keeps a separate recycle pool for each type, so the values from getItemViewType
	 * must stay in 0 and 1.
	 */
	@Override
	public int getViewTypeCount() {

		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return 1;
	}
}
