/*
 * Tests SearchResultActivity twice: with a word that matches one stored restaurant, one dish and
 * one user, and with a blank word that matches none. search opens the screen with the
 * searchcontent extra, as SearchActivity sends it. It then waits until jiazaiye is GONE. Each
 * tab's list is reached by tapping the tab first. Each row is followed into its detail screen,
 * which is built from the intent the results started.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.R;

public class SearchResultActivityTest extends AppTest {

	/** Opens the results the way SearchActivity does, for the word. */
	private static SearchResultActivity search(String word) throws InterruptedException {
		Intent intent = new Intent().putExtra("searchcontent", word);
		SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		// The asserts that follow read the three lists with no further wait, so they rely on this
		// check.
		waitFor(() -> results.findViewById(R.id.jiazaiye).getVisibility() == View.GONE);
		return results;
	}

	@Test
	public void findsTheStoredRestaurantDishAndUserAndOpensEach() throws Exception {
		SearchResultActivity results = search("鳜鱼");
		assertEquals("搜索“鳜鱼”", text(results.findViewById(R.id.searchcontent)));
		ListView restaurants = list(results, R.id.ctll, R.id.searchctlistview);
		ListView dishes = list(results, R.id.cpll, R.id.searchcplistview);
		ListView users = list(results, R.id.userll, R.id.searchuserlistview);
		// list taps each tab in turn, so after the third, the user tab, the pager is on page 2 and
		// its hongxian3 marker is shown.
		assertEquals(2, ((ViewPager) results.findViewById(R.id.searchviewPager)).getCurrentItem());
		assertEquals(View.VISIBLE, results.findViewById(R.id.hongxian3).getVisibility());
		assertEquals(1, restaurants.getAdapter().getCount());
		View row = restaurants.getAdapter().getView(0, null, restaurants);
		assertEquals("鳜鱼食府", text(row.findViewById(R.id.searchctname)));
		assertEquals("广州市天河区天河路42号", text(row.findViewById(R.id.searchctlocate)));
		assertEquals(1, dishes.getAdapter().getCount());
		row = dishes.getAdapter().getView(0, null, dishes);
		assertEquals("松鼠鳜鱼", text(row.findViewById(R.id.searchcpname)));
		assertEquals("来自鳜鱼食府", text(row.findViewById(R.id.from)));
		assertEquals(1, users.getAdapter().getCount());
		row = users.getAdapter().getView(0, null, users);
		assertEquals("鳜鱼达人", text(row.findViewById(R.id.searchusername)));
		assertEquals("只吃江鲜", text(row.findViewById(R.id.searchusermotto)));
		assertEquals(View.VISIBLE, row.findViewById(R.id.vimg).getVisibility());
		// With a match on each tab, the wuneirongrl notice beside each list stays GONE.
		for (ListView list : new ListView[] { restaurants, dishes, users }) {
			assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.wuneirongrl).getVisibility());
		}

		// Each row click starts one detail screen: opened checks its class, and shows waits until
		// that screen displays the same name.
		restaurants.performItemClick(null, 0, 0);
		shows(opened(results, CanTingDetail.class), R.id.ctname, "鳜鱼食府");
		dishes.performItemClick(null, 0, 0);
		shows(opened(results, CaiPinActivity.class), R.id.caipinname, "松鼠鳜鱼");
		users.performItemClick(null, 0, 0);
		shows(opened(results, HaoYouInfoActivity.class), R.id.name, "鳜鱼达人");

		results.findViewById(R.id.backll).performClick();
		assertTrue(results.isFinishing());
	}

	@Test
	public void keepsEachTabsNoContentNoticeWhenNothingMatches() throws Exception {
		// For two spaces every list ends up with zero rows, and each tab shows its wuneirongrl
		// notice.
		SearchResultActivity results = search("  ");
		int[][] tabs = { { R.id.ctll, R.id.searchctlistview }, { R.id.cpll, R.id.searchcplistview },
				{ R.id.userll, R.id.searchuserlistview } };
		for (int[] tab : tabs) {
			ListView list = list(results, tab[0], tab[1]);
			assertEquals(0, list.getAdapter().getCount());
			assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.wuneirongrl).getVisibility());
		}
	}

	/** The screen that the results started last, opened with the intent they sent. */
	private static <T extends Activity> T opened(SearchResultActivity results, Class<T> screen) {
		// getNextStartedActivity consumes the intent, so each opened call sees the start from the
		// click just before it.
		Intent intent = shadowOf(results).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void shows(Activity screen, int id, String text) throws InterruptedException {
		// Detail screens fill their text after setup, so the check polls through waitFor instead
		// of asserting once.
		waitFor(() -> text.equals(text(screen.findViewById(id))));
	}

	/** The list of a tab, shown by tapping the tab. */
	private static ListView list(SearchResultActivity results, int tab, int id) {
		// Tapping the tab also moves the pager, so a call to list changes the current page as a
		// side effect.
		results.findViewById(tab).performClick();
		return (ListView) results.findViewById(id);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
