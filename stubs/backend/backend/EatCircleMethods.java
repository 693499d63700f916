/*
 * The backend replacement's LB.MemberCenter.EatCirleFriend (吃友圈): what the people that the session's
 * user follows did, newest first. It is computed from the tables where those acts are kept:
 *   restaurants, dishes, dynamics      published (types 1, 2, 7; owner member_id)
 *   collections {userID, entity}       collected (type 3)
 *   shares {userID, type, appoint_id}  shared a restaurant (1), a dish (2) or a post (3) (type 4)
 *   restaurant_comments, dish_comments reviewed (types 5, 6)
 *   praises {userID, type, appoint_id} liked a restaurant (1) or a dish (2) (type 8; posts are 3, ratings
 *                                      of reviews 4 and 5)
 *   follows {user_id, friend_id}       followed someone (type 9)
 * Photos kept as addresses (images) are answered as a path and names (imagelist).
 */
package backend;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class EatCircleMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.MemberCenter.EatCirleFriend", call -> {
			JSONObject user = call.user();
			int me = user == null ? 0 : user.getInt("id");
			Set<Integer> friends = new HashSet<>();
			for (JSONObject follow : store.where("follows", f -> f.optInt("user_id") == me)) {
				friends.add(follow.optInt("friend_id"));
			}
			List<JSONObject> items = new ArrayList<>();
			for (String table : new String[] { "restaurants", "dishes", "collections", "shares",
					"restaurant_comments", "dish_comments", "dynamics", "praises", "follows" }) {
				for (JSONObject row : store.where(table, r -> friends.contains(CommentMethods.owner(r)))) {
					JSONObject item = item(store, table, row, user);
					if (item != null) {
						items.add(item.put("createDate", row.optString("createDate"))
								.put("userinfo", CommentMethods.author(store, CommentMethods.owner(row))));
					}
				}
			}
			return UserMethods.info(Store.page(CommentMethods.newestFirst(items), call.num("page_no", 1),
					call.num("page_size", 10)));
		});
	}

	/** One act as the feed answers it, by the table that keeps it; null for acts that the feed does not show. */
	private static JSONObject item(Store store, String table, JSONObject row, JSONObject user) throws JSONException {
		switch (table) {
		case "restaurants":
			return new JSONObject().put("type", 1).put("restaurant", restaurant(store, row));
		case "dishes":
			return atRestaurant(store, row.optInt("restaurant_id")).put("type", 2).put("dishes", dish(store, row));
		case "collections":
			JSONObject entity = row.optJSONObject("entity");
			return entity == null ? null : new JSONObject().put("type", 3).put("collect_type", entity.optInt("type"))
					.put("dinnername", entity.optString("entityName")).put("averagePrice", entity.optInt("averagePrice"))
					.put("addrinfo", entity.optString("addr"))
					.putOpt("rest_img_path", entity.opt("rest_img_path")).putOpt("smallimg", entity.opt("smallimg"))
					.put("diskname", entity.optString("entityName")).put("salePrice", entity.optInt("saleprice"))
					.putOpt("dishes_img_path", entity.opt("dishes_img_path")).putOpt("imagelist", entity.opt("listimg"));
		case "shares":
			JSONObject share = shared(store, row.optInt("type"), row.optInt("appoint_id"));
			return share == null ? null
					: new JSONObject().put("type", 4).put("share", share.put("share_type", row.optInt("type")));
		case "restaurant_comments":
			return atRestaurant(store, row.optInt("restaurant_id")).put("type", 5)
					.put("restComm", CommentMethods.rated(store, user, 4, row.getInt("id"),
							comment(store, row, "restaurant_comments", "rest_comm_img_path")).put("restComm_id", row.getInt("id")));
		case "dish_comments":
			JSONObject dish = store.get("dishes", row.optInt("dishes_id"));
			return atRestaurant(store, dish == null ? 0 : dish.optInt("restaurant_id")).put("type", 6)
					.put("dishComm", CommentMethods.rated(store, user, 5, row.getInt("id"),
							comment(store, row, "dish_comments", "dishes_comm_img_path")).put("dishComm_id", row.getInt("id")));
		case "dynamics":
			return post(store, row).put("type", 7);
		case "praises":
			int type = row.optInt("type");
			JSONObject praised = type == 1 || type == 2 ? shared(store, type, row.optInt("appoint_id")) : null;
			if (praised != null && type == 2) {
				praised.put("listimgs", praised.getJSONArray("imagelist"));
			}
			return praised == null ? null
					: new JSONObject().put("type", 8).put("praise", praised.put("praise_type", type));
		default:
			JSONObject other = store.get("users", row.optInt("friend_id"));
			return other == null ? null : new JSONObject().put("type", 9)
					.put("other_nick", other.optString("nick")).put("other_userID", other.getInt("id") + "");
		}
	}

	/** A shared or liked thing: a restaurant (1), a dish (2) or a post (3) with its author's nick. */
	private static JSONObject shared(Store store, int type, int id) throws JSONException {
		String table = type == 1 ? "restaurants" : type == 2 ? "dishes" : "dynamics";
		JSONObject row = store.get(table, id);
		if (row == null) {
			return null;
		}
		if (type == 1) {
			return restaurant(store, row);
		}
		if (type == 2) {
			return dish(store, row);
		}
		return post(store, row).put("md_nick", CommentMethods.author(store, CommentMethods.owner(row)).getString("nick"));
	}

	/** The restaurant that an act is about, as the item's own dinnername and restaurant_id. */
	private static JSONObject atRestaurant(Store store, int restaurantId) throws JSONException {
		return new JSONObject().put("restaurant_id", restaurantId)
				.put("dinnername", restaurantName(store.get("restaurants", restaurantId)));
	}

	static String restaurantName(JSONObject restaurant) {
		return restaurant == null ? "" : restaurant.optString("dinnername", restaurant.optString("dinnerName"));
	}

	static String dishName(JSONObject dish) {
		return dish == null ? "" : dish.optString("diskname", dish.optString("name"));
	}

	static JSONObject restaurant(Store store, JSONObject row) throws JSONException {
		int id = row.getInt("id");
		JSONObject restaurant = new JSONObject().put("restaurant_id", id).put("dinnername", restaurantName(row))
				.put("averagePrice", row.optInt("averagePrice"))
				.put("detailaddr", row.optString("detailaddr", row.optString("detailAddr", row.optString("addr"))))
				.put("praiseNum", praises(store, 1, id))
				.put("commentCount", store.where("restaurant_comments", c -> c.optInt("restaurant_id") == id).size());
		// the screens join rest_img_path and smallimg without a "/"
		JSONArray images = row.optJSONArray("images");
		if (row.has("rest_img_path")) {
			restaurant.put("rest_img_path", row.getString("rest_img_path"))
					.put("smallimg", row.optString("smallimg", row.optString("smallimage")));
		} else {
			String[] image = images == null || images.length() == 0 ? new String[] { "/upload", "" } : split(images.getString(0));
			restaurant.put("rest_img_path", image[0] + "/").put("smallimg", image[1]);
		}
		return restaurant;
	}

	static JSONObject dish(Store store, JSONObject row) throws JSONException {
		int id = row.getInt("id");
		JSONObject dish = new JSONObject().put("dishes_id", id).put("diskname", dishName(row))
				.put("salePrice", row.optInt("salePrice")).put("desc", row.optString("description", row.optString("desc")))
				.put("praiseNum", praises(store, 2, id))
				.put("commentCount", store.where("dish_comments", c -> c.optInt("dishes_id") == id).size());
		return images(dish, "dishes_img_path", row.optJSONArray("images"));
	}

	static JSONObject post(Store store, JSONObject row) throws JSONException {
		int id = row.getInt("id");
		JSONObject post = new JSONObject().put("dynamic_id", id).put("createDate", row.optString("createDate"))
				.put("praiseNum", praises(store, 3, id))
				.put("replyNum", CommentMethods.replies(store, "dynamics", id).size());
		if (row.has("motto")) {
			post.put("motto", row.getString("motto"));
		}
		if (row.has("addrinfo")) {
			post.put("addrinfo", row.getJSONObject("addrinfo"));
		}
		return images(post, "dynamic_img_path", row.optJSONArray("images"));
	}

	/** A review in the feed: its text, photos and counts. */
	private static JSONObject comment(Store store, JSONObject row, String table, String imagePath)
			throws JSONException {
		JSONArray images = row.optJSONArray("listimage");
		return new JSONObject().put("content", row.optString("content"))
				.put("imagelist", images == null ? new JSONArray() : images)
				.put(imagePath, row.optString(imagePath, "/upload")).put("good", row.optInt("good"))
				.put("average", row.optInt("average")).put("poor", row.optInt("poor"))
				.put("commentCount", CommentMethods.replies(store, table, row.getInt("id")).size());
	}

	private static int praises(Store store, int type, int id) {
		return store.where("praises", p -> p.optInt("type") == type && p.optInt("appoint_id") == id).size();
	}

	/** Photo addresses as a path (under pathName) and imagelist: [{imgname}], the screens putting "/" between. */
	private static JSONObject images(JSONObject answer, String pathName, JSONArray addresses) throws JSONException {
		JSONArray list = new JSONArray();
		String path = "/upload";
		for (int i = 0; addresses != null && i < addresses.length(); i++) {
			String[] image = split(addresses.getString(i));
			path = image[0];
			list.put(new JSONObject().put("imgname", image[1]));
		}
		return answer.put(pathName, path).put("imagelist", list);
	}

	/** An address split into the folder of its path and its file name. */
	private static String[] split(String address) {
		String path = URI.create(address).getPath();
		int slash = path.lastIndexOf('/');
		return new String[] { path.substring(0, slash), path.substring(slash + 1) };
	}
}
