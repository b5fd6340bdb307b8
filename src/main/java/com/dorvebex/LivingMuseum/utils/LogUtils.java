/*
 * Writes info and debug log lines only in debug builds; in release builds both methods do nothing.
 * String.valueOf turns a null message into "null".
 */
package com.dorvebex.LivingMuseum.utils;

import android.util.Log;

import com.dorvebex.LivingMuseum.BuildConfig;

/**
 * Class  Name:LogUtils  调试时输出日志
 * 
 */
public class LogUtils {

	public static void i(String tag, Object msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
