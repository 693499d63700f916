/*
 * The backend replacement's LB.Error.GetErrorType: the kinds of error a user can report, seed data in
 * "error_types" {type, typeName}; type 1 of a restaurant, 3 of a review or a post.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class ErrorTypeMethods {

	static void register(Backend backend) {
		backend.on("LB.Error.GetErrorType", call -> {
			JSONArray types = new JSONArray();
			for (JSONObject row : backend.store.where("error_types", t -> t.optInt("type") == call.num("type", 0))) {
				types.put(new JSONObject().put("id", row.getInt("id")).put("typeName", row.optString("typeName")));
			}
			return UserMethods.info(new JSONObject().put("errorType", types));
		});
	}
}
