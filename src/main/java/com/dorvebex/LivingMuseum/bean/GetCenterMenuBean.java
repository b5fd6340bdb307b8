package com.dorvebex.LivingMuseum.bean;

import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;

import java.util.List;

/**
 * Class  Name:GetCenterMenuBean
 * 
 */
public class GetCenterMenuBean extends ReturnMessageBean{
	
	private static final long serialVersionUID = 1L;
	
	public List<CenterMenu> menuList;

	/**
	 * @return the menuList
	 */
	public List<CenterMenu> getMenuList() {
		return menuList;
	}

	/**
	 * @param menuList the menuList to set
	 */
	public void setMenuList(List<CenterMenu> menuList) {
		this.menuList = menuList;
	}
}
