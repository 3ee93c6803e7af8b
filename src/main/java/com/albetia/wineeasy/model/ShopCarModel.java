/*
 * Cart line for one product: cart ID and count, product ID, name, photo, price, quantity and a
 * choose flag. It implements Serializable, so a whole line can be written through Java
 * serialization, for example to pass between screens. Every field is a String.
 */
package com.albetia.wineeasy.model;

import java.io.Serializable;

public class ShopCarModel implements Serializable{
    /**
     * No default, so this and the other plain fields return null until set.
     */
    private String shop_cart_count;
    private String goods_photo;
    /**
     * Quantity and price are text; totals need parsing. For example, quantity "2" at price "9.5"
     * gives 19.0 only after both are converted.
     */
    private String buy_num;
    private String goods_price;
    private String goods_name;
    private String goods_id;
    private String shop_cart_id;
    /**
     * Only field with a default: "1" until set. Any later value is stored exactly as given.
     */
    private String is_chooseIgnore = "1";

    public String getShop_cart_count() {
        return shop_cart_count;
    }

    public void setShop_cart_count(String shop_cart_count) {
        this.shop_cart_count = shop_cart_count;
    }

    public String getGoods_photo() {
        return goods_photo;
    }

    public void setGoods_photo(String goods_photo) {
        this.goods_photo = goods_photo;
    }

    public String getBuy_num() {
        return buy_num;
    }

    public void setBuy_num(String buy_num) {
        this.buy_num = buy_num;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getShop_cart_id() {
        return shop_cart_id;
    }

    public void setShop_cart_id(String shop_cart_id) {
        this.shop_cart_id = shop_cart_id;
    }

    public String getIs_chooseIgnore() {
        return is_chooseIgnore;
    }

    public void setIs_chooseIgnore(String is_chooseIgnore) {
        this.is_chooseIgnore = is_chooseIgnore;
    }
}
