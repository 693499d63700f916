/*
 * Tests password recovery. Asking for a code adds a codes row for a registered mobile. Entering
 * that code opens ChongZhimimaActivity and closes this screen. Setting a matching new password
 * there updates row 1 of users.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.example.lebangmeishi.R;

import testing.AppTest;

public class FindPWDActivityTest extends AppTest {

	@Test
	public void resetsThePasswordWithTheSentCode() throws Exception {
		FindPWDActivity find = Robolectric.setupActivity(FindPWDActivity.class);
		((EditText) find.findViewById(R.id.telet)).setText("13800000001");
		find.findViewById(R.id.huoquyanzhengma).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The test reads the code from the store, because the sent code is never shown on screen.
		String code = backend.store.first("codes", c -> c.optString("mobile").equals("13800000001")).getString("code");
		((EditText) find.findViewById(R.id.checkcodeet)).setText(code);
		find.findViewById(R.id.next).performClick();
		// A correct code finishes this screen, and only after that is the next intent checked.
		waitFor(find::isFinishing);
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(ChongZhimimaActivity.class.getName(), next.getComponent().getClassName());
		ChongZhimimaActivity reset = Robolectric.buildActivity(ChongZhimimaActivity.class, next).setup().get();
		((EditText) reset.findViewById(R.id.newpwdet)).setText("654321");
		((EditText) reset.findViewById(R.id.repwdet)).setText("654321");
		reset.findViewById(R.id.done).performClick();
		waitFor(reset::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// The stored pwd does not equal the typed text. The test pins the exact string that users
		// row 1 must hold.
		assertEquals("c33367701511b4f6020ec61ded352059", backend.store.get("users", 1).getString("pwd"));
	}

	@Test
	public void refusesAnUnknownMobileAndAWrongCode() throws Exception {
		FindPWDActivity find = Robolectric.setupActivity(FindPWDActivity.class);
		EditText tel = find.findViewById(R.id.telet);
		tel.setText("13900000009");
		find.findViewById(R.id.huoquyanzhengma).performClick();
		waitFor(() -> "该号码还未注册".equals(ShadowToast.getTextOfLatestToast()));
		// An unregistered number must not create a codes row.
		assertTrue(backend.store.table("codes").isEmpty());
		tel.setText("13800000001");
		find.findViewById(R.id.huoquyanzhengma).performClick();
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		EditText code = find.findViewById(R.id.checkcodeet);
		code.setText("wrong");
		find.findViewById(R.id.next).performClick();
		waitFor(() -> "验证码错误~".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code clears the field and leaves the screen open.
		assertEquals("", code.getText().toString());
		assertFalse(find.isFinishing());
	}
}
