/*
 * Checks that the profile editor loads the logged-in user's nickname, signature and area from the
 * backend, and that its back row closes the screen.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.TextView;

import com.example.lebangmeishi.R;

import testing.AppTest;

public class EditInfoActivityTest extends AppTest {

	@Test
	public void showsTheUsersDetails() throws Exception {
		login("13800002401");
		EditInfoActivity info = Robolectric.setupActivity(EditInfoActivity.class);
		// The details arrive asynchronously, so the test polls on the nickname first and only then
		// reads the other fields.
		waitFor(() -> text(info, R.id.usernick).equals("老饕"));
		assertEquals("只吃不说", text(info, R.id.userqianming));
		assertEquals("朝阳区", text(info, R.id.locatetv));
		info.findViewById(R.id.backll).performClick();
		assertTrue(info.isFinishing());
	}

	static String text(EditInfoActivity info, int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}
}
