package com.dorvebex.LivingMuseum.bean;

import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;

/**
 * Class  Name:VersionBean  版本信息
 * 
 */
public class VersionBean extends ReturnMessageBean{

	private static final long serialVersionUID = 1L;

	public int versionid;
	public int minVersionid;
	public String summary;
	public String md5sign;
	public String url;

	/**
	 * @return the versionid
	 */
	public int getVersionid() {
		return versionid;
	}

	/**
	 * @param versionid the versionid to set
	 */
	public void setVersionid(int versionid) {
		this.versionid = versionid;
	}

	/**
	 * @return the minVersionid
	 */
	public int getMinVersionid() {
		return minVersionid;
	}

	/**
	 * @param minVersionid the minVersionid to set
	 */
	public void setMinVersionid(int minVersionid) {
		this.minVersionid = minVersionid;
	}

	/**
	 * @return the summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * @param summary the summary to set
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * @return the md5sign
	 */
	public String getMd5sign() {
		return md5sign;
	}

	/**
	 * @param md5sign the md5sign to set
	 */
	public void setMd5sign(String md5sign) {
		this.md5sign = md5sign;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
}
