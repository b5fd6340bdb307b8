/*
 * Shows the welcome screen, using a previously downloaded ad picture as the background, and then
 * decides where the app goes next. When the network is available it runs two tasks side by side:
 * InitTask checks for a newer app version while holding the screen for at least three seconds, and
 * the start-page task refreshes the ad picture for a later launch. If no new version is found,
 * InitTask calls openActivity, which picks the main, SMS login or guide screen; if one is found,
 * the upgrade dialog's buttons decide. Without network, only a dialog leading to the system
 * settings is shown.
 */
package com.dorvebex.LivingMuseum.activity.load;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.MainActivity;
import com.dorvebex.LivingMuseum.activity.login.LoginSMSActivity;
import com.dorvebex.LivingMuseum.bean.GetWelcomeADBean;
import com.dorvebex.LivingMuseum.bean.VersionBean;
import com.dorvebex.LivingMuseum.bean.WelcomeADBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.download.DownloadService;
import com.dorvebex.LivingMuseum.download.Downloader;
import com.dorvebex.LivingMuseum.manager.LMActivityManager;
import com.dorvebex.LivingMuseum.service.StartPagerService;
import com.dorvebex.LivingMuseum.service.UpdateService;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.dorvebex.LivingMuseum.widget.NoticeDialog;

import java.io.File;

/**
 * 启动界面（欢迎界面）
 */
public class LoadingActivity extends Activity {
	private LinearLayout welcomeLayout;
	/**
	 * Progress code that InitTask publishes to ask the UI thread to show the upgrade dialog.
	 */
	private final static int DOWNLOAD_NEW_VERSION = 1;
	private final static int LOADING_MENU_INFO = 2;
	/**
	 * Result codes of InitTask. Only INIT_FINISH makes onPostExecute navigate, so after
	 * FOUND_NEW_VERSION the dialog buttons take over.
	 */
	private final static int FOUND_NEW_VERSION = 101;
	private final static int INIT_FINISH = 102;
	/**
	 * Shared by the upgrade dialog and the network warning; their listeners read this field to
	 * dismiss whichever dialog is showing.
	 */
	private NoticeDialog warnDialog;
	/**
	 * One fixed file path is used to show, check and overwrite the ad picture.
	 */
	private final static String AD_PIC_PATH = Constant.DIR_AD_PHOTO_PATH
			+ "welcome.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 运行在window模式，效果同Activity的Theme设置为无title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_loading);

		welcomeLayout = (LinearLayout) this.findViewById(R.id.welcome_layout);
		initView();
	}

	private void initView() {
		// 如果广告图片已经下载好，就用它作为背景
		File file = new File(AD_PIC_PATH);
		// When no picture has been downloaded yet, the layout keeps its default background.
		if (file.exists()) {
			Drawable d = Drawable.createFromPath(AD_PIC_PATH);
			welcomeLayout.setBackgroundDrawable(d);
		}
		// Both tasks start at once, so the ad download does not hold up navigation.
		if (SystemUtils.isNetworkAvailable()) {
			new InitTask().execute();
			getStartPagerTask();
		} else {
			showNetWarn();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private class InitTask extends AsyncTask<Void, Integer, Integer> {
		private VersionBean returnVersionInfo;

		@Override
		protected Integer doInBackground(Void... params) {
			long startTimeMills = System.currentTimeMillis();
			// Same value as INIT_FINISH, so navigation happens unless a newer version is found.
			int result = 102;
			// First check new version, if found New version, return 101.
			returnVersionInfo = UpdateService.getApkVersion();
			// A newer version needs a successful reply with a summary and a server version id
			// above the installed version code, e.g. server 12 against installed 11.
			if (null != returnVersionInfo
					&& returnVersionInfo.getRetMsg() != null
					&& returnVersionInfo.getRetCode().equals(Constant.OPERATION_SUCCESS_CODE)
					&& returnVersionInfo.getSummary() != null
					&& returnVersionInfo.getVersionid() > SystemUtils
							.getVersionCode()) {
				result = FOUND_NEW_VERSION;
				// The dialog must be built on the UI thread, so the background thread only
				// publishes a code.
				publishProgress(DOWNLOAD_NEW_VERSION);
			} else {
				try {
					// Keep the loading page visible for at least 3 seconds
					long loadingTimes = 3000;
					long endTimeMills = System.currentTimeMillis();
					// Pads the wait to three seconds: a version check taking 1200 ms leads to a
					// 1800 ms sleep, and one taking 3500 ms leads to none.
					if (endTimeMills - startTimeMills < loadingTimes) {
						Thread.sleep(loadingTimes - (endTimeMills - startTimeMills));
					}

				} catch (Exception e) {

				}
			}

			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// A null progress value maps to 0 and falls through to the default branch.
			int update = values[0] == null ? 0 : values[0];
			switch (update) {
			case DOWNLOAD_NEW_VERSION:
				final String summary = returnVersionInfo.getSummary();
				// The MD5 sign is stored before the user chooses, whichever button is pressed
				// later.
				LMSharedPref
						.saveMD5Sign(returnVersionInfo.getMd5sign());
				warnDialog = new NoticeDialog(LoadingActivity.this,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								warnDialog.dismiss();
								// Check the Version code that whether update or
								// not
								if (SystemUtils.getVersionCode() < returnVersionInfo
										.getMinVersionid()) {
									finish();
									LMSharedPref.clearAppInfo();
									LMActivityManager.getAppManager().AppExit(
											LoadingActivity.this);
								} else {
									openActivity();
								}
							}
						}, new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								warnDialog.dismiss();
								String destFileName = Constant.DIR_UPDATE_PATH
										+ "hph.apk";
								// Removes any earlier package at the fixed path before the new
								// download writes there.
								SystemUtils.clearCaches(new File(destFileName));
								Downloader.getInstance(LoadingActivity.this)
										.startDownloadInNotifyMode(
												returnVersionInfo.getUrl(),
												destFileName,
												DownloadService.DEFAULT_NOTIFY_ID,
												Downloader.TYPE_APK);
							}
						});

				warnDialog.setMessage(summary).setDialogTitle(
						R.string.app_name_upgrade_notes);
				warnDialog.show();
				// Keeps the back key from dismissing the dialog, so one of the two buttons must be
				// used.
				warnDialog.setCancelable(false);

				break;
			default:
				break;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case INIT_FINISH: {
				openActivity();
				break;
			}
			default:
				break;
			}
		}

	}
	
	/**
	 *打开主界面、登录界面或引导界面
	 */
	private void openActivity() {
		boolean isFirstUse = LMSharedPref.getisFirstUse();
		int code = LMSharedPref.getCode();
		// The || binds loosest. A stored token alone leads to the main screen. Without a token,
		// the SMS login shows only when this is not the first use and the saved code equals the
		// installed version code. Everything else, e.g. a first use with no token, goes to the
		// guide. Each branch finishes this activity so that back does not return to it.
		if (!isFirstUse && SystemUtils.getVersionCode() == code
				|| !"".equals(LMSharedPref.getToken())) {
			if (!"".equals(LMSharedPref.getToken())) {
				Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(LoadingActivity.this,
						LoginSMSActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			Intent intent = new Intent(LoadingActivity.this,
					GuideActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * @[Function] : getStartPagerTask
	 * @[Describe] : 下载欢迎页面图片
	 */
	private void getStartPagerTask() {
		new AsyncTask<Void, Void, GetWelcomeADBean >() {
			@Override
			protected GetWelcomeADBean doInBackground(Void... params) {				
				return StartPagerService.getStartPager();
			}

			@Override
			protected void onPostExecute(GetWelcomeADBean result) {
				if (null != result && null != result.getRetObj()) {
					WelcomeADBean wADBean = result.getRetObj();
					String url = wADBean.getImgUrl();
					String md5 = wADBean.getMd5();		
					int wPID = wADBean.getAttchId();
					int localID = LMSharedPref.getWelcomePagerId();
					// Downloads when the server id is positive, the local id is non-negative, and
					// the ids either differ (e.g. server 7 against local 5) or match while the
					// file is missing. Server 7 against local 7 with the file present, or a server
					// id of 0, downloads nothing.
					if(wPID > 0 && localID >= 0 && wPID != localID){	
						downloadADPic(wPID, md5, url);			
					}else if(wPID > 0 && localID >= 0 && wPID == localID
							&& !new File(AD_PIC_PATH).exists()){
						downloadADPic(wPID, md5, url);
					}
				} 
			}
		}.execute();
	}
	
	/**
	 * Download ad pic
	 * 
	 * @param picIDTag
	 * @param md5Tag
	 * @param downURL
	 */
	private void downloadADPic(int picIDTag, String md5Tag, String downURL) {
		// The id and MD5 are saved before the download starts, so a later launch with a matching
		// id but no file goes through the missing-file branch.
		SystemUtils.clearCaches(new File(AD_PIC_PATH));
		LMSharedPref.saveWelcomePagerId(picIDTag);
		LMSharedPref.saveJPGMD5Sign(md5Tag);
		// The new picture only appears on a later launch, because initView sets the background
		// before this task runs.
		Downloader.getInstance(LoadingActivity.this).startDownload(
				downURL, AD_PIC_PATH, Downloader.COMMON_MODE);
	}
	
	private void showNetWarn() {
		warnDialog = new NoticeDialog(LoadingActivity.this,
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						warnDialog.dismiss();
						Intent intent = new Intent(
								android.provider.Settings.ACTION_SETTINGS);
						LoadingActivity.this.startActivity(intent);
						// Finishes the splash so that returning from settings does not show it
						// again with nothing left to do.
						LoadingActivity.this.finish();
					}
				});
		warnDialog.setMessage(R.string.net_error);
		// Touches outside the dialog do not close it.
		warnDialog.setCanceledOnTouchOutside(false);
		warnDialog.show();
	}
}
