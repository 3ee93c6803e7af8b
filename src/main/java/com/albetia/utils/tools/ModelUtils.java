/*
 * Parses a response body with Gson's JsonParser, checks its code field, and maps the result field
 * onto a model class or onto a list of it. Every parse or mapping error is caught and turned into
 * null, so null means the body was unreadable or rejected.
 */
package com.albetia.utils.tools;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the "result" of a response {"code":..,"result":..} onto models by field name (Gson). With
 * checkCode true only code 100 (done) is read; 101 (no data) gives an empty list.
 */
public class ModelUtils {

	/** The model, or null when the body can't be read (or, with checkCode, the code isn't 100). */
	public static <T> T getModel(String codeKey, String resultKey, Class<T> cls, String json,
			boolean checkCode) {
		try {
			JsonObject response = JsonParser.parseString(json).getAsJsonObject();
			// A missing code key throws inside the try and so gives null; without checkCode the
			// code is never read here.
			if (checkCode && response.get(codeKey).getAsInt() != 100) {
				return null;
			}
			JsonElement result = response.get(resultKey);
			// A result that is an array, a primitive or missing gives null.
			return result != null && result.isJsonObject() ? new Gson().fromJson(result, cls) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** The list; an empty list when the code says no data (101); null when unreadable. */
	public static <T> List<T> getModelList(String codeKey, String resultKey, Class<T> cls,
			String json, boolean checkCode) {
		try {
			JsonObject response = JsonParser.parseString(json).getAsJsonObject();
			int code = response.get(codeKey).getAsInt();
			// Checked before checkCode, so code 101 gives an empty list even when checkCode is
			// false.
			if (code == 101) {
				return new ArrayList<T>();
			}
			if (checkCode && code != 100) {
				return null;
			}
			// A result that is not an array throws and gives null; each element is then mapped
			// separately with the same Gson.
			JsonArray result = response.get(resultKey).getAsJsonArray();
			Gson gson = new Gson();
			List<T> list = new ArrayList<T>();
			for (JsonElement element : result) {
				list.add(gson.fromJson(element, cls));
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}
}
