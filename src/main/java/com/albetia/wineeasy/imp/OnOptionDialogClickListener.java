package com.albetia.wineeasy.imp;

import android.app.Dialog;
import android.view.View;

/**
 * 对话框中的单机事件处理
 * 
 */
public interface OnOptionDialogClickListener {
	/**
	 * 单机方法
	 * @param dialog 被点击的对话框
	 * @param view 被点击的控件
	 */
	public void onClick(Dialog dialog, View view);
}
