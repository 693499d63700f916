/*
 * Tests the area picker reached from the profile edit screen. One test walks provinces, then
 * cities, then districts, and checks the saved province and cityarea on user 1. It also checks the
 * label the edit screen shows from the returned result and after a reload. Another test sets a
 * fixed GPS location before MainActivity starts, and checks that the GPS row saves the district
 * found at startup. A third stops the backend and expects the failure toast.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;

import testing.AppTest;

public class ChooseAreaActivityTest extends AppTest {

	@Test
	public void choosesADistrictAndShowsItBack() throws Exception {
		login("13800000001");
		EditInfoActivity info = Robolectric.setupActivity(EditInfoActivity.class);
		// Waiting for the nick ensures the edit screen has loaded the user before its location row
		// is used.
		waitFor(() -> EditInfoActivityTest.text(info, R.id.usernick).equals("小乐"));
		info.findViewById(R.id.locaterl).performClick();
		// The picker is started from the intent the edit screen built, so its request code matches
		// when the result is returned later.
		Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
		ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class, intent).setup().get();
		ListView list = area.findViewById(R.id.locatelist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("广东省", label(row(list, 1)));
		row(list, 1).performClick();
		area.findViewById(R.id.backll).performClick();
		// Back returns to the top level; row 0 there opens a level whose first row reads 北京市.
		row(list, 0).performClick();
		assertEquals("北京市", label(row(list, 0)));
		row(list, 0).performClick();
		// Tapping that row and then row 1 of the next level ends the choice and finishes the
		// picker.
		row(list, 1).performClick();
		assertTrue(area.isFinishing());
		// The choice is saved to user 1 asynchronously, as cityarea 2422 and province 2401.
		waitFor(() -> backend.store.get("users", 1).optInt("cityarea") == 2422);
		assertEquals(2401, backend.store.get("users", 1).getInt("province"));
		// Robolectric does not pass results between activities, so the picker's result code and
		// intent are handed to the edit screen by hand.
		shadowOf(info).receiveResult(intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("海淀区", EditInfoActivityTest.text(info, R.id.locatetv));
		// A new edit screen also shows 海淀区, so the label comes from the saved user as well as from
		// the returned result.
		EditInfoActivity again = Robolectric.setupActivity(EditInfoActivity.class);
		waitFor(() -> EditInfoActivityTest.text(again, R.id.locatetv).equals("海淀区"));
	}

	@Test
	public void theGpsRowTakesTheAreaLocatedAtTheStart() throws Exception {
		login("13800000001");
		// The static fix is set before MainActivity starts and cleared in finally, so later tests
		// begin without a location.
		LocationClient.fix = new BDLocation(39.98, 116.31, "北京", "北京市", "海淀区", "中关村大街", "北京市海淀区中关村大街");
		try {
			Robolectric.setupActivity(MainActivity.class);
			// Startup locating stores the district id as quid in the addrinfo preferences;
			// reaching 2422 means it has finished.
			waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("addrinfo", 0).getInt("quid", 0) == 2422);
			EditInfoActivity info = Robolectric.setupActivity(EditInfoActivity.class);
			info.findViewById(R.id.locaterl).performClick();
			Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
			ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class, intent).setup().get();
			TextView gps = area.findViewById(R.id.gpslocate);
			waitFor(() -> gps.getText().toString().equals("北京市海淀区"));
			area.findViewById(R.id.gpsrl).performClick();
			waitFor(() -> backend.store.get("users", 1).optInt("cityarea") == 2422);
			// The GPS row saves the province and city as well as the district.
			assertEquals("2401 2411", backend.store.get("users", 1).getInt("province") + " "
					+ backend.store.get("users", 1).getInt("city"));
			shadowOf(info).receiveResult(intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
			assertEquals("北京市海淀区", EditInfoActivityTest.text(info, R.id.locatetv));
		} finally {
			LocationClient.fix = null;
		}
	}

	@Test
	public void tellsWhenTheAreasCannotBeHad() throws Exception {
		// With the backend stopped the area list cannot load, so a new backend is started from the
		// seed afterwards.
		backend.stop();
		Robolectric.setupActivity(ChooseAreaActivity.class);
		waitFor(() -> "获取城市信息失败".equals(ShadowToast.getTextOfLatestToast()));
		backend = Backend.start("src/test/resources/seed");
	}

	/** The list's row at a position, laid out as the screen shows it. */
	private static View row(ListView list, int position) {
		// populateItems lays the adapter's rows out as children, so getChildAt returns a real row
		// with its click listener.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static String label(View row) {
		return ((TextView) row.findViewById(R.id.locate)).getText().toString();
	}
}
