/*
 * The backend replacement's LB.Praise methods: likes, kept in "praises" {userID, type, appoint_id, createDate},
 * type 1 a restaurant, 2 a dish, 3 a post.
 */
package backend;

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
	}
}
