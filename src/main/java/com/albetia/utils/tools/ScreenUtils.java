/*
 * Reads the current display width in pixels, which follows the screen orientation.
 */
package com.albetia.utils.tools;

import android.content.Context;

/** Screen size. */
public class ScreenUtils {

	/** The screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
