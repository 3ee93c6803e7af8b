/*
 * Feeds every touch to two detectors. A scale detector multiplies the zoom factor and applies it
 * as view scale around the fingers' focus, and a gesture detector reports confirmed single taps to
 * the listener. The zoom lives in the scale field and is clamped between 1x and 4x.
 */
package com.albetia.utils.view.scaleimage;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** An image that zooms with two fingers (1x to 4x); a single tap goes to the tap listener. */
public class ScaleImageView extends ImageView {
	private float scale = 1f;
	private PhotoViewAttacher.OnViewTapListener tapListener;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector tapDetector;

	public ScaleImageView(Context context) {
		super(context);
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Factors compound, so two pinches of 1.5 give 2.25; the clamp holds a
						// wide spread at 4 and a pinch-in at 1.
						scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
						// The pivot follows the focus, so the zoom centres on the fingers.
						setPivotX(detector.getFocusX());
						setPivotY(detector.getFocusY());
						setScaleX(scale);
						setScaleY(scale);
						return true;
					}
				});
		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Taps are still consumed when no listener is set.
				if (tapListener != null) {
					tapListener.onViewTap(ScaleImageView.this, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		tapListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		tapDetector.onTouchEvent(event);
		// Returning true for every event keeps the gesture stream coming, since both detectors
		// need the moves and the up that follow a down.
		return true;
	}
}
