/*
 * Tests the dish screen against the test backend: what it shows, the screens it opens, and its
 * like, collect, report and share actions with their login checks. Each test goes through open,
 * which waits for the review list and then settles pending work, so clicks meet a loaded screen.
 * Several tests finish by counting rows in the backend tables praises and shares. These counts
 * show that repeated taps store a single record. share drives the pop-up that holds the share
 * targets.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class CaiPinActivityTest extends MemberListsTestBase {

	/**
	 * Shorthand for a dish opened from its id alone.
	 */
	static CaiPinActivity open(int dishId) throws Exception {
		return open(new Intent().putExtra("dishes_id", dishId));
	}

	/** Opens the dish as its caller asks for it, and lets the answers that it asks for at its start arrive. */
	static CaiPinActivity open(Intent intent) throws Exception {
		CaiPinActivity dish = Robolectric.buildActivity(CaiPinActivity.class, intent).setup().get();
		ListView list = dish.findViewById(R.id.caipinpinglunlist);
		// Two rows appear once the reviews arrive, with the review itself at row 1. settle then
		// drains whatever else the start queued.
		waitFor(() -> list.getAdapter().getCount() == 2);
		settle();
		return dish;
	}

	@Test
	public void showsTheDishAndOpensItsPicturesReviewAndRestaurant() throws Exception {
		CaiPinActivity dish = open(3101);
		assertEquals("白切鸡", ((TextView) dish.findViewById(R.id.caipinname)).getText().toString());
		assertEquals("￥58", ((TextView) dish.findViewById(R.id.cpprice)).getText().toString());
		assertEquals("老街小馆", ((TextView) dish.findViewById(R.id.ctname)).getText().toString());
		assertEquals("食客小周", ((TextView) dish.findViewById(R.id.username)).getText().toString());
		ListView list = dish.findViewById(R.id.caipinpinglunlist);
		assertEquals("皮爽肉滑", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.dianpingcontent)).getText().toString());

		GridView pictures = dish.findViewById(R.id.imggv);
		pictures.performItemClick(null, 0, 0);
		Intent big = shadowOf(dish).getNextStartedActivity();
		assertEquals(CheckcaipindatuActivity.class.getName(), big.getComponent().getClassName());
		// The picture extra is an array of full URLs, so only the end of the path is compared.
		assertTrue(big.getStringArrayExtra("com.nostra13.example.universalimageloader.IMAGES")[0].endsWith("/upload/k1-3101.jpg"));
		list.performItemClick(null, 1, 0);
		// Tapping the review row passes its id as commentid; for dish 3101, that id is also 3101.
		assertEquals(3101, shadowOf(dish).getNextStartedActivity().getIntExtra("commentid", 0));
		dish.findViewById(R.id.addrl).performClick();
		assertEquals(3101, shadowOf(dish).getNextStartedActivity().getIntExtra("restaurant_id", 0));
	}

	@Test
	public void reportsOnlyWhenLoggedIn() throws Exception {
		CaiPinActivity dish = open(3101);
		dish.findViewById(R.id.baocuoll).performClick();
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());
		login("13800000001");
		CaiPinActivity loggedIn = open(3101);
		// The login answer can reach the screen after it opens, so the tap is repeated inside the
		// wait until a report screen is started.
		waitFor(() -> {
			loggedIn.findViewById(R.id.baocuoll).performClick();
			return shadowOf(loggedIn).peekNextStartedActivity() != null;
		});
		Intent report = shadowOf(loggedIn).getNextStartedActivity();
		assertEquals(CaiPinBaoCuoActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("白切鸡", report.getStringExtra("cpname"));
		// The price is passed as the string 58, without the currency sign shown on screen.
		assertEquals("58", report.getStringExtra("cpjiage"));
		assertEquals(3101, report.getIntExtra("dishid", 0));
	}

	@Test
	public void likesTheDishOpenedFromItsRestaurantOnce() throws Exception {
		login("13800000001");
		// The dish is reached from the restaurant's first recommended entry, so the like goes
		// through the intent that screen builds.
		CanTingDetail restaurant = CanTingDetailTest.opened(3101);
		restaurant.findViewById(R.id.tuijianll1).performClick();
		CaiPinActivity dish = open(shadowOf(restaurant).getNextStartedActivity());
		dish.findViewById(R.id.zanll).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		dish.findViewById(R.id.zanll).performClick();
		// The second tap is answered at once, with no wait, by the already-liked toast.
		assertEquals("您已经赞过了~", ShadowToast.getTextOfLatestToast());

		CaiPinActivity again = open(3101);
		// A fresh screen shows the liked icon, so the state comes from the backend and not from
		// the first activity.
		assertEquals(R.drawable.ctzanhuang, CanTingDetailTest.icon(again, R.id.zanimg));
		again.findViewById(R.id.zanll).performClick();
		assertEquals("您已经赞过了~", ShadowToast.getTextOfLatestToast());
		// Three taps across two screens leave one praise of type 2 for dish 3101.
		assertEquals(1, backend.store.where("praises", p -> p.optInt("type") == 2 && p.optInt("appoint_id") == 3101).size());
	}

	@Test
	public void collectsTheDishIntoTheCollectionsThatOpenIt() throws Exception {
		login("13800000001");
		CaiPinActivity dish = open(3101);
		dish.findViewById(R.id.cpshoucangimg).performClick();
		// The star icon changes only after the backend answers, so the test waits for it.
		waitFor(() -> CanTingDetailTest.icon(dish, R.id.cpshoucangimg) == R.drawable.shoucanghuang);

		ShouCangActivity collections = open(ShouCangActivity.class, new Intent());
		ListView dishes = collections.findViewById(R.id.caipinshoucanglistview);
		assertEquals("白切鸡", texts(dishes, R.id.cpname).get(0));
		// The from and price cells are joined with a space so both are checked in one line.
		assertEquals("来自老街小馆 价格：￥58", rowText(dishes, 0, R.id.cpfrom) + " " + rowText(dishes, 0, R.id.cpprice));
		dishes.performItemClick(null, 0, 0);
		assertEquals(3101, shadowOf(collections).getNextStartedActivity().getIntExtra("dishes_id", 0));
	}

	@Test
	public void sharesToEachTargetAndToTheCircleOnce() throws Exception {
		// The WeChat API is a static field of MainActivity. It is created here because no
		// MainActivity runs in this test.
		MainActivity.api = WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "YOUR_WEIXIN_APP_ID", true);
		// Sharing to the circle before login is refused with a toast.
		share(open(3101), R.id.chiyouquansharell);
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());

		login("13800000001");
		CaiPinActivity dish = open(3101);
		String link = "http://web.dining-hub.example/dishes/dishes!toDishesMobile.action?id=3101";
		share(dish, R.id.qqsharell);
		// The QQ share carries the dish's page link as targetUrl and the dish name as summary.
		assertEquals(link + " 白切鸡", Tencent.lastShare.getString("targetUrl") + " " + Tencent.lastShare.getString("summary"));
		share(dish, R.id.kongjiansharell);
		// The kongjiansharell row leaves req_type 1 in the last share kept by the Tencent class.
		assertEquals(1, Tencent.lastShare.getInt("req_type"));
		share(dish, R.id.weixinsharell);
		SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastReq;
		assertEquals(SendMessageToWX.Req.WXSceneSession, wx.scene);
		assertEquals("分享一道菜-白切鸡", wx.message.title);
		share(dish, R.id.pengyouquansharell);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);
		share(dish, R.id.weibosharell);
		assertEquals("我刚刚发现了一道很棒的菜：白切鸡 " + link, WeiboShareSDK.lastRequest.multiMessage.textObject.text);

		// The first confirmed share succeeds; the second is told the dish was already shared.
		for (String told : new String[] { "分享成功", "你已经分享过了哟~" }) {
			share(dish, R.id.chiyouquansharell);
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitFor(() -> told.equals(ShadowToast.getTextOfLatestToast()));
		}
		// Both confirmed taps together leave one share record of type 2 for dish 3101.
		assertEquals(1, backend.store.where("shares", s -> s.optInt("type") == 2 && s.optInt("appoint_id") == 3101).size());
	}

	/** Opens the share pop-up and taps the row of one target. */
	private static void share(CaiPinActivity dish, int target) {
		dish.findViewById(R.id.cpfenxiangimg).performClick();
		// The pop-up is found through the application shadow, which keeps the latest PopupWindow
		// shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(target).performClick();
		// Idling the main looper runs what the tap posted, before the caller checks its result.
		ShadowLooper.idleMainLooper();
	}
}
