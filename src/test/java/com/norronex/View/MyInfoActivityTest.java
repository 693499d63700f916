/*
 * Checks 我的 as opened from MainActivity's tab, both for a remembered login and for a guest. It
 * covers the profile and its counts, the screen each row starts, login gating, logout, sharing the
 * app to each target, and the sign-in bonus dialog. myInfo seeds the preferences LoginActivity
 * keeps so the screen logs itself in, then settles because no view signals that loading is done.
 * Started screens are taken one at a time with started, which asserts their class.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class MyInfoActivityTest extends MyPagesTestBase {

	@Test
	public void showsTheProfileWithItsCountsAndTheUnreadDot() throws Exception {
		// One post, one follower and one unread letter give 动态 1, 关注 0 and 粉丝 1, and show the
		// unread dot.
		post("周末吃火锅", "2015-04-01 10:00:00");
		follow(OTHER, ME, "2015-04-02 10:00:00");
		letter(OTHER, ME, "一起吃面吗", "2015-04-03 10:00:00");
		MyInfoActivity me = myInfo(true);
		waitFor(() -> text(me, R.id.myname).equals("饭团"));
		assertEquals(Arrays.asList("美食达人", "Lv.2", "吃遍巷口", "1", "0", "1"), Arrays.asList(text(me, R.id.mylevel),
				text(me, R.id.dengjinum), text(me, R.id.qianming), text(me, R.id.dongtaimun), text(me, R.id.guanzhunum),
				text(me, R.id.fansnum)));
		for (int shown : new int[] { R.id.isloginll, R.id.tuichulogin, R.id.vimg, R.id.notifyflag }) {
			assertEquals(View.VISIBLE, me.findViewById(shown).getVisibility());
		}
		assertEquals(View.GONE, me.findViewById(R.id.nologinrl).getVisibility());
		// The screen keeps the logged-in id under myid in the userid preferences.
		assertEquals("5200", me.getSharedPreferences("userid", Context.MODE_PRIVATE).getString("myid", ""));
	}

	@Test
	public void eachRowOpensItsScreen() throws Exception {
		MyInfoActivity me = myInfo(true);
		waitFor(() -> text(me, R.id.myname).equals("饭团"));
		me.findViewById(R.id.mydongtaill).performClick();
		Intent posts = started(me, MyDongTaiActivity.class);
		// The extras carry the name, the id and the user's vtype 2; the 1 passed to getIntExtra is
		// only the fallback when it is missing.
		assertEquals(Arrays.asList("饭团", "5200", 2), Arrays.asList(posts.getStringExtra("myname"),
				posts.getStringExtra("myid"), posts.getIntExtra("vtype", 1)));
		me.findViewById(R.id.dianpingrl).performClick();
		Intent reviews = started(me, DianPingActivity.class);
		assertEquals(Arrays.asList("饭团", 2), Arrays.asList(reviews.getStringExtra("myname"), reviews.getIntExtra("vtype", 1)));
		me.findViewById(R.id.fansll).performClick();
		assertEquals("", started(me, MyFans.class).getStringExtra("userid"));
		me.findViewById(R.id.mycarell).performClick();
		assertEquals("", started(me, MyCare.class).getStringExtra("userid"));
		// Each pair is a row and the screen it must start; option and option2 both start
		// OptionActivity.
		List<Object[]> rows = Arrays.asList(new Object[] { R.id.fankuirl, FanKuiActivity.class },
				new Object[] { R.id.option, OptionActivity.class }, new Object[] { R.id.option2, OptionActivity.class },
				new Object[] { R.id.editinfotv, EditInfoActivity.class },
				new Object[] { R.id.chiyouquanrl, ChiyouquanActivity.class },
				new Object[] { R.id.shoucangrl, ShouCangActivity.class }, new Object[] { R.id.newsrl, NewsActivity.class },
				new Object[] { R.id.photorl, MyPhotoActivity.class }, new Object[] { R.id.chengjiurl, ChengJiuActivity.class });
		for (Object[] row : rows) {
			me.findViewById((Integer) row[0]).performClick();
			started(me, (Class<?>) row[1]);
		}
	}

	@Test
	public void sendsAGuestToLoginWhereTheCodeSays() throws Exception {
		MyInfoActivity me = myInfo(false);
		assertEquals(View.VISIBLE, me.findViewById(R.id.nologinrl).getVisibility());
		assertEquals(View.GONE, me.findViewById(R.id.isloginll).getVisibility());
		// For a guest these rows start LoginActivity instead of their own screens, while 动态 still
		// opens MyDongTaiActivity.
		for (int gated : new int[] { R.id.dianpingrl, R.id.chiyouquanrl, R.id.shoucangrl, R.id.newsrl, R.id.photorl,
				R.id.chengjiurl }) {
			me.findViewById(gated).performClick();
			started(me, LoginActivity.class);
		}
		me.findViewById(R.id.mydongtaill).performClick();
		started(me, MyDongTaiActivity.class);
		me.findViewById(R.id.signtv).performClick();
		started(me, SignActivity.class);
		me.findViewById(R.id.logintv).performClick();
		// Login is started for a result with request code 123, which the bonus test answers
		// through receiveResult.
		assertEquals(123, shadowOf(me).getNextStartedActivityForResult().requestCode);
	}

	@Test
	public void logsOutFromTheSettingsRowAfterAskingAndThenSendsToLogin() throws Exception {
		MyInfoActivity me = myInfo(true);
		waitFor(() -> text(me, R.id.myname).equals("饭团"));
		me.findViewById(R.id.tuichurl).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出？", shadowOf(ask).getTitle().toString());
		// Confirming logs out: the toast shows, the guest block returns, and login turns false in
		// userinfo; the news row then leads to login.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, me.findViewById(R.id.nologinrl).getVisibility());
		assertFalse(prefs().getBoolean("login", true));
		me.findViewById(R.id.newsrl).performClick();
		started(me, LoginActivity.class);
	}

	@Test
	public void sharesTheAppToEachTarget() throws Exception {
		MyInfoActivity me = myInfo(true);
		share(me, R.id.qqsharell);
		// The QQ row's share targets the app's share page, and the 空间 row's share carries req_type
		// 1.
		assertEquals("http://www.foodshare.example/app/share.html", Tencent.lastShare.getString("targetUrl"));
		share(me, R.id.kongjiansharell);
		assertEquals(1, Tencent.lastShare.getInt("req_type"));
		// Each WeChat row is checked for its scene, session or timeline, and both send the same
		// title.
		for (int scene : new int[] { SendMessageToWX.Req.WXSceneSession, SendMessageToWX.Req.WXSceneTimeline }) {
			share(me, scene == SendMessageToWX.Req.WXSceneSession ? R.id.weixinsharell : R.id.pengyouquansharell);
			SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.lastReq;
			assertEquals(scene, wx.scene);
			assertEquals("悦味坊:换个吃法，换个活法。", wx.message.title);
		}
		share(me, R.id.weibosharell);
		// The Weibo text joins the title, a line and the share link, and the success toast follows
		// at once.
		assertEquals("悦味坊:换个吃法，换个活法。:下载有惊喜哦~~http://www.foodshare.example/app/share.html",
				WeiboShareSDK.lastRequest.multiMessage.textObject.text);
		assertEquals(me.getString(R.string.weibosdk_demo_toast_share_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void showsTheSignInBonusWhenLoginSaysItIsTheFirstToday() throws Exception {
		MyInfoActivity me = myInfo(false);
		me.findViewById(R.id.logintv).performClick();
		Intent login = shadowOf(me).getNextStartedActivityForResult().intent;
		// The result marks a first login today on day 2, and the dialog shows day 2 and experience
		// 20 until close hides it.
		shadowOf(me).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("iffirst", true).putExtra("day", 2));
		Dialog bonus = ShadowDialog.getLatestDialog();
		assertEquals("2", ((TextView) bonus.findViewById(R.id.daynum)).getText().toString());
		assertEquals("20", ((TextView) bonus.findViewById(R.id.jingyannum)).getText().toString());
		bonus.findViewById(R.id.close).performClick();
		assertFalse(bonus.isShowing());
	}

	/**
	 * 我的 opened from MainActivity's tab; remembered: logged in, with the preferences that LoginActivity
	 * keeps, so that the screen logs in again by itself.
	 */
	private MyInfoActivity myInfo(boolean remembered) throws Exception {
		// A remembered user gets the myid from logIn plus the userinfo login fields, so
		// MyInfoActivity logs in again by itself with them.
		if (remembered) {
			logIn();
			prefs().edit().putString("uname", "13800005200").putString("upswd", "123456").putString("type", "first")
					.putBoolean("login", true).commit();
		}
		Activity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.radio_button5).performClick();
		MyInfoActivity me = Robolectric.buildActivity(MyInfoActivity.class, started(main, MyInfoActivity.class)).setup().get();
		// settle lets the requests already sent answer, since a guest screen shows nothing to wait
		// for.
		settle();
		return me;
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void share(MyInfoActivity me, int row) {
		me.findViewById(R.id.sharerl).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The app-share pop-up hides its 吃友圈 row; the chosen row closes the pop-up, and idling
		// runs what the share posted.
		assertEquals(View.GONE, popup.getContentView().findViewById(R.id.chiyouquansharell).getVisibility());
		popup.getContentView().findViewById(row).performClick();
		assertFalse(popup.isShowing());
		ShadowLooper.idleMainLooper();
	}
}
