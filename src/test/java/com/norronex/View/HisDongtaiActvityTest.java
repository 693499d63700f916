package com.norronex.View;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class HisDongtaiActvityTest extends MemberListsTestBase {

	@Test
	public void opensWithTheFriendsFeed() throws Exception {
		HisDongtaiActvity screen = open(HisDongtaiActvity.class, new Intent().putExtra("friendid", "3301"));
		ListView list = screen.findViewById(R.id.chiyouquanlist);
		assertTrue(texts(list, R.id.name).contains("辣妹子"));
		assertTrue(texts(list, R.id.beiguanzhuname).contains("小乐"));
	}
}
