package com.dorvebex.LivingMuseum.bean;

/**
 * Class  Name:OptionMenu  标签栏按钮
 * 
 */
public class OptionMenu {

	public String icon;
	public String name;
	public boolean showIndicator;
	public int unReadCount;

	/**
	 * @return the icon
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * @param icon the icon to set
	 */
	public void setIcon(String icon) {
		this.icon = icon;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the showIndicator
	 */
	public boolean isShowIndicator() {
		return showIndicator;
	}

	/**
	 * @param showIndicator the showIndicator to set
	 */
	public void setShowIndicator(boolean showIndicator) {
		this.showIndicator = showIndicator;
	}

	/**
	 * @return the unReadCount
	 */
	public int getUnReadCount() {
		return unReadCount;
	}

	/**
	 * @param unReadCount the unReadCount to set
	 */
	public void setUnReadCount(int unReadCount) {
		this.unReadCount = unReadCount;
	}
}
