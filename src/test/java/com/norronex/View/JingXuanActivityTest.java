/*
 * Tests the 精选 page, opened from MainActivity's entry. It checks the three pagers and the strategy
 * list, and the filter, search and restaurant screens they open. The strategy list loads four more
 * rows at the bottom, each after a 2 s delay, up to twelve. The banner turns by itself whatever
 * the other pagers show. The controller is kept so @After can stop the page, which stops the
 * banner's timer.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;

public class JingXuanActivityTest extends AppTest {
	private ActivityController<JingXuanActivity> controller;

	/** Opens the page the way MainActivity's 精选 entry does. */
	private JingXuanActivity open() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.jingxuanentry).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(JingXuanActivity.class.getName(), intent.getComponent().getClassName());
		// The page is built from the intent MainActivity actually started.
		controller = Robolectric.buildActivity(JingXuanActivity.class, intent).setup();
		return controller.get();
	}

	@After
	public void stopPage() {
		// stops the banner's timer
		controller.stop();
	}

	@Test
	public void showsThePicksAndOpensTheFilterSearchAndAPicturedRestaurant() throws Exception {
		JingXuanActivity page = open();
		assertEquals(3, ((ViewPager) page.findViewById(R.id.vpbanner)).getAdapter().getCount());
		ViewPager recipes = (ViewPager) page.findViewById(R.id.vpjinrishipu);
		assertEquals(3, recipes.getAdapter().getCount());
		assertEquals("早餐●早上好", ((TextView) recipes.findViewById(R.id.welcome)).getText().toString());
		ViewPager themes = (ViewPager) page.findViewById(R.id.vpzhutituijian);
		assertEquals(3, themes.getAdapter().getCount());
		ListView strategies = (ListView) page.findViewById(R.id.gongluelistview);
		// A non-feed row, four strategies and the footer.
		assertEquals(1 + 4 + 1, strategies.getAdapter().getCount());

		page.findViewById(R.id.shaixuanrl).performClick();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(ShaiXuanActivity.class.getName(), intent.getComponent().getClassName());
		ShaiXuanActivity filter = Robolectric.buildActivity(ShaiXuanActivity.class, intent).setup().get();
		ListView restaurants = (ListView) filter.findViewById(R.id.shaixuanlistview);
		// The filter screen loads its restaurant list asynchronously.
		waitFor(() -> restaurants.getAdapter() != null && restaurants.getAdapter().getCount() > 0);

		page.findViewById(R.id.searchimg).performClick();
		assertEquals(SearchActivity.class.getName(),
				shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		// The first theme image opens CanTingDetail, which loads its name asynchronously.
		themes.findViewById(R.id.tuijianimg1).performClick();
		intent = shadowOf(page).getNextStartedActivity();
		assertEquals(CanTingDetail.class.getName(), intent.getComponent().getClassName());
		CanTingDetail restaurant = Robolectric.buildActivity(CanTingDetail.class, intent).setup().get();
		waitFor(() -> "鳜鱼食府".equals(((TextView) restaurant.findViewById(R.id.ctname)).getText().toString()));
	}

	@Test
	public void loadsFourMoreStrategiesAtTheBottomUpToTwelve() {
		JingXuanActivity page = open();
		ListView strategies = (ListView) page.findViewById(R.id.gongluelistview);
		// The listener is taken from the shadow and called directly, since the list is not
		// scrolled.
		AbsListView.OnScrollListener scrolled = shadowOf(strategies).getOnScrollListener();
		for (int rows = 4; rows < 12; rows += 4) {
			// For rows 4, the call reports six of six rows visible, so the bottom is shown; the
			// idle state then asks for more.
			scrolled.onScroll(strategies, 0, rows + 2, rows + 2);
			scrolled.onScrollStateChanged(strategies, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			ShadowLooper.idleMainLooper();
			// the list stays usable while the footer shows, and grows 2 s later
			assertEquals(1 + rows + 1, strategies.getAdapter().getCount());
			// After 2 s four rows are added: 1+4+1 becomes 1+8+1, then 1+12.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		}
		// At twelve rows the footer is gone and the no-more toast has shown without a third
		// scroll.
		assertEquals(1 + 12, strategies.getAdapter().getCount());
		assertEquals("没有更多数据！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBannerTurnsByItselfWhereverTheOtherPagersAre() throws Exception {
		JingXuanActivity page = open();
		ViewPager banner = (ViewPager) page.findViewById(R.id.vpbanner);
		((ViewPager) page.findViewById(R.id.vpjinrishipu)).setCurrentItem(2);
		// The recipe pager is moved first; the banner still advances to item 1 by itself.
		waitFor(() -> banner.getCurrentItem() == 1);
		// After the turn, the v_dot111 dot shows the dot_focused background.
		assertEquals(R.drawable.dot_focused, shadowOf(page.findViewById(R.id.v_dot111).getBackground()).getCreatedFromResId());
	}
}
