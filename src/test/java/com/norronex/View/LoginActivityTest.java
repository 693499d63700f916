/*
 * Drives the login screen as a user reaches it from MainActivity's 我的 tab, against the test
 * backend: wrong passwords and the captcha that follows, QQ, Weibo and WeChat logins, and the
 * logged-in state they leave on 我的. The static helpers are shared with other screens' tests, which
 * chain them in order. myInfo opens 我的, login taps its login text, open builds whatever was
 * started, and assertLoggedIn waits for the logged-in block. The after hook clears the static
 * accounts set on Tencent and SsoHandler.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.norronex.nettools.HttpUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

public class LoginActivityTest extends AppTest {

	@After
	public void noThirdPartyAccounts() {
		// Static fields outlive a test, so a leftover account would let the next test's QQ or
		// Weibo tap log in at once.
		Tencent.account = null;
		SsoHandler.account = null;
	}

	@Test
	public void asksForTheCaptchaAfterThreeWrongPasswords() throws Exception {
		ActivityController<MyInfoActivity> myInfo = myInfo();
		LoginActivity login = login(myInfo.get());
		login.findViewById(R.id.forgetpwd).performClick();
		// Forgot-password only starts FindPWDActivity, and the login screen stays in use for the
		// rest of the test.
		assertEquals(FindPWDActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		EditText pwd = login.findViewById(R.id.pwdet);
		// Each wrong attempt clears the password field once the server answers, which is what the
		// wait keys on. The captcha row must stay hidden before each of the three failures.
		for (int i = 0; i < 3; i++) {
			assertFalse(login.findViewById(R.id.linear).isShown());
			type(login, "13800000001", "654321");
			login.findViewById(R.id.loginbtn).performClick();
			waitFor(() -> pwd.getText().length() == 0);
			assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(login.findViewById(R.id.linear).isShown());
		TextView button = login.findViewById(R.id.loginbtn);
		// the grey 登录 of a locked form stays readable on its background
		int background = ((BitmapDrawable) button.getBackground()).getBitmap().getPixel(5, 5);
		assertTrue(Math.abs(Color.luminance(background) - Color.luminance(button.getCurrentTextColor())) > 0.3f);
		// Right password but wrong captcha: the client refuses, so the server still reports no
		// session and the screen stays open.
		type(login, "13800000001", "123456");
		((EditText) login.findViewById(R.id.checkcodeet)).setText("0000");
		login.findViewById(R.id.loginbtn).performClick();
		assertEquals("验证码输入有误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertFalse(serverSession());
		assertFalse(login.isFinishing());

		// The expected captcha characters are read from the private array responseArray and
		// joined, so the right code can be typed.
		Field captcha = LoginActivity.class.getDeclaredField("responseArray");
		captcha.setAccessible(true);
		type(login, "13800000001", "123456");
		((EditText) login.findViewById(R.id.checkcodeet)).setText(String.join("", (String[]) captcha.get(login)));
		login.findViewById(R.id.loginbtn).performClick();
		waitFor(login::isFinishing);
		assertLoggedIn(myInfo, "小乐");
		// A password login keeps name, password and type first in the userinfo preferences.
		SharedPreferences prefs = login.getSharedPreferences("userinfo", 0);
		assertEquals("13800000001 123456 first", prefs.getString("uname", "") + " " + prefs.getString("upswd", "")
				+ " " + prefs.getString("type", ""));

		// 吃友圈 offers its own circle among the places to share a post to
		myInfo.get().findViewById(R.id.chiyouquanrl).performClick();
		// The circle's list is awaited until it has more than one row, then the share control of
		// row 1 is checked.
		ChiyouquanActivity circle = open(myInfo.get(), ChiyouquanActivity.class);
		ListView feed = circle.findViewById(R.id.chiyouquanlist);
		waitFor(() -> feed.getAdapter() != null && feed.getAdapter().getCount() > 1);
		assertTrue(offersTheCircle(feed.getAdapter().getView(1, null, feed).findViewById(R.id.fenxiangll)));
	}

	@Test
	public void logsInThroughQqWeiboAndWeChat() throws Exception {
		ActivityController<MyInfoActivity> myInfo = myInfo();
		LoginActivity qq = login(myInfo.get());
		qq.findViewById(R.id.qqll).performClick();
		// With no QQ account set, the tap does nothing visible: after two seconds of main-looper
		// time there is no login and the screen is still open.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertFalse(MainActivity.islogin || qq.isFinishing());
		assertEquals(View.VISIBLE, myInfo.get().findViewById(R.id.nologinrl).getVisibility());

		// the QQ name is taken: three characters are added to it, as for Weibo
		Tencent.account = new JSONObject().put("openid", "qq5101").put("access_token", "t5101").put("expires_in", "7776000")
				.put("nickname", "小乐").put("figureurl_qq_2", "http://image.foodapp.example/upload/qq5101.png");
		qq.findViewById(R.id.qqll).performClick();
		SharedPreferences prefs = qq.getSharedPreferences("userinfo", 0);
		// Waits for which=qq in userinfo, then idles two more seconds before checking that the
		// screen finished.
		waitFor(() -> "qq".equals(prefs.getString("which", "")));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(qq.isFinishing());
		String qqNick = backend.store.first("users", u -> "qq5101".equals(u.optString("qq"))).getString("nick");
		// The stored nick starts with the taken name 小乐 and has five characters: the two of the
		// name plus three added.
		assertTrue(qqNick, qqNick.startsWith("小乐") && qqNick.length() == 5);
		assertLoggedIn(myInfo, qqNick);

		// the next start logs in again with the kept QQ account
		MainActivity.islogin = false;
		Robolectric.buildActivity(MyInfoActivity.class).setup();
		waitFor(() -> MainActivity.islogin);

		// the Weibo name is taken: three characters are added to it; the Weibo id is kept for the next start
		MainActivity.islogin = false;
		LoginActivity weibo = login(myInfo.get());
		SsoHandler.account = new JSONObject().put("id", "5102").put("access_token", "t5102").put("expires_in", "3600")
				.put("screen_name", "小乐").put("avatar_large", "http://image.foodapp.example/upload/wb5102.png");
		weibo.findViewById(R.id.weiboll).performClick();
		waitFor(() -> "weibo".equals(prefs.getString("which", "")));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(weibo.isFinishing());
		String nick = backend.store.first("users", u -> "5102".equals(u.optString("weibo"))).getString("nick");
		assertTrue(nick, nick.startsWith("小乐") && nick.length() == 5);
		assertLoggedIn(myInfo, nick);
		// thirdid keeps the Weibo id for the next start.
		assertEquals("5102", prefs.getString("thirdid", ""));

		// WeChat answers through an entry activity that the app does not have: the request goes out
		LoginActivity weixin = login(myInfo.get());
		weixin.findViewById(R.id.weixinll).performClick();
		// Only the outgoing request is checked, with scope snsapi_userinfo; the login screen
		// finishes without any reply.
		assertEquals("snsapi_userinfo", ((SendAuth.Req) WXAPIFactory.lastReq).scope);
		assertTrue(weixin.isFinishing());
	}

	/** MainActivity, then 我的 from its tab bar, once MainActivity has asked whether anyone is logged in. */
	public static ActivityController<MyInfoActivity> myInfo() throws InterruptedException {
		// islogin is set true first, so the wait below can see MainActivity clear it, which shows
		// its login check has run.
		MainActivity.islogin = true;
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitFor(() -> !MainActivity.islogin);
		main.findViewById(R.id.radio_button5).performClick();
		// Tapping radio_button5 only records a start; the recorded intent is built and set up here
		// as a live 我的.
		return Robolectric.buildActivity(MyInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	/**
	 * Taps 我的's login text and returns the LoginActivity it started; the assertion in open fails
	 * if another screen was started.
	 */
	static LoginActivity login(MyInfoActivity myInfo) {
		myInfo.findViewById(R.id.logintv).performClick();
		return open(myInfo, LoginActivity.class);
	}

	/**
	 * Takes the next intent the source started (each call consumes one), asserts its class, and
	 * builds it through setup so its views exist.
	 */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** 我的 shows the logged-in block, and the user's name once it is back in front; islogin follows. */
	static void assertLoggedIn(ActivityController<MyInfoActivity> myInfo, String nick) throws InterruptedException {
		// The block is waited on first; pause then resume brings 我的 back to the front, and only
		// then is the name polled until it matches.
		waitFor(() -> myInfo.get().findViewById(R.id.isloginll).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, myInfo.get().findViewById(R.id.nologinrl).getVisibility());
		assertTrue(MainActivity.islogin);
		myInfo.pause().resume();
		waitFor(() -> DianpingDetailActivityTest.text(myInfo.get(), R.id.myname).equals(nick));
	}

	/** Whether the share control opens a pop-up whose 吃友圈 row asks to share there (only when logged in). */
	static boolean offersTheCircle(View share) {
		// A different latest dialog after tapping the 吃友圈 row means the row asked to share; the
		// same dialog as before means it did nothing.
		share.performClick();
		Dialog before = ShadowDialog.getLatestDialog();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.chiyouquansharell).performClick();
		return ShadowDialog.getLatestDialog() != before;
	}

	/** LB.User.ifLogin for the app's client: whether the server holds a logged-in session. */
	static boolean serverSession() throws InterruptedException {
		// A one-element array lets the anonymous handler store the answer; null means no reply
		// yet, which the wait polls.
		final Boolean[] status = { null };
		HttpUtil.get("http://app.foodapp.example/index.do?method=LB.User.ifLogin", new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				status[0] = response.optJSONObject("info").optBoolean("status");
			}
		});
		waitFor(() -> status[0] != null);
		return status[0];
	}

	/**
	 * Fills name and password only; the captcha field keeps whatever it held.
	 */
	private static void type(LoginActivity login, String name, String pwd) {
		((EditText) login.findViewById(R.id.loginet)).setText(name);
		((EditText) login.findViewById(R.id.pwdet)).setText(pwd);
	}
}
