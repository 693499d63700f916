package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class MyDongTaiActivityTest extends MemberListsTestBase {

	@Test
	public void opensWithTheUsersFeed() throws Exception {
		backend.store.insert("dynamics", new JSONObject().put("member_id", 2).put("motto", "周末吃火锅")
				.put("images", new JSONArray()).put("createDate", "2015-03-05 10:00:00"));
		loginAs("13800000002", "2");
		MyDongTaiActivity screen = open(MyDongTaiActivity.class, new Intent().putExtra("myname", "阿福")
				.putExtra("vtype", 1).putExtra("myid", "2"));
		ListView list = screen.findViewById(R.id.chiyouquanlist);
		assertTrue(texts(list, R.id.beiguanzhuname).contains("辣妹子"));
		assertTrue(texts(list, R.id.comment2).contains("麻辣鲜香，值得再来"));
		assertTrue(texts(list, R.id.comment).contains("周末吃火锅"));
		assertEquals("阿福", rowText(list, 0, R.id.name));
	}
}
