// Stand-in for the Umeng share SDK's service: keeps the share text and link; its share board is
// Android's own share chooser (ACTION_SEND text/plain).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;

/** 分享服务（替身）. */
public class UMSocialService {

	private String shareContent;
	private String targetUrl;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return SocializeConfig.getSocialConfig();
	}

	public void setShareContent(String text) {
		shareContent = text;
	}

	public void setTargetUrl(String url) {
		targetUrl = url;
	}

	/** 打开分享面板：交给系统的分享选择器. */
	public void openShare(Activity activity, boolean forceShowBoard) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, shareContent + " " + targetUrl);
		activity.startActivity(Intent.createChooser(send, null));
	}
}
