/*
 * Adds load states on top of the BaseActivity frame. onFrameReady shows loading and binds the
 * retry, and the subclass reports each load's outcome through the onFirstLoad methods, which
 * switch the visible state.
 */
package com.albetia.utils.ui;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * A base screen with loading, no-data and failed states. It starts in the loading state and does
 * not load by itself; a tap on the failed or no-data view calls onLoad().
 */
public abstract class BaseDataActivity extends BaseActivity {

	@Override
	void onFrameReady() {
		frame.showState(BaseFrame.LOADING);
		// The no-data and failed states share this view, so a tap in either state retries.
		frame.failed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoad();
			}
		});
	}

	/** The retry: shows the loading state; subclasses call super, then load again. */
	protected void onLoad() {
		frame.showState(BaseFrame.LOADING);
	}

	protected void onFirstLoadSuccess() {
		frame.showState(BaseFrame.CONTENT);
	}

	protected void onFirstLoadNoData() {
		frame.showState(BaseFrame.NO_DATA);
	}

	protected void onFirstLoadDataFailed() {
		frame.showState(BaseFrame.FAILED);
	}
}
