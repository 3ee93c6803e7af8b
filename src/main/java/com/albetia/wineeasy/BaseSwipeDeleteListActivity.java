/*
 * Adds delete-by-swipe to a list screen. A menu click asks for confirmation, then delete runs the
 * subclass's deleteRow on a worker thread. The handler reads the response code back on the main
 * thread and removes the row only on code 100. Subclasses supply the question and the server call,
 * and the row's position travels in the message so the handler knows which entry to drop.
 */
package com.albetia.wineeasy;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.albetia.wineeasy.data.JsonParse;
import com.albetia.wineeasy.imp.OnOptionDialogClickListener;
import com.albetia.wineeasy.utils.DialogUtils;
import com.albetia.wineeasy.view.swipe.SwipeMenu;
import com.albetia.wineeasy.view.swipe.SwipeRefreshListView;

/**
 * 侧滑删除列表：删除前询问，确认后在服务器删除该行，成功后从列表移除
 */
public abstract class BaseSwipeDeleteListActivity<T> extends BaseSwipeListViewActivity<T> {
	private final int DELETE_ROW = 1;

	/** The question asked before a row is deleted. */
	protected abstract int getDeleteTip();

	/** Deletes the row on the server; runs on a worker thread and returns the response. */
	protected abstract String deleteRow(T row);

	@Override
	protected void initValues() {
		// 侧滑删除
		getIntent().putExtra("menu", true);
		// Comes after the extra is added, so any setup in the parent can see it.
		super.initValues();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				DialogUtils.showOptionDialog(context, getString(getDeleteTip()),
						new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View clickView) {
								// The row is deleted only on confirm; the other button just closes
								// the dialog.
								delete(position);
								dialog.dismiss();
							}
						}, new OnOptionDialogClickListener() {
							@Override
							public void onClick(Dialog dialog, View clickView) {
								dialog.dismiss();
							}
						}, true);
				return false;
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any reply closes the progress dialog that delete opened.
			dismissProgressDialog();
			switch (msg.what) {
			case DELETE_ROW:
				switch (msg.arg1) {
				// -1 is shown as a network error and 100 as success; any other code is a failed
				// delete.
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.delete_su);
					// msg.arg2 carries the list index taken when the delete started, and
					// remove(int) drops that entry.
					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					// An emptied list falls back to the no-data state.
					if (list.size() == 0) {
						onFirstLoadNoData();
					}
					break;
				default:
					showToast(R.string.delete_fa);
					break;
				}
				break;
			}
		}
	};

	private void delete(final int posi) {
		// The row is read on the main thread before the worker starts, so deleteRow gets the
		// object that was clicked.
		final T row = list.get(posi);
		showProgressDialog(R.string.deleteing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = deleteRow(row);
				Message msg = handler.obtainMessage();
				msg.what = DELETE_ROW;
				msg.arg1 = JsonParse.getResponceCode(result);
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
