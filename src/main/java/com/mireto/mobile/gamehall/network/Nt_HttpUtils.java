package com.mireto.mobile.gamehall.network;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/***
 * http网络访问操作
 * 
 */
public class Nt_HttpUtils {
	static final String TAG = Nt_HttpUtils.class.getName();
	/**
	 * Created lazily without locking. That is still single because it is reached only through the
	 * synchronized get and post.
	 */
	private static AsyncHttpClient client = null;
	// async-http 1.4.4 holds a handler only weakly once its request has ended, so a garbage collection
	// before the main looper handles the reply would drop it; each request's handler is kept here, and
	// then by a runnable posted behind the request's replies, until they are handled.
	private static final Map<Runnable, AsyncHttpResponseHandler> handlers = new ConcurrentHashMap<Runnable, AsyncHttpResponseHandler>();
	/**
	 * Holds the handler of the request being submitted. newTaskFor reads it while get or post
	 * still holds the class lock, so each task is paired with its own handler.
	 */
	private static AsyncHttpResponseHandler sending;

	private static AsyncHttpClient getAsyncHttpClient() {
		if (client == null) {
			client = new AsyncHttpClient();
			// Runs 3 core threads with a queue of 10. Extra threads, up to 10 in total, start only
			// once the queue is full. With 10 running and 10 waiting, the next request discards
			// the oldest waiting one, and its handler gets no reply.
			ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 10, 5,
					TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(10),
					new ThreadPoolExecutor.DiscardOldestPolicy()) {
				@Override
				protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
					RunnableFuture<T> task = super.newTaskFor(runnable, value);
					// ConcurrentHashMap rejects null values, so the responseHandler passed to get
					// or post must not be null.
					handlers.put(task, sending);
					return task;
				}

				@Override
				protected void afterExecute(Runnable task, Throwable t) {
					final AsyncHttpResponseHandler handler = handlers.remove(task);
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							handler.hashCode();
						}
					});
				}
			};
			client.setThreadPool(executor);
		}
		return client;
	}

	public static synchronized void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		sending = responseHandler;
		getAsyncHttpClient().post(getUrl(url), params, responseHandler);
	}

	public static synchronized void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		sending = responseHandler;
		getAsyncHttpClient().get(getUrl(url), params, responseHandler);
	}

	/**
	 * Returns the URL unchanged, exactly as the callers built it.
	 */
	private static String getUrl(String url) {
		return url;
	}

}
