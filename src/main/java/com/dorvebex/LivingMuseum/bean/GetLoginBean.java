/*
 * Gives the login reply its own type, with only ReturnMessageBean's fields.
 */
package com.dorvebex.LivingMuseum.bean;

import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;

/**
 * Class  Name:GetLoginBean
 * 
 */
public class GetLoginBean extends ReturnMessageBean{
	
	private static final long serialVersionUID = 1L;

}
