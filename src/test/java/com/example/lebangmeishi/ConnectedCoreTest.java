package com.example.lebangmeishi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import testing.AppTest;

import com.norronex.View.CaiPinActivity;
import com.norronex.View.CanTingDetail;
import com.norronex.View.ChiyouquanActivity;
import com.norronex.View.DianpingDetailActivity;
import com.norronex.View.HaoYouInfoActivity;
import com.norronex.View.HisDianpingActivity;
import com.norronex.View.LoginActivity;
import com.norronex.View.MyInfoActivity;
import com.norronex.View.SuiPaiDetailActivity;

/** From 我的: log in, open a post in 吃友圈, its author, the author's reviews, a restaurant, a dish. */
public class ConnectedCoreTest extends AppTest {

	@Test
	public void walksFromMyInfoToADish() throws Exception {
		Activity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.radio_button5).performClick();
		ActivityController<MyInfoActivity> myInfo = Robolectric.buildActivity(MyInfoActivity.class,
				next(main, MyInfoActivity.class)).setup();
		myInfo.get().findViewById(R.id.logintv).performClick();
		LoginActivity login = open(myInfo.get(), LoginActivity.class);
		((EditText) login.findViewById(R.id.loginet)).setText("13800000001");
		((EditText) login.findViewById(R.id.pwdet)).setText("123456");
		login.findViewById(R.id.loginbtn).performClick();
		waitFor(() -> login.isFinishing());
		waitFor(() -> myInfo.get().findViewById(R.id.isloginll).getVisibility() == View.VISIBLE);
		myInfo.pause().resume();
		waitFor(() -> ((TextView) myInfo.get().findViewById(R.id.myname)).getText().toString().equals("小乐"));

		myInfo.get().findViewById(R.id.chiyouquanrl).performClick();
		ChiyouquanActivity circle = open(myInfo.get(), ChiyouquanActivity.class);
		ListView feed = (ListView) circle.findViewById(R.id.chiyouquanlist);
		waitFor(() -> feed.getAdapter() != null);
		int post = row(feed, R.id.comment, "周末的早午餐");
		feed.performItemClick(feed.getAdapter().getView(post, null, feed), post, 0);

		SuiPaiDetailActivity detail = open(circle, SuiPaiDetailActivity.class);
		View head = detail.findViewById(R.id.suipaihead);
		waitFor(() -> ((TextView) detail.findViewById(R.id.suipainame)).getText().length() > 0);
		head.performClick();
		HaoYouInfoActivity author = open(detail, HaoYouInfoActivity.class);
		waitFor(() -> ((TextView) author.findViewById(R.id.name)).getText().toString().equals("阿吉"));
		author.findViewById(R.id.dianpingrl).performClick();

		HisDianpingActivity reviews = open(author, HisDianpingActivity.class);
		ListView reviewList = (ListView) reviews.findViewById(R.id.ctpinglunlistview);
		waitFor(() -> reviewList.getAdapter() != null && reviewList.getAdapter().getCount() > 0);
		reviewList.performItemClick(reviewList.getAdapter().getView(0, null, reviewList), 0, 0);
		DianpingDetailActivity review = open(reviews, DianpingDetailActivity.class);
		waitFor(() -> ((TextView) review.findViewById(R.id.ctname)).getText().length() > 0);
		review.findViewById(R.id.ctlayout).performClick();

		CanTingDetail restaurant = open(review, CanTingDetail.class);
		waitFor(() -> ((TextView) restaurant.findViewById(R.id.ctname)).getText().length() > 0);
		restaurant.findViewById(R.id.tuijianll1).performClick();
		CaiPinActivity dish = open(restaurant, CaiPinActivity.class);
		waitFor(() -> ((TextView) dish.findViewById(R.id.caipinname)).getText().length() > 0);
	}

	private static Intent next(Activity from, Class<?> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static <T extends Activity> T open(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
	}

	private static int row(ListView list, int id, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView view = (TextView) list.getAdapter().getView(i, null, list).findViewById(id);
			if (view != null && text.equals(view.getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no row " + text);
	}
}
