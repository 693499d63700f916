package com.norronex.View;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class HisCareTest extends MemberListsTestBase {

	@Test
	public void opensWithTheList() throws Exception {
		loginAs("13800000001", "1");
		HisCare screen = open(HisCare.class, new Intent().putExtra("userid", "2"));
		assertEquals(Arrays.asList("辣妹子"), texts((ListView) screen.findViewById(R.id.lvContact), R.id.contactitem_nick));
	}
}
