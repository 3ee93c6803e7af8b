/*
 * Gives every screen the same frame. onCreate inflates a BaseFrame, makes it the content view,
 * copies its views into protected fields, and then runs onFrameReady and the three init steps in
 * that order. Subclasses put their own layout into the content container with addViewToContainer,
 * usually from initView. Toasts and the progress dialog go through TipUtils with this activity as
 * the context.
 */
package com.albetia.utils.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.utils.tools.TipUtils;
import com.albetia.wineeasy.R;

/**
 * Base of the screens: builds the frame (top bar with back, title and more; content container),
 * then calls initView, initValues and initListeners once.
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Context context;
	protected TextView titleBaseTextView, moreBaseTextView;
	protected View moreBaseLayout, topHeaderLayout;
	protected ViewGroup topBaseLayout, containerBaseLayout;
	BaseFrame frame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		frame = new BaseFrame(this);
		setContentView(frame.root);
		titleBaseTextView = frame.title;
		moreBaseTextView = frame.more;
		moreBaseLayout = frame.moreLayout;
		topHeaderLayout = frame.header;
		topBaseLayout = frame.top;
		containerBaseLayout = frame.container;
		// Package-private hook, so only classes in this package, such as BaseDataActivity, can set
		// an initial state before subclass code runs.
		onFrameReady();
		// The fields are set before this call, so initView can already use the title and the
		// container.
		initView();
		initValues();
		initListeners();
	}

	/** Called after the frame is built, before initView. */
	void onFrameReady() {
	}

	protected abstract void initView();

	protected abstract void initValues();

	protected abstract void initListeners();

	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	protected void addViewToContainer(View view) {
		// The added view fills the container in both directions.
		containerBaseLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	protected void showToast(int resId) {
		TipUtils.showToast(context, resId);
	}

	protected void showProgressDialog() {
		showProgressDialog(R.string.loadding_tip);
	}

	protected void showProgressDialog(int msgResId) {
		TipUtils.showProgressDialog(context, msgResId);
	}

	protected void dismissProgressDialog() {
		TipUtils.dismissProgressDialog();
	}
}
