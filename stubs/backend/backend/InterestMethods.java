/*
 * The backend replacement's LB.Interest methods: interest groups ("interest_themes" {title, logo,
 * listOrder}, from the seed) and the posts in them ("interests" {theme_id, member_id, content, images
 * [full URLs], createDate}), which the app sends.
 */
package backend;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class InterestMethods {

	static void register(Backend backend) {
		Store store = backend.store;
		backend.on("LB.Interest.GetInterestTheme", call -> {
			List<JSONObject> themes = new ArrayList<>();
			for (JSONObject row : store.table("interest_themes")) {
				int id = row.getInt("id");
				themes.add(new JSONObject().put("theme_id", id).put("title", row.optString("title"))
						.put("logo", row.optString("logo")).put("listOrder", row.optInt("listOrder", 1))
						.put("count", posts(store, id).size()));
			}
			JSONObject page = Store.page(themes, call.num("page_no", 1), call.num("page_size", 20));
			return UserMethods.info(page.put("theme", page.remove("items")));
		});
		backend.on("LB.Interest.GetInterest", call -> {
			JSONObject theme = store.get("interest_themes", call.num("theme_id", 0));
			if (theme == null) {
				return UserMethods.info(new JSONObject());
			}
			List<JSONObject> items = new ArrayList<>();
			for (JSONObject row : posts(store, theme.getInt("id"))) {
				items.add(post(store, row));
			}
			return UserMethods.info(Store.page(items, call.num("page_no", 1), call.num("page_size", 10))
					.put("theme", theme.optString("title")));
		});
		// a POST; the app encodes the text once itself, and a photo may stand in for the text
		backend.on("LB.Interest.SaveInterest", call -> {
			JSONObject user = call.user();
			int themeId = call.num("interest.theme.id", 0);
			String sent = call.str("interest.content");
			String content = sent == null ? "" : URLDecoder.decode(sent, StandardCharsets.UTF_8);
			byte[] photo = call.files.get("interestImages[0].file.file");
			if (user == null || store.get("interest_themes", themeId) == null
					|| (content.trim().isEmpty() && photo == null)) {
				return UserMethods.info(new JSONObject().put("status", false));
			}
			JSONArray images = new JSONArray();
			if (photo != null) {
				images.put(backend.keepImage(photo));
			}
			store.insert("interests", new JSONObject().put("theme_id", themeId).put("member_id", user.getInt("id"))
					.put("content", content).put("images", images)
					.put("createDate", Store.now()));
			return UserMethods.info(new JSONObject().put("status", true));
		});
	}

	/** The posts of one group, newest first. */
	private static List<JSONObject> posts(Store store, int themeId) {
		List<JSONObject> posts = store.where("interests", p -> p.optInt("theme_id") == themeId);
		posts.sort(Comparator.comparing((JSONObject p) -> p.optString("createDate"))
				.thenComparing(p -> p.optInt("id")).reversed());
		return posts;
	}

	/** A post as XingQuXiaoZuActivity reads it: its author, text, time and photos (the screen joins path and name). */
	private static JSONObject post(Store store, JSONObject row) throws JSONException {
		JSONArray listimgs = new JSONArray();
		String path = "/upload/";
		JSONArray images = row.optJSONArray("images");
		for (int i = 0; images != null && i < images.length(); i++) {
			String address = URI.create(images.getString(i)).getPath();
			path = address.substring(0, address.lastIndexOf('/') + 1);
			listimgs.put(new JSONObject().put("imgname", address.substring(address.lastIndexOf('/') + 1)));
		}
		return CommentMethods.author(store, row.optInt("member_id")).put("createDate", row.optString("createDate"))
				.put("content", row.optString("content")).put("interest_img_path", path).put("listimgs", listimgs);
	}
}
