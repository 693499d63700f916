/*
 * Checks HisChat as a conversation between users 1 and 2. User 1 sends a letter, user 2 opens the
 * chat and replies, and user 1 reopens it to see both letters in order. Each step compares rows of
 * the chat list with the backend's letters table. The pull helper starts a refresh with synthetic
 * touches and waits for the header progress bar to hide again.
 */
package com.norronex.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.example.lebangmeishi.R;

public class HisChatTest extends MemberCenterTestBase {

	private static HisChat open(String friendid, String nick) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HisChat.class)
				.putExtra("friendid", friendid).putExtra("nick", nick);
		return Robolectric.buildActivity(HisChat.class, intent).setup().get();
	}

	@Test
	public void aLetterAndItsReplyShowInBothUsersHistories() throws Exception {
		loginAs("13800000001", "1");
		HisChat chat = open("2", "阿福");
		ListView list = chat.findViewById(R.id.chatlist);
		settle();
		// An empty message stores no letter and leaves the list without an adapter.
		send(chat, "");
		settle();
		assertEquals(0, backend.store.table("letters").size());
		assertNull(list.getAdapter());
		// pulled down before any letter: the list still has no rows and stops refreshing
		pull(list);
		assertNull(list.getAdapter());
		send(chat, "你好");
		waitFor(() -> backend.store.table("letters").size() == 1);
		// Rows start after the list's header views. The sender's own letter shows in text2 and the
		// other user's in text1.
		assertEquals("你好", rowText(list, list.getHeaderViewsCount(), R.id.text2));

		loginAs("13800000002", "2");
		HisChat his = open("1", "小乐");
		ListView hisList = his.findViewById(R.id.chatlist);
		waitFor(() -> hisList.getAdapter() != null);
		assertEquals("你好", rowText(hisList, hisList.getHeaderViewsCount(), R.id.text1));
		send(his, "你好呀");
		waitFor(() -> backend.store.table("letters").size() == 2);
		assertEquals("你好呀", rowText(hisList, hisList.getHeaderViewsCount() + 1, R.id.text2));

		loginAs("13800000001", "1");
		HisChat again = open("2", "阿福");
		ListView againList = again.findViewById(R.id.chatlist);
		waitFor(() -> againList.getAdapter() != null);
		assertEquals("你好", rowText(againList, againList.getHeaderViewsCount(), R.id.text2));
		assertEquals("你好呀", rowText(againList, againList.getHeaderViewsCount() + 1, R.id.text1));

		// pulled down for older letters, of which there are none: the two stay as they were
		pull(againList);
		assertEquals("你好", rowText(againList, againList.getHeaderViewsCount(), R.id.text2));
		assertEquals("你好呀", rowText(againList, againList.getHeaderViewsCount() + 1, R.id.text1));
	}

	/** Pulls the list down until it refreshes, and waits until the refresh ends. */
	private static void pull(ListView list) throws Exception {
		View progress = list.findViewById(R.id.lvHeaderProgressBar);
		for (int[] touch : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 600 },
				{ MotionEvent.ACTION_UP, 600 } }) {
			// MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState, so this
			// presses at y 0, drags to y 600 and releases there.
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], 10, touch[1], 0));
		}
		// A visible progress bar right after the release shows that the refresh began.
		assertEquals(View.VISIBLE, progress.getVisibility());
		waitFor(() -> progress.getVisibility() == View.GONE);
		settle();
	}
}
