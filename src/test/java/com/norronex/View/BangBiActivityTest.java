/*
 * Checks the coin screen of a logged-in member: the balance row, a first page of ten records, a
 * second page fetched when scrolling stops, and a toast once nothing is left.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.widget.AbsListView;
import android.widget.ListView;

import com.example.lebangmeishi.R;

@Config(qualifiers = "h2000dp")
public class BangBiActivityTest extends MemberCenterTestBase {

	@Test
	public void showsTheBalanceAndScrollsTwoPagesOfCoins() throws Exception {
		loginAs("13800000001", "1");
		BangBiActivity bangbi = Robolectric.setupActivity(BangBiActivity.class);
		ListView list = bangbi.findViewById(R.id.bangbilist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("78", rowText(list, 0, R.id.bangbinum));
		// Row 0 holds the balance, so the count is one header row plus ten coin records.
		assertEquals(1 + 10, list.getCount());
		assertEquals("获得12邦币", rowText(list, 1, R.id.bangbijilu));
		assertEquals("每日签到", rowText(list, 1, R.id.yuanyin));

		ShadowLooper.idleMainLooper();
		bangbi.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds two records, giving 1 + 12 rows, so row 12 is the last of them.
		waitFor(() -> list.getCount() == 1 + 12);
		assertEquals("X1", rowText(list, 12, R.id.bangbinum));

		ShadowLooper.idleMainLooper();
		// A further idle scroll finds no more records and only shows a toast.
		bangbi.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals("已经没有更多数据了~", ShadowToast.getTextOfLatestToast());
	}
}
