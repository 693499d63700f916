/* Stand-in for the Weibo user that UsersAPI.show answers with: what the login screen reads of it. */
package com.sina.weibo.sdk.openapi;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaUser {
	public String id;
	public String screen_name;
	public String avatar_large;

	/** The user in the JSON text, or null when it is no JSON object. */
	public static SinaUser parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			SinaUser user = new SinaUser();
			user.id = object.optString("id");
			user.screen_name = object.optString("screen_name");
			user.avatar_large = object.optString("avatar_large");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
