package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.lebangmeishi.R;

import testing.AppTest;

public class CanTingDetailTest extends AppTest {

	static CanTingDetail open(int restaurantId) {
		return Robolectric.buildActivity(CanTingDetail.class,
				new Intent().putExtra("restaurant_id", restaurantId)).setup().get();
	}

	@Test
	public void showsTheRestaurantItsDishesAndReviewsAndOpensItsDishes() throws Exception {
		CanTingDetail detail = open(3101);
		TextView name = detail.findViewById(R.id.ctname);
		ListView list = detail.findViewById(R.id.ctdianpinglistview);
		waitFor(() -> name.getText().length() > 0 && list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("老街小馆", name.getText().toString());
		assertEquals("白切鸡", ((TextView) detail.findViewById(R.id.meishi1)).getText().toString());
		assertEquals("￥58", ((TextView) detail.findViewById(R.id.price1)).getText().toString());
		assertEquals("已下架", ((TextView) detail.findViewById(R.id.price3)).getText().toString());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("鸡很嫩，值得再来", ((TextView) row.findViewById(R.id.dianpingcontent)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.zanwuvpingrl).getVisibility());

		detail.findViewById(R.id.gengduo).performClick();
		Intent all = shadowOf(detail).getNextStartedActivity();
		assertEquals(AllDishActivity.class.getName(), all.getComponent().getClassName());
		assertEquals("老街小馆", all.getStringExtra("ctname"));
		assertEquals(3101, all.getIntExtra("restaurant_id", 0));
		detail.findViewById(R.id.tuijianll1).performClick();
		Intent dish = shadowOf(detail).getNextStartedActivity();
		assertEquals(CaiPinActivity.class.getName(), dish.getComponent().getClassName());
		assertEquals(3101, dish.getIntExtra("dishes_id", 0));
	}

	@Test
	public void hidesTheDishEntriesOfARestaurantWithoutDishes() throws Exception {
		CanTingDetail detail = open(3102);
		TextView name = detail.findViewById(R.id.ctname);
		waitFor(() -> name.getText().length() > 0);
		assertEquals(View.INVISIBLE, detail.findViewById(R.id.alldish).getVisibility());
		assertEquals(View.VISIBLE, detail.findViewById(R.id.zanwucaipinrl).getVisibility());
	}
}
