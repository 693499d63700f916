/* The backend replacement's LB.Digest methods: the food-guide articles, seed data in table "digests". */
package backend;

import org.json.JSONObject;

class DigestMethods {

	static void register(Backend backend) {
		backend.on("LB.Digest.GetDigestinfo", call -> UserMethods.info(new JSONObject()
				.put("digestinfo", backend.store.get("digests", call.num("digest_id", 0)))));
		// the list of articles (FaXianActivity): id, logo, title and label of each
		backend.on("LB.Digest.GetDigests", call -> {
			JSONObject page = Store.page(backend.store.table("digests"), call.num("page_no", 1), call.num("page_size", 10));
			return UserMethods.info(page.put("digests", page.remove("items")));
		});
	}
}
