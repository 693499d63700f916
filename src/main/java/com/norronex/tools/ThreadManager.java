package com.norronex.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: the QQ shares are started from there.
 */
public class ThreadManager {

	public static Handler getMainHandler() {
		return new Handler(Looper.getMainLooper());
	}
}
