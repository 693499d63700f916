/*
 * Tests a reply in SiXinDetailActivity. User 1 starts a conversation from HisChat, then user 2
 * opens it with that letter's mf_id and answers. Received letters appear in text1 and the user's
 * own letters in text2, one row each after the list's headers.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class SiXinDetailActivityTest extends MemberCenterTestBase {

	@Test
	public void repliesInTheConversationAndRefusesAnEmptyLetter() throws Exception {
		loginAs("13800000001", "1");
		Intent first = new Intent(RuntimeEnvironment.getApplication(), HisChat.class).putExtra("friendid", "2");
		HisChat hisChat = Robolectric.buildActivity(HisChat.class, first).setup().get();
		settle();
		send(hisChat, "在吗");
		waitFor(() -> backend.store.table("letters").size() == 1);
		// The first letter's mf_id identifies the conversation that the reply must join.
		int mfid = backend.store.table("letters").get(0).getInt("mf_id");

		loginAs("13800000002", "2");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SiXinDetailActivity.class)
				.putExtra("friendid", "1").putExtra("nick", "小乐").putExtra("mfid", mfid).putExtra("type", "news");
		SiXinDetailActivity chat;
		synchronized (backend.store) { // the history is not answered yet: an empty letter before it
			chat = Robolectric.buildActivity(SiXinDetailActivity.class, intent).setup().get();
			// An empty letter raises no toast, and the later wait for exactly two letters shows it
			// stored nothing.
			send(chat, "");
			assertNull(ShadowToast.getLatestToast());
		}
		ListView list = chat.findViewById(R.id.chatlist);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("在吗", rowText(list, list.getHeaderViewsCount(), R.id.text1));
		send(chat, "在的");
		waitFor(() -> backend.store.table("letters").size() == 2);
		JSONObject reply = backend.store.table("letters").get(1);
		// The reply joins the same conversation and is stored under user 2.
		assertEquals(mfid, reply.getInt("mf_id"));
		assertEquals(2, reply.getInt("userID"));
		assertEquals("在的", rowText(list, list.getHeaderViewsCount() + 1, R.id.text2));
	}
}
