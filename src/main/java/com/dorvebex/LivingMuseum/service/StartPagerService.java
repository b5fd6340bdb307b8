/*
 * Retrieves the ads for the start page. getStartPager posts the stored token and piId, the channel
 * and a fixed space code. It removes backslashes from the reply, and parses it into a
 * GetWelcomeADBean or returns null on a parse failure.
 */
package com.dorvebex.LivingMuseum.service;

import com.dorvebex.LivingMuseum.bean.GetWelcomeADBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.net.HttpConnection;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class StartPagerService {

	public static GetWelcomeADBean getStartPager() {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

		BasicNameValuePair tokenP = new BasicNameValuePair("token",
				LMSharedPref.getToken());

		BasicNameValuePair piIdP = new BasicNameValuePair("piId",
				LMSharedPref.getPiId());

		BasicNameValuePair channelP = new BasicNameValuePair("channel", Constant.CHANNEL);

		// The ad slot is chosen by this fixed spaceCode string, so this method can only ask for
		// the AD_START_PAGE slot.
		BasicNameValuePair spaceCodeP = new BasicNameValuePair("spaceCode",
				"AD_START_PAGE");

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(tokenP);
		params.add(piIdP);
		params.add(channelP);
		params.add(spaceCodeP);

		String result = HttpConnection.postContentByHttpUrlConnection(
				"/mobile/ad/getAds.shtml", params);
		result = result.replace("\\", "");
		GetWelcomeADBean message = null;
		try {
			message = gson.fromJson(result, GetWelcomeADBean.class);
		} catch (Exception e) {
			message = null;
		}

		return message;
	}

}
