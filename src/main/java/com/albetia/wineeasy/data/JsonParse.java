/*
 * Pulls the integer "code" from a server reply. It returns -1 for null, malformed JSON, or a
 * missing code.
 */
package com.albetia.wineeasy.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's response envelope.
 */
public class JsonParse {
	/**
	 * The top-level "code" of a response; -1 when the body is null or not a JSON object with a code.
	 */
	public static int getResponceCode(String json) {
		if (json == null) {
			return -1;
		}
		try {
			return new JSONObject(json).getInt("code");
		} catch (JSONException e) {
			return -1;
		}
	}
}
