package com.albetia.wineeasy.model;

public class CommentImageModel {
    private String thumb_img = "";
    private String big_img = "";

    public String getThumb_img() {
        return thumb_img;
    }
}
