/*
 * Logs in, opens the recommend screen for restaurant 2201 and taps the recommend image twice. The
 * first tap is stored and acknowledged. The second brings the already-recommended toast and leaves
 * one row for that restaurant.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import testing.AppTest;

import com.example.lebangmeishi.R;

public class TuiJianRenZhengActivityTest extends AppTest {

	@Test
	public void recommendsARestaurantOnce() throws Exception {
		login("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuiJianRenZhengActivity.class)
				.putExtra("restaurant_id", 2201);
		TuiJianRenZhengActivity activity = Robolectric.buildActivity(TuiJianRenZhengActivity.class, intent).setup().get();
		activity.findViewById(R.id.tuijianimg).performClick();
		waitFor(() -> "推荐认证成功".equals(ShadowToast.getTextOfLatestToast()));
		// Only rows for 2201 are counted, so other seeded recommendations do not affect the
		// number.
		assertEquals(1, backend.store.where("cerf_recommends", r -> r.optInt("restaurant_id") == 2201).size());
		activity.findViewById(R.id.tuijianimg).performClick();
		waitFor(() -> "您已经推荐过了哟！#^_^#".equals(ShadowToast.getTextOfLatestToast()));
		// The count is unchanged, so the refused tap stored nothing.
		assertEquals(1, backend.store.where("cerf_recommends", r -> r.optInt("restaurant_id") == 2201).size());
	}
}
