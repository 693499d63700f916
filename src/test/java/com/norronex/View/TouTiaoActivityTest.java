/*
 * Opens the headline feed from MainActivity's entry, then builds each screen from the Intent the
 * previous screen started. It checks counts that need no seeded data: ten feed rows and five
 * pictures in the first. It then goes on to find friends and checks that both back controls finish
 * that screen.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import testing.AppTest;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;

public class TouTiaoActivityTest extends AppTest {

	@Test
	public void opensFromMainShowsTheFixedFeedAndFindsFriends() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.toutiaoentry).performClick();
		// The started Intent is read back and used to build the next screen, so the screen gets
		// exactly the extras the app passed.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(TouTiaoActivity.class.getName(), intent.getComponent().getClassName());
		TouTiaoActivity feed = Robolectric.buildActivity(TouTiaoActivity.class, intent).setup().get();
		ListView rows = (ListView) feed.findViewById(R.id.toutiaolistview);
		assertEquals(10, rows.getAdapter().getCount());
		GridView pictures = (GridView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.imggv);
		assertEquals(5, pictures.getAdapter().getCount());

		feed.findViewById(R.id.findfriend).performClick();
		intent = shadowOf(feed).getNextStartedActivity();
		assertEquals(FindFriendActivity.class.getName(), intent.getComponent().getClassName());
		FindFriendActivity friends = Robolectric.buildActivity(FindFriendActivity.class, intent).setup().get();
		ListView list = (ListView) friends.findViewById(R.id.friendslist);
		// Written as 1 + 5: the list holds one row besides five entries.
		assertEquals(1 + 5, list.getAdapter().getCount());
		friends.findViewById(R.id.backtv).performClick();
		assertTrue(friends.isFinishing());
		// The first instance is already finishing, so a new one built from the same Intent tests
		// the second back control.
		friends = Robolectric.buildActivity(FindFriendActivity.class, intent).setup().get();
		friends.findViewById(R.id.backimg).performClick();
		assertTrue(friends.isFinishing());
	}
}
