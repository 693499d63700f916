/*
 * The backend replacement's lists of one member's doings: the activity feed (LB.MemberCenter.Dynamic, of
 * the session's user, and Dynamic.GetFriendDynamics, of another), the reviews (LB.MemberCenter.Comments.*)
 * and deleting a collection. The feed is made from the tables: restaurants and dishes published
 * (member_id), collections (userID), restaurant_comments and dish_comments (memdata.userID), posts in
 * "dynamics" (member_id) and follows (user_id).
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MyListsMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.MemberCenter.Dynamic", call -> feed(call, call.me(), false));
		backend.on("LB.MemberCenter.Dynamic.GetFriendDynamics",
				call -> feed(call, call.num("friend_userID", 0), true));
		backend.on("LB.MemberCenter.Comments.GetRestaurantComments",
				call -> restaurantComments(call, call.me()));
		backend.on("LB.MemberCenter.Comments.GetFriendRestaurantComments",
				call -> restaurantComments(call, call.num("friend_userID", 0)));
		backend.on("LB.MemberCenter.Comments.GetDishesComments",
				call -> dishComments(call, call.me()));
		backend.on("LB.MemberCenter.Comments.GetFriendDishesComments",
				call -> dishComments(call, call.num("friend_userID", 0)));
		backend.on("LB.MemberCenter.Collection.Delete", call -> {
			int id = call.num("collect_id", 0);
			int me = call.me();
			boolean ok = store.table("collections").removeIf(c -> c.optInt("id") == id && c.optInt("userID") == me);
			return UserMethods.info(new JSONObject().put("status", ok));
		});
	}

	/** The reviews in that table written by the user, newest first. */
	static List<JSONObject> comments(Store store, String table, int user) {
		List<JSONObject> rows = store.where(table, c -> c.optJSONObject("memdata") != null
				&& c.optJSONObject("memdata").optString("userID").equals(user + ""));
		rows.sort(Comparator.comparing((JSONObject c) -> c.optString("createDate")).reversed());
		return rows;
	}

	private static JSONObject restaurantComments(Backend.Call call, int user) throws JSONException {
		Store store = call.backend().store;
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject c : comments(store, "restaurant_comments", user)) {
			items.add(review(store, c, user).put("restComm_id", c.getInt("id"))
					.put("rest_comm_img_path", c.optString("rest_comm_img_path"))
					.put("restaurant", restaurant(store, c.optInt("restaurant_id"))));
		}
		return reviews(call, items);
	}

	private static JSONObject dishComments(Backend.Call call, int user) throws JSONException {
		Store store = call.backend().store;
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject c : comments(store, "dish_comments", user)) {
			JSONObject dish = store.get("dishes", c.optInt("dishes_id"));
			String[] image = image(dish, 0);
			JSONObject restaurant = restaurant(store, dish == null ? 0 : dish.optInt("restaurant_id"));
			items.add(review(store, c, user).put("dishComm_id", c.getInt("id"))
					.put("dishes_comm_img_path", c.optString("dishes_comm_img_path"))
					.put("dishes", new JSONObject().put("dishes_id", c.optInt("dishes_id"))
							.put("dishesname", text(dish, "diskname")).put("saleprice", number(dish, "salePrice"))
							.put("restinfo", new JSONObject().put("dinnername", restaurant.getString("dinnername")))
							.put("dishes_img_path", image[0] + "/").put("smallimg", image[1])));
		}
		return reviews(call, items);
	}

	/** What the two kinds of review rows share: the text, the time, the pictures and the writer. */
	private static JSONObject review(Store store, JSONObject c, int user) throws JSONException {
		JSONArray images = c.optJSONArray("listimage");
		return new JSONObject().put("content", c.optString("content")).put("createDate", c.optString("createDate"))
				.put("listimage", images == null ? new JSONArray() : images).put("memdata", memdata(store, user));
	}

	private static JSONObject reviews(Backend.Call call, List<JSONObject> items) throws JSONException {
		JSONObject page = Store.page(items, call.num("page_no", 1), call.num("page_size", 10));
		return UserMethods.info(new JSONObject().put("usercomments", page.getJSONArray("items"))
				.put("total_results", page.getInt("total_results")));
	}

	private static JSONObject memdata(Store store, int user) throws JSONException {
		JSONObject row = store.get("users", user);
		return new JSONObject().put("userID", user + "").put("nick", text(row, "nick"))
				.put("vtype", row == null ? 1 : row.optInt("vtype", 1)).putOpt("defaulthead", row == null ? null : row.opt("defaulthead"));
	}

	/** A restaurant as the feed and the review lists show it: name, address, price, picture and id. */
	private static JSONObject restaurant(Store store, int id) throws JSONException {
		JSONObject row = store.get("restaurants", id);
		String[] image = image(row, 0);
		String addr = text(row, "detailAddr");
		return new JSONObject().put("restaurant_id", id).put("dinnername", text(row, "dinnerName"))
				.put("averagePrice", number(row, "averagePrice")).put("detailaddr", addr).put("addr", addr)
				.put("rest_img_path", image[0] + "/").put("smallimg", image[1]);
	}

	/** A user's feed, newest first: each thing the user did, as an item of its type (1 to 9). */
	private static JSONObject feed(Backend.Call call, int user, boolean withUser) throws JSONException {
		Store store = call.backend().store;
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject r : store.where("restaurants", r -> r.optInt("member_id") == user)) {
			items.add(item(1, r).put("restaurant_id", r.getInt("id")).put("restaurant", restaurant(store, r.getInt("id"))));
		}
		for (JSONObject d : store.where("dishes", d -> d.optInt("member_id") == user)) {
			JSONObject restaurant = restaurant(store, d.optInt("restaurant_id"));
			items.add(item(2, d).put("restaurant_id", d.optInt("restaurant_id"))
					.put("dinnername", restaurant.getString("dinnername"))
					.put("dishes", images(d, new JSONObject().put("dishes_id", d.getInt("id"))
							.put("desc", text(d, "description")), "dishes_img_path")));
		}
		for (JSONObject c : store.where("collections", c -> c.optInt("userID") == user)) {
			JSONObject entity = c.optJSONObject("entity") == null ? new JSONObject() : c.getJSONObject("entity");
			items.add(item(3, c).put("collect_type", entity.optInt("type")).put("dinnername", entity.optString("entityName"))
					.put("averagePrice", number(entity, "averagePrice")).put("addrinfo", entity.optString("addr"))
					.put("restaurant_id", entity.optInt("restaurant_id"))
					.putOpt("rest_img_path", entity.opt("rest_img_path")).putOpt("smallimg", entity.opt("smallimg"))
					.put("diskname", entity.optString("entityName")).put("salePrice", number(entity, "saleprice"))
					.putOpt("dishes_img_path", entity.opt("dishes_img_path")).putOpt("imagelist", entity.opt("listimg")));
		}
		for (JSONObject c : comments(store, "restaurant_comments", user)) {
			JSONObject restaurant = restaurant(store, c.optInt("restaurant_id"));
			items.add(item(5, c).put("restaurant_id", c.optInt("restaurant_id"))
					.put("dinnername", restaurant.getString("dinnername"))
					.put("restComm", new JSONObject().put("restComm_id", c.getInt("id")).put("content", c.optString("content"))
							.put("rest_comm_img_path", c.optString("rest_comm_img_path"))
							.put("imagelist", c.has("listimage") ? c.getJSONArray("listimage") : new JSONArray())));
		}
		for (JSONObject c : comments(store, "dish_comments", user)) {
			JSONObject dish = store.get("dishes", c.optInt("dishes_id"));
			int restaurantId = dish == null ? 0 : dish.optInt("restaurant_id");
			items.add(item(6, c).put("restaurant_id", restaurantId)
					.put("dinnername", restaurant(store, restaurantId).getString("dinnername"))
					.put("dishComm", new JSONObject().put("dishComm_id", c.getInt("id")).put("content", c.optString("content"))
							.put("dishes_comm_img_path", c.optString("dishes_comm_img_path"))
							.put("imagelist", c.has("listimage") ? c.getJSONArray("listimage") : new JSONArray())));
		}
		for (JSONObject d : store.where("dynamics", d -> d.optInt("member_id") == user)) {
			JSONObject item = images(d, item(7, d).put("dynamic_id", d.getInt("id")), "dynamic_img_path");
			if (!d.optString("motto").isEmpty()) {
				item.put("motto", d.getString("motto"));
			}
			items.add(item.putOpt("addrinfo", d.optJSONObject("addrinfo")));
		}
		for (JSONObject f : store.where("follows", f -> f.optInt("user_id") == user)) {
			JSONObject other = store.get("users", f.optInt("friend_id"));
			items.add(item(9, f).put("other_userID", f.optInt("friend_id") + "").put("other_nick", text(other, "nick")));
		}
		items.sort(Comparator.comparing((JSONObject i) -> i.optString("createDate")).reversed());
		JSONObject page = Store.page(items, call.num("page_no", 1), call.num("page_size", 10));
		if (withUser) {
			JSONObject row = store.get("users", user);
			JSONObject userinfo = new JSONObject().put("nick", text(row, "nick"))
					.put("vtype", row == null ? 1 : row.optInt("vtype", 1)).put("defaulthead", text(row, "defaulthead"));
			JSONArray shown = page.getJSONArray("items");
			for (int i = 0; i < shown.length(); i++) {
				shown.getJSONObject(i).put("userinfo", userinfo);
			}
		}
		return UserMethods.info(page);
	}

	private static JSONObject item(int type, JSONObject row) throws JSONException {
		return new JSONObject().put("type", type).put("createDate", row.optString("createDate"));
	}

	/** Puts the row's photos (kept as addresses in "images") as imagelist [{imgname}] and their folder. */
	private static JSONObject images(JSONObject row, JSONObject into, String pathKey) throws JSONException {
		JSONArray images = row.optJSONArray("images");
		JSONArray list = new JSONArray();
		for (int i = 0; images != null && i < images.length(); i++) {
			list.put(new JSONObject().put("imgname", image(row, i)[1]));
		}
		return into.put("imagelist", list).put(pathKey, image(row, 0)[0]);
	}

	/** The folder (without the host) and the name of the row's photo at that index; empty when none. */
	private static String[] image(JSONObject row, int index) {
		JSONArray images = row == null ? null : row.optJSONArray("images");
		String url = images == null ? "" : images.optString(index);
		int start = url.contains("://") ? url.indexOf('/', url.indexOf("://") + 3) : 0;
		String path = start < 0 ? "" : url.substring(start);
		int slash = path.lastIndexOf('/');
		return new String[] { slash < 0 ? "" : path.substring(0, slash), path.substring(slash + 1) };
	}

	private static String text(JSONObject row, String key) {
		return row == null ? "" : row.optString(key);
	}

	private static int number(JSONObject row, String key) {
		try {
			return row == null ? 0 : Integer.parseInt(row.optString(key, "0").trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
