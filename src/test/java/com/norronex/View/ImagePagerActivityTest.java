package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.R;

public class ImagePagerActivityTest extends AppTest {

	/** The width of the picture that the page at that index shows, or 0 while it shows none of its own. */
	static int shownWidth(ViewPager pager, int index) {
		ImageView image = (ImageView) pager.getChildAt(pager.getChildCount() - 1 - index).findViewById(R.id.image);
		Drawable drawable = image.getDrawable();
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
	}

	@Test
	public void pagesThroughTwoPicturesAsItsCallersSendThem() throws Exception {
		TestPhotos.initImageLoader();
		String[] urls = { backend.keepImage(TestPhotos.png(60, 20)), backend.keepImage(TestPhotos.png(70, 20)) };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class)
				.putExtra("position", 0).putExtra("picurl", urls);
		ImagePagerActivity activity = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		TextView pagenum = (TextView) activity.findViewById(R.id.pagenum);
		assertEquals("1/2", pagenum.getText().toString());
		waitFor(() -> pager.getChildCount() == 2 && shownWidth(pager, 0) == 60 && shownWidth(pager, 1) == 70);
		pager.setCurrentItem(1);
		assertEquals("2/2", pagenum.getText().toString());
		activity.findViewById(R.id.backll).performClick();
		assertTrue(activity.isFinishing());
	}
}
