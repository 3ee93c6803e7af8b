package com.albetia.wineeasy.model;

/**
 * 门店；distance为距离（公里）
 */
public class StoreModel {
	private String store_name = "";
	private String address = "";
	private String telphone = "";
	private String distance = "";

	public String getStore_name() {
		return store_name;
	}

	public String getAddress() {
		return address;
	}

	public String getTelphone() {
		return telphone;
	}

	public String getDistance() {
		return distance;
	}
}
