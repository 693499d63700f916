/*
 * Checks YongHuRenZhengActivity's submit. With a login, the name typed into touxianet is saved as
 * user 1's realname and the screen closes after the success toast. Without a login, an empty field
 * is refused at once, while a filled one gets the failure toast and the screen stays open.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import testing.AppTest;

import android.widget.EditText;

import com.example.lebangmeishi.R;

public class YongHuRenZhengActivityTest extends AppTest {

	@Test
	public void certifiesTheUsersRealName() throws Exception {
		login("13800000001");
		YongHuRenZhengActivity screen = Robolectric.setupActivity(YongHuRenZhengActivity.class);
		((EditText) screen.findViewById(R.id.touxianet)).setText("王小乐");
		screen.findViewById(R.id.tijiao).performClick();
		waitFor(() -> "认证成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.isFinishing());
		assertEquals("王小乐", backend.store.get("users", 1).optString("realname"));
	}

	@Test
	public void refusesAnEmptyNameAndAnUnknownUser() throws Exception {
		YongHuRenZhengActivity screen = Robolectric.setupActivity(YongHuRenZhengActivity.class);
		screen.findViewById(R.id.tijiao).performClick();
		assertEquals("您还没有输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.touxianet)).setText("王小乐");
		screen.findViewById(R.id.tijiao).performClick();
		// The empty-field toast comes at once, but this one depends on the backend's answer: with
		// no session cookie the backend finds no user, so the test waits for the failure toast.
		waitFor(() -> "认证失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
	}
}
