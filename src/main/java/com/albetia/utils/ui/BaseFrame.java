/*
 * Inflates one activity_base layout and keeps references to its parts for BaseActivity and
 * HHBaseFragment. showState switches between four states by visibility: loading, content, and one
 * shared view that shows either the no-data or the failed picture and text. The back button
 * finishes the hosting Activity when the frame was built with one.
 */
package com.albetia.utils.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.wineeasy.R;

/**
 * The frame of the base activity and fragment (layout activity_base): the top bar, the content
 * container and the loading / failed / no-data views.
 */
public class BaseFrame {
	/**
	 * The order matters: showState treats every value from NO_DATA upward as the shared failed
	 * view.
	 */
	public static final int LOADING = 0, CONTENT = 1, NO_DATA = 2, FAILED = 3;

	public final View root, header, moreLayout, loading, failed;
	public final ViewGroup top, container;
	public final TextView back, title, more;
	private final ImageView loadingImage, failedImage;
	private final TextView failedTip;

	public BaseFrame(final Context context) {
		root = View.inflate(context, R.layout.activity_base, null);
		top = (ViewGroup) root.findViewById(R.id.ll_base_top);
		header = root.findViewById(R.id.rl_base_top);
		back = (TextView) root.findViewById(R.id.tv_base_top_back);
		title = (TextView) root.findViewById(R.id.tv_base_top_title);
		moreLayout = root.findViewById(R.id.ll_base_top_more);
		more = (TextView) root.findViewById(R.id.tv_base_top_more);
		container = (ViewGroup) root.findViewById(R.id.ll_base_container);
		loading = root.findViewById(R.id.ll_loadding);
		loadingImage = (ImageView) root.findViewById(R.id.img_layout_loadding);
		failed = root.findViewById(R.id.ll_loadding_error);
		failedImage = (ImageView) root.findViewById(R.id.img_layout_loadding_error);
		failedTip = (TextView) root.findViewById(R.id.tv_loadding_error_tip);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fragment passes its Activity from getActivity; with any other context, back
				// does nothing.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}

	/** Shows one of LOADING, CONTENT, NO_DATA, FAILED; may be called any time. */
	public void showState(int state) {
		loading.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
		container.setVisibility(state == CONTENT ? View.VISIBLE : View.GONE);
		// NO_DATA and FAILED both show this view and differ only in its image and text; a value
		// above FAILED shows it with whatever it last held.
		failed.setVisibility(state >= NO_DATA ? View.VISIBLE : View.GONE);
		if (state == LOADING) {
			// Restarted on each LOADING call; every other state stops it.
			loadingImage.startAnimation(AnimationUtils.loadAnimation(root.getContext(), R.anim.loadding));
		} else {
			loadingImage.clearAnimation();
		}
		if (state == NO_DATA) {
			failedImage.setImageResource(R.drawable.loadding_no_data);
			failedTip.setText(R.string.no_data);
		} else if (state == FAILED) {
			failedImage.setImageResource(R.drawable.loadding_error);
			failedTip.setText(R.string.loadding_error_tip);
		}
	}
}
