/*
 * The backend replacement's LB.RestaurantComments and LB.DishesComments methods: one review of a
 * restaurant or of a dish, and the replies to it.
 *
 * Tables:
 *   restaurant_comments {restaurant_id, memdata: {userID, ...}, content, createDate, good, average, poor,
 *                        rest_comm_img_path, listimage: [{imgname}]}
 *   dish_comments       {dishes_id, memdata: {userID, ...}, content, createDate, good, average, poor,
 *                        dishes_comm_img_path, listimage: [{imgname}]}
 *   replies             {comment_table, comment_id, userID, content, createDate, parent_id}: a reply to a
 *                        row of "restaurant_comments", "dish_comments" or "dynamics" (parent_id: the reply
 *                        that it answers, if any)
 *   comment_rates       a user's rating of a review (RatingMethods), answered as the review's "rate"
 */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommentMethods {
	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.RestaurantComments.GetRestaurantCommentsByID", call -> {
			JSONObject row = store.get("restaurant_comments", call.num("restaurantComment_id", 0));
			if (row == null) {
				return UserMethods.info(new JSONObject());
			}
			JSONObject restaurant = store.get("restaurants", row.optInt("restaurant_id"));
			JSONObject comment = rated(store, call.user(), 4, row.getInt("id"),
					review(store, row, "restaurant_comments", "rest_comm_img_path"))
					.put("restComm_id", row.getInt("id"))
					.put("restaurant", new JSONObject().put("restaurant_id", row.optInt("restaurant_id"))
							.put("dinnername", EatCircleMethods.restaurantName(restaurant)));
			return UserMethods.info(new JSONObject().put("restcomments", comment));
		});
		// a review without replies is answered with an empty info, which the screen tells apart
		backend.on("LB.RestaurantComments.GetReplysByID", call -> {
			List<JSONObject> replies = replies(store, "restaurant_comments", call.num("restaurantComment_id", 0));
			return UserMethods.info(replies.isEmpty() ? new JSONObject()
					: Store.page(replies, call.num("page_no", 1), call.num("page_size", 10)));
		});
		backend.on("LB.DishesComments.GetDishesCommentsByID", call -> {
			JSONObject row = store.get("dish_comments", call.num("dishesComment_id", 0));
			if (row == null) {
				return UserMethods.info(new JSONObject());
			}
			JSONObject dish = store.get("dishes", row.optInt("dishes_id"));
			JSONObject comment = rated(store, call.user(), 5, row.getInt("id"),
					review(store, row, "dish_comments", "dishes_comm_img_path"))
					.put("dishComm_id", row.getInt("id"))
					.put("dishes", new JSONObject().put("dishes_id", row.optInt("dishes_id"))
							.put("dishesname", EatCircleMethods.dishName(dish)));
			return UserMethods.info(new JSONObject().put("dishescomments", comment));
		});
		backend.on("LB.DishesComments.GetReplysByID", call -> UserMethods.info(Store.page(
				replies(store, "dish_comments", call.num("dishesComment_id", 0)),
				call.num("page_no", 1), call.num("page_size", 10))));
		// POSTs: a reply to a review, and a reply to one of its replies
		backend.on("LB.RestComments.ReviewsRCReplyParent",
				call -> reply(call, "restaurant_comments", call.num("restComment_id", 0), 0));
		backend.on("LB.RestComments.ReviewsRCReplyChild",
				call -> replyTo(call, "restaurant_comments", call.num("restCommentReply_id", 0)));
		backend.on("LB.DishComments.ReviewsDCReplyParent", call -> reply(call, "dish_comments", call.num("dishComment_id", 0), 0));
		backend.on("LB.DishComments.ReviewsDCReplyChild",
				call -> replyTo(call, "dish_comments", call.num("dishCommentReply_id", 0)));
	}

	/** Adds to a review the rate that the session's user gave it, when the user has rated it. */
	static JSONObject rated(Store store, JSONObject user, int type, int id, JSONObject review) throws JSONException {
		Integer rate = RatingMethods.rate(store, user, type == 4 ? "restaurant_comments" : "dish_comments", id);
		return rate == null ? review : review.put("rate", rate);
	}

	/**
	 * Keeps the session's user's reply to a row of that table (a review or a post), answering info.status; the
	 * app encodes the text once more itself.
	 */
	static JSONObject reply(Backend.Call call, String table, int commentId, int parentId) throws JSONException {
		Store store = call.backend().store;
		JSONObject user = call.user();
		String sent = call.str("content");
		String content = sent == null ? "" : URLDecoder.decode(sent, StandardCharsets.UTF_8);
		if (user == null || store.get(table, commentId) == null || content.trim().isEmpty()) {
			return RestaurantSideMethods.status(false);
		}
		JSONObject row = new JSONObject().put("comment_table", table).put("comment_id", commentId)
				.put("userID", user.getInt("id")).put("content", content).put("createDate", Store.now());
		store.insert("replies", parentId == 0 ? row : row.put("parent_id", parentId));
		return RestaurantSideMethods.status(true);
	}

	/** A reply to one of the replies of a row of that table: kept under the same row, with the reply it answers. */
	static JSONObject replyTo(Backend.Call call, String table, int replyId) throws JSONException {
		JSONObject parent = call.backend().store.first("replies",
				r -> r.optInt("id") == replyId && table.equals(r.optString("comment_table")));
		return reply(call, table, parent == null ? 0 : parent.optInt("comment_id"), replyId);
	}

	/** A review as the detail screens read it: its author as the users table has it now, and its counts. */
	static JSONObject review(Store store, JSONObject row, String table, String imagePath)
			throws JSONException {
		JSONObject review = new JSONObject(row.toString()).put("memdata", author(store, owner(row)))
				.put("good", row.optInt("good")).put("average", row.optInt("average"))
				.put("poor", row.optInt("poor")).put("replyNum", replies(store, table, row.getInt("id")).size())
				.put(imagePath, row.optString(imagePath, "/upload"));
		if (!row.has("listimage")) {
			review.put("listimage", new JSONArray());
		}
		return review;
	}

	/**
	 * The replies to one row of that table, newest first, in both spellings that the screens read:
	 * nick, reply, userID (reviews) and f_nick, content, f_userID (posts).
	 */
	static List<JSONObject> replies(Store store, String table, int commentId) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		for (JSONObject row : newestFirst(store.where("replies",
				r -> table.equals(r.optString("comment_table")) && r.optInt("comment_id") == commentId))) {
			JSONObject author = author(store, row.optInt("userID"));
			JSONObject item = new JSONObject(author.toString()).put("reply_id", row.getInt("id"))
					.put("createDate", row.optString("createDate")).put("reply", row.optString("content"))
					.put("content", row.optString("content")).put("f_nick", author.getString("nick"))
					.put("f_userID", author.getString("userID"));
			items.add(item);
		}
		return items;
	}

	/** A user as the screens read an author: nick, userID (a string), vtype (1: no badge), defaulthead when set. */
	static JSONObject author(Store store, int userId) throws JSONException {
		JSONObject user = store.get("users", userId);
		JSONObject author = new JSONObject().put("nick", user == null ? "" : user.optString("nick"))
				.put("userID", userId + "").put("vtype", user == null ? 1 : user.optInt("vtype", 1));
		if (user != null && user.has("defaulthead")) {
			author.put("defaulthead", user.getString("defaulthead"));
		}
		return author;
	}

	/** The user a row belongs to, under whichever name its table keeps it. */
	static int owner(JSONObject row) {
		for (String name : new String[] { "member_id", "userID", "user_id", "other_userID" }) {
			if (row.has(name)) {
				return row.optInt(name);
			}
		}
		JSONObject memdata = row.optJSONObject("memdata");
		return memdata == null ? 0 : memdata.optInt("userID");
	}

	static List<JSONObject> newestFirst(List<JSONObject> rows) {
		rows.sort(Comparator.comparing((JSONObject row) -> row.optString("createDate")).reversed());
		return rows;
	}
}
