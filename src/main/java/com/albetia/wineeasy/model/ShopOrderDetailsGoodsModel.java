/*
 * Goods line inside an order detail, holding photo, quantity, price, name, ID and a comment flag,
 * all as encoded strings. It implements Serializable, so order details can pass these lines
 * through Java serialization.
 */
package com.albetia.wineeasy.model;

import android.util.Base64;

import com.albetia.utils.tools.Base64Utils;

import java.io.Serializable;

/**
 * Each getter Base64-decodes the stored value with NO_PADDING, so values passed to the plain
 * setters must already be encoded.
 */
public class ShopOrderDetailsGoodsModel implements Serializable {
    /**
     * No field has a default; what the getters return for an unset field depends on
     * Base64Utils.decode.
     */
    private String goods_photo;
    private String buy_num;
    private String goods_price;
    private String goods_name;
    private String goods_id;
    private String is_comment;

    /**
     * Decodes on every call; no accessor returns the stored encoded text.
     */
    public String getGoods_photo() {
        return Base64Utils.decode(goods_photo, Base64.NO_PADDING);
    }

    public void setGoods_photo(String goods_photo) {
        this.goods_photo = goods_photo;
    }

    public String getBuy_num() {
        return Base64Utils.decode(buy_num, Base64.NO_PADDING);
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getGoods_price() {
        return Base64Utils.decode(goods_price, Base64.NO_PADDING);
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_name() {
        return Base64Utils.decode(goods_name, Base64.NO_PADDING);
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_id() {
        return Base64Utils.decode(goods_id, Base64.NO_PADDING);
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    /**
     * Pairs with its setter, the only one here that encodes.
     */
    public String getIs_comment() {
        return Base64Utils.decode(is_comment, Base64.NO_PADDING);
    }

    /**
     * Encodes its input, so pass plain text. setIs_comment("1") stores the Base64 of "1", and
     * getIs_comment then decodes it back to "1".
     */
    public void setIs_comment(String is_comment) {
        this.is_comment = Base64Utils.encode(is_comment, Base64.NO_PADDING);
    }
}
