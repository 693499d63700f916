/*
 * Checks JingYanActivity for user 1. Its list shows a points-and-level row followed by two
 * records. The chengzhangxitong control opens JingyanshuomingActivity, whose back control finishes
 * it.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class JingYanActivityTest extends MemberCenterTestBase {

	@Test
	public void showsPointsLevelAndRecordsAndOpensTheExplanation() throws Exception {
		loginAs("13800000001", "1");
		JingYanActivity jingyan = Robolectric.setupActivity(JingYanActivity.class);
		ListView list = jingyan.findViewById(R.id.jingyanlist);
		waitFor(() -> list.getAdapter() != null);
		// Row 0 is the summary row with points and level, and the records start at row 1.
		assertEquals("25", rowText(list, 0, R.id.jingyannum));
		assertEquals("1", rowText(list, 0, R.id.level));
		assertEquals(1 + 2, list.getCount());
		// Each record row carries its gain in jingyanjilu and its reason in yuanyin.
		assertEquals("获得5经验", rowText(list, 1, R.id.jingyanjilu));
		assertEquals("发布餐厅", rowText(list, 2, R.id.yuanyin));

		jingyan.findViewById(R.id.chengzhangxitong).performClick();
		Intent next = shadowOf(jingyan).getNextStartedActivity();
		assertEquals(JingyanshuomingActivity.class.getName(), next.getComponent().getClassName());
		JingyanshuomingActivity shuoming = Robolectric.buildActivity(JingyanshuomingActivity.class, next).setup().get();
		shuoming.findViewById(R.id.backll).performClick();
		assertTrue(shuoming.isFinishing());
	}
}
