package com.norronex.View;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class MyFansTest extends MemberListsTestBase {

	@Test
	public void opensWithTheList() throws Exception {
		loginAs("13800000001", "1");
		MyFans screen = open(MyFans.class, new Intent().putExtra("userid", ""));
		assertEquals(Arrays.asList("辣妹子"), texts((ListView) screen.findViewById(R.id.lvContact), R.id.contactitem_nick));
	}
}
