/*
 * Checks the 关注 list of users whom the logged-in 饭团 follows. It covers the two rows, filtering by
 * name, opening a friend, and toggling the follow button, with each change checked in the store.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class MyCareTest extends MyPagesTestBase {

	@Test
	public void listsWhomIFollowFiltersAndUnfollowsAndFollowsAgain() throws Exception {
		follow(ME, OTHER, "2015-04-01 10:00:00");
		follow(ME, 1, "2015-04-02 10:00:00");
		logIn();
		// as MyInfoActivity's 关注 row opens it
		MyCare screen = open(MyCare.class, new Intent().putExtra("userid", ""));
		ListView list = screen.findViewById(R.id.lvContact);
		waitFor(() -> list.getCount() == 2);
		assertEquals(Arrays.asList("小乐", "面条"), texts(list, R.id.contactitem_nick));
		assertEquals("一日三面", rowText(list, 1, R.id.friendsign));
		assertEquals(View.GONE, screen.findViewById(R.id.wuneirongrl).getVisibility());
		((EditText) screen.findViewById(R.id.filter_edit)).setText("面");
		assertEquals(Arrays.asList("面条"), texts(list, R.id.contactitem_nick));

		// Opening from this list passes ifcare true, since everyone listed is followed.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent friend = started(screen, HaoYouInfoActivity.class);
		assertEquals("5201", friend.getStringExtra("friendid"));
		assertTrue(friend.getBooleanExtra("ifcare", false));
		// The same row's button toggles: the first tap unfollows, the second follows again, each
		// checked in the store after its toast.
		View follow = list.getAdapter().getView(0, null, list).findViewById(R.id.yiguanzhu);
		follow.performClick();
		waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(follows(ME, OTHER));
		follow.performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows(ME, OTHER));
	}
}
