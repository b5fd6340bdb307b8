/*
 * Opens the Umeng share panel for one text and link. The constructor only stores the values;
 * addCustomPlatforms registers two WeChat handlers, sets the content and target URL on the shared
 * static controller, and opens the panel on the given activity.
 */
package com.dorvebex.LivingMuseum.share;

import android.app.Activity;
import android.content.Context;

import com.dorvebex.LivingMuseum.common.Constant;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 分享
 */
public class Share {
	/**
	 * Static, so all Share instances use one controller and the most recent call's content and URL
	 * replace earlier ones.
	 */
	public static UMSocialService mController = UMServiceFactory.getUMSocialService(Constant.DESCRIPTOR);
	private Context context;
	private Activity activity;
	private String content;
	private String targetUrl;

	public Share(Context context, Activity activity, String content, String targetUrl) {
		this.context = context;
		this.activity = activity;
		this.content = content;
		this.targetUrl = targetUrl;
	}

	/**
	 * 添加微信、朋友圈平台, 打开分享面板
	 */
	public void addCustomPlatforms() {
		new UMWXHandler(context).addToSocialSDK();
		// A second handler with setToCircle(true) is registered in addition to the plain one.
		new UMWXHandler(context).setToCircle(true).addToSocialSDK();
		mController.setShareContent(content);
		mController.setTargetUrl(targetUrl);
		mController.openShare(activity, false);
	}
}
