package com.albetia.wineeasy.model;

public class CommentImageModel {
    private String thumb_img = "";

    public String getThumb_img() {
        return thumb_img;
    }
}
