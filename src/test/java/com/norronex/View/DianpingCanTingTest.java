/*
 * Tests the restaurant review form for restaurant 2201. A logged-in user posts text and one picked
 * photo. The screen must then finish with RESULT_OK and the success extra, and the backend must
 * hold the review with the user's nick and one image. Without a login, empty text, text over the
 * limit and a backend refusal are each answered by a toast, and no review is stored.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.R;

public class DianpingCanTingTest extends AppTest {

	private DianpingCanTing open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianpingCanTing.class)
				.putExtra("restaurant_id", 2201);
		return Robolectric.buildActivity(DianpingCanTing.class, intent).setup().get();
	}

	@Test
	public void postsAReviewWithAPhoto() throws Exception {
		login("13800000001");
		DianpingCanTing activity = open();
		((EditText) activity.findViewById(R.id.caipinet)).setText("环境不错，水煮鱼很地道");
		// The counter shows characters left: 11 typed from a limit of 140 leaves 129.
		assertEquals("129", ((TextView) activity.findViewById(R.id.zinum)).getText().toString());
		activity.findViewById(R.id.tianjiatupiantv).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		// The album pick is answered by hand with a 40 by 30 photo URI, because Robolectric starts
		// no album app.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(TestPhotos.picked(40, 30)));
		activity.findViewById(R.id.fabu).performClick();
		// Posting ends asynchronously, so the test waits for the screen to finish before reading
		// its result.
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("dianpingchenggong", shadowOf(activity).getResultIntent().getStringExtra("success"));
		// The review is looked up by restaurant 2201; the nick and image count show the post
		// carried the logged-in user and the photo.
		JSONObject review = backend.store.first("restaurant_comments", c -> c.optInt("restaurant_id") == 2201);
		assertEquals("环境不错，水煮鱼很地道", review.getString("content"));
		assertEquals("小乐", review.getJSONObject("memdata").getString("nick"));
		assertEquals(1, review.getJSONArray("listimage").length());
	}

	@Test
	public void refusesAnEmptyOrTooLongReviewAndOneFromNoUser() throws Exception {
		DianpingCanTing activity = open();
		activity.findViewById(R.id.fabu).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.caipinet)).setText("好".repeat(141));
		activity.findViewById(R.id.fabu).performClick();
		assertEquals("您的字数已经超出限制", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.caipinet)).setText("好吃");
		activity.findViewById(R.id.fabu).performClick();
		// Valid text from no logged-in user is refused by the backend; the screen stays open and
		// restaurant 2201 still has no review.
		waitFor(() -> "点评失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		assertTrue(backend.store.where("restaurant_comments", c -> c.optInt("restaurant_id") == 2201).isEmpty());
	}
}
