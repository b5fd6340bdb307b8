/*
 * Lets JavaScript in a WebView page trigger native actions, passing each request as a JSON string.
 * doAction receives that string on the WebView's JavaScript thread and posts it as a Message to a
 * Handler made in the constructor. The Handler parses the string into a GetJsBean and picks an
 * action by actionId, such as login redirect, hiding the title bar, saving a piId, a toast,
 * closing the screen or sharing. The share action runs an AsyncTask that keeps a loading dialog up
 * while ShareService is called in the background. Because the Handler is created without an
 * explicit Looper, the constructor must run on a thread that has one, normally the UI thread.
 */
package com.dorvebex.LivingMuseum.activity.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.dorvebex.LivingMuseum.activity.login.LoginSMSActivity;
import com.dorvebex.LivingMuseum.bean.GetJsBean;
import com.dorvebex.LivingMuseum.bean.ShareInfoBean;
import com.dorvebex.LivingMuseum.manager.LMActivityManager;
import com.dorvebex.LivingMuseum.service.ShareService;
import com.dorvebex.LivingMuseum.share.Share;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.LogUtils;
import com.dorvebex.LivingMuseum.widget.LMToast;
import com.dorvebex.LivingMuseum.widget.LoadingDialog;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * 类描述: 根据webView js请求 执行对应操作
 */
public class WebViewFuaction {
	private static final String TAG = "WebViewFuaction";
	private Activity activity;
	/**
	 * Used to start activities, build dialogs and toasts, and cast to Activity for finish(), so it
	 * must be an Activity instance.
	 */
	private Context context;
	// 需要去登陆
	private static final int OPEN_LOGIN = 1;
	// 隐藏标题栏
	private static final int GONE_TITLE = 2;
	// 显示dialog
	private static final int SHOW_DIALOG = 3;
	// 保存piId
	private static final int SAVE_PIID = 4;
	// 显示提示语
	private static final int SHOW_TOAST = 5;
	// 返回上一页面
	private static final int GO_BACK = 6;
	// 分享
	private static final int SHARE = 7;

	/**
	 * Created lazily on the first showLoading call and reused after that.
	 */
	private LoadingDialog mLoadingDialog;

	// js调原生
	private final Handler handler;

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public WebViewFuaction(final Context context, final Activity activity,
			final RelativeLayout titleLayout) {
		this.context = context;
		this.activity = activity;
		// Bound to the constructing thread's Looper, so handleMessage runs there and not on the
		// JavaScript bridge thread, which must not touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String jsResult = msg.getData().getString("jsResult");
				Gson gson = new Gson();
				// The "jsResult" key matches the one doAction writes. An actionId outside 1 to 7
				// falls to default and does nothing.
				GetJsBean jsBean = gson.fromJson(jsResult, GetJsBean.class);
				int actionId = jsBean.getActionId();
				switch (actionId) {
				case OPEN_LOGIN:
					LogUtils.i(TAG, "OPEN_LOGIN");
					Intent intent = new Intent(context, LoginSMSActivity.class); // 登陆页
					context.startActivity(intent);
					// 清除本地app登陆信息
					LMSharedPref.clearAppInfo();
					((Activity) context).finish();
					// Runs after the login screen is started, stored app info is cleared and this
					// screen is finished.
					LMActivityManager.getAppManager().AppExit(context);
					break;
				case GONE_TITLE:
					LogUtils.i(TAG, "GONE_TITLE");
					titleLayout.setVisibility(RelativeLayout.GONE);
					break;
				case SHOW_DIALOG:
					LogUtils.i(TAG, "SHOW_DIALOG");
					break;
				case SAVE_PIID:
					LogUtils.i(TAG, "SAVE_PIID");
					LMSharedPref.setPiId(jsBean.getPiId());
					break;
				case SHOW_TOAST:
					LogUtils.i(TAG, "SHOW_TOAST");
					LMToast.showToast(jsBean.getMessage());// 土司
					break;
				case GO_BACK:
					LogUtils.i(TAG, "GO_BACK");
					((Activity) context).finish();
					break;
				case SHARE:
					LogUtils.i(TAG, "SHARE");
					// onPreExecute and onPostExecute run on the UI thread around doInBackground,
					// so the dialog stays visible for the whole network fetch.
					new AsyncTask<Void, Void, ShareInfoBean>() {
						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							showLoading();
						}

						@Override
						protected ShareInfoBean doInBackground(Void... params) {
							return ShareService.getShareResult();
						}

						@Override
						protected void onPostExecute(ShareInfoBean result) {
							new Share(context,activity, result.getShareContent(),
									result.getTargetUrl()).addCustomPlatforms();
							
							dismissLoading();
						}
					}.execute();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 类描述: 接收js调原生 请求
	 * 
	 * @param jsResult
	 * @throws IOException
	 * @throws IllegalStateException
	 * @throws IllegalArgumentException
	 */
	@JavascriptInterface
	public void doAction(String jsResult) throws IllegalArgumentException,
			IllegalStateException, IOException {
		// Null and empty strings are dropped without posting anything.
		if (null != jsResult && !"".equals(jsResult)) {
			Message msg = Message.obtain();
			Bundle bundle = new Bundle();
			bundle.putString("jsResult", jsResult);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	public void showLoading() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(context);
		}
		mLoadingDialog.show();
	}

	/**
	 * Returns true only when a dialog existed, was showing and was dismissed. Any exception from
	 * dismiss is printed and the method returns false.
	 */
	public boolean dismissLoading() {
		try {
			if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
