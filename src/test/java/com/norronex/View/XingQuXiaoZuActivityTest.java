/*
 * Tests XingQuXiaoZuActivity as reached from FaXianActivity. The open helper clicks a group row on
 * FaXianActivity's list and builds the screen from the intent that click started for a result. The
 * first test sends text, then a photo alone, then text again, checking the counter, the newest row
 * on top and the stored interests rows. It then feeds the screen's result back to FaXianActivity
 * to see the group's count updated. The second test checks the two refusals made without a login.
 */
package com.norronex.View;

import static com.norronex.View.FaXianActivityTest.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

public class XingQuXiaoZuActivityTest extends PublishTest {
	/**
	 * Both are kept so the end of the first test can return the group screen's result to the same
	 * FaXianActivity, with the same intent, that started it.
	 */
	private FaXianActivity faxian;
	private IntentForResult started;

	/** Opens a group from the 发现 tab's list, as the program does, and waits for its posts and the login state. */
	private XingQuXiaoZuActivity open(String group, boolean loggedIn) throws InterruptedException {
		faxian = FaXianActivityTest.open(loggedIn);
		ListView themes = (ListView) faxian.findViewById(R.id.xingqulist);
		themes.performItemClick(null, position(themes, R.id.xingquname, group), 0);
		started = shadowOf(faxian).getNextStartedActivityForResult();
		XingQuXiaoZuActivity screen = Robolectric.buildActivity(XingQuXiaoZuActivity.class, started.intent).setup().get();
		// Posts load over HTTP after setup, and the private islogin field is read by reflection.
		// Waiting until the field equals loggedIn keeps the sends from running before the screen
		// has settled its login state.
		waitFor(() -> ((ListView) screen.findViewById(R.id.xiaozulist)).getAdapter() != null
				&& ReflectionHelpers.<Boolean>getField(screen, "islogin") == loggedIn);
		return screen;
	}

	private static View row(XingQuXiaoZuActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.xiaozulist);
		// Asks the adapter for a fresh view of the row instead of reading the list's children, so
		// it works without a layout pass and reflects the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private List<JSONObject> posts() {
		// The first test reads these rows by index in the order it sent them: text, photo, text.
		return backend.store.where("interests", p -> p.optInt("theme_id") == 4100 && p.optInt("member_id") == 1);
	}

	@Test
	public void postsTextAndAPhotoAndSeesThemListed() throws Exception {
		login("13800000001");
		XingQuXiaoZuActivity screen = open("川菜爱好者", true);
		// The count beside the group name starts at 2; each accepted post raises it by one, to 3,
		// 4 and 5 below.
		assertEquals("川菜爱好者 2", text(screen, R.id.xiaozuname) + " " + text(screen, R.id.xiaozutaolunshu));
		assertEquals("路人甲 周末去吃了钵钵鸡", text(row(screen, 0), R.id.xiaozuname) + " " + text(row(screen, 0), R.id.xiaozucontent));
		assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.vimg).getVisibility());
		assertEquals(View.VISIBLE, row(screen, 1).findViewById(R.id.xiaozuimg).getVisibility());

		((EditText) screen.findViewById(R.id.huifuet)).setText("麻婆豆腐 & 回锅肉");
		screen.findViewById(R.id.fasongpinglun).performClick();
		// A second click straight after the first is refused with a toast; the later count of 3,
		// not 4, shows that only one post went through.
		screen.findViewById(R.id.fasongpinglun).performClick();
		assertEquals("您不能连续点哦", ShadowToast.getTextOfLatestToast());
		waitFor(() -> text(screen, R.id.xiaozutaolunshu).equals("3") && text(row(screen, 0), R.id.xiaozucontent).equals("麻婆豆腐 & 回锅肉"));
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		assertEquals("刚刚", text(row(screen, 0), R.id.xiaozutime));
		assertEquals("麻婆豆腐 & 回锅肉", posts().get(0).getString("content"));

		// a photo alone is a post too
		screen.findViewById(R.id.tianjiatupian).performClick();
		takePhoto(screen);
		screen.findViewById(R.id.fasongpinglun).performClick();
		waitFor(() -> text(screen, R.id.xiaozutaolunshu).equals("4") && row(screen, 0).findViewById(R.id.xiaozuimg).getVisibility() == View.VISIBLE);
		// A post with no text hides the newest row's content view and shows only the image.
		assertEquals(View.GONE, row(screen, 0).findViewById(R.id.xiaozucontent).getVisibility());
		assertEquals(1, posts().get(1).getJSONArray("images").length());
		// a text sent after it goes without the photo
		((EditText) screen.findViewById(R.id.huifuet)).setText("再来一碗");
		screen.findViewById(R.id.fasongpinglun).performClick();
		waitFor(() -> text(screen, R.id.xiaozutaolunshu).equals("5"));
		// The photo is not carried over: the photo post stored one image, while the text sent
		// after it stores an empty images array.
		assertEquals(0, posts().get(2).getJSONArray("images").length());

		// back on the 发现 tab the group counts the new posts
		screen.findViewById(R.id.backll).performClick();
		assertTrue(screen.isFinishing());
		// The two activities were built separately, so the group screen's result code and intent
		// are handed to FaXianActivity by hand with receiveResult.
		shadowOf(faxian).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		ListView themes = (ListView) faxian.findViewById(R.id.xingqulist);
		// FaXianActivity's row for the group reads 5条 only once it has caught up, hence waitFor;
		// five matches the count on the group screen.
		waitFor(() -> text(themes.getAdapter().getView(position(themes, R.id.xingquname, "川菜爱好者"), null, themes),
				R.id.xingqutiaoshu).equals("5条"));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void refusesAnEmptyPostAndOneLoggedOut() throws Exception {
		// With no login, the blank text is refused by the empty-content check and the real text by
		// the login check; posts() then shows nothing reached the backend.
		XingQuXiaoZuActivity screen = open("川菜爱好者", false);
		((EditText) screen.findViewById(R.id.huifuet)).setText("   ");
		screen.findViewById(R.id.fasongpinglun).performClick();
		assertEquals("发送内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.huifuet)).setText("好吃");
		screen.findViewById(R.id.fasongpinglun).performClick();
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());
		assertTrue(posts().isEmpty());
	}
}
