package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.ImageView;

import com.example.lebangmeishi.R;

public class ChengJiuActivityTest extends MemberCenterTestBase {

	@Test
	public void marksTheDoneTasksAndOpensMedalsCoinsAndExperience() throws Exception {
		loginAs("13800000001", "1");
		ChengJiuActivity chengjiu = Robolectric.setupActivity(ChengJiuActivity.class);
		waitFor(() -> chengjiu.findViewById(R.id.done5).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, chengjiu.findViewById(R.id.done4).getVisibility());
		assertEquals(View.GONE, chengjiu.findViewById(R.id.done1).getVisibility());
		assertEquals(R.drawable.bangbiiconliang,
				shadowOf(((ImageView) chengjiu.findViewById(R.id.bangbi5)).getDrawable()).getCreatedFromResId());

		int[] rows = { R.id.xunzhangrl, R.id.bangbirl, R.id.levelrl };
		Class<?>[] screens = { XunZhangActivity.class, BangBiActivity.class, JingYanActivity.class };
		for (int i = 0; i < rows.length; i++) {
			chengjiu.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(chengjiu).getNextStartedActivity().getComponent().getClassName());
		}
		chengjiu.findViewById(R.id.backll).performClick();
		assertTrue(chengjiu.isFinishing());
	}
}
