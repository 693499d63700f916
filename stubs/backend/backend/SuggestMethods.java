/* The backend replacement's LB.Suggest methods: the feedback that users send. */
package backend;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

class SuggestMethods {

	static void register(Backend backend) {
		backend.on("LB.Suggest.Save", call -> {
			JSONObject user = call.user();
			// FanKuiActivity encodes the content once before RequestParams encodes it again
			backend.store.insert("suggests", new JSONObject()
					.put("content", URLDecoder.decode(String.valueOf(call.str("content")), StandardCharsets.UTF_8))
					.put("contact", call.str("contact")).put("user_id", user == null ? 0 : user.getInt("id")));
			return UserMethods.result("success", "提交成功");
		});
	}
}
