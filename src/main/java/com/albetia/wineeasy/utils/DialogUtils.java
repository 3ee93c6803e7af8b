package com.albetia.wineeasy.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.albetia.wineeasy.R;
import com.albetia.wineeasy.imp.OnOptionDialogClickListener;

public class DialogUtils {
	/**
	 * A "tip" dialog with the message and sure/cancel buttons. Each listener gets the dialog and
	 * dismisses it itself.
	 *
	 * @param cancelable whether back / a touch outside closes the dialog
	 */
	public static void showOptionDialog(Context context, String message,
			final OnOptionDialogClickListener sureListener,
			final OnOptionDialogClickListener cancelListener, boolean cancelable) {
		final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_albetia_custom, null);
		((TextView) view.findViewById(R.id.tv_dialog_msg)).setText(message);
		view.findViewById(R.id.tv_dialog_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sureListener.onClick(dialog, v);
			}
		});
		view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelListener.onClick(dialog, v);
			}
		});
		dialog.setContentView(view);
		dialog.setCancelable(cancelable);
		dialog.show();
	}
}
