/* TEMPORARY copy of P1's LB.Restaurant.GetCookType / GetLabel, deleted once RestaurantMethods.java is merged. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class TempP2CookLabelMethods {

	static void register(Backend backend) {
		backend.on("LB.Restaurant.GetCookType", call -> UserMethods.info(
				new JSONObject().put("cookTypes", new JSONArray(backend.store.table("cook_types")))));
		backend.on("LB.Restaurant.GetLabel", call -> UserMethods.info(
				new JSONObject().put("labels", new JSONArray(backend.store.table("labels")))));
	}
}
