package com.albetia.wineeasy.utils;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One-shot Baidu location: one fix, handed to the listener once.
 */
public class BDLocationUtils {
	private static BDLocationUtils instance;

	public interface onGetLocationListener {
		/** The fix; may be null. */
		void getLocation(BDLocation bdLocation);
	}

	public static synchronized BDLocationUtils getInstance() {
		if (instance == null) {
			instance = new BDLocationUtils();
		}
		return instance;
	}

	public void getLocation(Context context, final onGetLocationListener listener) {
		final LocationClient client = new LocationClient(context.getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setAddrType("all");
		option.setScanSpan(1000);
		client.setLocOption(option);
		client.registerLocationListener(new BDLocationListener() {
			private boolean done;

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (done) {
					return;
				}
				done = true;
				client.stop();
				client.unRegisterLocationListener(this);
				listener.getLocation(location);
			}

			@Override
			public void onReceivePoi(BDLocation poiLocation) {
			}
		});
		client.start();
	}
}
