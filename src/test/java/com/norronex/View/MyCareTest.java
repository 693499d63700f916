package com.norronex.View;

import static org.junit.Assert.assertTrue;


import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class MyCareTest extends MemberListsTestBase {

	@Test
	public void opensWithTheList() throws Exception {
		loginAs("13800000001", "1");
		MyCare screen = open(MyCare.class, new Intent().putExtra("userid", ""));
		assertTrue(texts((ListView) screen.findViewById(R.id.lvContact), R.id.contactitem_nick).contains("阿福"));
	}
}
