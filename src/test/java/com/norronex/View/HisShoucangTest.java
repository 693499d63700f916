/*
 * Checks HisShoucang for friend 2 while user 1 is signed in. One saved restaurant and one saved
 * dish load into the two lists of a ViewPager. Each list's empty-state view stays hidden, and the
 * caipinrl tab moves the pager to its second page.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class HisShoucangTest extends MemberCenterTestBase {

	@Test
	public void listsTheFriendsRestaurantsAndDishesOnTwoPages() throws Exception {
		loginAs("13800000001", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisShoucang.class).putExtra("friendid", "2");
		HisShoucang his = Robolectric.buildActivity(HisShoucang.class, intent).setup().get();
		ViewPager pager = his.findViewById(R.id.shoucangviewPager);
		ListView restaurants = pager.findViewById(R.id.ctshoucanglistview);
		ListView dishes = pager.findViewById(R.id.caipinshoucanglistview);
		waitFor(() -> restaurants.getAdapter() != null);
		assertEquals(1, restaurants.getCount());
		assertEquals("老北京涮肉", rowText(restaurants, 0, R.id.ctname));
		assertEquals("东城区1号", rowText(restaurants, 0, R.id.ctlocate));
		assertEquals(1, dishes.getCount());
		assertEquals("来自老北京涮肉", rowText(dishes, 0, R.id.cpfrom));
		assertEquals("价格：￥38", rowText(dishes, 0, R.id.cpprice));
		// The wuneirongrl view sits in each list's parent, so it is looked up there and not in the
		// activity, where two views share that id.
		for (ListView list : new ListView[] { restaurants, dishes }) {
			assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.wuneirongrl).getVisibility());
		}

		his.findViewById(R.id.caipinrl).performClick();
		assertEquals(1, pager.getCurrentItem());
	}
}
