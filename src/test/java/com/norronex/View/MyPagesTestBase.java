package com.norronex.View;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Helpers of the 我的 screens' tests: 饭团 (5200, a V member) is the user, 面条 (5201) another; the rows
 * that other screens store for them, in the shapes those screens' handlers keep.
 */
public abstract class MyPagesTestBase extends MemberListsTestBase {
	/**
	 * 5200 is the logged-in user, 饭团, and 5201 is 面条; both are used as store ids and inside extras
	 * as strings.
	 */
	static final int ME = 5200, OTHER = 5201;

	static void logIn() throws InterruptedException {
		loginAs("13800005200", "5200");
	}

	/** A post, as LB.Release.DynamicRelease keeps it. */
	JSONObject post(String motto, String date) throws JSONException {
		// The address under addrinfo is what a post row shows as its place (巷口).
		return backend.store.insert("dynamics", new JSONObject().put("member_id", ME).put("motto", motto)
				.put("ifrelease", 1).put("city_id", 0).put("addrinfo", new JSONObject().put("address", "巷口"))
				.put("images", new JSONArray()).put("createDate", date));
	}

	/** A review of restaurant 3301 (restaurant_comments) or of dish 3301 (dish_comments) by the user. */
	JSONObject review(String table, String content, String date) throws JSONException {
		boolean dish = table.equals("dish_comments");
		// The target id key and the image path key differ by table; userID inside memdata is kept
		// as a string, unlike the other ids.
		return backend.store.insert(table, new JSONObject().put(dish ? "dishes_id" : "restaurant_id", 3301)
				.put("memdata", new JSONObject().put("nick", "饭团").put("userID", ME + "").put("vtype", 2))
				.put("content", content).put("createDate", date).put("good", 0).put("average", 0).put("poor", 0)
				.put("replyNum", "0").put(dish ? "dishes_comm_img_path" : "rest_comm_img_path", "/upload")
				.put("listimage", new JSONArray()));
	}

	/** A like (type 3, a post), or a rating of a restaurant review (type 4: grade good, average or poor). */
	JSONObject praise(int from, int type, int id, String grade, String date) throws JSONException {
		if (type == 4) {
			return backend.store.insert("comment_rates", new JSONObject().put("userID", from)
					.put("comment_table", "restaurant_comments").put("comment_id", id)
					.put("rate", Arrays.asList("poor", "average", "good").indexOf(grade)).put("createDate", date));
		}
		return backend.store.insert("praises", new JSONObject().put("userID", from).put("type", type)
				.put("appoint_id", id).put("createDate", date));
	}

	/** A first letter of a conversation, as SendMessageMem keeps it. */
	JSONObject letter(int from, int to, String text, String date) throws JSONException {
		JSONObject letter = backend.store.insert("letters", new JSONObject().put("userID", from)
				.put("friend_userID", to).put("letter", text).put("createDate", date));
		// A first letter opens its own conversation, so mf_id is its own id, which is known only
		// after insert.
		return letter.put("mf_id", letter.getInt("id"));
	}

	JSONObject follow(int user, int friend, String date) throws JSONException {
		return backend.store.insert("follows",
				new JSONObject().put("user_id", user).put("friend_id", friend).put("createDate", date));
	}

	/** Whether the user follows that friend, as the store keeps it. */
	boolean follows(int user, int friend) {
		// first gives null when no row matches, which means not followed.
		return backend.store.first("follows", f -> f.optInt("user_id") == user && f.optInt("friend_id") == friend) != null;
	}

	/** The screen that the activity started last, which must be of that class. */
	static Intent started(Activity from, Class<?> screen) {
		// The intent is taken off the queue, so the next call sees the next start; with nothing
		// started, this fails instead of returning.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The list comes to rest with its last row shown, as a scroll to its end leaves it. */
	static void scrollToEnd(AbsListView.OnScrollListener screen, ListView list) {
		// The looper runs before and after the selection so that rows are laid out and the list
		// settles on its last row.
		ShadowLooper.idleMainLooper();
		// On an empty list this selects -1.
		list.setSelection(list.getCount() - 1);
		ShadowLooper.idleMainLooper();
		// The idle state is what a real scroll ends in; the screen reacts to it, not to the
		// selection itself.
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}
}
