/*
 * Tests the post detail screen against the seeded backend, opened by the "dynamic_id" extra. It
 * covers the header, comment list and picture grid, commenting and replying, three refusals,
 * liking once, sharing to the circle and reporting. open and shareToTheCircle are static so other
 * test classes can reuse them, while the comment helpers come from DianpingDetailActivityTest. The
 * @After clears MainActivity's static login flag, which the share test sets by hand.
 */
package com.norronex.View;

import static com.norronex.View.DianpingDetailActivityTest.reply;
import static com.norronex.View.DianpingDetailActivityTest.rows;
import static com.norronex.View.DianpingDetailActivityTest.send;
import static com.norronex.View.DianpingDetailActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;

public class SuiPaiDetailActivityTest extends AppTest {

	@After
	public void logOutOfTheApp() {
		// The flag is static, so without this a later test would start with it left true.
		MainActivity.islogin = false;
	}

	/** Opens a post as its callers do, and waits for the post, the error types and the login check. */
	static SuiPaiDetailActivity open(int dynamicId, boolean loggedIn) throws Exception {
		SuiPaiDetailActivity screen = Robolectric.buildActivity(SuiPaiDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), SuiPaiDetailActivity.class).putExtra("dynamic_id", dynamicId))
				.setup().get();
		ListView list = (ListView) screen.findViewById(R.id.suipaidetaillist);
		// The post, the report reasons and the login answer arrive separately. Waiting for all
		// three, with islogin equal to the expected value, keeps a test from tapping before the
		// screen knows whether the user may act.
		waitFor(() -> list.getAdapter() != null && ReflectionHelpers.getField(screen, "suipaibaocuoStrings") != null
				&& (boolean) ReflectionHelpers.getField(screen, "islogin") == loggedIn);
		return screen;
	}

	/** Taps 吃友圈 in the share pop-up that the view opens, and confirms. */
	static void shareToTheCircle(Activity screen, View share) {
		share.performClick();
		// The pop-up is not in the activity's view tree, so it is reached as the application's
		// latest PopupWindow.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.chiyouquansharell).performClick();
		// Sharing asks for confirmation, so the positive button of the newest dialog has to be
		// pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void opensThePostWithItsCommentsAndPictures() throws Exception {
		login("13800000001");
		SuiPaiDetailActivity screen = open(3200, true);
		ListView list = (ListView) screen.findViewById(R.id.suipaidetaillist);
		assertEquals("阿吉", text(screen, R.id.suipainame));
		assertEquals("周末的早午餐", text(screen, R.id.suipaicontent));
		assertEquals("北京市东城区", text(screen, R.id.suipaidizhi));
		// Joined so that one assertion checks both counters: one like and one comment.
		assertEquals("1 1", text(screen, R.id.xihuannum) + " " + text(screen, R.id.dianpingnum));
		// the like state comes with an answer of its own
		waitFor(() -> shadowOf(((ImageView) screen.findViewById(R.id.xihuanimg)).getDrawable())
				.getCreatedFromResId() == R.drawable.xihuanhong);
		// Comments start at adapter position 1, and here that is the single existing comment.
		View comment = list.getAdapter().getView(1, null, list);
		assertEquals("小乐: 好丰盛", ((TextView) comment.findViewById(R.id.name)).getText() + ": "
				+ ((TextView) comment.findViewById(R.id.content)).getText());

		GridView pictures = (GridView) screen.findViewById(R.id.imggv);
		// Tapping the first picture must start ImagePagerActivity with the picture URLs as a
		// string array, here holding one URL.
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		Intent pager = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertArrayEquals(new String[] { "http://image.foodsnap.example/upload/k2-brunch.jpg" },
				pager.getStringArrayExtra("picurl"));
	}

	@Test
	public void commentsOnThePostAndRepliesToAComment() throws Exception {
		login("13800000002");
		SuiPaiDetailActivity screen = open(3200, true);
		ListView list = (ListView) screen.findViewById(R.id.suipaidetaillist);
		send(screen, "看饿了");
		// The new comment is listed above the older one.
		waitFor(() -> rows(list, R.id.content).equals("看饿了 好丰盛"));
		// The comment counter goes from 1 to 2 along with the success toast.
		assertEquals("成功发布 2", ShadowToast.getTextOfLatestToast() + " " + text(screen, R.id.dianpingnum));

		// Position 2 is now 小乐's comment. Clicking it switches the input to a reply, which shows
		// in the hint.
		list.performItemClick(null, 2, 0);
		assertEquals("回复 小乐:", ((EditText) screen.findViewById(R.id.huifuet)).getHint().toString());
		send(screen, "是哪家店");
		waitFor(() -> rows(list, R.id.content).contains("是哪家店"));
		// The stored reply carries parent_id 3201, the clicked comment, instead of hanging off the
		// post.
		assertEquals(3201, reply(backend.store, "是哪家店").getInt("parent_id"));
		// Row 1 still shows the logged-in user's comment, under the name 阿福.
		assertEquals("阿福", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void refusesAnEmptyCommentOneLoggedOutAndOneThatTheServerRefuses() throws Exception {
		// Runs before any login, so this screen's islogin is false.
		SuiPaiDetailActivity loggedOut = open(3200, false);
		send(loggedOut, "路过");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		login("13800000002");
		SuiPaiDetailActivity screen = open(3200, true);
		// A single space counts as empty, so the content is trimmed before the check.
		send(screen, " ");
		assertEquals("您还没输入内容", ShadowToast.getTextOfLatestToast());
		// Deleting the post from the store makes the server refuse the next comment.
		backend.store.table("dynamics").remove(backend.store.get("dynamics", 3200));
		send(screen, "还在吗");
		waitFor(() -> "发布失败1".equals(ShadowToast.getTextOfLatestToast()));
		// After a failed send the text stays in the field so it can be sent again.
		assertEquals("还在吗", ((EditText) screen.findViewById(R.id.huifuet)).getText().toString());
	}

	@Test
	public void likesThePostOnce() throws Exception {
		login("13800000001");
		SuiPaiDetailActivity screen = open(5400, true);
		screen.findViewById(R.id.xihuanimg).performClick();
		waitFor(() -> text(screen, R.id.xihuannum).equals("1"));
		assertNotNull(backend.store.first("praises", p -> p.optInt("userID") == 1 && p.optInt("type") == 3
				&& p.optInt("appoint_id") == 5400));
		// A freshly opened screen must load the like back from the server, shown as the red heart,
		// before the second tap is refused.
		SuiPaiDetailActivity again = open(5400, true);
		ImageView heart = (ImageView) again.findViewById(R.id.xihuanimg);
		waitFor(() -> shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.xihuanhong);
		heart.performClick();
		assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesThePostToTheCircleWhereFollowersSeeIt() throws Exception {
		login("13800000002");
		// Set by hand here and cleared again by logOutOfTheApp.
		MainActivity.islogin = true;
		SuiPaiDetailActivity screen = open(3200, true);
		shareToTheCircle(screen, screen.findViewById(R.id.fenxiangll));
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		// A second share of the same post is refused.
		shareToTheCircle(screen, screen.findViewById(R.id.fenxiangll));
		waitFor(() -> "你已经分享过了哟~".equals(ShadowToast.getTextOfLatestToast()));

		// Switches to the follower, who must see the share in the circle feed.
		login("13800000001");
		ChiyouquanActivity circle = Robolectric.setupActivity(ChiyouquanActivity.class);
		ListView list = (ListView) circle.findViewById(R.id.chiyouquanlist);
		waitFor(() -> list.getAdapter() != null);
		// Row 1 holds the share: who shared it, the verb, then the original author and the post
		// text.
		View shared = list.getAdapter().getView(1, null, list);
		assertEquals("阿福 分享了 阿吉:周末的早午餐", ((TextView) shared.findViewById(R.id.name)).getText() + " "
				+ ((TextView) shared.findViewById(R.id.fabuct)).getText() + " "
				+ ((TextView) shared.findViewById(R.id.dongtaitv)).getText());
	}

	@Test
	public void reportsThePost() throws Exception {
		login("13800000001");
		SuiPaiDetailActivity screen = open(3200, true);
		screen.findViewById(R.id.baocuoll).performClick();
		FaXianActivityTest.report(ShadowAlertDialog.getLatestAlertDialog(), "内容不实");
		waitFor(() -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		// The chosen reason is stored with the report for post 3200.
		assertEquals(3200, backend.store.first("reports", r -> r.optInt("dynamic_id") == 3200).getInt("errorType_id"));
	}
}
