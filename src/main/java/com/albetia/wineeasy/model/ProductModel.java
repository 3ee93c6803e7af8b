package com.albetia.wineeasy.model;

import com.albetia.wineeasy.imp.WindowName;

public class ProductModel extends WindowName {
    private String area_id = "";
    private String area_name = "";
    private boolean isSelectIgnore;

    public String getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    @Override
    public boolean getSelectState() {
        return isSelectIgnore;
    }

    @Override
    public void setSelectState(boolean select) {
        this.isSelectIgnore = select;
    }

    @Override
    public String getWindowShowName() {
        return area_name;
    }
}
