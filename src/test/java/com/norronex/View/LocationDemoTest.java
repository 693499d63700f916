/*
 * Checks that LocationDemo centres its Baidu map on the longitude and latitude it is started with,
 * passed as the string extras jingdu and weidu. Without them, it leaves the map with no target and
 * shows a toast instead.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;

import testing.AppTest;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.example.lebangmeishi.R;

public class LocationDemoTest extends AppTest {

	/**
	 * Reads the target of the map's current status. The second test expects null here when no
	 * place was given.
	 */
	private static LatLng centre(LocationDemo activity) {
		return ((MapView) activity.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
	}

	@Test
	public void centresTheMapOnTheRestaurant() {
		// jingdu carries the longitude and weidu the latitude, as the assertions pair them:
		// 116.417 comes back as longitude and 39.925 as latitude.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationDemo.class)
				.putExtra("jingdu", "116.417").putExtra("weidu", "39.925");
		LatLng centre = centre(Robolectric.buildActivity(LocationDemo.class, intent).setup().get());
		assertEquals(39.925, centre.latitude, 1e-9);
		assertEquals(116.417, centre.longitude, 1e-9);
	}

	@Test
	public void saysSoWhenTheRestaurantHasNoPlace() {
		LocationDemo activity = Robolectric.buildActivity(LocationDemo.class).setup().get();
		assertNull(centre(activity));
		assertEquals("暂无餐厅位置", ShadowToast.getTextOfLatestToast());
	}
}
