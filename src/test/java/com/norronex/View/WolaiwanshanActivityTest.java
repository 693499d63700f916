/*
 * Tests the restaurant completion form. open waits for the base info, label texts and cook types,
 * and pick drives the two-wheel dialogs. The first test fills in hours, cuisine, labels, price and
 * phone, then checks the store and a reopened form. Another shows that a ninth label is refused
 * and that untouched fields are not written. The last shows that a restaurant without a cuisine
 * keeps its hours.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;
import testing.AppTest;

import com.example.lebangmeishi.R;

public class WolaiwanshanActivityTest extends AppTest {

	/** Opens the form as the restaurant's screens do, and waits for its base info, labels and cook types. */
	private WolaiwanshanActivity open(int restaurantId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WolaiwanshanActivity.class)
				.putExtra("restaurant_id", restaurantId);
		WolaiwanshanActivity activity = Robolectric.buildActivity(WolaiwanshanActivity.class, intent).setup().get();
		// The three parts load separately. The restaurant name, the twelfth label's text and the
		// cook type array together show that all have arrived.
		waitFor(() -> text(activity, R.id.ctname).equals("老街小馆") && text(activity, R.id.biaqian12).equals("外卖")
				&& ReflectionHelpers.getField(activity, "caixiArray") != null);
		return activity;
	}

	private static String text(WolaiwanshanActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens a wheel dialog, turns its two wheels to those items and confirms. */
	private static void pick(WolaiwanshanActivity activity, int field, int wheel1, int item1, int wheel2, int item2) {
		activity.findViewById(field).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(wheel1)).setCurrentItem(item1);
		((WheelView) dialog.findViewById(wheel2)).setCurrentItem(item2);
		// The wheels are set first and the selection is only taken on this confirm.
		dialog.findViewById(R.id.tv1).performClick();
	}

	@Test
	public void completesARestaurantAndAnswersItsNewDetailsBack() throws Exception {
		login("13800000001");
		WolaiwanshanActivity activity = open(2201);
		assertEquals("￥35/人", text(activity, R.id.priceet));
		assertEquals("暂无数据", text(activity, R.id.time1));
		// Items 9 and 21 give 9:00~21:00, so on these wheels the item index is the hour.
		pick(activity, R.id.time1, R.id.fromtime, 9, R.id.totime, 21);
		assertEquals("9:00~21:00", text(activity, R.id.time1));
		// Items 0 and 1 put 川菜 in the field.
		pick(activity, R.id.caixitv, R.id.caixi1, 0, R.id.caixi2, 1);
		assertEquals("川菜", text(activity, R.id.caixitv));
		// Labels 1 and 4 are stored in tap order, as 环境好 then 性价比高.
		activity.findViewById(R.id.biaqian1).performClick();
		activity.findViewById(R.id.biaqian4).performClick();
		((EditText) activity.findViewById(R.id.priceet)).setText("42");
		((EditText) activity.findViewById(R.id.telet)).setText("020-83000009");
		activity.findViewById(R.id.fabutv).performClick();
		// Sending finishes the screen after the server answers, so the toast and the store are
		// checked only after that.
		waitFor(activity::isFinishing);
		assertEquals("感谢您的完善！请耐心等待审核！", ShadowToast.getTextOfLatestToast());
		JSONObject restaurant = backend.store.get("restaurants", 2201);
		assertEquals("环境好", restaurant.getJSONArray("label").getJSONObject(0).getString("labelName"));
		assertEquals("性价比高", restaurant.getJSONArray("label").getJSONObject(1).getString("labelName"));
		// A reopened form must show the new details read back from the server.
		WolaiwanshanActivity again = open(2201);
		assertEquals("￥42/人", text(again, R.id.priceet));
		assertEquals("020-83000009", text(again, R.id.telet));
		assertEquals("9:00~21:00", text(again, R.id.time1));
		assertEquals("川菜", text(again, R.id.caixitv));
	}

	@Test
	public void keepsThePrefilledPriceAndNoPlaceholderAndRefusesANinthLabel() throws Exception {
		WolaiwanshanActivity activity = open(2201);
		// Nine taps: the first eight are kept, and the ninth only brings the limit toast.
		for (int id : new int[] { R.id.biaqian1, R.id.biaqian2, R.id.biaqian3, R.id.biaqian4, R.id.biaqian5,
				R.id.biaqian6, R.id.biaqian7, R.id.biaqian8, R.id.biaqian9 }) {
			activity.findViewById(id).performClick();
		}
		assertEquals("最多只能选8个标签", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.fabutv).performClick();
		waitFor(activity::isFinishing);
		JSONObject restaurant = backend.store.get("restaurants", 2201);
		// The prefilled ￥35/人 is sent back as the number 35.
		assertEquals(35, restaurant.getInt("averagePrice"));
		assertEquals(8, restaurant.getJSONArray("label").length());
		// Hours and cuisine left at 暂无数据 are not written to the restaurant at all.
		assertFalse(restaurant.has("workTime"));
		assertFalse(restaurant.has("cookType_id"));
	}

	@Test
	public void prefillsARestaurantWithoutACuisineAndKeepsItsHours() throws Exception {
		WolaiwanshanActivity activity = open(3101);
		// Restaurant 3101 has hours but no cuisine, so only the cuisine field shows the
		// placeholder.
		assertEquals("暂无数据", text(activity, R.id.caixitv));
		assertEquals("￥45/人 020-83100001 10:00~22:00", text(activity, R.id.priceet) + " "
				+ text(activity, R.id.telet) + " " + text(activity, R.id.time1));
		activity.findViewById(R.id.fabutv).performClick();
		waitFor(activity::isFinishing);
		// Sending without changes keeps its hours as they were.
		assertEquals("10:00~22:00", backend.store.get("restaurants", 3101).getString("workTime"));
	}
}
