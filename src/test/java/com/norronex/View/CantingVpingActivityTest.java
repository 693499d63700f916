package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

import testing.AppTest;

public class CantingVpingActivityTest extends AppTest {

	@Test
	public void listsTheRestaurantsVReviews() throws Exception {
		CanTingDetail detail = CanTingDetailTest.open(3101);
		detail.findViewById(R.id.morevpingll).performClick();
		CantingVpingActivity vping = Robolectric.buildActivity(CantingVpingActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView list = vping.findViewById(R.id.vpinglunlist);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("老字号，烧鹅皮脆", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.dianpingcontent)).getText().toString());
	}
}
