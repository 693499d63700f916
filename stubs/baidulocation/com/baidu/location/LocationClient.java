/*
 * Stand-in for the Baidu location SDK's LocationClient (no registry here serves it; the device is not
 * here): start delivers the fix given by the setting `fix` once to the listeners, through the main
 * looper as a device would, or no fix when none is set. The Baidu geocoder stand-in answers from the
 * same setting.
 */
package com.baidu.location;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	/** The device's position and address; null: no fix. */
	public static BDLocation fix;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(fix);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Ignored here; the Baidu SDK applies it, such as its scan span.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (fix != null) {
			handler.post(deliver);
		}
	}

	public void stop() {
		handler.removeCallbacks(deliver);
	}
}
