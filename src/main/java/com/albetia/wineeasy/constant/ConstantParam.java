package com.albetia.wineeasy.constant;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
