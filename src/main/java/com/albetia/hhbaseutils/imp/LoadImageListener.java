/*
 * Callback pair used by HHImageUtils: the size comes first, then the bitmap.
 */
package com.albetia.hhbaseutils.imp;

import android.graphics.Bitmap;

/** Receives a loaded image on the main thread. */
public interface LoadImageListener {
	void onSizeChangedListener(int w, int h);

	void onGetBitmap(Bitmap bmp);
}
