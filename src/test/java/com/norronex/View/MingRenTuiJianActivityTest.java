/*
 * Checks that the recommended-people screen has its list ready right after setup, without waiting:
 * ten rows, the first drawn as a TextView heading 名人推荐.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ListView;

import testing.AppTest;

import com.example.lebangmeishi.R;

public class MingRenTuiJianActivityTest extends AppTest {

	@Test
	public void showsTheFixedRowsOfRecommendedPeople() {
		MingRenTuiJianActivity screen = Robolectric.setupActivity(MingRenTuiJianActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.mingrenlist);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("名人推荐", ((android.widget.TextView) list.getAdapter().getView(0, null, list)).getText());
	}
}
