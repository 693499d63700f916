/*
 * The backend replacement's LB.Praise methods and the likes of a restaurant, a dish and a post (GivePraise of
 * LB.Restaurant, LB.Dishes, LB.Dynamic): likes, kept in "praises" {userID, type, appoint_id, createDate},
 * type 1 a restaurant, 2 a dish, 3 a post.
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
		String[][] likes = { { "LB.Restaurant.GivePraise", "restaurant_id", "restaurants" },
				{ "LB.Dishes.GivePraise", "dishes_id", "dishes" }, { "LB.Dynamic.GivePraise", "dynamic_id", "dynamics" } };
		for (int i = 0; i < likes.length; i++) {
			String[] like = likes[i];
			int type = i + 1;
			// a like of the session's user, once for each thing; info.status tells whether it was kept
			backend.on(like[0], call -> {
				JSONObject user = call.user();
				int id = call.num(like[1], 0);
				boolean kept = user != null && store.get(like[2], id) != null && store.first("praises",
						p -> p.optInt("userID") == user.optInt("id") && p.optInt("type") == type
								&& p.optInt("appoint_id") == id) == null;
				if (kept) {
					store.insert("praises", new JSONObject().put("userID", user.getInt("id")).put("type", type)
							.put("appoint_id", id).put("createDate", Store.now()));
				}
				return UserMethods.info(new JSONObject().put("status", kept));
			});
		}
	}

	/** The user's like or rating of that thing, or null. */
	static JSONObject find(Store store, int userId, int type, int appointId) {
		return store.first("praises", p -> p.optInt("userID") == userId && p.optInt("type") == type
				&& p.optInt("appoint_id") == appointId);
	}
}
