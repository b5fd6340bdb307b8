/*
 * Requests an ad list without any user credentials. getADList posts a fixed busCode and the
 * channel constant, removes backslashes from the reply, and parses it into a GetFindAdBean or
 * returns null when Gson throws.
 */
package com.dorvebex.LivingMuseum.service;

import com.dorvebex.LivingMuseum.bean.GetFindAdBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.net.HttpConnection;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class FindService {

	public static GetFindAdBean getADList() {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

		// The business code is fixed at "1001" and no token or piId is sent, so the request is the
		// same for every user.
		BasicNameValuePair busCodeP = new BasicNameValuePair("busCode", "1001");

		BasicNameValuePair channelP = new BasicNameValuePair("channel", Constant.CHANNEL);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(busCodeP);
		params.add(channelP);

		String result = HttpConnection.postContentByHttpUrlConnection(
				"/mobile/feedback/getAds.shtml", params);
		result = result.replace("\\", "");
		GetFindAdBean message = null;
		try {
			message = gson.fromJson(result, GetFindAdBean.class);
		} catch (Exception e) {
			message = null;
		}

		return message;
	}

}
