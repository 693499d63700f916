/*
 * Tests the restaurant detail screen end to end against the test backend. The tests cover its
 * header, dishes and reviews, the entries that start other screens, and its like, collect,
 * sign-in, review, rate, report and share actions with their login checks. open only builds the
 * activity, while opened also waits for the name and settles pending work; CaiPinActivityTest
 * reuses opened and icon. Most action tests then read the backend store to check what was kept.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class CanTingDetailTest extends MemberListsTestBase {

	/**
	 * Builds and sets up the screen without waiting, for tests that wait on a condition of their
	 * own.
	 */
	static CanTingDetail open(int restaurantId) {
		return Robolectric.buildActivity(CanTingDetail.class,
				new Intent().putExtra("restaurant_id", restaurantId)).setup().get();
	}

	/** Opens the restaurant and lets the answers that it asks for at its start arrive. */
	static CanTingDetail opened(int restaurantId) throws InterruptedException {
		CanTingDetail detail = open(restaurantId);
		// A filled name shows that the restaurant answer has arrived; settle then lets the other
		// start-up requests finish.
		waitFor(() -> ((TextView) detail.findViewById(R.id.ctname)).length() > 0);
		settle();
		return detail;
	}

	/** The drawable that an image view shows. */
	static int icon(Activity screen, int id) {
		// Robolectric keeps the resource id that a drawable was created from, which lets tests
		// compare icons by id.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Picks the named item of the list dialog that the tap opened. */
	static void pick(View view, String item) {
		view.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The item index is looked up from the dialog's labels, so a label not in the list gives
		// index -1.
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(item));
	}

	@Test
	public void showsTheRestaurantItsDishesAndReviewsAndOpensItsDishes() throws Exception {
		CanTingDetail detail = open(3101);
		TextView name = detail.findViewById(R.id.ctname);
		ListView list = detail.findViewById(R.id.ctdianpinglistview);
		// The adapter can be null before the reviews arrive, so it is checked before its count.
		waitFor(() -> name.getText().length() > 0 && list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("老街小馆", name.getText().toString());
		assertEquals("白切鸡", ((TextView) detail.findViewById(R.id.meishi1)).getText().toString());
		assertEquals("￥58", ((TextView) detail.findViewById(R.id.price1)).getText().toString());
		// The third dish slot shows a status text instead of a price.
		assertEquals("已下架", ((TextView) detail.findViewById(R.id.price3)).getText().toString());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("鸡很嫩，值得再来", ((TextView) row.findViewById(R.id.dianpingcontent)).getText().toString());
		// With a review present, the zanwuvpingrl placeholder is gone.
		assertEquals(View.GONE, detail.findViewById(R.id.zanwuvpingrl).getVisibility());

		detail.findViewById(R.id.gengduo).performClick();
		Intent all = shadowOf(detail).getNextStartedActivity();
		assertEquals(AllDishActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("老街小馆", all.getStringExtra("ctname"));
		assertEquals(3101, all.getIntExtra("restaurant_id", 0));
		detail.findViewById(R.id.tuijianll1).performClick();
		Intent dish = shadowOf(detail).getNextStartedActivity();
		assertEquals(CaiPinActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals(3101, dish.getIntExtra("dishes_id", 0));
	}

	@Test
	public void hidesTheDishEntriesOfARestaurantWithoutDishes() throws Exception {
		CanTingDetail detail = open(3102);
		TextView name = detail.findViewById(R.id.ctname);
		waitFor(() -> name.getText().length() > 0);
		// Restaurant 3102 has no dishes, so the all-dishes entry is invisible while zanwucaipinrl
		// shows.
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.alldish).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.zanwucaipinrl).getVisibility());
	}

	@Test
	public void likesOnceAndTellsTheSecondTime() throws Exception {
		login("13800000001");
		CanTingDetail detail = opened(5301);
		// The toast and the icon change only after the backend accepts the like.
		detail.findViewById(R.id.zanll).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ctzanhuang, icon(detail, R.id.zanimg));
		detail.findViewById(R.id.zanll).performClick();
		// The second tap is answered at once with the already-liked toast.
		assertEquals("您已经赞过了~", ShadowToast.getTextOfLatestToast());

		// A fresh screen reloads the liked state, so the refusal also holds across screens.
		CanTingDetail again = opened(5301);
		assertEquals(R.drawable.ctzanhuang, icon(again, R.id.zanimg));
		again.findViewById(R.id.zanll).performClick();
		assertEquals("您已经赞过了~", ShadowToast.getTextOfLatestToast());
		// settle lets any request from the last tap finish before the praises are counted.
		settle();
		// One praise of type 1 for restaurant 5301 by user 1; the dish tests count type 2 for
		// dishes.
		assertEquals(1, backend.store.where("praises", p -> p.optInt("type") == 1 && p.optInt("appoint_id") == 5301
				&& p.optInt("userID") == 1).size());
	}

	@Test
	public void collectsItIntoTheCollectionsThatOpenItAndUncollects() throws Exception {
		login("13800000001");
		CanTingDetail detail = opened(5301);
		detail.findViewById(R.id.ctshoucangimg).performClick();
		waitFor(() -> icon(detail, R.id.ctshoucangimg) == R.drawable.shoucanghuang);

		// Here open is the inherited helper that takes a class and an intent, not the one above.
		ShouCangActivity collections = open(ShouCangActivity.class, new Intent());
		ListView restaurants = collections.findViewById(R.id.ctshoucanglistview);
		assertEquals("江南小筑", texts(restaurants, R.id.ctname).get(0));
		// ctprice holds the label and the average price of 80 in one text.
		assertEquals("人均 ：￥80/人", rowText(restaurants, 0, R.id.ctprice));
		restaurants.performItemClick(null, 0, 0);
		Intent intent = shadowOf(collections).getNextStartedActivity();
		// The collections list passes the intent that reopens the restaurant, and the test builds
		// it directly.
		CanTingDetail reopened = Robolectric.buildActivity(CanTingDetail.class, intent).setup().get();
		waitFor(() -> icon(reopened, R.id.ctshoucangimg) == R.drawable.shoucanghuang);

		reopened.findViewById(R.id.ctshoucangimg).performClick();
		// A second tap on the star uncollects, and the icon returns to ctshoucangbai.
		waitFor(() -> icon(reopened, R.id.ctshoucangimg) == R.drawable.ctshoucangbai);
		// The collection row is gone; it is matched by user 1 and by the restaurant id inside its
		// entity object.
		assertNull(backend.store.first("collections", c -> c.optInt("userID") == 1
				&& c.optJSONObject("entity").optInt("restaurant_id") == 5301));
	}

	@Test
	public void signsInOnceADayAndShowsTheReward() throws Exception {
		CanTingDetail guest = opened(5301);
		guest.findViewById(R.id.qiandaoll).performClick();
		// A guest is sent to the login screen instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		login("13800000001");
		// Coin records are counted before sign-in, since the member may already hold some.
		int coins = backend.store.where("bcoins", b -> b.optInt("userID") == 1).size();
		CanTingDetail detail = opened(5301);
		detail.findViewById(R.id.qiandaoll).performClick();
		// The reward dialog shows after the backend answers, so the test waits until it is
		// showing.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog reward = ShadowDialog.getLatestDialog();
		assertEquals("您已一共签到1次", ((TextView) reward.findViewById(R.id.qiandaonum)).getText().toString());
		assertEquals("5经验", ((TextView) reward.findViewById(R.id.jingyannum)).getText().toString());
		assertEquals("2邦币", ((TextView) reward.findViewById(R.id.bangbinum)).getText().toString());
		// Signing in adds exactly one coin record.
		assertEquals(coins + 1, backend.store.where("bcoins", b -> b.optInt("userID") == 1).size());

		CanTingDetail again = opened(5301);
		again.findViewById(R.id.qiandaoll).performClick();
		// A second sign-in on the same screen id ends in a toast only.
		waitFor(() -> "您今天已经签过到了哦".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void writesAReviewThatIsListedAndOpensInItsDetail() throws Exception {
		opened(5301).findViewById(R.id.dianpingll).performClick();
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());

		login("13800000001");
		CanTingDetail detail = opened(5301);
		detail.findViewById(R.id.dianpingll).performClick();
		// The review composer is started for a result with request code 22, and the test plays
		// both sides.
		IntentForResult write = shadowOf(detail).getNextStartedActivityForResult();
		assertEquals(22, write.requestCode);
		DianpingCanTing composer = Robolectric.buildActivity(DianpingCanTing.class, write.intent).setup().get();
		((EditText) composer.findViewById(R.id.caipinet)).setText("醋鱼做得地道");
		composer.findViewById(R.id.fabu).performClick();
		waitFor(composer::isFinishing);
		// The composer's result is fed back by hand, because Robolectric does not pass it between
		// two separately built activities.
		shadowOf(detail).receiveResult(write.intent, shadowOf(composer).getResultCode(), shadowOf(composer).getResultIntent());
		ListView list = detail.findViewById(R.id.ctdianpinglistview);
		// Three rows: the header, the new review, and the earlier one after it.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("醋鱼做得地道", "湖景很好，菜偏甜"), texts(list, R.id.dianpingcontent));
		// The new row shows the logged-in user's name and a relative time text.
		assertEquals(Arrays.asList("小乐", "刚刚"),
				Arrays.asList(rowText(list, 1, R.id.dianpingname), rowText(list, 1, R.id.dianpingtime)));

		// Row 1 opens the new review's detail, which is built from the started intent.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(detail).getNextStartedActivity();
		DianpingDetailActivity review = Robolectric.buildActivity(DianpingDetailActivity.class, open).setup().get();
		waitFor(() -> ((TextView) review.findViewById(R.id.dianpingcontent)).length() > 0);
		assertEquals("醋鱼做得地道", DianpingDetailActivityTest.text(review, R.id.dianpingcontent));
	}

	@Test
	public void ratesAReviewOnceLoggedIn() throws Exception {
		CanTingDetail guest = opened(5301);
		ListView guestList = guest.findViewById(R.id.ctdianpinglistview);
		// A guest tap on a review row's xiaoll is refused.
		guestList.getAdapter().getView(1, null, guestList).findViewById(R.id.xiaoll).performClick();
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());

		login("13800000001");
		CanTingDetail detail = opened(5301);
		ListView list = detail.findViewById(R.id.ctdianpinglistview);
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.pingll).performClick();
		// The row view is the same object the adapter returned, so its count updates in place.
		waitFor(() -> "1".equals(((TextView) row.findViewById(R.id.yibannum)).getText().toString()));
		assertEquals(R.drawable.pinghuang, shadowOf(((ImageView) row.findViewById(R.id.pingimg)).getDrawable()).getCreatedFromResId());
		assertEquals(1, backend.store.first("comment_rates", r -> r.optString("comment_table").equals("restaurant_comments")
				&& r.optInt("comment_id") == 5301).getInt("rate"));

		// A new screen shows the earlier rating loaded from the backend.
		ListView again = opened(5301).findViewById(R.id.ctdianpinglistview);
		View rated = again.getAdapter().getView(1, null, again);
		assertEquals(R.drawable.pinghuang, shadowOf(((ImageView) rated.findViewById(R.id.pingimg)).getDrawable()).getCreatedFromResId());
		// Tapping xiaoll moves the rating: zannum becomes 2 and yibannum goes back to 0.
		rated.findViewById(R.id.xiaoll).performClick();
		waitFor(() -> "2".equals(((TextView) rated.findViewById(R.id.zannum)).getText().toString())
				&& "0".equals(((TextView) rated.findViewById(R.id.yibannum)).getText().toString()));
		// The backend counts follow: good is 2 and average is 0.
		assertEquals(Arrays.asList(2, 0), Arrays.asList(backend.store.get("restaurant_comments", 5301).getInt("good"),
				backend.store.get("restaurant_comments", 5301).getInt("average")));
	}

	@Test
	public void reportsTheRestaurantOnceLoggedInAndAReview() throws Exception {
		CanTingDetail guest = opened(5301);
		guest.findViewById(R.id.baocuoll).performClick();
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());
		ListView guestList = guest.findViewById(R.id.ctdianpinglistview);
		// Reporting a review works for guests; the reason is picked by its label.
		pick(guestList.getAdapter().getView(1, null, guestList).findViewById(R.id.gengduoimg), "广告");
		waitFor(() -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		// The review report is stored under restaurantComment_id, with 3201 as the type for that
		// label.
		assertNotNull(backend.store.first("reports", r -> r.optInt("restaurantComment_id") == 5301 && r.optInt("errorType_id") == 3201));

		login("13800000001");
		CanTingDetail detail = opened(5301);
		pick(detail.findViewById(R.id.baocuoll), "地址有误");
		// The restaurant report is first waited for by its restaurant_id, and then its type is
		// checked.
		waitFor(() -> backend.store.first("reports", r -> r.optInt("restaurant_id") == 5301) != null);
		assertEquals(3203, backend.store.first("reports", r -> r.optInt("restaurant_id") == 5301).getInt("errorType_id"));
		// This choice starts the completion screen with the restaurant id instead of storing a
		// report.
		pick(detail.findViewById(R.id.baocuoll), "信息不全，我来完善");
		Intent complete = shadowOf(detail).getNextStartedActivity();
		assertEquals(WolaiwanshanActivity.class.getName(), complete.getComponent().getClassName());
		assertEquals(5301, complete.getIntExtra("restaurant_id", 0));
	}

	@Test
	public void sharesToEachTargetAndToTheCircleOnce() throws Exception {
		// Gives restaurant 5301 one stored picture of 60 by 40, the source of the share bitmap
		// waited for below.
		backend.store.get("restaurants", 5301).put("images", new JSONArray().put(backend.keepImage(TestPhotos.png(60, 40))));
		// The WeChat API is a static field of MainActivity, set here because that activity is not
		// started.
		MainActivity.api = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "YOUR_WEIXIN_APP_ID", true);
		share(opened(5301), R.id.chiyouquansharell);
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());

		login("13800000001");
		CanTingDetail detail = opened(5301);
		String link = "http://web.dining-hub.example/restaurant/restaurant!toRestaurantMobile.action?id=5301";
		share(detail, R.id.qqsharell);
		assertEquals(Arrays.asList(link, "江南小筑"), Arrays.asList(Tencent.lastShare.getString("targetUrl"),
				Tencent.lastShare.getString("summary")));
		share(detail, R.id.kongjiansharell);
		assertEquals(1, Tencent.lastShare.getInt("req_type"));
		// The WeChat shares come only after the private sharebitmap field has been set.
		waitFor(() -> ReflectionHelpers.getField(detail, "sharebitmap") != null);
		share(detail, R.id.pengyouquansharell);
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		// The timeline scene, the message title and the page link are compared in one list.
		assertEquals(Arrays.asList(SendMessageToWX.Req.WXSceneTimeline, "分享一个餐厅-江南小筑", link),
				Arrays.asList(wx.scene, wx.message.title, wx.message.mediaObject.webpageUrl));
		share(detail, R.id.weixinsharell);
		assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
		share(detail, R.id.weibosharell);
		assertEquals("我刚刚发现了一个很棒的餐厅：江南小筑", WeiboShareSDK.lastRequest.multiMessage.textObject.text);
		assertEquals(link, WeiboShareSDK.lastRequest.multiMessage.mediaObject.actionUrl);

		for (String told : new String[] { "分享成功", "你已经分享过了哟~" }) {
			share(detail, R.id.chiyouquansharell);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> told.equals(ShadowToast.getTextOfLatestToast()));
		}
		// Both confirmed taps together leave one share of type 1 for restaurant 5301.
		assertEquals(1, backend.store.where("shares", s -> s.optInt("type") == 1 && s.optInt("appoint_id") == 5301).size());
	}

	/** Opens the share pop-up and taps the row of one target. */
	private static void share(CanTingDetail detail, int target) {
		detail.findViewById(R.id.ctfenxiangimg).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(target).performClick();
		// Idling runs the work that the tap posted, so its result is visible to the caller.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void opensTheScreensOfItsHeaderAndItsReviews() throws Exception {
		ActivityController<CanTingDetail> controller = Robolectric.buildActivity(CanTingDetail.class,
				new Intent().putExtra("restaurant_id", 5301)).setup();
		CanTingDetail detail = controller.get();
		waitFor(() -> ((TextView) detail.findViewById(R.id.ctname)).length() > 0);
		// The two arrays are parallel. Each entry must start the screen at the same index, and
		// every start must carry restaurant 5301.
		int[] entries = { R.id.morevpingll, R.id.liuyanrl, R.id.ctbannerrl, R.id.wolaishangchuan, R.id.alldish };
		Class<?>[] screens = { CantingVpingActivity.class, LiuYanQiangActivity.class, CanTingInfoActivity.class,
				FaBuCaiPinActivity.class, AllDishActivity.class };
		for (int i = 0; i < screens.length; i++) {
			detail.findViewById(entries[i]).performClick();
			Intent intent = shadowOf(detail).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(5301, intent.getIntExtra("restaurant_id", 0));
		}
		ListView list = detail.findViewById(R.id.ctdianpinglistview);
		// The reviews may still have no adapter when the header is already filled.
		waitFor(() -> list.getAdapter() != null);
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.pinglunimg).performClick();
		// The review's picture passes its full URL as picurl.
		assertEquals("http://image.dining-hub.example/upload/j3-5301.jpg",
				shadowOf(detail).getNextStartedActivity().getStringExtra("picurl"));
		row.findViewById(R.id.dianpingheadimg).performClick();
		// The author's avatar passes the author's id as a string.
		assertEquals("5302", shadowOf(detail).getNextStartedActivity().getStringExtra("friendid"));

		// the V reviews' second page is shown, then the screen comes back to the front (its pager back on the first)
		ViewPager pager = detail.findViewById(R.id.vpvpinglun);
		pager.setCurrentItem(1);
		controller.pause().resume();
		settle();
		((View) pager.getAdapter().instantiateItem((View) pager, 0)).performClick();
		assertEquals(5303, shadowOf(detail).getNextStartedActivity().getIntExtra("commentid", 0));
	}

	@Test
	public void refreshesAndLoadsTheNextPageOfReviews() throws Exception {
		// Ten copies of review 5301 make eleven reviews, more than one page.
		for (int i = 0; i < 10; i++) {
			backend.store.insert("restaurant_comments", new JSONObject(backend.store.get("restaurant_comments", 5301)
					.toString()).put("content", "第" + i + "条"));
		}
		CanTingDetail detail = opened(5301);
		ListView list = detail.findViewById(R.id.ctdianpinglistview);
		// Eleven rows: the header and a first page of ten reviews.
		assertEquals(11, list.getAdapter().getCount());
		// Moving to the last row puts the list at its end for the idle scroll callback.
		list.setSelection(10);
		ShadowLooper.idleMainLooper();
		detail.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page brings the one remaining review, the original, now at row 11.
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("湖景很好，菜偏甜", rowText(list, 11, R.id.dianpingcontent));

		backend.store.insert("restaurant_comments", new JSONObject(backend.store.get("restaurant_comments", 5301)
				.toString()).put("content", "新来的点评"));
		// A refresh reloads from the first page, so the newest review sits at row 1 and the count
		// drops back to eleven.
		detail.onRefresh();
		waitFor(() -> "新来的点评".equals(rowText(list, 1, R.id.dianpingcontent)));
		assertEquals(11, list.getAdapter().getCount());
	}
}
