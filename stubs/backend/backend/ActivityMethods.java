/*
 * The backend replacement's LB.Activity methods: events (table "activities", from the seed), who joined
 * them ("activityMembers": activityId, userId) and their comments ("activityComments": activityId, userId,
 * content, createDate). Joins and comments come from the app.
 */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ActivityMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.Activity.GetActivities", call -> {
			JSONObject page = Store.page(store.table("activities"), call.num("page_no", 1), call.num("page_size", 10));
			JSONArray items = page.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				items.put(i, withJoinNum(store, items.getJSONObject(i)));
			}
			return UserMethods.info(page);
		});
		backend.on("LB.Activity.GetActivityInfo", call -> {
			JSONObject activity = store.get("activities", call.num("activity_id", 0));
			if (activity == null) {
				return UserMethods.info(new JSONObject());
			}
			String now = now();
			return UserMethods.info(withJoinNum(store, activity)
					.put("ifStart", activity.getString("begin").compareTo(now) <= 0)
					.put("ifEnd", activity.getString("end").compareTo(now) < 0));
		});
		backend.on("LB.Activity.GetJoinMembers", call -> {
			JSONArray data = new JSONArray();
			for (JSONObject member : members(store, call.num("activity_id", 0))) {
				JSONObject user = store.get("users", member.getInt("userId"));
				if (user != null && data.length() < call.num("max", 16)) {
					data.put(new JSONObject().put("id", user.getInt("id")).put("nick", user.optString("nick"))
							.putOpt("headimg", user.opt("headimg")));
				}
			}
			return UserMethods.info(new JSONObject().put("data", data));
		});
		backend.on("LB.Activity.CheckIfJoined", call -> UserMethods.info(new JSONObject().put("status",
				joined(store, call.num("activity_id", 0), call.user()) ? "joined" : "unjoined")));
		backend.on("LB.Activity.JoinActivity", call -> {
			int id = call.num("activity_id", 0);
			JSONObject activity = store.get("activities", id);
			JSONObject user = call.user();
			String status;
			if (user == null || activity == null) {
				status = "fail";
			} else if (joined(store, id, user)) {
				status = "joined";
			} else if (activity.getString("end").compareTo(now()) < 0) {
				status = "expired";
			} else {
				store.insert("activityMembers", new JSONObject().put("activityId", id).put("userId", user.getInt("id")));
				status = "success";
			}
			return UserMethods.info(new JSONObject().put("status", status));
		});
		backend.on("LB.Activity.GetActivityComments", call -> {
			int id = call.num("activity_id", 0);
			List<JSONObject> comments = store.where("activityComments", c -> c.optInt("activityId") == id);
			comments.sort(Comparator.comparing((JSONObject c) -> c.optString("createDate"))
					.thenComparing(c -> c.optInt("id")).reversed());
			JSONObject page = Store.page(comments, call.num("page_no", 1), call.num("page_size", 10));
			JSONArray items = page.getJSONArray("items");
			for (int i = 0; i < items.length(); i++) {
				JSONObject comment = items.getJSONObject(i);
				JSONObject user = store.get("users", comment.getInt("userId"));
				items.put(i, new JSONObject().put("id", comment.getInt("id")).put("content", comment.getString("content"))
						.put("createDate", comment.getString("createDate")).put("nick", user.optString("nick"))
						.put("vtype", user.optInt("vtype", 1)).putOpt("headimg", user.opt("headimg")));
			}
			return UserMethods.info(page);
		});
		backend.on("LB.Activity.ReviewActivity", call -> {
			// the app encodes the text once itself before the request encodes it again
			String sent = call.str("activityComments.content");
			String content = sent == null ? "" : URLDecoder.decode(sent, StandardCharsets.UTF_8);
			int id = call.num("activityComments.activity.id", 0);
			JSONObject user = call.user();
			boolean ok = user != null && store.get("activities", id) != null && !content.trim().isEmpty();
			if (ok) {
				store.insert("activityComments", new JSONObject().put("activityId", id).put("userId", user.getInt("id"))
						.put("content", content).put("createDate", Store.now()));
			}
			return UserMethods.info(new JSONObject().put("status", ok));
		});
	}

	private static List<JSONObject> members(Store store, int activityId) {
		return store.where("activityMembers", m -> m.optInt("activityId") == activityId);
	}

	private static boolean joined(Store store, int activityId, JSONObject user) {
		return user != null && members(store, activityId).stream().anyMatch(m -> m.optInt("userId") == user.optInt("id"));
	}

	/** A copy of the event with its number of members. */
	private static JSONObject withJoinNum(Store store, JSONObject activity) throws JSONException {
		return new JSONObject(activity.toString()).put("joinNum", members(store, activity.getInt("id")).size());
	}

	/** Now in the form of an event's begin and end, "yyyy-MM-dd HH:mm", which compare as text. */
	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
