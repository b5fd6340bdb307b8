/*
 * Loads the user-centre data for the logged-in account. getUserInfo posts only the stored token,
 * strips backslashes from the reply, and parses it into a GetUserCenterBean or returns null when
 * parsing throws.
 */
package com.dorvebex.LivingMuseum.service;

import com.dorvebex.LivingMuseum.bean.GetUserCenterBean;
import com.dorvebex.LivingMuseum.net.HttpConnection;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class UserCenterService {

	public static GetUserCenterBean getUserInfo() {

		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

		// No channel field is sent, only the token read from LMSharedPref at call time.
		BasicNameValuePair tokenP = new BasicNameValuePair("token",
				LMSharedPref.getToken());

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(tokenP);

		String result = HttpConnection.postContentByHttpUrlConnection(
				"/mobile/userCenter/queryUserCenterData.shtml", params);

		result = result.replace("\\", "");
		GetUserCenterBean message = null;
		try {
			message = gson.fromJson(result, GetUserCenterBean.class);
		} catch (Exception e) {
			message = null;
		}

		return message;
	}
}
