package com.dorvebex.LivingMuseum.bean;

import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;

/**
 * Class  Name:GetWelcomeADBean
 * 
 */
public class GetWelcomeADBean extends ReturnMessageBean{
	
	private static final long serialVersionUID = 1L;
	
	private WelcomeADBean retObj;

	/**
	 * @return the retObj
	 */
	public WelcomeADBean getRetObj() {
		return retObj;
	}

	/**
	 * @param retObj the retObj to set
	 */
	public void setRetObj(WelcomeADBean retObj) {
		this.retObj = retObj;
	}
	
}
