package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.content.Intent;
import android.widget.TextView;

import com.example.lebangmeishi.R;

public class HaoYouInfoActivityTest extends MemberListsTestBase {

	private static String text(HaoYouInfoActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void opensWithTheFriendsPageAndItsCollectionRowOpensHisCollections() throws Exception {
		loginAs("13800000001", "1");
		HaoYouInfoActivity screen = open(HaoYouInfoActivity.class, new Intent().putExtra("friendid", "2"));
		waitFor(() -> text(screen, R.id.name).equals("阿福"));
		assertEquals("1", text(screen, R.id.guanzhunum));
		assertEquals("1", text(screen, R.id.fansnum));
		assertEquals("2", text(screen, R.id.dianpingsnum));
		assertEquals("已关注", text(screen, R.id.ifcare));

		screen.findViewById(R.id.shoucangrl).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(HisShoucang.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("friendid"));
	}
}
