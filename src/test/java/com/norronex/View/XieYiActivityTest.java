/*
 * Opens XieYiActivity and checks that a click on its backll view finishes it.
 */
package com.norronex.View;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.example.lebangmeishi.R;

import testing.AppTest;

public class XieYiActivityTest extends AppTest {

	@Test
	public void closesFromItsBackControl() {
		XieYiActivity xieyi = Robolectric.setupActivity(XieYiActivity.class);
		xieyi.findViewById(R.id.backll).performClick();
		assertTrue(xieyi.isFinishing());
	}
}
