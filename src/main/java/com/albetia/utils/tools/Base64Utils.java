/*
 * Converts text to and from Base64 of its UTF-8 bytes; GetPostUtils uses encode both for each
 * field value and for the whole request.
 */
package com.albetia.utils.tools;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 of UTF-8 text with android.util.Base64 flags (1 NO_PADDING, 2 NO_WRAP); null stays null. */
public class Base64Utils {

	public static String encode(String value, int flags) {
		if (value == null) {
			return null;
		}
		return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), flags);
	}

	public static String decode(String value, int flags) {
		if (value == null) {
			return null;
		}
		// Input that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
		return new String(Base64.decode(value, flags), StandardCharsets.UTF_8);
	}
}
