/*
 * Tests a user's public page through MemberListsTestBase, whose open, settle, loginAs and send
 * helpers drive the screens. page opens user 5500's page and waits until it is filled in. tap
 * returns the intent a click started, and follow finds a follows row. The tests check following
 * and unfollowing, letters, the counts and list links on the page, and what guests and the page's
 * own user may do. They look at both the screens and backend.store, sometimes under two different
 * logins.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

public class HaoYouInfoActivityTest extends MemberListsTestBase {

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The page of user 5500 (老饕), once it shows. */
	private static HaoYouInfoActivity page() throws InterruptedException {
		HaoYouInfoActivity screen = open(HaoYouInfoActivity.class, new Intent().putExtra("friendid", "5500"));
		// settle runs after the name appears, so that later parts of the page have arrived too.
		waitFor(() -> text(screen, R.id.name).equals("老饕"));
		settle();
		return screen;
	}

	/** The intent that a tap on that view starts. */
	private static Intent tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// This is null when the click started nothing.
		return shadowOf(screen).getNextStartedActivity();
	}

	private JSONObject follow(int user, int friend) {
		// Returns null when the user does not follow that friend.
		return backend.store.first("follows", f -> f.optInt("user_id") == user && f.optInt("friend_id") == friend);
	}

	@Test
	public void followsTheWriterOfAReviewAndBothUsersSeeIt() throws Exception {
		loginAs("13800000001", "1");
		// Review 5510 is written by 老饕, so tapping its author's head opens 5500's page.
		DianpingDetailActivity review = open(DianpingDetailActivity.class, new Intent().putExtra("commentid", 5510));
		waitFor(() -> text(review, R.id.dianpingdetailname).equals("老饕"));
		HaoYouInfoActivity screen = open(HaoYouInfoActivity.class, tap(review, R.id.dianpingdetailhead));
		waitFor(() -> text(screen, R.id.name).equals("老饕"));
		assertEquals("关注", text(screen, R.id.ifcare));
		assertEquals("1", text(screen, R.id.fansnum));

		screen.findViewById(R.id.ifcare).performClick();
		waitFor(() -> text(screen, R.id.ifcare).equals("已关注"));
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		assertNotNull(follow(1, 5500));
		// Each page() call builds a fresh screen, so these counts are reloaded from the store. The
		// fan count goes from 1 to 2.
		assertEquals("2", text(page(), R.id.fansnum));
		assertEquals("已关注", text(page(), R.id.ifcare));
		MyCare care = open(MyCare.class, new Intent().putExtra("userid", ""));
		assertTrue(texts(care.findViewById(R.id.lvContact), R.id.contactitem_nick).contains("老饕"));
		// The fans row on 5500's page leads to 小乐, who now follows him.
		HisFans hisFans = open(HisFans.class, tap(page(), R.id.fansll));
		assertTrue(texts(hisFans.findViewById(R.id.lvContact), R.id.contactitem_nick).contains("小乐"));

		loginAs("13800005500", "5500");
		MyFans fans = open(MyFans.class, new Intent().putExtra("userid", ""));
		assertTrue(texts(fans.findViewById(R.id.lvContact), R.id.contactitem_nick).contains("小乐"));
		SystemMessageActivity notices = open(SystemMessageActivity.class, new Intent());
		// The newest system notice, about 小乐's follow, is the first row.
		assertEquals("小乐", texts(notices.findViewById(R.id.xitongxiaoxilist), R.id.username).get(0));
	}

	@Test
	public void unfollows() throws Exception {
		loginAs("13800005501", "5501");
		HaoYouInfoActivity screen = page();
		assertEquals("已关注", text(screen, R.id.ifcare));
		screen.findViewById(R.id.ifcare).performClick();
		waitFor(() -> text(screen, R.id.ifcare).equals("关注"));
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertNull(follow(5501, 5500));
		// User 5501 was 5500's only fan, so the count drops from 1 to 0.
		assertEquals("0", text(page(), R.id.fansnum));
	}

	@Test
	public void writesHimALetterThatHeReads() throws Exception {
		loginAs("13800000001", "1");
		Intent intent = tap(page(), R.id.fasixinrl);
		assertEquals("老饕", intent.getStringExtra("nick"));
		HisChat chat = open(HisChat.class, intent);
		settle();
		send(chat, "周末一起吃饭？");
		// The letter is written asynchronously, so the test polls for the row that is addressed to
		// 5500.
		waitFor(() -> backend.store.first("letters", l -> l.optInt("friend_userID") == 5500) != null);

		loginAs("13800005500", "5500");
		WeiguanzhuSixinActivity letters = open(WeiguanzhuSixinActivity.class, new Intent());
		ListView list = letters.findViewById(R.id.weiguanzhusixinlistview);
		// The recipient's letter list shows the text along with the sender's nick.
		assertEquals("周末一起吃饭？", texts(list, R.id.sixinneirong).get(0));
		assertEquals("小乐", rowText(list, 0, R.id.sixinname));
	}

	@Test
	public void showsWhatTheAppStoredForHimAndOpensEachOfHisLists() throws Exception {
		loginAs("13800000001", "1");
		HaoYouInfoActivity screen = page();
		assertEquals("吃遍全城 美食达人 Lv.3", text(screen, R.id.qianming) + " " + text(screen, R.id.level) + " "
				+ text(screen, R.id.dengjinum));
		assertEquals("1 2 1 12 1", text(screen, R.id.dongtaimun) + " " + text(screen, R.id.guanzhunum) + " "
				+ text(screen, R.id.fansnum) + " " + text(screen, R.id.dianpingsnum) + " " + text(screen, R.id.xiangcenum));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.vimg).getVisibility());
		assertEquals(1, ((ViewGroup) screen.findViewById(R.id.xunzhanggl)).getChildCount());
		assertEquals("http://image.foodsite.example/images/user/head/5500.jpg",
				tap(screen, R.id.myheadimg).getStringExtra("picurl"));
		// Each entry holds the row to tap, the screen it must start, and the extra that must carry
		// 5500.
		Object[][] lists = { { R.id.hisdongtaill, HisDongtaiActvity.class, "friendid" },
				{ R.id.carell, HisCare.class, "userid" }, { R.id.fansll, HisFans.class, "userid" },
				{ R.id.dianpingrl, HisDianpingActivity.class, "friend_userID" },
				{ R.id.photorl, HisPhotoActivity.class, "friend_userID" },
				{ R.id.shoucangrl, HisShoucang.class, "friendid" }, { R.id.xunzhangrl, HisXunZhang.class, "friendid" } };
		for (Object[] list : lists) {
			Intent intent = tap(screen, (Integer) list[0]);
			assertEquals(((Class<?>) list[1]).getName(), intent.getComponent().getClassName());
			assertEquals("5500", intent.getStringExtra((String) list[2]));
		}
		screen.findViewById(R.id.backll).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void ownPageOpensOwnListsAndRefusesToFollowAndGuestsSeeNoLists() throws Exception {
		HaoYouInfoActivity guest = page();
		// Guests get a null intent and a toast instead of the list.
		assertNull(tap(guest, R.id.carell));
		assertEquals(" 登录用户方可查看", ShadowToast.getTextOfLatestToast());
		assertNull(tap(guest, R.id.fansll));

		loginAs("13800005500", "5500");
		HaoYouInfoActivity own;
		// The open and the tap both run while this thread holds backend.store's monitor. The
		// refusal toast is checked inside that block.
		synchronized (backend.store) { // tapped before the page arrives
			own = open(HaoYouInfoActivity.class, new Intent().putExtra("friendid", "5500"));
			own.findViewById(R.id.ifcare).performClick();
			assertEquals("你不能关注自己噢！", ShadowToast.getTextOfLatestToast());
		}
		waitFor(() -> text(own, R.id.name).equals("老饕"));
		settle();
		// Once the page has loaded, the follow button is hidden on the user's own page.
		assertEquals(View.GONE, own.findViewById(R.id.ifcare).getVisibility());
		assertEquals(MyCare.class.getName(), tap(own, R.id.carell).getComponent().getClassName());
		assertEquals(MyFans.class.getName(), tap(own, R.id.fansll).getComponent().getClassName());
		// The refused tap leaves no row where the user follows himself.
		assertNull(follow(5500, 5500));
	}
}
