/*
 * Checks HisDianpingActivity for member 5500's reviews, which are split over two lists inside a
 * ViewPager. The restaurant list first shows 10 of 11 reviews, newest first, and loads the
 * eleventh when the scroll state turns idle. The dish tab moves the pager to page 1, whose single
 * review leaves nothing more to load. Item clicks and each row's fabuctrl child then start screens
 * that carry the id 5500 in different extras.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.example.lebangmeishi.R;

@Config(qualifiers = "h4000dp")
public class HisDianpingActivityTest extends MemberListsTestBase {

	@Test
	public void showsHisReviewsOnTwoTabsPageByPageAndOpensThem() throws Exception {
		HisDianpingActivity screen = open(HisDianpingActivity.class, new Intent().putExtra("friend_userID", "5500"));
		ViewPager pager = screen.findViewById(R.id.dianpingviewPager);
		ListView restaurants = pager.findViewById(R.id.ctpinglunlistview);
		ListView dishes = pager.findViewById(R.id.caipinpinglunlistview);
		assertEquals(10, texts(restaurants, R.id.content).size());
		assertEquals("第11次来，还是好吃", rowText(restaurants, 0, R.id.content));
		assertEquals("老饕食堂", rowText(restaurants, 0, R.id.fabuctname));
		assertEquals("老饕", rowText(restaurants, 0, R.id.name));
		// Pending main-thread work runs before the scroll callback, which the test calls directly
		// instead of scrolling.
		ShadowLooper.idleMainLooper();
		screen.onScrollStateChanged(restaurants, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> restaurants.getCount() == 11);
		assertEquals("第1次来，还是好吃", rowText(restaurants, 10, R.id.content));

		screen.findViewById(R.id.caipinrl).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.line2).getVisibility());
		assertEquals(Arrays.asList("红烧肉入口即化"), texts(dishes, R.id.content));
		assertEquals("来自老饕食堂", rowText(dishes, 0, R.id.cpfrom));
		ShadowLooper.idleMainLooper();
		screen.onScrollStateChanged(dishes, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// With one dish review there is no second page, so the idle callback only shows the
		// no-more-data toast.
		assertEquals("已经没有更多数据了~", ShadowToast.getTextOfLatestToast());

		// Position 10 is the row that the second page added.
		restaurants.performItemClick(null, 10, 0);
		assertEquals(5500, shadowOf(screen).getNextStartedActivity().getIntExtra("commentid", 0));
		// The row is built through the adapter's getView, so its fabuctrl child can be clicked
		// directly.
		restaurants.getAdapter().getView(0, null, restaurants).findViewById(R.id.fabuctrl).performClick();
		assertEquals(5500, shadowOf(screen).getNextStartedActivity().getIntExtra("restaurant_id", 0));
		dishes.performItemClick(null, 0, 0);
		Intent review = shadowOf(screen).getNextStartedActivity();
		assertEquals(CaiPinDianPingdetailActivity.class.getName(), review.getComponent().getClassName());
		assertEquals(5500, review.getIntExtra("commentid", 0));
		dishes.getAdapter().getView(0, null, dishes).findViewById(R.id.fabuctrl).performClick();
		assertEquals(5500, shadowOf(screen).getNextStartedActivity().getIntExtra("dishes_id", 0));
		screen.findViewById(R.id.backimg).performClick();
		assertTrue(screen.isFinishing());
	}
}
