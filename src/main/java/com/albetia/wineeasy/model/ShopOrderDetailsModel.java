/*
 * Full order record: add time, fees, state and status, refund state, goods count, order number and
 * ID, phone, address, memo, payment type and its goods lines. Most getters Base64-decode with
 * NO_PADDING through Base64Utils; getAddressinfo and getOrdergoodslist return values as stored.
 * setOrder_state, setOrder_status, setRe_fund_state and setGoods_total_fees encode their input, so
 * they take plain text. Every other setter stores its value unchanged and so expects text that is
 * already encoded.
 */
package com.albetia.wineeasy.model;

import android.util.Base64;

import com.albetia.utils.tools.Base64Utils;

import java.util.ArrayList;

public class ShopOrderDetailsModel {
    private String add_time;
    private String order_total_fees;
    private String re_fund_state;
    private String order_state;
    private String order_id;
    private String goods_count;
    private String order_no;
    private String telphone;
    private String addressinfo;
    private String goods_total_fees;
    private String order_status;
    private String memo;
    /**
     * Only field with a default; the rest are null until set.
     */
    private String pay_ment_type = "";
    /**
     * No default, so getOrdergoodslist returns null until a list is set. Each entry decodes its
     * own fields.
     */
    private ArrayList<ShopOrderDetailsGoodsModel> ordergoodslist;

    /**
     * Decodes, yet its setter stores unchanged, so the value passed to setPay_ment_type must
     * already be encoded.
     */
    public String getPay_ment_type() {
        return Base64Utils.decode(pay_ment_type, Base64.NO_PADDING);
    }

    public void setPay_ment_type(String pay_ment_type) {
        this.pay_ment_type = pay_ment_type;
    }

    public String getMemo() {
        return Base64Utils.decode(memo, Base64.NO_PADDING);
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getOrder_state() {
        return Base64Utils.decode(order_state, Base64.NO_PADDING);
    }

    /**
     * Encodes, so pass plain text. setOrder_state(s) followed by getOrder_state() gives back s.
     */
    public void setOrder_state(String order_state) {
        this.order_state = Base64Utils.encode(order_state, Base64.NO_PADDING);
    }

    public String getGoods_count() {
        return Base64Utils.decode(goods_count, Base64.NO_PADDING);
    }

    /**
     * Stores as given, unlike setOrder_state, so a plain count passed here would be decoded by
     * getGoods_count as if it were Base64.
     */
    public void setGoods_count(String goods_count) {
        this.goods_count = goods_count;
    }

    public String getOrder_total_fees() {
        return Base64Utils.decode(order_total_fees, Base64.NO_PADDING);
    }

    public void setOrder_total_fees(String order_total_fees) {
        this.order_total_fees = order_total_fees;
    }

    public String getAdd_time() {
        return Base64Utils.decode(add_time, Base64.NO_PADDING);
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getOrder_no() {
        return Base64Utils.decode(order_no, Base64.NO_PADDING);
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_id() {
        return Base64Utils.decode(order_id, Base64.NO_PADDING);
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getTelphone() {
        return Base64Utils.decode(telphone, Base64.NO_PADDING);
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    /**
     * Returned as stored with no decoding, unlike the other string getters here.
     */
    public String getAddressinfo() {
        return addressinfo;
    }

    public void setAddressinfo(String addressinfo) {
        this.addressinfo = addressinfo;
    }

    public ArrayList<ShopOrderDetailsGoodsModel> getOrdergoodslist() {
        return ordergoodslist;
    }

    public void setOrdergoodslist(ArrayList<ShopOrderDetailsGoodsModel> ordergoodslist) {
        this.ordergoodslist = ordergoodslist;
    }

    public String getOrder_status() {
        return Base64Utils.decode(order_status, Base64.NO_PADDING);
    }

    /**
     * Encodes like setOrder_state; plain status text round-trips through getOrder_status.
     */
    public void setOrder_status(String order_status) {
        this.order_status = Base64Utils.encode(order_status, Base64.NO_PADDING);
    }

    public String getRe_fund_state() {
        return Base64Utils.decode(re_fund_state, Base64.NO_PADDING);
    }

    /**
     * Encodes, so the refund state is given in plain text.
     */
    public void setRe_fund_state(String re_fund_state) {
        this.re_fund_state = Base64Utils.encode(re_fund_state, Base64.NO_PADDING);
    }

    public String getGoods_total_fees() {
        return Base64Utils.decode(goods_total_fees, Base64.NO_PADDING);
    }

    /**
     * Encodes, while setOrder_total_fees does not; the two fee setters expect different input
     * forms.
     */
    public void setGoods_total_fees(String goods_total_fees) {
        this.goods_total_fees = Base64Utils.encode(goods_total_fees, Base64.NO_PADDING);
    }
}
