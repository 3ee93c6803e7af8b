/*
 * Fragment counterpart of BaseDataActivity, without a no-data state. onFrameReady shows loading
 * and binds the retry on the failed view, and subclasses report results through onFirstLoadSuccess
 * or onFirstLoadDataFailed.
 */
package com.albetia.utils.ui.frag;

import android.view.View;
import android.view.View.OnClickListener;

import com.albetia.utils.ui.BaseFrame;

/**
 * A base fragment with loading and failed states. It starts in the loading state; a tap on the
 * failed view shows loading again and calls onReloadData().
 */
public abstract class HHBaseDataFragment extends HHBaseFragment {

	@Override
	void onFrameReady() {
		frame.showState(BaseFrame.LOADING);
		frame.failed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loading is shown before onReloadData, so the subclass only needs to load.
				frame.showState(BaseFrame.LOADING);
				onReloadData();
			}
		});
	}

	/** The retry; the loading state is already shown. */
	protected void onReloadData() {
	}

	protected void onFirstLoadSuccess() {
		frame.showState(BaseFrame.CONTENT);
	}

	protected void onFirstLoadDataFailed() {
		frame.showState(BaseFrame.FAILED);
	}
}
