package com.dorvebex.LivingMuseum.bean;

import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;

/**
 * Class  Name:ShareInfoBean  分享信息
 * 
 */
public class ShareInfoBean extends ReturnMessageBean{

	private static final long serialVersionUID = 1L;

	public String shareContent;
	public String targetUrl;

	/**
	 * @return the shareContent
	 */
	public String getShareContent() {
		return shareContent;
	}

	/**
	 * @param shareContent the shareContent to set
	 */
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	/**
	 * @return the targetUrl
	 */
	public String getTargetUrl() {
		return targetUrl;
	}

	/**
	 * @param targetUrl the targetUrl to set
	 */
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
