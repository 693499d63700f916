/*
 * The backend replacement's LB.Restaurant and LB.Business methods used when publishing: the name check,
 * the cook types, labels and business zones (seed data), and the restaurants offered by name.
 */
package backend;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class RestaurantMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.Restaurant.IfHasRest", call -> {
			String name = String.valueOf(call.str("dinnername"));
			return UserMethods.info(new JSONObject().put("existed", store.first("restaurants",
					r -> r.optString("dinnerName").replace(" ", "").equals(name)) != null));
		});
		// the cook types are one table of rows {id, name, parent_id}: the top ones (parent_id 0) with
		// their children, as child_id and name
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
		backend.on("LB.Business.GetZone", call -> {
			int area = call.num("cityarea_id", 0);
			return UserMethods.info(new JSONObject().put("busizones",
					new JSONArray(store.where("busizones", z -> z.optInt("cityarea_id") == area))));
		});
		backend.on("LB.Restaurant.GetFuzzyRestaurant", call -> {
			String keyword = String.valueOf(call.str("keyword")).trim();
			int city = call.num("city_id", 0);
			List<JSONObject> found = store.where("restaurants",
					r -> r.optInt("city_id") == city && r.optString("dinnerName").contains(keyword));
			JSONObject page = Store.page(found, call.num("page_no", 1), call.num("page_size", 10));
			JSONArray items = new JSONArray();
			for (int i = 0; i < page.getJSONArray("items").length(); i++) {
				JSONObject r = page.getJSONArray("items").getJSONObject(i);
				items.put(new JSONObject().put("id", r.getInt("id")).put("restname", r.getString("dinnerName"))
						.put("detailAddr", r.optString("detailAddr")));
			}
			return UserMethods.info(page.put("items", items));
		});
	}
}
