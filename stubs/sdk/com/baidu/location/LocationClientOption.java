// Stands in for the Baidu location SDK's LocationClientOption (request options; the stand-in ignores them).
package com.baidu.location;

public class LocationClientOption {
	public void setLocationNotify(boolean locationNotify) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setAddrType(String addrType) {
	}
}
