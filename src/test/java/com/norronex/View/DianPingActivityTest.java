package com.norronex.View;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class DianPingActivityTest extends MemberListsTestBase {

	@Test
	public void opensWithTheUsersReviewsOnTwoPages() throws Exception {
		loginAs("13800000002", "2");
		DianPingActivity screen = open(DianPingActivity.class, new Intent().putExtra("myname", "阿福").putExtra("vtype", 1));
		ViewPager pager = screen.findViewById(R.id.dianpingviewPager);
		ListView restaurants = pager.findViewById(R.id.ctpinglunlistview);
		ListView dishes = pager.findViewById(R.id.caipinpinglunlistview);
		assertEquals(Arrays.asList("麻辣鲜香，值得再来"), texts(restaurants, R.id.content));
		assertEquals("川味小厨", rowText(restaurants, 0, R.id.fabuctname));
		assertEquals(Arrays.asList("回锅肉很香"), texts(dishes, R.id.content));
		assertEquals("来自川味小厨", rowText(dishes, 0, R.id.cpfrom));
	}
}
