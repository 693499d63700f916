/*
 * After loginAs, checks that XunZhangActivity's ViewPager holds two lists: myxunzhanglist with one
 * row and allxunzhanglist with two. It also checks that clicking allxunzhang turns the pager to
 * page 1 and gives that tab the chengse colour.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

public class XunZhangActivityTest extends MemberCenterTestBase {

	@Test
	public void showsMyMedalsAndAllMedalsOnTwoPages() throws Exception {
		loginAs("13800000001", "1");
		XunZhangActivity xunzhang = Robolectric.setupActivity(XunZhangActivity.class);
		ViewPager pager = xunzhang.findViewById(R.id.viewPager);
		ListView mine = pager.findViewById(R.id.myxunzhanglist), all = pager.findViewById(R.id.allxunzhanglist);
		// The adapters are set from the backend's answers, which arrive after setup, so the row
		// counts are read only once both are present.
		waitFor(() -> mine.getAdapter() != null && all.getAdapter() != null);
		assertEquals(1, mine.getCount());
		assertEquals("收藏达人", rowText(mine, 0, R.id.xunzhangname));
		assertEquals("收藏10家餐厅", rowText(mine, 0, R.id.xunzhangcondition));
		assertEquals(2, all.getCount());
		assertEquals("分享达人", rowText(all, 1, R.id.xunzhangname));

		xunzhang.findViewById(R.id.allxunzhang).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(xunzhang.getResources().getColor(R.color.chengse),
				((TextView) xunzhang.findViewById(R.id.allxunzhang)).getCurrentTextColor());
	}
}
