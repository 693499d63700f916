/*
 * Checks HuoDongActivity's events list, opened the way MainActivity's radio_button3 opens it. The
 * first test reads the two seeded events and opens event 2301. The second seeds nine more events
 * and pages through them 10 at a time until the no-more-data toast appears. It then edits an event
 * in the backend and refreshes. The scrollToEnd helper stands in for a user's scroll: it selects
 * the last row, lays the list out and calls the idle scroll callback.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testing.AppTest;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HuoDongActivityTest extends AppTest {

	@Before
	public void freshImageLoader() {
		// The image loader is a process-wide singleton, so it is torn down before each test and
		// each test starts with it uninitialised.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
	}

	/** Opens the events list the way a user does: the 活动 button of MainActivity. */
	private HuoDongActivity open() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.radio_button3).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		HuoDongActivity screen = Robolectric.buildActivity(HuoDongActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.huodonglistview);
		waitFor(() -> list.getAdapter() != null);
		return screen;
	}

	private static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	private static void scrollToEnd(HuoDongActivity screen, ListView list) {
		list.setSelection(list.getCount() - 1);
		// The list is laid out at 480 by 800 after the selection, as a scroll would leave it,
		// before the idle callback reads it.
		list.layout(0, 0, 480, 800);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void listsTheSeededEventsAndOpensOne() throws Exception {
		HuoDongActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.huodonglistview);
		assertEquals(2, list.getCount());
		assertEquals("【热门】", text(list, 0, R.id.biaoqian));
		assertEquals("【最新】", text(list, 1, R.id.biaoqian));
		assertEquals("1", text(list, 1, R.id.peoplenum));
		assertEquals("2024-01-01 00:00", text(list, 1, R.id.fromtime));
		list.performItemClick(null, 1, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(HuoDongDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(2301, detail.getIntExtra("activityid", 0));
	}

	@Test
	public void loadsMorePagesAndRefreshes() throws Exception {
		// Nine inserts plus the two seeded events make 11: a first page of 10, a second page of 1,
		// then nothing more.
		for (int i = 2; i <= 10; i++) {
			backend.store.insert("activities", new JSONObject().put("title", "活动" + i).put("logo", "/a.jpg")
					.put("label", 0).put("begin", "2024-01-01 00:00").put("end", "2099-12-31 23:59").put("content", ""));
		}
		HuoDongActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.huodonglistview);
		assertEquals(10, list.getCount());
		scrollToEnd(screen, list);
		waitFor(() -> list.getCount() == 11);
		assertEquals("2024-01-01 00:00", text(list, 10, R.id.fromtime));
		scrollToEnd(screen, list);
		assertEquals("已经没有更多数据了~", ShadowToast.getTextOfLatestToast());

		// After the edit, the refresh reloads from page 1. The count falls back to 10 and row 1
		// shows event 2301's new begin time.
		backend.store.get("activities", 2301).put("begin", "2024-06-01 09:00");
		screen.onRefresh();
		waitFor(() -> list.getCount() == 10 && text(list, 1, R.id.fromtime).equals("2024-06-01 09:00"));
	}
}
