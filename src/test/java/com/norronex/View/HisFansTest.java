package com.norronex.View;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class HisFansTest extends MemberListsTestBase {

	@Test
	public void opensWithTheList() throws Exception {
		loginAs("13800000001", "1");
		HisFans screen = open(HisFans.class, new Intent().putExtra("userid", "2"));
		assertEquals(Arrays.asList("小乐"), texts((ListView) screen.findViewById(R.id.lvContact), R.id.contactitem_nick));
	}
}
