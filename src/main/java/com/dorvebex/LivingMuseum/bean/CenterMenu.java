package com.dorvebex.LivingMuseum.bean;

/**
 * Class  Name:CenterMenu  个人中心菜单
 * 
 */
public class CenterMenu {

	public String title;
	public String address;

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}
}
