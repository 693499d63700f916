/* The backend replacement's LB.User methods: login state and accounts, answered for the session's user. */
package backend;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Random;

import org.json.JSONArray;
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
		backend.on("LB.User.Get", call -> {
			JSONObject row = call.user();
			if (row == null) {
				return result("fail", "请先登录");
			}
			int me = row.getInt("id");
			JSONObject user = new JSONObject(row.toString()).put("userID", row.getInt("id") + "")
					.put("nick", row.optString("nick")).put("motto", row.optString("motto"))
					.put("level", row.optString("level")).put("level_id", row.optInt("level_id", 1))
					.put("type_id", row.optInt("type_id", 1)).put("dynamicNum", count(backend, "dynamics", "member_id", me))
					.put("guanzhuNum", count(backend, "follows", "user_id", me))
					.put("fensiNum", count(backend, "follows", "friend_id", me))
					.put("cityarea_name", cityareaName(backend.store, row.optInt("cityarea")));
			user.remove("pwd");
			int unread = backend.store.where("letters", l -> l.optInt("friend_userID") == me && !l.optBoolean("read")).size();
			return result("success", new JSONObject().put("user", user).put("messagenum", unread)
					.put("xiangcenum", row.optInt("xiangcenum"))
					.put("dianpingnum", backend.store.where("restaurant_comments", c -> c.optJSONObject("memdata") != null
							&& c.optJSONObject("memdata").optInt("userID") == me).size()
							+ backend.store.where("dish_comments", c -> c.optJSONObject("memdata") != null
									&& c.optJSONObject("memdata").optInt("userID") == me).size())
					.put("collectnum", count(backend, "collections", "userID", me)));
		});
		backend.on("LB.User.ifExistsNick", call -> {
			// EditNickActivity encodes the nick once before RequestParams encodes it again
			String nick = URLDecoder.decode(String.valueOf(call.str("nick")), StandardCharsets.UTF_8);
			return info(new JSONObject().put("ifexistNick",
					backend.store.first("users", u -> nick.equals(u.optString("nick"))) != null));
		});
		backend.on("LB.User.ifExistsMobile", call -> info(new JSONObject().put("ifexistMobile",
				backend.store.first("users", u -> u.optString("mobile").equals(call.str("mobile"))) != null)));
		backend.on("LB.User.ifExistsEmail", call -> info(new JSONObject().put("ifexistEmail",
				backend.store.first("users", u -> u.optString("email").equals(call.str("email"))) != null)));
		// like the reset codes below, a sign-up code is kept in "codes" under the mobile or the e-mail
		backend.on("LB.User.SendMobileCode", call -> sendCode(backend, "mobile", call.str("mobile")));
		backend.on("LB.User.SendEmailCode", call -> sendCode(backend, "email", call.str("email")));
		// SignActivity sends email=null and MailSignActivity mobile=null (the text); the password comes as its md5
		backend.on("LB.User.Register", call -> {
			String mobile = "null".equals(call.str("mobile")) ? null : call.str("mobile");
			String email = "null".equals(call.str("email")) ? null : call.str("email");
			String nick = call.str("nick");
			String address = mobile != null ? "mobile" : "email";
			String to = mobile != null ? mobile : email;
			if (to == null || backend.store.first("codes", c -> to.equals(c.optString(address))
					&& c.optString("code").equals(call.str("code"))) == null) {
				return info("errorCode");
			}
			if (nick == null || nick.isEmpty() || call.str("pwd") == null
					|| backend.store.first("users", u -> nick.equals(u.optString("nick"))
							|| to.equals(u.optString(address))) != null) {
				return info("fail");
			}
			JSONObject user = new JSONObject().put("nick", nick).put("pwd", call.str("pwd"))
					.put("level", "美食新人").put("level_id", 1).put(address, to);
			backend.store.insert("users", user);
			return result("success", "success");
		});
		// a QQ or Weibo login: the user of that QQ openid or Weibo id, made at the first login; the app
		// encodes the nick once itself
		backend.on("LB.User.OtherWay_login", call -> {
			String which = call.str("qq") != null ? "qq" : call.str("weibo") != null ? "weibo" : null;
			if (which == null || call.str("nick") == null) {
				return result("fail", "登录失败");
			}
			JSONObject user = backend.store.first("users", u -> u.optString(which).equals(call.str(which)));
			if (user == null) {
				user = backend.store.insert("users", new JSONObject()
						.put("nick", URLDecoder.decode(call.str("nick"), StandardCharsets.UTF_8))
						.put(which, call.str(which)).put("defaulthead", call.str("headImg"))
						.put("level", "美食新人").put("level_id", 1));
			}
			call.login(user.getInt("id"));
			return result("success", "登录成功");
		});
		backend.on("LB.User.Logout", call -> {
			call.logout();
			return result("success", "退出登录成功");
		});
		backend.on("LB.User.UpdateInfo", call -> {
			JSONObject user = call.user();
			if (user == null) {
				return result("fail", "请先登录");
			}
			for (String name : new String[] { "nick", "motto" }) {
				if (call.str(name) != null) {
					user.put(name, call.str(name));
				}
			}
			for (String name : new String[] { "province", "city", "cityarea" }) {
				if (call.str(name) != null) {
					user.put(name, call.num(name, 0));
				}
			}
			return result("success", "修改成功");
		});
		// the code that a message service would deliver is kept in "codes", where a test reads it
		backend.on("LB.User.SendResetCode", call -> {
			if (backend.store.first("users", u -> u.optString("mobile").equals(call.str("mobile"))) == null) {
				return result("fail", "该号码还未注册");
			}
			backend.store.insert("codes", new JSONObject().put("mobile", call.str("mobile"))
					.put("code", String.format("%06d", new Random().nextInt(1000000))));
			return result("success", "验证码已发送");
		});
		// ResetPwd sends no mobile: the session that passed the code is the one it resets
		backend.on("LB.User.CheckResetCode", call -> {
			JSONObject code = backend.store.first("codes", c -> c.optString("mobile").equals(call.str("mobile"))
					&& c.optString("code").equals(call.str("code")));
			JSONObject user = backend.store.first("users", u -> u.optString("mobile").equals(call.str("mobile")));
			if (code != null && user != null) {
				call.login(user.getInt("id"));
			}
			return info(new JSONObject().put("status", code != null && user != null));
		});
		backend.on("LB.User.ResetPwd", call -> {
			JSONObject user = call.user();
			String pwd = call.str("pwd");
			boolean done = user != null && pwd != null && pwd.equals(call.str("repeatpwd"));
			if (done) {
				user.put("pwd", pwd);
				call.logout();
			}
			return info(new JSONObject().put("status", done));
		});
	}

	private static JSONObject sendCode(Backend backend, String address, String to) throws JSONException {
		if (to == null || to.isEmpty()) {
			return result("fail", "发送失败");
		}
		backend.store.insert("codes", new JSONObject().put(address, to)
				.put("code", String.format("%06d", new Random().nextInt(1000000))));
		return result("success", "验证码已发送");
	}

	private static int count(Backend backend, String table, String owner, int id) {
		return backend.store.where(table, r -> r.optInt(owner) == id).size();
	}

	static JSONObject info(Object info) throws JSONException {
		return new JSONObject().put("info", info);
	}

	static JSONObject result(String result, Object info) throws JSONException {
		return info(info).put("result", result);
	}

	/** The name of a district of the "provinces" table (LB.Information.Get), "" when none is chosen. */
	static String cityareaName(Store store, int id) {
		for (JSONObject province : store.table("provinces")) {
			JSONArray cities = province.optJSONArray("citys");
			for (int i = 0; cities != null && i < cities.length(); i++) {
				JSONArray areas = cities.optJSONObject(i).optJSONArray("cityareas");
				for (int j = 0; areas != null && j < areas.length(); j++) {
					if (areas.optJSONObject(j).optInt("cityarea_id") == id) {
						return areas.optJSONObject(j).optString("cityarea_name");
					}
				}
			}
		}
		return "";
	}

	/** The password digest that the app sends at register and reset (Md5.md5): 32 lower-case hex digits. */
	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
