/*
 * Checks that HisPhotoActivity shows friend 2's three pictures in a grid, and that a tap opens
 * ImagePagerActivity at the tapped position.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

public class HisPhotoActivityTest extends MemberCenterTestBase {

	@Test
	public void showsTheFriendsPicturesAndOpensThePager() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisPhotoActivity.class)
				.putExtra("friend_userID", "2");
		HisPhotoActivity photo = Robolectric.buildActivity(HisPhotoActivity.class, intent).setup().get();
		assertEquals("他的相册", ((TextView) photo.findViewById(R.id.titletv)).getText().toString());
		GridView grid = photo.findViewById(R.id.imggv);
		waitFor(() -> grid.getAdapter() != null);
		// The adapter appears asynchronously, so its count is read only after the wait.
		assertEquals(3, grid.getCount());

		// Tapping position 2 sends that position along with the whole array of picture URLs, so
		// the pager can start on the third of them.
		grid.performItemClick(null, 2, 2);
		Intent pager = shadowOf(photo).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(2, pager.getIntExtra("position", -1));
		assertEquals("http://image.service.example/upload/comm/c.jpg", pager.getStringArrayExtra("picurl")[2]);
	}
}
