/*
 * Follows a photo from FaBuDongTaiActivity into YuLanActivity. The picked photo is opened from the
 * grid, shown, and deleted there. The deletion is then handed back, after which the grid has one
 * cell and publishing is refused for empty content.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.widget.GridView;
import android.widget.ImageView;

import com.example.lebangmeishi.R;

public class YuLanActivityTest extends PublishTest {

	@Test
	public void showsAPickedPhotoAndDeletesIt() throws Exception {
		login("13800000001");
		FaBuDongTaiActivity screen = open(R.id.fabudongtaill, FaBuDongTaiActivity.class);
		FaBuDongTaiActivityTest.pickFromGallery(screen);
		GridView photos = (GridView) screen.findViewById(R.id.imggv);
		photos.performItemClick(null, 0, 0);
		IntentForResult shown = shadowOf(screen).getNextStartedActivityForResult();
		YuLanActivity preview = Robolectric.buildActivity(YuLanActivity.class, shown.intent).setup().get();
		assertNotNull(((ImageView) preview.findViewById(R.id.yulantu)).getDrawable());

		preview.findViewById(R.id.shanchuimg).performClick();
		assertTrue(preview.isFinishing());
		// The preview and the publishing screen were built separately, so the preview's result
		// reaches FaBuDongTaiActivity only through this manual receiveResult.
		shadowOf(screen).receiveResult(shown.intent, shadowOf(preview).getResultCode(),
				shadowOf(preview).getResultIntent());
		assertEquals(1, photos.getAdapter().getCount());
		screen.findViewById(R.id.fabu).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
	}
}
