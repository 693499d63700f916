/*
 * Checks ZanWoActivity's list of likes using MyPagesTestBase's helpers. Eleven likes of one post
 * fill a first page of ten and a second of one, and a further scroll gives the no-more-data toast.
 * A refresh picks up a good rating of a review, and clicking a row opens DianpingDetailActivity or
 * SuiPaiDetailActivity depending on what was liked. With no likes the list is empty and wuzanrl
 * stays visible.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class ZanWoActivityTest extends MyPagesTestBase {

	@Test
	public void listsWhoLikedMyThingsPagesRefreshesAndOpensEach() throws Exception {
		int post = post("周末吃火锅", "2015-04-01 10:00:00").getInt("id");
		for (int i = 0; i < 11; i++) {
			// i % 10 keeps the minute field to one digit: for i = 10 it gives 0 again, so the
			// first and eleventh likes carry the same time.
			praise(OTHER, 3, post, null, "2015-04-02 10:0" + i % 10 + ":00");
		}
		logIn();
		// as NewsActivity's 赞 row opens it
		ZanWoActivity zan = Robolectric.setupActivity(ZanWoActivity.class);
		ListView list = zan.findViewById(R.id.zanwolist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(10, list.getCount());
		assertEquals("面条", rowText(list, 0, R.id.name));
		assertEquals("周末吃火锅", rowText(list, 0, R.id.yuanwen));
		assertEquals(View.GONE, zan.findViewById(R.id.wuzanrl).getVisibility());
		scrollToEnd(zan, list);
		waitFor(() -> list.getCount() == 11);
		scrollToEnd(zan, list);
		assertEquals("已经没有更多数据了~", ShadowToast.getTextOfLatestToast());

		// a good rating of my review counts as a like, a poor one does not
		int review = review("restaurant_comments", "麻辣鲜香", "2015-04-01 12:00:00").getInt("id");
		praise(1, 4, review, "good", "2015-04-03 10:00:00");
		praise(OTHER, 4, review, "poor", "2015-04-03 11:00:00");
		zan.onRefresh();
		waitFor(() -> rowText(list, 0, R.id.name).equals("小乐"));
		// The refresh loads only the first page again, so the count is back at ten although twelve
		// counted likes now exist; the good rating, being newest, takes row 0.
		assertEquals(10, list.getCount());
		assertEquals("麻辣鲜香", rowText(list, 0, R.id.yuanwen));
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(review, started(zan, DianpingDetailActivity.class).getIntExtra("commentid", 0));
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertEquals(post, started(zan, SuiPaiDetailActivity.class).getIntExtra("dynamic_id", 0));
	}

	@Test
	public void keepsTheEmptyViewWhenNoOneLikedAnything() throws Exception {
		logIn();
		ZanWoActivity zan = Robolectric.setupActivity(ZanWoActivity.class);
		ListView list = zan.findViewById(R.id.zanwolist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, zan.findViewById(R.id.wuzanrl).getVisibility());
	}
}
