/*
 * Fetches share content for the current user. getShareResult posts the stored token and piId, the
 * channel and three fields left empty. It strips backslashes from the reply and parses it into a
 * ShareInfoBean, returning null when Gson throws.
 */
package com.dorvebex.LivingMuseum.service;

import com.dorvebex.LivingMuseum.bean.ShareInfoBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.net.HttpConnection;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class ShareService {

	public static ShareInfoBean getShareResult() {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

		BasicNameValuePair tokenP = new BasicNameValuePair("token",
				LMSharedPref.getToken());

		// content, contentType and versionid are all sent as empty strings, so the request varies
		// only by token, piId and channel.
		BasicNameValuePair contentP = new BasicNameValuePair("content", "");

		BasicNameValuePair channelP = new BasicNameValuePair("channel", Constant.CHANNEL);

		// piId is read from LMSharedPref at call time, like the token, so values stored after
		// login are used by the next call.
		BasicNameValuePair piIdP = new BasicNameValuePair("piId",
				LMSharedPref.getPiId());

		BasicNameValuePair contentTypeP = new BasicNameValuePair("contentType",
				"");

		BasicNameValuePair versionidP = new BasicNameValuePair("versionid", "");

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(tokenP);
		params.add(contentP);
		params.add(channelP);
		params.add(piIdP);
		params.add(contentTypeP);
		params.add(versionidP);

		String result = HttpConnection.postContentByHttpUrlConnection(
				"/mobile/activity/activity4json/getShareContent.shtml", params);
		result = result.replace("\\", "");
		ShareInfoBean message = null;
		try {
			message = gson.fromJson(result, ShareInfoBean.class);
		} catch (Exception e) {
			message = null;
		}

		return message;
	}

}
