/*
 * Two sign-up requests. getRandomSMS posts a phone number to the SMS endpoint, and register posts
 * the account, encoded password, phone number and a randomCode. Neither call checks the other, so
 * any ordering is left to callers. Both strip backslashes from the reply and return a parsed bean,
 * or null when Gson throws. register also trims the reply's first and last characters.
 */
package com.dorvebex.LivingMuseum.service;

import com.dorvebex.LivingMuseum.bean.GetRandomSMSBean;
import com.dorvebex.LivingMuseum.bean.GetRegisterBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.net.HttpConnection;
import com.dorvebex.LivingMuseum.utils.Base64Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RegisterService {

	/**
	 * Sends only the phone number and channel, with no token.
	 */
	public static GetRandomSMSBean getRandomSMS(String phoneNum) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

		BasicNameValuePair phoneNumP = new BasicNameValuePair("phoneNum",
				phoneNum);

		BasicNameValuePair channelP = new BasicNameValuePair("channel", Constant.CHANNEL);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(phoneNumP);
		params.add(channelP);

		String result = HttpConnection.postContentByHttpUrlConnection(
				"/mobile/sms/sendRegisterRandomSms.shtml", params);
		result = result.replace("\\", "");
		GetRandomSMSBean message = null;
		try {
			message = gson.fromJson(result, GetRandomSMSBean.class);
		} catch (Exception e) {
			message = null;
		}

		return message;
	}

	public static GetRegisterBean register(String userName, String pwd,
			String phoneNum, String randomCode) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

		BasicNameValuePair accNbrP = new BasicNameValuePair("accNbr", userName);

		BasicNameValuePair passwordP = null;
		try {
			// Encoded the same way as in LoginService, via Base64Utils.encodeBase64String, so both
			// endpoints receive the password in one format.
			passwordP = new BasicNameValuePair("password",Base64Utils.encodeBase64String(pwd));
		} catch (Exception e) {
			e.printStackTrace();
		}

		BasicNameValuePair phoneNumP = new BasicNameValuePair("phoneNum",
				phoneNum);

		BasicNameValuePair randomCodeP = new BasicNameValuePair("randomCode",
				randomCode);

		BasicNameValuePair channelP = new BasicNameValuePair("channel", Constant.CHANNEL);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(accNbrP);
		params.add(passwordP);
		params.add(phoneNumP);
		params.add(randomCodeP);
		params.add(channelP);

		String result = HttpConnection.postContentByHttpUrlConnection(
				"/mobile/register/register.shtml", params);
		// For example, "{\"code\":0}" becomes "{"code":0}" here, and the following substring
		// leaves {"code":0}.
		result = result.replace("\\", "");
		// strip the surrounding quotes of the returned JSON string
		result = result.substring(1, result.length()-1);
		GetRegisterBean message = null;
		try {
			message = gson.fromJson(result, GetRegisterBean.class);
		} catch (Exception e) {
			message = null;
		}

		return message;
	}

}
