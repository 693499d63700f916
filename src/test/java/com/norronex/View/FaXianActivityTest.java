/*
 * Tests the discovery tab. open taps MainActivity's radio_button1, builds the FaXianActivity that
 * this tap started, and waits until every async section has loaded. The helpers read views, find
 * list rows by their text, read icon resource ids, pick report kinds and capture the intents that
 * taps start. Other test classes reuse text, icon and report. The tests check the V review, the
 * rotating batches of people, the articles, the interest groups, rating and reporting against
 * backend.store.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.MainActivity;
import com.example.lebangmeishi.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FaXianActivityTest extends AppTest {

	/** Taps MainActivity's 发现 button and waits until the tab has its review, people, articles, groups and login state. */
	static FaXianActivity open(boolean loggedIn) throws InterruptedException {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.radio_button1).performClick();
		FaXianActivity screen = Robolectric.buildActivity(FaXianActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		ListView themes = (ListView) screen.findViewById(R.id.xingqulist);
		// The themes list counts as loaded only when it has more than one row.
		waitFor(() -> text(screen, R.id.vnick).length() > 0 && text(screen, R.id.name1).length() > 0
				&& ((LinearLayout) screen.findViewById(R.id.articlell)).getChildCount() > 0 && themes.getCount() > 1
				&& ReflectionHelpers.<Boolean>getField(screen, "islogin") == loggedIn);
		return screen;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The position of the list's row whose view of that id shows that text; -1 when none does. */
	static int position(ListView list, int id, String shows) {
		// getView is called with a null convertView, so every row is inflated fresh. The first
		// match wins.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView view = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
			if (view != null && shows.equals(view.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	static int icon(View in, int id) {
		// getCreatedFromResId gives the drawable resource that the image was loaded from, which
		// lets tests tell the red icon from the plain one.
		return shadowOf(((ImageView) in.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Picks that kind of error in the report dialog. */
	static void report(AlertDialog dialog, String kind) {
		// The item is found by its label, so the kind passed in must exactly equal one of the
		// dialog's items.
		shadowOf(dialog).clickOnItem(Arrays.asList(shadowOf(dialog).getItems()).indexOf(kind));
	}

	private static Intent next(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns from the shadow's queue, so each
		// call reads only what this click started.
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void showsTheVReviewThePeopleTheArticlesAndTheGroups() throws Exception {
		FaXianActivity screen = open(false);
		assertEquals("川菜老饕", text(screen, R.id.vnick));
		assertEquals("水煮鱼麻辣鲜香，鱼片很嫩", text(screen, R.id.comment));
		assertEquals("老街小馆", text(screen, R.id.ctname));
		assertEquals("6月1日", text(screen, R.id.time));
		// The four numbers are good, average, poor and replies for seeded review 4100.
		assertEquals("3 1 0 1", text(screen, R.id.xiaonum) + " " + text(screen, R.id.pingnum) + " "
				+ text(screen, R.id.kunum) + " " + text(screen, R.id.pinglunnum));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.vpingimg).getVisibility());
		// the most followed V user of the city first
		assertEquals("早茶姐 川菜老饕 甜品控 面食家", text(screen, R.id.name1) + " " + text(screen, R.id.name2) + " "
				+ text(screen, R.id.name3) + " " + text(screen, R.id.name4));
		LinearLayout articles = (LinearLayout) screen.findViewById(R.id.articlell);
		// The article area holds one child view per digests row.
		assertEquals(backend.store.table("digests").size(), articles.getChildCount());
		assertEquals("夏日冰品地图", ((TextView) articles.getChildAt(2).findViewById(R.id.title)).getText().toString());
		assertEquals("清单", ((TextView) articles.getChildAt(2).findViewById(R.id.lable)).getText().toString());
		// groups of listOrder 1 first; the divider before the first of listOrder 2
		ListView themes = (ListView) screen.findViewById(R.id.xingqulist);
		int sichuan = position(themes, R.id.xingquname, "川菜爱好者");
		// 咖啡控 comes directly after 川菜爱好者, and the divider is shown on 咖啡控's row.
		assertEquals(sichuan + 1, position(themes, R.id.xingquname, "咖啡控"));
		assertEquals(sichuan + 2, position(themes, R.id.xingquname, "烘焙小组"));
		View row = themes.getAdapter().getView(sichuan, null, themes);
		assertEquals("2条", ((TextView) row.findViewById(R.id.xingqutiaoshu)).getText().toString());
		assertEquals(View.VISIBLE, themes.getAdapter().getView(sichuan + 1, null, themes)
				.findViewById(R.id.fengexianll).getVisibility());
	}

	@Test
	public void opensEachKindOfEntry() throws Exception {
		FaXianActivity screen = open(false);
		// Tapping the image hands its URL to the viewer; the other taps pass ids.
		assertEquals("http://image.sample-food.example/upload/4100.jpg", next(screen, R.id.vpingimg).getStringExtra("picurl"));
		assertEquals(4100, next(screen, R.id.vpingll).getIntExtra("commentid", 0));
		assertEquals(4100, next(screen, R.id.ctname).getIntExtra("restaurant_id", 0));
		assertEquals("4104", next(screen, R.id.mingrenll1).getStringExtra("friendid"));
		assertEquals(VpingLunActivity.class.getName(), next(screen, R.id.vpingmorell).getComponent().getClassName());
		assertEquals(MingRenTuiJianActivity.class.getName(),
				next(screen, R.id.mingrentuijianmorell).getComponent().getClassName());
		// the third article, where only the first two used to open
		((LinearLayout) screen.findViewById(R.id.articlell)).getChildAt(2).performClick();
		Intent article = shadowOf(screen).getNextStartedActivity();
		assertEquals(WenzhangDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(4101, article.getIntExtra("digest_id", 0));
		// The singleton is initialised before the article screen is built, because that screen is
		// then opened.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		WenzhangDetailActivity opened = Robolectric.buildActivity(WenzhangDetailActivity.class, article).setup().get();
		waitFor(() -> text(opened, R.id.title).length() > 0);
		// The title comes from the digest, and the WebView loads that digest's page.
		assertEquals("夏日冰品地图 http://app.foodguide.example/digest/4101.html", text(opened, R.id.title) + " "
				+ shadowOf((WebView) opened.findViewById(R.id.webview)).getLastLoadedUrl());
		ListView themes = (ListView) screen.findViewById(R.id.xingqulist);
		themes.performItemClick(null, position(themes, R.id.xingquname, "烘焙小组"), 0);
		// A group opens for a result, so it appears in the for-result queue rather than the plain
		// one.
		IntentForResult group = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(XingQuXiaoZuActivity.class.getName(), group.intent.getComponent().getClassName());
		assertEquals(4101, group.intent.getIntExtra("xuaozuid", 0));
	}

	@Test
	public void showsTheNextBatchOfPeopleAndWrapsToTheFirst() throws Exception {
		FaXianActivity screen = open(false);
		screen.findViewById(R.id.huanyipi).performClick();
		// The second batch starts with 烧烤哥 and has only one person, so the second slot is hidden.
		waitFor(() -> text(screen, R.id.name1).equals("烧烤哥"));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.mingrenll2).getVisibility());
		screen.findViewById(R.id.huanyipi).performClick();
		// One more tap wraps back to the first batch of four.
		waitFor(() -> text(screen, R.id.name1).equals("早茶姐"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.mingrenll4).getVisibility());
		assertEquals("面食家", text(screen, R.id.name4));
	}

	@Test
	public void ratesTheVReviewOnceLoggedIn() throws Exception {
		FaXianActivity out = open(false);
		out.findViewById(R.id.xiaoll).performClick();
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());

		login("13800000001");
		FaXianActivity screen = open(true);
		screen.findViewById(R.id.xiaoll).performClick();
		waitFor(() -> text(screen, R.id.xiaonum).equals("4"));
		JSONObject review = backend.store.get("restaurant_comments", 4100);
		assertEquals(4, review.getInt("good"));
		// The icon is looked up from the decor view, meaning the whole window.
		assertEquals(R.drawable.xiaohong, icon(screen.getWindow().getDecorView(), R.id.xiaoimg));
		// a second vote moves the user's one rating
		screen.findViewById(R.id.kull).performClick();
		waitFor(() -> text(screen, R.id.kunum).equals("1"));
		assertEquals("3 1", review.getInt("good") + " " + review.getInt("poor"));
		// After the switch, the user's single comment_rates row holds rate 0, the value stored for
		// a poor vote.
		assertEquals(0, backend.store.first("comment_rates", r -> r.optInt("comment_id") == 4100).getInt("rate"));
	}

	@Test
	public void reportsTheVReview() throws Exception {
		FaXianActivity screen = open(false);
		// The report dialog lists these strings, so they must load before it is opened.
		waitFor(() -> ReflectionHelpers.getField(screen, "suipaibaocuoStrings") != null);
		screen.findViewById(R.id.gengduoimg).performClick();
		report(ShadowAlertDialog.getLatestAlertDialog(), "图文不符");
		waitFor(() -> "感谢提交".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(backend.store.first("reports", r -> r.optInt("restaurantComment_id") == 4100 && r.optInt("errorType_id") == 4100) != null);
	}
}
