/*
 * Tests the V reviews list, opened with no extras: which reviews it shows, one row's fields, where
 * its taps lead, rating a review once, and reporting one. Rows are found by their text through
 * FaXianActivityTest.position rather than by fixed index, so the tests do not depend on list
 * order. row builds a fresh view from the adapter's current data on each call.
 */
package com.norronex.View;

import static com.norronex.View.FaXianActivityTest.icon;
import static com.norronex.View.FaXianActivityTest.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.R;

public class VpingLunActivityTest extends AppTest {

	/** Opens the V reviews as FaXianActivity's 更多 does (no extras), and waits for them and the login state. */
	private static VpingLunActivity open(boolean loggedIn) throws InterruptedException {
		VpingLunActivity screen = Robolectric.setupActivity(VpingLunActivity.class);
		// Waiting for islogin as well as the adapter keeps a tap from arriving before the login
		// answer.
		waitFor(() -> ((ListView) screen.findViewById(R.id.vpinglunlist)).getAdapter() != null
				&& ReflectionHelpers.<Boolean>getField(screen, "islogin") == loggedIn);
		return screen;
	}

	/** The row of the review with that text, as the list shows it. */
	private static View row(VpingLunActivity screen, String content) {
		ListView list = (ListView) screen.findViewById(R.id.vpinglunlist);
		// A null convert view makes the adapter build a new row, which reflects the data at the
		// moment of the call.
		return list.getAdapter().getView(position(list, R.id.comment, content), null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheVReviewsAndOpensTheirEntries() throws Exception {
		VpingLunActivity screen = open(false);
		ListView list = (ListView) screen.findViewById(R.id.vpinglunlist);
		// position gives -1 when no row has that text, so a review by an ordinary user is left
		// out.
		assertEquals(-1, position(list, R.id.comment, "普通用户的点评"));
		View fish = row(screen, "水煮鱼麻辣鲜香，鱼片很嫩");
		// Author, date and restaurant are joined so that one assertion checks all three.
		assertEquals("川菜老饕 6月1日 老街小馆", text(fish, R.id.name) + " " + text(fish, R.id.time) + " " + text(fish, R.id.ctname));
		assertEquals("3 1 0 1", text(fish, R.id.xiaonum) + " " + text(fish, R.id.pingnum) + " " + text(fish, R.id.kunum)
				+ " " + text(fish, R.id.pinglunnum));
		// A review without a picture hides its picture view.
		assertEquals(View.GONE, row(screen, "甜品一般，环境不错").findViewById(R.id.vpingimg).getVisibility());

		list.performItemClick(fish, position(list, R.id.comment, "水煮鱼麻辣鲜香，鱼片很嫩"), 0);
		// Clicking the item opens that review, passing its id 4100 as "commentid".
		assertEquals(4100, shadowOf(screen).getNextStartedActivity().getIntExtra("commentid", 0));
		fish.findViewById(R.id.vpingimg).performClick();
		assertEquals("http://image.foodapp.example/upload/4100.jpg",
				shadowOf(screen).getNextStartedActivity().getStringExtra("picurl"));
		fish.findViewById(R.id.ctll).performClick();
		// The restaurant link passes restaurant_id 4100 as well.
		assertEquals(4100, shadowOf(screen).getNextStartedActivity().getIntExtra("restaurant_id", 0));
		screen.findViewById(R.id.backll).performClick();
		assertEquals(true, screen.isFinishing());
	}

	@Test
	public void ratesAReviewOnceLoggedInAndShowsTheRatingAgain() throws Exception {
		// While logged out, the rate tap is refused with a toast.
		row(open(false), "甜品一般，环境不错").findViewById(R.id.pingll).performClick();
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());

		login("13800000001");
		View dessert = row(open(true), "甜品一般，环境不错");
		dessert.findViewById(R.id.pingll).performClick();
		// The tapped row updates itself: its counter must read 3 and its icon switch to the yellow
		// one.
		waitFor(() -> text(dessert, R.id.pingnum).equals("3"));
		assertEquals(R.drawable.pinghuang, icon(dessert, R.id.pingimg));
		// The server stores 3 as the review's average.
		assertEquals(3, backend.store.get("restaurant_comments", 4101).getInt("average"));

		// A new screen shows the same count and icon, so the rating comes back from the server and
		// is not only held on screen.
		View again = row(open(true), "甜品一般，环境不错");
		assertEquals("3", text(again, R.id.pingnum));
		assertEquals(R.drawable.pinghuang, icon(again, R.id.pingimg));
	}

	@Test
	public void reportsAReview() throws Exception {
		VpingLunActivity screen = open(false);
		// The report reasons load separately, and the dialog lists them, so they must be present
		// before the tap.
		waitFor(() -> ReflectionHelpers.getField(screen, "suipaibaocuoStrings") != null);
		row(screen, "甜品一般，环境不错").findViewById(R.id.gengduoimg).performClick();
		FaXianActivityTest.report(ShadowAlertDialog.getLatestAlertDialog(), "图文不符");
		waitFor(() -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		// Stored against review 4101 with the chosen reason's id.
		assertNotNull(backend.store.first("reports", r -> r.optInt("restaurantComment_id") == 4101 && r.optInt("errorType_id") == 4100));
	}
}
