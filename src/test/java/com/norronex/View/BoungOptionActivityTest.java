/*
 * Checks the account-binding screen. Each binding image flips between two drawables when tapped,
 * and the back text finishes the activity.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.widget.ImageView;

import com.example.lebangmeishi.R;

import testing.AppTest;

public class BoungOptionActivityTest extends AppTest {

	@Test
	public void togglesEachBindingAndGoesBack() {
		BoungOptionActivity bound = Robolectric.setupActivity(BoungOptionActivity.class);
		ImageView qq = bound.findViewById(R.id.bangqqimg);
		qq.performClick();
		// Drawables are compared by the resource id that Robolectric kept for each one.
		assertEquals(R.drawable.bangkai, shadowOf(qq.getDrawable()).getCreatedFromResId());
		ImageView weixin = bound.findViewById(R.id.bangweixinimg);
		weixin.performClick();
		// Two taps bring this image back to bangguan, while one tap shows bangkai, so each tap
		// toggles between them.
		weixin.performClick();
		assertEquals(R.drawable.bangguan, shadowOf(weixin.getDrawable()).getCreatedFromResId());
		bound.findViewById(R.id.bangweiboimg).performClick();
		assertEquals(R.drawable.bangkai,
				shadowOf(((ImageView) bound.findViewById(R.id.bangweiboimg)).getDrawable()).getCreatedFromResId());
		bound.findViewById(R.id.backtv).performClick();
		assertTrue(bound.isFinishing());
	}
}
