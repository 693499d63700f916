/*
 * Checks HisFans for member 5500's fans while user 1 is signed in. The test follows the one fan
 * row, user 5501, from its button, which adds a row to the backend's follows table. A click on the
 * row then opens HaoYouInfoActivity. A filter matching no nick empties the list, and the back
 * control finishes the screen.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class HisFansTest extends MemberListsTestBase {

	@Test
	public void listsHisFansFiltersOpensAndFollowsFromTheList() throws Exception {
		loginAs("13800000001", "1");
		HisFans screen = open(HisFans.class, new Intent().putExtra("userid", "5500"));
		ListView list = screen.findViewById(R.id.lvContact);
		assertEquals(Arrays.asList("面条控"), texts(list, R.id.contactitem_nick));
		// Reuses HisCareTest.button and waits, since the row and its follow state load
		// asynchronously.
		waitFor(() -> list.getChildCount() == 1 && HisCareTest.button(list, 0) == R.drawable.jiaguanzhu_haoyou_bt);

		list.getChildAt(0).findViewById(R.id.yiguanzhu).performClick();
		waitFor(() -> HisCareTest.button(list, 0) == R.drawable.yiguanzhu_haoyou_bt);
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(backend.store.first("follows", f -> f.optInt("user_id") == 1 && f.optInt("friend_id") == 5501));

		list.getChildAt(0).performClick();
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(HaoYouInfoActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("5501", intent.getStringExtra("friendid"));

		((EditText) screen.findViewById(R.id.filter_edit)).setText("阿福");
		// The filter matches no fan's nick, so no rows remain.
		assertEquals(Collections.emptyList(), texts(list, R.id.contactitem_nick));
		screen.findViewById(R.id.backll).performClick();
		assertTrue(screen.isFinishing());
	}
}
