/*
 * Tests editing the nickname, reached from EditInfoActivity for a result. A taken nick shows a
 * warning while the user types and blocks 完成. A free nick is saved to the backend, and the screen
 * closes and hands the new nick back to EditInfoActivity. The tests also cover a server refusal
 * when no one is logged in, and refusals made on the device for an empty nick, a nick with a space
 * and a sensitive word.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.lebangmeishi.R;

import testing.AppTest;

public class EditNickActivityTest extends AppTest {

	@Test
	public void changesTheNickButNotToATakenOne() throws Exception {
		login("13800000001");
		EditInfoActivity info = Robolectric.setupActivity(EditInfoActivity.class);
		// EditInfoActivity loads the nick asynchronously, so the test waits for it before it opens
		// the editor.
		waitFor(() -> EditInfoActivityTest.text(info, R.id.usernick).equals("小乐"));
		info.findViewById(R.id.editnickrl).performClick();
		// The for-result intent is kept so the same intent can be handed back to EditInfoActivity
		// through receiveResult.
		Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
		EditNickActivity edit = Robolectric.buildActivity(EditNickActivity.class, intent).setup().get();
		View error = edit.findViewById(R.id.nickerror);
		EditText nick = edit.findViewById(R.id.nicket);
		nick.setText("老饕");
		// The taken-nick warning appears from typing alone, without pressing 完成, and only after an
		// asynchronous check.
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		edit.findViewById(R.id.wancheng).performClick();
		// While the warning shows, 完成 leaves the editor open.
		assertFalse(edit.isFinishing());
		nick.setText("吃货小乐");
		waitFor(() -> error.getVisibility() == View.GONE);
		edit.findViewById(R.id.wancheng).performClick();
		waitFor(edit::isFinishing);
		assertEquals("吃货小乐", backend.store.get("users", 1).optString("nick"));
		// Robolectric does not deliver results between activities, so the editor's result code and
		// intent are passed to EditInfoActivity by hand.
		shadowOf(info).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("吃货小乐", EditInfoActivityTest.text(info, R.id.usernick));
	}

	@Test
	public void staysOpenWhenTheServerRefusesTheNick() throws Exception {
		// no login: the server refuses the change
		EditNickActivity edit = Robolectric.setupActivity(EditNickActivity.class);
		((EditText) edit.findViewById(R.id.nicket)).setText("吃货小乐");
		edit.findViewById(R.id.wancheng).performClick();
		// Without a login the server refuses the nick; the editor shows a toast and stays open.
		waitFor(() -> "昵称修改出现未知错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
	}

	@Test
	public void refusesAnEmptyNickASpaceAndTheBrandName() throws Exception {
		login("13800000001");
		EditNickActivity edit = Robolectric.setupActivity(EditNickActivity.class);
		EditText nick = edit.findViewById(R.id.nicket);
		// Each case is refused without waiting, so the checks run on the device before any
		// request; the stored nick stays 小乐.
		String[][] cases = { { "", "昵称不能为空" }, { "小 乐", "昵称不能含有空格" }, { "乐邦达人", "您的昵称含有敏感词汇" } };
		for (String[] c : cases) {
			nick.setText(c[0]);
			edit.findViewById(R.id.wancheng).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		assertFalse(edit.isFinishing());
		assertEquals("小乐", backend.store.get("users", 1).getString("nick"));
	}
}
