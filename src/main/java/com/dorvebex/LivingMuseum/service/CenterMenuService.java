/*
 * Fetches the user-centre menu. getCenterMenu posts the stored token, piId and channel, strips
 * backslashes from the reply and parses it as a GetCenterMenuBean, returning null if parsing
 * throws.
 */
package com.dorvebex.LivingMuseum.service;

import com.dorvebex.LivingMuseum.bean.GetCenterMenuBean;
import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.net.HttpConnection;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class CenterMenuService {

	public static GetCenterMenuBean getCenterMenu() {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

		BasicNameValuePair tokenP = new BasicNameValuePair("token",
				LMSharedPref.getToken());

		BasicNameValuePair piIdP = new BasicNameValuePair("piId",
				LMSharedPref.getPiId());

		BasicNameValuePair channelP = new BasicNameValuePair("channel", Constant.CHANNEL);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(tokenP);
		params.add(piIdP);
		params.add(channelP);

		String result = HttpConnection.postContentByHttpUrlConnection(
				"/mobile/feedback/getCenterMenu.shtml", params);
		result = result.replace("\\", "");
		// Declared as the base ReturnMessageBean, which compiles only because GetCenterMenuBean is
		// a subtype of it. The cast on return restores the specific type, and a null result passes
		// through the cast unchanged.
		ReturnMessageBean message = null;
		try {
			message = gson.fromJson(result, GetCenterMenuBean.class);
		} catch (Exception e) {
			message = null;
		}

		return (GetCenterMenuBean) message;
	}

}
