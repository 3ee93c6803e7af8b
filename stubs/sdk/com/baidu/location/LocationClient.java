// Stands in for the Baidu location SDK's LocationClient: reports a location that a test or the start sets.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation location;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	public LocationClient(Context context) {
	}

	/** Sets the location every later start() reports (loc type 161). */
	public static synchronized void setLocation(double latitude, double longitude, String city, String district,
			String address) {
		location = new BDLocation(161, latitude, longitude, city, district, address);
	}

	/** Clears it: start() then reports loc type 167. */
	public static synchronized void clearLocation() {
		location = null;
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	/**
	 * Ignores the options, unlike the SDK, where a scan span makes start() report again and again.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	/** Posts one report to the main looper for every registered listener. */
	public void start() {
		final BDLocation report;
		synchronized (LocationClient.class) {
			report = location != null ? location : new BDLocation(167, 0, 0, null, null, null);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<BDLocationListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener listener : copy) {
					listener.onReceiveLocation(report);
				}
			}
		});
	}

	/**
	 * Does nothing, unlike the SDK's stop, which ends location reports.
	 */
	public void stop() {
	}
}
