/*
 * Robolectric tests of MyDongTaiActivity, the list of what the user posted, reviewed and
 * collected. Rows are seeded with the base class's helpers, then the screen is opened with the
 * same extras used in both tests. The first test checks the first page of rows and where a tap on
 * each row leads. It then pages to the end, refreshes and goes back. The second test checks how a
 * collected dish is shown.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class MyDongTaiActivityTest extends MyPagesTestBase {

	@Test
	public void showsMyPostAndReviewsPagesRefreshesAndOpensEach() throws Exception {
		for (int i = 0; i < 17; i++) {
			// Each post gets its own minute, 10 to 26. All of them are in March, so they sort
			// after the three April items.
			post("第" + i + "帖", "2015-03-01 10:" + (10 + i) + ":00");
		}
		int dish = review("dish_comments", "回锅肉很香", "2015-04-01 10:00:00").getInt("id");
		int restaurant = review("restaurant_comments", "麻辣鲜香", "2015-04-02 10:00:00").getInt("id");
		int post = post("周末吃火锅", "2015-04-03 10:00:00").getInt("id");
		logIn();
		// with the extras that MyInfoActivity's 动态 row puts
		MyDongTaiActivity screen = open(MyDongTaiActivity.class,
				new Intent().putExtra("myname", "饭团").putExtra("vtype", 2).putExtra("myid", "5200"));
		ListView list = screen.findViewById(R.id.chiyouquanlist);
		waitFor(() -> list.getAdapter() != null);
		// Only the first page of 10 is loaded. Newest first, rows 0 to 2 are the post (04-03), the
		// restaurant review (04-02) and the dish review (04-01).
		assertEquals(10, list.getCount());
		assertEquals(Arrays.asList("饭团", "周末吃火锅", "巷口"),
				Arrays.asList(rowText(list, 0, R.id.name), rowText(list, 0, R.id.comment), rowText(list, 0, R.id.dizhi)));
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.jiav).getVisibility());
		assertEquals(Arrays.asList("麻辣鲜香", "回锅肉很香"), Arrays.asList(rowText(list, 1, R.id.comment2), rowText(list, 2, R.id.comment2)));
		assertEquals("川味小厨", rowText(list, 1, R.id.ctname));
		// Each entry holds a row position, the screen a tap on it should start, the extra key that
		// screen receives, and the id seeded for that row.
		Object[][] rows = { { 0, SuiPaiDetailActivity.class, "dynamic_id", post },
				{ 1, DianpingDetailActivity.class, "commentid", restaurant },
				{ 2, CaiPinDianPingdetailActivity.class, "commentid", dish } };
		for (Object[] row : rows) {
			int at = (Integer) row[0];
			list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
			assertEquals(row[3], started(screen, (Class<?>) row[1]).getIntExtra((String) row[2], 0));
		}

		// The first scroll to the end loads page two, which brings the list to 20 rows. The second
		// scroll finds no further page and shows the no-more toast.
		scrollToEnd(screen, list);
		waitFor(() -> list.getCount() == 20);
		scrollToEnd(screen, list);
		assertEquals("已经没有更多数据了~", ShadowToast.getTextOfLatestToast());
		post("新的一帖", "2015-04-04 10:00:00");
		screen.onRefresh();
		waitFor(() -> rowText(list, 0, R.id.comment).equals("新的一帖"));
		assertEquals(10, list.getCount());
		screen.findViewById(R.id.backll).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void showsAFavouriteDish() throws Exception {
		// A collection owned by ME whose entity has type 2 and a saleprice of "32". The row should
		// show 收藏了, the dish name, and ￥32/人.
		backend.store.insert("collections", new JSONObject().put("userID", ME).put("createDate", "2015-04-01 10:00:00")
				.put("entity", new JSONObject().put("type", 2).put("dish_id", 3301).put("entityName", "回锅肉")
						.put("dinnername", "川味小厨").put("saleprice", "32").put("dishes_img_path", "/upload")
						.put("listimg", new JSONArray().put(new JSONObject().put("imgname", "hgr.jpg")))));
		logIn();
		MyDongTaiActivity screen = open(MyDongTaiActivity.class,
				new Intent().putExtra("myname", "饭团").putExtra("vtype", 2).putExtra("myid", "5200"));
		ListView list = screen.findViewById(R.id.chiyouquanlist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(Arrays.asList("收藏了", "回锅肉", "￥32/人"), Arrays.asList(rowText(list, 0, R.id.fabuct),
				rowText(list, 0, R.id.shoucangcaipinname), rowText(list, 0, R.id.shoucangcaipinprice)));
	}
}
