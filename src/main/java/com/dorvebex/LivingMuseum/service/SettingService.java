/*
 * Submits user feedback. commit posts the stored token, the feedback text, the channel and a
 * contact phone number. It strips every backslash from the reply and parses it into a
 * ReturnMessageBean, giving null when the JSON cannot be parsed.
 */
package com.dorvebex.LivingMuseum.service;

import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.net.HttpConnection;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class SettingService {

	public static ReturnMessageBean commit(String content, String linkphone) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

		BasicNameValuePair tokenP = new BasicNameValuePair("token",
				LMSharedPref.getToken());

		// The text is sent as given, with no length or emptiness check here.
		BasicNameValuePair contentP = new BasicNameValuePair("content", content);

		BasicNameValuePair channelP = new BasicNameValuePair("channel", Constant.CHANNEL);

		BasicNameValuePair linkphoneP = new BasicNameValuePair("linkphone",
				linkphone);

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(tokenP);
		params.add(contentP);
		params.add(channelP);
		params.add(linkphoneP);

		String result = HttpConnection.postContentByHttpUrlConnection(
				"/mobile/feedback/feedback.shtml", params);
		// Every backslash is dropped, not only those escaping quotes, so a literal backslash
		// inside any string in the reply is lost as well.
		result = result.replace("\\", "");
		ReturnMessageBean message = null;
		try {
			message = gson.fromJson(result, ReturnMessageBean.class);
		} catch (Exception e) {
			message = null;
		}

		return message;
	}

}
