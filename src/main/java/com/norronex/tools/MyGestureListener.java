package com.norronex.tools;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The gesture listener of a full-screen picture: a tap beside the picture closes the screen, as a
 * tap on the picture does.
 */
public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
	private Activity activity;

	public MyGestureListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		activity.finish();
		return true;
	}
}
