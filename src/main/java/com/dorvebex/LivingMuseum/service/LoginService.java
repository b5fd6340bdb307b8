/*
 * Logs a user in. login collects the account number, the password passed through Base64Utils, a
 * login type and channel from Constant, the device's local IP and a product string from
 * SystemUtils. It posts them and parses the backslash-stripped reply into a GetLoginBean. Gson
 * parse errors yield null rather than an exception.
 */
package com.dorvebex.LivingMuseum.service;

import com.dorvebex.LivingMuseum.bean.GetLoginBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.net.HttpConnection;
import com.dorvebex.LivingMuseum.utils.Base64Utils;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LoginService {

	public static GetLoginBean login(String userName, String pwd) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

		// Starts as an empty string, so when reading the local address throws SocketException the
		// clientIP field is still sent, just empty.
		String ip = new String();
		try {
			ip = SystemUtils.getLocalIPAddress();
		} catch (SocketException e1) {
			e1.printStackTrace();
		}
		BasicNameValuePair accNbrP = new BasicNameValuePair("accNbr", userName);

		BasicNameValuePair passwordP = null;;
		try {
			// The password is not sent as typed but as the output of encodeBase64String.
			passwordP = new BasicNameValuePair("password",Base64Utils.encodeBase64String(pwd));
		} catch (Exception e) {
			e.printStackTrace();
		}

		BasicNameValuePair loginTypeP = new BasicNameValuePair("loginType", Constant.LOGIN_TYPE);

		BasicNameValuePair channelP = new BasicNameValuePair("channel", Constant.CHANNEL);

		BasicNameValuePair clientIPP = new BasicNameValuePair("clientIP", ip);

		BasicNameValuePair productNumP = new BasicNameValuePair("productNum",
				SystemUtils.getInfo());

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(accNbrP);

		params.add(passwordP);
				
		params.add(loginTypeP);

		params.add(channelP);

		params.add(clientIPP);

		params.add(productNumP);

		String result = HttpConnection.postContentByHttpUrlConnection(
				"/mobile/login/login.shtml", params);
		result = result.replace("\\", "");
		GetLoginBean message = null;
		try {
			message = gson.fromJson(result, GetLoginBean.class);
		} catch (Exception e) {
			message = null;
		}

		return message;
	}

}
