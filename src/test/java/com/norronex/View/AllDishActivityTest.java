/*
 * Checks the all-dishes screen, opened with a restaurant's name and id. The screen fills its grid
 * from the backend. Tapping a dish or the upload entry starts the matching screen, with the ids
 * carried forward.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import testing.AppTest;

public class AllDishActivityTest extends AppTest {

	@Test
	public void listsTheRestaurantsDishesAndOpensThemAndTheUpload() throws Exception {
		// The ImageLoader singleton is initialised before the activity exists, so anything the
		// screen draws at setup finds it ready.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		AllDishActivity all = Robolectric.buildActivity(AllDishActivity.class,
				new Intent().putExtra("ctname", "老街小馆").putExtra("restaurant_id", 3101)).setup().get();
		GridView grid = all.findViewById(R.id.alldishgv);
		// Restaurant 3101 has three dishes here. The adapter fills after setup, so the test waits
		// instead of reading at once.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertEquals("老街小馆", ((TextView) all.findViewById(R.id.title)).getText().toString());
		// Building the view of position 1 directly reads the price bound to the second dish,
		// without any scrolling.
		TextView price = grid.getAdapter().getView(1, null, grid).findViewById(R.id.cpprice);
		assertEquals("￥68", price.getText().toString());

		// Position 1 must open dish 3102, the dish that position shows.
		grid.performItemClick(null, 1, 0);
		Intent dish = shadowOf(all).getNextStartedActivity();
		assertEquals(CaiPinActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals(3102, dish.getIntExtra("dishes_id", 0));
		all.findViewById(R.id.wolaichuan).performClick();
		Intent upload = shadowOf(all).getNextStartedActivity();
		assertEquals(FaBuCaiPinActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals("老街小馆", upload.getStringExtra("ctname"));
		assertEquals(3101, upload.getIntExtra("restaurant_id", 0));
	}
}
