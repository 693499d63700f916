/*
 * Tests ShouCangActivity with one restaurant and one dish collected by the logged-in user. It
 * checks the two ViewPager pages, the detail screens each row opens, and deleting the dish by long
 * press. collect writes a collections row whose entity type, 1 or 2, puts it on the restaurant
 * page or the dish page. The final fresh activity shows that a confirmed delete also reached the
 * backend.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class ShouCangActivityTest extends MyPagesTestBase {

	@Test
	public void showsMyCollectionsOnTwoPagesOpensThemAndDeletesOne() throws Exception {
		collect(new JSONObject().put("type", 1).put("restaurant_id", 3301).put("entityName", "川味小厨")
				.put("addr", "春熙路3号").put("averagePrice", 45).put("rest_img_path", "").put("smallimg", ""));
		int dish = collect(new JSONObject().put("type", 2).put("dish_id", 3301).put("entityName", "回锅肉")
				.put("dinnername", "川味小厨").put("saleprice", "32").put("dishes_img_path", "").put("listimg", new JSONArray()));
		logIn();
		// as MyInfoActivity's 收藏 row opens it
		ShouCangActivity screen = Robolectric.setupActivity(ShouCangActivity.class);
		ViewPager pager = screen.findViewById(R.id.shoucangviewPager);
		ListView restaurants = pager.findViewById(R.id.ctshoucanglistview);
		ListView dishes = pager.findViewById(R.id.caipinshoucanglistview);
		// Row text adds fixed prefixes and units: 地址： before addr, and ￥ and /人 around
		// averagePrice.
		assertEquals(Arrays.asList("川味小厨"), texts(restaurants, R.id.ctname));
		assertEquals(Arrays.asList("地址： 春熙路3号", "人均 ：￥45/人"),
				Arrays.asList(rowText(restaurants, 0, R.id.ctlocate), rowText(restaurants, 0, R.id.ctprice)));
		assertEquals(Arrays.asList("回锅肉"), texts(dishes, R.id.cpname));
		assertEquals(Arrays.asList("来自川味小厨", "价格：￥32"),
				Arrays.asList(rowText(dishes, 0, R.id.cpfrom), rowText(dishes, 0, R.id.cpprice)));
		assertEquals(View.GONE, ((View) dishes.getParent()).findViewById(R.id.wuneirongrl).getVisibility());
		// caipinrl moves the pager to page 1, and ctrl moves it back to page 0.
		screen.findViewById(R.id.caipinrl).performClick();
		assertEquals(1, pager.getCurrentItem());
		screen.findViewById(R.id.ctrl).performClick();
		assertEquals(0, pager.getCurrentItem());

		restaurants.performItemClick(restaurants.getAdapter().getView(0, null, restaurants), 0, 0);
		// Both stored entries use id 3301, so each intent must carry it under its own key,
		// restaurant_id or dishes_id.
		assertEquals(3301, started(screen, CanTingDetail.class).getIntExtra("restaurant_id", 0));
		dishes.performItemClick(dishes.getAdapter().getView(0, null, dishes), 0, 0);
		assertEquals(3301, started(screen, CaiPinActivity.class).getIntExtra("dishes_id", 0));

		// Answering the question with BUTTON_NEGATIVE keeps the row; BUTTON_POSITIVE removes it
		// from the list at once.
		longPress(dishes, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(1, dishes.getCount());
		longPress(dishes, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, dishes.getCount());
		// The backend's delete completes later, so the test waits for the collections row to
		// vanish.
		waitFor(() -> backend.store.get("collections", dish) == null);
		// A new activity reloads from the backend: the dish page shows its wuneirongrl notice, and
		// the restaurant is still listed.
		ShouCangActivity again = Robolectric.setupActivity(ShouCangActivity.class);
		ListView left = again.findViewById(R.id.caipinshoucanglistview);
		assertEquals(Arrays.asList(), texts(left, R.id.cpname));
		assertEquals(View.VISIBLE, ((View) left.getParent()).findViewById(R.id.wuneirongrl).getVisibility());
		assertEquals(Arrays.asList("川味小厨"), texts((ListView) again.findViewById(R.id.ctshoucanglistview), R.id.ctname));
	}

	/** A collection of the user, as LB.Collection.AddCollection keeps it; its id. */
	private int collect(JSONObject entity) throws Exception {
		// The stored row's id is returned so the test can check the dish's collection after
		// deleting it.
		return backend.store.insert("collections", new JSONObject().put("userID", ME)
				.put("createDate", "2015-04-01 10:00:00").put("entity", entity)).getInt("id");
	}

	/** Long-presses the first row and answers the question "确定删除？" with that button. */
	private static void longPress(ListView list, int button) {
		// The long-click listener is called directly with row 0's view. The looper is idled after
		// the button click so the delete's posted work runs.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除？", shadowOf(ask).getTitle().toString());
		ask.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}
}
