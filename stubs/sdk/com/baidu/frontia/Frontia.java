// Stands in for Baidu Frontia's Frontia: init only records that it ran.
package com.baidu.frontia;

import android.content.Context;

public class Frontia {
	private static boolean initialized;

	public static boolean init(Context context, String apiKey) {
		initialized = true;
		return true;
	}
}
