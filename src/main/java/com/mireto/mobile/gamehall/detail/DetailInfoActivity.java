/*
 * Builds a game detail screen as three tabbed pages and starts an install once a download reaches
 * state "5". initFraments reads the game, package, id and an optional push message id from the
 * launching intent, then adds one title and one fragment per tab to two lists. Download progress
 * arrives through onDownloading. The install and the button update are each posted to a handler,
 * so they run on that handler's looper rather than inside the callback.
 */
package com.mireto.mobile.gamehall.detail;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.mireto.mobile.gamehall.bean.DownloadItem;
import com.mireto.mobile.gamehall.bean.GameBeans;
import com.mireto.mobile.gamehall.fm.SubActivityFragment;
import com.mireto.mobile.gamehall.utils.AndroidUtils;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.IntentUtils;

import java.util.ArrayList;

public class DetailInfoActivity extends SubActivityFragment {

	/**
	 * Created during construction, so it posts to the looper of the thread that built the
	 * activity.
	 */
	Handler handler = new Handler();

	@Override
	public void initFraments(ArrayList<Fragment> listFragments, ArrayList<String> tagLists) {

		this.notUseSate();
		String intentType = IntentUtils.getDetailGameInfoYTPE(getIntent());
		final GameBeans.Game mGame = IntentUtils.getDetailGameInfo(getIntent());
		showDownloadBtn(true, mGame);

		DetailFragment detailFragment = new DetailFragment();

		final String apkPackage = IntentUtils.getApkPage(getIntent());
		final String apkId = IntentUtils.getApkId(getIntent());
		
		String msg_id=IntentUtils.getJpushMsgId(getIntent());
		if(!TextUtils.isEmpty(msg_id)){
			AndroidUtils.setPushToUM(msg_id);
		}

		// Each title is added right before its fragment, so index i of tagLists names index i of
		// listFragments; adding to one list without the other shifts every later tab.
		tagLists.add("详情");
		listFragments.add(detailFragment);
		detailFragment.setGmaeInfo(mGame);
		detailFragment.setGameId(apkId);

		if (intentType != null) {
			detailFragment.setIntentType(intentType);
		}

		DetailCommentFragment commentFragment = new DetailCommentFragment();
		tagLists.add("评论");
		listFragments.add(commentFragment);
		commentFragment.setGmaeInfo(mGame);
		commentFragment.setGameApk(apkPackage);

		DetailTuijianFragment tuijianFragment = new DetailTuijianFragment();
		tuijianFragment.setSourceNum(15);

		tagLists.add("推荐");
		listFragments.add(tuijianFragment);
	}

	public void setDonloadBtn(final GameBeans.Game game) {
		mHandler.post(new Runnable() {
			public void run() {
				setDownloadingGame(game);
			}
		});
	}

	@Override
	public void onDownloading(DownloadItem item) {
		super.onDownloading(item);
		if ("5".equals(item.getBaseGame().getState())) {
			downloadGameOk(item.getBaseGame());
		}
	}

	public void downloadGameOk(final GameBeans.Game game) {
		handler.post(new Runnable() {
			public void run() {
				DeviceUtils.installGame(DetailInfoActivity.this, game);
			}
		});
	}
}
