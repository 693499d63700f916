package com.norronex.View;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import testing.AppTest;

import com.example.lebangmeishi.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class SuiPaiDetailActivityTest extends AppTest {

	@Before
	public void initImageLoader() {
		// MyAPP's job, not there yet
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		}
	}

	@Test
	public void opensThePostWithItsCommentsAndPictures() throws Exception {
		login("13800000001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuiPaiDetailActivity.class).putExtra("dynamic_id", 3200);
		SuiPaiDetailActivity screen = Robolectric.buildActivity(SuiPaiDetailActivity.class, intent).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.suipaidetaillist);
		waitFor(() -> list.getAdapter() != null && DianpingDetailActivityTest.text(screen, R.id.suipaidizhi).length() > 0);
		assertEquals("阿吉", DianpingDetailActivityTest.text(screen, R.id.suipainame));
		assertEquals("周末的早午餐", DianpingDetailActivityTest.text(screen, R.id.suipaicontent));
		assertEquals("北京市东城区", DianpingDetailActivityTest.text(screen, R.id.suipaidizhi));
		assertEquals("1 1", DianpingDetailActivityTest.text(screen, R.id.xihuannum) + " "
				+ DianpingDetailActivityTest.text(screen, R.id.dianpingnum));
		// the like state comes with an answer of its own
		waitFor(() -> shadowOf(((android.widget.ImageView) screen.findViewById(R.id.xihuanimg)).getDrawable())
				.getCreatedFromResId() == R.drawable.xihuanhong);
		View comment = list.getAdapter().getView(1, null, list);
		assertEquals("小乐: 好丰盛", ((TextView) comment.findViewById(R.id.name)).getText() + ": "
				+ ((TextView) comment.findViewById(R.id.content)).getText());

		GridView pictures = (GridView) screen.findViewById(R.id.imggv);
		pictures.performItemClick(pictures.getAdapter().getView(0, null, pictures), 0, 0);
		Intent pager = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertArrayEquals(new String[] { "http://image.foodsnap.example/upload/k2-brunch.jpg" },
				pager.getStringArrayExtra("picurl"));
	}
}
