/*
 * Gives the SMS code reply its own type, with only ReturnMessageBean's fields.
 */
package com.dorvebex.LivingMuseum.bean;

import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;

/**
 * Class  Name:GetRandomSMSBean
 * 
 */
public class GetRandomSMSBean extends ReturnMessageBean{
	
	private static final long serialVersionUID = 1L;

}
