/*
 * The backend replacement's LB.Praise methods and the likes of a restaurant and of a dish: likes, kept in
 * "praises" {userID, type, appoint_id, createDate}, type 1 a restaurant, 2 a dish, 3 a post.
 */
package backend;

import org.json.JSONException;
import org.json.JSONObject;

class PraiseMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.Praise.IfPraised", call -> {
			JSONObject user = call.user();
			int type = call.num("type", 0), id = call.num("appoint_id", 0);
			return UserMethods.info(new JSONObject().put("status", user != null && store.first("praises",
					p -> p.optInt("userID") == user.optInt("id") && p.optInt("type") == type
							&& p.optInt("appoint_id") == id) != null));
		});
		backend.on("LB.Restaurant.GivePraise",
				call -> praise(store, call.user(), 1, store.get("restaurants", call.num("restaurant_id", 0))));
		backend.on("LB.Dishes.GivePraise",
				call -> praise(store, call.user(), 2, store.get("dishes", call.num("dishes_id", 0))));
	}

	/** The user's like of that row, once: info.status false when there is no user or row, or it was liked before. */
	private static JSONObject praise(Store store, JSONObject user, int type, JSONObject row) throws JSONException {
		if (user == null || row == null || store.first("praises", p -> p.optInt("userID") == user.optInt("id")
				&& p.optInt("type") == type && p.optInt("appoint_id") == row.optInt("id")) != null) {
			return RestaurantSideMethods.status(false);
		}
		store.insert("praises", new JSONObject().put("userID", user.getInt("id")).put("type", type)
				.put("appoint_id", row.getInt("id")).put("createDate", RestaurantSideMethods.now()));
		return RestaurantSideMethods.status(true);
	}
}
