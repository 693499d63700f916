/*
 * The backend replacement's LB.MemberCenter.MemberFriend methods about following: a user's page, the
 * relation of the session's user to another, the follows and fans lists, follow and unfollow. Table
 * "follows": {user_id follows friend_id, createDate}; its id is the relation's mem_friend / mf_id.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MemberFriendMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.MemberCenter.MemberFriend.Get", call -> {
			int friend = call.num("friend_userID", 0);
			JSONObject row = store.get("users", friend);
			if (row == null) {
				return UserMethods.info(new JSONObject());
			}
			JSONArray medals = new JSONArray();
			for (JSONObject owned : store.where("membermedals", m -> m.optInt("userID") == friend)) {
				JSONObject medal = store.get("medals", owned.optInt("medal_id"));
				if (medal != null) {
					medals.put(medal);
				}
			}
			JSONObject follow = follow(store, call.me(), friend);
			JSONObject user = new JSONObject().put("medals", medals).put("userID", friend + "")
					.put("nick", row.optString("nick")).put("level", row.optString("level"))
					.put("level_id", row.optInt("level_id")).put("vtype", row.optInt("vtype", 1))
					.put("dynamicNum", store.where("dynamics", d -> d.optInt("member_id") == friend).size())
					.put("guanzhuNum", store.where("follows", f -> f.optInt("user_id") == friend).size())
					.put("fensiNum", store.where("follows", f -> f.optInt("friend_id") == friend).size())
					.putOpt("motto", row.opt("motto")).putOpt("defaulthead", row.opt("defaulthead"))
					.putOpt("mem_friend", follow == null ? null : follow.getInt("id"));
			int photos = 0;
			for (JSONObject picture : MemberCenterMethods.pictures(store, friend)) {
				photos += picture.optJSONArray("imagelist") == null ? 0 : picture.optJSONArray("imagelist").length();
			}
			JSONObject info = new JSONObject().put("user", user).put("xiangcenum", photos)
					.put("dianpingnum", MyListsMethods.comments(store, "restaurant_comments", friend).size()
							+ MyListsMethods.comments(store, "dish_comments", friend).size());
			if (call.user() != null) {
				info.put("mf", new JSONObject().put("ifattention", follow != null));
			}
			return UserMethods.info(info);
		});
		backend.on("LB.MemberCenter.MemberFriend.GetOtherAndMemRelate", call -> {
			JSONObject follow = follow(store, call.me(), call.num("friend_userID", 0));
			return UserMethods.info(new JSONObject().put("ifattens", follow != null)
					.put("mf_id", follow == null ? 0 : follow.getInt("id")));
		});
		backend.on("LB.MemberCenter.MemberFriend.GetAttensList", call -> people(call, "attentions",
				store.where("follows", f -> f.optInt("user_id") == call.me()), "friend_id"));
		backend.on("LB.MemberCenter.MemberFriend.GetFansList", call -> people(call, "fans",
				store.where("follows", f -> f.optInt("friend_id") == call.me()), "user_id"));
		backend.on("LB.MemberCenter.MemberFriend.GetFriendAttensList", call -> people(call, "attentions",
				store.where("follows", f -> f.optInt("user_id") == call.num("friend_userID", 0)), "friend_id"));
		backend.on("LB.MemberCenter.MemberFriend.GetFriendFansList", call -> people(call, "fans",
				store.where("follows", f -> f.optInt("friend_id") == call.num("friend_userID", 0)), "user_id"));
		backend.on("LB.MemberCenter.MemberFriend.addAttens", call -> {
			int friend = call.num("friend_userID", 0);
			boolean ok = call.user() != null && friend != call.me() && store.get("users", friend) != null;
			if (ok && follow(store, call.me(), friend) == null) {
				store.insert("follows", new JSONObject().put("user_id", call.me()).put("friend_id", friend)
						.put("createDate", Store.now()));
			}
			return UserMethods.info(new JSONObject().put("status", ok));
		});
		backend.on("LB.MemberCenter.MemberFriend.cancelAttens", call -> {
			int id = call.num("mem_friend", 0);
			boolean ok = store.table("follows").removeIf(f -> f.optInt("id") == id && f.optInt("user_id") == call.me());
			return UserMethods.info(new JSONObject().put("status", ok));
		});
	}

	/** The relation "user follows friend", or null. */
	static JSONObject follow(Store store, int user, int friend) {
		return store.first("follows", f -> f.optInt("user_id") == user && f.optInt("friend_id") == friend);
	}

	/**
	 * A page of the users on the given side of these follows, newest first, as the friend lists read them;
	 * ifattention and mem_friend tell whether the session's user follows each.
	 */
	private static JSONObject people(Backend.Call call, String key, List<JSONObject> follows, String side)
			throws JSONException {
		Store store = call.backend().store;
		List<JSONObject> rows = new ArrayList<>();
		for (int i = follows.size() - 1; i >= 0; i--) {
			JSONObject user = store.get("users", follows.get(i).optInt(side));
			if (user == null) {
				continue;
			}
			JSONObject mine = follow(store, call.me(), user.getInt("id"));
			rows.add(new JSONObject().put("friendID", user.getInt("id") + "").put("f_nick", user.optString("nick"))
					.put("f_vtype", user.optInt("vtype", 1)).put("f_motto", user.optString("motto"))
					.putOpt("f_defaulthead", user.opt("defaulthead")).put("ifattention", mine != null)
					.putOpt("mem_friend", mine == null ? null : mine.getInt("id")));
		}
		JSONObject page = Store.page(rows, call.num("page_no", 1), call.num("page_size", 10));
		return UserMethods.info(new JSONObject().put(key, page.getJSONArray("items"))
				.put("total_results", page.getInt("total_results")));
	}
}
