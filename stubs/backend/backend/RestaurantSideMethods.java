/*
 * The backend replacement's methods of a restaurant's side screens: its base info, completing its details
 * and adding its pictures, recommending it for certification, its message wall and its reviews.
 */
package backend;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RestaurantSideMethods {
	static final String IMAGE_PATH = "/upload/";

	static void register(Backend backend) {
		Store store = backend.store;
		// a restaurant row keeps what LB.Release.RestaurantRelease sent (dinnerName, detailAddr, averagePrice,
		// telphone, workTime, cookType_id, label, images: the photos' addresses); this answers it under the
		// keys that the screens read, cookType only when it has one, and as zonename the business zone of its
		// city area that its address names
		backend.on("LB.Restaurant.GetBaseInfo", call -> {
			JSONObject row = store.get("restaurants", call.num("restaurant_id", 0));
			if (row == null) {
				return UserMethods.info(new JSONObject());
			}
			int restaurantId = row.getInt("id");
			JSONObject zone = store.first("busizones", z -> z.optInt("cityarea_id") == row.optInt("cityarea_id")
					&& row.optString("detailAddr").contains(z.optString("businessZone_name")));
			JSONObject restaurant = new JSONObject(row.toString()).put("dinnername", row.optString("dinnerName"))
					.put("addr", row.optString("detailAddr")).put("tel", row.optString("telphone"))
					.put("averagePrice", price(row.optString("averagePrice")))
					.put("label", row.has("label") ? row.getJSONArray("label") : new JSONArray())
					.put("authNum", store.where("cerf_recommends", r -> r.optInt("restaurant_id") == restaurantId).size() + "")
					.put("authors", row.has("authors") ? row.getJSONArray("authors") : new JSONArray())
					.put("zonename", zone == null ? "" : zone.getString("businessZone_name"));
			JSONObject cookType = store.get("cooktypes", row.optInt("cookType_id"));
			if (cookType != null) {
				restaurant.put("cookType", cookType.getString("name"));
			} else {
				restaurant.remove("cookType_id");
			}
			JSONArray images = row.optJSONArray("images");
			JSONArray listimage = new JSONArray();
			for (int i = 0; images != null && i < images.length(); i++) {
				listimage.put(new JSONObject().put("imgname", images.getString(i).substring(images.getString(i).lastIndexOf('/') + 1)));
			}
			restaurant.put("listimage", listimage).put("listimageNum", listimage.length()).put("rest_img_path", IMAGE_PATH)
					.put("smallimage", listimage.length() == 0 ? "" : listimage.getJSONObject(0).getString("imgname"));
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
			store.insert("cerf_recommends", new JSONObject().put("restaurant_id", restaurantId).put("user_id", userId)
					.put("createDate", Store.now()));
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
				row.put("averagePrice", Integer.parseInt(call.str("restaurant.averagePrice").trim()) + "");
			}
			for (String key : new String[] { "telphone", "workTime" }) {
				if (call.str("restaurant." + key) != null) {
					row.put(key, call.str("restaurant." + key));
				}
			}
			if (call.str("restaurant.label") != null) {
				row.put("label", new JSONArray(call.str("restaurant.label")));
			}
			if (store.get("cooktypes", call.num("restaurant.cookType.id", 0)) != null) {
				row.put("cookType_id", call.num("restaurant.cookType.id", 0));
			}
			byte[] photo = call.files.get("restaurantImages[0].file.file");
			if (photo != null) {
				if (!row.has("images")) {
					row.put("images", new JSONArray());
				}
				row.getJSONArray("images").put(backend.keepImage(photo));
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
					.put("message", String.valueOf(call.str("content"))).put("createDate", Store.now())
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
					.put("content", content.trim()).put("createDate", Store.now()).put("good", 0).put("average", 0)
					.put("poor", 0).put("replyNum", "0").put("rest_comm_img_path", "/upload").put("listimage", images));
			return status(true);
		});
	}

	/** The average price as a number; a publish may have sent none. */
	private static int price(String averagePrice) {
		try {
			return Integer.parseInt(averagePrice.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static JSONObject status(boolean status) throws JSONException {
		return UserMethods.info(new JSONObject().put("status", status));
	}
}
