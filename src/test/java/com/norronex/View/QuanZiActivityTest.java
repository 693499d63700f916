/*
 * Robolectric tests of QuanZiActivity, the 圈子 feed, reached through MainActivity and run against
 * the in-memory backend's tables. The tests cover the four tabs, paging, writing a review, the
 * screens a card opens, likes and review ratings, sharing, reports, and actions that need a login.
 * open() sets the fields screen and list, and every other helper reads them, so each test calls
 * open() first. card() and position() find this seed's card of a given catetype by its author id
 * 4300. texts() joins the texts of a row's TextViews with spaces, so each whole row can be checked
 * with one string comparison.
 */
package com.norronex.View;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import testing.AppTest;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/** The 圈子 feed; the cards of this test's seed (quanzi.json) are by 圈圈 (user 4300) in city 4301, seen by 豆豆 (4301). */
public class QuanZiActivityTest extends AppTest {
	/**
	 * Set by open() and read by every helper.
	 */
	private QuanZiActivity screen;
	private ListView list;

	@Test
	public void opensFromTheCircleButtonWithEachKindOfCardAndItsLikeState() throws Exception {
		// Logging in comes before open(true), which then waits for MainActivity to report the
		// logged-in state.
		login("13800004301");
		open(true);
		// The 精选 tab is the one highlighted when the screen opens.
		assertEquals(color(R.color.huangse2), ((TextView) screen.findViewById(R.id.jingxuantv)).getCurrentTextColor());
		View dish = card(1);
		assertEquals("圈圈 街角咖啡 入口即化 2 1", texts(dish, R.id.name, R.id.ctname, R.id.comment, R.id.xihuannum, R.id.dianpingnum));
		assertEquals(View.VISIBLE, dish.findViewById(R.id.vhuang).getVisibility());
		// The red like icon is polled for rather than asserted once, because the card may not show
		// it straight away.
		waitFor(() -> icon(dish, R.id.xihuanimg) == R.drawable.xihuanhong);
		View restaurant = card(2);
		assertEquals("街角咖啡 ￥：45/人 上海市静安区愚园路43号 2 1", texts(restaurant, R.id.fabuctname, R.id.fabuctprice,
				R.id.fabuctdizhi, R.id.xihuannum, R.id.dianpingnum));
		assertEquals(R.drawable.xihuanhui, icon(restaurant, R.id.xihuanimg));
		View post = card(3);
		assertEquals("街角的下午茶 上海市静安区 2 2", texts(post, R.id.comment, R.id.dizhi, R.id.xihuannum, R.id.dianpingnum));
		assertEquals(2, ((GridView) post.findViewById(R.id.imggv)).getAdapter().getCount());
		View review = card(4);
		assertEquals("咖啡很香 街角咖啡 3 1 0 2", texts(review, R.id.comment2, R.id.ctname, R.id.xiaonum, R.id.pingnum,
				R.id.kunum, R.id.pinglunnum));
		assertEquals(R.drawable.pinghuang, icon(review, R.id.pingimg));
		assertEquals("布丁很嫩 街角咖啡 2 0 1 1", texts(card(5), R.id.comment2, R.id.ctname, R.id.xiaonum, R.id.pingnum,
				R.id.kunum, R.id.pinglunnum));
	}

	@Test
	public void eachTabShowsItsFeed() throws Exception {
		// Opened logged out, because reading the tabs needs no account.
		open(false);
		tab(R.id.remenrl);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.hongxian2).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.hongxian1).getVisibility());
		assertEquals("圈圈 街角的下午茶 上海市静安区", texts(card(3), R.id.name, R.id.comment, R.id.dizhi));
		// Scrolling to the end loads the second page. Once the list passes 10 cards, this seed's
		// restaurant card can be looked up.
		scrollToTheEnd();
		waitFor(() -> list.getAdapter().getCount() > 10);
		assertEquals("圈圈 街角咖啡 ￥：45/人 上海市静安区愚园路43号 2 1", texts(card(2), R.id.name, R.id.fabuctname,
				R.id.fabuctprice, R.id.fabuctdizhi, R.id.xihuannum, R.id.dianpingnum));

		tab(R.id.zuixintv);
		assertEquals(color(R.color.huangse2), ((TextView) screen.findViewById(R.id.zuixintv)).getCurrentTextColor());
		assertEquals("圈圈 布丁很嫩", texts(card(5), R.id.name, R.id.comment2));
		assertEquals("街角咖啡 上海市静安区愚园路43号", texts(card(2), R.id.fabuctname, R.id.fabuctdizhi));

		// With city 4301, the 同城 tab holds only this seed's five cards.
		sameCity();
		assertEquals(5, list.getAdapter().getCount());
		StringBuilder kinds = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			kinds.append(item(i).getInt("catetype"));
		}
		// Newest first, the catetypes of the five cards come in the order 5, 4, 3, 1, 2.
		assertEquals("54312", kinds.toString());
	}

	@Test
	public void sameCityIsTheCityWhereTheAppStarted() throws Exception {
		String[][] places = { { "上海市", "上海市", "静安区" }, { "广东省", "广州市", "天河区" } };
		int[] cities = { 4301, 170 };
		try {
			for (int i = 0; i < 2; i++) {
				// A static fix that the location client hands to the app. The finally block clears
				// it so that later tests do not inherit it.
				LocationClient.fix = new BDLocation(0, 0, places[i][0], places[i][1], places[i][2], "", "");
				open(false);
				int city = cities[i];
				// The tab is tapped only after startup has written this city's id into shiid.
				waitFor(() -> screen.getSharedPreferences("addrinfo", 0).getInt("shiid", 0) == city);
				tab(R.id.tongchengrl);
				assertEquals(city == 4301, list.getAdapter().getCount() == 5 && item(0).getInt("userID") == 4300);
			}
		} finally {
			LocationClient.fix = null;
		}
	}

	@Test
	public void loadsTheNextPageAtTheBottomAndSaysWhenThereIsNoMore() throws Exception {
		open(false);
		tab(R.id.zuixintv);
		// The first page of the 最新 tab is 10 cards.
		assertEquals(10, list.getAdapter().getCount());
		scrollToTheEnd();
		waitFor(() -> list.getAdapter().getCount() > 10);

		// 同城 fits on one page of 5 cards. Scrolling there gives the no-more toast and the count
		// stays at 5.
		sameCity();
		scrollToTheEnd();
		assertEquals("已经没有更多数据了~", ShadowToast.getTextOfLatestToast());
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void showsTheTimeOfTheOldestCardsOfTheNewestTab() throws Exception {
		open(false);
		tab(R.id.zuixintv);
		String noMore = "已经没有更多数据了~";
		// Pages are loaded until the no-more toast appears. Each waitFor ends either on growth or
		// on the toast, so an empty last page cannot stall the loop.
		while (!noMore.equals(ShadowToast.getTextOfLatestToast())) {
			int shown = list.getAdapter().getCount();
			scrollToTheEnd();
			waitFor(() -> list.getAdapter().getCount() > shown || noMore.equals(ShadowToast.getTextOfLatestToast()));
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			JSONObject restaurant = item(i).optJSONObject("restaurant");
			if (restaurant != null && restaurant.getInt("restaurant_id") == 2612) {
				assertEquals("裕兴记 12月1日", texts(list.getAdapter().getView(i, null, list), R.id.fabuctname, R.id.time));
				return;
			}
		}
		fail("no card of 裕兴记");
	}

	@Test
	public void writesAReviewOfARestaurantAndSeesItAfterARefresh() throws Exception {
		login("13800004301");
		open(true);
		tab(R.id.zuixintv);
		// Tapping pinglunll on the restaurant card starts the review screen for restaurant 4300.
		card(2).findViewById(R.id.pinglunll).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(DianpingCanTing.class.getName(), intent.getComponent().getClassName());
		assertEquals(4300, intent.getIntExtra("restaurant_id", 0));
		// The review screen is run on its own from the started intent. Publishing from it finishes
		// that screen.
		DianpingCanTing review = Robolectric.buildActivity(DianpingCanTing.class, intent).setup().get();
		((EditText) review.findViewById(R.id.caipinet)).setText("拿铁拉花很好看");
		review.findViewById(R.id.fabu).performClick();
		waitFor(review::isFinishing);

		// After the refresh, the newest-first order puts 豆豆's new review at position 0.
		screen.onRefresh();
		waitFor(() -> !((SwipeRefreshLayout) screen.findViewById(R.id.listpull)).isRefreshing());
		assertEquals("豆豆 拿铁拉花很好看 街角咖啡", texts(list.getAdapter().getView(0, null, list), R.id.name, R.id.comment2,
				R.id.ctname));
	}

	@Test
	public void opensTheScreensOfEachCard() throws Exception {
		open(false);
		tab(R.id.zuixintv);
		// Entry catetype−1 names the screen that a tap on that kind of card opens, and the extra
		// that carries id 4300.
		String[][] opens = { { "CaiPinActivity", "dishes_id" }, { "CanTingDetail", "restaurant_id" },
				{ "SuiPaiDetailActivity", "dynamic_id" }, { "DianpingDetailActivity", "commentid" },
				{ "CaiPinDianPingdetailActivity", "commentid" } };
		for (int catetype = 1; catetype <= 5; catetype++) {
			// The item click gets the card's own view and position, as a real tap would.
			list.performItemClick(card(catetype), position(catetype), 0);
			Intent intent = opened(opens[catetype - 1][0]);
			assertEquals(4300, intent.getIntExtra(opens[catetype - 1][1], 0));
		}
		View dish = card(1);
		dish.findViewById(R.id.jingxuanheadview).performClick();
		assertEquals("4300", opened("HaoYouInfoActivity").getStringExtra("friendid"));
		// The dish photo opens the single-image viewer with the photo's full address.
		dish.findViewById(R.id.cpimg).performClick();
		assertEquals("http://image.foodring.example/upload/q-pudding.jpg", opened("SingleTouchImageViewActivity")
				.getStringExtra("picurl"));
		dish.findViewById(R.id.ctlayout).performClick();
		assertEquals(4300, opened("CanTingDetail").getIntExtra("restaurant_id", 0));
		GridView pictures = (GridView) card(3).findViewById(R.id.imggv);
		// Tapping the second photo of the post passes position 1 and both photo addresses to the
		// pager.
		pictures.performItemClick(pictures.getAdapter().getView(1, null, pictures), 1, 1);
		Intent pager = opened("ImagePagerActivity");
		assertEquals(1, pager.getIntExtra("position", 0));
		assertArrayEquals(new String[] { "http://image.foodring.example/upload/q-tea1.jpg",
				"http://image.foodring.example/upload/q-tea2.jpg" }, pager.getStringArrayExtra("picurl"));
		screen.findViewById(R.id.searchrl).performClick();
		opened("SearchActivity");
	}

	@Test
	public void likesOnceAndRatesReviews() throws Exception {
		login("13800004301");
		open(true);
		sameCity();
		// The like about to be made is appended, so it can be read at index before.
		int before = backend.store.table("praises").size();
		View restaurant = card(2);
		restaurant.findViewById(R.id.xihuanll).performClick();
		waitFor(() -> icon(restaurant, R.id.xihuanimg) == R.drawable.xihuanhong);
		assertEquals("3", texts(restaurant, R.id.xihuannum));
		JSONObject like = backend.store.table("praises").get(before);
		// User 4301 liked a restaurant (type 1) with id 4300.
		assertEquals("4301 1 4300", like.getInt("userID") + " " + like.getInt("type") + " " + like.getInt("appoint_id"));
		card(1).findViewById(R.id.xihuanll).performClick();
		waitFor(() -> "您已经赞过了~".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, backend.store.table("praises").size());

		View review = card(4);
		// The good rating raises good from 3 to 4 and clears the earlier average (1 to 0). Both
		// the icons and the stored row change.
		review.findViewById(R.id.xiaoll).performClick();
		waitFor(() -> icon(review, R.id.xiaoimg) == R.drawable.xiaohong);
		assertEquals("4 0 0", texts(review, R.id.xiaonum, R.id.pingnum, R.id.kunum));
		assertEquals(R.drawable.pinghui, icon(review, R.id.pingimg));
		JSONObject rated = backend.store.get("restaurant_comments", 4300);
		assertEquals("4 0", rated.getInt("good") + " " + rated.getInt("average"));
		View dishReview = card(5);
		// On the dish review, the poor rating raises poor from 1 to 2 and clears the average.
		dishReview.findViewById(R.id.kull).performClick();
		waitFor(() -> icon(dishReview, R.id.kuimg) == R.drawable.kuhei);
		assertEquals("2 0 2", texts(dishReview, R.id.xiaonum, R.id.pingnum, R.id.kunum));
		assertEquals(2, backend.store.get("dish_comments", 4300).getInt("poor"));
	}

	@Test
	public void sharesADishToEachTargetAndToTheCircleOnce() throws Exception {
		login("13800004301");
		open(true);
		sameCity();
		View dish = card(1);
		String[] results = new String[5];
		int[] targets = { R.id.qqsharell, R.id.kongjiansharell, R.id.weixinsharell, R.id.pengyouquansharell,
				R.id.weibosharell };
		// The share popup is opened again before each target, and each target's result is read
		// from the latest toast.
		for (int i = 0; i < targets.length; i++) {
			dish.findViewById(R.id.fenxiangll).performClick();
			popup().getContentView().findViewById(targets[i]).performClick();
			// Idles the main looper so that posted results, such as the toast, arrive before the
			// toast is read.
			ShadowLooper.idleMainLooper();
			results[i] = ShadowToast.getTextOfLatestToast();
		}
		assertEquals("onComplete: {}", results[0]);
		assertEquals("我发现了一道不错的菜", Tencent.lastShare.getString("title"));
		assertEquals("焦糖布丁", Tencent.lastShare.getString("summary"));
		assertEquals("http://web.foodring.example/dishes/dishes!toDishesMobile.action?id=4300",
				Tencent.lastShare.getString("targetUrl"));
		assertEquals("http://image.foodring.example/upload/q-pudding.jpg",
				Tencent.lastShare.getStringArrayList("imageUrl").get(0));
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
		assertEquals("分享成功", results[4]);
		assertTrue(WeiboShareSDK.lastRequest.multiMessage.textObject.text.startsWith("我发现了一道不错的菜:焦糖布丁"));

		int before = backend.store.table("shares").size();
		// The first share to the circle succeeds and the second is refused, so exactly one shares
		// row is added.
		for (String answer : new String[] { "分享成功", "你已经分享过了哟~" }) {
			dish.findViewById(R.id.fenxiangll).performClick();
			popup().getContentView().findViewById(R.id.chiyouquansharell).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("确定分享到吃友圈？", shadowOf(confirm).getTitle().toString());
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
			// Clears the toast so that the next round's waitFor cannot match the previous answer.
			ShadowToast.reset();
		}
		JSONObject share = backend.store.table("shares").get(before);
		assertEquals(before + 1, backend.store.table("shares").size());
		assertEquals("4301 2 4300", share.getInt("userID") + " " + share.getInt("type") + " " + share.getInt("appoint_id"));
	}

	@Test
	public void sharesAPostOfTheHotTabWithItsFirstPicture() throws Exception {
		open(false);
		tab(R.id.remenrl);
		card(3).findViewById(R.id.fenxiangll).performClick();
		popup().getContentView().findViewById(R.id.qqsharell).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("街角的下午茶", Tencent.lastShare.getString("summary"));
		assertEquals("http://image.foodring.example/upload/q-tea1.jpg", Tencent.lastShare.getString("imageUrl"));
	}

	@Test
	public void reportsAReviewAPostARestaurantAndADish() throws Exception {
		login("13800004301");
		open(true);
		sameCity();
		// Each entry holds the catetype of a card and the control to tap. The entries line up with
		// keys, the field expected to carry id 4300.
		int[][] controls = { { 4, R.id.gengduoimg }, { 3, R.id.baocuoll }, { 2, R.id.baocuoll } };
		String[] keys = { "restaurantComment_id", "dynamic_id", "restaurant_id" };
		for (int i = 0; i < keys.length; i++) {
			int before = backend.store.table("reports").size();
			card(controls[i][0]).findViewById(controls[i][1]).performClick();
			AlertDialog types = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("选择报错类型", shadowOf(types).getTitle().toString());
			// Picks the first error type in the list.
			shadowOf(types).clickOnItem(0);
			waitFor(() -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
			ShadowToast.reset();
			assertEquals(before + 1, backend.store.table("reports").size());
			assertEquals(4300, last("reports").getInt(keys[i]));
		}
		// the first kind of a restaurant's error (seed k1.json) is id 3, which also opens 我来完善
		assertEquals(3, last("reports").getInt("errorType_id"));
		assertEquals(4300, opened("WolaiwanshanActivity").getIntExtra("restaurant_id", 0));

		// Reporting a dish opens CaiPinBaoCuoActivity with its name, price and id, instead of the
		// type dialog.
		card(1).findViewById(R.id.baocuoll).performClick();
		Intent dish = opened("CaiPinBaoCuoActivity");
		assertEquals("焦糖布丁 18 4300", dish.getStringExtra("cpname") + " " + dish.getStringExtra("cpjiage") + " "
				+ dish.getIntExtra("dishid", 0));
	}

	@Test
	public void reviewsReportsAndCircleSharesWaitForALogin() throws Exception {
		// Logged out, reviewing leads to LoginActivity and reporting a post gives a toast.
		open(false);
		sameCity();
		card(2).findViewById(R.id.pinglunll).performClick();
		opened("LoginActivity");
		card(3).findViewById(R.id.baocuoll).performClick();
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());
		card(4).findViewById(R.id.gengduoimg).performClick();
		card(1).findViewById(R.id.fenxiangll).performClick();
		popup().getContentView().findViewById(R.id.chiyouquansharell).performClick();
		// Neither the review's gengduoimg nor the circle share showed any dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Taps MainActivity's 圈子 button and opens what it starts, once MainActivity knows the login state. */
	private void open(boolean loggedIn) throws Exception {
		// islogin is set to the opposite value first, so the waitFor below passes only once
		// MainActivity has updated it itself.
		MainActivity.islogin = !loggedIn;
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> MainActivity.islogin == loggedIn);
		main.findViewById(R.id.radio_button0).performClick();
		// QuanZiActivity is built from the intent that the 圈子 button made MainActivity start.
		screen = Robolectric.buildActivity(QuanZiActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		list = (ListView) screen.findViewById(R.id.mainlist);
		// Waits for the first load: an adapter exists and the refresh spinner has stopped.
		waitFor(() -> list.getAdapter() != null && !((SwipeRefreshLayout) screen.findViewById(R.id.listpull)).isRefreshing());
	}

	/** 同城 with the city that the addrinfo preferences hold. */
	private void sameCity() throws Exception {
		// commit() writes synchronously, so the tab tapped next already reads city 4301.
		screen.getSharedPreferences("addrinfo", 0).edit().putInt("shiid", 4301).commit();
		tab(R.id.tongchengrl);
	}

	/** Taps a tab and waits for its first page: the spinner stops. */
	private void tab(int id) throws Exception {
		screen.findViewById(id).performClick();
		SwipeRefreshLayout spinner = (SwipeRefreshLayout) screen.findViewById(R.id.listpull);
		// The spinner must be on right after the tap, which shows the tap started a load. Waiting
		// for it to stop then means that load has finished.
		assertTrue(spinner.isRefreshing());
		waitFor(() -> !spinner.isRefreshing());
	}

	private void scrollToTheEnd() {
		// The list is selected on its last item and laid out at 480×800 so its visible positions
		// reach the end. The idle scroll state then makes the screen check for another page.
		list.setSelection(list.getAdapter().getCount() - 1);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private JSONObject item(int position) {
		return (JSONObject) list.getAdapter().getItem(position);
	}

	/** The position of this test's card of that kind. */
	private int position(int catetype) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches the author id 4300 as a string inside the card's JSON, so only this seed's
			// cards count. The first match wins.
			if (item(i).optInt("catetype") == catetype && item(i).toString().contains("\"userID\":\"4300\"")) {
				return i;
			}
		}
		// fail throws, so the return of -1 is never reached.
		fail("no card of kind " + catetype);
		return -1;
	}

	private View card(int catetype) {
		return list.getAdapter().getView(position(catetype), null, list);
	}

	private Intent opened(String screenName) {
		Intent intent = shadowOf(screen).getNextStartedActivity();
		// The expected class name is the screen's own package plus the short name, e.g.
		// com.norronex.View.CaiPinActivity.
		assertEquals(QuanZiActivity.class.getPackage().getName() + "." + screenName, intent.getComponent().getClassName());
		return intent;
	}

	private PopupWindow popup() {
		// The most recently created popup, which must still be showing.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup;
	}

	private JSONObject last(String table) {
		return backend.store.table(table).get(backend.store.table(table).size() - 1);
	}

	private int color(int id) {
		return screen.getResources().getColor(id);
	}

	private static int icon(View row, int id) {
		// Gives the resource id that the ImageView's drawable was created from, so icons can be
		// compared with R.drawable values.
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String texts(View row, int... ids) {
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			// Puts a space before every text but the first. For example, name "圈圈" and comment
			// "入口即化" give "圈圈 入口即化".
			texts.append(texts.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
		}
		return texts.toString();
	}
}
