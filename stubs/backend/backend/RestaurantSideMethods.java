/*
 * The backend replacement's methods of a restaurant's side screens: its base info, completing its details
 * and adding its pictures, recommending it for certification, its message wall and its reviews.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RestaurantSideMethods {
	static final String IMAGE_PATH = "/upload/";

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.Restaurant.GetBaseInfo", call -> {
			JSONObject row = store.get("restaurants", call.num("restaurant_id", 0));
			if (row == null) {
				return UserMethods.info(new JSONObject());
			}
			JSONObject restaurant = new JSONObject(row.toString());
			JSONArray images = row.optJSONArray("listimage");
			int restaurantId = row.getInt("id");
			// the keys that the screens read with getString/getInt are always answered
			restaurant.put("tel", row.optString("tel")).put("averagePrice", row.optInt("averagePrice"))
					.put("rest_img_path", row.optString("rest_img_path")).put("smallimage", row.optString("smallimage"))
					.put("listimageNum", images == null ? 0 : images.length())
					.put("authNum", store.where("cerf_recommends", r -> r.optInt("restaurant_id") == restaurantId).size() + "")
					.put("authors", row.has("authors") ? row.getJSONArray("authors") : new JSONArray());
			return UserMethods.info(new JSONObject().put("restaurant", restaurant));
		});
		backend.on("LB.Restaurant.RecommendCerf", call -> {
			JSONObject user = call.user();
			int restaurantId = call.num("restaurant_id", 0);
			if (user == null || store.get("restaurants", restaurantId) == null) {
				return UserMethods.info(new JSONObject().put("feedback", "fail"));
			}
			int userId = user.getInt("id");
			if (store.first("cerf_recommends", r -> r.optInt("restaurant_id") == restaurantId
					&& r.optInt("user_id") == userId) != null) {
				return UserMethods.info(new JSONObject().put("feedback", "recommended"));
			}
			store.insert("cerf_recommends", new JSONObject().put("restaurant_id", restaurantId).put("user_id", userId));
			return UserMethods.info(new JSONObject().put("feedback", "success"));
		});
		// a POST: the details that the app sends replace the restaurant's, and a photo sent is added to its pictures
		backend.on("LB.Release.UpdateRestaurant", call -> {
			JSONObject row = store.get("restaurants", call.num("restaurant.id", 0));
			if (row == null) {
				return status(false);
			}
			if (call.str("restaurant.averagePrice") != null) {
				// a price that is not a whole number fails the call, as binding it to the int field would
				row.put("averagePrice", Integer.parseInt(call.str("restaurant.averagePrice").trim()));
			}
			if (call.str("restaurant.telphone") != null) {
				row.put("tel", call.str("restaurant.telphone"));
			}
			if (call.str("restaurant.workTime") != null) {
				row.put("workTime", call.str("restaurant.workTime"));
			}
			if (call.str("restaurant.label") != null) {
				row.put("label", new JSONArray(call.str("restaurant.label")));
			}
			JSONObject cookType = cookType(store, call.num("restaurant.cookType.id", 0));
			if (cookType != null) {
				row.put("cookType", cookType.getString("name"));
			}
			byte[] photo = call.files.get("restaurantImages[0].file.file");
			if (photo != null) {
				String url = backend.keepImage(photo);
				String name = url.substring(url.lastIndexOf('/') + 1);
				if (!row.has("listimage")) {
					row.put("listimage", new JSONArray()).put("rest_img_path", IMAGE_PATH).put("smallimage", name);
				}
				row.getJSONArray("listimage").put(new JSONObject().put("imgname", name));
			}
			JSONObject user = call.user();
			if (user != null) {
				if (!row.has("authors")) {
					row.put("authors", new JSONArray());
				}
				if (!row.getJSONArray("authors").toString().contains("\"userID\":\"" + user.getInt("id") + "\"")) {
					row.getJSONArray("authors").put(new JSONObject().put("userID", user.getInt("id") + "")
							.put("headimg", user.optString("defaulthead")));
				}
			}
			return status(true);
		});
		backend.on("LB.Release.LeaveMessage", call -> {
			JSONObject user = call.user();
			int restaurantId = call.num("restaurant_id", 0);
			if (user == null || store.get("restaurants", restaurantId) == null) {
				return status(false);
			}
			store.insert("leave_messages", new JSONObject().put("restaurant_id", restaurantId)
					.put("message", String.valueOf(call.str("content"))).put("createDate", now())
					.put("nick", user.optString("nick")).put("other_userID", user.getInt("id") + "")
					.put("vtype", user.optInt("vtype", 1)));
			return status(true);
		});
		// a POST: a review of a restaurant, with one photo or none
		backend.on("LB.Restaurant.ReviewRestaurant", call -> {
			JSONObject user = call.user();
			int restaurantId = call.num("restaurantComments.restaurant.id", 0);
			String content = call.str("restaurantComments.content");
			if (user == null || store.get("restaurants", restaurantId) == null || content == null
					|| content.trim().isEmpty()) {
				return status(false);
			}
			JSONObject memdata = new JSONObject().put("nick", user.optString("nick"))
					.put("userID", user.getInt("id") + "").put("vtype", user.optInt("vtype", 1));
			JSONArray images = new JSONArray();
			byte[] photo = call.files.get("restaurantCommentsImages[0].file.file");
			if (photo != null) {
				String url = backend.keepImage(photo);
				images.put(new JSONObject().put("imgname", url.substring(url.lastIndexOf('/') + 1)));
			}
			store.insert("restaurant_comments", new JSONObject().put("restaurant_id", restaurantId)
					.put("mem_type", user.optInt("vtype", 1) == 1 ? 1 : 2).put("memdata", memdata)
					.put("content", content.trim()).put("createDate", now()).put("good", 0).put("average", 0)
					.put("poor", 0).put("replyNum", "0").put("rest_comm_img_path", "/upload").put("listimage", images));
			return status(true);
		});
	}

	/** The second-level cook type of that child_id, as LB.Restaurant.GetCookType answers it. */
	private static JSONObject cookType(Store store, int childId) throws JSONException {
		for (JSONObject type : store.table("cook_types")) {
			JSONArray children = type.optJSONArray("children");
			for (int i = 0; children != null && i < children.length(); i++) {
				if (children.getJSONObject(i).optInt("child_id") == childId) {
					return children.getJSONObject(i);
				}
			}
		}
		return null;
	}

	static JSONObject status(boolean status) throws JSONException {
		return UserMethods.info(new JSONObject().put("status", status));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
