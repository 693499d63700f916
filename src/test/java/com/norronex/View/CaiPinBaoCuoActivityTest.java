/*
 * Tests the dish error-report screen, opened with the extras that a dish screen passes. open can
 * wait for the activity's private islogin field. submit taps send, waits for the screen to finish,
 * and returns the single stored report. The accepted cases are a new price, a new name, and a dish
 * that is not served. In the refused cases the reports table stays empty.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import testing.AppTest;

import com.example.lebangmeishi.R;

public class CaiPinBaoCuoActivityTest extends AppTest {

	/** Opens the report as a dish's screen does, and waits for its login check. */
	private CaiPinBaoCuoActivity open(boolean loggedIn) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaiPinBaoCuoActivity.class)
				.putExtra("dishid", 2201).putExtra("cpname", "水煮鱼").putExtra("cpjiage", "58");
		CaiPinBaoCuoActivity activity = Robolectric.buildActivity(CaiPinBaoCuoActivity.class, intent).setup().get();
		if (loggedIn) {
			// islogin is read by reflection and waited for, because a tap before the login check
			// answers would meet the logged-out path.
			waitFor(() -> ReflectionHelpers.<Boolean>getField(activity, "islogin"));
		}
		return activity;
	}

	/** Submits, waits for the report to be thanked for, and gives the report stored. */
	private JSONObject submit(CaiPinBaoCuoActivity activity) throws Exception {
		activity.findViewById(R.id.tijiao).performClick();
		// Finishing is the sign that the submission went through; the toast and the stored row are
		// checked after it.
		waitFor(activity::isFinishing);
		assertEquals("感谢报错~", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.store.table("reports").size());
		JSONObject report = backend.store.table("reports").get(0);
		assertEquals(2201, report.getInt("dishes_id"));
		return report;
	}

	@Test
	public void reportsAWrongPrice() throws Exception {
		login("13800000001");
		CaiPinBaoCuoActivity activity = open(true);
		((EditText) activity.findViewById(R.id.correctprice)).setText("48");
		JSONObject report = submit(activity);
		// A price change gives errorType_id 19. Its errorInfo holds nodishes false, then the new
		// price as text.
		assertEquals(19, report.getInt("errorType_id"));
		assertEquals("[{\"nodishes\":false},{\"error_price\":\"48\"}]", report.getJSONArray("errorInfo").toString());
	}

	@Test
	public void reportsAWrongName() throws Exception {
		login("13800000001");
		CaiPinBaoCuoActivity activity = open(true);
		((EditText) activity.findViewById(R.id.correctnameet)).setText("水煮肉片");
		JSONObject report = submit(activity);
		// A new name is sent under error_name in the second errorInfo item, with type 18.
		assertEquals(18, report.getInt("errorType_id"));
		assertEquals("水煮肉片", report.getJSONArray("errorInfo").getJSONObject(1).getString("error_name"));
	}

	@Test
	public void reportsThatTheDishIsNotServed() throws Exception {
		login("13800000001");
		CaiPinBaoCuoActivity activity = open(true);
		// The switch hides the dish fields, so only nodishes true is sent, with type 17.
		activity.findViewById(R.id.kaiguan).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.youcaipinll).getVisibility());
		JSONObject report = submit(activity);
		assertEquals(17, report.getInt("errorType_id"));
		assertEquals("[{\"nodishes\":true}]", report.getJSONArray("errorInfo").toString());
	}

	@Test
	public void refusesAReportFromNoUserOrWithNothingChangedOrAnEmptyField() throws Exception {
		// Not logged in: the tap is refused before any field is checked.
		CaiPinBaoCuoActivity activity = open(false);
		activity.findViewById(R.id.tijiao).performClick();
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());
		login("13800000001");
		activity = open(true);
		activity.findViewById(R.id.tijiao).performClick();
		assertEquals("您还没有修改任何内容哦~", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.correctnameet)).setText(" ");
		activity.findViewById(R.id.tijiao).performClick();
		assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
		// None of the three refused taps stored a report.
		assertTrue(backend.store.table("reports").isEmpty());
	}
}
