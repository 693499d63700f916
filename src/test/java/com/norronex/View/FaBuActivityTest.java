/*
 * Opens the publish chooser from MainActivity's second tab and checks that each of its three rows
 * starts the matching publish screen, and that the close button finishes the chooser.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import testing.AppTest;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;

public class FaBuActivityTest extends AppTest {

	@Test
	public void opensEachPublishScreenAndCloses() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.radio_button2).performClick();
		FaBuActivity chooser = Robolectric.buildActivity(FaBuActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		int[] rows = { R.id.fabuctll, R.id.fabucpll, R.id.fabudongtaill };
		Class<?>[] screens = { FaBuCanTingActivity.class, FaBuCaiPinActivity.class, FaBuDongTaiActivity.class };
		// The rows and screens arrays are parallel: the row at index i must start the class at the
		// same index.
		for (int i = 0; i < rows.length; i++) {
			chooser.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
		}
		// A width above zero shows the close button has actually been laid out, not just inflated.
		assertTrue(chooser.findViewById(R.id.chacha).getWidth() > 0);
		chooser.findViewById(R.id.chacha).performClick();
		assertTrue(chooser.isFinishing());
	}
}
