package com.dorvebex.LivingMuseum.bean;

import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;

import java.util.List;

/**
 * Class  Name:GetFindAdBean  发现接口
 * 
 */
public class GetFindAdBean extends ReturnMessageBean{

	private static final long serialVersionUID = 1L;
	
	public List<ADList> list;

	/**
	 * @return the list
	 */
	public List<ADList> getList() {
		return list;
	}

	/**
	 * @param list the list to set
	 */
	public void setList(List<ADList> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "GetFindAdBean [list=" + list + "]";
	}

}
