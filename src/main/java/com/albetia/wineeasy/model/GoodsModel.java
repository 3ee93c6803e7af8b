package com.albetia.wineeasy.model;

public class GoodsModel {
    private String goods_id = "";
    private String goods_name = "";
    private String goods_image = "";
    private String market_price = "";
    private String member_price = "";
    private String sale_num = "";

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getMarket_price() {
        return market_price;
    }

    public String getMember_price() {
        return member_price;
    }

    public String getSale_num() {
        return sale_num;
    }
}
