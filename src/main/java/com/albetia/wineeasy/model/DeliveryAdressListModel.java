package com.albetia.wineeasy.model;

public class DeliveryAdressListModel {
    private String address_id = "";
    private String consignee = "";
    private String tel_phone = "";
    private String address = "";
    private String house_number = "";
    private String latitude = "";
    private String longitude = "";
    private String is_default = "";

    public String getAddress_id() {
        return address_id;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getTel_phone() {
        return tel_phone;
    }

    public String getAddress() {
        return address;
    }

    public String getHouse_number() {
        return house_number;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getIs_default() {
        return is_default;
    }
}
