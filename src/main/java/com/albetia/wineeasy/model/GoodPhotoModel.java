package com.albetia.wineeasy.model;

public class GoodPhotoModel {
    private String thumb_img = "";
    private String big_img = "";

    public String getThumb_img() {
        return thumb_img;
    }

    public String getBig_img() {
        return big_img;
    }
}
