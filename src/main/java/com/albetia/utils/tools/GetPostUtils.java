/*
 * Sends form posts with one field, para. Each param value is Base64 encoded, the Gson JSON of the
 * map is encoded again with the caller's flags, and the result is URL-encoded. The response is
 * read back as UTF-8 text through FileUtils.copy; any exception is logged and turned into null.
 */
package com.albetia.utils.tools;

import android.util.Base64;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Posts requests to the shop server. */
public class GetPostUtils {

	/**
	 * Posts the form field "para": the params as a JSON object, each value Base64 (NO_PADDING), the
	 * whole JSON Base64 with the given flags. Returns the response body, or null on failure.
	 */
	public static String getDataByPostEnstry(String url, Map<String, String> params, int flags) {
		// LinkedHashMap keeps the caller's key order in the JSON.
		Map<String, String> encoded = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// A null value stays null, and Gson leaves null map entries out of its output by
			// default.
			encoded.put(entry.getKey(), Base64Utils.encode(entry.getValue(), Base64.NO_PADDING));
		}
		HttpURLConnection conn = null;
		try {
			String para = Base64Utils.encode(new Gson().toJson(encoded), flags);
			// URL-encoding keeps the + / = characters of the Base64 text intact in the form body.
			byte[] body = ("para=" + URLEncoder.encode(para, "UTF-8")).getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status other than 200 gives null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			FileUtils.copy(conn.getInputStream(), result);
			return result.toString("UTF-8");
		} catch (Exception e) {
			LoggerUtils.i("GetPostUtils", url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				// Runs on every path, including the early null return.
				conn.disconnect();
			}
		}
	}
}
