/* The backend replacement's LB.Error methods: error reports that the app sends, kept in table "reports". */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

class ErrorMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		// errorInfo: [{"nodishes":..}, {"error_name": encoded once more by the app}, {"error_price":..}]
		backend.on("LB.Error.ReportDishesError", call -> {
			int dishId = call.num("errorReport.dishes.id", 0);
			if (store.get("dishes", dishId) == null) {
				return RestaurantSideMethods.status(false);
			}
			JSONArray errorInfo = new JSONArray(String.valueOf(call.str("errorReport.errorInfo")));
			for (int i = 0; i < errorInfo.length(); i++) {
				JSONObject entry = errorInfo.getJSONObject(i);
				if (entry.has("error_name")) {
					entry.put("error_name", URLDecoder.decode(entry.getString("error_name"), StandardCharsets.UTF_8));
				}
			}
			JSONObject user = call.user();
			store.insert("reports", new JSONObject().put("dishes_id", dishId)
					.put("errorType_id", call.num("errorReport.errorType.id", 0)).put("errorInfo", errorInfo)
					.put("user_id", user == null ? 0 : user.getInt("id")));
			return RestaurantSideMethods.status(true);
		});
		// a report of a restaurant, a restaurant or dish review, or a post: errorReport.<what>.id, with
		// errorReport.errorType.id
		backend.on("LB.Error.ReportError", call -> {
			String[][] targets = { { "restaurant", "restaurants", "restaurant_id" },
					{ "restaurantComments", "restaurant_comments", "restaurant_comment_id" },
					{ "dishesComments", "dish_comments", "dish_comment_id" },
					{ "memberDynamic", "dynamics", "dynamic_id" } };
			int type = call.num("errorReport.errorType.id", 0);
			JSONObject user = call.user();
			for (String[] target : targets) {
				int id = call.num("errorReport." + target[0] + ".id", 0);
				if (store.get(target[1], id) != null && store.get("error_types", type) != null) {
					store.insert("reports", new JSONObject().put(target[2], id).put("errorType_id", type)
							.put("user_id", user == null ? 0 : user.getInt("id")));
					return RestaurantSideMethods.status(true);
				}
			}
			return RestaurantSideMethods.status(false);
		});
	}
}
