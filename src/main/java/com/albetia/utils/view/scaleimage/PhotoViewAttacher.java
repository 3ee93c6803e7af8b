/*
 * Holds only the callback interface a ScaleImageView uses to report single taps with their view
 * coordinates.
 */
package com.albetia.utils.view.scaleimage;

import android.view.View;

/** Holds the tap listener type of ScaleImageView. */
public class PhotoViewAttacher {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
