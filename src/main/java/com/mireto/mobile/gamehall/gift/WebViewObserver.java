/*
 * Forwards page-started, page-finished and URL-override events to an IWebObserver while recording
 * the URL of the last page that started. For link navigation, handleLink hands network URLs
 * containing ".apk" to an ACTION_VIEW activity, but always returns false, so the WebView loads
 * every URL itself as well. The observer passed to the constructor is used on every callback and
 * must not be null.
 */
package com.mireto.mobile.gamehall.gift;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.stat.common.User;

public class WebViewObserver extends WebViewClient {

    private Context mContext;

    private String mStartedUrl;

    private String mSiteUrl;

    private String mCommentID;

    private String mIntegralId;

    private User user;

    private IWebObserver mOberver;

    public WebViewObserver(Activity activity, IWebObserver oberver) {

        // The activity is kept as a Context so handleLink can start activities from it.
        mContext = activity;
        mOberver = oberver;
    }

    public void setIntegralID(String integralId) {
        mIntegralId = integralId;
    }

    public void setCommentID(String commentID) {
        mCommentID = commentID;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mOberver.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Recorded before the observer is notified, so getStartedUrl already returns the new URL
        // inside the observer's callback.
        mStartedUrl = url;
        mOberver.onPageStarted(view, url, favicon);
    }

    public String getStartedUrl() {
        return mStartedUrl;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The observer is told first, and its handling cannot change the result, which comes only
        // from handleLink.
        mOberver.shouldOverrideUrlLoading(view, url);
        return handleLink(url, view);
    }

    public String getSiteUrl() {
        return mSiteUrl;
    }

    @SuppressLint("NewApi")
    private boolean handleLink(String url, WebView view) {

        // An http or https URL containing ".apk" anywhere, even in its query, is also handed to an
        // ACTION_VIEW activity. Returning false still lets the WebView load the URL itself.
        if (url.contains(".apk") && URLUtil.isNetworkUrl(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // startActivity throws ActivityNotFoundException if no app can handle the URI; the
            // WebView then loads the URL itself.
            try {
                mContext.startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        }
        return false;
    }

    /**
     * Callbacks WebViewObserver relays from the matching WebViewClient methods, after the
     * superclass call for the page events.
     */
    public interface IWebObserver {
        void shouldOverrideUrlLoading(WebView view, String url);

        void onPageStarted(WebView view, String url, Bitmap favicon);

        void onPageFinished(WebView view, String url);

    }

}
