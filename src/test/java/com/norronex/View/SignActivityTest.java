/*
 * Tests SignActivity. The first test runs a full phone registration followed by logout and login.
 * The second covers refusals for a taken nick, a taken phone, a wrong code and a nick with a
 * sensitive word. Screens are reached from MyInfoActivity through LoginActivityTest's helpers.
 * code reads codes back from the backend's codes table, and fill writes the four form fields.
 * offersTheCircle opens a post's detail screen and reports whether sharing to the circle is
 * offered, which follows the login state.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import testing.AppTest;

import backend.Store;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;

public class SignActivityTest extends AppTest {

	@Test
	public void registersByPhoneThenLogsOutAndIn() throws Exception {
		ActivityController<MyInfoActivity> myInfo = LoginActivityTest.myInfo();
		myInfo.get().findViewById(R.id.signtv).performClick();
		SignActivity sign = LoginActivityTest.open(myInfo.get(), SignActivity.class);
		sign.findViewById(R.id.tiaokuan).performClick();
		assertEquals(XieYiActivity.class.getName(), shadowOf(sign).getNextStartedActivity().getComponent().getClassName());
		// The code is requested for the same number that fill then enters.
		fill(sign, "13900005101", "新来的", code(backend.store, sign, "mobile", "13900005101"), "abc123");
		sign.findViewById(R.id.signtv).performClick();
		LoginActivityTest.assertLoggedIn(myInfo, "新来的");
		assertTrue(sign.isFinishing());
		// kept as a phone account, which 我的 logs in again by itself at the next start
		assertEquals("first", sign.getSharedPreferences("userinfo", 0).getString("type", ""));
		JSONObject user = backend.store.first("users", u -> "13900005101".equals(u.optString("mobile")));
		// The stored pwd is checked against a fixed value, not the typed abc123.
		assertEquals("新来的 e99a18c428cb38d5f260853678922e03", user.getString("nick") + " " + user.getString("pwd"));
		assertTrue(offersTheCircle());

		// Logging out needs the confirmation dialog's positive button. Afterwards the app flag,
		// the server session and the share offer all drop.
		myInfo.get().findViewById(R.id.tuichulogin).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, myInfo.get().findViewById(R.id.nologinrl).getVisibility());
		assertFalse(MainActivity.islogin);
		assertFalse(LoginActivityTest.serverSession());
		assertFalse(offersTheCircle());

		// the login screen offers the account just registered
		LoginActivity login = LoginActivityTest.login(myInfo.get());
		login.findViewById(R.id.loginbtn).performClick();
		waitFor(login::isFinishing);
		LoginActivityTest.assertLoggedIn(myInfo, "新来的");
		assertTrue(offersTheCircle());
	}

	@Test
	public void refusesATakenNickOrMobileAndAWrongCode() throws Exception {
		SignActivity sign = Robolectric.setupActivity(SignActivity.class);
		EditText nick = sign.findViewById(R.id.nicknameet);
		nick.setText("小乐");
		nick.requestFocus();
		// Moving focus off the nick field triggers the nick check, and yizhanyong appears for a
		// taken nick.
		sign.findViewById(R.id.phoneet).requestFocus();
		waitFor(() -> sign.findViewById(R.id.yizhanyong).getVisibility() == View.VISIBLE);

		((EditText) sign.findViewById(R.id.phoneet)).setText("13800000001");
		sign.findViewById(R.id.checktv).performClick();
		waitFor(() -> "该手机已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// A taken phone gets a toast, and no code is stored.
		assertTrue(backend.store.table("codes").isEmpty());

		String code = code(backend.store, sign, "mobile", "13900005102");
		// The user count taken here shows at the end that none of the three attempts added a user.
		int users = backend.store.table("users").size();
		// Appending 1 to the real code makes it wrong.
		fill(sign, "13900005102", "新来的", code + "1", "abc123");
		sign.findViewById(R.id.signtv).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		fill(sign, "13900005102", "小乐", code, "abc123");
		sign.findViewById(R.id.signtv).performClick();
		waitFor(() -> "注册失败".equals(ShadowToast.getTextOfLatestToast()));
		fill(sign, "13900005102", "美味坊小厨", code, "abc123");
		sign.findViewById(R.id.signtv).performClick();
		// This toast is asserted with no wait, so it is shown during the click itself.
		assertEquals("您的昵称包含敏感词汇", ShadowToast.getTextOfLatestToast());
		assertEquals(users, backend.store.table("users").size());
		assertFalse(sign.isFinishing());
	}

	/** Asks for a code with the screen's checktv and reads the code that the backend "sent". */
	static String code(Store store, Activity screen, String address, String to) throws Exception {
		((EditText) screen.findViewById(R.id.phoneet)).setText(to);
		screen.findViewById(R.id.checktv).performClick();
		// address names the codes field that is matched against to, such as mobile; the method
		// waits for that row, then reads its code.
		waitFor(() -> store.first("codes", c -> to.equals(c.optString(address))) != null);
		return store.first("codes", c -> to.equals(c.optString(address))).getString("code");
	}

	/**
	 * Sets the phone, nick, code and password fields and clicks nothing, so nothing is submitted
	 * until signtv is clicked.
	 */
	static void fill(Activity screen, String to, String nick, String code, String pwd) {
		((EditText) screen.findViewById(R.id.phoneet)).setText(to);
		((EditText) screen.findViewById(R.id.nicknameet)).setText(nick);
		((EditText) screen.findViewById(R.id.checkcodeet)).setText(code);
		((EditText) screen.findViewById(R.id.pwdet)).setText(pwd);
	}

	/** Whether a post's detail offers to share it to 吃友圈 (SuiPaiDetailActivity reads MainActivity.islogin). */
	private static boolean offersTheCircle() {
		// Post 3200's detail screen is built fresh on each call, so it reads the current login
		// state.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuiPaiDetailActivity.class).putExtra("dynamic_id", 3200);
		SuiPaiDetailActivity post = Robolectric.buildActivity(SuiPaiDetailActivity.class, intent).setup().get();
		return LoginActivityTest.offersTheCircle(post.findViewById(R.id.fenxiangll));
	}
}
