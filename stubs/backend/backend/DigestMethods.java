/* The backend replacement's LB.Digest methods: the food-guide articles, seed data in table "digests". */
package backend;

import org.json.JSONObject;

class DigestMethods {

	static void register(Backend backend) {
		backend.on("LB.Digest.GetDigestinfo", call -> UserMethods.info(new JSONObject()
				.put("digestinfo", backend.store.get("digests", call.num("digest_id", 0)))));
	}
}
