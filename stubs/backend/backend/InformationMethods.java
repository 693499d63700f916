/* The backend replacement's LB.Information methods: the provinces, cities and districts that a user picks from. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

class InformationMethods {

	static void register(Backend backend) {
		backend.on("LB.Information.Get", call -> UserMethods.info(new JSONObject().put("zones",
				new JSONObject().put("provinces", new JSONArray(backend.store.table("provinces"))))));
	}
}
