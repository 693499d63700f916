/*
 * Checks mail sign-up, reached from the phone sign-up screen, against the test backend. A new
 * address with the code it was sent ends logged in with a stored user. A taken address gets no
 * code, and a wrong code creates no user. Filling the form and fetching the sent code come from
 * SignActivityTest.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testing.AppTest;

import com.example.lebangmeishi.R;

public class MailSignActivityTest extends AppTest {

	@Test
	public void registersByMailFromThePhoneSignUp() throws Exception {
		ActivityController<MyInfoActivity> myInfo = LoginActivityTest.myInfo();
		myInfo.get().findViewById(R.id.signtv).performClick();
		SignActivity sign = LoginActivityTest.open(myInfo.get(), SignActivity.class);
		sign.findViewById(R.id.usemail).performClick();
		MailSignActivity mail = LoginActivityTest.open(sign, MailSignActivity.class);
		// Switching to mail sign-up finishes the phone screen.
		assertTrue(sign.isFinishing());
		mail.findViewById(R.id.tiaokuan).performClick();
		assertEquals(XieYiActivity.class.getName(), shadowOf(mail).getNextStartedActivity().getComponent().getClassName());
		String address = "chihuo5103@foodapp.example";
		// The code is the one the backend stored for this address, so the sign-up succeeds.
		SignActivityTest.fill(mail, address, "邮件来的", SignActivityTest.code(backend.store, mail, "email", address), "abc123");
		mail.findViewById(R.id.signtv).performClick();
		LoginActivityTest.assertLoggedIn(myInfo, "邮件来的");
		assertTrue(mail.isFinishing());
		assertEquals("first", mail.getSharedPreferences("userinfo", 0).getString("type", ""));
		JSONObject user = backend.store.first("users", u -> address.equals(u.optString("email")));
		// The stored user has the typed nick, a fixed 32-character hex string in pwd instead of
		// the typed abc123, and no mobile field.
		assertEquals("邮件来的 e99a18c428cb38d5f260853678922e03 false", user.getString("nick") + " "
				+ user.getString("pwd") + " " + user.has("mobile"));
	}

	@Test
	public void refusesATakenAddressAndAWrongCode() throws Exception {
		MailSignActivity mail = Robolectric.setupActivity(MailSignActivity.class);
		SignActivityTest.fill(mail, "xiaole@foodapp.example", "", "", "");
		mail.findViewById(R.id.checktv).performClick();
		waitFor(() -> "该邮箱已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// The address is refused as taken before any code is sent, so the codes table stays empty.
		assertTrue(backend.store.table("codes").isEmpty());

		String address = "chihuo5104@foodapp.example";
		String code = SignActivityTest.code(backend.store, mail, "email", address);
		int users = backend.store.table("users").size();
		// Appending 1 makes the stored code wrong, so the user count taken just before must not
		// change.
		SignActivityTest.fill(mail, address, "邮件来的", code + "1", "abc123");
		mail.findViewById(R.id.signtv).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(users, backend.store.table("users").size());
		assertFalse(mail.isFinishing());
	}
}
