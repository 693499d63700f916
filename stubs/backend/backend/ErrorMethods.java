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
		// a report on a restaurant, a review of a restaurant or of a dish, or a post: errorReport.<kind>.id
		backend.on("LB.Error.ReportError", call -> {
			String[][] kinds = { { "restaurant", "restaurants", "restaurant_id" },
					{ "restaurantComments", "restaurant_comments", "restaurantComment_id" },
					{ "dishesComments", "dish_comments", "dishesComment_id" },
					{ "memberDynamic", "dynamics", "dynamic_id" } };
			for (String[] kind : kinds) {
				int id = call.num("errorReport." + kind[0] + ".id", 0);
				if (store.get(kind[1], id) != null) {
					JSONObject user = call.user();
					store.insert("reports", new JSONObject().put(kind[2], id)
							.put("errorType_id", call.num("errorReport.errorType.id", 0))
							.put("user_id", user == null ? 0 : user.getInt("id")));
					return RestaurantSideMethods.status(true);
				}
			}
			return RestaurantSideMethods.status(false);
		});
	}
}
