/*
 * The backend replacement's LB.Main.Discovery and LB.Main.FansRecommend (the 发现 tab): V users'
 * restaurant reviews (rows of "restaurant_comments" with mem_type 2), newest first, with the session
 * user's rating of each; and the V users (vtype other than 1) of a city, the most followed first.
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DiscoveryMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.Main.Discovery", call -> {
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject row : CommentMethods.newestFirst(
					store.where("restaurant_comments", c -> c.optInt("mem_type") == 2))) {
				items.add(review(store, row, call.user()));
			}
			return UserMethods.info(Store.page(items, call.num("page_no", 1), call.num("page_size", 10)));
		});
		backend.on("LB.Main.FansRecommend", call -> {
			int city = call.num("city_id", 0);
			List<JSONObject> users = store.where("users", u -> u.optInt("vtype", 1) != 1 && u.optInt("city") == city);
			users.sort(Comparator.comparing((JSONObject u) -> -fans(store, u.optInt("id"))));
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject user : users) {
				items.add(CommentMethods.author(store, user.getInt("id")));
			}
			return UserMethods.info(Store.page(items, call.num("page_no", 1), call.num("page_size", 4)));
		});
	}

	/** A review as the 发现 tab reads it: its author, restaurant, counts, photos and the user's rating if any. */
	private static JSONObject review(Store store, JSONObject row, JSONObject user) throws JSONException {
		int id = row.getInt("id");
		JSONArray images = row.optJSONArray("listimage");
		return CommentMethods.author(store, CommentMethods.owner(row)).put("restComment_id", id)
				.put("restaurant_id", row.optInt("restaurant_id"))
				.put("dinnername", EatCircleMethods.restaurantName(store.get("restaurants", row.optInt("restaurant_id"))))
				.put("createDate", row.optString("createDate")).put("content", row.optString("content"))
				.put("good", row.optInt("good")).put("average", row.optInt("average")).put("poor", row.optInt("poor"))
				.put("commentCount", CommentMethods.replies(store, "restaurant_comments", id).size())
				.put("rest_comm_img_path", row.optString("rest_comm_img_path", "/upload"))
				.put("listimgs", images == null ? new JSONArray() : images)
				.putOpt("rate", RatingMethods.rate(store, user, "restaurant_comments", id));
	}

	private static int fans(Store store, int userId) {
		return store.where("follows", f -> f.optInt("friend_id") == userId).size();
	}
}
