/*
 * Tests the restaurant picture screen opened for restaurant 2201. The test clicks the add button
 * and checks that an ACTION_PICK request goes out. It answers that request with a generated photo
 * and waits until the grid holds one cell. It then reads the URL the backend stored for the
 * restaurant, taps the cell, and checks that the viewer intent carries position 0 and only that
 * URL.
 */
package com.norronex.View;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import testing.AppTest;

import com.example.lebangmeishi.R;

public class CanTingHuanjingtuActivityTest extends AppTest {

	@Test
	public void addsAPictureFromTheAlbumAndOpensItFullScreen() throws Exception {
		TestPhotos.initImageLoader();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CanTingHuanjingtuActivity.class)
				.putExtra("restaurant_id", 2201);
		CanTingHuanjingtuActivity activity = Robolectric.buildActivity(CanTingHuanjingtuActivity.class, intent).setup().get();
		GridView photogd = (GridView) activity.findViewById(R.id.photogd);
		activity.findViewById(R.id.wolaizhuan).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Robolectric starts no album app, so the pick result is fed back by hand as RESULT_OK
		// with a 40 by 30 photo URI.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(TestPhotos.picked(40, 30)));
		// The grid fills only after the upload is answered, so the count is polled instead of
		// checked right after the result.
		waitFor(() -> photogd.getAdapter().getCount() == 1);
		// The expected URL comes from the backend's record of restaurant 2201, so the viewer is
		// checked against what the upload actually stored.
		JSONObject restaurant = backend.store.get("restaurants", 2201);
		String url = restaurant.getJSONArray("images").getString(0);
		// Firing the item click with a freshly built row view reaches the grid's listener without
		// laying the grid out.
		photogd.performItemClick(photogd.getAdapter().getView(0, null, photogd), 0, 0);
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(0, viewer.getIntExtra("position", -1));
		assertArrayEquals(new String[] { url }, viewer.getStringArrayExtra("picurl"));
	}
}
