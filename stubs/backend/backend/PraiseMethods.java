/*
 * The backend replacement's LB.Praise methods: likes, kept in "praises" {userID, type, appoint_id, createDate},
 * type 1 a restaurant, 2 a dish, 3 a post; ratings of a review (type 4 a restaurant review, 5 a dish review)
 * keep their grade too.
 */
package backend;

import org.json.JSONObject;

class PraiseMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.Praise.IfPraised", call -> {
			JSONObject user = call.user();
			return UserMethods.info(new JSONObject().put("status", user != null
					&& find(store, user.optInt("id"), call.num("type", 0), call.num("appoint_id", 0)) != null));
		});
	}

	/** The user's like or rating of that thing, or null. */
	static JSONObject find(Store store, int userId, int type, int appointId) {
		return store.first("praises", p -> p.optInt("userID") == userId && p.optInt("type") == type
				&& p.optInt("appoint_id") == appointId);
	}
}
