/*
 * Runs file downloads in the background, driven by start and cancel intents that Downloader sends.
 * A synchronized map from URL to DownloadFileBean holds each task's state. A start request
 * registers a bean and runs a DownloadTask that calls Downloader.downloadFile; progress is shown
 * either in a notification or sent as broadcasts. A cancel request only changes the bean's state,
 * which the running loop polls. After each task finishes, the service stops itself if no other
 * task is pending or running.
 */
package com.dorvebex.LivingMuseum.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.bean.DownloadFileBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.LogUtils;
import com.dorvebex.LivingMuseum.utils.MD5Util;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.dorvebex.LivingMuseum.widget.LMToast;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DownloadService extends Service{
	private static final String TAG = DownloadService.class.getSimpleName();
	
	/**
	 * Used when a notify-mode start intent carries no KEY_NOTIFY_ID.
	 */
	public static final int DEFAULT_NOTIFY_ID = 0x12f;
	
	/**
	 * Keyed by download URL and written from the main thread and from background threads. No code
	 * here removes an entry, so a finished bean stays until a new start for the same URL replaces
	 * it.
	 */
	private Map<String, DownloadFileBean> mDownloadTasks = Collections.synchronizedMap(new HashMap<String, DownloadFileBean>());
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Keeps the default start mode from Service; each branch below returns this same value.
		int result = super.onStartCommand(intent, flags, startId);
		// A null intent does nothing. Otherwise, if either directory check fails, the request is
		// dropped after a toast, even when it is a cancel.
		if (intent != null) {
			if (!SystemUtils.checkDirExists(Constant.DIR_UPDATE_PATH)) {
				LMToast.showToast(R.string.sd_not_exist);
				return result;
			}if (!SystemUtils.checkDirExists(Constant.DIR_AD_PHOTO_PATH)) {
				LMToast.showToast(R.string.sd_not_exist);
				return result;
			}
			
			// An intent without an action code is treated as a start request.
			int actionCode = intent.getIntExtra(Downloader.KEY_ACTION_CODE, Downloader.START_TASK_CODE);
			String url = intent.getStringExtra(Downloader.KEY_DOWNLOAD_URL);
			if (actionCode == Downloader.START_TASK_CODE) {
				String name = intent.getStringExtra(Downloader.KEY_DOWNLOAD_NAME);
				int mode = intent.getIntExtra(Downloader.KEY_DOWNLOAD_MODE, Downloader.COMMON_MODE);
				int fileType = intent.getIntExtra(Downloader.KEY_DOWNLOAD_FILE_TYPE, 0);
				// 检查文件是否重复下载
				DownloadFileBean bean = mDownloadTasks.get(url);
				// Only a bean in DOWNLOADING state blocks the request. A finished, failed or
				// not-yet-started bean for the same URL is replaced below.
				if (bean != null && bean.getState() == Downloader.DOWNLOADING) {
					// The repeat notice goes out as a broadcast in both modes and carries no
					// percent.
					Intent finishIntent = new Intent(Downloader.AUTHORITY_ACTION_CODE);
					finishIntent.putExtra(Downloader.KEY_DOWNLOAD_URL, url);
					finishIntent.putExtra(Downloader.KEY_DOWNLOAD_STATE, Downloader.DOWNLOAD_REPEAT);
					sendBroadcast(finishIntent);
					LogUtils.d(TAG, "repeat download");
					return result;
				}
				
				DownloadFileBean newBean = new DownloadFileBean();
				newBean.setFileName(name);
				newBean.setState(Downloader.DOWNLOAD_NOT_START);
				newBean.setFileType(fileType);
				
				// The bean must be in the map before execute, because doInBackground looks it up
				// by URL.
				mDownloadTasks.put(url, newBean);
				
				if (mode == Downloader.NOTIFY_MODE) {
					int notifyId = intent.getIntExtra(Downloader.KEY_NOTIFY_ID, DEFAULT_NOTIFY_ID);
					// On current platforms execute() runs tasks one at a time on a shared serial
					// executor, so later downloads wait in DOWNLOAD_NOT_START.
					new DownloadTask(notifyId, mode, url).execute();
				} else {
					new DownloadTask(mode, url).execute();
				}
			} else if (actionCode == Downloader.CANCEL_TASK_CODE) {
				// A cancel for a URL with no bean is ignored; otherwise the next isCanceled poll
				// in the running loop sees the new state.
				DownloadFileBean bean = mDownloadTasks.get(url);
				if (bean != null) {
					bean.setState(Downloader.DOWNLOAD_CANCEL);
				}
			}
		}
		return result;
	}

	/**
	 * One task per URL. notifyId stays 0 when the two-argument constructor is used, which is fine
	 * because it is read only in notify mode.
	 */
	private class DownloadTask extends AsyncTask<Void, Void, Integer> {

		private int mode;
		private String urlString;
		private int notifyId;
		/**
		 * Starts at 0, so the first progress callback always passes the one-second throttle.
		 */
		private long lastTimeMills;

		public DownloadTask(int mode, String urlString) {
			this.mode = mode;
			this.urlString = urlString;
		}
		
		public DownloadTask(int notifyId, int mode, String urlString) {
			this.notifyId = notifyId;
			this.mode = mode;
			this.urlString = urlString;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			LogUtils.d(TAG, "download url: " + urlString);
			final DownloadFileBean bean = mDownloadTasks.get(urlString);
			bean.setState(Downloader.DOWNLOADING);
			int result = Downloader.downloadFile(urlString, bean.getFileName(), new Downloader.NotifyFilePercentListener() {
				
				@Override
				public void onUpdate(int percent) {
					// Progress is forwarded at most once per second, so the last percent before
					// completion may be dropped; the success path shows 100 on its own.
					if (System.currentTimeMillis() - lastTimeMills > 1000) { // 1s更新一次
						lastTimeMills = System.currentTimeMillis();
						if (mode == Downloader.NOTIFY_MODE) {
							showNotifyView(percent, notifyId, urlString);
						} else {
							Intent intent = new Intent(Downloader.AUTHORITY_ACTION_CODE);
							intent.putExtra(Downloader.KEY_PERCENT, percent);
							intent.putExtra(Downloader.KEY_DOWNLOAD_URL, urlString);
							intent.putExtra(Downloader.KEY_DOWNLOAD_STATE, Downloader.DOWNLOADING);
							sendBroadcast(intent);
						}
					}
				}
				
				@Override
				public boolean isCanceled() {
					// Reads the state that a cancel intent sets from the main thread.
					if (bean.getState() == Downloader.DOWNLOAD_CANCEL) {
						return true;
					}
					return false;
				}
			});
			
			LogUtils.d(TAG, "download state: " + result);
			
			// Stores the outcome (success, cancel, no size, or failure) so onPostExecute and later
			// duplicate checks can see it.
			bean.setState(result);
			if (mode == Downloader.NOTIFY_MODE) {
				// 下载成功后移除通知栏，校验MD5后处理文件
				if (result == Downloader.DOWNLOAD_SUCCESS) {
					showNotifyView(100, notifyId, urlString);
					NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);  
					mNM.cancel(notifyId);
					try {
						if (bean.getFileType() == Downloader.TYPE_APK) {
							// The file name was passed to downloadFile as the full output path.
							// The APK is installed only if its MD5 equals the stored signature; on
							// a mismatch the file is kept and nothing else happens.
							if (LMSharedPref.getMD5Sign().equals(MD5Util.getFileMD5String(new File(bean.getFileName())))) {
								SystemUtils.installAPK(bean.getFileName());
							}
						}
						if (bean.getFileType() == Downloader.TYPE_JPG) {
							if (LMSharedPref.getJPGMD5Sign().equals(MD5Util.getFileMD5String(new File(bean.getFileName())))) {
								System.out.println("下载成功");
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} 
			} else {
				// In common mode every outcome, including success, is broadcast with its state
				// code.
				Intent intent = new Intent(Downloader.AUTHORITY_ACTION_CODE);
				intent.putExtra(Downloader.KEY_DOWNLOAD_URL, urlString);
				intent.putExtra(Downloader.KEY_DOWNLOAD_STATE, result);
				sendBroadcast(intent);
			}
			
			// Counts at most one task still pending or running, so the value is 0 or 1. The map
			// lock is held because iterating a synchronized map's entry set needs it.
			int down_count = 0;
			synchronized (mDownloadTasks) {
				for (Map.Entry<String, DownloadFileBean> entry : mDownloadTasks.entrySet()) {
					if (entry.getValue() != null && (entry.getValue().getState() == Downloader.DOWNLOADING
							|| entry.getValue().getState() == Downloader.DOWNLOAD_NOT_START)) {
						down_count ++;
						break;
					}
				}
			}
			return down_count;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Runs on the main thread, so toasts are allowed here; they are shown only in notify
			// mode.
			DownloadFileBean bean = mDownloadTasks.get(urlString);
			if (mode == Downloader.NOTIFY_MODE) {
				if (bean.getState() == Downloader.CANNOT_GET_FILE_SIZE) {
					LMToast.showToast(R.string.cannot_download);
				} else if (bean.getState() == Downloader.DOWNLOAD_FAILED) {
					LMToast.showToast(R.string.download_failed);
				}
			}
			// Removes the partial file after a failure or cancel. CANNOT_GET_FILE_SIZE returns
			// before any file is created.
			if (bean.getState() == Downloader.DOWNLOAD_FAILED || bean.getState() == Downloader.DOWNLOAD_CANCEL) {
				deleteDownloadFile(bean.getFileName());
			}
			
			// Stops the whole service only when no other task is pending or running.
			if (result == 0) {
				stopSelf();
			}
		}
		
	}
	
	private void deleteDownloadFile(String path) {
		File temp = new File(path);
		if (temp != null && temp.exists()) {
			temp.delete();
		}
	}
	
	/**
	 * Posts or refreshes notification id with a progress bar scaled 0 to 100 and a cancel button
	 * that restarts this service with CANCEL_TASK_CODE for url. PendingIntents that differ only in
	 * extras count as the same one, so FLAG_UPDATE_CURRENT puts the latest url on the cancel
	 * action.
	 */
	private void showNotifyView(int percent, int id, String url) {
		Intent cancelIntent = new Intent(this, DownloadService.class);
		cancelIntent.putExtra(Downloader.KEY_ACTION_CODE, Downloader.CANCEL_TASK_CODE);
		cancelIntent.putExtra(Downloader.KEY_DOWNLOAD_URL, url);
		PendingIntent cancelPendingIntent = PendingIntent.getService(this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Intent emptyIntent = new Intent();
		PendingIntent emptyPendingIntent = PendingIntent.getActivity(this, 0, emptyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		RemoteViews remoteView = new RemoteViews(this.getPackageName(), R.layout.update_notify_view);
        remoteView.setProgressBar(R.id.download_progress, 100, percent, false);
        // The string resource gets the percent with a "%" sign appended, for example "42%".
        remoteView.setTextViewText(R.id.percent_txt, String.format(getString(R.string.download_new_apk), (percent + "%")));
        remoteView.setOnClickPendingIntent(R.id.cancel_btn, cancelPendingIntent);
        
        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.push)
        	.setTicker(getResources().getString(R.string.start_download))
        	.setOngoing(true).setContentIntent(emptyPendingIntent);
        Notification notification = builder.build();
        // The custom layout replaces the content view that the builder produced.
        notification.contentView = remoteView;
        mNM.notify(id, notification);
	}
}
