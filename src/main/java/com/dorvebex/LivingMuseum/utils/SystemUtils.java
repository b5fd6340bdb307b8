/*
 * Static helpers read device and app state through the context from AppManager: package version,
 * first IPv4 address, model, GPS and network status, and external storage. They also delete or
 * size files recursively, format byte counts, turn a ReturnMessageBean into pass or fail with a
 * toast, and start the package installer. Both version getters share getPackageInfo and map its
 * null result on any failure to 0 or "".
 */
package com.dorvebex.LivingMuseum.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.manager.AppManager;
import com.dorvebex.LivingMuseum.widget.LMToast;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;

/**
 * Class  Name:SystemUtils  系统相关工具
 * 
 */
public class SystemUtils {

	/**
	 * Looks up this app's own package with flags 0; any exception yields null, so callers must
	 * handle null.
	 */
	private static PackageInfo getPackageInfo() {
		Context context = AppManager.getContext();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 版本号
	 */
	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/**
	 * 版本名称
	 */
	public static String getVersion() {
		PackageInfo info = getPackageInfo();
		// A present package with no version name also gives "".
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 本机第一个非回环的IPv4地址，没有时返回""
	 */
	public static String getLocalIPAddress() throws SocketException {
		// getNetworkInterfaces may return null, which the loop guard treats as no interfaces at
		// all.
		Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
		while (nis != null && nis.hasMoreElements()) {
			Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
			while (addrs.hasMoreElements()) {
				InetAddress addr = addrs.nextElement();
				if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
					return addr.getHostAddress();
				}
			}
		}
		return "";
	}

	/**
	 * 设备型号
	 */
	public static String getInfo() {
		return Build.MODEL;
	}

	/**
	 * GPS是否打开
	 */
	public static boolean isGpsOpen() {
		LocationManager lm = (LocationManager) AppManager.getContext()
				.getSystemService(Context.LOCATION_SERVICE);
		// A missing location service counts as GPS off; other providers such as network location
		// are not considered.
		return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppManager.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that exists but is not connected, both count as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * 删除文件，或删除文件夹及其中所有内容(包括文件夹本身)
	 */
	public static void clearCaches(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			// listFiles returns null on an I/O error, and that case is treated as an empty folder.
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					// Children go first because File.delete fails on a directory that still has
					// entries.
					clearCaches(f);
				}
			}
		}
		// The result of delete is ignored, so a file that cannot be removed stays without notice.
		file.delete();
	}

	/**
	 * 文件或文件夹(递归)的大小
	 */
	public static long getFileSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Only file lengths are summed; directory entries add nothing, and a null or
				// missing path counts 0.
				size += getFileSize(f);
			}
		}
		return size;
	}

	/**
	 * 格式化大小，如 0B、1.50KB、2.00MB
	 */
	public static String formatSize(long size) {
		// Units step by 1024: 1536 gives 1536 / 1024.0 = 1.5, printed "1.50KB", while 1023 stays
		// "1023B".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			// Locale.US keeps the decimal point a dot whatever the device language.
			return String.format(Locale.US, "%.2fKB", size / 1024.0);
		} else if (size < 1024L * 1024 * 1024) {
			return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
		}
		// Everything from 1024^3 up stays in GB, so 5 * 1024^4 bytes prints as "5120.00GB".
		return String.format(Locale.US, "%.2fGB", size / (1024.0 * 1024 * 1024));
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 校验接口返回：retCode为"0"时返回true，否则提示原因并返回false
	 */
	public static boolean validateData(ReturnMessageBean bean) {
		// A null bean is treated as a failed request and shows the network error text.
		if (bean == null) {
			LMToast.showToast(R.string.not_net_error);
			return false;
		}
		// Calling equals on the constant means a null retCode is a failure rather than a
		// NullPointerException.
		if (Constant.OPERATION_SUCCESS_CODE.equals(bean.getRetCode())) {
			return true;
		}
		// The user-facing retShowMsg wins; retMsg is shown only when it is null or empty.
		if (!isEmpty(bean.getRetShowMsg())) {
			LMToast.showToast(bean.getRetShowMsg());
		} else {
			LMToast.showToast(bean.getRetMsg());
		}
		return false;
	}

	/**
	 * SD卡存在时创建文件夹，返回文件夹是否存在
	 */
	public static boolean checkDirExists(String path) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return false;
		}
		File dir = new File(path);
		if (!dir.exists()) {
			// The mkdirs result is not checked; the existence test below decides the answer.
			dir.mkdirs();
		}
		return dir.exists();
	}

	/**
	 * 安装APK
	 */
	public static void installAPK(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)),
				"application/vnd.android.package-archive");
		// NEW_TASK lets the start work when the context from AppManager is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppManager.getContext().startActivity(intent);
	}
}
