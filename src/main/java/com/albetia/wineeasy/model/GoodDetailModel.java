/*
 * Detail record for one product: name, market and member prices, stock and sales counts, and
 * ingredients. It also has spec, alcohol degree, net content, origin area, shelf life, malt
 * density, a collect flag, brand, flavor, a detail link, a cart count and a photo list. Every
 * value, numeric ones included, is held as a String that starts empty. The photo list starts empty
 * too, so no getter returns null unless a setter stored null.
 */
package com.albetia.wineeasy.model;

import java.util.ArrayList;

public class GoodDetailModel {

    private String goods_id = "";
    private String goods_name = "";
    /**
     * Both prices are kept as strings. Any arithmetic must parse them and handle the empty default
     * when no value arrived.
     */
    private String market_price = "";
    private String member_price = "";
    /**
     * Stock and sales counts are strings as well, so comparing them numerically requires parsing
     * first. Comparing "9" and "10" as text puts "10" first.
     */
    private String stock_num = "";
    private String sale_num = "";
    private String materials = "";
    private String goods_spec = "";
    private String alcohol_degree = "";
    private String net_content = "";
    private String area_name = "";
    private String shelf_life = "";
    private String malt_density = "";
    /**
     * Kept as the raw string it was given; nothing here turns it into a boolean.
     */
    private String is_collect = "";
    private String brand_name = "";
    private String flavor_name = "";
    private String detail_url = "";
    /**
     * Cart count is carried with the detail as text and starts empty.
     */
    private String shop_cart_num = "";

    public String getShop_cart_num() {
        return shop_cart_num;
    }

    public void setShop_cart_num(String shop_cart_num) {
        this.shop_cart_num = shop_cart_num;
    }

    /**
     * Returns the live list, not a copy, so callers adding photos change this model.
     */
    public ArrayList<GoodPhotoModel> getGoodsphotolist() {
        return goodsphotolist;
    }

    /**
     * Stores the reference as given. Passing null makes getGoodsphotolist return null.
     */
    public void setGoodsphotolist(ArrayList<GoodPhotoModel> goodsphotolist) {
        this.goodsphotolist = goodsphotolist;
    }

    /**
     * Declared below its accessors, but Java runs field initialisers before the constructor body
     * finishes. The getter therefore sees the empty list, never an unset field.
     */
    private ArrayList<GoodPhotoModel> goodsphotolist = new ArrayList<>();

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getMember_price() {
        return member_price;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }

    public String getStock_num() {
        return stock_num;
    }

    public void setStock_num(String stock_num) {
        this.stock_num = stock_num;
    }

    public String getSale_num() {
        return sale_num;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    public String getMaterials() {
        return materials;
    }

    public void setMaterials(String materials) {
        this.materials = materials;
    }

    public String getGoods_spec() {
        return goods_spec;
    }

    public void setGoods_spec(String goods_spec) {
        this.goods_spec = goods_spec;
    }

    public String getAlcohol_degree() {
        return alcohol_degree;
    }

    public void setAlcohol_degree(String alcohol_degree) {
        this.alcohol_degree = alcohol_degree;
    }

    public String getNet_content() {
        return net_content;
    }

    public void setNet_content(String net_content) {
        this.net_content = net_content;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getShelf_life() {
        return shelf_life;
    }

    public void setShelf_life(String shelf_life) {
        this.shelf_life = shelf_life;
    }

    public String getMalt_density() {
        return malt_density;
    }

    public void setMalt_density(String malt_density) {
        this.malt_density = malt_density;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public String getBrand_name() {
        return brand_name;
    }

    public void setBrand_name(String brand_name) {
        this.brand_name = brand_name;
    }

    public String getFlavor_name() {
        return flavor_name;
    }

    public void setFlavor_name(String flavor_name) {
        this.flavor_name = flavor_name;
    }

    /**
     * Link text starts empty, so check for emptiness before loading it.
     */
    public String getDetail_url() {
        return detail_url;
    }

    public void setDetail_url(String detail_url) {
        this.detail_url = detail_url;
    }
}
