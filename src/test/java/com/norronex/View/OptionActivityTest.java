/*
 * Tests OptionActivity: the cache size label and clearing the cache, the push and bangqqimg
 * toggles, the back button, and the row that opens BoungOptionActivity. Each test builds a fresh
 * activity with Robolectric.setupActivity. The drawable checks read, through the drawable's
 * shadow, the resource id it was created from.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

import testing.AppTest;

public class OptionActivityTest extends AppTest {

	@Test
	public void showsAndClearsTheCache() throws Exception {
		File folder = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "images");
		folder.mkdirs();
		File cached = new File(folder, "big.jpg");
		try (RandomAccessFile file = new RandomAccessFile(cached, "rw")) {
			// setLength sizes the file to 3 * 1024 * 1024 bytes without writing it, and the label
			// shows that size as 3M.
			file.setLength(3 * 1024 * 1024);
		}
		OptionActivity option = Robolectric.setupActivity(OptionActivity.class);
		TextView size = option.findViewById(R.id.liuliangtongji);
		assertEquals("3M", size.getText().toString());
		option.findViewById(R.id.qingkonghuancunrl).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper is idled so that work posted by the confirm button runs before the file and
		// the 0M label are checked.
		ShadowLooper.idleMainLooper();
		assertFalse(cached.exists());
		assertEquals("0M", size.getText().toString());
	}

	@Test
	public void switchesPushAndBindings() {
		OptionActivity option = Robolectric.setupActivity(OptionActivity.class);
		ImageView push = option.findViewById(R.id.kaiguan);
		// The switch starts on: the first tap turns push off and shows the guan drawable, and the
		// second tap turns it back on.
		push.performClick();
		assertEquals("已关闭", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.guan, shadowOf(push.getDrawable()).getCreatedFromResId());
		push.performClick();
		assertEquals("已打开", ShadowToast.getTextOfLatestToast());
		ImageView qq = option.findViewById(R.id.bangqqimg);
		qq.performClick();
		// One tap on bangqqimg switches it to the bangkai drawable.
		assertEquals(R.drawable.bangkai, shadowOf(qq.getDrawable()).getCreatedFromResId());
		option.findViewById(R.id.backll).performClick();
		assertTrue(option.isFinishing());
	}

	@Test
	public void opensTheBoundAccounts() {
		OptionActivity option = Robolectric.setupActivity(OptionActivity.class);
		option.findViewById(R.id.boundoptionrl).performClick();
		assertEquals(BoungOptionActivity.class.getName(),
				shadowOf(option).getNextStartedActivity().getComponent().getClassName());
	}
}
