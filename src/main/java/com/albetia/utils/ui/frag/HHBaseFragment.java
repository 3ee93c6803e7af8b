/*
 * Builds the shared BaseFrame once per fragment instance and returns its root from onCreateView.
 * The first call copies the frame's views into fields and runs onFrameReady and the init steps.
 * Later calls, such as after returning from the back stack, reuse the same views and skip
 * initialisation.
 */
package com.albetia.utils.ui.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseFrame;
import com.albetia.wineeasy.R;

/**
 * Base of the fragments: the same frame as BaseActivity; initView, initValues and initListeners
 * run once, when the view is first created.
 */
public abstract class HHBaseFragment extends Fragment {
	protected Context context;
	protected TextView titleBaseTextView, backBaseTextView;
	protected ViewGroup topBaseLayout;
	protected View topHeaderLayout;
	BaseFrame frame;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// frame outlives the fragment's view, so the view tree and its listeners carry over when
		// the view is created again.
		if (frame == null) {
			// The context is the host Activity, so the back button finishes it and dialogs can
			// attach to it.
			context = getActivity();
			frame = new BaseFrame(context);
			titleBaseTextView = frame.title;
			backBaseTextView = frame.back;
			topBaseLayout = frame.top;
			topHeaderLayout = frame.header;
			onFrameReady();
			// The inflater is passed on so subclasses can inflate their layout for
			// addViewToContainer.
			initView(inflater, savedInstanceState);
			initValues();
			initListeners();
		} else if (frame.root.getParent() != null) {
			((ViewGroup) frame.root.getParent()).removeView(frame.root);
		}
		// On a later call the root was first detached from its old parent, since a view that still
		// has a parent cannot be added to the new container.
		return frame.root;
	}

	/** Called after the frame is built, before initView. */
	void onFrameReady() {
	}

	protected abstract void initView(LayoutInflater inflater, Bundle savedInstanceState);

	protected abstract void initValues();

	protected abstract void initListeners();

	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	protected void addViewToContainer(View view) {
		frame.container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	protected void showProgressDialog() {
		// Uses the host Activity as the context, which a ProgressDialog needs.
		TipUtils.showProgressDialog(context, R.string.loadding_tip);
	}

	protected void dismissProgressDialog() {
		TipUtils.dismissProgressDialog();
	}
}
