/*
 * Brand option with ID, name and image that can be listed in a selection window. Its window label
 * is brand_name. getSelectState/setSelectState and isSelectIgnore/setSelectIgnore read and write
 * one shared flag.
 */
package com.albetia.wineeasy.model;

import com.albetia.wineeasy.imp.WindowName;

public class BrandModel extends WindowName{
    private String brand_id = "";
    private String brand_name = "";
    private String brand_img = "";
    /**
     * Starts false. Both accessor pairs use this flag, so a selection made through one pair is
     * seen through the other.
     */
    private boolean isSelectIgnore;



    public String getBrand_img() {
        return brand_img;
    }

    public void setBrand_img(String brand_img) {
        this.brand_img = brand_img;
    }

    public boolean isSelectIgnore() {
        return isSelectIgnore;
    }

    public void setSelectIgnore(boolean selectIgnore) {
        isSelectIgnore = selectIgnore;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    @Override
    public boolean getSelectState() {
        return isSelectIgnore;
    }

    @Override
    public void setSelectState(boolean select) {
        this.isSelectIgnore = select;
    }

    /**
     * Label comes from brand_name, which starts empty, so an unnamed brand shows a blank entry
     * rather than failing on null.
     */
    @Override
    public String getWindowShowName() {
        return brand_name;
    }
}
