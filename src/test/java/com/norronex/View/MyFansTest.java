/*
 * Checks the 粉丝 list of users who follow the logged-in 饭团. It covers the follow-back icon of each
 * row, filtering, following one back and stopping, and the empty view for a user nobody follows.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class MyFansTest extends MyPagesTestBase {

	@Test
	public void listsMyFansFiltersAndFollowsOneBackAndStops() throws Exception {
		follow(OTHER, ME, "2015-04-01 10:00:00");
		follow(1, ME, "2015-04-02 10:00:00");
		// ME follows user 1 back but not OTHER, which the two icons below tell apart.
		follow(ME, 1, "2015-04-02 11:00:00");
		logIn();
		// as MyInfoActivity's 粉丝 row opens it
		MyFans screen = open(MyFans.class, new Intent().putExtra("userid", ""));
		ListView list = screen.findViewById(R.id.lvContact);
		assertEquals(Arrays.asList("小乐", "面条"), texts(list, R.id.contactitem_nick));
		assertEquals(Arrays.asList(R.drawable.huxiang_haoyou_bt, R.drawable.jiahaoyou), Arrays.asList(icon(list, 0), icon(list, 1)));
		assertEquals(View.GONE, screen.findViewById(R.id.wuneirongrl).getVisibility());
		((EditText) screen.findViewById(R.id.filter_edit)).setText("面");
		assertEquals(Arrays.asList("面条"), texts(list, R.id.contactitem_nick));

		View row = list.getAdapter().getView(0, null, list);
		// Tapping the row itself, not an item click, opens the friend's screen with friendid 5201.
		row.performClick();
		assertEquals("5201", started(screen, HaoYouInfoActivity.class).getStringExtra("friendid"));
		// The first tap follows OTHER back and the second stops, each checked in the store after
		// its toast.
		row.findViewById(R.id.yiguanzhu).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(follows(ME, OTHER));
		row.findViewById(R.id.yiguanzhu).performClick();
		waitFor(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(follows(ME, OTHER));

		// 5201 has no followers in the store, so its list is empty and the no-content view shows.
		loginAs("13800005201", "5201");
		MyFans none = open(MyFans.class, new Intent().putExtra("userid", ""));
		assertEquals(Arrays.asList(), texts((ListView) none.findViewById(R.id.lvContact), R.id.contactitem_nick));
		assertEquals(View.VISIBLE, none.findViewById(R.id.wuneirongrl).getVisibility());
	}

	/** The follow button's picture in the row that the list draws at that position. */
	private static int icon(ListView list, int position) {
		// With a null convertView the adapter draws a fresh row; the shadow reports the resource
		// its drawable was made from.
		ImageView button = list.getAdapter().getView(position, null, list).findViewById(R.id.yiguanzhu);
		return shadowOf(button.getDrawable()).getCreatedFromResId();
	}
}
