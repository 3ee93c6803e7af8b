/*
 * Thin wrapper, so all logging goes through Log.i at info level.
 */
package com.albetia.utils.tools;

import android.util.Log;

/** Logging. */
public class LoggerUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
