/*
 * Checks that HisXunZhang, opened for friend 2 while user 1 is signed in, lists that friend's
 * single medal once the asynchronous load sets the list's adapter.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class HisXunZhangTest extends MemberCenterTestBase {

	@Test
	public void showsTheFriendsMedals() throws Exception {
		loginAs("13800000001", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisXunZhang.class).putExtra("friendid", "2");
		HisXunZhang his = Robolectric.buildActivity(HisXunZhang.class, intent).setup().get();
		ListView list = his.findViewById(R.id.hisxunzhanglist);
		// Polling on the adapter keeps the test from reading the list before the response arrives.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(1, list.getCount());
		assertEquals("分享达人", rowText(list, 0, R.id.xunzhangname));
	}
}
