/*
 * Tests the daily achievement screen. Thirteen done marks are read into a string of visible row
 * numbers. For a logged-in user with no activity today, none show. The test then signs in at a
 * restaurant, shares it, and stores a post and another user's like, all dated now. A fresh screen
 * must then mark rows 4, 5, 8 and 10 and light the tenth coin icon. Its medal, coin and level rows
 * open their screens, and back finishes it.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import com.example.lebangmeishi.R;

public class ChengJiuActivityTest extends MemberCenterTestBase {
	/**
	 * Row n of the screen is DONE[n - 1], so the array order fixes the numbers shown returns.
	 */
	private static final int[] DONE = { R.id.done1, R.id.done2, R.id.done3, R.id.done4, R.id.done5, R.id.done6,
			R.id.done7, R.id.done8, R.id.done9, R.id.done10, R.id.done11, R.id.done12, R.id.done13 };

	/** The rows (1 to 13) whose done mark the screen shows. */
	private static String shown(ChengJiuActivity chengjiu) {
		String shown = "";
		for (int i = 0; i < DONE.length; i++) {
			// Each visible mark adds its one-based row number, so marks at indexes 3, 4, 7 and 9
			// give "4 5 8 10", and no marks give "" after the trim.
			shown += chengjiu.findViewById(DONE[i]).getVisibility() == View.VISIBLE ? " " + (i + 1) : "";
		}
		return shown.trim();
	}

	@Test
	public void marksTheTasksDoneTodayAndOpensMedalsCoinsAndExperience() throws Exception {
		loginAs("13800000001", "1");
		ChengJiuActivity nothingYet = Robolectric.setupActivity(ChengJiuActivity.class);
		settle();
		// Before anything is done today, no row is marked.
		assertEquals("", shown(nothingYet));

		// a sign-in at a restaurant and a share of it to 吃友圈, as the restaurant's screen does them
		CanTingDetail detail = CanTingDetailTest.opened(5301);
		detail.findViewById(R.id.qiandaoll).performClick();
		// The sign-in is complete once its dialog is showing, and only then does the share start.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		detail.findViewById(R.id.ctfenxiangimg).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.chiyouquansharell).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// a post published today and another user's like of it, kept as the app's calls keep them
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// The like comes from user 2 on member 1's post, so it counts as another user's like.
		int post = backend.store.insert("dynamics", new JSONObject().put("member_id", 1).put("createDate", now)).getInt("id");
		backend.store.insert("praises", new JSONObject().put("userID", 2).put("type", 3).put("appoint_id", post)
				.put("createDate", now));

		ChengJiuActivity chengjiu = Robolectric.setupActivity(ChengJiuActivity.class);
		// The marks fill in after the screen's data loads, so one expected mark is polled before
		// all are compared.
		waitFor(() -> chengjiu.findViewById(R.id.done5).getVisibility() == View.VISIBLE);
		assertEquals("4 5 8 10", shown(chengjiu));
		// The coin icon is checked by the resource it was created from, bangbiiconliang.
		assertEquals(R.drawable.bangbiiconliang,
				shadowOf(((ImageView) chengjiu.findViewById(R.id.bangbi10)).getDrawable()).getCreatedFromResId());

		int[] rows = { R.id.xunzhangrl, R.id.bangbirl, R.id.levelrl };
		Class<?>[] screens = { XunZhangActivity.class, BangBiActivity.class, JingYanActivity.class };
		for (int i = 0; i < rows.length; i++) {
			chengjiu.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(chengjiu).getNextStartedActivity().getComponent().getClassName());
		}
		// The back row finishes the screen instead of starting another.
		chengjiu.findViewById(R.id.backll).performClick();
		assertTrue(chengjiu.isFinishing());
	}
}
