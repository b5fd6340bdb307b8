/*
 * Registers this device's push client ID with the server. bindGeTuiCID gathers the stored token
 * and piId, the channel constant, the given ID, a type of "0" and the app version code as form
 * fields. It posts them, strips backslashes from the reply and maps it onto a ReturnMessageBean. A
 * reply Gson cannot parse yields null instead of an exception.
 */
package com.dorvebex.LivingMuseum.service;

import com.dorvebex.LivingMuseum.bean.base.ReturnMessageBean;
import com.dorvebex.LivingMuseum.common.Constant;
import com.dorvebex.LivingMuseum.net.HttpConnection;
import com.dorvebex.LivingMuseum.utils.LMSharedPref;
import com.dorvebex.LivingMuseum.utils.SystemUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class BindCIDService {


	public static ReturnMessageBean bindGeTuiCID(String cID) {
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm").create();

		BasicNameValuePair tokenP = new BasicNameValuePair("token",
				LMSharedPref.getToken());

		BasicNameValuePair piIdP = new BasicNameValuePair("piId",
				LMSharedPref.getPiId());

		BasicNameValuePair channelP = new BasicNameValuePair("channel", Constant.CHANNEL);

		BasicNameValuePair cidP = new BasicNameValuePair("cid", cID);

		// The type field is fixed at the string "0" in this method, so callers cannot choose
		// another value.
		BasicNameValuePair cidTypeP = new BasicNameValuePair("cid_type", "0");

		BasicNameValuePair versionP = new BasicNameValuePair("versionid",
				String.valueOf(SystemUtils.getVersionCode()));

		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		params.add(tokenP);
		params.add(piIdP);
		params.add(channelP);
		params.add(cidP);
		params.add(cidTypeP);
		params.add(versionP);

		String result = HttpConnection.postContentByHttpUrlConnection(
				"/mobile/getui/bindGeTuiCid.shtml", params);
		// Removing every backslash turns an escaped reply such as {\"code\":0} into {"code":0}, so
		// Gson sees plain JSON.
		result = result.replace("\\", "");
		System.out.println("result===" + result);
		ReturnMessageBean message = null;
		try {
			message = gson.fromJson(result, ReturnMessageBean.class);
		} catch (Exception e) {
			message = null;
		}

		return message;
	}

}
