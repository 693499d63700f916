package com.norronex.View;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import testing.AppTest;

import com.example.lebangmeishi.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class CaiPinDianPingdetailActivityTest extends AppTest {

	@Before
	public void initImageLoader() {
		// MyAPP's job, not there yet
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
	}

	@Test
	public void opensTheDishReviewWithoutReplies() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaiPinDianPingdetailActivity.class).putExtra("commentid", 3200);
		CaiPinDianPingdetailActivity screen = Robolectric.buildActivity(CaiPinDianPingdetailActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.dianpingdetaillistview);
		waitFor(() -> list.getAdapter() != null && DianpingDetailActivityTest.text(screen, R.id.dianpingcontent).length() > 0);
		assertEquals("阿吉", DianpingDetailActivityTest.text(screen, R.id.dianpingdetailname));
		assertEquals("牛肉一大块，值这个价", DianpingDetailActivityTest.text(screen, R.id.dianpingcontent));
		assertEquals("红烧牛肉面", DianpingDetailActivityTest.text(screen, R.id.ctname));
		assertEquals("2", DianpingDetailActivityTest.text(screen, R.id.zannum));
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.wupinglunll).getVisibility());
	}
}
