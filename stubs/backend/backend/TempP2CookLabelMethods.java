/* TEMPORARY copy of P1's LB.Restaurant.GetCookType / GetLabel, deleted once RestaurantMethods.java is merged. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class TempP2CookLabelMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.Restaurant.GetCookType", call -> {
			JSONArray cookTypes = new JSONArray();
			for (JSONObject top : store.where("cooktypes", c -> c.optInt("parent_id") == 0)) {
				JSONArray children = new JSONArray();
				for (JSONObject child : store.where("cooktypes", c -> c.optInt("parent_id") == top.optInt("id"))) {
					children.put(new JSONObject().put("child_id", child.getInt("id")).put("name", child.getString("name")));
				}
				cookTypes.put(new JSONObject().put("id", top.getInt("id")).put("name", top.getString("name"))
						.put("children", children));
			}
			return UserMethods.info(new JSONObject().put("cookTypes", cookTypes));
		});
		backend.on("LB.Restaurant.GetLabel", call -> UserMethods.info(new JSONObject().put("labels",
				new JSONArray(store.table("labels")))));
	}
}
