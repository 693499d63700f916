/*
 * Tests editing the motto (签名) from EditInfoActivity. A saved motto is stored on the backend and
 * is shown back on EditInfoActivity through the activity result. A refused change leaves the
 * editor open.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;

import com.example.lebangmeishi.R;

import testing.AppTest;

public class EditQianMingActivityTest extends AppTest {

	@Test
	public void changesTheMottoAndShowsItBack() throws Exception {
		login("13800000001");
		EditInfoActivity info = Robolectric.setupActivity(EditInfoActivity.class);
		waitFor(() -> EditInfoActivityTest.text(info, R.id.usernick).equals("小乐"));
		info.findViewById(R.id.qianmingrl).performClick();
		// The for-result intent is reused below to return the editor's result to EditInfoActivity.
		Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
		EditQianMingActivity edit = Robolectric.buildActivity(EditQianMingActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.qianminget)).setText("吃遍 100% 的小馆");
		edit.findViewById(R.id.wancheng).performClick();
		waitFor(edit::isFinishing);
		// The spaces and percent sign reach the server and are stored unchanged.
		assertEquals("吃遍 100% 的小馆", backend.store.get("users", 1).optString("motto"));
		// The result is delivered by hand because Robolectric does not pass it between activities.
		shadowOf(info).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("吃遍 100% 的小馆", EditInfoActivityTest.text(info, R.id.userqianming));
	}

	@Test
	public void staysOpenWhenTheServerRefusesTheMotto() throws Exception {
		// no login: the server refuses the change
		EditQianMingActivity edit = Robolectric.setupActivity(EditQianMingActivity.class);
		((EditText) edit.findViewById(R.id.qianminget)).setText("吃遍小馆");
		edit.findViewById(R.id.wancheng).performClick();
		// Without a login the server refuses the change, shows this toast, and the editor stays
		// open.
		waitFor(() -> "签名修改出现未知错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
	}
}
