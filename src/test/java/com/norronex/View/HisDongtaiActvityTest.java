/*
 * Tests another member's feed screen, HisDongtaiActvity, opened with friendid 5500 through
 * MemberListsTestBase. It covers two pages of 10 and 5 rows, the no-more toast, refresh, and the
 * screens a post row, a review row and a follow row open. It also checks that the member's
 * favourite dish is shown.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.example.lebangmeishi.R;

/**
 * Runs every test on a screen 4000dp tall.
 */
@Config(qualifiers = "h4000dp")
public class HisDongtaiActvityTest extends MemberListsTestBase {

	/**
	 * The list comes back through a one-element array, so the lambda below can read it while the
	 * method returns the screen.
	 */
	private static HisDongtaiActvity feed(ListView[] list) throws InterruptedException {
		// friendid is passed as a String extra.
		HisDongtaiActvity screen = open(HisDongtaiActvity.class, new Intent().putExtra("friendid", "5500"));
		list[0] = screen.findViewById(R.id.chiyouquanlist);
		waitFor(() -> list[0].getAdapter() != null);
		return screen;
	}

	@Test
	public void showsHisFeedPageByPageAndRefreshes() throws Exception {
		ListView[] found = new ListView[1];
		HisDongtaiActvity screen = feed(found);
		ListView list = found[0];
		// One non-feed row plus the first ten rows.
		assertEquals(1 + 10, list.getCount());
		assertEquals("今天的早餐", rowText(list, 1, R.id.comment));
		assertEquals("第11次来，还是好吃", rowText(list, 2, R.id.comment2));
		assertEquals("老饕", rowText(list, 2, R.id.name));

		// The main looper is idled before the scroll callback, so posted layout work is done
		// before the next page is requested.
		ShadowLooper.idleMainLooper();
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 15 rows after the second page: ten plus a second page of five, after which the feed has
		// no more.
		waitFor(() -> list.getCount() == 1 + 15);
		assertEquals("红烧肉入口即化", rowText(list, 13, R.id.comment2));
		assertEquals("面条控", rowText(list, 14, R.id.beiguanzhuname));
		ShadowLooper.idleMainLooper();
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("已经没有更多数据了~", ShadowToast.getTextOfLatestToast());

		// Refreshing returns the list to the first page.
		screen.onRefresh();
		waitFor(() -> list.getCount() == 1 + 10);
		screen.findViewById(R.id.backll).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void opensWhatItsRowsShow() throws Exception {
		ListView[] found = new ListView[1];
		HisDongtaiActvity screen = feed(found);
		ListView list = found[0];
		// The click goes by position, so no row view is needed.
		list.performItemClick(null, 2, 0);
		Intent review = shadowOf(screen).getNextStartedActivity();
		assertEquals(DianpingDetailActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(5510, review.getIntExtra("commentid", 0));

		View row = list.getAdapter().getView(2, null, list);
		row.findViewById(R.id.ctlayout).performClick();
		// The restaurant part of a review row opens with restaurant_id 5500, and its photo opens
		// with the full URL in picurl.
		assertEquals(5500, shadowOf(screen).getNextStartedActivity().getIntExtra("restaurant_id", 0));
		row.findViewById(R.id.cpimg).performClick();
		assertEquals("http://img.foodapp.example/upload/j5.jpg",
				shadowOf(screen).getNextStartedActivity().getStringExtra("picurl"));
		// Position 1 is the post row, whose photo grid opens ImagePagerActivity with a picurl
		// array.
		GridView grid = list.getAdapter().getView(1, null, list).findViewById(R.id.imggv);
		grid.performItemClick(null, 0, 0);
		Intent pictures = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals("http://img.foodapp.example/upload/j5-post.jpg", pictures.getStringArrayExtra("picurl")[0]);

		ShadowLooper.idleMainLooper();
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getCount() == 1 + 15);
		// Position 15 is the last row of page two, a follow row, and its name opens the followed
		// member with friendid "2" as a String.
		list.getAdapter().getView(15, null, list).findViewById(R.id.beiguanzhuname).performClick();
		Intent friend = shadowOf(screen).getNextStartedActivity();
		assertEquals(HaoYouInfoActivity.class.getName(), friend.getComponent().getClassName());
		assertEquals("2", friend.getStringExtra("friendid"));
	}

	@Test
	public void showsHisFavouriteDish() throws Exception {
		// userID 5500 matches the friendid the feed is opened with, so the favourite shows at
		// position 1.
		backend.store.insert("collections", new JSONObject().put("userID", 5500).put("createDate", "2015-05-01 10:00:00")
				.put("entity", new JSONObject().put("type", 2).put("dish_id", 5500).put("entityName", "红烧肉")
						.put("dinnername", "老饕食堂").put("saleprice", "48").put("dishes_img_path", "/upload")
						.put("listimg", new JSONArray().put(new JSONObject().put("imgname", "hsr.jpg")))));
		ListView[] found = new ListView[1];
		feed(found);
		// saleprice "48" is shown as ￥48/人.
		assertEquals("红烧肉 ￥48/人", rowText(found[0], 1, R.id.shoucangcaipinname) + " "
				+ rowText(found[0], 1, R.id.shoucangcaipinprice));
	}
}
