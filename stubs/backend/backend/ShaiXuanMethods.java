/*
 * The backend replacement's methods for the restaurant filter (ShaiXuanActivity): LB.Restaurant.GetList,
 * one page of the restaurants, under the keys that the filter's rows read.
 */
package backend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class ShaiXuanMethods {

	static void register(Backend backend) {
		backend.on("LB.Restaurant.GetList", call -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject restaurant : backend.store.table("restaurants")) {
				rows.add(new JSONObject().put("id", restaurant.getInt("id"))
						.put("restname", restaurant.optString("dinnerName"))
						.put("averagePrice", restaurant.optInt("averagePrice"))
						.put("detailaddr", restaurant.optString("detailAddr")));
			}
			return UserMethods.info(Store.page(rows, call.num("page_no", 1), call.num("page_size", 10)));
		});
	}
}
