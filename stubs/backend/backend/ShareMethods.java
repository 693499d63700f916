/*
 * The backend replacement's LB.Share.AddShare: sharing a restaurant (type 1), a dish (2) or a post (3) to
 * the app's own circle (吃友圈), kept in "shares" {userID, type, appoint_id, createDate}; info.status is
 * "success", "shared" when the session's user has shared it before, or "fail".
 */
package backend;


import org.json.JSONObject;

class ShareMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.Share.AddShare", call -> {
			JSONObject user = call.user();
			int type = call.num("type", 0), id = call.num("appoint_id", 0);
			String table = type == 1 ? "restaurants" : type == 2 ? "dishes" : type == 3 ? "dynamics" : null;
			String status;
			if (user == null || table == null || store.get(table, id) == null) {
				status = "fail";
			} else if (store.first("shares", s -> s.optInt("userID") == user.optInt("id") && s.optInt("type") == type
					&& s.optInt("appoint_id") == id) != null) {
				status = "shared";
			} else {
				store.insert("shares", new JSONObject().put("userID", user.getInt("id")).put("type", type)
						.put("appoint_id", id).put("createDate", Store.now()));
				status = "success";
			}
			return UserMethods.info(new JSONObject().put("status", status));
		});
	}
}
