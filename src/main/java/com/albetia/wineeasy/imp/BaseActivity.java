/*
 * Read-only contract for two display strings that an implementer supplies.
 */
package com.albetia.wineeasy.imp;

public interface BaseActivity {
    /**
     * 展示狀態
     * */
    public String getActivity();

    /**
     * 展示狀態
     * */
    public String getActivityWay();
}
