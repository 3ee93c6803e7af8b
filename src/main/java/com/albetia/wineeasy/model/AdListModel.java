package com.albetia.wineeasy.model;

public class AdListModel {
    private String advert_image = "";

    public String getAdvert_image() {
        return advert_image;
    }
}
