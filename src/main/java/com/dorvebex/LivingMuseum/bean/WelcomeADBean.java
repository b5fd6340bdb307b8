package com.dorvebex.LivingMuseum.bean;

/**
 * Class  Name:WelcomeADBean  欢迎页广告图片
 * 
 */
public class WelcomeADBean {

	public String imgUrl;
	public String md5;
	public int attchId;

	/**
	 * @return the imgUrl
	 */
	public String getImgUrl() {
		return imgUrl;
	}

	/**
	 * @param imgUrl the imgUrl to set
	 */
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	/**
	 * @return the md5
	 */
	public String getMd5() {
		return md5;
	}

	/**
	 * @param md5 the md5 to set
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * @return the attchId
	 */
	public int getAttchId() {
		return attchId;
	}

	/**
	 * @param attchId the attchId to set
	 */
	public void setAttchId(int attchId) {
		this.attchId = attchId;
	}
}
