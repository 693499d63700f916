/*
 * Tests the system message list. It seeds ten notices (the first addressed to everyone with user
 * 0, the rest to ME), one notice for user 1, and a follow from OTHER. It then checks that the
 * follow row comes first, that paging loads an 11th row, that the end-of-data toast appears, that
 * a refresh reloads the first page, and that the back button works.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListView;

import com.example.lebangmeishi.R;

public class SystemMessageActivityTest extends MyPagesTestBase {

	@Test
	public void listsFollowersAndMessagesPagesAndRefreshes() throws Exception {
		// Times 10:00 to 10:09 fix the order, newest first.
		for (int i = 0; i < 10; i++) {
			message(i == 0 ? 0 : ME, "第" + i + "条通知", "2015-04-01 10:0" + i + ":00");
		}
		// Addressed to user 1 and newest of all, yet it is kept out of the 11 rows counted below.
		message(1, "别人的通知", "2015-04-06 10:00:00");
		follow(OTHER, ME, "2015-04-05 10:00:00");
		logIn();
		// as NewsActivity's 系统消息 row opens it
		SystemMessageActivity news = Robolectric.setupActivity(SystemMessageActivity.class);
		ListView list = news.findViewById(R.id.xitongxiaoxilist);
		waitFor(() -> list.getAdapter() != null);
		// The first page holds 10 rows: the follow row and the nine newest notices. The oldest
		// notice waits for the next page.
		assertEquals(10, list.getCount());
		assertEquals("面条", rowText(list, 0, R.id.username));
		// The follow row has no content, and its user name opens the follower's profile.
		assertEquals("", rowText(list, 0, R.id.content));
		assertEquals("第9条通知", rowText(list, 1, R.id.content));
		list.getAdapter().getView(0, null, list).findViewById(R.id.username).performClick();
		assertEquals("5201", started(news, HaoYouInfoActivity.class).getStringExtra("friendid"));
		scrollToEnd(news, list);
		// Scrolling to the end loads the one remaining notice, the one sent to everyone.
		waitFor(() -> list.getCount() == 11);
		assertEquals("第0条通知", rowText(list, 10, R.id.content));
		scrollToEnd(news, list);
		assertEquals("已经没有更多数据了~", ShadowToast.getTextOfLatestToast());

		message(ME, "新的通知", "2015-04-07 10:00:00");
		news.onRefresh();
		waitFor(() -> rowText(list, 0, R.id.content).equals("新的通知"));
		// A refresh replaces the loaded pages with a new first page, so the count falls back to
		// 10.
		assertEquals(10, list.getCount());
		news.findViewById(R.id.backll).performClick();
		assertTrue(news.isFinishing());
	}

	/** A system message (seeded: the app cannot send one) to a user, or to everyone (0). */
	private void message(int user, String content, String date) throws Exception {
		backend.store.insert("system_messages",
				new JSONObject().put("userID", user).put("content", content).put("createDate", date));
	}
}
