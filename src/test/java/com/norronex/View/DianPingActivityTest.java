/*
 * Tests the screen of my reviews, which pages between restaurant reviews and dish reviews. The
 * test seeds eleven restaurant reviews and one dish review, logs in, and opens the screen with the
 * extras the info screen's row passes. It then checks the row fields, paging by ten with a no-more
 * toast on each list, the detail and source screens each row opens, the tab switch and back.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class DianPingActivityTest extends MyPagesTestBase {

	@Test
	public void showsMyTwoKindsOfReviewsPagesAndOpensEach() throws Exception {
		// Ten reviews from March plus the one below make eleven, one more than a first page of
		// ten, so a second page is needed.
		for (int i = 0; i < 10; i++) {
			review("restaurant_comments", "第" + i + "评", "2015-03-01 10:1" + i + ":00");
		}
		// This review has the latest date, so it heads the restaurant list at row 0.
		int restaurant = review("restaurant_comments", "麻辣鲜香", "2015-04-02 10:00:00").getInt("id");
		int dish = review("dish_comments", "回锅肉很香", "2015-04-01 10:00:00").getInt("id");
		logIn();
		// with the extras that MyInfoActivity's 点评 row puts
		DianPingActivity screen = open(DianPingActivity.class, new Intent().putExtra("myname", "饭团").putExtra("vtype", 2));
		ViewPager pager = screen.findViewById(R.id.dianpingviewPager);
		ListView restaurants = pager.findViewById(R.id.ctpinglunlistview);
		ListView dishes = pager.findViewById(R.id.caipinpinglunlistview);
		assertEquals(Arrays.asList("回锅肉很香"), texts(dishes, R.id.content));
		assertEquals(Arrays.asList("回锅肉", "来自川味小厨", "饭团"),
				Arrays.asList(rowText(dishes, 0, R.id.cpname), rowText(dishes, 0, R.id.cpfrom), rowText(dishes, 0, R.id.name)));
		waitFor(() -> restaurants.getAdapter() != null);
		assertEquals(10, restaurants.getCount());
		assertEquals(Arrays.asList("麻辣鲜香", "川味小厨", "饭团"), Arrays.asList(rowText(restaurants, 0, R.id.content),
				rowText(restaurants, 0, R.id.fabuctname), rowText(restaurants, 0, R.id.name)));
		assertEquals(View.VISIBLE, restaurants.getAdapter().getView(0, null, restaurants).findViewById(R.id.vimg).getVisibility());

		scrollToEnd(screen, restaurants);
		// The second page adds the one remaining review, giving 11 rows.
		waitFor(() -> restaurants.getCount() == 11);
		scrollToEnd(screen, restaurants);
		assertEquals("已经没有更多数据了~", ShadowToast.getTextOfLatestToast());
		// The toast is cleared so that the dish list's no-more toast is seen as its own.
		ShadowToast.reset();
		scrollToEnd(screen, dishes);
		assertEquals("已经没有更多数据了~", ShadowToast.getTextOfLatestToast());

		restaurants.performItemClick(restaurants.getAdapter().getView(0, null, restaurants), 0, 0);
		assertEquals(restaurant, started(screen, DianpingDetailActivity.class).getIntExtra("commentid", 0));
		dishes.performItemClick(dishes.getAdapter().getView(0, null, dishes), 0, 0);
		assertEquals(dish, started(screen, CaiPinDianPingdetailActivity.class).getIntExtra("commentid", 0));
		restaurants.getAdapter().getView(0, null, restaurants).findViewById(R.id.fabuctrl).performClick();
		// The source rows open the restaurant and the dish with id 3301, read from restaurant_id
		// and dishes_id.
		assertEquals(3301, started(screen, CanTingDetail.class).getIntExtra("restaurant_id", 0));
		dishes.getAdapter().getView(0, null, dishes).findViewById(R.id.fabuctrl).performClick();
		assertEquals(3301, started(screen, CaiPinActivity.class).getIntExtra("dishes_id", 0));
		screen.findViewById(R.id.caipinrl).performClick();
		// The dish tab switches the pager to page 1.
		assertEquals(1, pager.getCurrentItem());
		screen.findViewById(R.id.backimg).performClick();
		assertTrue(screen.isFinishing());
	}
}
