/*
 * Order summary for a list screen: goods count, state and status, fees, add time, order number and
 * ID, phone, refund state, payment type and goods lines. Every accessor stores and returns values
 * unchanged, with no Base64 step, unlike ShopOrderDetailsModel.
 */
package com.albetia.wineeasy.model;

import java.util.ArrayList;

public class ShopOrderListModel {
    private String goods_count;
    private String order_state;
    private String order_total_fees;
    private String add_time;
    private String order_no;
    private String order_id;
    private String order_status;
    private String telphone;
    private String re_fund_state;
    /**
     * Only field with a default; the others, the goods list included, are null until set.
     */
    private String pay_ment_type = "";
    /**
     * No default, so getOrdergoodslist returns null when no goods were set.
     */
    private ArrayList<ShopOrderGoodsModel> ordergoodslist;

    public String getPay_ment_type() {
        return pay_ment_type;
    }

    public void setPay_ment_type(String pay_ment_type) {
        this.pay_ment_type = pay_ment_type;
    }

    /**
     * Returns the stored list itself; callers that change it change this model.
     */
    public ArrayList<ShopOrderGoodsModel> getOrdergoodslist() {
        return ordergoodslist;
    }

    public void setOrdergoodslist(ArrayList<ShopOrderGoodsModel> ordergoodslist) {
        this.ordergoodslist = ordergoodslist;
    }

    public String getOrder_state() {
        return order_state;
    }

    public void setOrder_state(String order_state) {
        this.order_state = order_state;
    }

    public String getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(String goods_count) {
        this.goods_count = goods_count;
    }

    /**
     * Fees are text; parse them before any sum.
     */
    public String getOrder_total_fees() {
        return order_total_fees;
    }

    public void setOrder_total_fees(String order_total_fees) {
        this.order_total_fees = order_total_fees;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_status() {
        return order_status;
    }

    public void setOrder_status(String order_status) {
        this.order_status = order_status;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getRe_fund_state() {
        return re_fund_state;
    }

    public void setRe_fund_state(String re_fund_state) {
        this.re_fund_state = re_fund_state;
    }
}
