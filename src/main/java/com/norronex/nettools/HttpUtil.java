package com.norronex.nettools;

import java.util.ArrayDeque;
import java.util.Deque;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One AsyncHttpClient for the whole app, so the session cookie set at login travels with every
 * later call.
 */
public class HttpUtil {
	private static final AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * async-http holds a handler only weakly while its answer waits for the main thread, so a garbage
	 * collection in between drops the answer: the latest handlers are held here until then.
	 */
	private static final Deque<AsyncHttpResponseHandler> waiting = new ArrayDeque<AsyncHttpResponseHandler>();

	private static AsyncHttpResponseHandler hold(AsyncHttpResponseHandler handler) {
		synchronized (waiting) {
			waiting.addLast(handler);
			if (waiting.size() > 100) {
				waiting.removeFirst();
			}
		}
		return handler;
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, hold(handler));
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, hold(handler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, hold(handler));
	}
}
