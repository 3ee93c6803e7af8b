/*
 * Reads an installed package's versionName through the PackageManager; a package that is not found
 * is caught and reported as an empty string.
 */
package com.albetia.utils.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/** App package facts. */
public class AppUtils {

	/** The versionName of the given package, or "" when it is not installed. */
	public static String getVerName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
