/*
 * Category page data: the five option lists also held by BrandGoodModel, in a different field
 * order, plus the goods that match. Every list starts empty, so getters return usable lists unless
 * a setter stored null.
 */
package com.albetia.wineeasy.model;

import java.util.ArrayList;

public class GoodsCategoryModel {
    private ArrayList<FlavorTypeModel> flavortypelist = new ArrayList<>();
    private ArrayList<ProductModel> productlist = new ArrayList<>();
    /**
     * Brand and price entries extend WindowName, so these two lists can feed selection windows
     * directly.
     */
    private ArrayList<BrandModel> brandlist = new ArrayList<>();
    private ArrayList<PackageModel> packagelist = new ArrayList<>();
    private ArrayList<PriceModel> pricelist = new ArrayList<>();
    /**
     * Goods list starts empty, so a page with no results can still be iterated without a null
     * check.
     */
    private ArrayList<GoodsModel> goodslist = new ArrayList<>();

    public ArrayList<FlavorTypeModel> getFlavortypelist() {
        return flavortypelist;
    }

    /**
     * Setters store the reference without copying; later changes to the passed list show through
     * this model.
     */
    public void setFlavortypelist(
            ArrayList<FlavorTypeModel> flavortypelist) {
        this.flavortypelist = flavortypelist;
    }

    public ArrayList<ProductModel> getProductlist() {
        return productlist;
    }

    public void setProductlist(ArrayList<ProductModel> productlist) {
        this.productlist = productlist;
    }

    public ArrayList<BrandModel> getBrandlist() {
        return brandlist;
    }

    public void setBrandlist(ArrayList<BrandModel> brandlist) {
        this.brandlist = brandlist;
    }

    public ArrayList<PackageModel> getPackagelist() {
        return packagelist;
    }

    public void setPackagelist(ArrayList<PackageModel> packagelist) {
        this.packagelist = packagelist;
    }

    public ArrayList<PriceModel> getPricelist() {
        return pricelist;
    }

    public void setPricelist(ArrayList<PriceModel> pricelist) {
        this.pricelist = pricelist;
    }

    /**
     * Returns the live list; callers that append to it change this model.
     */
    public ArrayList<GoodsModel> getGoodslist() {
        return goodslist;
    }

    public void setGoodslist(ArrayList<GoodsModel> goodslist) {
        this.goodslist = goodslist;
    }
}
