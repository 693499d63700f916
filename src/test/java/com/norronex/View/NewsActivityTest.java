/*
 * Drives NewsActivity with one letter and one follow already stored. It checks the list, the
 * unread counters and what each row and button opens. It then stores a second letter, pauses and
 * resumes the same controller, and waits for the list and the counter to take it in.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

public class NewsActivityTest extends MyPagesTestBase {

	@Test
	public void showsTheCountsAndTheConversationsAndOpensEach() throws Exception {
		int mfId = letter(OTHER, ME, "一起吃面吗", "2015-04-03 10:00:00").getInt("mf_id");
		follow(OTHER, ME, "2015-04-02 10:00:00");
		logIn();
		// as MyInfoActivity's 消息 row opens it
		ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
		NewsActivity news = controller.get();
		ListView list = news.findViewById(R.id.newslistview);
		// The list holds one row beyond the conversations, which sit from position 1 on, so one
		// conversation gives a count of 1 + 1.
		waitFor(() -> list.getCount() == 1 + 1);
		assertEquals(Arrays.asList("面条"), texts(list, R.id.newsname));
		assertEquals("一起吃面吗", rowText(list, 1, R.id.sixincontent));
		assertEquals("1", ((TextView) news.findViewById(R.id.weidusixinnum)).getText().toString());
		assertEquals("1", ((TextView) news.findViewById(R.id.weidupinglunnum)).getText().toString());

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent chat = started(news, SiXinDetailActivity.class);
		assertEquals(Arrays.asList("5201", "面条", mfId),
				Arrays.asList(chat.getStringExtra("friendid"), chat.getStringExtra("nick"), chat.getIntExtra("mfid", 0)));
		int[] rows = { R.id.pinglunrl, R.id.zanrl, R.id.weiguanzhusixinrl };
		Class<?>[] screens = { SystemMessageActivity.class, ZanWoActivity.class, WeiguanzhuSixinActivity.class };
		// rows and screens pair by index: each tapped row must start the screen at the same index
		// in screens.
		for (int i = 0; i < rows.length; i++) {
			news.findViewById(rows[i]).performClick();
			started(news, screens[i]);
		}

		letter(1, ME, "周末聚餐", "2015-04-04 10:00:00");
		controller.pause().resume();
		waitFor(() -> list.getCount() == 1 + 2);
		// The sender of the letter stored last, from user 1, is now listed above the earlier
		// conversation.
		assertEquals(Arrays.asList("小乐", "面条"), texts(list, R.id.newsname));
		waitFor(() -> ((TextView) news.findViewById(R.id.weidusixinnum)).getText().toString().equals("2"));
		news.findViewById(R.id.backll).performClick();
		assertTrue(news.isFinishing());
	}
}
