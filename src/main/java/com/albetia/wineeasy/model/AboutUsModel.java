package com.albetia.wineeasy.model;

public class AboutUsModel {
    private String url = "";

    public String getUrl() {
        return url;
    }
}
