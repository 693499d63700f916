package com.norronex.View;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class ShouCangActivityTest extends MemberListsTestBase {

	@Test
	public void opensWithTheUsersCollectionsOnTwoPages() throws Exception {
		loginAs("13800000001", "1");
		ShouCangActivity screen = open(ShouCangActivity.class, new Intent());
		ViewPager pager = screen.findViewById(R.id.shoucangviewPager);
		ListView restaurants = pager.findViewById(R.id.ctshoucanglistview);
		ListView dishes = pager.findViewById(R.id.caipinshoucanglistview);
		assertEquals(Arrays.asList("川味小厨"), texts(restaurants, R.id.ctname));
		assertEquals("人均 ：￥45/人", rowText(restaurants, 0, R.id.ctprice));
		assertEquals(Arrays.asList("回锅肉"), texts(dishes, R.id.cpname));
	}
}
