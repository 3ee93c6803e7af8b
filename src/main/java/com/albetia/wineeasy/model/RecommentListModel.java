package com.albetia.wineeasy.model;

public class RecommentListModel {
    private String goods_id = "";
    private String goods_name = "";
    private String goods_image = "";
    private String member_price = "";

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getMember_price() {
        return member_price;
    }
}
