/*
 * The backend replacement's LB.Release methods: publishing a restaurant, a dish and a post for the
 * session's user. Each keeps what the app sent, its photos, the user and the time, in "restaurants",
 * "dishes" and "dynamics", and answers info.status.
 */
package backend;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ReleaseMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.Release.RestaurantRelease", call -> {
			if (call.user() == null) {
				return status(false);
			}
			int area = call.num("restaurant.cityarea.id", 0);
			JSONObject cityarea = store.get("cityareas", area);
			JSONObject row = owned(call).put("dinnerName", call.str("restaurant.dinnerName"))
					.put("cityarea_id", area).put("city_id", cityarea == null ? 0 : cityarea.optInt("city_id"))
					.put("averagePrice", call.str("restaurant.averagePrice"))
					.put("detailAddr", call.str("restaurant.detailAddr"))
					.put("telphone", call.str("restaurant.telphone")).put("workTime", call.str("restaurant.workTime"))
					.put("cookType_id", call.num("restaurant.cookType.id", 0))
					.put("label", new JSONArray(String.valueOf(call.str("restaurant.label"))))
					.put("images", images(call, "restaurantImages"));
			store.insert("restaurants", row);
			return status(true);
		});
		backend.on("LB.Release.DishesRelease", call -> {
			int restaurant = call.num("dishes.restaurant.id", 0);
			if (call.user() == null || store.get("restaurants", restaurant) == null) {
				return status(false);
			}
			store.insert("dishes", owned(call).put("diskname", call.str("dishes.diskname"))
					.put("salePrice", call.str("dishes.salePrice")).put("restaurant_id", restaurant)
					.put("description", call.str("dishes.description")).put("images", images(call, "dishesImages")));
			return status(true);
		});
		backend.on("LB.Release.DynamicRelease", call -> {
			if (call.user() == null) {
				return status(false);
			}
			String addrinfo = call.str("memberDynamic.addrinfo");
			store.insert("dynamics", owned(call).put("motto", call.str("memberDynamic.motto"))
					.put("ifrelease", call.num("memberDynamic.ifrelease", 0))
					.put("city_id", call.num("memberDynamic.city.id", 0))
					.put("addrinfo", addrinfo == null ? null : new JSONObject(addrinfo))
					.put("images", images(call, "albumsImages")));
			return status(true);
		});
	}

	/** A new row of the session's user, with the time it was published. */
	private static JSONObject owned(Backend.Call call) throws JSONException {
		return new JSONObject().put("member_id", call.user().getInt("id"))
				.put("createDate", Store.now());
	}

	/** The addresses of the photos uploaded as prefix[0].file.file, prefix[1].file.file, ... in that order. */
	private static JSONArray images(Backend.Call call, String prefix) {
		JSONArray images = new JSONArray();
		for (int i = 0; call.files.containsKey(prefix + "[" + i + "].file.file"); i++) {
			images.put(call.backend().keepImage(call.files.get(prefix + "[" + i + "].file.file")));
		}
		return images;
	}

	private static JSONObject status(boolean status) throws JSONException {
		return UserMethods.info(new JSONObject().put("status", status));
	}
}
