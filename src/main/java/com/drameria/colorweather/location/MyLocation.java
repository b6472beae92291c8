/*
 * Wraps the Baidu location client so a caller can look up the current city once. startLocation
 * tells the listener it has started, waits one second on a pool thread, and then starts the
 * client. The first location callback stops the client again. The reported city has "市" removed
 * and is matched against AllCity.citys: a match goes to locationSuccess, and a missing city or no
 * match goes to locationError. The listener is optional and is set through setSuccessListener
 * before startLocation.
 */
package com.drameria.colorweather.location;

import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.drameria.colorweather.BaseApplication;
import com.drameria.colorweather.global.AllCity;
import com.drameria.colorweather.utils.ThreadManager;

/**
 * 百度定位的封装，方便调用百度地图定位
 */

public class MyLocation {

	public LocationClient mLocationClient = null;
	public BDLocationListener myBDListener = new MyBDLocationListener();
	public MyLocationListener myLocationListener;

	public MyLocation() {
		mLocationClient = new LocationClient(BaseApplication.getApplication());
		mLocationClient.registerLocationListener(myBDListener);
		initLocation();
	}

	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		// Asks for a fix every 10,000 ms, but onReceiveLocation stops the client on the first
		// result, so only one fix is used per startLocation.
		option.setScanSpan(10000);
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);
	}

	public void startLocation() {
		if (myLocationListener != null) {
			myLocationListener.locationStart();
		}
		// The client is started from a pool thread after a one-second pause, so startLocation
		// itself returns at once.
		ThreadManager.getInstance().createLongPool().execute(new Runnable() {
			@Override
			public void run() {
				SystemClock.sleep(1000);
				mLocationClient.start();
			}
		});
	}

	public interface MyLocationListener {
		void locationSuccess(String city);

		void locationError();

		void locationStart();
	}

	public void setSuccessListener(MyLocationListener mLocationListener) {
		this.myLocationListener = mLocationListener;
	}

	public class MyBDLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation bdLocation) {
			// Stopping first makes this a single-shot lookup; a later startLocation call starts
			// the client again.
			mLocationClient.stop();
			String city = bdLocation.getCity();
			if (city != null) {
				// Removes the suffix, so a name reported as X市 can match a list entry X.
				city = city.replace("市", "");
				for (String city2 : AllCity.citys) {
					if (city.equals(city2)) {
						if (myLocationListener != null) {
							myLocationListener.locationSuccess(city2);
						}
						return;
					}
				}
				if (myLocationListener != null) {
					myLocationListener.locationError();
				}
			} else {
				if (myLocationListener != null) {
					myLocationListener.locationError();
				}
			}
		}
	}
}
