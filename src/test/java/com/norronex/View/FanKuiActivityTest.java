/*
 * Tests the feedback screen. When submit is pressed with a contact available, the screen closes
 * and a suggests row is stored with the text, the contact and the user id. Without a contact it
 * shows a toast and stays open.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.example.lebangmeishi.R;

import testing.AppTest;

public class FanKuiActivityTest extends AppTest {

	@Test
	public void storesTheFeedback() throws Exception {
		login("13800000001");
		// the login name, as the login screen keeps it, is the contact
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putString("uname", "13800000001")
				.commit();
		FanKuiActivity fankui = Robolectric.setupActivity(FanKuiActivity.class);
		((EditText) fankui.findViewById(R.id.fankuiet)).setText("菜单字太小 & 看不清");
		fankui.findViewById(R.id.tijiao).performClick();
		// The screen closes on submit, and the store write happens afterwards.
		assertTrue(fankui.isFinishing());
		waitFor(() -> !backend.store.table("suggests").isEmpty());
		JSONObject suggest = backend.store.table("suggests").get(0);
		// The & shows that the text is stored exactly as typed.
		assertEquals("菜单字太小 & 看不清", suggest.getString("content"));
		assertEquals("13800000001", suggest.getString("contact"));
		assertEquals(1, suggest.getInt("user_id"));
	}

	@Test
	public void refusesFeedbackWithoutContact() throws Exception {
		FanKuiActivity fankui = Robolectric.setupActivity(FanKuiActivity.class);
		((EditText) fankui.findViewById(R.id.fankuiet)).setText("好用");
		fankui.findViewById(R.id.tijiao).performClick();
		assertEquals("您还没有留下联系方式呢~~", ShadowToast.getTextOfLatestToast());
		assertFalse(fankui.isFinishing());
		// An absence cannot be polled for, so a fixed pause gives any request that may have been
		// sent time to land before the store is checked.
		Thread.sleep(300);
		assertTrue(backend.store.table("suggests").isEmpty());
	}
}
