/*
 * Drives the single-picture screen from start to finish. A 60×20 PNG is stored with the test
 * backend and passed under the "picurl" extra, and the test waits for the TouchImageView to hold
 * that bitmap. Two synthetic down/up pairs 100 ms apart must then zoom it to 2, and a click must
 * finish the activity.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import testing.AppTest;

import com.example.lebangmeishi.R;
import com.norronex.tools.TouchImageView;

public class SingleTouchImageViewActivityTest extends AppTest {

	@Test
	public void showsAPictureZoomsItOnADoubleTapAndClosesOnATap() throws Exception {
		// The activity loads its picture through the ImageLoader singleton, so the loader is
		// rebuilt here for the current application before the screen starts.
		TestPhotos.initImageLoader();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleTouchImageViewActivity.class)
				.putExtra("picurl", backend.keepImage(TestPhotos.png(60, 20)));
		SingleTouchImageViewActivity activity = Robolectric.buildActivity(SingleTouchImageViewActivity.class, intent).setup().get();
		TouchImageView image = (TouchImageView) activity.findViewById(R.id.img);
		// Checking for a bitmap 60 pixels wide ties the wait to the stored picture, not to any
		// drawable the view shows earlier.
		waitFor(() -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 60);
		assertFalse(image.isZoomed());
		long t = SystemClock.uptimeMillis();
		// Each pass sends a down at `at` and an up 10 ms later at the same point. The taps
		// therefore land at t and t+100, inside the platform's double-tap timeout, which makes
		// them one double tap.
		for (long at : new long[] { t, t + 100 }) {
			image.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 100, 100, 0));
			image.dispatchTouchEvent(MotionEvent.obtain(at, at + 10, MotionEvent.ACTION_UP, 100, 100, 0));
		}
		assertEquals(2f, image.getCurrentZoom(), 0.01f);
		image.performClick();
		assertTrue(activity.isFinishing());
	}
}
