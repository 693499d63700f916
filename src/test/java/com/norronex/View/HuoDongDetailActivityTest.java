/*
 * Checks HuoDongDetailActivity, the page of one event with its participants, its canjia button and
 * its comment list. The open helper waits until the list has an adapter, the title is filled, the
 * participants grid holds one child per activityMembers row of the event, and the private islogin
 * field equals the expected login state. Each test therefore starts from a fully loaded screen.
 * The tests join an event, post a comment and check that paging stays correct afterwards. They
 * also walk through each refusal: not logged in, empty comment, event not begun, event ended, and
 * the certification step.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testing.AppTest;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class HuoDongDetailActivityTest extends AppTest {

	@Before
	public void initImageLoader() {
		// HuoDongActivity, which opens this screen, has set the loader up
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		// Every test runs with a freshly initialised default loader, whatever an earlier test left
		// behind.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
	}

	/** Opens an event's page as HuoDongActivity does, and waits for its detail, comments and login state. */
	private HuoDongDetailActivity open(int activityid, boolean loggedIn) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuoDongDetailActivity.class).putExtra("activityid", activityid);
		HuoDongDetailActivity screen = Robolectric.buildActivity(HuoDongDetailActivity.class, intent).setup().get();
		// islogin is private, so it is read by reflection, and setAccessible lets getBoolean reach
		// it.
		Field islogin = HuoDongDetailActivity.class.getDeclaredField("islogin");
		islogin.setAccessible(true);
		ListView list = (ListView) screen.findViewById(R.id.huodonglist);
		waitFor(() -> list.getAdapter() != null && text(screen, R.id.huodongtitle).length() > 0
				&& ((GridLayout) screen.findViewById(R.id.canyugl)).getChildCount() == backend.store.where("activityMembers",
						m -> m.optInt("activityId") == activityid).size() && bool(islogin, screen) == loggedIn);
		return screen;
	}

	private static boolean bool(Field field, Object of) {
		try {
			return field.getBoolean(of);
		} catch (IllegalAccessException e) {
			// A failed access becomes an unchecked exception, so callers need no try block.
			throw new IllegalStateException(e);
		}
	}

	private static String text(HuoDongDetailActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The text of a view of the comment list's row (position 0 is the list's head, the event). */
	private static String row(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheEventItsMembersAndComments() throws Exception {
		HuoDongDetailActivity screen = open(2301, false);
		assertEquals("周末烧烤节", text(screen, R.id.huodongtitle));
		assertEquals("1", text(screen, R.id.renshunum));
		assertEquals("我要参加", text(screen, R.id.canjia));
		ListView list = (ListView) screen.findViewById(R.id.huodonglist);
		// Row 0 is the event head and row 1 the single seeded comment.
		assertEquals(2, list.getCount());
		assertEquals("烤串王", row(list, 1, R.id.name));
		assertEquals("期待！", row(list, 1, R.id.comment));
		assertEquals("5月1日", row(list, 1, R.id.time));
	}

	@Test
	public void joinsTheEventAndShowsItJoined() throws Exception {
		login("13800000001");
		HuoDongDetailActivity screen = open(2301, true);
		screen.findViewById(R.id.canjia).performClick();
		waitFor(() -> "您已成功加入此活动".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已参加", text(screen, R.id.canjia));
		// The join is stored as an activityMembers row for event 2301 and user 1.
		assertNotNull(backend.store.first("activityMembers", m -> m.optInt("activityId") == 2301 && m.optInt("userId") == 1));

		HuoDongDetailActivity again = open(2301, true);
		// The reopened screen counts the new member, two in all, and shows the button as joined
		// once the state arrives.
		assertEquals("2", text(again, R.id.renshunum));
		waitFor(() -> text(again, R.id.canjia).equals("已参加"));
		again.findViewById(R.id.canjia).performClick();
		// A second click on a joined event is refused with "您已加入该活动".
		assertEquals("您已加入该活动", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void commentsAndSeesTheCommentListedFromTheTop() throws Exception {
		// The ten extra comments by user 2 get minutes 00 to 09, so 第10条 is the newest of them.
		// With the seeded comment, the event has 11 in all.
		for (int i = 1; i <= 10; i++) {
			backend.store.insert("activityComments", new JSONObject().put("activityId", 2301).put("userId", 2)
					.put("content", "第" + i + "条").put("createDate", "2024-05-02 10:0" + (i - 1) + ":00"));
		}
		login("13800000001");
		HuoDongDetailActivity screen = open(2301, true);
		ListView list = (ListView) screen.findViewById(R.id.huodonglist);
		// Scrolling to the end loads page 2, which turns the head plus ten comments into the head
		// plus all 11.
		list.setSelection(list.getCount() - 1);
		list.layout(0, 0, 480, 800);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getCount() == 12);

		((EditText) screen.findViewById(R.id.huifuet)).setText("一定来 & 带上朋友");
		screen.findViewById(R.id.fasongpinglun).performClick();
		// The new comment, with its ampersand kept, appears at row 1, right below the head, as the
		// newest.
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && row(list, 1, R.id.comment).equals("一定来 & 带上朋友"));
		assertEquals("", text(screen, R.id.huifuet));
		assertEquals("刚刚", row(list, 1, R.id.time));
		assertNotNull(backend.store.first("activityComments", c -> c.optString("content").equals("一定来 & 带上朋友") && c.optInt("userId") == 1));
		// the list starts again from page 1, and the next page follows it without a gap
		assertEquals(11, list.getCount());
		list.setSelection(list.getCount() - 1);
		list.layout(0, 0, 480, 800);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Page 2 then brings the last two comments, 第1条 and the seeded 期待！, for 13 rows.
		waitFor(() -> list.getCount() == 13);
		assertEquals("第1条", row(list, 11, R.id.comment));
		assertEquals("期待！", row(list, 12, R.id.comment));
	}

	@Test
	public void refusesOutsideTheRules() throws Exception {
		HuoDongDetailActivity screen = open(2301, false);
		// While logged out, joining and commenting are each refused with their own toast.
		screen.findViewById(R.id.canjia).performClick();
		assertEquals("您还没有登录", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.huifuet)).setText("好");
		screen.findViewById(R.id.fasongpinglun).performClick();
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());

		login("13800000001");
		screen = open(2301, true);
		screen.findViewById(R.id.fasongpinglun).performClick();
		// While logged in with an empty input, the comment is refused.
		assertEquals("您还没有输入内容", ShadowToast.getTextOfLatestToast());
		// A begin time in the far future switches the button label and its click toast to the
		// not-begun case.
		backend.store.get("activities", 2301).put("begin", "2099-01-01 00:00");
		screen = open(2301, true);
		assertEquals("活动还没开始", text(screen, R.id.canjia));
		screen.findViewById(R.id.canjia).performClick();
		assertEquals("不要急，活动还没开始哦~", ShadowToast.getTextOfLatestToast());
		// With begin and end both in the past, the ended case applies instead.
		backend.store.get("activities", 2301).put("begin", "2000-01-01 00:00").put("end", "2000-12-31 00:00");
		screen = open(2301, true);
		assertEquals("活动已经结束", text(screen, R.id.canjia));
		screen.findViewById(R.id.canjia).performClick();
		assertEquals("阿额，这个活动已经结束了~~", ShadowToast.getTextOfLatestToast());
		// None of the refused clicks stored a membership for user 1.
		assertNull(backend.store.first("activityMembers", m -> m.optInt("userId") == 1));

		// event 1 asks for the real-name certification first
		screen = open(1, true);
		screen.findViewById(R.id.canjia).performClick();
		Intent certify = shadowOf(screen).getNextStartedActivity();
		assertEquals(YongHuRenZhengActivity.class.getName(), certify.getComponent().getClassName());
		// The certification screen is built from the exact intent that the event screen started.
		YongHuRenZhengActivity realName = Robolectric.buildActivity(YongHuRenZhengActivity.class, certify).setup().get();
		((EditText) realName.findViewById(R.id.touxianet)).setText("王小乐");
		realName.findViewById(R.id.tijiao).performClick();
		// Submitting a name joins event 1, which shows up as a new activityMembers row.
		waitFor(() -> backend.store.first("activityMembers", m -> m.optInt("activityId") == 1) != null);
		HuoDongDetailActivity joined = open(1, true);
		assertEquals("1", text(joined, R.id.renshunum));
		waitFor(() -> text(joined, R.id.canjia).equals("已参加"));
	}
}
