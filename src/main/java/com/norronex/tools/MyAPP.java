package com.norronex.tools;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norronex.View.MyInfoActivity;

/**
 * The application: sets up the image loader before any screen uses it, and hands MyInfoActivity's
 * handler to the login and register screens, so they can tell 我的 that the user logged in.
 */
public class MyAPP extends Application {
	private MyInfoActivity.MyHandler handler = null;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void setHandler(MyInfoActivity.MyHandler handler) {
		this.handler = handler;
	}

	public MyInfoActivity.MyHandler getHandler() {
		return handler;
	}
}
