/*
 * The backend replacement's LB.Main feeds of the 圈子 screen (QuanZiActivity): 精选 Choice, 热门 HotTop,
 * 最新 Newest and 同城 SameCity. Each answers one page of cards made from the tables where what is published
 * is kept: dishes (catetype 1), restaurants (2), dynamics (posts, 3; drafts left out), restaurant_comments
 * (4) and dish_comments (5).
 *   Choice   every card, the most liked first (likes in "praises"; a review's good ratings), then the newest
 *   HotTop   every card, the most commented first (a dish's or a restaurant's reviews, the replies to a post
 *            or a review), then the newest
 *   Newest   every card, the newest first
 *   SameCity the cards of city_id (a dish or a review by its restaurant's city), the newest first
 * The screen reads each tab in its own shape (see card()).
 */
package backend;

import java.net.URI;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FeedMethods {
	private static final String[] TABLES = { null, "dishes", "restaurants", "dynamics", "restaurant_comments",
			"dish_comments" };
	private static final String[] NESTED = { null, "dishes", "restaurant", "dynamic", "restComm", "dishComm" };

	static void register(Backend backend) {
		String[] methods = { null, "LB.Main.Choice", "LB.Main.HotTop", "LB.Main.Newest", "LB.Main.SameCity" };
		for (int tab = 1; tab <= 4; tab++) {
			final int which = tab;
			backend.on(methods[tab], call -> feed(backend.store, call, which));
		}
	}

	private static JSONObject feed(Store store, Backend.Call call, int tab) throws JSONException {
		List<Object[]> rows = new ArrayList<>();
		for (int catetype = 1; catetype <= 5; catetype++) {
			for (JSONObject row : store.table(TABLES[catetype])) {
				if ((catetype == 3 && row.optInt("ifrelease", 1) != 1)
						|| (tab == 4 && city(store, catetype, row) != call.num("city_id", 0))) {
					continue;
				}
				rows.add(new Object[] { catetype, row });
			}
		}
		Comparator<Object[]> newest = Comparator.comparing((Object[] r) -> ((JSONObject) r[1]).optString("createDate"))
				.reversed();
		if (tab == 1 || tab == 2) {
			newest = Comparator.comparingInt((Object[] r) -> -(tab == 1 ? likes(store, r) : comments(store, r)))
					.thenComparing(newest);
		}
		rows.sort(newest);
		List<JSONObject> cards = new ArrayList<>();
		for (Object[] row : rows) {
			cards.add(card(store, call.user(), tab, (Integer) row[0], (JSONObject) row[1]));
		}
		return UserMethods.info(Store.page(cards, call.num("page_no", 1), call.num("page_size", 10)));
	}

	/**
	 * One card as its tab reads it. Tabs 1 and 4: flat, with the author's nick, userID, vtype, defaulthead,
	 * counts as commentsNum, photos as listimgs, a post's address as addr. Tab 2: flat, the author under
	 * userdata, counts as commentCount, photos as imagelist, a post's address as addrinfo. Tab 3: the author
	 * under userdata and the rest nested under dishes, restaurant, dynamic, restComm or dishComm (a post's
	 * addrinfo beside it), with counts as commentCount (replyNum for restaurants and posts).
	 */
	private static JSONObject card(Store store, JSONObject me, int tab, int catetype, JSONObject row)
			throws JSONException {
		boolean flat = tab == 1 || tab == 4;
		JSONObject author = CommentMethods.author(store, CommentMethods.owner(row));
		JSONObject card = flat ? new JSONObject(author.toString()) : new JSONObject().put("userdata", author);
		card.put("catetype", catetype).put("createDate", row.optString("createDate"));
		JSONObject p = tab == 3 ? new JSONObject() : card;
		if (tab == 3) {
			card.put(NESTED[catetype], p);
		}
		String count = flat ? "commentsNum" : tab == 3 && (catetype == 2 || catetype == 3) ? "replyNum" : "commentCount";
		String images = flat ? "listimgs" : "imagelist";
		int id = row.getInt("id");
		if (catetype == 1) {
			String[] image = firstImage(row);
			p.put("dishes_id", id).put("dishname", EatCircleMethods.dishName(row))
					.put("restaurant_id", row.optInt("restaurant_id"))
					.put("dinnername", EatCircleMethods.restaurantName(restaurant(store, 1, row)))
					.put("desc", row.optString("description", row.optString("desc"))).put("salePrice", number(row, "salePrice"))
					.put("praiseNum", praises(store, 2, id))
					.put(count, store.where("dish_comments", c -> c.optInt("dishes_id") == id).size())
					.put("dishes_img_path", image[0] + "/").put("bigimage", image[1]);
		} else if (catetype == 2) {
			String[] image = firstImage(row);
			p.put("restaurant_id", id).put(tab == 3 ? "dinnername" : "dinnerName", EatCircleMethods.restaurantName(row))
					.put(tab == 3 ? "addrinfo" : "detailAddr",
							row.optString("detailAddr", row.optString("detailaddr", row.optString("addr"))))
					.put("averagePrice", number(row, "averagePrice")).put("praiseNum", praises(store, 1, id))
					.put(count, store.where("restaurant_comments", c -> c.optInt("restaurant_id") == id).size())
					.put("rest_img_path", image[0] + "/").put("smallimg", image[1]);
		} else if (catetype == 3) {
			JSONArray names = new JSONArray();
			String path = "/upload";
			JSONArray addresses = row.optJSONArray("images");
			for (int i = 0; addresses != null && i < addresses.length(); i++) {
				String[] image = split(addresses.getString(i));
				path = image[0];
				names.put(new JSONObject().put("imgname", image[1]));
			}
			p.put("dynamic_id", id).put("motto", row.opt("motto")).put("praiseNum", praises(store, 3, id))
					.put(count, CommentMethods.replies(store, "dynamics", id).size())
					.put("dynamic_img_path", path).put(images, names);
			JSONObject addrinfo = row.optJSONObject("addrinfo");
			if (addrinfo != null) {
				card.put(flat ? "addr" : "addrinfo", new JSONObject().put("address", addrinfo.optString("address")));
			}
		} else {
			boolean ofRestaurant = catetype == 4;
			JSONObject restaurant = restaurant(store, catetype, row);
			String path = ofRestaurant ? "rest_comm_img_path" : "dishes_comm_img_path";
			p.put(ofRestaurant ? (flat ? "restComment_id" : "restComm_id") : (flat ? "dishesComment_id" : "dishComm_id"), id)
					.put("restaurant_id", restaurant == null ? 0 : restaurant.getInt("id"))
					.put("dinnername", EatCircleMethods.restaurantName(restaurant))
					.put("content", row.optString("content")).put("good", row.optInt("good"))
					.put("average", row.optInt("average")).put("poor", row.optInt("poor"))
					.put(count, CommentMethods.replies(store, TABLES[catetype], id).size())
					.put(images, row.has("listimage") ? row.getJSONArray("listimage") : new JSONArray())
					.put(tab != 3 ? path : ofRestaurant ? "restcomm_img_path" : "dishescomm_img_path",
							row.optString(path, "/upload"));
			Integer rate = RatingMethods.rate(store, me, TABLES[catetype], id);
			if (rate != null) {
				p.put("rate", rate);
			}
		}
		return card;
	}

	/** The city of a card: a restaurant's or a post's own, a dish's or a review's restaurant's. */
	private static int city(Store store, int catetype, JSONObject row) {
		JSONObject restaurant = catetype == 2 || catetype == 3 ? row : restaurant(store, catetype, row);
		return restaurant == null ? 0 : restaurant.optInt("city_id");
	}

	/** The restaurant of a dish (1), of a restaurant's review (4) or of a dish's review (5). */
	private static JSONObject restaurant(Store store, int catetype, JSONObject row) {
		JSONObject dish = catetype == 5 ? store.get("dishes", row.optInt("dishes_id")) : row;
		return dish == null ? null : store.get("restaurants", dish.optInt("restaurant_id"));
	}

	private static int likes(Store store, Object[] card) {
		int catetype = (Integer) card[0];
		JSONObject row = (JSONObject) card[1];
		return catetype > 3 ? row.optInt("good") : praises(store, catetype == 1 ? 2 : catetype == 2 ? 1 : 3, row.optInt("id"));
	}

	private static int comments(Store store, Object[] card) {
		int catetype = (Integer) card[0];
		int id = ((JSONObject) card[1]).optInt("id");
		try {
			return catetype == 1 ? store.where("dish_comments", c -> c.optInt("dishes_id") == id).size()
					: catetype == 2 ? store.where("restaurant_comments", c -> c.optInt("restaurant_id") == id).size()
					: CommentMethods.replies(store, TABLES[catetype], id).size();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int praises(Store store, int type, int id) {
		return store.where("praises", p -> p.optInt("type") == type && p.optInt("appoint_id") == id).size();
	}

	/** A price kept as the text that a publish sent, as a whole number; 0 when there is none. */
	private static int number(JSONObject row, String name) {
		try {
			return (int) Double.parseDouble(row.optString(name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The folder and the file name of a row's first photo; an empty name when it has none. */
	private static String[] firstImage(JSONObject row) throws JSONException {
		JSONArray images = row.optJSONArray("images");
		return images == null || images.length() == 0 ? new String[] { "/upload", "" } : split(images.getString(0));
	}

	private static String[] split(String address) {
		String path = URI.create(address).getPath();
		int slash = path.lastIndexOf('/');
		return new String[] { path.substring(0, slash), path.substring(slash + 1) };
	}
}
