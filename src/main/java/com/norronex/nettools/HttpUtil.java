package com.norronex.nettools;

import java.util.LinkedList;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One AsyncHttpClient for the whole app, so the session cookie set at login travels with every
 * later call.
 */
public class HttpUtil {
	private static final AsyncHttpClient client = new AsyncHttpClient();
	// async-http hands each answer to the main thread through a Handler that holds the response
	// handler weakly: the recent handlers are kept, so a garbage collection cannot drop an answer
	private static final LinkedList<AsyncHttpResponseHandler> recent = new LinkedList<AsyncHttpResponseHandler>();

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, keep(handler));
	}

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.get(url, params, keep(handler));
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client.post(url, params, keep(handler));
	}

	/**
	 * synchronized guards the shared LinkedList, which is not thread-safe.
	 */
	private static synchronized AsyncHttpResponseHandler keep(AsyncHttpResponseHandler handler) {
		recent.add(handler);
		// Capped at 100: the 101st handler pushes out the oldest, so an answer pending beyond 100
		// newer calls is no longer held.
		if (recent.size() > 100) {
			recent.removeFirst();
		}
		return handler;
	}
}
