/*
 * Drives XieLiuYanActivity against the seeded backend. One test types a short message, sends it,
 * and checks both the result handed back to the caller and the row the backend stored. The other
 * types past the limit and checks that sending is refused and the screen stays open.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.R;

public class XieLiuYanActivityTest extends AppTest {

	/**
	 * Builds the screen through create, start and resume with restaurant_id 2201, the same id the
	 * stored message is later looked up by.
	 */
	private XieLiuYanActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XieLiuYanActivity.class)
				.putExtra("restaurant_id", 2201);
		return Robolectric.buildActivity(XieLiuYanActivity.class, intent).setup().get();
	}

	@Test
	public void postsAWallMessageAndReturnsSuccess() throws Exception {
		login("13800000001");
		XieLiuYanActivity activity = open();
		((EditText) activity.findViewById(R.id.liuyanet)).setText("鱼很新鲜");
		// The zinum counter shows 140 minus the typed length: four characters give 136 here, and
		// 141 characters give -1 in the second test.
		assertEquals("136", ((TextView) activity.findViewById(R.id.zinum)).getText().toString());
		activity.findViewById(R.id.liuyan).performClick();
		// The send goes over HTTP, so the answer arrives later; waitFor keeps idling the main
		// looper until the activity finishes itself, and only then is its result read.
		waitFor(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("dianpingchenggong", shadowOf(activity).getResultIntent().getStringExtra("success"));
		JSONObject message = backend.store.first("leave_messages", m -> m.optInt("restaurant_id") == 2201);
		assertEquals("鱼很新鲜", message.getString("message"));
		assertEquals("小乐", message.getString("nick"));
	}

	@Test
	public void refusesAMessageOverTheLimit() throws Exception {
		XieLiuYanActivity activity = open();
		((EditText) activity.findViewById(R.id.liuyanet)).setText("好".repeat(141));
		assertEquals("-1", ((TextView) activity.findViewById(R.id.zinum)).getText().toString());
		activity.findViewById(R.id.liuyan).performClick();
		assertEquals("您的字数已经超出限制", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
}
