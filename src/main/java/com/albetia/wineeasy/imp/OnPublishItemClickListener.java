package com.albetia.wineeasy.imp;

/**
 * 选择发布信息的类型时的item点击事件
 * 
 */
public interface OnPublishItemClickListener {
	/**
	 * 点击item时的回调方法
	 * @param position
	 * 		所点击的条目在整个list中的位置
	 */
	public void onPublishItemClick(int position);
}
