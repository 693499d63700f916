/*
 * Tests the 吃友圈 feed screen against the test backend, logged in as the first user. Each test opens
 * the screen through open(), which blocks until the first page and the error types have arrived,
 * and then drives rows built by the list's adapter. It checks which detail screen a row opens,
 * paging and refresh, rating, liking, sharing and reporting, and a favourite-dish row. The tests
 * then read backend.store to confirm what the server recorded. MainActivity.islogin is static, so
 * the @After method clears it after every test.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;

public class ChiyouquanActivityTest extends AppTest {

	/**
	 * Runs after every test because MainActivity.islogin is static and would otherwise carry the
	 * login into the next test.
	 */
	@After
	public void logOutOfTheApp() {
		MainActivity.islogin = false;
	}

	/** Opens 吃友圈 for the first user, and waits for the first page and the error types. */
	private ChiyouquanActivity open() throws Exception {
		login("13800000001");
		ChiyouquanActivity screen = Robolectric.setupActivity(ChiyouquanActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.chiyouquanlist);
		// The field is read by reflection because the test has no accessor for it; waiting on both
		// means no test starts on an empty list or before the report choices exist.
		waitFor(() -> list.getAdapter() != null && ReflectionHelpers.getField(screen, "suipaibaocuoStrings") != null);
		return screen;
	}

	/** Scrolls to the last row and stops there, which loads the next page. */
	private static void scrollToEnd(ChiyouquanActivity screen, ListView list) {
		list.setSelection(list.getCount() - 1);
		// Lays the list out at a fixed 480x800 so the new selection takes effect before the
		// screen's scroll callback is called directly, as if a fling had stopped on the last row.
		list.layout(0, 0, 480, 800);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The row whose view of that id shows the text. */
	private static View row(ListView list, int id, String text) {
		// Starts at position 1 because position 0 is not a feed row (pagesAndRefreshes counts a
		// page of ten as count − 1); returns the first match, so the searched text must be unique
		// in the list.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build a fresh row; tests keep and click that
			// row, and later waits read it again, so the row's own listeners must update that same
			// view.
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
				return row;
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsWhatTheFollowedPeopleDidAndOpensIt() throws Exception {
		ChiyouquanActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.chiyouquanlist);
		// The wuneirongrl view stays hidden once the feed has rows.
		assertEquals(View.GONE, screen.findViewById(R.id.wuneirongrl).getVisibility());
		// newest first, among what 阿吉 did: liked a restaurant, posted, reviewed a dish and a restaurant,
		// published both, followed 小满
		StringBuilder kinds = new StringBuilder();
		// post and review hold adapter positions and stay −1 until found; seen counts only 阿吉's
		// rows.
		int post = -1, review = -1, seen = 0;
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (!"阿吉".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
				continue;
			}
			// A row whose fabuct view is hidden adds "-", so the expected string records all seven
			// of 阿吉's rows in order.
			kinds.append(row.findViewById(R.id.fabuct).getVisibility() == View.VISIBLE
					? ((TextView) row.findViewById(R.id.fabuct)).getText() : "-").append(' ');
			post = "周末的早午餐".equals(((TextView) row.findViewById(R.id.comment)).getText().toString()) ? i : post;
			// seen is incremented on every 阿吉 row, so review ends on the fourth one, which is the
			// restaurant review in the order above.
			review = ++seen == 4 ? i : review;
		}
		assertEquals("赞了 - - - - 发布了餐厅 关注了 ", kinds.toString());

		list.performItemClick(list.getAdapter().getView(post, null, list), post, 0);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(SuiPaiDetailActivity.class.getName(), intent.getComponent().getClassName());
		// The post opens SuiPaiDetailActivity under the extra dynamic_id, and the review opens
		// DianpingDetailActivity under commentid; both ids are 3200 in the fixture.
		assertEquals(3200, intent.getIntExtra("dynamic_id", 0));
		list.performItemClick(list.getAdapter().getView(review, null, list), review, 0);
		intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(DianpingDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getIntExtra("commentid", 0) == 3200);
	}

	@Test
	public void pagesAndRefreshes() throws Exception {
		ChiyouquanActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.chiyouquanlist);
		assertEquals(10, list.getAdapter().getCount() - 1);
		scrollToEnd(screen, list);
		// More than 11 means the second page was appended after the header and the first ten rows.
		waitFor(() -> list.getAdapter().getCount() > 11);
		int all = list.getAdapter().getCount();
		assertEquals("小鹿", text(list.getAdapter().getView(all - 1, null, list), R.id.name));

		// Refreshing shrinks the list back to the header plus the first ten rows, dropping the
		// appended page.
		screen.onRefresh();
		waitFor(() -> list.getAdapter().getCount() == 11);
		scrollToEnd(screen, list);
		waitFor(() -> list.getAdapter().getCount() > 11);
		// After the refresh, loading page two gives the same total as before, so the old rows were
		// replaced and not appended twice.
		assertEquals(all, list.getAdapter().getCount());
		assertEquals("小鹿", text(list.getAdapter().getView(all - 1, null, list), R.id.name));
		scrollToEnd(screen, list);
		// A further scroll past the last page adds no rows and only shows this toast.
		assertEquals("已经没有更多数据了~", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ratesReviews() throws Exception {
		ChiyouquanActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.chiyouquanlist);
		View review = row(list, R.id.comment2, "面很筋道，汤也鲜");
		// The tap updates the row in place; both the row's count and the store's good field read 4
		// afterwards.
		review.findViewById(R.id.xiaoll).performClick();
		waitFor(() -> text(review, R.id.xiaonum).equals("4"));
		assertEquals(4, backend.store.get("restaurant_comments", 3200).getInt("good"));

		// a dish review that the user rated poor before: average, then poor again
		scrollToEnd(screen, list);
		waitFor(() -> list.getAdapter().getCount() > 11);
		View rated = row(list, R.id.comment2, "面有点坨");
		// The kuhei drawable on kuimg shows the poor rating this user already gave the dish
		// review.
		assertEquals(R.drawable.kuhei, shadowOf(((ImageView) rated.findViewById(R.id.kuimg)).getDrawable()).getCreatedFromResId());
		// Moving from poor to average: the average count goes 0→1 and the poor count 1→0, with
		// good staying at 1.
		rated.findViewById(R.id.pingll).performClick();
		waitFor(() -> text(rated, R.id.pingnum).equals("1"));
		assertEquals("1 0", text(rated, R.id.xiaonum) + " " + text(rated, R.id.kunum));
		// Moving back from average to poor: average 1→0 and poor 0→1, so the store ends at good 1,
		// average 0, poor 1.
		rated.findViewById(R.id.kull).performClick();
		waitFor(() -> text(rated, R.id.pingnum).equals("0"));
		assertEquals("1 1", text(rated, R.id.xiaonum) + " " + text(rated, R.id.kunum));
		assertEquals("1 0 1", backend.store.get("dish_comments", 5400).getInt("good") + " "
				+ backend.store.get("dish_comments", 5400).getInt("average") + " "
				+ backend.store.get("dish_comments", 5400).getInt("poor"));
	}

	@Test
	public void likesAPostOnce() throws Exception {
		ChiyouquanActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.chiyouquanlist);
		scrollToEnd(screen, list);
		waitFor(() -> list.getAdapter().getCount() > 11);
		View post = row(list, R.id.comment, "路边的糖葫芦");
		// The post is on the second page; the first tap raises its like count from 0 to 1.
		post.findViewById(R.id.xihuanll).performClick();
		waitFor(() -> text(post, R.id.xihuannum).equals("1"));
		// A second tap is refused with a toast, and the store still holds exactly one praise row
		// of type 3 for the post.
		post.findViewById(R.id.xihuanll).performClick();
		waitFor(() -> "您已经赞过了~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, backend.store.where("praises", p -> p.optInt("type") == 3 && p.optInt("appoint_id") == 5400).size());
	}

	@Test
	public void sharesAndReportsAPostAndReportsAReview() throws Exception {
		// Sets the static flag on top of login(); the @After method clears it again.
		MainActivity.islogin = true;
		ChiyouquanActivity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.chiyouquanlist);
		View post = row(list, R.id.comment, "周末的早午餐");
		SuiPaiDetailActivityTest.shareToTheCircle(screen, post.findViewById(R.id.fenxiangll));
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// A post shared to the circle is stored with type 3 for user 1.
		assertEquals(3, backend.store.first("shares", s -> s.optInt("userID") == 1 && s.optInt("appoint_id") == 3200).getInt("type"));

		// Reporting the post stores the error type chosen in the dialog under errorType_id, keyed
		// by dynamic_id.
		post.findViewById(R.id.baocuoll).performClick();
		FaXianActivityTest.report(ShadowAlertDialog.getLatestAlertDialog(), "内容不实");
		waitFor(() -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3200, backend.store.first("reports", r -> r.optInt("dynamic_id") == 3200).getInt("errorType_id"));
		// A restaurant review is reported through its gengduoimg view, and the report is keyed by
		// restaurantComment_id.
		row(list, R.id.comment2, "面很筋道，汤也鲜").findViewById(R.id.gengduoimg).performClick();
		FaXianActivityTest.report(ShadowAlertDialog.getLatestAlertDialog(), "广告");
		waitFor(() -> backend.store.first("reports", r -> r.optInt("restaurantComment_id") == 3200) != null);
	}

	@Test
	public void showsAFavouriteDish() throws Exception {
		// Inserted before open() so the first page fetch already includes the favourite; entity
		// type 2 marks a dish.
		backend.store.insert("collections", new JSONObject().put("userID", 3200).put("createDate", "2025-07-01 10:00:00")
				.put("entity", new JSONObject().put("type", 2).put("dish_id", 3200).put("entityName", "红烧牛肉面")
						.put("dinnername", "巷口面馆").put("saleprice", "22").put("dishes_img_path", "/upload")
						.put("listimg", new JSONArray().put(new JSONObject().put("imgname", "nrm.jpg")))));
		ChiyouquanActivity screen = open();
		View row = row((ListView) screen.findViewById(R.id.chiyouquanlist), R.id.shoucangcaipinname, "红烧牛肉面");
		// saleprice "22" is shown as ￥22/人.
		assertEquals("￥22/人", text(row, R.id.shoucangcaipinprice));
	}
}
