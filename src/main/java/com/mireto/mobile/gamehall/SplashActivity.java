/*
 * Shows a splash screen, runs startup work and then opens MainActivity after an 1800 ms delay. On
 * first start it clears the first-start flag and, except on MIUI devices, shows the shortcut
 * dialog. It also starts config checking and app init, plays an entry animation and takes a
 * download id from a launching link. With no network, a dialog either opens wireless settings,
 * after which showNext runs on return, or continues straight away on cancel.
 */
package com.mireto.mobile.gamehall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.mireto.mobile.gamehall.comment.CommentConfig;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.utils.DeviceUtils;
import com.mireto.mobile.gamehall.utils.GetJpush;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.gamehall.utils.SharedPreferencesUtil;
import com.mireto.mobile.gamehall.utils.Shortcut;
import com.mireto.mobile.gamehall.wrap.ApkHelp;
import com.mireto.mobile.gamehall.wrap.AppInit;
import com.mireto.mobile.gamehall.wrap.PcCallManager;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity {
	Context context = this;
	private Handler handler;
	private SharedPreferencesUtil sharedPreferencesUtil;
	private boolean isFirstStart;
	private String mWebDownloadGame = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);

		handler = new Handler();
		sharedPreferencesUtil = new SharedPreferencesUtil(this);
		// Defaults to true, so a fresh install counts as a first start.
		isFirstStart = sharedPreferencesUtil.readBool("isFirstStart", true);
		if (isFirstStart) {
			if (DeviceUtils.isMiui()) {
				sharedPreferencesUtil.saveBool("isFirstStart", false);
			} else {
				Shortcut.shortcut_dialog(this);
				sharedPreferencesUtil.saveBool("isFirstStart", false);
			}

		}
		// Turns off Umeng's automatic activity duration tracking; pages report through
		// PageActionStatistics in onResume and onPause instead.
		MobclickAgent.openActivityDurationTrack(false);
		ApkHelp.startCheckConfig();
		checkNetWork();
		AppInit.appInit();
		View view = findViewById(R.id.content);
		if (view != null) {
			Animation inAnim = AnimationUtils.loadAnimation(this, R.anim.splash_in);
			view.startAnimation(inAnim);
		}
		String pc = getIntent().getStringExtra("pc_zhushou");
		if (!TextUtils.isEmpty(pc)) {
			// Analytics errors are swallowed so that they cannot stop startup.
			try {
				MobclickAgent.onEvent(this, "pc_zhushou", pc);
			} catch (Exception e) {

			}
		}
		if (CommentConfig.DEBUG_PUSH) {
			GetJpush.createAlige(this);
		}
		Uri uri = this.getIntent().getData();
		mWebDownloadGame = null;
		// For a link such as "...?down_id=12", mWebDownloadGame becomes "12". It goes to
		// PcCallManager now and to MainActivity's intent in showNext.
		if (uri != null) {
			mWebDownloadGame = uri.getQueryParameter("down_id");
			PcCallManager.setDownloadItem(mWebDownloadGame);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageActionStatistics.getInstance().actionPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		PageActionStatistics.getInstance().actionResume(this);

	}

	private void checkNetWork() {
		if (!GameHallApplication.isNeworkEnable()) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("网络连接不可用，请打开网络后重试").setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Request code 1. Whatever the settings screen returns,
							// onActivityResult calls showNext, so startup continues even if the
							// network is still off.
							startActivityForResult(new Intent(Settings.ACTION_WIRELESS_SETTINGS), 1);

						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showNext();
						}
					}).create().show();
		} else {
			showNext();
		}
	}

	protected void showNext() {
		// The field is cleared after being copied into the intent, and finish() removes the splash
		// so back does not return to it.
		handler.postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				if (mWebDownloadGame != null) {
					IntentUtils.setWebDownloadGame(intent, mWebDownloadGame);
				}
				mWebDownloadGame = null;
				SplashActivity.this.startActivity(intent);
				finish();
			};
		}, 1800);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores the request and result codes and always moves on to MainActivity.
		showNext();

	}
}
