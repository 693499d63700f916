/*
 * The backend replacement's rating of a restaurant review: good (rate 2), average (1) or poor (0), one for
 * each user and review, kept in "praises" {userID, type 4, appoint_id, createDate, grade: good, average or
 * poor}; the review's good, average and poor counts follow it.
 */
package backend;

import java.util.Arrays;

import org.json.JSONObject;

class RatingMethods {
	private static final String[] GRADES = { "poor", "average", "good" };

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.RestaurantComments.GivePraise", call -> {
			JSONObject user = call.user();
			JSONObject comment = store.get("restaurant_comments", call.num("restaurantComment_id", 0));
			int rate = call.num("rate", -1);
			if (user == null || comment == null || rate < 0 || rate > 2) {
				return RestaurantSideMethods.status(false);
			}
			JSONObject rating = store.first("praises", p -> p.optInt("type") == 4
					&& p.optInt("appoint_id") == comment.optInt("id") && p.optInt("userID") == user.optInt("id"));
			if (rating == null) {
				rating = store.insert("praises", new JSONObject().put("userID", user.getInt("id")).put("type", 4)
						.put("appoint_id", comment.getInt("id")));
			} else {
				comment.put(rating.getString("grade"), comment.optInt(rating.getString("grade")) - 1);
			}
			rating.put("grade", GRADES[rate]).put("createDate", RestaurantSideMethods.now());
			comment.put(GRADES[rate], comment.optInt(GRADES[rate]) + 1);
			return RestaurantSideMethods.status(true);
		});
	}

	/** The rate (2, 1, 0) of a grade kept in "praises". */
	static int rate(String grade) {
		return Arrays.asList(GRADES).indexOf(grade);
	}
}
