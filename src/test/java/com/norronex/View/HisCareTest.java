/*
 * Checks HisCare's list of whom member 5500 follows, as seen by signed-in user 5501. Once the rows
 * load, the second row's button turns a follow on and then off. Each click is checked against the
 * button's drawable, the toast and the backend's follows table. The test then narrows the rows
 * with the filter, opens the remaining row in HaoYouInfoActivity and finishes the screen with the
 * back control. HisFansTest also uses the static button helper.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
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

public class HisCareTest extends MemberListsTestBase {

	/** The drawable that the follow button of the list's row at that position shows. */
	static int button(ListView list, int position) {
		ImageView button = list.getChildAt(position).findViewById(R.id.yiguanzhu);
		// A hidden button reads as 0, as on the signed-in user's own row. Otherwise the shadow
		// gives the resource id that the drawable was created from.
		return button.getVisibility() != View.VISIBLE ? 0 : shadowOf(button.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsWhomHeFollowsFiltersOpensAndFollowsFromTheList() throws Exception {
		loginAs("13800005501", "5501");
		HisCare screen = open(HisCare.class, new Intent().putExtra("userid", "5500"));
		ListView list = screen.findViewById(R.id.lvContact);
		assertEquals(Arrays.asList("面条控", "阿福"), texts(list, R.id.contactitem_nick));
		// The rows and their follow states arrive asynchronously, so the test polls before it
		// clicks.
		waitFor(() -> list.getChildCount() == 2 && button(list, 1) == R.drawable.jiaguanzhu_haoyou_bt);
		assertEquals(0, button(list, 0)); // the signed-in user's own row

		list.getChildAt(1).findViewById(R.id.yiguanzhu).performClick();
		waitFor(() -> button(list, 1) == R.drawable.yiguanzhu_haoyou_bt);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(backend.store.first("follows", f -> f.optInt("user_id") == 5501 && f.optInt("friend_id") == 2));
		list.getChildAt(1).findViewById(R.id.yiguanzhu).performClick();
		waitFor(() -> button(list, 1) == R.drawable.jiaguanzhu_haoyou_bt);
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertNull(backend.store.first("follows", f -> f.optInt("user_id") == 5501 && f.optInt("friend_id") == 2));

		((EditText) screen.findViewById(R.id.filter_edit)).setText("阿");
		// The adapter filters at once, but the child views catch up later, hence the wait below.
		assertEquals(Arrays.asList("阿福"), texts(list, R.id.contactitem_nick));
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(HaoYouInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("friendid"));
		screen.findViewById(R.id.backll).performClick();
		assertTrue(screen.isFinishing());
	}
}
