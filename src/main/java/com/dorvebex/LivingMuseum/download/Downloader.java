/*
 * Connects callers to DownloadService and performs the transfer itself. A singleton wraps start
 * and cancel requests into service intents. The static downloadFile streams an HTTP response body
 * into a file, reports percent, polls for cancellation and returns a state code. The constants are
 * shared with DownloadService as intent keys, action codes, modes, file types and states.
 */
package com.dorvebex.LivingMuseum.download;

import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Downloader {
	
	/**
	 * Action of every broadcast the service sends; receivers must filter on it.
	 */
	public static final String AUTHORITY_ACTION_CODE = "com.dorvebex.LivingMuseum.download.Downloader";
	
	public static final String KEY_DOWNLOAD_URL = "url";
	public static final String KEY_DOWNLOAD_NAME = "name";
	public static final String KEY_DOWNLOAD_MODE = "mode";
	public static final String KEY_ACTION_CODE = "action_code";
	public static final String KEY_NOTIFY_ID = "notify_id";
	public static final String KEY_DOWNLOAD_FILE_TYPE = "download_file_type";
	public static final String KEY_DOWNLOAD_STATE = "download_state";
	public static final String KEY_PERCENT = "percent";
	
	/**
	 * Action codes; the service treats a missing code as START_TASK_CODE.
	 */
	public static final int START_TASK_CODE = 101;
	public static final int CANCEL_TASK_CODE = 100;
	
	/**
	 * The service checks the MD5 only for these two types; a start without a type gets 0, which
	 * skips the check.
	 */
	public static final int TYPE_JPG = 2;
	public static final int TYPE_APK = 1;
	
	/**
	 * COMMON_MODE reports progress by broadcast; NOTIFY_MODE shows it in a notification.
	 */
	public static final int COMMON_MODE = 1;
	public static final int NOTIFY_MODE = 2;
	
	/**
	 * Used both as bean states and as return values of downloadFile; DOWNLOAD_REPEAT is only ever
	 * broadcast.
	 */
	public static final int DOWNLOAD_NOT_START = 0;
	public static final int DOWNLOAD_SUCCESS = 1;
	public static final int DOWNLOAD_CANCEL = 2;
	public static final int CANNOT_GET_FILE_SIZE = 3;
	public static final int DOWNLOADING = 4;
	public static final int DOWNLOAD_FAILED = 5;
	public static final int DOWNLOAD_REPEAT = 6;
	
	/**
	 * Holds the context from the first getInstance call for the singleton's whole life.
	 */
	private Context mContext;

	private static Downloader sHttpDownloader;
	
	private Downloader(Context context) {
		mContext = context;
	}
	
	public static Downloader getInstance(Context context) {
		// Locking on the class means concurrent first calls create only one instance; later calls
		// return it and ignore their own context.
		synchronized (Downloader.class) {
			if (sHttpDownloader == null) {
				sHttpDownloader = new Downloader(context);
			}
		}
		return sHttpDownloader;
	}
	
	/**
	 * No file type or notify id is sent, so the service uses type 0 and, in NOTIFY_MODE,
	 * DEFAULT_NOTIFY_ID. The name becomes the output path.
	 */
	public void startDownload(String url,String name, int mode) {
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra(KEY_DOWNLOAD_URL, url);
		intent.putExtra(KEY_DOWNLOAD_NAME, name);
		intent.putExtra(KEY_DOWNLOAD_MODE, mode);
		intent.putExtra(KEY_ACTION_CODE, START_TASK_CODE);
		mContext.startService(intent);
	}
	
	public void startDownloadInNotifyMode(String url,String name, int id, int fileType) {
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra(KEY_DOWNLOAD_URL, url);
		intent.putExtra(KEY_DOWNLOAD_NAME, name);
		intent.putExtra(KEY_DOWNLOAD_MODE, NOTIFY_MODE);
		intent.putExtra(KEY_NOTIFY_ID, id);
		intent.putExtra(KEY_DOWNLOAD_FILE_TYPE, fileType);
		intent.putExtra(KEY_ACTION_CODE, START_TASK_CODE);
		mContext.startService(intent);
	}
	
	/**
	 * Takes effect only if the service already holds a bean for this url.
	 */
	public void stopDownload(String url) {
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra(KEY_DOWNLOAD_URL, url);
		intent.putExtra(KEY_ACTION_CODE, CANCEL_TASK_CODE);
		mContext.startService(intent);
	}
	
	/**
	 * Blocks on network and file I/O, so it must run off the main thread. filePath is a full path,
	 * and any existing file there is overwritten.
	 */
	public static int downloadFile(String url, String filePath, NotifyFilePercentListener listener) {
		InputStream is = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		try {
			URL iul = new URL(url);
			conn = (HttpURLConnection) iul.openConnection();
			conn.setDoInput(true);
			// 120000 ms, that is two minutes, for both the connect and the read timeout.
			conn.setConnectTimeout(120000);
			conn.setReadTimeout(120000);
			conn.setRequestProperty("accept", "*/*");
			conn.connect();
			
			int size = conn.getContentLength();
			// Returned when the length is unknown, or too large for an int, before any file is
			// created; finally still disconnects.
			if (size == -1) {
				return CANNOT_GET_FILE_SIZE;
			}
			
			is = conn.getInputStream();
			fos = new FileOutputStream(new File(filePath));
			
			byte[] arr = new byte[1024 * 4];
			int readSize = 0;
			int totalSize = 0;
			// Cancellation is checked before each 4 KB read, so it takes effect within one buffer.
			while ((!listener.isCanceled()) && (readSize = is.read(arr)) != -1) {
				totalSize += readSize;
				fos.write(arr, 0, readSize);
				// The product is computed in long to avoid int overflow: 30,000,000 bytes times
				// 100 exceeds int range, while in long, over a size of 40,000,000, it gives 75.
				int percent = (int) (totalSize * 100L / size);
				listener.onUpdate(percent);
			}
			// Distinguishes a cancel from the end of the stream; a cancel set after the final read
			// still returns DOWNLOAD_CANCEL.
			if (listener.isCanceled()) {
				return DOWNLOAD_CANCEL;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return DOWNLOAD_FAILED;
		} catch (IOException e) {
			e.printStackTrace();
			return DOWNLOAD_FAILED;
		} finally {
			// Errors while closing are only printed and never change the returned code.
			try {
				if (is != null) {
					is.close();
				}
				
				if (fos != null) {
					fos.close();
				}
				
				if (conn != null) {
					conn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return DOWNLOAD_SUCCESS;
	}
	
	/**
	 * Both methods are called on the downloading thread: onUpdate after every chunk, and
	 * isCanceled before each read and once after the loop.
	 */
	public interface NotifyFilePercentListener {
		public void onUpdate(int percent);
		public boolean isCanceled();
	}
}
