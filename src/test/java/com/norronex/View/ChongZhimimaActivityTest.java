/*
 * Tests that the password reset screen refuses bad input. Mismatched entries and entries shorter
 * than six characters are stopped by toasts before anything is sent. A valid pair is then refused
 * by the backend because no code was verified in this session. The screen stays open and user 1's
 * stored pwd is unchanged.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.example.lebangmeishi.R;

import testing.AppTest;

public class ChongZhimimaActivityTest extends AppTest {

	@Test
	public void refusesMismatchedShortOrUnverifiedPasswords() throws Exception {
		ChongZhimimaActivity reset = Robolectric.setupActivity(ChongZhimimaActivity.class);
		EditText newpwd = reset.findViewById(R.id.newpwdet);
		EditText repwd = reset.findViewById(R.id.repwdet);
		newpwd.setText("654321");
		repwd.setText("654320");
		reset.findViewById(R.id.done).performClick();
		assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
		// Both entries match here, so the check that fails is the minimum length of six.
		newpwd.setText("123");
		repwd.setText("123");
		reset.findViewById(R.id.done).performClick();
		assertEquals("密码不能少于6位", ShadowToast.getTextOfLatestToast());
		// no code was checked on this session: the replacement refuses
		newpwd.setText("654321");
		repwd.setText("654321");
		reset.findViewById(R.id.done).performClick();
		// This refusal comes back from the backend, so the toast is polled instead of read at
		// once.
		waitFor(() -> "修改密码失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reset.isFinishing());
		// User 1's stored pwd still equals the seeded value, so the refused reset wrote nothing.
		assertEquals("e10adc3949ba59abbe56e057f20f883e", backend.store.get("users", 1).getString("pwd"));
	}
}
