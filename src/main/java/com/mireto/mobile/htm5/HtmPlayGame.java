/*
 * Shows one HTML5 game in a WebView, described by a JSON `Game` passed in the intent extra
 * "html5GameUrl". If the JSON does not parse, the activity finishes at once. Otherwise `loadGame`
 * shows the loading view, and `onPageFinished` swaps in either the WebView or the fail view,
 * depending on the `isErrer` flag that `onReceivedError` sets. Tapping the fail view or replay
 * clears that flag and loads again. Full-screen mode hides the title and bottom bars and adds a
 * `FloatView` to the window manager; tapping it restores the bars and removes it, with
 * `isShwoflayImg` tracking which mode is active.
 */
package com.mireto.mobile.htm5;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.mireto.mobile.gamehall.BaseActivity;
import com.mireto.mobile.gamehall.GameHallApplication;
import com.mireto.mobile.gamehall.bean.FastJsonHelper;
import com.mireto.mobile.gamehall.bean.GameBeans.Game;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;
import com.mireto.mobile.gamehall.utils.IntentUtils;
import com.mireto.mobile.gamehall.view.FloatView;

import org.elrivex.mini.ui.ShareDialog;

public class HtmPlayGame extends BaseActivity implements OnClickListener {
	private static final String TAG = "HtmPlayGame";
	private Handler handler = new Handler();
	private Context mContext;
	private View mLoadingView, mLoadingFail, mLoadingSuccese;
	private WebView webView;
	private ShareDialog shareDialog;
	private ProgressDialog dialog;
	private Game htmlGame;
	private View html_tilteComment, html_bottom;
	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowManagerParams = null;
	private FloatView floatView = null;
	private RelativeLayout webviewRelative;
	/**
	 * Set by `onSaveInstanceState` and consumed and cleared by the next `onResume`.
	 */
	boolean isHmoeState = false;
	/**
	 * True while full-screen mode is on and the floating button should exist; it also stops
	 * `shouldOverrideUrlLoading` from showing the title bar.
	 */
	boolean isShwoflayImg = false;
	/**
	 * Written by `onReceivedError` during a load and read by `onPageFinished`; it stays true until
	 * a reload path resets it.
	 */
	private boolean isErrer = false;// 默认没有错误

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_htmplaygame);
		mContext = this;
		String html5GameUrl = getIntent().getStringExtra("html5GameUrl");
		// A missing extra or invalid JSON is expected to give null here, which the next check
		// turns into an immediate `finish()`.
		htmlGame = FastJsonHelper.getObject(html5GameUrl, Game.class);
		if (htmlGame == null) {
			finish();
		} else {
			dialog = new ProgressDialog(mContext);
			dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// Must run after `htmlGame` is known, since the share text, image and link all come
			// from it.
			shareDialogvViewInint();
			// Views must be bound before `inintWebView`, because `loadGame` and the page callbacks
			// change the visibility of the loading, fail and WebView views.
			inintView();
			inintWebView();
		}
	}

	private void inintView() {
		mLoadingView = findViewById(R.id.nt_listloading_content);
		mLoadingFail = findViewById(R.id.nt_listloading_fail);
		mLoadingSuccese = findViewById(R.id.htmlWebview);
		mLoadingFail.setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.html_collect).setOnClickListener(this);
		findViewById(R.id.html_replay).setOnClickListener(this);
		findViewById(R.id.html_fullscreen).setOnClickListener(this);
		findViewById(R.id.html_share).setOnClickListener(this);
		html_tilteComment = findViewById(R.id.html_tilteComment);
		html_bottom = findViewById(R.id.html_bottom);
		webviewRelative = (RelativeLayout) findViewById(R.id.webviewRelative);
	}

	private void createFlayView() {
		floatView = new FloatView(mContext);
		floatView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				html_tilteComment.setVisibility(View.VISIBLE);
				html_bottom.setVisibility(View.VISIBLE);
				destroyFlayView();
				isShwoflayImg = false;
			}
		});
		windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		// Layout parameters for the floating button come from the application object, so position
		// and size are decided outside this activity.
		windowManagerParams = ((GameHallApplication) getApplication()).getWindowParams();
		windowManager.addView(floatView, windowManagerParams);
	}

	/**
	 * Removes the floating button and nulls the reference, so repeated calls (from the state save
	 * and then `onDestroy`) do nothing after the first.
	 */
	public void destroyFlayView() {
		if (floatView != null && windowManager != null) {
			windowManager.removeView(floatView);
			floatView = null;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void inintWebView() {
		Log.i(TAG, "初始化webview");
		webView = (WebView) findViewById(R.id.htmlWebview);
		webView.getSettings().setJavaScriptEnabled(true);
		addWebClient();
		loadGame();
	}

	@JavascriptInterface
	public void scoreToShare(final String score) {
		handler.post(new Runnable() {
			public void run() {
			}
		});
	}

	// 响应JS的回调方法
	@SuppressLint("JavascriptInterface")
	private void addWebClient() {
		// 把本类的一个实例添加到js的全局对象window中,
		// 这样就可以使用window.h5view调用本类中标注了@JavascriptInterface的方法了
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// The bridge is registered only on API 17 and above, where the page can reach only
			// methods marked `@JavascriptInterface`. On API 11 to 16 no bridge is added; three
			// built-in interfaces are removed instead.
			webView.addJavascriptInterface(this, "h5view");
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibility");
			webView.removeJavascriptInterface("accessibilityTraversal");
		}
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "webviewClient--shouldOverridUrlloading");
				String qike_gamelist = "http://www.gamesite.example/2014/h5/list/";
				String qike_gameshare = "http://mp.weixin.qq.com/s?__biz=EXAMPLE&mid=0&idx=1&sn=example#rd";
				// Both addresses are compared exactly, so any other query string or fragment does
				// not match. On a match outside full-screen mode, the title bar is shown and the
				// bottom bar is hidden.
				if ((url.equals(qike_gamelist) || url.equals(qike_gameshare)) && (!isShwoflayImg)) {
					html_tilteComment.setVisibility(View.VISIBLE);
					html_bottom.setVisibility(View.GONE);
				}
				// Returning the default result lets the WebView load the URL itself rather than
				// handing it off.
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				isErrer = true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "onPageFinished...");
				// Decides the outcome from the flag alone: if any error happened during the load,
				// the fail view is shown even though the page reports finished.
				if (isErrer) {
					mLoadingSuccese.setVisibility(View.INVISIBLE);
					mLoadingView.setVisibility(View.INVISIBLE);
					mLoadingFail.setVisibility(View.VISIBLE);
				} else {
					mLoadingSuccese.setVisibility(View.VISIBLE);
					mLoadingView.setVisibility(View.INVISIBLE);
					mLoadingFail.setVisibility(View.INVISIBLE);
				}
			}
		});

		WebChromeClient chromeClient = new WebChromeClient() {
			// 进度改变时调用，参数newProgress，代表新进度
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				dialog.setProgress(newProgress);
				// The progress dialog is dismissed only when progress reaches exactly 100.
				if (newProgress == 100) {
					Log.i(TAG, "progress进度。。。");
					dialog.dismiss();
				}
			}

		};
		webView.setWebChromeClient(chromeClient);
	}

	/**
	 * 按键触摸监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes a page back while the page has history. Back with no history tears down the
		// WebView and finishes; any other key passes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			Log.i(TAG, "onkeydown-inner--canGoBack--" + webView.canGoBack());
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null) {
				webView.stopLoading();
				Log.i(TAG, "webView onDestroy...");
				webviewRelative.removeView(webView);
				webView.loadUrl(null);
				webView.destroy();
			}
			finish();
		}
		Log.i(TAG, "onkeydown-outer--" + webView.canGoBack());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		// The collect and fullscreen buttons both enter full-screen mode. Replay and the fail view
		// both reload the game and reset the error flag, so the next `onPageFinished` shows the
		// page unless a new error arrives.
		if (v.getId() == R.id.back) {
			finish();
			IntentUtils.endSubHtml5Game(this);
		} else if (v.getId() == R.id.html_share) {
			if (!shareDialog.isShowing()) {
				shareDialog.show();
			}
		} else if (v.getId() == R.id.html_collect) {
			fullScreen();
		} else if (v.getId() == R.id.html_replay) {
			loadGame();
			isErrer = false;
		} else if (v.getId() == R.id.html_fullscreen) {
			fullScreen();
		} else if (v.getId() == R.id.nt_listloading_fail) {
			loadGame();
			isErrer = false;
		}
	}

	/**
	 * Hides both bars before adding the floating button, which is then the only control left to
	 * bring them back.
	 */
	private void fullScreen() {
		html_tilteComment.setVisibility(View.GONE);
		html_bottom.setVisibility(View.GONE);
		createFlayView();
		isShwoflayImg = true;
	}

	private void shareDialogvViewInint() {
		String shareSummary;
		// Summaries longer than 140 characters are cut to their first 140. For example, a
		// 200-character summary keeps characters 0 to 139, while one of exactly 140 is kept whole.
		if (htmlGame.getSummary().length() > 140) {
			shareSummary = (String) htmlGame.getSummary().subSequence(0, 140);
		} else {
			shareSummary = htmlGame.getSummary();
		}
		// The summary is joined straight onto the game name with no separator. The game's download
		// address is the shared link, the same URL the WebView loads.
		shareDialog = new ShareDialog(mContext, htmlGame.getRound_pic_b(), htmlGame.getGame_name() + shareSummary, " ",
				" ", htmlGame.getGame_name(), htmlGame.getDownload_addr());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// isHmoeState marks that the state was saved. The next onResume then recreates the floating
		// button if full-screen mode was on, because the window was removed here, and clears it.
		isHmoeState = true;
		destroyFlayView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with `actionPageEnd` in `onPause` under the same page label, so each visible
		// stretch is counted once.
		PageActionStatistics.getInstance().actionPageStart("html游戏界面");
		if (webView != null) {
			webView.onResume();
		}
		if (isHmoeState && isShwoflayImg) {
			createFlayView();
		}
		isHmoeState = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (webView != null) {
			webView.onPause();
		}
		PageActionStatistics.getInstance().actionPageEnd("html游戏界面");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The floating button lives in the application window manager, not this activity's window,
		// so it is removed explicitly.
		destroyFlayView();
		if (webView != null) {
			// The WebView is stopped and cleared, then detached from its parent before
			// `destroy()`. It is then nulled so the null checks in `onResume` and `onPause` skip
			// it.
			webView.stopLoading();
			webView.loadUrl(null);
			webviewRelative.removeView(webView);
			webView.destroy();
			webView = null;
		}
	}

	private void loadGame() {
		// `TextUtils.isEmpty` treats null and "" alike. With no address nothing is loaded and the
		// three views keep their current visibility.
		if (!TextUtils.isEmpty(htmlGame.getDownload_addr())) {
			webView.loadUrl(htmlGame.getDownload_addr());
			mLoadingSuccese.setVisibility(View.INVISIBLE);
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingFail.setVisibility(View.INVISIBLE);
		}
	}

}
