/*
 * The backend replacement's methods of one post ("dynamic", 随拍): the post with its author and its
 * comments, a comment and a reply to a comment, a like (praises type 3). Posts are the rows of "dynamics" that LB.Release.DynamicRelease keeps
 * {member_id, motto, addrinfo: {address, ...}, images: [addresses], createDate}; their comments are
 * rows of "replies" with comment_table "dynamics".
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class DynamicMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.MemberCenter.Dynamic.GetFriendOneDynamic", call -> {
			JSONObject row = store.get("dynamics", call.num("dynamic_id", 0));
			if (row == null) {
				return UserMethods.info(new JSONObject());
			}
			JSONObject dynamic = EatCircleMethods.post(store, row);
			if (row.has("motto")) {
				dynamic.put("content", row.getString("motto"));
			}
			JSONObject addrinfo = row.optJSONObject("addrinfo");
			dynamic.put("commentCount", dynamic.getInt("replyNum"))
					.put("addr", new JSONObject().put("address", addrinfo == null ? "" : addrinfo.optString("address")));
			return UserMethods.info(new JSONObject().put("dynamic", dynamic)
					.put("dynamicComments", new JSONArray(CommentMethods.replies(store, "dynamics", row.getInt("id"))))
					.put("userdata", CommentMethods.author(store, CommentMethods.owner(row))));
		});
		// POSTs: a comment on a post, and a reply to one of its comments
		backend.on("LB.MemberDynamic.ReviewsDynamic", call -> CommentMethods.reply(call, "dynamics", call.num("dynamic_id", 0), 0));
		backend.on("LB.MemberDynamic.ReplyDynamicComments",
				call -> CommentMethods.replyTo(call, "dynamics", call.num("dynamicReply_id", 0)));
	}
}
