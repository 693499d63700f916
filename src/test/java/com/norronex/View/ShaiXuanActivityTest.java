/*
 * Tests ShaiXuanActivity's restaurant list, its five filter tabs, and the toast shown when the
 * backend is down. Each filter tab opens a popup whose rootcategory list has a fixed length. While
 * a popup is open, its tab's arrow uses top_shaixuan_img and its text turns chengse. Picking a row
 * closes the popup and restores down_shaixuan_img. latestPopup reads the application's most recent
 * popup and requires it to be showing.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.R;

public class ShaiXuanActivityTest extends AppTest {

	@Test
	public void listsTheFirstOfTwoPagesOfRestaurantsAndGoesBack() throws Exception {
		ShaiXuanActivity screen = Robolectric.setupActivity(ShaiXuanActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.shaixuanlistview);
		waitFor(() -> list.getAdapter() != null);
		// The list holds ten rows, and row 9 matches the tenth stored restaurant, so the rows
		// follow the table's order.
		assertEquals(10, list.getAdapter().getCount());
		View row = list.getAdapter().getView(9, null, list);
		JSONObject tenth = backend.store.table("restaurants").get(9);
		assertEquals(tenth.getString("dinnerName"), text(row, R.id.shaixuanname));
		// Price and address are shown with fixed text around the stored averagePrice and
		// detailAddr.
		assertEquals("人均： ￥" + tenth.getString("averagePrice") + "/人", text(row, R.id.shaixuanjiage));
		assertEquals("地址: " + tenth.getString("detailAddr"), text(row, R.id.shaixuandizhi));
		screen.findViewById(R.id.backimg).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void eachFilterTabOpensItsPopupAndARowClosesIt() {
		ShaiXuanActivity screen = Robolectric.setupActivity(ShaiXuanActivity.class);
		screen.findViewById(R.id.shangqull).performClick();
		PopupWindow popup = latestPopup();
		ListView districts = (ListView) popup.getContentView().findViewById(R.id.rootcategory);
		assertEquals(6, districts.getAdapter().getCount());
		assertEquals(R.drawable.top_shaixuan_img, arrow(screen, R.id.shangquimg));
		assertEquals(screen.getResources().getColor(R.color.chengse), ((TextView) screen.findViewById(R.id.shangqutv)).getCurrentTextColor());
		// The district popup has a second level: the third district reveals child_lay with eight
		// children, and picking a child closes the popup.
		districts.performItemClick(districts, 2, 2);
		assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.child_lay).getVisibility());
		ListView children = (ListView) popup.getContentView().findViewById(R.id.childcategory);
		assertEquals(8, children.getAdapter().getCount());
		children.performItemClick(children, 1, 1);
		// The looper is idled so any posted dismissal runs before isShowing is read.
		ShadowLooper.idleMainLooper();
		assertFalse(popup.isShowing());
		assertEquals(R.drawable.down_shaixuan_img, arrow(screen, R.id.shangquimg));

		// Each row holds a tab's layout, text, arrow image and expected item count; for example,
		// julill opens six items.
		int[][] tabs = { { R.id.julill, R.id.julitv, R.id.juliimg, 6 }, { R.id.jiagell, R.id.jiagetv, R.id.jiageimg, 4 },
				{ R.id.fenweill, R.id.fenweitv, R.id.fenweiimg, 5 }, { R.id.caixill, R.id.caixitv, R.id.caixiimg, 4 } };
		for (int[] tab : tabs) {
			screen.findViewById(tab[0]).performClick();
			popup = latestPopup();
			ListView items = (ListView) popup.getContentView().findViewById(R.id.rootcategory);
			assertEquals(tab[3], items.getAdapter().getCount());
			assertEquals(R.drawable.top_shaixuan_img, arrow(screen, tab[2]));
			assertEquals(screen.getResources().getColor(R.color.chengse), ((TextView) screen.findViewById(tab[1])).getCurrentTextColor());
			// Opening another tab leaves the district text in the shaixuan colour, not chengse.
			assertEquals(screen.getResources().getColor(R.color.shaixuan), ((TextView) screen.findViewById(R.id.shangqutv)).getCurrentTextColor());
			items.performItemClick(items, 0, 0);
			ShadowLooper.idleMainLooper();
			assertFalse(popup.isShowing());
			assertEquals(R.drawable.down_shaixuan_img, arrow(screen, tab[2]));
		}
	}

	@Test
	public void toastsWhenTheServerCannotBeReached() throws Exception {
		// With the backend stopped, the list request fails and the screen toasts 网络异常.
		backend.stop();
		Robolectric.setupActivity(ShaiXuanActivity.class);
		waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static int arrow(ShaiXuanActivity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static PopupWindow latestPopup() {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}
}
