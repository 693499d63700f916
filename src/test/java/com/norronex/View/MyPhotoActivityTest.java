/*
 * Checks that MyPhotoActivity shows member 2's pictures in a grid and passes the whole list to
 * ImagePagerActivity when one is tapped. The test stores one post whose images array holds the
 * kept photo. It waits for the grid adapter because the grid is filled after the activity starts,
 * then follows the started intent into the pager.
 */
package com.norronex.View;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

public class MyPhotoActivityTest extends MemberCenterTestBase {

	@Test
	public void showsMyPicturesAndOpensThePagerAtTheOneTapped() throws Exception {
		loginAs("13800000002", "2");
		String posted = backend.keepImage(new byte[] { 1 }); // a post's photo, as LB.Release.DynamicRelease keeps it
		backend.store.insert("dynamics", new JSONObject().put("member_id", 2).put("images", new JSONArray().put(posted)));
		MyPhotoActivity photo = Robolectric.setupActivity(MyPhotoActivity.class);
		GridView grid = photo.findViewById(R.id.imggv);
		waitFor(() -> grid.getAdapter() != null);
		// Four cells: the stored post's photo plus three more, and all four appear in the picurl
		// array checked below.
		assertEquals(4, grid.getCount());

		grid.performItemClick(null, 3, 3);
		Intent pager = shadowOf(photo).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(3, pager.getIntExtra("position", -1));
		// The posted photo comes first in the array, and its URL differs from the kept one only in
		// foodapp becoming foodhub.
		assertArrayEquals(new String[] { posted.replace("foodapp", "foodhub"), "http://image.foodhub.example/upload/a.jpg",
				"http://image.foodhub.example/upload/b.jpg", "http://image.foodhub.example/upload/comm/c.jpg" },
				pager.getStringArrayExtra("picurl"));
		ImagePagerActivity pages = Robolectric.buildActivity(ImagePagerActivity.class, pager).setup().get();
		// Position 3 is zero-based, so the pager's label reads it as the fourth of the four URLs:
		// 4/4.
		assertEquals("4/4", ((TextView) pages.findViewById(R.id.pagenum)).getText().toString());
	}
}
