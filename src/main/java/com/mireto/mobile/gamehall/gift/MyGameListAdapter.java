/*
 * Binds strategy rows from the application-wide GameHallApplication.gameBeans list into two row
 * layouts. Rows whose position is below GameHallApplication.MYGAME_COUNT use item_game_gonglue,
 * whose download progress area sends its clicks to the adapter itself. Later rows use item_mygame
 * and show an install button when tip is 2, or a reminder button otherwise. Reminder state is
 * stored per package through SharedPreferencesUtil; pressing the reminder button also posts a
 * remind request, and a successful one shows a toast through the handler.
 */
package com.mireto.mobile.gamehall.gift;

import android.annotation.SuppressLint;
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
import com.mireto.mobile.gamehall.GameHallApplication;
import com.mireto.mobile.gamehall.adapter.AdjustDownloadState;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.bean.ResultBean;
import com.mireto.mobile.gamehall.comment.ImageConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.net.LoadManager;
import com.mireto.mobile.gamehall.network.Nt_HttpUtils;
import com.mireto.mobile.gamehall.ui.LoadMoreListView;
import com.mireto.mobile.gamehall.utils.CommonUtil;
import com.mireto.mobile.gamehall.utils.SharedPreferencesUtil;
import com.mireto.mobile.gamehall.utils.ToastUtil;

import java.util.ArrayList;

public class MyGameListAdapter extends com.mireto.mobile.gamehall.adapter.GameListAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Holds a reference to the shared list, not a copy, so count, items and resetData read its
	 * current contents.
	 */
	private ArrayList<GameBeans.GonglueGame> mList = GameHallApplication.gameBeans;

	private SharedPreferencesUtil sharedUtil;

	public MyGameListAdapter(Context context, LoadMoreListView viewUtil) {
		super(context, viewUtil);
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();
		sharedUtil = new SharedPreferencesUtil(context);
	}

	public void resetData() {
		// Copies mList into the inherited mGames; getCount and getItem read mList directly, so
		// this keeps the inherited list matching it.
		mGames.clear();
		mGames.addAll(mList);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getViewTypeCount returns 2, so the ListView hands back only a convertView inflated for
		// the same type, which keeps the holder from getTag matching the layout.
		return getItemViewType(position) == 1 ? getType1(position, convertView,
				parent) : getType0(position, convertView, parent);
	}

	private View getType1(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_mygame, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
			holder.typeTxt = (TextView) convertView.findViewById(R.id.typeTxt);
			holder.despTxt = (TextView) convertView.findViewById(R.id.despTxt);
			holder.tipBtn = (TextView) convertView.findViewById(R.id.tipBtn);
			holder.installBtn = (TextView) convertView
					.findViewById(R.id.installBtn);

			holder.bottomProgress = (ProgressBar) convertView
					.findViewById(R.id.gdetail_bottom_dlprogress_two);
			holder.bottomProText = (TextView) convertView
					.findViewById(R.id.gdetail_bottom_textview_two);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final GameBeans.GonglueGame bean = mList.get(position);
		holder.nameTxt.setText(bean.getGame_name());

		String typeTxtStr;
		// Tip 2 shows the star count, size and summary with the install button, and any other tip
		// shows the no-strategy text and the size with the reminder button. With a star count of
		// 120, the line is "120", then the usage label, the nerber result for the size, and "M".
		if (bean.getTip() == 2) {
			typeTxtStr = (new StringBuilder().append(bean.getStar_count())).append("人使用此攻略    ")
					.append(CommonUtil.nerber(Integer.valueOf(bean.getSize())))
					.append("M").toString();
			holder.despTxt.setText(bean.getSummary());
			holder.installBtn.setClickable(true);
			holder.installBtn.setVisibility(View.VISIBLE);
			holder.tipBtn.setVisibility(View.GONE);
		} else {
			typeTxtStr = "暂无此攻略   "
					+ CommonUtil.nerber(Integer.valueOf(bean.getSize())) + "M";
			holder.despTxt.setText(context.getString(R.string.game_no_strategy));
			holder.installBtn.setClickable(false);
			holder.installBtn.setVisibility(View.GONE);
			holder.tipBtn.setVisibility(View.VISIBLE);
		}

		holder.typeTxt.setText(typeTxtStr);
		// Listeners are set on every bind, not only on inflation, so a recycled row acts on the
		// bean it currently shows.
		holder.installBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoadManager.loadApk(bean, context);
			}
		});

		// 提醒按钮
		boolean tips = sharedUtil.readBool(bean.getApkpackage());
		// The reminder flag is keyed by package name; once it reads true, the button shows the
		// reminded text and is made unclickable.
		if (tips) {
			holder.tipBtn.setText("已提醒");
			holder.tipBtn.setClickable(false);
		} else {
			holder.tipBtn.setText("提醒");
			holder.tipBtn.setClickable(true);
		}

		imageLoader.displayImage(bean.getRound_pic_b(), holder.icon,
				ImageConfig.img_list_item_icon);

		// A final copy lets the click listener update this row's button; it keeps the holder from
		// the bind that set it.
		final ViewHolder tipHolder = holder;
		holder.tipBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipHolder.tipBtn.setText("已提醒");
				// The flag is saved before the request is sent, so the button stays in its
				// reminded state even if the request in tips fails.
				sharedUtil.saveBool(bean.getApkpackage(), true);
				tips(bean);
				tipHolder.tipBtn.setClickable(false);

			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	View getType0(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_game_gonglue, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
			holder.typeTxt = (TextView) convertView.findViewById(R.id.typeTxt);
			holder.despTxt = (TextView) convertView.findViewById(R.id.despTxt);
			holder.tipBtn = (TextView) convertView.findViewById(R.id.tipBtn);

			holder.bottomProgress = (ProgressBar) convertView
					.findViewById(R.id.gdetail_bottom_dlprogress_two);
			holder.bottomProText = (TextView) convertView
					.findViewById(R.id.gdetail_bottom_textview_two);

			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.progress_and_button_two);
			// Set only at inflation, because the listener is the adapter itself and never changes;
			// each row's data travels in the tags set below.
			holder.layout.setOnClickListener(this);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		GameBeans.GonglueGame bean = mList.get(position);
		System.out.println("MyGameListAdapter.getType0()-->" + bean);

		// Tags stored under resource ids give the shared click handler this row's bean, progress
		// text and holder; they are reset on every bind, so a recycled layout carries the current
		// bean.
		holder.layout.setTag(R.id.progress_and_button_two, bean);
		holder.layout.setTag(R.id.gdetail_bottom_textview_two,
				holder.bottomProText);
		holder.layout.setTag(R.id.gdetail_bottom_dlprogress_two, holder);

		holder.nameTxt.setText(bean.getGame_name());

		String typeTxtStr = (new StringBuilder().append(bean.getStar()))
				.append("人使用此攻略    ")
				.append(CommonUtil.nerber(Integer.valueOf(bean.getSize())))
				.append("M").toString();
		holder.despTxt.setText(bean.getSummary());
		holder.tipBtn.setVisibility(View.GONE);

		holder.typeTxt.setText(typeTxtStr);

		// 提醒按钮
		boolean tips = sharedUtil.readBool(bean.getApkpackage());
		if (tips) {
			holder.tipBtn.setText("已提醒");
			holder.tipBtn.setClickable(false);
		} else {
			holder.tipBtn.setText("提醒");
			holder.tipBtn.setClickable(true);
		}

		imageLoader.displayImage(bean.getRound_pic_b(), holder.icon,
				ImageConfig.img_list_item_icon);

		// Passes this row's progress bar and text, along with the inherited mPool, so the download
		// area reflects this bean.
		AdjustDownloadState.adjustDownloadState(bean, holder.bottomProgress,
				holder.bottomProText, mPool);

		return convertView;
	}

	public void tips(GameBeans.GonglueGame game) {
		RequestParams params = new RequestParams();
		params.put("game_id", new StringBuilder().append(game.getId()) + "");
		params.put("game_name", game.getGame_name());
		Nt_HttpUtils.post("http://api.gamehall.example/gift/index.php?m=gift&a=UserOperate&action=remind", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int responseCode, String responseBody) {
						ResultBean resultBean = JSON.parseObject(responseBody,
								ResultBean.class);
						// A toast follows only when the body parses and its status is 1; a failure
						// sends message 3, which handleMessage does not act on.
						if (resultBean != null && resultBean.getStatus() == 1) {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						handler.sendEmptyMessage(3);
					}
				});
	}

	/**
	 * Built without a Looper argument, so it is bound to the thread that created the adapter; only
	 * what 1 produces a toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				ToastUtil.showToast("提醒成功!");
				break;
			}
		};
	};

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With MYGAME_COUNT set to 3, positions 0 to 2 are type 0 and position 3 onward is type 1;
		// a count of 0 or less makes every row type 1.
		return position < GameHallApplication.MYGAME_COUNT ? 0 : 1;
	}

	/**
	 * Caches a row's child views in its tag; installBtn is filled only for type 1, and layout only
	 * for type 0.
	 */
	private class ViewHolder {
		ImageView icon;
		TextView nameTxt, typeTxt, despTxt, tipBtn, installBtn;
		ProgressBar bottomProgress;
		TextView bottomProText;
		View layout;
	}
}
