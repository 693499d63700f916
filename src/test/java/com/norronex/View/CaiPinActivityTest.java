package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import testing.AppTest;

public class CaiPinActivityTest extends AppTest {

	static CaiPinActivity open(int dishId) throws Exception {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
		CaiPinActivity dish = Robolectric.buildActivity(CaiPinActivity.class,
				new Intent().putExtra("dishes_id", dishId)).setup().get();
		ListView list = dish.findViewById(R.id.caipinpinglunlist);
		waitFor(() -> list.getAdapter().getCount() == 2);
		return dish;
	}

	@Test
	public void showsTheDishAndOpensItsPicturesReviewAndRestaurant() throws Exception {
		CaiPinActivity dish = open(3101);
		assertEquals("白切鸡", ((TextView) dish.findViewById(R.id.caipinname)).getText().toString());
		assertEquals("￥58", ((TextView) dish.findViewById(R.id.cpprice)).getText().toString());
		assertEquals("老街小馆", ((TextView) dish.findViewById(R.id.ctname)).getText().toString());
		assertEquals("食客小周", ((TextView) dish.findViewById(R.id.username)).getText().toString());
		ListView list = dish.findViewById(R.id.caipinpinglunlist);
		assertEquals("皮爽肉滑", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.dianpingcontent)).getText().toString());

		GridView pictures = dish.findViewById(R.id.imggv);
		pictures.performItemClick(null, 0, 0);
		Intent big = shadowOf(dish).getNextStartedActivity();
		assertEquals(CheckcaipindatuActivity.class.getName(), big.getComponent().getClassName());
		assertTrue(big.getStringArrayExtra("com.nostra13.example.universalimageloader.IMAGES")[0].endsWith("/upload/k1-3101.jpg"));
		list.performItemClick(null, 1, 0);
		assertEquals(3101, shadowOf(dish).getNextStartedActivity().getIntExtra("commentid", 0));
		dish.findViewById(R.id.addrl).performClick();
		assertEquals(3101, shadowOf(dish).getNextStartedActivity().getIntExtra("restaurant_id", 0));
	}

	@Test
	public void reportsOnlyWhenLoggedIn() throws Exception {
		CaiPinActivity dish = open(3101);
		dish.findViewById(R.id.baocuoll).performClick();
		assertEquals("您还没有登陆", ShadowToast.getTextOfLatestToast());
		login("13800000001");
		CaiPinActivity loggedIn = open(3101);
		waitFor(() -> {
			loggedIn.findViewById(R.id.baocuoll).performClick();
			return shadowOf(loggedIn).peekNextStartedActivity() != null;
		});
		Intent report = shadowOf(loggedIn).getNextStartedActivity();
		assertEquals(CaiPinBaoCuoActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("白切鸡", report.getStringExtra("cpname"));
		assertEquals("58", report.getStringExtra("cpjiage"));
		assertEquals(3101, report.getIntExtra("dishid", 0));
	}
}
