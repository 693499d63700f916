/*
 * The backend replacement's search methods (SearchActivity, SearchResultActivity): LB.Keywords.Get, the hot
 * words (seed table "keywords"), and LB.Main.GetSearchResult, one page each of the city's restaurants, the
 * dishes of its restaurants and the users whose name holds the word, under the keys that the result rows read.
 */
package backend;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SearchMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.Keywords.Get", call -> UserMethods.info(new JSONObject().put("search_words",
				new JSONArray(store.table("keywords")))));
		backend.on("LB.Main.GetSearchResult", call -> {
			String word = String.valueOf(call.str("keyword"));
			int city = call.num("city_id", 0);
			int pageNo = call.num("page_no", 1);
			int pageSize = call.num("page_size", 10);
			List<JSONObject> restaurants = store.where("restaurants",
					r -> r.optInt("city_id") == city && r.optString("dinnerName").contains(word));
			List<JSONObject> dishes = store.where("dishes", d -> d.optString("diskname").contains(word)
					&& store.first("restaurants", r -> r.optInt("id") == d.optInt("restaurant_id")
							&& r.optInt("city_id") == city) != null);
			List<JSONObject> users = store.where("users", u -> u.optString("nick").contains(word));
			JSONArray restaurantItems = new JSONArray();
			for (JSONObject r : page(restaurants, pageNo, pageSize)) {
				String image = firstImage(r);
				restaurantItems.put(new JSONObject().put("restaurant_id", r.getInt("id"))
						.put("dinnername", r.optString("dinnerName")).put("detailAddr", r.optString("detailAddr"))
						.put("rest_img_path", folder(image)).put("smallimg", file(image)));
			}
			JSONArray dishesItems = new JSONArray();
			for (JSONObject d : page(dishes, pageNo, pageSize)) {
				String image = firstImage(d);
				JSONObject restaurant = store.get("restaurants", d.optInt("restaurant_id"));
				dishesItems.put(new JSONObject().put("dishes_id", d.getInt("id")).put("diskname", d.optString("diskname"))
						.put("dinnername", restaurant.optString("dinnerName"))
						.put("dishes_img_path", folder(image)).put("smallimg", file(image)));
			}
			JSONArray userItems = new JSONArray();
			for (JSONObject u : page(users, pageNo, pageSize)) {
				userItems.put(new JSONObject().put("userID", u.getInt("id") + "").put("nick", u.optString("nick"))
						.put("vtype", u.optInt("vtype", 1)).putOpt("defaulthead", u.opt("defaulthead"))
						.putOpt("motto", u.opt("motto")));
			}
			return UserMethods.info(new JSONObject().put("restaurantItems", restaurantItems)
					.put("rest_total_results", restaurants.size()).put("dishesItems", dishesItems)
					.put("dishes_total_results", dishes.size()).put("userItems", userItems)
					.put("user_total_results", users.size()));
		});
	}

	/** The rows of that page (Store.page's items). */
	private static List<JSONObject> page(List<JSONObject> rows, int pageNo, int pageSize) throws JSONException {
		JSONArray items = Store.page(rows, pageNo, pageSize).getJSONArray("items");
		List<JSONObject> page = new ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			page.add(items.getJSONObject(i));
		}
		return page;
	}

	/** The path of a row's first photo ("/upload/x.jpg"), which the result rows join to their own image host. */
	private static String firstImage(JSONObject row) throws JSONException {
		JSONArray images = row.optJSONArray("images");
		return images == null || images.length() == 0 ? "" : URI.create(images.getString(0)).getPath();
	}

	private static String folder(String path) {
		return path.substring(0, path.lastIndexOf('/') + 1);
	}

	private static String file(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}
}
