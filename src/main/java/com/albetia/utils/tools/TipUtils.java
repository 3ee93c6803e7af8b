/*
 * Shows short toasts, plus one progress dialog kept in a static field. Showing a new dialog closes
 * the old one first, and dismissProgressDialog closes whichever is current.
 */
package com.albetia.utils.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/** Toasts and the one progress dialog of the app. */
public class TipUtils {
	/**
	 * Keeps a reference to the dialog's Activity until it is dismissed.
	 */
	private static ProgressDialog progressDialog;

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** Shows a progress dialog with the message (replacing one that shows); needs an Activity. */
	@SuppressWarnings("deprecation")
	public static void showProgressDialog(Context context, int msgResId) {
		dismissProgressDialog();
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(context.getString(msgResId));
		// Back still cancels the dialog; only touches outside it are ignored.
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/** Closes the progress dialog; does nothing when none shows. */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// its screen is already gone
			}
			// Cleared even when dismiss failed, so the next call does not try that dialog again.
			progressDialog = null;
		}
	}
}
