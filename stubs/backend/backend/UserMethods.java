/* The backend replacement's LB.User methods: login state and accounts, answered for the session's user. */
package backend;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONException;
import org.json.JSONObject;

class UserMethods {

	static void register(Backend backend) {
		backend.on("LB.User.ifLogin", call -> info(new JSONObject().put("status", call.user() != null)));
		backend.on("LB.User.Login", call -> {
			String name = call.str("uname");
			JSONObject user = backend.store.first("users", u -> name != null
					&& (name.equals(u.optString("mobile")) || name.equals(u.optString("email"))));
			if (user == null || !md5(String.valueOf(call.str("pwd"))).equals(user.optString("pwd"))) {
				return result("fail", new JSONObject().put("err_msg", "用户名或密码错误"));
			}
			call.login(user.getInt("id"));
			return result("success", new JSONObject().put("period", false).put("loginDays", 1));
		});
		// the real-name certification (YongHuRenZhengActivity); the app encodes the name once itself
		backend.on("LB.User.RealNameCerf", call -> {
			String sent = call.str("realname");
			String name = sent == null ? "" : java.net.URLDecoder.decode(sent, StandardCharsets.UTF_8).trim();
			JSONObject user = call.user();
			if (user != null && !name.isEmpty()) {
				user.put("realname", name);
			}
			return info(new JSONObject().put("status", user != null && !name.isEmpty()));
		});
	}

	static JSONObject info(Object info) throws JSONException {
		return new JSONObject().put("info", info);
	}

	static JSONObject result(String result, Object info) throws JSONException {
		return info(info).put("result", result);
	}

	/** The password digest that the app sends at register and reset (Md5.md5): 32 lower-case hex digits. */
	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
