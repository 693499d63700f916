/*
 * Checks ImagePagerActivity with two generated pictures whose URLs come from the test backend,
 * starting at position 0. The test waits until both pages show their pictures, moves to page 1 and
 * reads the page counter. It then leaves with the back control. shownWidths identifies each page's
 * picture by its bitmap width.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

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

	/** The widths of the pictures that the pager's pages show (0 for a page that shows none of its own). */
	static Set<Integer> shownWidths(ViewPager pager) {
		Set<Integer> widths = new HashSet<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			Drawable drawable = ((ImageView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable();
			// A page without a bitmap adds 0. The set merges equal widths, so the two pictures
			// need different widths to be told apart.
			widths.add(drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0);
		}
		return widths;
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
		// The counter shows the current position plus one over the picture count: 0 gives "1/2"
		// and 1 gives "2/2".
		assertEquals("1/2", pagenum.getText().toString());
		waitFor(() -> shownWidths(pager).equals(Set.of(60, 70)));
		pager.setCurrentItem(1);
		assertEquals("2/2", pagenum.getText().toString());
		activity.findViewById(R.id.backll).performClick();
		assertTrue(activity.isFinishing());
	}
}
