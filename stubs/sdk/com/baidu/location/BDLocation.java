// Stands in for the Baidu location SDK's BDLocation (one location report).
package com.baidu.location;

public class BDLocation {
	private final int locType;
	private final double latitude, longitude;
	private final String city, district, addrStr;

	BDLocation(int locType, double latitude, double longitude, String city, String district, String addrStr) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	/** 161 for a network fix, 167 when no location could be had. */
	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
