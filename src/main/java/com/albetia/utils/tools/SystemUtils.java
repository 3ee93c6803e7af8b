/*
 * Looks up a resource id by name in the app's own package; getIdentifier gives 0 for an unknown
 * name.
 */
package com.albetia.utils.tools;

import android.content.Context;

/** Resource lookup by name. */
public class SystemUtils {

	/** The id of the app's resource of that name and type (e.g. "layout", "id", "string"). */
	public static int getResourceID(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
