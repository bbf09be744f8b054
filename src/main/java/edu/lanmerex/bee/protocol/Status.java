/*
 * Holds a response status (success flag, error code and description) that is read from and written
 * to JSON under the same three keys.
 */
package edu.lanmerex.bee.protocol;

import edu.external.activeandroid.Model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Status extends Model {
	public int succeed;
	public String error_code;
	public String error_desc;

	public Status() {
		super();
	}

	public void fromJson(JSONObject jsonObject) throws JSONException {
		// A null input leaves the fields unchanged. Missing keys become 0 or an empty string
		// through optInt and optString.
		if (jsonObject == null)
			return;
		succeed = jsonObject.optInt("succeed");
		error_code = jsonObject.optString("error_code");
		error_desc = jsonObject.optString("error_desc");
	}

	public JSONObject toJson() throws JSONException {
		JSONObject localItemObject = new JSONObject();
		JSONArray localArray = new JSONArray();
		// With org.json, put with a null value removes the key, so a null error_code or error_desc
		// is left out of the output.
		localItemObject.put("succeed", succeed);
		localItemObject.put("error_code", error_code);
		localItemObject.put("error_desc", error_desc);
		return localItemObject;
	}
}
