package com.dorvebex.LivingMuseum.bean;

import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;

/**
 * Class  Name:GetUserCenterBean  个人中心信息
 * 
 */
public class GetUserCenterBean extends ReturnMessageBean{

	private static final long serialVersionUID = 1L;

	public String username;
	public String num1;
	public String num2;
	public String num3;
	public String num4;
	public String num5;
	public String num6;
	public String num7;
	public String num8;

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the num1
	 */
	public String getNum1() {
		return num1;
	}

	/**
	 * @param num1 the num1 to set
	 */
	public void setNum1(String num1) {
		this.num1 = num1;
	}

	/**
	 * @return the num2
	 */
	public String getNum2() {
		return num2;
	}

	/**
	 * @param num2 the num2 to set
	 */
	public void setNum2(String num2) {
		this.num2 = num2;
	}

	/**
	 * @return the num3
	 */
	public String getNum3() {
		return num3;
	}

	/**
	 * @param num3 the num3 to set
	 */
	public void setNum3(String num3) {
		this.num3 = num3;
	}

	/**
	 * @return the num4
	 */
	public String getNum4() {
		return num4;
	}

	/**
	 * @param num4 the num4 to set
	 */
	public void setNum4(String num4) {
		this.num4 = num4;
	}

	/**
	 * @return the num5
	 */
	public String getNum5() {
		return num5;
	}

	/**
	 * @param num5 the num5 to set
	 */
	public void setNum5(String num5) {
		this.num5 = num5;
	}

	/**
	 * @return the num6
	 */
	public String getNum6() {
		return num6;
	}

	/**
	 * @param num6 the num6 to set
	 */
	public void setNum6(String num6) {
		this.num6 = num6;
	}

	/**
	 * @return the num7
	 */
	public String getNum7() {
		return num7;
	}

	/**
	 * @param num7 the num7 to set
	 */
	public void setNum7(String num7) {
		this.num7 = num7;
	}

	/**
	 * @return the num8
	 */
	public String getNum8() {
		return num8;
	}

	/**
	 * @param num8 the num8 to set
	 */
	public void setNum8(String num8) {
		this.num8 = num8;
	}
}
