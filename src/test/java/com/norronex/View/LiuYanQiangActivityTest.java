package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

import testing.AppTest;

public class LiuYanQiangActivityTest extends AppTest {

	@Test
	public void showsTheRestaurantsWall() throws Exception {
		CanTingDetail detail = CanTingDetailTest.open(3101);
		detail.findViewById(R.id.liuyanrl).performClick();
		LiuYanQiangActivity wall = Robolectric.buildActivity(LiuYanQiangActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView list = wall.findViewById(R.id.liuyanlistview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals(View.GONE, wall.findViewById(R.id.wuliuyanrl).getVisibility());
		assertEquals("周末人多，记得早点来", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.liuyancontent)).getText().toString());
	}
}
