package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ChiyouquanActivityTest extends AppTest {

	@Before
	public void initImageLoader() {
		// MyAPP's job, not there yet
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
	}

	@Test
	public void showsWhatTheFollowedPeopleDidAndOpensIt() throws Exception {
		login("13800000001");
		ChiyouquanActivity screen = Robolectric.setupActivity(ChiyouquanActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.chiyouquanlist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(View.GONE, screen.findViewById(R.id.wuneirongrl).getVisibility());
		// newest first, among what 阿吉 did: liked a restaurant, posted, reviewed a dish and a restaurant,
		// published both, followed 小满
		StringBuilder kinds = new StringBuilder();
		int post = -1, review = -1, seen = 0;
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (!"阿吉".equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
				continue;
			}
			kinds.append(row.findViewById(R.id.fabuct).getVisibility() == View.VISIBLE
					? ((TextView) row.findViewById(R.id.fabuct)).getText() : "-").append(' ');
			post = "周末的早午餐".equals(((TextView) row.findViewById(R.id.comment)).getText().toString()) ? i : post;
			review = ++seen == 4 ? i : review;
		}
		assertEquals("赞了 - - - - 发布了餐厅 关注了 ", kinds.toString());

		list.performItemClick(list.getAdapter().getView(post, null, list), post, 0);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(SuiPaiDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(3200, intent.getIntExtra("dynamic_id", 0));
		list.performItemClick(list.getAdapter().getView(review, null, list), review, 0);
		intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(DianpingDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getIntExtra("commentid", 0) == 3200);
	}
}
