/*
 * Application subclass that stores itself in a static field so any code can reach the app Context.
 * It also handles a two-press exit and a one-shot location lookup. startLocation picks GPS when it
 * is enabled and network otherwise, reports any last known fix at once, and asks for one fresh
 * update on the main looper. Each fix, cached or fresh, goes through onLocation, which saves it
 * with LMSharedPref and then broadcasts LOCATION_ACTION. getContext and getInstance depend on
 * onCreate having run first.
 */
package com.dorvebex.LivingMuseum.manager;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.bean.LocationInfoBean;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.widget.LMToast;

/**
 * Class  Name:AppManager  应用Application，保存全局Context，定位
 * 
 */
public class AppManager extends Application {

	/** 定位结果广播 */
	public static final String LOCATION_ACTION = "com.hph.LocationAction";

	/**
	 * Set in onCreate; null until then, so getContext fails if it is called earlier.
	 */
	private static AppManager instance;

	private static LocationManager locationManager;

	/**
	 * Time of the last first press in milliseconds; starting at 0 makes the first call always show
	 * the toast.
	 */
	private long exitTime = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static Context getContext() {
		return instance.getApplicationContext();
	}

	public static AppManager getInstance() {
		return instance;
	}

	/**
	 * 双击退出：2秒内第二次调用时退出
	 */
	public void exitBy2Click() {
		// Example: a press at t=10000 shows the toast and stores 10000; a press at 11500 differs
		// by 1500, which is 2000 or less, so the app exits; a press at 12500 instead differs by
		// 2500 and starts a new window.
		if (System.currentTimeMillis() - exitTime > 2000) {
			LMToast.showToast(R.string.exit_app);
			exitTime = System.currentTimeMillis();
		} else {
			LMActivityManager.getAppManager().AppExit(getContext());
		}
	}

	/**
	 * 初始化定位
	 */
	public static void initLocation() {
		// The manager is fetched again on each startLocation.
		locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * 开始定位（GPS打开时用GPS，否则用网络），结果保存后发送广播
	 */
	public static void startLocation() {
		initLocation();
		if (locationManager == null) {
			return;
		}
		// Network is chosen whenever GPS is off, without checking whether network is enabled.
		String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		try {
			Location last = locationManager.getLastKnownLocation(provider);
			if (last != null) {
				onLocation(last);
			}
			// Asks for a single update only; the listener is called on the main thread.
			locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	private static LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			onLocation(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private static void onLocation(Location location) {
		LocationInfoBean bean = new LocationInfoBean();
		bean.setErrorCode("0");
		bean.setLongitude(String.valueOf(location.getLongitude()));
		bean.setLatitude(String.valueOf(location.getLatitude()));
		// Location.getAccuracy is in meters, so the radius is stored as meters in text form.
		bean.setRadius(String.valueOf(location.getAccuracy()));
		bean.setAddr("");
		LMSharedPref.saveLocationInfo(bean);
		// 放到主线程消息队列中发送，让随后注册的接收者也能收到
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				getContext().sendBroadcast(new Intent(LOCATION_ACTION));
			}
		});
	}
}
