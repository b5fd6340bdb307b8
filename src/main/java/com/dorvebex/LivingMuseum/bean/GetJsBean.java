package com.dorvebex.LivingMuseum.bean;

/**
 * Class  Name:GetJsBean
 * 
 */
public class GetJsBean {
	public int actionId;
	public String piId;
	public String message;
	/**
	 * @return the actionId
	 */
	public int getActionId() {
		return actionId;
	}
	/**
	 * @param actionId the actionId to set
	 */
	public void setActionId(int actionId) {
		this.actionId = actionId;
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
	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}
	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}
	@Override
	public String toString() {
		return "JsResultBean [actionId=" + actionId + ", piId=" + piId
				+ ", message=" + message + "]";
	}
	
	
	

}
