/*
 * The backend replacement's methods of a restaurant and its dishes as the screens open them: the restaurant
 * with its dishes and V reviews, its reviews by member type, its message wall, a dish with its pictures,
 * uploader, restaurant and reviews, collecting one, and signing in at a restaurant. Restaurants and
 * dishes are kept as LB.Release stores them (dinnerName, diskname, salePrice, restaurant_id, member_id,
 * createDate, images: the addresses of their photos).
 */
package backend;

import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CanTingMethods {
	static final int SIGN_IN_BCOIN = 2, SIGN_IN_GRADEPOINT = 5;

	static void register(Backend backend) {
		Store store = backend.store;
		// the restaurant, its dishes (no "dishes" key when it has none) and its three newest V reviews
		backend.on("LB.Restaurant.Get", call -> {
			JSONObject row = store.get("restaurants", call.num("restaurant_id", 0));
			if (row == null) {
				return UserMethods.info(new JSONObject());
			}
			int id = row.getInt("id");
			JSONArray images = row.optJSONArray("images");
			String first = images == null || images.length() == 0 ? "" : path(images.getString(0));
			JSONObject info = new JSONObject().put("restaurant", new JSONObject().put("id", id)
					.put("dinnername", row.optString("dinnerName")).put("upDate", row.optString("createDate"))
					.put("listimageNum", images == null ? 0 : images.length())
					.put("rest_img_path", folder(first)).put("bigimage", file(first)));
			JSONArray dishes = new JSONArray();
			for (JSONObject dish : store.where("dishes", d -> d.optInt("restaurant_id") == id)) {
				JSONArray dishImages = dish.optJSONArray("images");
				String image = dishImages == null || dishImages.length() == 0 ? "" : path(dishImages.getString(0));
				dishes.put(new JSONObject().put("id", dish.getInt("id")).put("name", dish.optString("diskname"))
						.put("enabled", dish.optBoolean("enabled", true)).put("salePrice", dish.optInt("salePrice"))
						.put("dishes_img_path", folder(image)).put("smallimg", file(image)));
			}
			if (dishes.length() > 0) {
				info.put("dishes", dishes);
			}
			JSONArray vComments = new JSONArray();
			for (JSONObject comment : comments(store, id, 2)) {
				if (vComments.length() < 3) {
					JSONObject review = review(store, comment, call.user());
					vComments.put(review.put("vmemdata", review.getJSONObject("memdata")));
				}
			}
			return UserMethods.info(info.put("VrestComments", vComments));
		});
		backend.on("LB.Restaurant.Comments.GetList", call -> {
			JSONObject page = Store.page(comments(store, call.num("restaurant_id", 0), call.num("mem_type", 1)),
					call.num("page_no", 1), call.num("page_size", 10));
			JSONArray usercomments = new JSONArray();
			for (int i = 0; i < page.getJSONArray("items").length(); i++) {
				usercomments.put(review(store, page.getJSONArray("items").getJSONObject(i), call.user()));
			}
			return UserMethods.info(new JSONObject().put("total_results", page.getInt("total_results"))
					.put("usercomments", usercomments));
		});
		backend.on("LB.Release.GetLeaveMessages", call -> {
			int restaurantId = call.num("restaurant_id", 0);
			List<JSONObject> messages = store.where("leave_messages", m -> m.optInt("restaurant_id") == restaurantId);
			Collections.reverse(messages);
			return UserMethods.info(Store.page(messages, call.num("page_no", 1), call.num("page_size", 10)));
		});
		// the dish, its pictures, the member who uploaded it, its restaurant and its reviews, newest first
		backend.on("LB.Dishes.Get", call -> {
			JSONObject row = store.get("dishes", call.num("dishes_id", 0));
			if (row == null) {
				return UserMethods.info(new JSONObject());
			}
			int id = row.getInt("id");
			JSONArray images = row.optJSONArray("images");
			JSONArray listimage = new JSONArray();
			String folder = "";
			for (int i = 0; images != null && i < images.length(); i++) {
				String path = path(images.getString(i));
				folder = folder(path);
				listimage.put(new JSONObject().put("imgname", file(path)));
			}
			JSONObject restaurant = store.get("restaurants", row.optInt("restaurant_id"));
			JSONArray dishComments = new JSONArray();
			List<JSONObject> rows = store.where("dish_comments", c -> c.optInt("dishes_id") == id);
			Collections.reverse(rows);
			for (JSONObject comment : rows) {
				dishComments.put(new JSONObject(comment.toString()).put("dishComm_id", comment.getInt("id")));
			}
			return UserMethods.info(new JSONObject()
					.put("dishes", new JSONObject().put("dishes_id", id).put("diskname", row.optString("diskname"))
							.put("salePrice", row.optInt("salePrice")).put("enabled", row.optBoolean("enabled", true))
							.put("dishes_img_path", folder).put("listimage", listimage))
					.put("restaurant", new JSONObject().put("restaurant_id", row.optInt("restaurant_id"))
							.put("dinnername", restaurant == null ? "" : restaurant.optString("dinnerName")))
					.put("memdata", memdata(store.get("users", row.optInt("member_id"))))
					.put("dishComments", dishComments));
		});
		// type 1 a restaurant, 2 a dish: whether the session's user has collected that one; a collection keeps
		// the user (userID) and what was collected (entity: its type and restaurant_id or dish_id)
		backend.on("LB.Collection.IfCollected", call -> {
			JSONObject user = call.user();
			int type = call.num("type", 0);
			int appointId = call.num("appoint_id", 0);
			return UserMethods.info(new JSONObject().put("status", user != null && store.first("collections",
					c -> collection(c, user, type, appointId)) != null));
		});
		// collects it, or uncollects it when collected already; info.status tells whether it is collected now.
		// The entity keeps what the collection lists show of it.
		backend.on("LB.Collection.AddCollection", call -> {
			JSONObject user = call.user();
			int type = call.num("type", 0);
			int appointId = call.num("appoint_id", 0);
			JSONObject entity = user == null ? null : entity(store, type, appointId);
			if (entity == null) {
				return RestaurantSideMethods.status(false);
			}
			if (store.table("collections").removeIf(c -> collection(c, user, type, appointId))) {
				return RestaurantSideMethods.status(false);
			}
			store.insert("collections", new JSONObject().put("userID", user.getInt("id"))
					.put("createDate", Store.now()).put("entity", entity));
			return RestaurantSideMethods.status(true);
		});
		// a sign-in at a restaurant, once a day for each user and restaurant; its reward is kept with the user's
		// coins and experience, where the member centre lists them
		backend.on("LB.Restaurant.SignIn", call -> {
			JSONObject user = call.user();
			int restaurantId = call.num("restaurant_id", 0);
			if (user == null || store.get("restaurants", restaurantId) == null) {
				return UserMethods.info(new JSONObject().put("feedback", "fail"));
			}
			int userId = user.getInt("id");
			String now = Store.now();
			if (store.first("signins", s -> s.optInt("userID") == userId && s.optInt("restaurant_id") == restaurantId
					&& s.optString("createDate").startsWith(now.substring(0, 10))) != null) {
				return UserMethods.info(new JSONObject().put("feedback", "signed"));
			}
			store.insert("signins", new JSONObject().put("userID", userId).put("restaurant_id", restaurantId)
					.put("createDate", now));
			store.insert("bcoins", new JSONObject().put("userID", userId).put("createDate", now)
					.put("bcion", SIGN_IN_BCOIN).put("type", "每日签到"));
			store.insert("graderecords", new JSONObject().put("userID", userId).put("createDate", now)
					.put("gradepoint", SIGN_IN_GRADEPOINT).put("detail", "每日签到"));
			return UserMethods.info(new JSONObject().put("feedback", "success")
					.put("signNum", store.where("signins", s -> s.optInt("userID") == userId).size())
					.put("bcoin", SIGN_IN_BCOIN).put("gradepoint", SIGN_IN_GRADEPOINT));
		});
	}

	/** Whether a row of "collections" is the user's collection of that restaurant (type 1) or dish (2). */
	private static boolean collection(JSONObject row, JSONObject user, int type, int appointId) {
		JSONObject entity = row.optJSONObject("entity");
		return row.optInt("userID") == user.optInt("id") && entity != null && entity.optInt("type") == type
				&& entity.optInt(type == 1 ? "restaurant_id" : "dish_id") == appointId;
	}

	/** A restaurant (type 1) or a dish (2) as the collection lists read it; null when there is no such one. */
	private static JSONObject entity(Store store, int type, int id) throws JSONException {
		JSONObject row = store.get(type == 1 ? "restaurants" : type == 2 ? "dishes" : "", id);
		if (row == null) {
			return null;
		}
		JSONArray images = row.optJSONArray("images");
		String first = images == null || images.length() == 0 ? "" : path(images.getString(0));
		if (type == 1) {
			return new JSONObject().put("type", 1).put("restaurant_id", id).put("entityName", row.optString("dinnerName"))
					.put("addr", row.optString("detailAddr")).put("averagePrice", row.optInt("averagePrice"))
					.put("rest_img_path", folder(first)).put("smallimg", file(first));
		}
		JSONObject restaurant = store.get("restaurants", row.optInt("restaurant_id"));
		JSONArray listimg = new JSONArray();
		for (int i = 0; images != null && i < images.length(); i++) {
			listimg.put(new JSONObject().put("imgname", file(path(images.getString(i)))));
		}
		return new JSONObject().put("type", 2).put("dish_id", id).put("entityName", row.optString("diskname"))
				.put("dinnername", restaurant == null ? "" : restaurant.optString("dinnerName"))
				.put("saleprice", row.optString("salePrice")).put("listimg", listimg)
				.put("dishes_img_path", first.isEmpty() ? "" : first.substring(0, first.lastIndexOf('/')));
	}

	/**
	 * A review of a restaurant as the lists read it: as its detail is answered (its author as the users table
	 * has it now, its counts and replies), and with the session user's rating of it (rate 2 good, 1 average,
	 * 0 poor), when there is one.
	 */
	private static JSONObject review(Store store, JSONObject row, JSONObject user) throws JSONException {
		JSONObject review = CommentMethods.review(store, row, "restaurant_comments", "rest_comm_img_path");
		Integer rate = RatingMethods.rate(store, user, "restaurant_comments", row.optInt("id"));
		if (rate != null) {
			review.put("rate", rate);
		}
		return review;
	}

	/** A restaurant's reviews by members of that type (1 ordinary, 2 V), newest first. */
	static List<JSONObject> comments(Store store, int restaurantId, int memType) {
		List<JSONObject> rows = store.where("restaurant_comments",
				c -> c.optInt("restaurant_id") == restaurantId && c.optInt("mem_type", 1) == memType);
		Collections.reverse(rows);
		return rows;
	}

	/** A member as the screens read it: userID, nick, vtype and, when there is one, defaulthead. */
	static JSONObject memdata(JSONObject user) throws JSONException {
		if (user == null) {
			return new JSONObject().put("userID", "").put("nick", "").put("vtype", 1);
		}
		JSONObject memdata = new JSONObject().put("userID", user.getInt("id") + "").put("nick", user.optString("nick"))
				.put("vtype", user.optInt("vtype", 1));
		if (user.has("defaulthead")) {
			memdata.put("defaulthead", user.getString("defaulthead"));
		}
		return memdata;
	}

	/** The path of a photo's address ("/upload/x.jpg"), which the screens join to their own image host. */
	private static String path(String address) {
		return URI.create(address).getPath();
	}

	private static String folder(String path) {
		return path.substring(0, path.lastIndexOf('/') + 1);
	}

	private static String file(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
