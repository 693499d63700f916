package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.TextView;

import com.example.lebangmeishi.R;

import testing.AppTest;

public class CanTingInfoActivityTest extends AppTest {

	@Test
	public void showsTheRestaurantsBaseInfo() throws Exception {
		CanTingDetail detail = CanTingDetailTest.open(3101);
		detail.findViewById(R.id.ctbannerrl).performClick();
		CanTingInfoActivity info = Robolectric.buildActivity(CanTingInfoActivity.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		TextView name = info.findViewById(R.id.ctname);
		waitFor(() -> name.getText().length() > 0);
		assertEquals("老街小馆", name.getText().toString());
		assertEquals("020-83100001", ((TextView) info.findViewById(R.id.tel)).getText().toString());
	}
}
