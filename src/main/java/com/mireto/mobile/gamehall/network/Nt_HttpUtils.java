package com.mireto.mobile.gamehall.network;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/***
 * http网络访问操作
 * 
 */
public class Nt_HttpUtils {
	static final String TAG = Nt_HttpUtils.class.getName();
	private static AsyncHttpClient client = null;

	private static AsyncHttpClient getAsyncHttpClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 10, 5,
					TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10),
					new ThreadPoolExecutor.DiscardOldestPolicy());
			client.setThreadPool(executor);
		}
		return client;
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getAsyncHttpClient().post(getUrl(url), params, responseHandler);
	}

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		getAsyncHttpClient().get(getUrl(url), params, responseHandler);
	}

	private static String getUrl(String url) {
		return url;
	}

}
