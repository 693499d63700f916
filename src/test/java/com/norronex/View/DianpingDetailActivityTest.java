package com.norronex.View;

import static org.junit.Assert.assertEquals;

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

public class DianpingDetailActivityTest extends AppTest {

	@Before
	public void initImageLoader() {
		// MyAPP's job, not there yet
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
	}

	@Test
	public void opensTheRestaurantReviewWithItsReplies() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianpingDetailActivity.class).putExtra("commentid", 3200);
		DianpingDetailActivity screen = Robolectric.buildActivity(DianpingDetailActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.dianpingdetaillistview);
		waitFor(() -> list.getAdapter() != null && text(screen, R.id.dianpingcontent).length() > 0);
		assertEquals("阿吉", text(screen, R.id.dianpingdetailname));
		assertEquals("面很筋道，汤也鲜", text(screen, R.id.dianpingcontent));
		assertEquals("3 1 0 1", text(screen, R.id.zannum) + " " + text(screen, R.id.yibannum) + " "
				+ text(screen, R.id.chedan) + " " + text(screen, R.id.pinglunnum));
		assertEquals("巷口面馆", text(screen, R.id.ctname));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.vimg).getVisibility());
		View reply = list.getAdapter().getView(1, null, list);
		assertEquals("看着就想去", ((TextView) reply.findViewById(R.id.content)).getText().toString());
		assertEquals(View.GONE, reply.findViewById(R.id.wupinglunll).getVisibility());
	}

	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
