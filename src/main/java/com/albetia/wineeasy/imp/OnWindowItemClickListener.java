/*
 * Window callbacks: one reports the clicked item's position, the other reports dismissal.
 */
package com.albetia.wineeasy.imp;

public interface OnWindowItemClickListener {
    /**
     * 条目点击回掉
     * */
    public void onWindowItemClick(int position);

    /**
     * 窗体消失事件
     * */
    public void onWindowDismiss();
}
