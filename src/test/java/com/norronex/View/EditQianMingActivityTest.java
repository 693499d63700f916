package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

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
		Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
		EditQianMingActivity edit = Robolectric.buildActivity(EditQianMingActivity.class, intent).setup().get();
		((EditText) edit.findViewById(R.id.qianminget)).setText("吃遍 100% 的小馆");
		edit.findViewById(R.id.wancheng).performClick();
		// The screen finishes at once; the save goes on in the background.
		assertTrue(edit.isFinishing());
		waitFor(() -> backend.store.get("users", 1).optString("motto").equals("吃遍 100% 的小馆"));
		shadowOf(info).receiveResult(intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("吃遍 100% 的小馆", EditInfoActivityTest.text(info, R.id.userqianming));
	}
}
