/*
 * Initialises the Baidu Frontia and map SDKs when the process starts, keeps the application
 * context in a static field for code that has no Context of its own, and stores the device
 * location in user info. Two routes write the same keys city_name, district, la and lo: the
 * one-shot lookup through BDLocationUtils in getLocation, and MyLocationListener registered on
 * mLocationClient. Only the one-shot route writes "0" for la and lo, when the lookup returns null
 * or a failure type.
 */
package com.albetia.wineeasy;

import android.content.Context;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.albetia.wineeasy.utils.BDLocationUtils;
import com.albetia.wineeasy.utils.UserInfoUtils;

/**
 * 项目全局Application
 */
public class WineEasyApplication extends FrontiaApplication {
	/**
	 * Assigned in onCreate, so getContextObject returns null if it is called before onCreate has
	 * run.
	 */
	private static Context context;
	public LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;

	@Override
	public void onCreate() {
		super.onCreate();
		Frontia.init(this.getApplicationContext(),
				"YOUR_FRONTIA_API_KEY");
		context = getApplicationContext();
		SDKInitializer.initialize(getApplicationContext());

		// 定位初始化
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);

		// Runs after context is assigned, because the callback saves through the static context
		// field.
		getLocation();
	}

	private void getLocation() {
		BDLocationUtils.getInstance().getLocation(context,
				new BDLocationUtils.onGetLocationListener() {

					@Override
					public void getLocation(BDLocation bdLocation) {
						if (bdLocation == null) {
							UserInfoUtils.saveUserInfo(context, "la", "0");
							UserInfoUtils.saveUserInfo(context, "lo", "0");
							return;
						}
						// Types 162 and 167 are handled as failed lookups: la and lo become "0",
						// while city_name and district keep whatever value was stored before.
						if (bdLocation.getLocType() == 162
								|| bdLocation.getLocType() == 167) {
							// 定位失败
							UserInfoUtils.saveUserInfo(context, "la", "0");
							UserInfoUtils.saveUserInfo(context, "lo", "0");
						} else {
							// Appending "" turns a null city into the string "null" instead of
							// passing null to saveUserInfo.
							UserInfoUtils.saveUserInfo(
									WineEasyApplication.this, "city_name",
									bdLocation.getCity() + "");
							UserInfoUtils.saveUserInfo(
									WineEasyApplication.this, "district",
									bdLocation.getDistrict() + "");
							UserInfoUtils
									.saveUserInfo(context, "la", bdLocation.getLatitude() + "");
							UserInfoUtils
									.saveUserInfo(context, "lo", bdLocation.getLongitude() + "");
						}
					}

				});
	}

	public static Context getContextObject() {
		return context;
	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Unlike the one-shot route, a null location leaves every stored value untouched, and
			// no location type is checked.
			if (location != null) {
				UserInfoUtils.saveUserInfo(WineEasyApplication.this,
						"city_name", location.getCity() + "");
				UserInfoUtils.saveUserInfo(WineEasyApplication.this, "district", location.getDistrict());
				UserInfoUtils.saveUserInfo(WineEasyApplication.this,
						"la", location.getLatitude() + "");
				UserInfoUtils.saveUserInfo(WineEasyApplication.this,
						"lo", location.getLongitude() + "");
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

}
