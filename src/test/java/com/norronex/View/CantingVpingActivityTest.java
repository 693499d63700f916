/*
 * Tests the screen that lists a restaurant's V reviews. The open helper starts it for restaurant
 * 5301 and waits for the adapter. The tests then use it to check paging, refresh, the review and
 * author links, reporting, and rating. Reviews are added and checked directly in the backend
 * store, and the screen's results are read from its list rows and toasts.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

public class CantingVpingActivityTest extends MemberListsTestBase {

	/** The V reviews of restaurant 5301, once listed. */
	private static CantingVpingActivity open() throws InterruptedException {
		CantingVpingActivity vping = Robolectric.buildActivity(CantingVpingActivity.class,
				new Intent().putExtra("restaurant_id", 5301)).setup().get();
		ListView list = vping.findViewById(R.id.vpinglunlist);
		// The list has no adapter until the first answer is in, so polling for it marks the end of
		// the first load.
		waitFor(() -> list.getAdapter() != null);
		settle();
		return vping;
	}

	@Test
	public void listsTheRestaurantsVReviews() throws Exception {
		CanTingDetail detail = CanTingDetailTest.open(3101);
		detail.findViewById(R.id.morevpingll).performClick();
		CantingVpingActivity vping = Robolectric.buildActivity(CantingVpingActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView list = vping.findViewById(R.id.vpinglunlist);
		// Opened from the detail screen's more-reviews row, restaurant 3101 lists exactly one V
		// review.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("老字号，烧鹅皮脆", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.dianpingcontent)).getText().toString());
	}

	@Test
	public void refreshesOpensReviewsAndAuthorsAndTellsThereAreNoMore() throws Exception {
		CantingVpingActivity vping = open();
		ListView list = vping.findViewById(R.id.vpinglunlist);
		assertEquals(Arrays.asList("龙井虾仁值得一试", "东坡肉肥而不腻"), texts(list, R.id.dianpingcontent));
		// Calling the scroll listener with SCROLL_STATE_IDLE asks for the next page; with both
		// reviews already shown, the screen answers with the no-more toast.
		vping.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("已经没有更多数据了~", ShadowToast.getTextOfLatestToast());

		// The new review is a copy of review 5302 with other content, so it matches the same
		// restaurant and fields and only its text and id differ.
		backend.store.insert("restaurant_comments", new JSONObject(backend.store.get("restaurant_comments", 5302)
				.toString()).put("content", "新来的V点评"));
		vping.onRefresh();
		// The refresh reloads the list to three rows with the new review at row 0, so newer
		// reviews come first.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("新来的V点评", rowText(list, 0, R.id.dianpingcontent));

		// After the refresh, position 2 holds the older second review, so the detail intent must
		// carry commentid 5302.
		list.performItemClick(null, 2, 0);
		IntentForResult review = shadowOf(vping).getNextStartedActivityForResult();
		assertEquals(DianpingDetailActivity.class.getName(), review.intent.getComponent().getClassName());
		assertEquals(5302, review.intent.getIntExtra("commentid", 0));
		list.getAdapter().getView(0, null, list).findViewById(R.id.dianpingheadimg).performClick();
		// The author's head opens a profile whose friendid is a String extra, compared as "5301".
		assertEquals("5301", shadowOf(vping).getNextStartedActivity().getStringExtra("friendid"));
	}

	@Test
	public void reportsAReviewAndRatesItOnceLoggedIn() throws Exception {
		CantingVpingActivity guest = open();
		ListView guestList = guest.findViewById(R.id.vpinglunlist);
		View guestRow = guestList.getAdapter().getView(0, null, guestList);
		// As a guest, the rate button only shows a toast, while the report menu below still sends
		// without a login.
		guestRow.findViewById(R.id.kull).performClick();
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());
		CanTingDetailTest.pick(guestRow.findViewById(R.id.gengduoimg), "内容不实");
		waitFor(() -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		// The stored report names comment 5303 and error type 3200 for the reason picked above.
		assertNotNull(backend.store.first("reports", r -> r.optInt("restaurantComment_id") == 5303
				&& r.optInt("errorType_id") == 3200));

		login("13800000001");
		// A new screen is opened after login; its row 0 is again review 5303, the comment reported
		// as a guest.
		ListView list = open().findViewById(R.id.vpinglunlist);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.kull).performClick();
		// The row's counter turning to "1" signals the rate was saved, and the stored
		// comment_rates entry for this comment table holds rate 0.
		waitFor(() -> "1".equals(((TextView) row.findViewById(R.id.chedan)).getText().toString()));
		assertEquals(0, backend.store.first("comment_rates", r -> r.optString("comment_table").equals("restaurant_comments")
				&& r.optInt("comment_id") == 5303).getInt("rate"));
	}
}
