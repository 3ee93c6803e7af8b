/*
 * Price-range option for a selection window, with an ID, a label and minimum and maximum bounds,
 * all strings that start empty. The window label is price_name. Both accessor pairs share one
 * selected flag, which starts false.
 */
package com.albetia.wineeasy.model;

import com.albetia.wineeasy.imp.WindowName;

public class PriceModel extends WindowName{
    private String price_id = "";
    private String price_name = "";
    /**
     * Bounds are strings. Code that filters by price must parse them and decide what an empty
     * bound means.
     */
    private String min_price = "";
    private String max_price = "";
    /**
     * Read and written by both isSelectIgnore/setSelectIgnore and getSelectState/setSelectState.
     */
    private boolean isSelectIgnore = false;

    public String getPrice_name() {
        return price_name;
    }

    public void setPrice_name(String price_name) {
        this.price_name = price_name;
    }

    public boolean isSelectIgnore() {
        return isSelectIgnore;
    }

    public void setSelectIgnore(boolean selectIgnore) {
        isSelectIgnore = selectIgnore;
    }

    public String getPrice_id() {
        return price_id;
    }

    public void setPrice_id(String price_id) {
        this.price_id = price_id;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public String getMax_price() {
        return max_price;
    }

    public void setMax_price(String max_price) {
        this.max_price = max_price;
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
     * Label comes from price_name, so min and max never appear in the window text.
     */
    @Override
    public String getWindowShowName() {
        return price_name;
    }
}
