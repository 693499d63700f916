/*
 * Tests the dish-review detail screen using helpers from the restaurant-review detail tests. open
 * builds the screen for review 3200, with true passed where the test has logged in. send types and
 * posts a reply, and reply finds a stored reply by its text. The tests show the review, thread
 * replies, rate the review and report it, then check the backend rows that result.
 */
package com.norronex.View;

import static com.norronex.View.DianpingDetailActivityTest.open;
import static com.norronex.View.DianpingDetailActivityTest.reply;
import static com.norronex.View.DianpingDetailActivityTest.rows;
import static com.norronex.View.DianpingDetailActivityTest.send;
import static com.norronex.View.DianpingDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import testing.AppTest;

import com.example.lebangmeishi.R;

public class CaiPinDianPingdetailActivityTest extends AppTest {

	@Test
	public void opensTheDishReviewWithoutReplies() throws Exception {
		// Review 3200 has no replies, so row 1 is a placeholder row.
		CaiPinDianPingdetailActivity screen = open(CaiPinDianPingdetailActivity.class, 3200, false);
		ListView list = (ListView) screen.findViewById(R.id.dianpingdetaillistview);
		assertEquals("阿吉", text(screen, R.id.dianpingdetailname));
		assertEquals("牛肉一大块，值这个价", text(screen, R.id.dianpingcontent));
		assertEquals("红烧牛肉面", text(screen, R.id.ctname));
		assertEquals("2", text(screen, R.id.zannum));
		// The placeholder's wupinglunll view is visible while no reply exists.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.wupinglunll).getVisibility());
	}

	@Test
	public void repliesToTheDishReviewAndToAReply() throws Exception {
		login("13800000001");
		CaiPinDianPingdetailActivity screen = open(CaiPinDianPingdetailActivity.class, 3200, true);
		ListView list = (ListView) screen.findViewById(R.id.dianpingdetaillistview);
		EditText box = (EditText) screen.findViewById(R.id.huifuet);
		// the "no replies" row is no reply: the text answers the review
		list.performItemClick(null, 1, 0);
		send(screen, "看着不错");
		waitFor(() -> rows(list, R.id.content).equals("看着不错"));
		// An answer to the review itself is stored without parent_id.
		assertFalse(reply(backend.store, "看着不错").has("parent_id"));

		list.performItemClick(null, 1, 0);
		// Tapping the first reply puts that reply's author into the hint.
		assertEquals("回复 小乐:", box.getHint().toString());
		send(screen, "自己顶一下");
		// The row count, not the text, shows that the nested reply arrived.
		waitFor(() -> list.getAdapter().getCount() == 4);
		// The nested reply's parent_id is the id of the reply it answers.
		assertEquals(reply(backend.store, "看着不错").getInt("id"), reply(backend.store, "自己顶一下").getInt("parent_id"));

		// a row picked, then the review's own reply button: the text answers the review again
		list.performItemClick(null, 1, 0);
		screen.findViewById(R.id.huifu).performClick();
		// The review's own reply button clears the hint and drops the picked row.
		assertEquals("", box.getHint().toString());
		send(screen, "再说一句");
		waitFor(() -> list.getAdapter().getCount() == 5);
		JSONObject last = reply(backend.store, "再说一句");
		// The last reply points at row 3200 of dish_comments and has no parent.
		assertEquals("dish_comments 3200 false", last.getString("comment_table") + " " + last.getInt("comment_id")
				+ " " + last.has("parent_id"));
	}

	@Test
	public void ratesTheDishReview() throws Exception {
		login("13800000001");
		CaiPinDianPingdetailActivity screen = open(CaiPinDianPingdetailActivity.class, 3200, true);
		screen.findViewById(R.id.pingll).performClick();
		// Tapping pingll sets yibannum to 1, while zannum stays at 2 and chedan at 0.
		waitFor(() -> text(screen, R.id.yibannum).equals("1"));
		assertEquals("2 0", text(screen, R.id.zannum) + " " + text(screen, R.id.chedan));
		// The backend keeps the new average count and a comment_rates row of rate 1 for user 1.
		assertEquals(1, backend.store.get("dish_comments", 3200).getInt("average"));
		assertEquals(1, backend.store.first("comment_rates", r -> r.optString("comment_table").equals("dish_comments")
				&& r.optInt("comment_id") == 3200 && r.optInt("userID") == 1).getInt("rate"));
	}

	@Test
	public void reportsTheDishReview() throws Exception {
		CaiPinDianPingdetailActivity screen = open(CaiPinDianPingdetailActivity.class, 3200, false);
		screen.findViewById(R.id.gengduoimg).performClick();
		// The report dialog opens from gengduoimg and needs no login.
		FaXianActivityTest.report(ShadowAlertDialog.getLatestAlertDialog(), "内容不实");
		waitFor(() -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		// The chosen reason is stored as errorType_id 3200 on the report for comment 3200.
		assertEquals(3200, backend.store.first("reports", r -> r.optInt("dishesComment_id") == 3200).getInt("errorType_id"));
	}
}
