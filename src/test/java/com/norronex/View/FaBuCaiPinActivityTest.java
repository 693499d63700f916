/*
 * Tests the dish-publishing screen, which is reached through PublishTest's open from the chooser
 * row. The restaurant is chosen from a popup of name matches. The description counter counts down
 * from 140. A press of publish either shows a refusal toast or finishes the screen, and the new
 * dishes row appears in the store later.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.example.lebangmeishi.R;

public class FaBuCaiPinActivityTest extends PublishTest {

	@Test
	public void publishesADishOfARestaurantPickedByName() throws Exception {
		login("13800000001");
		FaBuCaiPinActivity screen = open(R.id.fabucpll, FaBuCaiPinActivity.class);
		((EditText) screen.findViewById(R.id.ctet)).setText("老广");
		// Typing into the restaurant field starts an async search, and its results appear in a
		// popup window.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow offered = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView restaurants = (ListView) offered.getContentView().findViewById(R.id.lvGroup);
		assertEquals("老广茶楼", restaurants.getAdapter().getItem(0));
		restaurants.performItemClick(null, 0, 0);
		// Picking a popup row copies that name into the field and also records the restaurant's
		// id.
		assertEquals("老广茶楼", text(screen, R.id.ctet));

		((EditText) screen.findViewById(R.id.nameet)).setText("虾饺皇");
		((EditText) screen.findViewById(R.id.jiageet)).setText("28");
		((EditText) screen.findViewById(R.id.caipinet)).setText(" 皮薄馅靓 ");
		// The counter shows 140 minus the typed length. The text " 皮薄馅靓 " is 6 characters
		// including its spaces, so 140 − 6 = 134.
		assertEquals("134", text(screen, R.id.zinum));
		screen.findViewById(R.id.caipinimg).performClick();
		takePhoto(screen);
		int before = backend.store.table("dishes").size();
		screen.findViewById(R.id.fabu).performClick();
		// The screen closes as soon as publish is pressed, before the store write finishes, so the
		// test waits for the row afterwards.
		assertTrue(screen.isFinishing());
		waitFor(() -> backend.store.table("dishes").size() == before + 1);
		// New dishes are appended, so the added row sits at the old size as its index.
		JSONObject dish = backend.store.table("dishes").get(before);
		assertEquals("虾饺皇", dish.getString("diskname"));
		assertEquals("28", dish.getString("salePrice"));
		// The picked 老广茶楼 has id 2101 in the seed data.
		assertEquals(2101, dish.getInt("restaurant_id"));
		// The description is stored with its surrounding spaces trimmed off.
		assertEquals("皮薄馅靓", dish.getString("description"));
		assertEquals(1, dish.getInt("member_id"));
		assertEquals(1, dish.getJSONArray("images").length());
		waitFor(() -> "成功发布".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void refusesMissingFieldsAndALongDescription() throws Exception {
		login("13800000001");
		FaBuCaiPinActivity screen = open(R.id.fabucpll, FaBuCaiPinActivity.class);
		((EditText) screen.findViewById(R.id.nameet)).setText("虾饺皇");
		screen.findViewById(R.id.fabu).performClick();
		assertEquals("请补充完整必填项信息", ShadowToast.getTextOfLatestToast());

		((EditText) screen.findViewById(R.id.ctet)).setText("老广茶楼");
		((EditText) screen.findViewById(R.id.jiageet)).setText("28");
		((EditText) screen.findViewById(R.id.caipinet)).setText(new String(new char[141]).replace('\0', '好'));
		// 140 − 141 = −1. A negative count means the limit has been exceeded.
		assertEquals("-1", text(screen, R.id.zinum));
		screen.findViewById(R.id.fabu).performClick();
		assertEquals("您的字数已经超出限制", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// Typing 老广茶楼 above brought up the match popup. Picking row 0 supplies the restaurant id,
		// which typing alone does not.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.lvGroup)).performItemClick(null, 0, 0);
		((EditText) screen.findViewById(R.id.caipinet)).setText("没拍照");
		int before = backend.store.table("dishes").size();
		screen.findViewById(R.id.fabu).performClick();
		waitFor(() -> backend.store.table("dishes").size() == before + 1);
		// Publishing without a photo still stores the dish, with an empty images array.
		assertEquals(0, backend.store.table("dishes").get(before).getJSONArray("images").length());
	}
}
