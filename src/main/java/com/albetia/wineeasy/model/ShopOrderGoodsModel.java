package com.albetia.wineeasy.model;

public class ShopOrderGoodsModel {
    private String goods_id = "";
    private String goods_name = "";
    private String goods_photo = "";
    private String goods_price = "";
    private String buy_num = "";

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_photo() {
        return goods_photo;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getBuy_num() {
        return buy_num;
    }
}
