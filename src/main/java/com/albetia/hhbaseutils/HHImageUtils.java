/*
 * Shows images in ImageViews. load puts the default image on the view and records the wanted URL
 * in wanted, then a worker thread gets the file through getFile (a local path, or a cached
 * download) and decodes it with decode. The bitmap is posted back to the main thread through
 * handler. There it is dropped unless the view still wants the same URL, so a recycled list row
 * never gets an older image. getInstance keeps one instance per cache folder and builds a new one
 * when the folder changes.
 */
package com.albetia.hhbaseutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.albetia.hhbaseutils.imp.LoadImageListener;
import com.albetia.utils.tools.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from a URL (kept in the cache folder, named after the URL, and read from there the
 * next time) or from a local file path, off the main thread; the view shows the default image
 * until its bitmap arrives.
 */
public class HHImageUtils {
	/**
	 * Replaced by getInstance whenever a different cache folder is asked for, so only the instance
	 * for the latest folder is kept.
	 */
	private static HHImageUtils instance;

	private final String cacheDir;
	/**
	 * Bound to the main looper, so the posted result may touch the view and wanted there.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The URL each view waits for (main thread only); a later request replaces an earlier one. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	private HHImageUtils(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static synchronized HHImageUtils getInstance(String cacheDir) {
		if (instance == null || !instance.cacheDir.equals(cacheDir)) {
			instance = new HHImageUtils(cacheDir);
		}
		return instance;
	}

	/** Loads the image scaled down to the screen width at most. */
	public void loadImage(int defaultResId, String url, ImageView view) {
		load(defaultResId, url, view, false, null);
	}

	/** fullSize true loads the image at its full size. */
	public void loadImage(int defaultResId, String url, ImageView view, boolean fullSize) {
		load(defaultResId, url, view, fullSize, null);
	}

	/** Hands the loaded bitmap to the listener instead of setting it on the view. */
	public void loadImage(int defaultResId, String url, ImageView view, LoadImageListener listener) {
		load(defaultResId, url, view, true, listener);
	}

	private void load(int defaultResId, final String url, final ImageView view,
			final boolean fullSize, final LoadImageListener listener) {
		// Set before the URL check, so an empty URL still clears an earlier image from a recycled
		// view.
		view.setImageResource(defaultResId);
		// Recorded even for an empty URL, so a load still running for this view is later
		// discarded.
		wanted.put(view, url);
		if (url == null || url.length() == 0) {
			return;
		}
		// 0 makes decode skip scaling; the listener overload always passes fullSize true, so
		// listeners get full-size bitmaps.
		final int maxWidth = fullSize ? 0 : view.getResources().getDisplayMetrics().widthPixels;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Network and file work happen here, off the main thread; a failed download or an
				// undecodable file gives null and the view keeps the default image.
				final Bitmap bitmap = decode(getFile(url), maxWidth);
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the view was asked for another URL in the meantime, this result is
						// stale and is dropped.
						if (!url.equals(wanted.get(view))) {
							return;
						}
						if (listener != null) {
							// The size is reported first, then the bitmap; the view itself keeps
							// the default image.
							listener.onSizeChangedListener(bitmap.getWidth(), bitmap.getHeight());
							listener.onGetBitmap(bitmap);
						} else {
							view.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	/** The local file of the image: the path itself, or the cached copy of a URL (downloaded once). */
	private File getFile(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return new File(url);
		}
		File file = new File(cacheDir, url.replaceAll("[^A-Za-z0-9._-]", "_"));
		if (file.exists()) {
			return file;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			file.getParentFile().mkdirs();
			// The download goes to a .tmp file that is renamed only when complete, so a broken
			// download never leaves a partial file that exists() would later accept.
			File temp = new File(file.getPath() + ".tmp");
			FileUtils.copy(conn.getInputStream(), new FileOutputStream(temp));
			conn.disconnect();
			// If the rename fails the result is null and the .tmp file is left in place.
			return temp.renameTo(file) ? file : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Decodes the file, halving its size while it is wider than maxWidth (0: full size). */
	private static Bitmap decode(File file, int maxWidth) {
		if (file == null || !file.isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (maxWidth > 0) {
			// The first pass reads only the dimensions, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getPath(), options);
			int sample = 1;
			// Doubles while the halved width still reaches maxWidth: width 4000 and maxWidth 1080
			// gives sample 2 (2000 ≥ 1080, but 1000 < 1080), so the decoded width is 2000. An
			// unreadable width never enters the loop and leaves sample 1.
			while (options.outWidth / (sample * 2) >= maxWidth) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
