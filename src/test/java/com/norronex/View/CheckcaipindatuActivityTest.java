/*
 * Tests the dish picture pager and its report flow. Two PNGs of widths 60 and 70 are kept on the
 * backend and passed as the image array, with the start position set to 1. The test checks the
 * one-based page counter, waits until both pages show their pictures, and turns back to page 0. It
 * then walks the report dialogs from reason to confirmation.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.R;

public class CheckcaipindatuActivityTest extends AppTest {

	@Test
	public void pagesADishsPicturesAndOpensThePictureReport() throws Exception {
		TestPhotos.initImageLoader();
		String[] urls = { backend.keepImage(TestPhotos.png(60, 20)), backend.keepImage(TestPhotos.png(70, 20)) };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckcaipindatuActivity.class)
				.putExtra("com.nostra13.example.universalimageloader.IMAGES", urls)
				.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", 1);
		CheckcaipindatuActivity activity = Robolectric.buildActivity(CheckcaipindatuActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		TextView pagenum = (TextView) activity.findViewById(R.id.pagenum);
		// Start position 1 of 2 images shows as "2/2", because the counter is one-based.
		assertEquals("2/2", pagenum.getText().toString());
		// Both pages have loaded once the shown image widths are exactly 60 and 70, the two PNGs
		// kept above.
		waitFor(() -> ImagePagerActivityTest.shownWidths(pager).equals(Set.of(60, 70)));
		pager.setCurrentItem(0);
		// Turning the pager to page 0 updates the counter without any click.
		assertEquals("1/2", pagenum.getText().toString());
		activity.findViewById(R.id.baocuoimg).performClick();
		Dialog reasons = ShadowDialog.getLatestDialog();
		// Picking the first reason closes the reasons dialog and opens a separate confirmation
		// dialog, whose OK button closes that one too.
		reasons.findViewById(R.id.text1rl).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertNotSame(reasons, confirm);
		assertFalse(reasons.isShowing());
		confirm.findViewById(R.id.quedingrl).performClick();
		assertFalse(confirm.isShowing());
	}
}
