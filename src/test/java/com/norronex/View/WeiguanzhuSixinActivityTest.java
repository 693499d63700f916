/*
 * Seeds two unread letters to ME, one from OTHER and one from user 1, whom ME follows. It checks
 * that the strangers' letters screen lists only OTHER's letter, that its head and row open the
 * profile and the chat with the letter's id, and that opening it marks the letter read. After
 * that, a new screen shows the empty-state view.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class WeiguanzhuSixinActivityTest extends MyPagesTestBase {

	@Test
	public void listsUnreadLettersOfStrangersAndMarksOneReadWhenOpened() throws Exception {
		// Kept so the test can read its mf_id and watch its read flag later.
		JSONObject letter = letter(OTHER, ME, "一起吃面吗", "2015-04-03 10:00:00");
		letter(1, ME, "周末聚餐", "2015-04-04 10:00:00");
		// ME follows user 1, so that letter is not from a stranger and stays off this list.
		follow(ME, 1, "2015-04-01 10:00:00");
		logIn();
		// as NewsActivity's 未关注人的私信 row opens it
		WeiguanzhuSixinActivity strangers = Robolectric.setupActivity(WeiguanzhuSixinActivity.class);
		ListView list = strangers.findViewById(R.id.weiguanzhusixinlistview);
		assertEquals(Arrays.asList("面条"), texts(list, R.id.sixinname));
		assertEquals(Arrays.asList("一起吃面吗", "2015-04-03 10:00:00"),
				Arrays.asList(rowText(list, 0, R.id.sixinneirong), rowText(list, 0, R.id.sixintime)));
		assertEquals(View.GONE, strangers.findViewById(R.id.wusixinrl).getVisibility());

		list.getAdapter().getView(0, null, list).findViewById(R.id.sixinhead).performClick();
		assertEquals("5201", started(strangers, HaoYouInfoActivity.class).getStringExtra("friendid"));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent chat = started(strangers, SiXinDetailActivity.class);
		assertEquals(Arrays.asList("5201", "面条", letter.getInt("mf_id"), "news"), Arrays.asList(chat.getStringExtra("friendid"),
				chat.getStringExtra("nick"), chat.getIntExtra("mfid", 0), chat.getStringExtra("type")));
		// Polls the stored letter object until the server has marked it read.
		waitFor(() -> letter.optBoolean("read"));

		WeiguanzhuSixinActivity again = Robolectric.setupActivity(WeiguanzhuSixinActivity.class);
		// Once read, the letter drops out, leaving no rows and the no-letters view showing.
		assertEquals(Arrays.asList(), texts((ListView) again.findViewById(R.id.weiguanzhusixinlistview), R.id.sixinname));
		assertEquals(View.VISIBLE, again.findViewById(R.id.wusixinrl).getVisibility());
	}
}
