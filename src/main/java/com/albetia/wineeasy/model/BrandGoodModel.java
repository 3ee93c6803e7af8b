/*
 * Holds five option lists as one object: flavor types, products, packages, price ranges and
 * brands. Each list starts empty, so a getter returns a usable list unless a setter stored null.
 */
package com.albetia.wineeasy.model;

import java.util.ArrayList;

public class BrandGoodModel {
    /**
     * Getters hand out this same list object rather than a copy, so a caller that adds or removes
     * entries changes this model.
     */
    private ArrayList<FlavorTypeModel> flavortypelist = new ArrayList<>();
    private ArrayList<ProductModel> productlist = new ArrayList<>();
    private ArrayList<PackageModel> packagelist = new ArrayList<>();
    private ArrayList<PriceModel> pricelist = new ArrayList<>();
    private ArrayList<BrandModel> brandlist = new ArrayList<>();


    public ArrayList<FlavorTypeModel> getFlavortypelist() {
        return flavortypelist;
    }

    /**
     * Replaces the stored reference without copying, so later edits to the passed list show
     * through this model.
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
     * The brand entries also extend WindowName, so this list can feed a selection window directly.
     */
    public ArrayList<BrandModel> getBrandlist() {
        return brandlist;
    }

    public void setBrandlist(ArrayList<BrandModel> brandlist) {
        this.brandlist = brandlist;
    }
}
