/*
 * The backend replacement's in-memory store: named tables of JSON rows, each with a numeric "id", loaded
 * from the seed file and added to by what the app sends.
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Store {
	private final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();

	/** Adds the rows of a seed file: {"table": [rows...], ...}. */
	void load(JSONObject seed) {
		for (Iterator<String> names = seed.keys(); names.hasNext();) {
			String name = names.next();
			JSONArray rows = seed.optJSONArray(name);
			for (int i = 0; rows != null && i < rows.length(); i++) {
				table(name).add(rows.optJSONObject(i));
			}
		}
	}

	public List<JSONObject> table(String name) {
		return tables.computeIfAbsent(name, n -> new ArrayList<>());
	}

	public JSONObject get(String table, int id) {
		return first(table, row -> row.optInt("id") == id);
	}

	public JSONObject first(String table, Predicate<JSONObject> test) {
		for (JSONObject row : table(table)) {
			if (test.test(row)) {
				return row;
			}
		}
		return null;
	}

	public List<JSONObject> where(String table, Predicate<JSONObject> test) {
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject row : table(table)) {
			if (test.test(row)) {
				found.add(row);
			}
		}
		return found;
	}

	/** Adds the row under the next free id, and returns it. */
	public JSONObject insert(String table, JSONObject row) throws JSONException {
		int id = 0;
		for (JSONObject other : table(table)) {
			id = Math.max(id, other.optInt("id"));
		}
		row.put("id", id + 1);
		table(table).add(row);
		return row;
	}

	/** The time a row is kept at, as the answers show it. */
	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** One page of rows (page_no from 1) as {"items": [...], "total_results": n}. */
	public static JSONObject page(List<JSONObject> rows, int pageNo, int pageSize) throws JSONException {
		JSONArray items = new JSONArray();
		for (int i = Math.max(0, (pageNo - 1) * pageSize); i < rows.size() && i < pageNo * pageSize; i++) {
			items.put(rows.get(i));
		}
		return new JSONObject().put("items", items).put("total_results", rows.size());
	}
}
