/*
 * Shows a gift detail web page. It reads a URL, a title and a statistics screen name from the
 * starting Intent, loads the URL only when its scheme is http or https, and shows the given title
 * or a default string. The WebView is set up with JavaScript, DOM storage, database and app cache
 * enabled, and software layer rendering. A WebViewObserver wraps the inner OtherIWebObserver,
 * which shows the loading view when a page starts and hides it when it finishes. onResume and
 * onPause report page start and end under the screen name.
 */
package com.mireto.mobile.gamehall.gift;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mireto.mobile.gamehall.BaseActivity;
import com.mireto.mobile.gamehall.commont.R;
import com.mireto.mobile.gamehall.statistics.PageActionStatistics;

/**
 * <pre>
 * 礼包详情界面
 *
 */
public class WebGiftActivity extends BaseActivity {

    /**
     * Intent extra key for the page URL; initData loads it only when it passes isWebUrl.
     */
    public static final String GIFT_URL_KEY = "gift_url_key";

    /**
     * Intent extra key for the title text; when absent or empty the title falls back to
     * R.string.page_gift.
     */
    public static final String GIFT_URL_NAME = "gift_url_name";

    private WebView other_details_webview;

    private String mUrl;

    private String mName;
    private String screen_name;

    private View web_listloading;

    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_gift_layout);
        // initView and initListener run before initData so the settings and the client that drives
        // the loading view are in place before loadUrl starts the page.
        initView();
        initListener();
        initData();
    }

    @SuppressLint("NewApi")
    private void initView() {
        other_details_webview = (WebView)findViewById(R.id.other_details_webview);
        ImageView search = (ImageView) findViewById(R.id.search);
        search.setVisibility(View.GONE);
        RelativeLayout nav_top_download = (RelativeLayout) findViewById(R.id.nav_top_download);
        nav_top_download.setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.title);
        web_listloading = findViewById(R.id.web_listloading);
        other_details_webview.getSettings();
        other_details_webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        other_details_webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        other_details_webview.getSettings().setAllowFileAccess(true); // 设置允许访问文件数据
        other_details_webview.getSettings().setAppCacheEnabled(true);// 应用可以有缓存
        other_details_webview.getSettings().setAppCacheEnabled(true);
        other_details_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        other_details_webview.getSettings().setDomStorageEnabled(true); // 设置
                                                                        // Dom
                                                                        // Storage
                                                                        // 缓存
        other_details_webview.getSettings().setDatabaseEnabled(true);
        other_details_webview.getSettings().setJavaScriptEnabled(true);
        other_details_webview.getSettings().setDomStorageEnabled(true);
        // Forces software rendering for the WebView's layer rather than hardware acceleration.
        other_details_webview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 设置 setWebChromeClient 对象
        other_details_webview.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Defers to the default WebChromeClient handling of JavaScript alerts.
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    private void initListener() {
        other_details_webview.setWebViewClient(new WebViewObserver(this, new OtherIWebObserver()));
    }

    private void initData() {
        Intent in = getIntent();
        mUrl = in.getStringExtra(GIFT_URL_KEY);
        mName = in.getStringExtra(GIFT_URL_NAME);
        // Read with a literal key; if the extra is missing, screen_name stays null and is passed
        // as such to the statistics calls.
        screen_name=in.getStringExtra("screen_name");
        // An empty or non-web URL leaves the WebView blank; the title is still set below.
        if (!TextUtils.isEmpty(mUrl) && isWebUrl(mUrl)) {
            Log.i("otherdetail",mUrl);
            other_details_webview.loadUrl(mUrl);
        } 
        if(!TextUtils.isEmpty(mName)){
            title.setText(mName);
        }else{
            title.setText(getString(R.string.page_gift));
        }
    }
    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }
    @Override
    protected void onPause() {
        super.onPause();
        PageActionStatistics.getInstance().actionPause(this);
        PageActionStatistics.getInstance().actionPageEnd(screen_name);
    }
    @Override
    protected void onResume() {
        super.onResume();
        PageActionStatistics.getInstance().actionResume(this);
        PageActionStatistics.getInstance().actionPageStart(screen_name);
    }
    /**
     * Receives forwarded WebViewClient events; link interception is left to WebViewObserver
     * itself, so shouldOverrideUrlLoading does nothing here.
     */
    class OtherIWebObserver implements WebViewObserver.IWebObserver {

        @Override
        public void shouldOverrideUrlLoading(WebView view, String url) {

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            web_listloading.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            web_listloading.setVisibility(View.GONE);
        }
    }

}
