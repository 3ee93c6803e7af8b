package com.albetia.wineeasy.model;

import com.albetia.wineeasy.imp.WindowName;

public class PackageModel extends WindowName {
    private String package_id = "";
    private String package_name = "";
    private boolean isSelectIgnore;

    public String getPackage_id() {
        return package_id;
    }

    public String getPackage_name() {
        return package_name;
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
        return package_name;
    }
}
