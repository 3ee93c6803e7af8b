/*
 * Entry holding a goods ID, class ID and name, and an image, all strings that start empty. Getters
 * never return null unless a setter stored null.
 */
package com.albetia.wineeasy.model;

public class SpecialListModel {
    private String goods_id = "";
    private String class_id = "";
    private String goods_image = "";
    private String class_name = "";

    public String getGoods_id() {
        return goods_id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    /**
     * Image text starts empty, so check for emptiness before loading it.
     */
    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }
}
