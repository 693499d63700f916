/*
 * The backend replacement's LB.MemberCenter methods: daily tasks, coins, experience, medals, pictures,
 * collections and private letters, answered for the session's user or for the friend_userID given.
 *
 * The daily tasks are computed from the tables where each act is kept (TASKS): a task is done when the
 * user has a row of today there (owner: CommentMethods.owner), and 被赞 and 被评论 when a like ("praises") or
 * a rating ("comment_rates") of today is of the user's own restaurant, dish, post or review.
 *
 * Tables (rows carry "userID", the owner's user id):
 *   bcoins        {userID, createDate, bcion, type} (seed)
 *   graderecords  {userID, createDate, gradepoint, detail} (seed)
 *   medals        {name, icon, condition} (seed); membermedals {userID, medal_id} (seed)
 *   pictures      {userID, type, <the type's image path>, imagelist: [{imgname}]} (seed), and the photos
 *                 of what the user published: "restaurants", "dishes", "dynamics" {member_id, images: [url]}
 *   collections   {userID, createDate, entity: {type, entityName, ...}} (seed, LB.Collection.AddCollection)
 *   letters       {mf_id, userID (sender), friend_userID (receiver), letter, createDate} (sent by the app;
 *                  mf_id is the conversation of two users: the id of its first letter)
 */
package backend;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MemberCenterMethods {

	private static final String[][] TASKS = { { "restRelease", "restaurants" }, { "dishesRelease", "dishes" },
			{ "comment", "restaurant_comments", "dish_comments" }, { "dynamic", "dynamics" }, { "signIn", "signins" },
			{ "praise", "praises" }, { "review", "comment_rates" }, { "share", "shares" },
			{ "cerf", "cerf_recommends" }, { "leaveMessage", "leave_messages" }, { "atten", "follows" } };
	private static final String[] LIKED = { "restaurants", "dishes", "dynamics" };

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.MemberCenter.DailyTasks", call -> {
			int me = call.me();
			String today = Store.now().substring(0, 10);
			JSONObject info = new JSONObject();
			for (String[] task : TASKS) {
				boolean done = false;
				for (int i = 1; i < task.length; i++) {
					String table = task[i];
					done |= me != 0 && store.first(table, r -> r.optString("createDate").startsWith(today)
							&& owner(store, table, r) == me) != null;
				}
				info.put(task[0], done);
			}
			return UserMethods.info(info);
		});
		backend.on("LB.MemberCenter.Bcions.BcoinsSource", call -> {
			List<JSONObject> rows = newestFirst(store.where("bcoins", r -> r.optInt("userID") == call.me()));
			JSONObject info = page(call, rows, "bcoinsource");
			return UserMethods.info(info.put("bcoins", sum(rows, "bcion")));
		});
		backend.on("LB.MemberCenter.GradeRecord.GradeRecords", call -> {
			List<JSONObject> rows = newestFirst(store.where("graderecords", r -> r.optInt("userID") == call.me()));
			JSONObject info = page(call, rows, "gradeRecord").put("gradepoints", sum(rows, "gradepoint"));
			return UserMethods.info(info.put("level", call.user() == null ? 0 : call.user().optInt("level_id")));
		});
		backend.on("LB.MemberCenter.Medal.FriendMedals", call -> {
			JSONArray medals = new JSONArray();
			for (JSONObject owned : store.where("membermedals", m -> m.optInt("userID") == call.num("friend_userID", 0))) {
				medals.put(store.get("medals", owned.optInt("medal_id")));
			}
			return UserMethods.info(new JSONObject().put("mymedals", medals));
		});
		backend.on("LB.MemberCenter.Medal.AllMedals",
				call -> UserMethods.info(new JSONObject().put("medals", new JSONArray(store.table("medals")))));
		backend.on("LB.MemberCenter.MyPictures", call -> pictures(call, call.me()));
		backend.on("LB.MemberCenter.FriendPictures", call -> pictures(call, call.num("friend_userID", 0)));
		backend.on("LB.MemberCenter.Collection.GetCollectionList", call -> {
			int owner = call.str("friend_userID") == null ? call.me() : call.num("friend_userID", 0);
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject row : newestFirst(store.where("collections", c -> c.optInt("userID") == owner))) {
				items.add(new JSONObject(row.toString()).put("collect_id", row.getInt("id")));
			}
			return UserMethods.info(Store.page(items, call.num("page_no", 1), call.num("page_size", 10)));
		});

		// letters: the history with one user (newest first), a first letter, a reply in a conversation
		backend.on("LB.MemberCenter.MemberFriend.LaunchMessageMem", call -> {
			int friend = call.num("friend_userID", 0);
			return letters(call, store.where("letters", l -> between(l, call.me(), friend)));
		});
		backend.on("LB.MemberCenter.MemberFriend.MemberFriednLetter", call -> letters(call,
				store.where("letters", l -> l.optInt("mf_id") == call.num("mf_id", 0))));
		backend.on("LB.MemberCenter.MemberFriend.SendMessageMem", call -> {
			int friend = call.num("friend_userID", 0);
			if (call.user() == null || store.get("users", friend) == null) {
				return UserMethods.result("fail", new JSONObject());
			}
			JSONObject earlier = store.first("letters", l -> between(l, call.me(), friend));
			JSONObject letter = store.insert("letters", letter(call.me(), friend, call.str("message")));
			letter.put("mf_id", earlier == null ? letter.getInt("id") : earlier.getInt("mf_id"));
			return UserMethods.result("success", new JSONObject().put("mf_id", letter.getInt("mf_id")));
		});
		backend.on("LB.MemberCenter.MemberFriend.ReplyMessageMem", call -> {
			int mfId = call.num("mf_id", 0);
			JSONObject first = store.first("letters", l -> l.optInt("mf_id") == mfId
					&& (l.optInt("userID") == call.me() || l.optInt("friend_userID") == call.me()));
			if (first == null) {
				return UserMethods.result("fail", new JSONObject());
			}
			int other = first.optInt("userID") == call.me() ? first.optInt("friend_userID") : first.optInt("userID");
			store.insert("letters", letter(call.me(), other, call.str("reply")).put("mf_id", mfId));
			return UserMethods.result("success", new JSONObject().put("mf_id", mfId));
		});
	}

	/** Whose a row of that table is: a like's or a rating's is the owner's of what it is of. */
	private static int owner(Store store, String table, JSONObject row) {
		int type = row.optInt("type");
		JSONObject of = table.equals("comment_rates") ? store.get(row.optString("comment_table"), row.optInt("comment_id"))
				: table.equals("praises") ? (type < 1 || type > 3 ? null : store.get(LIKED[type - 1], row.optInt("appoint_id")))
				: row;
		return of == null ? 0 : CommentMethods.owner(of);
	}

	private static boolean between(JSONObject letter, int one, int other) {
		int from = letter.optInt("userID"), to = letter.optInt("friend_userID");
		return (from == one && to == other) || (from == other && to == one);
	}

	private static JSONObject letter(int from, int to, String text) throws JSONException {
		return new JSONObject().put("userID", from).put("friend_userID", to).put("letter", text)
				.put("createDate", Store.now());
	}

	/** A page of letters, newest first, each with its sender's avatar when the sender has one. */
	private static JSONObject letters(Backend.Call call, List<JSONObject> rows) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject row : newestFirst(rows)) {
			JSONObject item = new JSONObject(row.toString());
			JSONObject sender = call.backend().store.get("users", row.optInt("userID"));
			if (sender != null && sender.has("defaulthead")) {
				item.put("defaulthead", sender.getString("defaulthead"));
			}
			items.add(item);
		}
		return UserMethods.info(Store.page(items, call.num("page_no", 1), call.num("page_size", 10)));
	}

	/**
	 * A user's pictures: the photos of the restaurants, dishes and posts that the user published (types 1, 2,
	 * 3), then the seeded ones; review pictures carry their path under both spellings that the screens read.
	 */
	private static JSONObject pictures(Backend.Call call, int owner) throws JSONException {
		List<JSONObject> items = pictures(call.backend().store, owner);
		return UserMethods.info(Store.page(items, call.num("page_no", 1), call.num("page_size", 10)));
	}

	/** The user's picture groups, as the picture screens list them. */
	static List<JSONObject> pictures(Store store, int owner) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		String[][] published = { { "restaurants", "1", "rest_img_path" }, { "dishes", "2", "dishes_img_path" },
				{ "dynamics", "3", "dynamic_img_path" } };
		for (String[] kind : published) {
			for (JSONObject row : newestFirst(store.where(kind[0], r -> r.optInt("member_id") == owner))) {
				JSONArray images = row.optJSONArray("images");
				if (images == null || images.length() == 0) {
					continue;
				}
				String path = URI.create(images.getString(0)).getPath();
				JSONArray imagelist = new JSONArray();
				for (int i = 0; i < images.length(); i++) {
					String url = images.getString(i);
					imagelist.put(new JSONObject().put("imgname", url.substring(url.lastIndexOf('/') + 1)));
				}
				items.add(new JSONObject().put("type", Integer.parseInt(kind[1]))
						.put(kind[2], path.substring(0, path.lastIndexOf('/'))).put("imagelist", imagelist));
			}
		}
		for (JSONObject row : store.where("pictures", p -> p.optInt("userID") == owner)) {
			JSONObject item = new JSONObject(row.toString());
			for (String[] names : new String[][] { { "rest_comm_img_path", "restcomm_img_path" },
					{ "dishes_comm_img_path", "dishescomm_img_path" } }) {
				String path = item.has(names[0]) ? item.getString(names[0]) : item.optString(names[1], null);
				if (path != null) {
					item.put(names[0], path).put(names[1], path);
				}
			}
			items.add(item);
		}
		return items;
	}

	/** A page of rows under the name that the screen reads, with total_results. */
	private static JSONObject page(Backend.Call call, List<JSONObject> rows, String name) throws JSONException {
		JSONObject page = Store.page(rows, call.num("page_no", 1), call.num("page_size", 10));
		return new JSONObject().put(name, page.get("items")).put("total_results", page.getInt("total_results"));
	}

	private static int sum(List<JSONObject> rows, String key) {
		int sum = 0;
		for (JSONObject row : rows) {
			sum += row.optInt(key);
		}
		return sum;
	}

	static List<JSONObject> newestFirst(List<JSONObject> rows) {
		rows.sort((a, b) -> a.optString("createDate").equals(b.optString("createDate"))
				? b.optInt("id") - a.optInt("id") : b.optString("createDate").compareTo(a.optString("createDate")));
		return rows;
	}
}
