/*
 * Tests publishing a restaurant through FaBuCanTingActivity, opened from an entry by open() in
 * PublishTest. Before publishing, the name has to pass the 收录 check. A region is chosen from wheel
 * dialogs, optional fields are opened with morerl, and photos are added through the grid's last
 * cell. The tests then read the stored restaurant row and the posted notifications. They also
 * cover a city changed after an area, an empty name, and a listed name typed back after a passing
 * check.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import kankan.wheel.widget.WheelView;

import com.example.lebangmeishi.R;

public class FaBuCanTingActivityTest extends PublishTest {

	@Test
	public void publishesARestaurantWithTwoPhotos() throws Exception {
		// The row count is taken before publishing so the wait below can detect the one new row.
		int before = backend.store.table("restaurants").size();
		login("13800000001");
		FaBuCanTingActivity screen = open(R.id.fabuctll, FaBuCanTingActivity.class);
		// The labels load asynchronously; the first one reading 环境好 shows they have arrived.
		waitFor(() -> text(screen, R.id.biaqian1).equals("环境好"));
		((EditText) screen.findViewById(R.id.ctnameet)).setText("新开的小馆");
		screen.findViewById(R.id.checkll).performClick();
		waitFor(() -> text(screen, R.id.checktv).equals("可以发布"));

		screen.findViewById(R.id.shengtv).performClick();
		Dialog region = ShadowDialog.getLatestDialog();
		((WheelView) region.findViewById(R.id.id_area)).setCurrentItem(1);
		// tv1 confirms the wheels; area item 1 gives 广东省广州市天河区, stored below as cityarea_id 2101
		// and city_id 170.
		region.findViewById(R.id.tv1).performClick();
		assertEquals("广东省广州市天河区", text(screen, R.id.shengtv));
		((EditText) screen.findViewById(R.id.dizhidetailet)).setText("体育西路8号");

		screen.findViewById(R.id.morerl).performClick();
		// morerl reveals the optional fields, such as the average price, cuisine and labels.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.feibiyaoll).getVisibility());
		((EditText) screen.findViewById(R.id.junjiaet)).setText("45");
		screen.findViewById(R.id.caixitv).performClick();
		// Confirming the cuisine dialog unchanged picks 粤菜, stored as cookType_id 2102.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv1).performClick();
		assertEquals("粤菜", text(screen, R.id.caixitv));
		screen.findViewById(R.id.biaqian1).performClick();
		// The second stored label is 分量足, which comes from the biaqian3 tap.
		screen.findViewById(R.id.biaqian3).performClick();

		GridView photos = (GridView) screen.findViewById(R.id.imggv);
		for (int i = 0; i < 2; i++) {
			// The grid's last cell adds a photo, so each loop taps the current last position.
			photos.performItemClick(null, photos.getAdapter().getCount() - 1, 0);
			takePhoto(screen);
		}
		// Three cells: the two photos plus the add cell.
		assertEquals(3, photos.getAdapter().getCount());

		screen.findViewById(R.id.fabutv).performClick();
		// The screen closes right after the tap, before the upload ends; the row, toast and
		// notifications follow asynchronously.
		assertTrue(screen.isFinishing());
		waitFor(() -> backend.store.table("restaurants").size() == before + 1);
		JSONObject restaurant = backend.store.first("restaurants", r -> r.optString("dinnerName").equals("新开的小馆"));
		assertEquals(1, restaurant.getInt("member_id"));
		assertEquals(2101, restaurant.getInt("cityarea_id"));
		assertEquals(170, restaurant.getInt("city_id"));
		assertEquals("广东省广州市天河区体育西路8号", restaurant.getString("detailAddr"));
		assertEquals("45", restaurant.getString("averagePrice"));
		assertEquals(2102, restaurant.getInt("cookType_id"));
		assertEquals("分量足", restaurant.getJSONArray("label").getJSONObject(1).getString("labelName"));
		assertEquals(2, restaurant.getJSONArray("images").length());
		waitFor(() -> "成功发布".equals(ShadowToast.getTextOfLatestToast()));
		NotificationManager notices = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Only notification 1223, titled 餐厅发布成功, is left posted; 1222 is not.
		assertNull(shadowOf(notices).getNotification(1222));
		assertEquals("餐厅发布成功", shadowOf(notices).getNotification(1223).extras.getString("android.title"));
	}

	@Test
	public void sendsNoAreaWhenTheCityChangesAfterAnArea() throws Exception {
		login("13800000001");
		FaBuCanTingActivity screen = open(R.id.fabuctll, FaBuCanTingActivity.class);
		((EditText) screen.findViewById(R.id.ctnameet)).setText("新开的小馆");
		screen.findViewById(R.id.checkll).performClick();
		waitFor(() -> text(screen, R.id.checktv).equals("可以发布"));
		screen.findViewById(R.id.shengtv).performClick();
		Dialog region = ShadowDialog.getLatestDialog();
		((WheelView) region.findViewById(R.id.id_area)).setCurrentItem(2);
		((WheelView) region.findViewById(R.id.id_city)).setCurrentItem(1);
		// The area wheel is set first and the city wheel second; the area chosen before the city
		// change is not kept, so cityarea_id is stored as 0.
		region.findViewById(R.id.tv1).performClick();
		((GridView) screen.findViewById(R.id.imggv)).performItemClick(null, 0, 0);
		// With no photos yet, position 0 is the add cell.
		takePhoto(screen);
		screen.findViewById(R.id.fabutv).performClick();
		waitFor(() -> backend.store.first("restaurants", r -> r.optString("dinnerName").equals("新开的小馆")) != null);
		assertEquals(0, backend.store.first("restaurants", r -> r.optString("dinnerName").equals("新开的小馆"))
				.getInt("cityarea_id"));
	}

	@Test
	public void refusesAnEmptyNameAndAListedOne() throws Exception {
		int before = backend.store.table("restaurants").size();
		login("13800000001");
		FaBuCanTingActivity screen = open(R.id.fabuctll, FaBuCanTingActivity.class);
		screen.findViewById(R.id.checkll).performClick();
		// The name check refuses an empty name at once, and publishing with required fields
		// missing is refused as well.
		assertEquals("餐厅名称不能为空", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.fabutv).performClick();
		assertEquals("请补充完整必填项信息", ShadowToast.getTextOfLatestToast());

		EditText name = (EditText) screen.findViewById(R.id.ctnameet);
		name.setText("老广 茶楼");
		screen.findViewById(R.id.checkll).performClick();
		// A name with a space, "老广 茶楼", is still reported as 已被收录.
		waitFor(() -> text(screen, R.id.checktv).equals("已被收录"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.yishoulutv).getVisibility());

		// a name found free, then changed back to the listed one, must be checked again
		name.setText("另一家店");
		screen.findViewById(R.id.checkll).performClick();
		waitFor(() -> text(screen, R.id.checktv).equals("可以发布"));
		// Typing the listed name after another name passed the check clears that pass, so the
		// publish below is refused with no new row.
		name.setText("老广茶楼");
		screen.findViewById(R.id.shengtv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv1).performClick();
		GridView photos = (GridView) screen.findViewById(R.id.imggv);
		photos.performItemClick(null, 0, 0);
		takePhoto(screen);
		screen.findViewById(R.id.fabutv).performClick();
		assertEquals("请先检查餐厅是否收录", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals(before, backend.store.table("restaurants").size());
	}
}
