/*
 * Hosts the settings list: push on/off through PushManager, cache size display and clearing, an
 * update check, account logout, and links to the about and binding pages, with several rows only
 * showing a waiting toast. initView reads the current push state and the size of the cache
 * directory. The single warnDialog field is reused by the cache, logout and update dialogs. Each
 * dialog's buttons dismiss through that field, so they act on whichever dialog was created last.
 * The update check runs in InitTask, which decides on a background thread and shows its dialog
 * from onProgressUpdate on the UI thread.
 */
package com.dorvebex.LivingMuseum.activity.setting;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvebex.LivingMuseum.R;
import com.dorvebex.LivingMuseum.activity.base.BaseActivity;
import com.dorvebex.LivingMuseum.activity.login.LoginSMSActivity;
import com.dorvebex.LivingMuseum.activity.web.WebViewTempActivity;
import com.dorvebex.LivingMuseum.bean.VersionBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.download.DownloadService;
import com.dorvebex.LivingMuseum.download.Downloader;
import com.dorvebex.LivingMuseum.manager.LMActivityManager;
import com.dorvebex.LivingMuseum.service.UpdateService;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.dorvebex.LivingMuseum.widget.LMToast;
import com.dorvebex.LivingMuseum.widget.NoticeDialog;
import com.igexin.sdk.PushManager;

import java.io.File;

/**
 * 设置
 * 
 * 
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/** 推送是否开启 */
	private boolean pushTurnedOn = false;

	private RelativeLayout hostCityLayout;// 主城市布局
	private RelativeLayout pwdLayout;// 密码修改布局
	private RelativeLayout pushLayout;// 推送布局
	private CheckBox pushCheckbox;
	private RelativeLayout updateLayout;// 版本检测布局（点击跳转下载界面）
	private RelativeLayout aboutLayout;// 关于我们布局
	private RelativeLayout shareLayout;// 分享布局
	private RelativeLayout bindingLayout;// 绑定布局
	private RelativeLayout clearLayout;// 清除缓存布局
	private RelativeLayout hotExLayout;// 活动
	private RelativeLayout mineMsgLayout;// 设置

	private View hotExLine;
	private View mineMsgLine;
	private Button loginOffBtn;

	/** 版本信息 */
	private TextView versionInfoTv;

	/** 缓存文件大小 */
	private TextView fileSizeTv;
	private NoticeDialog warnDialog;

	/** 发现新版 */
	private static final int FOUND_NEW_VERSION = 101;
	/** 无新版 */
	private static final int NO_FOUND_NEW_VERSION = 102;

	/** 下载新版本的操作码 */
	private final static int DOWNLOAD_NEW_VERSION = 1;

	/** 加载菜单内容的操作码 */
	private final static int LOADING_MENU_INFO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_setting);
	}

	@Override
	protected void findViewById() {
		pushCheckbox = (CheckBox) findViewById(R.id.checkbox_push);
		hostCityLayout = (RelativeLayout) findViewById(R.id.host_city_layout);
		pwdLayout = (RelativeLayout) findViewById(R.id.pwd_layout);
		pushLayout = (RelativeLayout) findViewById(R.id.push_layout);
		hotExLayout = (RelativeLayout) findViewById(R.id.hot_ex_layout);
		mineMsgLayout = (RelativeLayout) findViewById(R.id.mine_msg_layout);
		updateLayout = (RelativeLayout) findViewById(R.id.update_layout);
		aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
		shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		bindingLayout = (RelativeLayout) findViewById(R.id.binding_layout);
		clearLayout = (RelativeLayout) findViewById(R.id.clear_layout);
		versionInfoTv = (TextView) findViewById(R.id.version_info);
		fileSizeTv = (TextView) findViewById(R.id.filesize_tv);
		hotExLine = findViewById(R.id.hot_ex_line);
		mineMsgLine = findViewById(R.id.mine_ms_line);
		loginOffBtn = (Button) findViewById(R.id.btn_login_off_user);

	}

	@Override
	protected void initListener() {
		// 注销帐号
		loginOffBtn.setOnClickListener(this);
		hostCityLayout.setOnClickListener(this);
		pwdLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		bindingLayout.setOnClickListener(this);
		pushCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			/** 开启或者关闭推送 */
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					PushManager.getInstance().turnOffPush(SettingActivity.this);
				} else {
					PushManager.getInstance().turnOnPush(SettingActivity.this);
				}
				// pushTurnedOn is kept in step with the checkbox after each toggle, so it matches
				// what PushManager was last told.
				pushTurnedOn = isChecked;
			}
		});
	}

	@Override
	protected void initView() {
		setRightButtonShow(false);
		setLeftButtonShow(false);
		setLeftImageViewShow(true);
		setActivityTitle("设置");
		leftImg.setBackgroundResource(R.drawable.title_back);
		// 获取缓存路径
		String cachePath = Constant.DIR_BASE_PATH;
		File cacheFile = new File(cachePath);
		// 查询推送信息是否开启
		pushTurnedOn = PushManager.getInstance().isPushTurnedOn(this);
		System.out.println("pushTurnedOn1=====" + PushManager.getInstance().isPushTurnedOn(this));
		System.out.println("pushTurnedOn2=====" + pushTurnedOn);
		pushCheckbox.setChecked(pushTurnedOn);
		// A missing path or a plain file shows "0KB"; a directory shows the formatted total from
		// SystemUtils.getFileSize.
		if (cacheFile.exists() && cacheFile.isDirectory()) {
			// 获取缓存大小
			long fileSize = SystemUtils.getFileSize(cacheFile);
			fileSizeTv.setText(SystemUtils.formatSize(fileSize));
		} else {
			fileSizeTv.setText("0KB");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 主城市
		case R.id.host_city_layout:
			LMToast.showToast(R.string.watting);
			break;

		// 密码修改
		case R.id.pwd_layout:
			LMToast.showToast(R.string.watting);
			break;

		// 跟新
		case R.id.update_layout:
			// A new InitTask is created per click because an AsyncTask instance can run only once.
			new InitTask().execute();

			break;

		// 关于我们
		case R.id.about_layout:
			Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
			startActivity(intent);
			break;

		// 分享
		case R.id.share_layout:
			LMToast.showToast(R.string.watting);
			break;

		// 绑定
		case R.id.binding_layout:
			Intent webIntent = new Intent(SettingActivity.this, WebViewTempActivity.class);
			// The page address is a fixed base with the params field of a new Constant instance
			// appended, and it is handed to WebViewTempActivity under the tempUrl extra.
			webIntent.putExtra("tempUrl", "http://203.0.113.10:9003/api/mobile/bind/bindPage.shtml" + new Constant().params);
			startActivity(webIntent);
			break;

		// 缓存
		case R.id.clear_layout:
			File data_listFile = new File(Constant.DIR_BASE_PATH);
			// listFiles returns null when the path is missing, is not a directory or cannot be
			// read; an existing empty directory gives an empty array and still opens the dialog.
			if (data_listFile.listFiles() == null) {
				LMToast.showToast("没有缓存文件哦~ ");
			} else {
				warnDialog = new NoticeDialog(SettingActivity.this, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The first listener only dismisses; the second dismisses and then carries
						// out the action.
						warnDialog.dismiss();
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						warnDialog.dismiss();
						// 清除缓存
						SystemUtils.clearCaches(new File(Constant.DIR_BASE_PATH));
						File data_listFile = new File(Constant.DIR_BASE_PATH);
						// Completion is reported only when the base path no longer lists as a
						// directory; if it still exists, even empty, no toast is shown and the
						// size label keeps its old text.
						if (data_listFile.listFiles() == null) {
							LMToast.showToast("文件清理完成");
							fileSizeTv.setText("0MB");
						}
					}
				});
				warnDialog.setMessage(R.string.clean_cache);
				warnDialog.setCancelable(false);
				warnDialog.show();
			}
			break;

		// 注销账号
		case R.id.btn_login_off_user:
			warnDialog = new NoticeDialog(SettingActivity.this, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					warnDialog.dismiss();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					warnDialog.dismiss();
					// 注销账号清除登陆信息
					LMSharedPref.clearAppInfo();
					finish();
					LMActivityManager.getAppManager().AppExit(SettingActivity.this);
					Intent lintent = new Intent(SettingActivity.this, LoginSMSActivity.class);
					startActivity(lintent);
				}
			});
			warnDialog.setMessage(R.string.login_off);
			warnDialog.setCancelable(false);
			warnDialog.show();
			break;

		}
	}

	/**
	 * 初始化设置界面，判断设置界面是否有新版
	 * */
	private class InitTask extends AsyncTask<Void, Integer, Integer> {

		/**
		 * Written in doInBackground and read in onProgressUpdate and in the download listener,
		 * which run on the UI thread after publishProgress.
		 */
		private VersionBean returnVersionInfo;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			versionInfoTv.setText("正在检查版本更新...");
		}

		@Override
		protected Integer doInBackground(Void... params) {
			long startTimeMills = System.currentTimeMillis();
			returnVersionInfo = UpdateService.getApkVersion();
			// 判断是否需要更新，从服务器获取的版本大于本地版本需更新
			if (returnVersionInfo != null && returnVersionInfo.getRetMsg() != null && returnVersionInfo.getRetCode().equals(Constant.OPERATION_SUCCESS_CODE) && returnVersionInfo.getVersionid() > SystemUtils.getVersionCode()) {// 找到新版本
				// publishProgress hands the dialog work to onProgressUpdate on the UI thread,
				// while doInBackground returns FOUND_NEW_VERSION, which onPostExecute ignores.
				publishProgress(DOWNLOAD_NEW_VERSION);
				return FOUND_NEW_VERSION;
			} else {
				long endTimeMills = System.currentTimeMillis();
				try {
					// 为了方便用户观看当前界面，至少停留三秒
					if ((endTimeMills - startTimeMills) < 3000) {
						Thread.sleep(3000 - (endTimeMills - startTimeMills));
					}
				} catch (Exception e) {
				}
				return NO_FOUND_NEW_VERSION;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// A null progress value becomes 0 and falls through to the up-to-date branch.
			int taskCode = values[0] == null ? 0 : values[0];
			if (taskCode == DOWNLOAD_NEW_VERSION) {
				versionInfoTv.setText("发现新版本");
				// The MD5 sign is saved as soon as the new version is found, before the user
				// decides whether to download.
				LMSharedPref.saveMD5Sign(returnVersionInfo.getMd5sign());
				String message = returnVersionInfo.getSummary();
				warnDialog = new NoticeDialog(SettingActivity.this, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						warnDialog.dismiss();
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						warnDialog.dismiss();
						// 对原来SD卡里的下载文件进行处理
						String upgradeFilePath = Constant.DIR_UPDATE_PATH + "hph.apk";
						SystemUtils.clearCaches(new File(upgradeFilePath));
						Downloader downloader = Downloader.getInstance(SettingActivity.this);
						downloader.startDownloadInNotifyMode(returnVersionInfo.getUrl(), upgradeFilePath, DownloadService.DEFAULT_NOTIFY_ID, Downloader.TYPE_APK);
					}
				});
				warnDialog.setMessage(message).setDialogTitle(R.string.app_name_upgrade_notes);
				warnDialog.setCancelable(false);
				warnDialog.show();
			} else {
				LMToast.showToast("当前版本已为最新版本");
				versionInfoTv.setText("已是最新版本");
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only NO_FOUND_NEW_VERSION is handled here, since the found case was already handled
			// in onProgressUpdate; the Integer result is unboxed for the comparison.
			if (NO_FOUND_NEW_VERSION == result) {
				LMToast.showToast("当前版本已为最新版本");
				versionInfoTv.setText("已是最新版本.");
			}
		}
	}
}
