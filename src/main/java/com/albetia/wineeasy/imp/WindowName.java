/*
 * Base type for options in a selection window: each gives a label and a settable selected flag.
 */
package com.albetia.wineeasy.imp;

public abstract class WindowName {
    /**
     * 獲取狀態值
     * */
    public abstract boolean getSelectState();

    /**
     * 設置狀態
     * */
    public abstract void setSelectState(boolean select);


    /**
     * 獲取窗體展示名稱
     * */
    public abstract String getWindowShowName();

}
