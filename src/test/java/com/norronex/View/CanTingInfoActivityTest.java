/*
 * Tests the restaurant info screen against the seeded backend. One test reaches the screen from
 * the detail banner and checks the name, phone and cuisine text. Another shows that taps made
 * before the info arrives start nothing. The rest check that each row starts its target screen
 * with the restaurant's id, zone, cuisine or coordinates. Each test waits for the name field to
 * fill, because the screen loads its data asynchronously.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.lebangmeishi.R;

import testing.AppTest;

public class CanTingInfoActivityTest extends AppTest {

	@Test
	public void showsTheRestaurantsBaseInfo() throws Exception {
		// The screen is started from the intent the detail banner produced, so the test also
		// covers the extras that screen puts.
		CanTingDetail detail = CanTingDetailTest.open(3101);
		detail.findViewById(R.id.ctbannerrl).performClick();
		CanTingInfoActivity info = Robolectric.buildActivity(CanTingInfoActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		TextView name = info.findViewById(R.id.ctname);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("老街小馆", name.getText().toString());
		assertEquals("020-83100001", ((TextView) info.findViewById(R.id.tel)).getText().toString());
		// Restaurant 3101 has no cuisine in the seed, so the label falls back to its no-data text.
		assertEquals("菜系：暂无数据", ((TextView) info.findViewById(R.id.ctcaixi)).getText().toString());
	}

	@Test
	public void tapsBeforeTheInfoArrivesOpenNothing() throws Exception {
		// Holding the store's lock keeps the backend from replying while the activity is set up,
		// so both clicks happen with no info loaded.
		synchronized (backend.store) { // the info is not answered yet
			CanTingInfoActivity info = Robolectric.buildActivity(CanTingInfoActivity.class,
					new Intent().putExtra("restaurant_id", 5301)).setup().get();
			info.findViewById(R.id.wolaiwanshan).performClick();
			info.findViewById(R.id.maprl).performClick();
			// Neither the completion row nor the map row starts an activity until the info exists.
			assertNull(shadowOf(info).getNextStartedActivity());
		}
	}

	@Test
	public void handsItsZoneAndCuisineToTheCompletionForm() throws Exception {
		CanTingInfoActivity info = Robolectric.buildActivity(CanTingInfoActivity.class,
				new Intent().putExtra("restaurant_id", 2101)).setup().get();
		waitFor(() -> ((TextView) info.findViewById(R.id.ctname)).length() > 0);
		assertEquals("菜系：粤菜", ((TextView) info.findViewById(R.id.ctcaixi)).getText().toString());
		info.findViewById(R.id.wolaiwanshan).performClick();
		Intent form = shadowOf(info).getNextStartedActivity();
		// Joining the two extras with a space lets one assertion check the zone and the cuisine
		// together.
		assertEquals("北京路 粤菜", form.getStringExtra("shangqutv") + " " + form.getStringExtra("caixitv"));
	}

	@Test
	public void opensItsPicturesRecommendationCompletionMapAndPhone() throws Exception {
		CanTingInfoActivity info = Robolectric.buildActivity(CanTingInfoActivity.class,
				new Intent().putExtra("restaurant_id", 5301)).setup().get();
		waitFor(() -> ((TextView) info.findViewById(R.id.ctname)).length() > 0);
		// The rows and the screens they open are paired by index, and each started intent must
		// carry restaurant_id 5301.
		int[] entries = { R.id.ctimg, R.id.tuijianrenzhengrl, R.id.wolaiwanshan };
		Class<?>[] screens = { CanTingHuanjingtuActivity.class, TuiJianRenZhengActivity.class, WolaiwanshanActivity.class };
		for (int i = 0; i < entries.length; i++) {
			info.findViewById(entries[i]).performClick();
			Intent intent = shadowOf(info).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(5301, intent.getIntExtra("restaurant_id", 0));
		}
		info.findViewById(R.id.maprl).performClick();
		Intent map = shadowOf(info).getNextStartedActivity();
		assertEquals(LocationDemo.class.getName(), map.getComponent().getClassName());
		// The map screen receives longitude and latitude as string extras, checked together as
		// "120.16 30.25".
		assertEquals("120.16 30.25", map.getStringExtra("jingdu") + " " + map.getStringExtra("weidu"));

		info.findViewById(R.id.telrl).performClick();
		// The phone row asks for confirmation first, with the seeded number in the dialog title.
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定拨打0571-53005301？", shadowOf(call).getTitle().toString());
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the positive button queued, so the dial intent
		// exists before it is read.
		ShadowLooper.idleMainLooper();
		Intent dial = shadowOf(info).getNextStartedActivity();
		// The dialog's OK leads to an ACTION_CALL intent whose data is the tel: URI of the same
		// number.
		assertEquals(Intent.ACTION_CALL + " tel:0571-53005301", dial.getAction() + " " + dial.getData());
	}
}
