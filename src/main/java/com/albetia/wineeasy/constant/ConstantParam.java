/*
 * Holds the app's folder paths on external storage and reads asset files as UTF-8 text.
 */
package com.albetia.wineeasy.constant;

import android.content.Context;
import android.os.Environment;

import com.albetia.utils.tools.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * App-wide paths and helpers.
 */
public class ConstantParam {
	/** App folder on external storage, ending with a separator. */
	public static String BASE_CACHR_DIR = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/WineEasy/";
	/** Image cache and saved pictures, ending with a separator. */
	public static String IMAGE_SAVE_CACHE = BASE_CACHR_DIR + "image/";

	/**
	 * Text of an asset file ("" when it cannot be read).
	 */
	public static String getFromAssets(Context context, String fileName) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies the whole asset into memory before decoding, so multi-byte characters are
			// never split across reads. Any IOException, including a missing asset, gives "".
			FileUtils.copy(context.getAssets().open(fileName), out);
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
