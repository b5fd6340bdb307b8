// Stand-in for the Umeng share SDK's WeChat handler: registers itself in the shared config under a fixed
// request code; no WeChat app, no keys, so the authorize callback has nothing to do.
package com.umeng.socialize.weixin.controller;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.sso.UMSsoHandler;

/** 微信平台处理器（替身）. */
public class UMWXHandler extends UMSsoHandler {

	/** 本替身的固定请求码. */
	public static final int REQUEST_CODE = 10086;

	public UMWXHandler(Context context) {
	}

	/** 分享到朋友圈（替身里分享都走系统选择器，不区分）. */
	public UMWXHandler setToCircle(boolean circle) {
		return this;
	}

	public void addToSocialSDK() {
		SocializeConfig.getSocialConfig().setSsoHandler(this);
	}

	@Override
	public int getRequestCode() {
		return REQUEST_CODE;
	}

	@Override
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
