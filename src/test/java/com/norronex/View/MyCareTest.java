package com.norronex.View;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class MyCareTest extends MemberListsTestBase {

	@Test
	public void opensWithTheList() throws Exception {
		loginAs("13800000001", "1");
		MyCare screen = open(MyCare.class, new Intent().putExtra("userid", ""));
		assertEquals(Arrays.asList("阿福"), texts((ListView) screen.findViewById(R.id.lvContact), R.id.contactitem_nick));
	}
}
