/*
 * Robolectric tests of the restaurant review screen, run against the fake backend that AppTest
 * provides. Each test logs in first if it needs to, then calls open, which builds the screen with
 * a "commentid" extra and waits until the async loads finish. The tests then act through send and
 * list clicks. They check what the screen shows, and they also check the rows in backend.store, so
 * both the UI and the stored data must agree.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import testing.AppTest;
import backend.Store;

import com.example.lebangmeishi.R;

public class DianpingDetailActivityTest extends AppTest {

	/** Opens a review screen as its callers do, and waits for the review, its replies and the login check. */
	static <T extends Activity> T open(Class<T> screen, int commentId, boolean loggedIn) throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist before
		// findViewById is called.
		T opened = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra("commentid", commentId)).setup().get();
		ListView list = (ListView) opened.findViewById(R.id.dianpingdetaillistview);
		// All four checks must hold together, because the review, its replies, the report strings
		// and the login check arrive separately. ReflectionHelpers reads the private fields. If a
		// test asked for the wrong loggedIn value, this wait would never succeed.
		waitFor(() -> list.getAdapter() != null && text(opened, R.id.dianpingcontent).length() > 0
				&& ReflectionHelpers.getField(opened, "suipaibaocuoStrings") != null
				&& (boolean) ReflectionHelpers.getField(opened, "islogin") == loggedIn);
		return opened;
	}

	/** Types the text and taps send, as the reply bar of the review and post screens offers. */
	static void send(Activity screen, String text) {
		((EditText) screen.findViewById(R.id.huifuet)).setText(text);
		// The screen decides whether to refuse or send when the tap happens, so a test sees the
		// result toast right after this call.
		screen.findViewById(R.id.fasongpinglun).performClick();
	}

	/** The texts under that id of the list's rows, between the header and the footer, top down. */
	static String rows(ListView list, int id) {
		StringBuilder texts = new StringBuilder();
		// Row 0 is the header and the last row is the footer, so only the rows between them are
		// read. With a header, two replies and a footer the count is 4, and i takes the values 1
		// and 2. Passing null to getView inflates a new row each time.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			texts.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append(' ');
		}
		// trim drops the trailing space. A list with no replies gives "".
		return texts.toString().trim();
	}

	/** The stored reply with that text. */
	static JSONObject reply(Store store, String content) {
		// optString returns "" for a row that has no content field, so such rows just fail the
		// match instead of throwing.
		return store.first("replies", r -> content.equals(r.optString("content")));
	}

	@Test
	public void opensTheRestaurantReviewWithItsReplies() throws Exception {
		DianpingDetailActivity screen = open(DianpingDetailActivity.class, 3200, false);
		ListView list = (ListView) screen.findViewById(R.id.dianpingdetaillistview);
		assertEquals("阿吉", text(screen, R.id.dianpingdetailname));
		assertEquals("面很筋道，汤也鲜", text(screen, R.id.dianpingcontent));
		// The four numbers are the good, average and poor votes and the reply count, all taken
		// from seeded review 3200.
		assertEquals("3 1 0 1", text(screen, R.id.zannum) + " " + text(screen, R.id.yibannum) + " "
				+ text(screen, R.id.chedan) + " " + text(screen, R.id.pinglunnum));
		assertEquals("巷口面馆", text(screen, R.id.ctname));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.vimg).getVisibility());
		// Position 1 is the first reply, just below the header.
		View reply = list.getAdapter().getView(1, null, list);
		assertEquals("看着就想去", ((TextView) reply.findViewById(R.id.content)).getText().toString());
		assertEquals(View.GONE, reply.findViewById(R.id.wupinglunll).getVisibility());
	}

	@Test
	public void repliesToTheReviewAndToAReply() throws Exception {
		login("13800000001");
		DianpingDetailActivity screen = open(DianpingDetailActivity.class, 3200, true);
		ListView list = (ListView) screen.findViewById(R.id.dianpingdetaillistview);
		// the footer is no reply: the text still answers the review
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		send(screen, "下次一起去");
		// A new reply is listed above the older reply.
		waitFor(() -> rows(list, R.id.content).equals("下次一起去 看着就想去"));
		assertEquals("成功发布", ShadowToast.getTextOfLatestToast());
		assertEquals(3200, reply(backend.store, "下次一起去").optInt("comment_id"));
		assertFalse(reply(backend.store, "下次一起去").has("parent_id"));

		// The new reply now sits at position 1, which pushes 小乐's reply down to position 2.
		// Clicking it turns the send into an answer to that reply.
		list.performItemClick(null, 2, 0);
		assertEquals("回复 小乐:", ((EditText) screen.findViewById(R.id.huifuet)).getHint().toString());
		send(screen, "我也想去");
		waitFor(() -> rows(list, R.id.content).contains("我也想去"));
		// Subtracting the header and the footer leaves the three reply rows.
		assertEquals(3, list.getAdapter().getCount() - 2);
		assertEquals(3200, reply(backend.store, "我也想去").optInt("parent_id"));
		// The input field must be cleared after a successful send.
		assertEquals("", ((EditText) screen.findViewById(R.id.huifuet)).getText().toString());
	}

	@Test
	public void ratesTheReviewAndChangesTheRate() throws Exception {
		login("13800000001");
		DianpingDetailActivity screen = open(DianpingDetailActivity.class, 3200, true);
		screen.findViewById(R.id.xiaoll).performClick();
		// The good count goes from the seeded 3 to 4.
		waitFor(() -> text(screen, R.id.zannum).equals("4"));
		// This object is read again after the second vote, and the test expects it to show the
		// changed counts.
		JSONObject review = backend.store.get("restaurant_comments", 3200);
		assertEquals(4, review.getInt("good"));

		// A fresh screen has to restore the user's earlier vote, which it shows as the red icon.
		DianpingDetailActivity again = open(DianpingDetailActivity.class, 3200, true);
		assertEquals(R.drawable.xiaohong, shadowOf(((ImageView) again.findViewById(R.id.xiaoimg)).getDrawable()).getCreatedFromResId());
		again.findViewById(R.id.kull).performClick();
		// A poor vote moves the user's single rating: good drops from 4 back to 3 and poor rises
		// from 0 to 1.
		waitFor(() -> text(again, R.id.chedan).equals("1"));
		assertEquals("3 1", text(again, R.id.zannum) + " " + text(again, R.id.yibannum));
		assertEquals("3 1 1", review.getInt("good") + " " + review.getInt("average") + " " + review.getInt("poor"));
	}

	@Test
	public void reportsTheReview() throws Exception {
		// Reporting works even for a logged-out user.
		DianpingDetailActivity screen = open(DianpingDetailActivity.class, 3200, false);
		screen.findViewById(R.id.gengduoimg).performClick();
		FaXianActivityTest.report(ShadowAlertDialog.getLatestAlertDialog(), "广告");
		waitFor(() -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject report = backend.store.first("reports", r -> r.optInt("restaurantComment_id") == 3200);
		// In the seed data, 3201 is the error type labelled 广告.
		assertEquals(3201, report.getInt("errorType_id"));
	}

	@Test
	public void refusesRatingAndReplyingLoggedOutAndAnEmptyReply() throws Exception {
		DianpingDetailActivity screen = open(DianpingDetailActivity.class, 3200, false);
		screen.findViewById(R.id.xiaoll).performClick();
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());
		send(screen, "路过");
		assertEquals("登陆后才能发表点评哦~", ShadowToast.getTextOfLatestToast());

		login("13800000001");
		DianpingDetailActivity loggedIn = open(DianpingDetailActivity.class, 3200, true);
		// Text made only of spaces counts as empty.
		send(loggedIn, "  ");
		assertEquals("您还没输入内容", ShadowToast.getTextOfLatestToast());
		// Only the one seeded reply is left, which shows that none of the refused attempts stored
		// anything.
		assertEquals(1, backend.store.where("replies", r -> r.optInt("comment_id") == 3200
				&& "restaurant_comments".equals(r.optString("comment_table"))).size());
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
