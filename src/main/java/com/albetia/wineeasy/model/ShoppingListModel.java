package com.albetia.wineeasy.model;

/**
 * One top-level class of the shopping screen's left list; built locally, not parsed.
 */
public class ShoppingListModel {
    private String class_id = "";
    private String name = "";
    private boolean isSelectIgnore;

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelectIgnore() {
        return isSelectIgnore;
    }

    public void setSelectIgnore(boolean selectIgnore) {
        isSelectIgnore = selectIgnore;
    }
}
