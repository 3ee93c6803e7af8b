package com.albetia.wineeasy.model;

import com.albetia.wineeasy.imp.WindowName;

public class FlavorTypeModel extends WindowName {
    private String flavor_id = "";
    private String flavor_name = "";
    private boolean isSelectIgnore;

    public String getFlavor_id() {
        return flavor_id;
    }

    public String getFlavor_name() {
        return flavor_name;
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
        return flavor_name;
    }
}
