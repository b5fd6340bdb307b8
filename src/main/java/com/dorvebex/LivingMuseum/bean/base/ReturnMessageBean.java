package com.dorvebex.LivingMuseum.bean.base;

import java.io.Serializable;

/**
 * Class  Name:ReturnMessageBean  接口返回的公共信息
 * 
 */
public class ReturnMessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String retCode;
	public String retMsg;
	public String retShowMsg;
	public String token;
	public String piId;

	/**
	 * @return the retCode
	 */
	public String getRetCode() {
		return retCode;
	}

	/**
	 * @param retCode the retCode to set
	 */
	public void setRetCode(String retCode) {
		this.retCode = retCode;
	}

	/**
	 * @return the retMsg
	 */
	public String getRetMsg() {
		return retMsg;
	}

	/**
	 * @param retMsg the retMsg to set
	 */
	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	/**
	 * @return the retShowMsg
	 */
	public String getRetShowMsg() {
		return retShowMsg;
	}

	/**
	 * @param retShowMsg the retShowMsg to set
	 */
	public void setRetShowMsg(String retShowMsg) {
		this.retShowMsg = retShowMsg;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return the piId
	 */
	public String getPiId() {
		return piId;
	}

	/**
	 * @param piId the piId to set
	 */
	public void setPiId(String piId) {
		this.piId = piId;
	}
}
