/*
 * The backend replacement's rating of a review: good (rate 2), average (1) or poor (0), one for each
 * user and review, kept in "comment_rates" {userID, comment_table, comment_id, rate, createDate}; the review's
 * good, average and poor counts follow it.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

class RatingMethods {
	private static final String[] COUNTS = { "poor", "average", "good" };

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.RestaurantComments.GivePraise", call -> rate(store, call, "restaurant_comments",
				call.num("restaurantComment_id", 0)));
		backend.on("LB.DishesComments.GivePraise", call -> rate(store, call, "dish_comments",
				call.num("dishesComment_id", 0)));
	}

	/** Keeps the session user's rating of one row of that table, and answers info.status. */
	private static JSONObject rate(Store store, Backend.Call call, String table, int commentId) throws JSONException {
		JSONObject user = call.user();
		JSONObject comment = store.get(table, commentId);
		int rate = call.num("rate", -1);
		if (user == null || comment == null || rate < 0 || rate > 2) {
			return UserMethods.info(new JSONObject().put("status", false));
		}
		JSONObject rating = rating(store, user, table, commentId);
		if (rating == null) {
			rating = store.insert("comment_rates", new JSONObject().put("userID", user.getInt("id"))
					.put("comment_table", table).put("comment_id", commentId));
		} else {
			String old = COUNTS[rating.getInt("rate")];
			comment.put(old, comment.optInt(old) - 1);
		}
		rating.put("rate", rate).put("createDate", Store.now());
		comment.put(COUNTS[rate], comment.optInt(COUNTS[rate]) + 1);
		return UserMethods.info(new JSONObject().put("status", true));
	}

	/** The user's rating of one row of that table, or null when they have not rated it (or no one is logged in). */
	static Integer rate(Store store, JSONObject user, String table, int commentId) {
		JSONObject rating = user == null ? null : rating(store, user, table, commentId);
		return rating == null ? null : rating.optInt("rate");
	}

	private static JSONObject rating(Store store, JSONObject user, String table, int commentId) {
		return store.first("comment_rates", r -> r.optInt("userID") == user.optInt("id")
				&& table.equals(r.optString("comment_table")) && r.optInt("comment_id") == commentId);
	}
}
