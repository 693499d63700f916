/*
 * The backend replacement's messages for the session's user: system messages (seeded ones, and who
 * followed the user), who liked or rated well what the user posted, letters from people the user does
 * not follow that are not read yet, and the user's conversations.
 *
 * Tables: system_messages {userID (0 for everyone), content, createDate} (seed); letters gain "read" when
 * ConfirmLook is called; follows {user_id, friend_id, createDate}; likes of posts in praises {userID, type 3,
 * appoint_id, createDate}; good ratings of reviews in comment_rates {userID, comment_table, comment_id, rate 2}.
 */
package backend;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MessageMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.MemberCenter.System.GetSystemListByMember", call -> {
			int me = call.me();
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject row : store.where("system_messages", m -> m.optInt("userID") == 0 || m.optInt("userID") == me)) {
				items.add(new JSONObject().put("type", 1).put("content", row.optString("content"))
						.put("createDate", row.optString("createDate")));
			}
			for (JSONObject follow : store.where("follows", f -> f.optInt("friend_id") == me)) {
				JSONObject fan = store.get("users", follow.optInt("user_id"));
				items.add(new JSONObject().put("type", 2).put("createDate", follow.optString("createDate"))
						.put("content", new JSONObject().put("nick", fan == null ? "" : fan.optString("nick"))
								.put("friend_userID", String.valueOf(follow.optInt("user_id")))));
			}
			return page(call, MemberCenterMethods.newestFirst(items));
		});
		backend.on("LB.MemberCenter.Praise.GetPraiseListByMember", call -> {
			int me = call.me();
			String[][] kinds = { { "restaurant_comments", "1", "restComm_id", "rest_comm_img_path" },
					{ "dish_comments", "2", "dishComm_id", "dishes_comm_img_path" },
					{ "dynamics", "3", "dynamic_id", "dynamic_img_path" } };
			List<JSONObject> praises = new ArrayList<>();
			for (JSONObject like : store.where("praises", p -> p.optInt("type") == 3)) {
				praises.add(new JSONObject(like.toString()).put("table", "dynamics"));
			}
			for (JSONObject rating : store.where("comment_rates", r -> r.optInt("rate") == 2)) {
				praises.add(new JSONObject(rating.toString()).put("table", rating.optString("comment_table"))
						.put("appoint_id", rating.optInt("comment_id")));
			}
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject praise : praises) {
				for (String[] kind : kinds) {
					JSONObject target = kind[0].equals(praise.optString("table"))
							? store.get(kind[0], praise.optInt("appoint_id")) : null;
					if (target == null || owner(target) != me) {
						continue;
					}
					JSONObject fan = store.get("users", praise.optInt("userID"));
					items.add(pictures(target, kind[3], new JSONObject().put("type", Integer.parseInt(kind[1]))
							.put(kind[2], target.getInt("id")).put("createDate", praise.optString("createDate"))
							.put("comments", target.optString("content", target.optString("motto")))
							.put("frienddata", friend(fan))));
				}
			}
			return page(call, MemberCenterMethods.newestFirst(items));
		});
		backend.on("LB.MemberCenter.MemberFriend.NoReadPrivateLetter", call -> {
			int me = call.me();
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject letter : store.where("letters", l -> l.optInt("friend_userID") == me && !l.optBoolean("read"))) {
				int from = letter.optInt("userID");
				if (store.first("follows", f -> f.optInt("user_id") == me && f.optInt("friend_id") == from) != null) {
					continue;
				}
				JSONObject sender = friend(store.get("users", from));
				items.add(sender.put("friend_nick", sender.optString("nick")).put("letter", letter.optString("letter"))
						.put("createDate", letter.optString("createDate")).put("type", 1)
						.put("mf_id", letter.optInt("mf_id")).put("userID", String.valueOf(from))
						.put("friend_userID", String.valueOf(from)));
			}
			return page(call, MemberCenterMethods.newestFirst(items));
		});
		backend.on("LB.MemberCenter.MemberFriend.ConfirmLook", call -> {
			int me = call.me();
			for (JSONObject letter : store.where("letters",
					l -> l.optInt("mf_id") == call.num("mf_id", 0) && l.optInt("friend_userID") == me)) {
				letter.put("read", true);
			}
			return UserMethods.info(new JSONObject().put("status", true));
		});
		// the conversations, one row each, with the last letter
		backend.on("LB.MemberCenter.MemberFriend.GetLetterList", call -> {
			int me = call.me();
			Map<Integer, JSONObject> last = new LinkedHashMap<>();
			for (JSONObject letter : store.where("letters", l -> l.optInt("userID") == me || l.optInt("friend_userID") == me)) {
				int other = letter.optInt("userID") == me ? letter.optInt("friend_userID") : letter.optInt("userID");
				JSONObject friend = friend(store.get("users", other));
				last.put(letter.optInt("mf_id"), friend.put("friend_nick", friend.optString("nick"))
						.put("friend_userID", String.valueOf(other)).put("mf_id", letter.optInt("mf_id"))
						.put("letter", letter.optString("letter")).put("createDate", letter.optString("createDate")));
			}
			return page(call, MemberCenterMethods.newestFirst(new ArrayList<>(last.values())));
		});
	}

	private static int owner(JSONObject row) {
		JSONObject memdata = row.optJSONObject("memdata");
		return row.has("member_id") ? row.optInt("member_id") : memdata == null ? row.optInt("userID") : memdata.optInt("userID");
	}

	/** What the lists show of another user: nick, V type and avatar. */
	private static JSONObject friend(JSONObject user) throws JSONException {
		JSONObject friend = new JSONObject().put("nick", user == null ? "" : user.optString("nick"))
				.put("vtype", user == null ? 1 : user.optInt("vtype", 1));
		if (user != null && user.has("defaulthead")) {
			friend.put("defaulthead", user.getString("defaulthead"));
		}
		return friend;
	}

	/**
	 * The liked thing's pictures as listimgs [{imgname}] in the folder under pathKey: a review keeps them so,
	 * a post keeps their addresses in "images".
	 */
	private static JSONObject pictures(JSONObject target, String pathKey, JSONObject item) throws JSONException {
		JSONArray images = target.optJSONArray("images");
		if (images == null) {
			JSONArray listimage = target.optJSONArray("listimage");
			return item.put(pathKey, target.optString(pathKey)).put("listimgs", listimage == null ? new JSONArray() : listimage);
		}
		JSONArray listimgs = new JSONArray();
		String path = "";
		for (int i = 0; i < images.length(); i++) {
			path = URI.create(images.getString(i)).getPath();
			listimgs.put(new JSONObject().put("imgname", path.substring(path.lastIndexOf('/') + 1)));
		}
		return item.put(pathKey, path.isEmpty() ? "" : path.substring(0, path.lastIndexOf('/'))).put("listimgs", listimgs);
	}

	private static JSONObject page(Backend.Call call, List<JSONObject> rows) throws JSONException {
		return UserMethods.info(Store.page(rows, call.num("page_no", 1), call.num("page_size", 10)));
	}
}
